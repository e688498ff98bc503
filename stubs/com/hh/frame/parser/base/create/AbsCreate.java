// Stand-in for the framework's parser (not served by any registry): a CREATE statement.
package com.hh.frame.parser.base.create;

import com.hh.frame.parser.AbsStmt;

public class AbsCreate extends AbsStmt {
	private String name;

	public AbsCreate(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
