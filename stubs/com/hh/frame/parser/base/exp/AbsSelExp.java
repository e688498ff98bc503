// Stand-in for the framework's parser (not served by any registry): a bracketed expression or subquery (Oracle).
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.sel.AbsSelStmt;

/** (cmpExp) or (select): one of the two is set. */
public class AbsSelExp extends AbsExp {
	private AbsExp cmpExp;
	private AbsSelStmt sel;

	public AbsSelExp(AbsExp cmpExp, AbsSelStmt sel) {
		this.cmpExp = cmpExp;
		this.sel = sel;
	}

	public AbsExp getCmpExp() {
		return cmpExp;
	}

	public AbsSelStmt getSel() {
		return sel;
	}
}
