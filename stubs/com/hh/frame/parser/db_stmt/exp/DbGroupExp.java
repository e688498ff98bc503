// Stand-in for the framework's parser (not served by any registry): a bracketed expression, list or subquery (generic dialect).
package com.hh.frame.parser.db_stmt.exp;

import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.exp.AbsGroupListExp;
import com.hh.frame.parser.db_stmt.stmt.DbSelStmt;

import java.util.List;

/** (exp, ...) with its elements, or (select) with its select in sel. */
public class DbGroupExp extends AbsGroupListExp {
	private DbSelStmt sel;

	public DbGroupExp(List<AbsExp> subExps, DbSelStmt sel) {
		super(subExps);
		this.sel = sel;
	}

	public DbSelStmt getSel() {
		return sel;
	}
}
