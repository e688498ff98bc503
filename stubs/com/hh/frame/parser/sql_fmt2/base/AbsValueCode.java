// Stand-in for the framework's SQL formatter (not served by any registry): a piece of code and its text.
package com.hh.frame.parser.sql_fmt2.base;

public class AbsValueCode extends AbsSqlCode {
	private String value;

	public AbsValueCode(CodeType type, String value) {
		super(type);
		this.value = value;
	}

	/** The text as written; a GROUP's text runs from its "(" to its ")". */
	public String getValue() {
		return value;
	}
}
