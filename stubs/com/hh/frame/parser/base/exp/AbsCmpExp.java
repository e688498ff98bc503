// Stand-in for the framework's parser (not served by any registry): a comparison.
package com.hh.frame.parser.base.exp;

/** lExp op rExp, op one of =, <>, <, <=, >, >=. */
public class AbsCmpExp extends AbsExp {
	private AbsExp lExp, rExp;

	public AbsCmpExp(AbsExp lExp, AbsExp rExp) {
		this.lExp = lExp;
		this.rExp = rExp;
	}

	public AbsExp getlExp() {
		return lExp;
	}

	public AbsExp getrExp() {
		return rExp;
	}
}
