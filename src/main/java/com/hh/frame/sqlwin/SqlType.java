package com.hh.frame.sqlwin;

/**
 * How the window runs a statement: QUERY gives its first page, UPDATE its update count, PROC the
 * output lines of a block or call, MULTI_RS every result a call returns, EXPLAIN is skipped with a
 * note and MYSQL_DELIMITER sets the window's terminator.
 */
public enum SqlType {
	QUERY, UPDATE, PROC, MULTI_RS, EXPLAIN, MYSQL_DELIMITER
}
