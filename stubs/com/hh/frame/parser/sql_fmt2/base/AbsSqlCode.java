// Stand-in for the framework's SQL formatter (not served by any registry): one piece of code.
package com.hh.frame.parser.sql_fmt2.base;

public class AbsSqlCode {
	private CodeType type;

	public AbsSqlCode(CodeType type) {
		this.type = type;
	}

	public CodeType getType() {
		return type;
	}
}
