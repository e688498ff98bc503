// Stand-in for the framework's parser (not served by any registry): position of a statement.
package com.hh.frame.parser;

/**
 * Begin and end of a statement in its text, lines and columns counted from 1; the end is its last
 * character, terminator included.
 */
public class PosBean {
	private int beginLine, beginColumn, endLine, endColumn;

	public PosBean() {
	}

	public PosBean(int beginLine, int beginColumn, int endLine, int endColumn) {
		this.beginLine = beginLine;
		this.beginColumn = beginColumn;
		this.endLine = endLine;
		this.endColumn = endColumn;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public void setBeginLine(int beginLine) {
		this.beginLine = beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	@Override
	public String toString() {
		return beginLine + ":" + beginColumn + "-" + endLine + ":" + endColumn;
	}
}
