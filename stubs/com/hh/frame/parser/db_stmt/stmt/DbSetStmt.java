// Stand-in for the framework's parser (not served by any registry): SET name = exp (generic dialect).
package com.hh.frame.parser.db_stmt.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.exp.AbsExp;

/** The value assigned; several values come as one DbGroupExp. */
public class DbSetStmt extends AbsStmt {
	private AbsExp exp;

	public DbSetStmt(AbsExp exp) {
		this.exp = exp;
	}

	public AbsExp getExp() {
		return exp;
	}
}
