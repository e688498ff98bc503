/*
 * Runs one SQL text on a given connection and gathers what it reports: first the statement's
 * warning chain, then, on oracle and dm only, every DBMS_OUTPUT line, read back one get_line call
 * at a time. While procRun runs, the statement sits in a volatile field so that cancel, called
 * from another thread, can reach it; outside a run the field is null and cancel does nothing.
 */
package com.hh.frame.sqlwin;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.util.DriverUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a procedural block or call and gives back its output lines: the messages the server sends
 * as warnings (e.g. PostgreSQL RAISE NOTICE), and on oracle and dm the DBMS_OUTPUT lines.
 */
public class ProcRunTool {
	private Connection conn;
	private String sql;
	private volatile Statement stmt;

	public ProcRunTool(Connection conn, String sql) {
		this.conn = conn;
		this.sql = sql;
	}

	public List<String> procRun() throws SQLException {
		List<String> output = new ArrayList<>();
		DBTypeEnum dbType = DriverUtil.getDbType(conn);
		boolean dbmsOutput = dbType == DBTypeEnum.oracle || dbType == DBTypeEnum.dm;
		try (Statement st = conn.createStatement()) {
			stmt = st;
			if (dbmsOutput) {
				// Output has to be enabled on the session before the block runs, or the lines it
				// writes are not kept for get_line to read back.
				st.execute("begin dbms_output.enable(null); end;");
			}
			st.execute(sql);
			for (SQLWarning w = st.getWarnings(); w != null; w = w.getNextWarning()) {
				output.add(w.getMessage());
			}
		} finally {
			stmt = null;
		}
		if (dbmsOutput) {
			try (CallableStatement call = conn.prepareCall("{call dbms_output.get_line(?, ?)}")) {
				call.registerOutParameter(1, Types.VARCHAR);
				call.registerOutParameter(2, Types.INTEGER);
				// get_line sets its second parameter to 0 while it returns a line, so the loop
				// stops at the first call that gives a nonzero status.
				for (call.execute(); call.getInt(2) == 0; call.execute()) {
					output.add(call.getString(1));
				}
			}
		}
		return output;
	}

	public void cancel() throws SQLException {
		Statement st = stmt;
		if (st != null) {
			st.cancel();
		}
	}
}
