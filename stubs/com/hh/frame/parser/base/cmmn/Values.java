// Stand-in for the framework's parser (not served by any registry): what an INSERT inserts.
package com.hh.frame.parser.base.cmmn;

import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.sel.AbsSelStmt;

/** VALUES (...) as valueExp, or the select of INSERT ... SELECT as sel. */
public class Values {
	private AbsExp valueExp;
	private AbsSelStmt sel;

	public Values(AbsExp valueExp, AbsSelStmt sel) {
		this.valueExp = valueExp;
		this.sel = sel;
	}

	public AbsExp getValueExp() {
		return valueExp;
	}

	public AbsSelStmt getSel() {
		return sel;
	}
}
