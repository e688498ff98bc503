// Stand-in for the framework's parser (not served by any registry): a bracketed list of expressions.
package com.hh.frame.parser.base.exp;

import java.util.List;

public class AbsGroupListExp extends AbsExp {
	private List<AbsExp> subExps;

	public AbsGroupListExp(List<AbsExp> subExps) {
		this.subExps = subExps;
	}

	public List<AbsExp> getSubExps() {
		return subExps;
	}
}
