// Stand-in for the framework's common library (not served by any registry): connection settings.
package com.hh.frame.common.base;

/** What a connection is opened with: the JDBC URL, user and password. */
public class JdbcBean {
	private String url, user, password;

	public JdbcBean(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
