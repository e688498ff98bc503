// Stand-in for the framework's database object library (not served by any registry): a server version.
package com.hh.frame.dbobj2.version;

/** The server's version as the driver reports it, e.g. 10.11 gives big version 10. */
public class VersionBean {
	private int bigVer;
	private String version;

	public VersionBean(int bigVer, String version) {
		this.bigVer = bigVer;
		this.version = version;
	}

	public int getBigVer() {
		return bigVer;
	}

	@Override
	public String toString() {
		return version;
	}
}
