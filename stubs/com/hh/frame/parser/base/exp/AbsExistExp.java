// Stand-in for the framework's parser (not served by any registry): EXISTS (select).
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.sel.AbsSelStmt;

/** EXISTS with its subquery, or with the expression it stands on when that is no subquery. */
public class AbsExistExp extends AbsExp {
	private AbsExp varExp;
	private AbsSelStmt sel;

	public AbsExistExp(AbsExp varExp, AbsSelStmt sel) {
		this.varExp = varExp;
		this.sel = sel;
	}

	public AbsExp getVarExp() {
		return varExp;
	}

	public AbsSelStmt getSel() {
		return sel;
	}
}
