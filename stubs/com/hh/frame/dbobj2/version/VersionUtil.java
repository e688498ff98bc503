// Stand-in for the framework's database object library (not served by any registry): server version.
package com.hh.frame.dbobj2.version;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class VersionUtil {
	public static VersionBean getDbVersion(Connection conn) throws SQLException {
		return new VersionBean(conn.getMetaData().getDatabaseMajorVersion());
	}

	/** MariaDB names itself in its product name or version string. */
	public static boolean isMariaDB(Connection conn) throws SQLException {
		DatabaseMetaData md = conn.getMetaData();
		return (md.getDatabaseProductName() + md.getDatabaseProductVersion()).toLowerCase().contains("mariadb");
	}
}
