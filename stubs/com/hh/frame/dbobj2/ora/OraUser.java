// Stand-in for the framework's database object library (not served by any registry): Oracle users.
package com.hh.frame.dbobj2.ora;

import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class OraUser {
	private Connection conn;

	public OraUser(Connection conn) {
		this.conn = conn;
	}

	/** Every user, under "user_name". */
	public List<Map<String, String>> getAllUser() throws SQLException {
		return SqlQueryUtil.selectStrMapList(conn, "select username as user_name from all_users");
	}
}
