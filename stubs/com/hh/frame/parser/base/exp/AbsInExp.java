// Stand-in for the framework's parser (not served by any registry): exp IN (list) or exp IN (select).
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.sel.AbsSelStmt;

/** One of groupListExp and selStmt is set. */
public class AbsInExp extends AbsExp {
	private AbsExp exp;
	private AbsGroupListExp groupListExp;
	private AbsSelStmt selStmt;

	public AbsInExp(AbsExp exp, AbsGroupListExp groupListExp, AbsSelStmt selStmt) {
		this.exp = exp;
		this.groupListExp = groupListExp;
		this.selStmt = selStmt;
	}

	public AbsExp getExp() {
		return exp;
	}

	public AbsGroupListExp getGroupListExp() {
		return groupListExp;
	}

	public AbsSelStmt getSelStmt() {
		return selStmt;
	}
}
