// Stand-in for the framework's common library (not served by any registry): database types.
package com.hh.frame.common.base;

/** The database types the window knows; oceanbase runs in oracle or mysql mode. */
public enum DBTypeEnum {
	oracle, dm, hhdb, pgsql, mysql, sqlserver, db2, oscar, kingbase, informix, oceanbase, cirrodata, maxcompute
}
