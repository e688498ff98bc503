package com.hh.frame.sqlwin.sqllog;

/**
 * Receives one SqlLog per statement a window runs; the window's caller hands it in with
 * SqlWin.setLogHandler.
 */
public interface SqlLogHandler {
	void addSql(SqlLog log);
}
