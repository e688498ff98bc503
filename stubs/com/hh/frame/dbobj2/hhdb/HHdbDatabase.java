// Stand-in for the framework's database object library (not served by any registry): PostgreSQL and hhdb schemas.
package com.hh.frame.dbobj2.hhdb;

import com.hh.frame.common.base.HHdbPgsqlPrefixEnum;
import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/** One database of a PostgreSQL-like server; its catalog names start with the prefix. */
public class HHdbDatabase {
	private Connection conn;
	private HHdbPgsqlPrefixEnum prefix;

	public HHdbDatabase(Connection conn, String name, HHdbPgsqlPrefixEnum prefix) {
		this.conn = conn;
		this.prefix = prefix;
	}

	/** Every schema, under "name", without the server's own (prefix_catalog, prefix_toast, ...). */
	public List<Map<String, String>> getAllSchema() throws SQLException {
		String p = prefix.name();
		return SqlQueryUtil.selectStrMapList(conn, "select nspname as name from " + p + "_namespace where nspname not like '"
				+ p + "\\_%' and nspname <> 'information_schema'");
	}
}
