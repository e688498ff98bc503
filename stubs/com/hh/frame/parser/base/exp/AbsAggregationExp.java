// Stand-in for the framework's parser (not served by any registry): a function with OVER or WITHIN GROUP.
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.cmmn.Argument;
import com.hh.frame.parser.base.cmmn.Over;
import com.hh.frame.parser.base.cmmn.WithinGroup;

import java.util.List;

/** An analytic or ordered-set function, its arguments in order; over or withinGroup is set. */
public class AbsAggregationExp extends AbsExp {
	private String name;
	private List<Argument> arguments;
	private Over over;
	private WithinGroup withinGroup;

	public AbsAggregationExp(String name, List<Argument> arguments, Over over, WithinGroup withinGroup) {
		this.name = name;
		this.arguments = arguments;
		this.over = over;
		this.withinGroup = withinGroup;
	}

	public String getName() {
		return name;
	}

	public List<Argument> getArguments() {
		return arguments;
	}

	public Over getOver() {
		return over;
	}

	public WithinGroup getWithinGroup() {
		return withinGroup;
	}
}
