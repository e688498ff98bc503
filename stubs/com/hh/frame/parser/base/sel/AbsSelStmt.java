// Stand-in for the framework's parser (not served by any registry): a query.
package com.hh.frame.parser.base.sel;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.cmmn.OrderBy;
import com.hh.frame.parser.base.exp.AbsExp;

import java.util.ArrayList;
import java.util.List;

/**
 * One query block: select items, FROM items, WHERE, GROUP BY, HAVING, ORDER BY; the other
 * branches of a UNION / INTERSECT / MINUS hang off the first one in unions.
 */
public class AbsSelStmt extends AbsStmt {
	private List<SelItem> items = new ArrayList<>();
	private List<DataRef> ds = new ArrayList<>();
	private List<AbsStmt> unions = new ArrayList<>();
	private List<AbsExp> groupExps = new ArrayList<>();
	private AbsExp wExp, hExp;
	private OrderBy orderBy;

	public List<SelItem> getItems() {
		return items;
	}

	public List<DataRef> getDs() {
		return ds;
	}

	public List<AbsStmt> getUnions() {
		return unions;
	}

	public List<AbsExp> getGroupExps() {
		return groupExps;
	}

	public AbsExp getwExp() {
		return wExp;
	}

	public void setwExp(AbsExp wExp) {
		this.wExp = wExp;
	}

	public AbsExp gethExp() {
		return hExp;
	}

	public void sethExp(AbsExp hExp) {
		this.hExp = hExp;
	}

	public OrderBy getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(OrderBy orderBy) {
		this.orderBy = orderBy;
	}
}
