// Stand-in for the framework's parser (not served by any registry): AND, OR and arithmetic.
package com.hh.frame.parser.base.exp;

import java.util.List;

/** An operator between its operands: AND, OR, +, -, *, /, ||. */
public class AbsCalExp extends AbsExp {
	private List<AbsExp> subExps;

	public AbsCalExp(List<AbsExp> subExps) {
		this.subExps = subExps;
	}

	public List<AbsExp> getSubExps() {
		return subExps;
	}
}
