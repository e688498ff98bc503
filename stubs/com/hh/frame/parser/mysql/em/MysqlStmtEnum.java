// Stand-in for the framework's parser (not served by any registry): MySQL statement types.
package com.hh.frame.parser.mysql.em;

/** Statement types of MySQL and MariaDB; DESC stands for DESC and DESCRIBE. */
public enum MysqlStmtEnum {
	SELECT, INSERT, REPLACE, UPDATE, DELETE, TRUNCATE, DROP, CREATE, CREATE_INDEX, ALTER_TAB, ALTER, SHOW, DESC, SET,
	CALL, EXPLAIN, DELIMITER, USE, BEGIN, COMMIT, ROLLBACK, GRANT, REVOKE, OTHER
}
