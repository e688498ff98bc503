// Stand-in for the framework's common library (not served by any registry): small query helpers.
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlQueryUtil {
	/** Row 0 holds the column labels; the data rows follow from row 1. */
	public static List<List<Object>> selectList(Connection conn, String sql) throws SQLException {
		List<List<Object>> rows = new ArrayList<>();
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			List<Object> labels = new ArrayList<>();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				labels.add(md.getColumnLabel(i));
			}
			rows.add(labels);
			while (rs.next()) {
				List<Object> row = new ArrayList<>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.add(rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** How many rows the query returns. */
	public static int getCountSql(Connection conn, String sql) throws SQLException {
		return selectList(conn, sql).size() - 1;
	}

	/** The first column of every row, as text. */
	public static List<String> selectOneColumn(Connection conn, String sql) throws SQLException {
		List<String> col = new ArrayList<>();
		for (Map<String, String> row : selectStrMapList(conn, sql)) {
			col.add(row.values().iterator().next());
		}
		return col;
	}

	/** The first row, keyed by lower-case column label; empty when there is no row. */
	public static Map<String, String> selectOneStrMap(Connection conn, String sql) throws SQLException {
		return selectOneStrMapByStat(false, conn, sql);
	}

	/** The first row, keyed by column label in upper case when upperKey, else in lower case. */
	public static Map<String, String> selectOneStrMapByStat(boolean upperKey, Connection conn, String sql)
			throws SQLException {
		List<Map<String, String>> rows = toStrMaps(selectList(conn, sql), upperKey);
		return rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
	}

	/** Every row, keyed by lower-case column label. */
	public static List<Map<String, String>> selectStrMapList(Connection conn, String sql) throws SQLException {
		return toStrMaps(selectList(conn, sql), false);
	}

	private static List<Map<String, String>> toStrMaps(List<List<Object>> list, boolean upperKey) {
		List<Map<String, String>> rows = new ArrayList<>();
		for (List<Object> data : list.subList(1, list.size())) {
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < data.size(); i++) {
				String label = list.get(0).get(i).toString();
				row.put(upperKey ? label.toUpperCase() : label.toLowerCase(), data.get(i) == null ? null : data.get(i).toString());
			}
			rows.add(row);
		}
		return rows;
	}
}
