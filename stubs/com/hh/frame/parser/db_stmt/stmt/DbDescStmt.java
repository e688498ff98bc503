// Stand-in for the framework's parser (not served by any registry): DESC table (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.AbsStmt;

/** A statement without a parsed body has no name. */
public class DbDescStmt extends AbsStmt {
	private String name;

	public DbDescStmt() {
	}

	/** @param name the table described */
	public DbDescStmt(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
