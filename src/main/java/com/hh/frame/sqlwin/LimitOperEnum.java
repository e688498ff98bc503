/*
 * Names the operations a limit can refer to. The boolean splits them into schema-level and common
 * groups, and getSchemaPriviArr and getCommonPriviArr return these groups in declaration order.
 * getLimitOperStr turns a parser statement enum into an operation name by upper-casing its
 * constant name, folding a few statement types into CALL, SELECT, INSERT, CREATE or ALTER.
 * isLimitType reports whether that name matches a constant here.
 */
package com.hh.frame.sqlwin;

import com.hh.frame.parser.db_stmt.em.DbStmtEnum;
import com.hh.frame.parser.ora.em.OraStmtEnum;
import com.hh.frame.parser.sqlserver.em.SqlServerStmtType;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 限制操作的对象
 */
public enum LimitOperEnum {
	NO_LIMIT(false, "不限制"),
	SELECT(false),CREATE(true),ALTER(true),UPDATE(true),INSERT(true),DELETE(true),DROP(true),TRUNCATE(true),MERGE(true),COMMENT(true),CALL(true), BEGIN(false),GRANT(false),REVOKE(false), EXPORT(false, "数据导出"),SET(false);
	String desc;
	String value;
	boolean isSchemaPrivi;//是否是架构权限

	private LimitOperEnum(boolean isSchemaPrivi) {
		this.isSchemaPrivi = isSchemaPrivi;
	}

	private LimitOperEnum(boolean isSchemaPrivi, String desc) {
		this.desc = desc;
		this.isSchemaPrivi = isSchemaPrivi;
	}
	public String getDesc() {
		return desc;
	}

	public boolean isSchemaPrivi() {
		return isSchemaPrivi;
	}
	

	public String getValue() {
		return value;
	}
	
	public static List<LimitOperEnum> getSchemaPriviArr(){
		LimitOperEnum[] limits = LimitOperEnum.values();
		List<LimitOperEnum> list = new ArrayList<LimitOperEnum>();
		for(LimitOperEnum l : limits){
			if(l.isSchemaPrivi){
				list.add(l);
			}
		}
		return list;
	}

	public static List<LimitOperEnum> getCommonPriviArr(){
		LimitOperEnum[] limits = LimitOperEnum.values();
		List<LimitOperEnum> list = new ArrayList<LimitOperEnum>();
		for(LimitOperEnum l : limits){
			if(!l.isSchemaPrivi){
				list.add(l);
			}
		}
		return list;
	}
	
	public static String getLimitOperStr(Enum<?> stmtType) {
		// A null statement type yields "", which matches no constant, so isLimitType returns
		// false.
		String stmtTypeStr = "";
		if (stmtType != null) {
			// For example, OraStmtEnum.INSERT_ALL first becomes "INSERT_ALL", and the branch below
			// replaces it with "INSERT". A constant named UPDATE passes through as "UPDATE".
			stmtTypeStr = stmtType.name().toUpperCase();
			//将语句类型映射为限制操作类型
			if(stmtType ==OraStmtEnum.CALL_PROC||stmtType ==OraStmtEnum.CALL_EXP||stmtType ==SqlServerStmtType.EXEC){
				stmtTypeStr = "CALL";
			}else if(stmtType ==DbStmtEnum.show||stmtType ==DbStmtEnum.desc){
				stmtTypeStr = "SELECT";
			}else if(stmtType ==OraStmtEnum.INSERT_ALL){
				stmtTypeStr = "INSERT";
			}else if(stmtType ==DbStmtEnum.create_tab||stmtType ==DbStmtEnum.create_index){
				stmtTypeStr="CREATE";
			}else if(stmtType ==DbStmtEnum.alter_tab){
				stmtTypeStr="ALTER";
			}
		}
		return stmtTypeStr;
	}

	public static boolean isLimitType(Enum<?> stmtType) {
		String stmtTypeStr = getLimitOperStr(stmtType);
		LimitOperEnum[] limits = LimitOperEnum.values();
		for (LimitOperEnum limit : limits) {
			// Returns true on the first constant whose name matches, for example "SELECT". An
			// unmapped name such as "INSERT_ALL" would match nothing.
			if (limit.name().equalsIgnoreCase(stmtTypeStr)) {
				return true;
			}
		}
		return false;
	}
}
