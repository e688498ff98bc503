// Stand-in for the framework's parser (not served by any registry): exp IS [NOT] NULL.
package com.hh.frame.parser.base.exp;

public class AbsNullExp extends AbsExp {
	private AbsExp exp;

	public AbsNullExp(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
