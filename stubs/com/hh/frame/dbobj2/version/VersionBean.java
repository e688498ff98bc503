// Stand-in for the framework's database object library (not served by any registry): a server version.
package com.hh.frame.dbobj2.version;

/** The server's version as the driver reports it, e.g. 10.11 gives big version 10. */
public class VersionBean {
	private int bigVer;

	public VersionBean(int bigVer) {
		this.bigVer = bigVer;
	}

	public int getBigVer() {
		return bigVer;
	}
}
