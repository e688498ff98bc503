// Stand-in for the framework's database object library (not served by any registry): MySQL databases.
package com.hh.frame.dbobj2.mysql;

import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class MysqlDatabase {
	private Connection conn;

	public MysqlDatabase(Connection conn) {
		this.conn = conn;
	}

	/** Every database (schema), under "database_name". */
	public List<Map<String, String>> getAllSchema() throws SQLException {
		return SqlQueryUtil.selectStrMapList(conn, "select schema_name as database_name from information_schema.schemata");
	}
}
