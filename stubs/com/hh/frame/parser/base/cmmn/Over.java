// Stand-in for the framework's parser (not served by any registry): OVER (PARTITION BY ... window).
package com.hh.frame.parser.base.cmmn;

import com.hh.frame.parser.base.exp.AbsExp;

import java.util.List;

/** The PARTITION BY expressions and the ROWS / RANGE window, if any. */
public class Over {
	private List<AbsExp> ptExps;
	private Win win;

	public Over(List<AbsExp> ptExps, Win win) {
		this.ptExps = ptExps;
		this.win = win;
	}

	public List<AbsExp> getPtExps() {
		return ptExps;
	}

	public Win getWin() {
		return win;
	}

	/** ROWS BETWEEN bwtExp AND andExp, or ROWS prcExp PRECEDING. */
	public static class Win {
		private AbsExp bwtExp, andExp, prcExp;

		public Win(AbsExp bwtExp, AbsExp andExp, AbsExp prcExp) {
			this.bwtExp = bwtExp;
			this.andExp = andExp;
			this.prcExp = prcExp;
		}

		public AbsExp getAndExp() {
			return andExp;
		}

		public AbsExp getBwtExp() {
			return bwtExp;
		}

		public AbsExp getPrcExp() {
			return prcExp;
		}
	}
}
