// Stand-in for the framework's parser (not served by any registry): TRUNCATE TABLE.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;

public class AbsTruncate extends AbsStmt {
	private String name;

	public AbsTruncate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
