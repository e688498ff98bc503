// Stand-in for the framework's parser (not served by any registry): ALTER SEQUENCE.
package com.hh.frame.parser.base.alter;

public class AlterSeqence extends AbsAlter {
	private String name;

	public AlterSeqence(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
