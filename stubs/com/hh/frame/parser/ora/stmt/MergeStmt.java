// Stand-in for the framework's parser (not served by any registry): MERGE INTO ... USING ... ON ....
package com.hh.frame.parser.ora.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.exp.AbsExp;
import com.hh.frame.parser.base.sel.DataRef;
import com.hh.frame.parser.base.stmt.AbsInsertStmt;
import com.hh.frame.parser.base.stmt.AbsUpdateStmt;

/**
 * MERGE INTO mergeRef USING usingRef ON (onExp): the WHEN MATCHED update and the WHEN NOT MATCHED
 * insert, each on the target table, or null when the statement has none.
 */
public class MergeStmt extends AbsStmt {
	private DataRef mergeRef, usingRef;
	private AbsExp onExp;
	private AbsUpdateStmt update;
	private AbsInsertStmt insert;

	public MergeStmt(DataRef mergeRef, DataRef usingRef, AbsExp onExp, AbsUpdateStmt update, AbsInsertStmt insert) {
		this.mergeRef = mergeRef;
		this.usingRef = usingRef;
		this.onExp = onExp;
		this.update = update;
		this.insert = insert;
	}

	public DataRef getMergeRef() {
		return mergeRef;
	}

	public DataRef getUsingRef() {
		return usingRef;
	}

	public AbsExp getOnExp() {
		return onExp;
	}

	public AbsUpdateStmt getUpdate() {
		return update;
	}

	public AbsInsertStmt getInsert() {
		return insert;
	}
}
