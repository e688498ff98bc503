// Stand-in for the framework's parser (not served by any registry): INSERT ALL / FIRST.
package com.hh.frame.parser.ora.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.sel.AbsSelStmt;

import java.util.ArrayList;
import java.util.List;

/** INSERT ALL|FIRST [WHEN c THEN] INTO t [VALUES (...)] ... sel. */
public class InsertAllStmt extends AbsStmt {
	private List<MultiInto> mIntoList = new ArrayList<>();
	private AbsSelStmt sel;

	public InsertAllStmt(AbsSelStmt sel) {
		this.sel = sel;
	}

	public List<MultiInto> getmIntoList() {
		return mIntoList;
	}

	public AbsSelStmt getSel() {
		return sel;
	}

	/** One INTO clause: its table, its VALUES and the WHEN condition it stands under. */
	public static class MultiInto {
		private String tabName;
		private AbsExp valueExp, whenExp;

		public MultiInto(String tabName, AbsExp valueExp, AbsExp whenExp) {
			this.tabName = tabName;
			this.valueExp = valueExp;
			this.whenExp = whenExp;
		}

		public String getTabName() {
			return tabName;
		}

		public AbsExp getValueExp() {
			return valueExp;
		}

		public AbsExp getWhenExp() {
			return whenExp;
		}
	}
}
