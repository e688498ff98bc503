// Stand-in for the framework's parser (not served by any registry): a FROM item.
package com.hh.frame.parser.base.sel;

import java.util.ArrayList;
import java.util.List;

/**
 * A FROM item: refObj is the name as written (schema.tab@link) for STR, the AbsSelStmt for SEL,
 * the text otherwise; joins are the JOIN ... ON clauses that follow it.
 */
public class DataRef {
	private DataRefEnum type;
	private Object refObj;
	private String alias;
	private List<Join> joins = new ArrayList<>();

	public DataRef(DataRefEnum type, Object refObj, String alias) {
		this.type = type;
		this.refObj = refObj;
		this.alias = alias;
	}

	public DataRefEnum getType() {
		return type;
	}

	public Object getRefObj() {
		return refObj;
	}

	public String getAlias() {
		return alias;
	}

	public List<Join> getJoins() {
		return joins;
	}
}
