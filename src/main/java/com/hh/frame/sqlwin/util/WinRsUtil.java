/*
 * Collects every result a JDBC statement yields into a MultiRsBean, each result set as rows of
 * text and each update count as a number.
 */
package com.hh.frame.sqlwin.util;

import com.hh.frame.sqlwin.rs.MultiRsBean;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class WinRsUtil {
	/**
	 * Runs the statement and walks every result it returns, result sets and update counts alike,
	 * until there is none left.
	 */
	public static MultiRsBean getMultiRs(Statement stmt, String sql) throws SQLException {
		MultiRsBean bean = new MultiRsBean();
		boolean isRs = stmt.execute(sql);
		while (true) {
			if (isRs) {
				try (ResultSet rs = stmt.getResultSet()) {
					ResultSetMetaData md = rs.getMetaData();
					List<List<String>> rows = new ArrayList<>();
					List<String> row = new ArrayList<>();
					// Row 0 takes column labels rather than names, so 'select 1 as a' gives the
					// header a.
					for (int i = 1; i <= md.getColumnCount(); i++) {
						row.add(md.getColumnLabel(i));
					}
					rows.add(row);
					while (rs.next()) {
						row = new ArrayList<>();
						for (int i = 1; i <= md.getColumnCount(); i++) {
							row.add(rs.getString(i));
						}
						rows.add(row);
					}
					bean.addRs(rows);
				}
			} else if (stmt.getUpdateCount() != -1) {
				bean.addUpdateNum(stmt.getUpdateCount());
			} else {
				return bean;
			}
			isRs = stmt.getMoreResults();
		}
	}
}
