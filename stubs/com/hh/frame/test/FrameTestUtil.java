// Stand-in for the framework's test helpers (not served by any registry): test connections from settings.
package com.hh.frame.test;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;

/**
 * The test connection of a database type, from the system properties (or environment variables)
 * sqlwin.TYPE.url, .user and .password (SQLWIN_TYPE_URL, ...), e.g. sqlwin.dm.url. pgsql and mysql
 * default to this machine's PostgreSQL and MariaDB.
 */
public class FrameTestUtil {
	public static JdbcBean getJdbcBean(DBTypeEnum type) {
		String url = setting(type, "url", type == DBTypeEnum.pgsql ? "jdbc:postgresql://localhost:5432/test"
				: type == DBTypeEnum.mysql ? "jdbc:mariadb://localhost:3306/test" : null);
		if (url == null) {
			throw new IllegalStateException("no test connection for " + type + ": set sqlwin." + type + ".url");
		}
		return new JdbcBean(url, setting(type, "user", type == DBTypeEnum.pgsql ? "postgres" : "root"),
				setting(type, "password", ""));
	}

	private static String setting(DBTypeEnum type, String key, String def) {
		String env = System.getenv(("SQLWIN_" + type + "_" + key).toUpperCase());
		return System.getProperty("sqlwin." + type + "." + key, env != null ? env : def);
	}
}
