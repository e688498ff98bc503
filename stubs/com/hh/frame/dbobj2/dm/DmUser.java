// Stand-in for the framework's database object library (not served by any registry): DM schemas.
package com.hh.frame.dbobj2.dm;

import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class DmUser {
	private Connection conn;

	public DmUser(Connection conn) {
		this.conn = conn;
	}

	/** Every schema, under "name". */
	public List<Map<String, String>> getAllSchema() throws SQLException {
		return SqlQueryUtil.selectStrMapList(conn, "select name from sysobjects where type$ = 'SCH'");
	}
}
