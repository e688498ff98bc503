// Stand-in for the framework's parser (not served by any registry): an ORDER BY clause.
package com.hh.frame.parser.base.cmmn;

import com.hh.frame.parser.base.exp.AbsExp;

import java.util.List;

public class OrderBy {
	private List<AbsExp> exps;

	public OrderBy(List<AbsExp> exps) {
		this.exps = exps;
	}

	public List<AbsExp> getExps() {
		return exps;
	}
}
