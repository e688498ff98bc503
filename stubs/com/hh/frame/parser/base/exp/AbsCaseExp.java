// Stand-in for the framework's parser (not served by any registry): CASE [caseExp] WHEN ... THEN ... [ELSE elseExp] END.
package com.hh.frame.parser.base.exp;

import java.util.List;

/** The i-th WHEN goes with the i-th THEN. */
public class AbsCaseExp extends AbsExp {
	private AbsExp caseExp, elseExp;
	private List<AbsExp> whenExps, thenExps;

	public AbsCaseExp(AbsExp caseExp, List<AbsExp> whenExps, List<AbsExp> thenExps, AbsExp elseExp) {
		this.caseExp = caseExp;
		this.whenExps = whenExps;
		this.thenExps = thenExps;
		this.elseExp = elseExp;
	}

	public AbsExp getCaseExp() {
		return caseExp;
	}

	public List<AbsExp> getWhenExps() {
		return whenExps;
	}

	public List<AbsExp> getThenExps() {
		return thenExps;
	}

	public AbsExp getElseExp() {
		return elseExp;
	}
}
