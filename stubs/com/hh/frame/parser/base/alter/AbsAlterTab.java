// Stand-in for the framework's parser (not served by any registry): ALTER TABLE.
package com.hh.frame.parser.base.alter;

public class AbsAlterTab extends AbsAlter {
	private String tabName;

	public AbsAlterTab(String tabName) {
		this.tabName = tabName;
	}

	public String getTabName() {
		return tabName;
	}
}
