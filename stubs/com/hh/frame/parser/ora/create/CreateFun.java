// Stand-in for the framework's parser (not served by any registry): CREATE [OR REPLACE] FUNCTION.
package com.hh.frame.parser.ora.create;

import com.hh.frame.parser.base.create.AbsCreate;

/** The unit's name comes from its header; its body is not parsed. */
public class CreateFun extends AbsCreate {
	private PlUnit fun;

	public CreateFun(String name) {
		super(null);
		this.fun = new PlUnit(name);
	}

	public PlUnit getFun() {
		return fun;
	}
}
