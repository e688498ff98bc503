/*
 * Classifies parsed statements into SqlType values and queries a live connection for session
 * facts, with one branch per database dialect. getType dispatches on the parser's statement-enum
 * family and uses getWithType to resolve PostgreSQL WITH statements. hasCommit, getSid,
 * getCurrSchema and getSchemaNameList each detect the database with DriverUtil.getDbType and run a
 * dialect-specific query. hasCommit relies on getSid to fill in the backend pid for its HHDB and
 * PostgreSQL lock query. showSchemaBox and defultAutoCommit are plain lookups by DBTypeEnum.
 */
package com.hh.frame.sqlwin.util;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.HHdbPgsqlPrefixEnum;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.common.util.db.SqlQueryUtil;
import com.hh.frame.dbobj2.db2.Db2Database;
import com.hh.frame.dbobj2.dm.DmUser;
import com.hh.frame.dbobj2.hhdb.HHdbDatabase;
import com.hh.frame.dbobj2.mysql.MysqlDatabase;
import com.hh.frame.dbobj2.ora.OraUser;
import com.hh.frame.dbobj2.version.VersionBean;
import com.hh.frame.dbobj2.version.VersionUtil;
import com.hh.frame.parser.AbsStmt;
import com.hh.frame.parser.db2.stmt.Db2StmtType;
import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.db_stmt.stmt.DbDescStmt;
import com.hh.frame.parser.db_stmt.stmt.DbSelStmt;
import com.hh.frame.parser.db_stmt.stmt.DbShowStmt;
import com.hh.frame.parser.hh.em.PgStmtEnum;
import com.hh.frame.parser.mysql.em.MysqlStmtEnum;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.parser.sql_fmt2.base.AbsSqlCode;
import com.hh.frame.parser.sql_fmt2.base.AbsValueCode;
import com.hh.frame.parser.sql_fmt2.base.CodeType;
import com.hh.frame.parser.sql_fmt2.gen.SqlFmtParser;
import com.hh.frame.parser.sqlserver.em.SqlServerStmtType;
import com.hh.frame.sqlwin.SqlType;
import com.hh.frame.test.FrameTestUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SqlWinUtil {

    /**
     * Dispatch is by the runtime enum class of stmt.getType(), and a type from any other family
     * returns null. Generic DbStmtEnum statements are classified by the statement class rather
     * than by the enum value.
     */
    public static SqlType getType(AbsStmt stmt, String sql) throws Exception {
        Enum<?> type = stmt.getType();
        if (type instanceof DbStmtEnum) { // db
            if (stmt instanceof DbSelStmt || stmt instanceof DbShowStmt || stmt instanceof DbDescStmt) {
                return SqlType.QUERY;
            } else {
                return SqlType.UPDATE;
            }
        }
        if (type instanceof OraStmtEnum) { // ora
            if (type == OraStmtEnum.SELECT) {
                return SqlType.QUERY;
            } else if (type == OraStmtEnum.BEGIN || type == OraStmtEnum.CALL_PROC) {
                return SqlType.PROC;
            } else if (type == OraStmtEnum.EXPLAIN) {
                return SqlType.EXPLAIN;
            } else {
                return SqlType.UPDATE;
            }
        }
        if (type instanceof MysqlStmtEnum) { // mysql
            if (type == MysqlStmtEnum.SELECT || type == MysqlStmtEnum.SHOW || type == MysqlStmtEnum.DESC) {
                return SqlType.QUERY;
            } else if (type == MysqlStmtEnum.CALL) {
                return SqlType.MULTI_RS;
            } else if (type == MysqlStmtEnum.EXPLAIN) {
                return SqlType.EXPLAIN;
            } else if (type == MysqlStmtEnum.DELIMITER) {
                return SqlType.MYSQL_DELIMITER;
            } else {
                return SqlType.UPDATE;
            }
        }
        if (type instanceof PgStmtEnum) { // pg
            //union group 是一个对象,但是没拆，丢给group的对象。安心处理成select
            if (type == PgStmtEnum.GROUP && sql.toUpperCase().contains("UNION")) {
                return SqlType.QUERY;
            }
            // A WITH statement is reclassified by the statement that follows its CTE list. If
            // getWithType returns null, none of the branches below match and the result is UPDATE.
            if (type == PgStmtEnum.WITH) {
                type = getWithType(sql);
            }
            if (type == PgStmtEnum.SELECT || type == PgStmtEnum.FETCH) {
                return SqlType.QUERY;
            } else if (type == PgStmtEnum.BEGIN || type == PgStmtEnum.DO_FUN) {
                return SqlType.PROC;
            } else if (type == PgStmtEnum.EXPLAIN) {
                return SqlType.EXPLAIN;
            }else {
                return SqlType.UPDATE;
            }
        }
        // SQL Server control-flow batches (BEGIN, EXEC, IF, WHILE, DECLARE) are treated as able to
        // return several result sets, and GO is mapped to EXPLAIN.
        if (type instanceof SqlServerStmtType) {
            if (type == SqlServerStmtType.SELECT || type == SqlServerStmtType.WITH) {
                return SqlType.QUERY;
            } else if (type == SqlServerStmtType.BEGIN || type == SqlServerStmtType.EXEC ||
                    type == SqlServerStmtType.IF || type == SqlServerStmtType.WHILE || type == SqlServerStmtType.DECLARE
            ) {
                return SqlType.MULTI_RS;
            } else if (type == SqlServerStmtType.GO) {
                return SqlType.EXPLAIN;
            }
            else {
                return SqlType.UPDATE;
            }
        }
        if (type instanceof Db2StmtType) {
            if (type == Db2StmtType.SELECT || type == Db2StmtType.WITH) {
                return SqlType.QUERY;
            } else if (type == Db2StmtType.CALL || type == Db2StmtType.BEGIN) {
                return SqlType.PROC;
            } else {
                return SqlType.UPDATE;
            }
        }

        return null;
    }

    /**
     * 判断连接上前面的sql是否需要提交
     * @param conn 额本地连接
     * @return 有未提交返回true,否则返回false
     * @throws SQLException 异常
     */
    public static boolean hasCommit(Connection conn, VersionBean version) throws SQLException {
        // Each branch asks whether the current session still holds transaction state. A database
        // type without a branch reports false. version is only read in the MySQL branch.
        DBTypeEnum dbTypeEnum = DriverUtil.getDbType(conn);
        switch (dbTypeEnum) {
            case oracle: case dm:{
                // 查询是否有事务包含
                List<List<Object>> list = SqlQueryUtil.selectList(conn, "select sys.dbms_transaction.local_transaction_id() from dual");
                // Index 1 of the result list is read as the data row. A non-null, non-blank
                // transaction id means a transaction is open.
                return list.get(1).get(0) != null && !list.get(1).get(0).toString().trim().isEmpty();
            }
            case hhdb:
            case pgsql: {
                // hh和pg锁表有区别
                String lockTabName = (dbTypeEnum == DBTypeEnum.hhdb) ? "hh_locks" : "pg_locks";
                // The filter drops locks that any session holds without having written anything:
                // the ExclusiveLock on its own virtualxid, and AccessShareLock on relations such
                // as the lock view this query reads. Any other lock, including an ExclusiveLock on
                // a transactionid, counts as pending work.
                String sql = "select * from " + lockTabName +" where pid='%s' and (" +
                        "(  mode != 'ExclusiveLock' and mode!='AccessShareLock') or " +
                        "(mode='AccessShareLock' and locktype!='relation') or " +
                        "(mode='ExclusiveLock' and locktype!='virtualxid' and locktype!='transactionid')or " +
                        "(mode='ExclusiveLock' and locktype='transactionid' and transactionid!='') )";
                // The %s placeholder is filled with the backend pid that getSid returns for this
                // connection.
                int count = SqlQueryUtil.getCountSql(conn, String.format(sql, getSid(conn)));
                return count > 0;
            }
            case mysql: {
                try {
                    // Each check waits 200 ms first. An interrupt is printed and reported as false;
                    // a failing query is thrown.
                    Thread.sleep(200);
                    String sql = "";
                    // On MySQL 8 and later, joining data_locks counts a transaction only if it
                    // holds locks. MariaDB and older versions count any open InnoDB transaction of
                    // this connection.
                    if (version.getBigVer() >= 8 && !VersionUtil.isMariaDB(conn)) {
                        sql = "SELECT * FROM information_schema.innodb_trx tx join  performance_schema.data_locks pd on pd.ENGINE_transaction_id=tx.trx_id WHERE tx.trx_mysql_thread_id = connection_id()";

                    }
                    else {
                        sql = "SELECT tx.trx_id FROM information_schema.innodb_trx tx WHERE tx.trx_mysql_thread_id = connection_id()";
                    }
                    return SqlQueryUtil.getCountSql(conn, sql) > 0;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return false;
            }
            case sqlserver: {
                // Locks of resource type DATABASE are excluded, because every connected session
                // holds one.
                String sql = "select * from sys.dm_tran_locks where request_session_id=(select @@SPID) and resource_type <> 'DATABASE'";
                return SqlQueryUtil.getCountSql(conn, sql) > 0;
            }
            case db2:{
                // Only locks held by this application's agent in a mode other than S count.
                String sql = "SELECT * FROM SYSIBMADM.SNAPLOCK WHERE agent_id = (SELECT AGENT_ID FROM SYSIBMADM.APPLICATIONS WHERE APPL_ID = (VALUES APPLICATION_ID())) AND lock_mode <>'S'";
                return SqlQueryUtil.getCountSql(conn, sql) > 0;
            }

            default:
                return false;
        }
    }

    /**
     * 获取不同数据库的sid
     * @param conn 连接
     * @return sid
     */
    public static String getSid(Connection conn) {
        // Any failure, and any database type without a case, yields an empty string instead of an
        // exception.
        try {
            DBTypeEnum dbTypeEnum = DriverUtil.getDbType(conn);
            switch (dbTypeEnum) {
                case oracle:
                case dm:
                    // For Oracle and DM the result combines sid and serial#, such as "125,4321".
                    String sql = "SELECT (s.sid || ',' || s.serial#) as sid  FROM v$session s WHERE  s.sid = (SELECT SID FROM V$MYSTAT WHERE ROWNUM =1)";
                    return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
                case hhdb:
                case pgsql:
                    // HHDB calls hh_backend_pid and PostgreSQL calls pg_backend_pid, and the value
                    // is read from the pid column.
                    sql = "select " + (dbTypeEnum == DBTypeEnum.hhdb ? "hh" : "pg") + "_backend_pid() as pid";
                    return SqlQueryUtil.selectOneStrMap(conn, sql).get("pid");
                case mysql:
                    sql = "select CONNECTION_ID()";
                    return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
                case sqlserver:
                    sql = "SELECT @@SPID";
                    return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
                case db2:
                    sql = "SELECT AGENT_ID FROM SYSIBMADM.APPLICATIONS WHERE APPL_ID = (VALUES APPLICATION_ID())";
                    return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            }
        }catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * 获取当前默认的模式
     * @param conn
     * @return
     */
    public static String getCurrSchema(Connection conn) throws SQLException {
        // Unlike getSid, query errors propagate to the caller. A database type without a case
        // returns an empty string.
        DBTypeEnum dbtype = DriverUtil.getDbType(conn);
        String sql = "";
        String str = "";
        switch (dbtype) {
            case oracle:
            case dm:
                sql = "select SYS_CONTEXT('USERENV','CURRENT_SCHEMA') CURRENT_SCHEMA from dual";
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            case hhdb:
            case pgsql:
                // The whole search_path text is returned unless it mentions $user, so a value like
                // "app, public" comes back as one string.
                sql = "show search_path";
                // 查询当前模式
                str = SqlQueryUtil.selectOneColumn(conn, sql).get(0);
                // 如果是 $user 一般为 public,
                return str.contains("$user") ? "public" : str;
            case mysql:
                sql = "select database();";
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            case sqlserver:
                sql = "SELECT default_schema_name FROM sys.database_principals WHERE name = (select user)";
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            case db2:
                sql = "select current schema from sysibm.sysdummy1";
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            case oscar:
                // Oscar and Kingbase check for upper-case $USER and answer upper-case PUBLIC.
                // Oscar reads the setting column by name rather than by position.
                sql = "show search_path";
                // 查询当前模式
                Map<String, String> map = SqlQueryUtil.selectOneStrMapByStat(false, conn, sql);
                // 如果是 $user 一般为 public,
                return map.get("setting").contains("$USER") ? "PUBLIC" : map.get("setting");
            case kingbase:
                sql = "show search_path";
                // 查询当前模式
                str = SqlQueryUtil.selectOneColumn(conn, sql).get(0);
                // 如果是 $user 一般为 public,
                return str.contains("$USER") ? "PUBLIC" : str;
            case informix:
                // Informix answers with the current user name.
                sql = "select current_user from sysmaster:sysdual";
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            case oceanbase:
                // OceanBase runs the Oracle-style query in Oracle mode and the MySQL-style query
                // otherwise.
                if(DriverUtil.getOceanBaseMode(conn) == DBTypeEnum.oracle){
                    sql = "select SYS_CONTEXT('USERENV','CURRENT_SCHEMA') from dual";
                }else{
                    sql = "select database();";
                }
                return SqlQueryUtil.selectOneColumn(conn, sql).get(0);
            default:
                return "";
        }
    }

    /**
     * 获取可用的模式列表
     * @param conn
     * @return
     * @throws Exception
     */
    public static List<String> getSchemaNameList(Connection conn) throws Exception {

        // Each dialect returns schema names under a different map key. A database type without a
        // case gives an empty list.
        DBTypeEnum dbtype = DriverUtil.getDbType(conn);
        List<String> schemeNameList = new ArrayList<String>();
        HHdbPgsqlPrefixEnum prefix = HHdbPgsqlPrefixEnum.pg;
        switch (dbtype) {
            case oracle:
                OraUser ou = new OraUser(conn);
                List<Map<String, String>> list = ou.getAllUser();
                for (Map<String, String> map : list) {
                    schemeNameList.add(map.get("user_name"));

                }
                break;
            case dm:
                DmUser dm = new DmUser(conn);
                for (Map<String, String> map : dm.getAllSchema()) {
                    schemeNameList.add(map.get("name"));

                }
                break;
            case hhdb:
                // HHDB only swaps the prefix and falls through to the PostgreSQL branch, which
                // reads schemas through HHdbDatabase for both.
                prefix = HHdbPgsqlPrefixEnum.hh;
            case pgsql:
                HHdbDatabase db = new HHdbDatabase(conn, "", prefix);
                List<Map<String, String>> rs = db.getAllSchema();
                for (Map<String, String> m : rs) {
                    schemeNameList.add(m.get("name"));

                }
                break;
            case mysql:
                MysqlDatabase mdb = new MysqlDatabase(conn);
                List<Map<String, String>> l = mdb.getAllSchema();
                for (Map<String, String> map : l) {
                    schemeNameList.add(map.get("database_name"));
                }
                break;
            case db2:
                Db2Database db2 = new Db2Database(conn);
                List<Map<String, String>> db2l = db2.getAllSchema();
                for (Map<String, String> map : db2l) {
                    schemeNameList.add(map.get("schema_name"));
                }
                break;
            case oceanbase:
                String sql;
                if(DriverUtil.getOceanBaseMode(conn) == DBTypeEnum.oracle){
                    sql = "SELECT USERNAME as name FROM SYS.ALL_USERS ORDER BY USERID ASC";
                }else{
                    // In MySQL mode, the __public schema is left out.
                    sql = "select schema_name as name from information_schema.schemata where schema_name not in('__public')";
                }
                List<Map<String, String>> oceanbaseList = SqlQueryUtil.selectStrMapList(conn, sql);
                for (Map<String, String> map : oceanbaseList) {
                    schemeNameList.add(map.get("name"));
                }
            // OceanBase falls through into default, which only breaks.
            default:
                break;
        }
        // 将可用模式列表排序
        Collections.sort(schemeNameList);
        // The list is in natural String order, which is case-sensitive, so "HR" sorts before
        // "app".
        return schemeNameList;
    }

    /**
     * 判断是否便是当前选中的模式显示名称
     * @param dbtype
     * @return
     */
    public static boolean showSchemaBox(DBTypeEnum dbtype){
        // 但数据库中或者数据库能查询当前使用模式默认展示数据模式
        switch (dbtype){
            // Returns true for the seven types listed; any other DBTypeEnum falls out of the
            // switch and returns false.
            case oracle:
            case dm:
            case hhdb:
            case pgsql:
            case mysql:
            case db2:
            case oceanbase:
                return true;
        }
        return false;
    }

    /**
     * 是否是默认自动提交
     * @param dbtype
     * @return
     */
    public static boolean defultAutoCommit(DBTypeEnum dbtype) {
        // Eight types report auto-commit as their default; every other type returns false.
        switch (dbtype) {
            case hhdb:
            case pgsql:
            case mysql:
            case sqlserver:
            case db2:
            case oceanbase:
            case cirrodata:
            case maxcompute:
                return true;
        }
        return false;
    }


    public static void main(String[] args) throws Exception{
        // Manual check that connects with the DM test configuration from FrameTestUtil and prints
        // the current schema. The connection is left open.
        Connection conn = ConnUtil.getConn(FrameTestUtil.getJdbcBean(DBTypeEnum.dm));
        String currSchema = getCurrSchema(conn);
        System.out.println(currSchema);
    }

    private static PgStmtEnum getWithType(String sql) throws Exception {
        // The SQL is split into tokens by SqlFmtParser. The scan finds each GROUP token and then
        // inspects the first word or character token after it.
        List<AbsSqlCode> list = new SqlFmtParser(sql).allCodeList();
        for (int i = 0; i < list.size(); i++) {
            AbsSqlCode code = list.get(i);
            if (code.getType() != CodeType.GROUP) {
                continue;
            }
            // j starts at i, but the GROUP token itself is skipped, because only WORD and CHAR
            // tokens are examined.
            for (int j = i; j < list.size(); j++) {
                AbsSqlCode code2 = list.get(j);
                if (code2.getType() != CodeType.WORD && code2.getType() != CodeType.CHAR) {
                    continue;
                }
                String str = ((AbsValueCode) code2).getValue();
                // AS or a comma after a group means the CTE list continues, so i jumps to j and
                // the outer loop resumes past it. In WITH t(x) AS (...), the column-list group is
                // followed by AS, so the scan moves on to the body group. In WITH a AS (...), b AS
                // (...) DELETE ..., the comma leads on to b's group, and DELETE then gives UPDATE.
                if (str.toUpperCase().equals("AS") || str.equals(",")) {
                    i = j;
                    break;
                }
                else if (str.toUpperCase().equals("SELECT")){
                    // For WITH t AS (SELECT 1) SELECT * FROM t, the first token after t's body
                    // group is SELECT, so the statement is a query. Any other word gives UPDATE.
                    return PgStmtEnum.SELECT;
                }
                else {
                    return PgStmtEnum.UPDATE;
                }
            }
        }
        // RECURSIVE sss AS 1,sss as ( select 1  ) select * from  sss;
        return null;
    }
}
