// Stand-in for the framework's parser (not served by any registry): Oracle statement types.
package com.hh.frame.parser.ora.em;

/**
 * Statement types of Oracle and DM. BEGIN stands for every PL/SQL block, CREATE for every CREATE
 * and ALTER for every ALTER.
 */
public enum OraStmtEnum {
	SELECT, INSERT, INSERT_ALL, UPDATE, DELETE, MERGE, TRUNCATE, DROP, CREATE, ALTER, COMMENT, CALL_PROC, CALL_EXP,
	BEGIN, GRANT, REVOKE, EXPLAIN, SET, COMMIT, ROLLBACK, OTHER
}
