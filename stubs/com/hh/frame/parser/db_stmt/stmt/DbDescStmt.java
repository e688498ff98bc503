// Stand-in for the framework's parser (not served by any registry): DESC table (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.AbsStmt;

public class DbDescStmt extends AbsStmt {
	private String name;

	/** @param name the table described */
	public DbDescStmt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
