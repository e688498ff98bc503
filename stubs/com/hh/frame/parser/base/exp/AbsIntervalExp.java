// Stand-in for the framework's parser (not served by any registry): INTERVAL exp unit.
package com.hh.frame.parser.base.exp;

public class AbsIntervalExp extends AbsExp {
	private AbsExp exp;

	public AbsIntervalExp(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
