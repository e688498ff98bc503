// Stand-in for the framework's parser (not served by any registry): a parsed statement.
package com.hh.frame.parser;

/**
 * One statement: its type from the dialect's enum and its position in the script. Subclasses hold
 * what the statement names; a plain AbsStmt is a statement that is only classified.
 */
public class AbsStmt {
	protected Enum<?> type;
	protected PosBean pos;

	public Enum<?> getType() {
		return type;
	}

	public void setType(Enum<?> type) {
		this.type = type;
	}

	public PosBean getPos() {
		return pos;
	}

	public void setPos(PosBean pos) {
		this.pos = pos;
	}
}
