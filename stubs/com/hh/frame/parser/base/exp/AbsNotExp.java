// Stand-in for the framework's parser (not served by any registry): NOT exp.
package com.hh.frame.parser.base.exp;

public class AbsNotExp extends AbsExp {
	private AbsExp exp;

	public AbsNotExp(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
