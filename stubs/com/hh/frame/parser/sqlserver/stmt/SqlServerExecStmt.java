// Stand-in for the framework's parser (not served by any registry): SQL Server EXEC name ....
package com.hh.frame.parser.sqlserver.stmt;

import com.hh.frame.parser.AbsStmt;

public class SqlServerExecStmt extends AbsStmt {
	private String objName;

	public SqlServerExecStmt(String objName) {
		this.objName = objName;
	}

	public String getObjName() {
		return objName;
	}
}
