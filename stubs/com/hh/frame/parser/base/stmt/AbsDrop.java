// Stand-in for the framework's parser (not served by any registry): DROP of an object.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;

public class AbsDrop extends AbsStmt {
	private String ojbName;

	public AbsDrop(String ojbName) {
		this.ojbName = ojbName;
	}

	public String getOjbName() {
		return ojbName;
	}
}
