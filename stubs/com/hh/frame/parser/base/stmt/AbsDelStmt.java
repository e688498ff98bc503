// Stand-in for the framework's parser (not served by any registry): DELETE FROM a table.
package com.hh.frame.parser.base.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.sel.DataRef;

public class AbsDelStmt extends AbsStmt {
	private DataRef dataRef;

	public AbsDelStmt(DataRef dataRef) {
		this.dataRef = dataRef;
	}

	public DataRef getDataRef() {
		return dataRef;
	}
}
