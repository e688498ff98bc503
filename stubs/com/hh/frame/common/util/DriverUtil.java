// Stand-in for the framework's common library (not served by any registry): database type lookup.
package com.hh.frame.common.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.SqlQueryUtil;

import java.sql.Connection;
import java.sql.SQLException;

public class DriverUtil {
	/** The type named by the URL's subprotocol: jdbc:postgresql: gives pgsql, jdbc:mariadb: mysql. */
	public static DBTypeEnum getDbType(JdbcBean jdbc) {
		return getDbType(jdbc.getUrl());
	}

	public static DBTypeEnum getDbType(Connection conn) throws SQLException {
		return getDbType(conn.getMetaData().getURL());
	}

	private static DBTypeEnum getDbType(String url) {
		String sub = url.split(":")[1].toLowerCase();
		switch (sub) {
		case "postgresql":
			return DBTypeEnum.pgsql;
		case "mariadb":
			return DBTypeEnum.mysql;
		case "microsoft":
		case "sqlserver":
			return DBTypeEnum.sqlserver;
		case "kingbase8":
			return DBTypeEnum.kingbase;
		case "informix-sqli":
			return DBTypeEnum.informix;
		}
		for (DBTypeEnum t : DBTypeEnum.values()) {
			if (sub.startsWith(t.name())) {
				return t;
			}
		}
		throw new IllegalArgumentException("unknown database type: " + url);
	}

	/** The compatibility mode of an OceanBase tenant: oracle or mysql. */
	public static DBTypeEnum getOceanBaseMode(Connection conn) throws SQLException {
		String mode = SqlQueryUtil.selectOneStrMap(conn, "show variables like 'ob_compatibility_mode'").get("value");
		return "ORACLE".equalsIgnoreCase(mode) ? DBTypeEnum.oracle : DBTypeEnum.mysql;
	}
}
