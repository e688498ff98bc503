// Stand-in for the framework's parser (not served by any registry): an Oracle query.
package com.hh.frame.parser.ora.stmt;

import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.sel.AbsSelStmt;

import java.util.ArrayList;
import java.util.List;

/** A query with its WITH ... AS clause and its CONNECT BY / START WITH, when it has them. */
public class OraSelStmt extends AbsSelStmt {
	private WithAs withAs;
	private ConnBy connBy;

	public WithAs getWithAs() {
		return withAs;
	}

	public void setWithAs(WithAs withAs) {
		this.withAs = withAs;
	}

	public ConnBy getConnBy() {
		return connBy;
	}

	public void setConnBy(ConnBy connBy) {
		this.connBy = connBy;
	}

	/** WITH name AS (select), ...: the i-th name goes with the i-th select. */
	public static class WithAs {
		private List<String> names = new ArrayList<>();
		private List<AbsSelStmt> sels = new ArrayList<>();

		public List<String> getNames() {
			return names;
		}

		public List<AbsSelStmt> getSels() {
			return sels;
		}
	}

	/** CONNECT BY cExp START WITH sExp. */
	public static class ConnBy {
		private AbsExp cExp, sExp;

		public ConnBy(AbsExp cExp, AbsExp sExp) {
			this.cExp = cExp;
			this.sExp = sExp;
		}

		public AbsExp getcExp() {
			return cExp;
		}

		public AbsExp getsExp() {
			return sExp;
		}
	}
}
