// Stand-in for the framework's parser (not served by any registry): a column or a literal.
package com.hh.frame.parser.base.exp;

/** A column, literal or variable, its value as written: e.sal, 'x', 10. */
public class AbsVarExp extends AbsExp {
	private String value;

	public AbsVarExp(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
