// Stand-in for the framework's parser (not served by any registry): a function call (Oracle).
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.cmmn.Argument;

import java.util.List;

/** A function call, its name as written (pkg.fun) and its arguments in order. */
public class AbsFunExp extends AbsExp {
	private String name;
	private List<Argument> arguments;

	public AbsFunExp(String name, List<Argument> arguments) {
		this.name = name;
		this.arguments = arguments;
	}

	public String getName() {
		return name;
	}

	public List<Argument> getArguments() {
		return arguments;
	}
}
