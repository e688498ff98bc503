// Stand-in for the framework's common library (not served by any registry): catalog name prefix.
package com.hh.frame.common.base;

/** The prefix of catalog names: pg_namespace on PostgreSQL, hh_namespace on hhdb. */
public enum HHdbPgsqlPrefixEnum {
	pg, hh
}
