// Stand-in for the framework's parser (not served by any registry): COMMENT ON TABLE / COLUMN.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;

public class AbsComment extends AbsStmt {
	private String name;

	public AbsComment(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
