// Stand-in for the framework's parser (not served by any registry): a signed expression, -exp.
package com.hh.frame.parser.base.exp;

public class AbsUnaryExp extends AbsExp {
	private AbsExp exp;

	public AbsUnaryExp(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
