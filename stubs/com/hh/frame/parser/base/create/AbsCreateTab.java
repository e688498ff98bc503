// Stand-in for the framework's parser (not served by any registry): CREATE TABLE [AS select].
package com.hh.frame.parser.base.create;

import com.hh.frame.parser.base.sel.AbsSelStmt;

public class AbsCreateTab extends AbsCreate {
	private AbsSelStmt asSel;

	public AbsCreateTab(String name, AbsSelStmt asSel) {
		super(name);
		this.asSel = asSel;
	}

	public AbsSelStmt getAsSel() {
		return asSel;
	}
}
