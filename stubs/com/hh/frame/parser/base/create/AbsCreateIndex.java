// Stand-in for the framework's parser (not served by any registry): CREATE INDEX ... ON table.
package com.hh.frame.parser.base.create;

public class AbsCreateIndex extends AbsCreate {
	private String tabName;

	public AbsCreateIndex(String name, String tabName) {
		super(name);
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}
}
