package com.hh.frame.sqlwin;

/**
 * A statement the window refuses to run, e.g. code "_hh_no_rights" when the limits forbid it.
 */
public class WinRunException extends Exception {
	private static final long serialVersionUID = 1L;
	private String code;

	public WinRunException(String code, String msg) {
		super(msg);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
