// Stand-in for the framework's parser (not served by any registry): CAST(subExp AS type).
package com.hh.frame.parser.db_stmt.exp;

import com.hh.frame.parser.base.exp.AbsExp;

public class DbCastExp extends AbsExp {
	private AbsExp subExp;

	public DbCastExp(AbsExp subExp) {
		this.subExp = subExp;
	}

	public AbsExp getSubExp() {
		return subExp;
	}
}
