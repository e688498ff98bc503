// Stand-in for the framework's parser (not served by any registry): a select item.
package com.hh.frame.parser.base.sel;

import com.hh.frame.parser.base.exp.AbsExp;

/** exp [AS aName]. */
public class SelItem {
	private AbsExp exp;
	private String aName;

	public SelItem(AbsExp exp, String aName) {
		this.exp = exp;
		this.aName = aName;
	}

	public AbsExp getExp() {
		return exp;
	}

	public String getaName() {
		return aName;
	}
}
