/*
 * Static name helpers for the statement walk: upper-casing, quote, schema and db-link stripping, a
 * constant test, a three-name system-function check, and a generator of names for unnamed
 * subqueries.
 */
package com.hh.frame.sqlwin.check;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class TravelUtil {

    /**
     * 常见系统函数
     *
     * @param name 函数的名称
     * @return 是否是系统函数（true）
     */
    public static boolean isSystemFun(String name) {
        String[] funs = {"COUNT", "SUM", "AVG"};
        // Exact, case-insensitive match against COUNT, SUM and AVG only; a null name throws.
        return Arrays.asList(funs).contains(name.toUpperCase());
    }

    /**
     * 获取schema名（大写），没有schema时为空串
     */
    public static String getSchemaName(String sqlTabFullName) {
        String sqlSchemaName = "";
        // Requires a dot after the first character, so SCOTT.EMP gives SCOTT and .EMP gives an
        // empty string.
        if (sqlTabFullName.indexOf(".") > 0) {
            sqlSchemaName = StringUtils.substringBefore(sqlTabFullName, ".");
        }
        return sqlSchemaName.toUpperCase();
    }

    // 去掉双引号后若全为大写则返回去引号的名称，否则返回原名称的大写形式
    public static String checkRmQuote(String name) {
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // A quoted name like "EMP" loses its quotes, but one like "Emp" or "EMP_1" fails the
        // all-upper-case test and is returned upper-cased with its quotes kept.
        String tmp = StringUtils.remove(name, '"');
        if (StringUtils.isAllUpperCase(tmp)) {
            return tmp;
        }
        return name.toUpperCase();
    }

    public static String toSimpleName(String name) {
        name = name.toUpperCase();
        // SCOTT.EMP@LINK becomes EMP.
        if (name.indexOf('.') > 0) {
            name = name.substring(name.lastIndexOf(".") + 1);//去除schema名
        }
        return removeDbLinkFlag(name);
    }

    public static String removeDbLinkFlag(String name) {
        if (name.indexOf("@") != -1) {
            name = name.substring(0, name.indexOf("@"));//去掉@dblink
        }
        return name.toUpperCase();
    }

    /**
     * 是否是常量：字符和数字
     */
    public static boolean isContants(String varValue) {
        //空值也视为常量
        if (StringUtils.isBlank(varValue)) {
            return true;
        }
        if (varValue.trim().endsWith("'") && varValue.trim().startsWith("'")) {
            return true;
        }
        // Matches digits with at most one dot, so 12, 1.5 and a lone dot count, while -1 does not.
        if (varValue.matches("[0-9]*[.]?[0-9]*")) {
            return true;
        }

        return false;
    }

    /**
     * Shared by every caller and never reset, so generated names run HH_0, HH_1 and so on across
     * all walks.
     */
    private static long seq = 0;

    public static String genAlias() {
        return "HH_" + seq++;
    }
}
