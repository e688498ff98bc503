// Stand-in for the framework's parser (not served by any registry): CALL fun(args) INTO :var.
package com.hh.frame.parser.ora.stmt;

import com.hh.frame.parser.base.cmmn.Argument;

import java.util.List;

public class OraCallExpStmt extends OraCallProcStmt {
	public OraCallExpStmt(String procName, List<Argument> argList) {
		super(procName, argList);
	}
}
