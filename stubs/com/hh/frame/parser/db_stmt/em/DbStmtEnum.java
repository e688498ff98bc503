// Stand-in for the framework's parser (not served by any registry): generic statement types.
package com.hh.frame.parser.db_stmt.em;

/** Statement types of the generic dialect, used for databases without a dialect of their own. */
public enum DbStmtEnum {
	select, insert, update, delete, merge, truncate, drop, create_tab, create_index, create, alter_tab, alter, show,
	desc, set, call, explain, begin, commit, rollback, grant, revoke, comment, other
}
