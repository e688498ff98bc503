// Stand-in for the framework's parser (not served by any registry): SHOW name (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.AbsStmt;

/** A statement without a parsed body has no name. */
public class DbShowStmt extends AbsStmt {
	private String name;

	public DbShowStmt() {
	}

	/** @param name what is shown: the table of SHOW COLUMNS, else the word(s) after SHOW */
	public DbShowStmt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
