// Stand-in for the framework's parser (not served by any registry): INSERT INTO a table.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.cmmn.Values;

public class AbsInsertStmt extends AbsStmt {
	private String tabName;
	private Values values;

	public AbsInsertStmt(String tabName, Values values) {
		this.tabName = tabName;
		this.values = values;
	}

	public String getTabName() {
		return tabName;
	}

	public Values getValues() {
		return values;
	}
}
