// Stand-in for the framework's parser (not served by any registry): PostgreSQL statement types.
package com.hh.frame.parser.hh.em;

/** Statement types of PostgreSQL and hhdb; GROUP is a statement that starts with a bracket. */
public enum PgStmtEnum {
	SELECT, WITH, GROUP, FETCH, INSERT, UPDATE, DELETE, MERGE, TRUNCATE, DROP, CREATE, CREATE_INDEX, ALTER_TAB, ALTER,
	SHOW, SET, CALL, DO_FUN, EXPLAIN, BEGIN, COMMIT, ROLLBACK, GRANT, REVOKE, COMMENT, OTHER
}
