// Stand-in for the framework's parser (not served by any registry): DB2 statement types.
package com.hh.frame.parser.db2.stmt;

/** Statement types of DB2; a statement that begins with WITH is a WITH. */
public enum Db2StmtType {
	SELECT, WITH, INSERT, UPDATE, DELETE, MERGE, TRUNCATE, DROP, CREATE, ALTER, CALL, BEGIN, SET, GRANT, REVOKE, COMMIT,
	ROLLBACK, OTHER
}
