// Stand-in for the framework's query pager (not served by any registry): runs a query for its first page.
package com.hh.frame.dbquery;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** One query of a window: its column names and first page, nulls shown as the null flag. */
public class QueryTool {
	private Connection conn;
	private String sql;
	private int numPerPage;
	private String nullFlag;
	private volatile Statement stmt;
	private List<String> colNames = new ArrayList<>();
	private List<List<String>> page = new ArrayList<>();

	/** dir is the query's own work folder, kept for its spill files. */
	public QueryTool(Connection conn, String sql, File dir, int numPerPage, String nullFlag) {
		this.conn = conn;
		this.sql = sql;
		this.numPerPage = numPerPage;
		this.nullFlag = nullFlag;
	}

	/** Runs the query and reads its column names and at most numPerPage rows. */
	public void first() throws SQLException {
		try (Statement st = conn.createStatement()) {
			stmt = st;
			st.setMaxRows(numPerPage);
			try (ResultSet rs = st.executeQuery(sql)) {
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					colNames.add(md.getColumnLabel(i));
				}
				while (page.size() < numPerPage && rs.next()) {
					List<String> row = new ArrayList<>();
					for (int i = 1; i <= md.getColumnCount(); i++) {
						String v = rs.getString(i);
						row.add(v == null ? nullFlag : v);
					}
					page.add(row);
				}
			}
		} finally {
			stmt = null;
		}
	}

	public void cancel() throws SQLException {
		Statement st = stmt;
		if (st != null) {
			st.cancel();
		}
	}

	public List<String> getColNames() {
		return colNames;
	}

	public List<List<String>> getPage() {
		return page;
	}
}
