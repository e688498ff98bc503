// Stand-in for the framework's parser (not served by any registry): exp BETWEEN btwExp AND andExp.
package com.hh.frame.parser.base.exp;

public class AbsBetweenExp extends AbsExp {
	private AbsExp exp, btwExp, andExp;

	public AbsBetweenExp(AbsExp exp, AbsExp btwExp, AbsExp andExp) {
		this.exp = exp;
		this.btwExp = btwExp;
		this.andExp = andExp;
	}

	public AbsExp getExp() {
		return exp;
	}

	public AbsExp getBtwExp() {
		return btwExp;
	}

	public AbsExp getAndExp() {
		return andExp;
	}
}
