// Stand-in for the framework's parser (not served by any registry): CREATE [OR REPLACE] PROCEDURE.
package com.hh.frame.parser.ora.create;

import com.hh.frame.parser.base.create.AbsCreate;

/** The unit's name comes from its header; its body is not parsed. */
public class CreateProc extends AbsCreate {
	private PlUnit proc;

	public CreateProc(String name) {
		super(null);
		this.proc = new PlUnit(name);
	}

	public PlUnit getProc() {
		return proc;
	}
}
