// Stand-in for the framework's parser (not served by any registry): SQL Server statement types.
package com.hh.frame.parser.sqlserver.em;

/** Statement types of SQL Server; GO is a batch separator line. */
public enum SqlServerStmtType {
	SELECT, WITH, INSERT, UPDATE, DELETE, MERGE, TRUNCATE, DROP, CREATE, ALTER, BEGIN, EXEC, IF, WHILE, DECLARE, GO,
	SET, USE, GRANT, REVOKE, COMMIT, ROLLBACK, OTHER
}
