// Stand-in for the framework's parser (not served by any registry): SHOW name (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.AbsStmt;

public class DbShowStmt extends AbsStmt {
	private String name;

	/** @param name what is shown: the table of SHOW COLUMNS, else the word(s) after SHOW */
	public DbShowStmt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
