// Stand-in for the framework's parser (not served by any registry): WITHIN GROUP (ORDER BY ...).
package com.hh.frame.parser.base.cmmn;

public class WithinGroup {
	private OrderBy orderBy;

	public WithinGroup(OrderBy orderBy) {
		this.orderBy = orderBy;
	}

	public OrderBy getOrderBy() {
		return orderBy;
	}
}
