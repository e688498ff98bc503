// Stand-in for the framework's parser (not served by any registry): MySQL GROUP_CONCAT(exp ORDER BY ...).
package com.hh.frame.parser.db_stmt.exp;

import com.hh.frame.parser.base.cmmn.OrderBy;
import com.hh.frame.parser.base.exp.AbsExp;

public class DbMysqlGroupConCat extends AbsExp {
	private AbsExp exp;
	private OrderBy orderby;

	public DbMysqlGroupConCat(AbsExp exp, OrderBy orderby) {
		this.exp = exp;
		this.orderby = orderby;
	}

	public AbsExp getExp() {
		return exp;
	}

	public OrderBy getOrderby() {
		return orderby;
	}
}
