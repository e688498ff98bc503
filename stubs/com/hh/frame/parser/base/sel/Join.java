// Stand-in for the framework's parser (not served by any registry): JOIN ref ON onExp.
package com.hh.frame.parser.base.sel;

import com.hh.frame.parser.base.exp.AbsExp;

public class Join {
	private AbsExp onExp;
	private DataRef ref;

	public Join(AbsExp onExp, DataRef ref) {
		this.onExp = onExp;
		this.ref = ref;
	}

	public AbsExp getOnExp() {
		return onExp;
	}

	public DataRef getRef() {
		return ref;
	}
}
