// Stand-in for the framework's common library (not served by any registry): opening connections.
package com.hh.frame.common.util.db;

import com.hh.frame.common.base.JdbcBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnUtil {
	public static Connection getConn(JdbcBean jdbc) throws SQLException {
		return DriverManager.getConnection(jdbc.getUrl(), jdbc.getUser(), jdbc.getPassword());
	}

	/** Closes quietly; null is ignored. */
	public static void close(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
