// Stand-in for the framework's parser (not served by any registry): an argument of a call.
package com.hh.frame.parser.base.cmmn;

import com.hh.frame.parser.base.exp.AbsExp;

public class Argument {
	private AbsExp exp;

	public Argument(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
