// Stand-in for the framework's parser (not served by any registry): CREATE VIEW ... AS select.
package com.hh.frame.parser.base.create;

import com.hh.frame.parser.base.sel.AbsSelStmt;

public class AbsCreateView extends AbsCreate {
	private AbsSelStmt sel;

	public AbsCreateView(String name, AbsSelStmt sel) {
		super(name);
		this.sel = sel;
	}

	public AbsSelStmt getSel() {
		return sel;
	}
}
