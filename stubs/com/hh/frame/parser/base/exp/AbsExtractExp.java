// Stand-in for the framework's parser (not served by any registry): EXTRACT(field FROM exp).
package com.hh.frame.parser.base.exp;

public class AbsExtractExp extends AbsExp {
	private AbsExp exp;

	public AbsExtractExp(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
