// Stand-in for the framework's parser (not served by any registry): CALL name(args).
package com.hh.frame.parser.ora.stmt;

import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.base.cmmn.Argument;

import java.util.List;

public class OraCallProcStmt extends AbsStmt {
	private String procName;
	private List<Argument> argList;

	public OraCallProcStmt(String procName, List<Argument> argList) {
		this.procName = procName;
		this.argList = argList;
	}

	public String getProcName() {
		return procName;
	}

	public List<Argument> getArgList() {
		return argList;
	}
}
