// Stand-in for the framework's parser (not served by any registry): a function with OVER or WITHIN GROUP.
package com.hh.frame.parser.base.exp;

import com.hh.frame.parser.base.cmmn.Over;
import com.hh.frame.parser.base.cmmn.WithinGroup;

/** An analytic or ordered-set function; over or withinGroup is set. */
public class AbsAggregationExp extends AbsExp {
	private String name;
	private Over over;
	private WithinGroup withinGroup;

	public AbsAggregationExp(String name, Over over, WithinGroup withinGroup) {
		this.name = name;
		this.over = over;
		this.withinGroup = withinGroup;
	}

	public String getName() {
		return name;
	}

	public Over getOver() {
		return over;
	}

	public WithinGroup getWithinGroup() {
		return withinGroup;
	}
}
