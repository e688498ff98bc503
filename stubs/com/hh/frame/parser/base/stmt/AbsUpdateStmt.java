// Stand-in for the framework's parser (not served by any registry): UPDATE of a table.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.sel.DataRef;

import java.util.List;

/** UPDATE ds SET col = value, ... WHERE wExp; vExps holds the values set. */
public class AbsUpdateStmt extends AbsStmt {
	private DataRef ds;
	private List<AbsExp> vExps;
	private AbsExp wExp;

	public AbsUpdateStmt(DataRef ds, List<AbsExp> vExps, AbsExp wExp) {
		this.ds = ds;
		this.vExps = vExps;
		this.wExp = wExp;
	}

	public DataRef getDs() {
		return ds;
	}

	public List<AbsExp> getvExps() {
		return vExps;
	}

	public AbsExp getwExp() {
		return wExp;
	}
}
