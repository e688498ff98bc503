// Stand-in for the framework's parser (not served by any registry): exp LIKE lExp [ESCAPE escape].
package com.hh.frame.parser.base.exp;

public class AbsLikeExp extends AbsExp {
	private AbsExp exp, lExp, escape;

	public AbsLikeExp(AbsExp exp, AbsExp lExp, AbsExp escape) {
		this.exp = exp;
		this.lExp = lExp;
		this.escape = escape;
	}

	public AbsExp getExp() {
		return exp;
	}

	public AbsExp getlExp() {
		return lExp;
	}

	public AbsExp getEscape() {
		return escape;
	}
}
