// Stand-in for the framework's parser (not served by any registry): TRIM([[spec] trimExp FROM] fromExp).
package com.hh.frame.parser.base.exp;

public class AbsTrimExp extends AbsExp {
	private AbsExp fromExp, trimExp;

	public AbsTrimExp(AbsExp fromExp, AbsExp trimExp) {
		this.fromExp = fromExp;
		this.trimExp = trimExp;
	}

	public AbsExp getFromExp() {
		return fromExp;
	}

	public AbsExp getTrimExp() {
		return trimExp;
	}
}
