// Stand-in for the framework's parser (not served by any registry): a function call (generic dialect).
package com.hh.frame.parser.db_stmt.exp;

import com.hh.frame.parser.base.exp.AbsExp;

/** name(args), the arguments as one bracketed group. */
public class DbFunExp extends AbsExp {
	private String name;
	private DbGroupExp groupExp;

	public DbFunExp(String name, DbGroupExp groupExp) {
		this.name = name;
		this.groupExp = groupExp;
	}

	public String getName() {
		return name;
	}

	public DbGroupExp getGroupExp() {
		return groupExp;
	}
}
