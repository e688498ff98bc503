/*
 * Holds the result of a statement walk: a set of function names, WITH names mapped to their own
 * result beans, and, per nesting level, an ordered map from object name to the column uses seen
 * for it. A level counter moved by addLevel and subLevel picks the level map that addObj and
 * addTabCol write into, so the two calls must stay paired. getObjSubObjMap flattens all levels
 * into one map. Names are upper-cased and passed through TravelUtil.checkRmQuote before storage.
 */
package com.hh.frame.sqlwin.check;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class TravelResBean {
    private Set<String> funSet;
    private LinkedHashMap<String, TravelResBean> withAsAliasSet;
    /**
     * Level number to (object name to column list); a null list means the object has no columns
     * yet, and levels keep the order in which they were first used.
     */
    private LinkedHashMap<Integer, LinkedHashMap<String, List<ColInfo>>> levelObjSubObjMap;
    /**
     * Current level, starting at 0; nothing checks that it stays non-negative.
     */
    private Integer travelLevel;

    public TravelResBean() {
        this.funSet = new HashSet<String>();
        this.withAsAliasSet = new LinkedHashMap<String, TravelResBean>();
        this.levelObjSubObjMap = new LinkedHashMap<Integer, LinkedHashMap<String, List<ColInfo>>>();
        this.travelLevel = 0;//0为基础层
    }

    public void addLevel() {
        this.travelLevel++;
    }

    public void subLevel() {
        this.travelLevel--;
    }

    public LinkedHashMap<String, TravelResBean> getWithAsAliasSet() {
        return withAsAliasSet;
    }

    public void setWithAsAliasSet(LinkedHashMap<String, TravelResBean> withAsAliasSet) {
        this.withAsAliasSet = withAsAliasSet;
    }

    public void putWithAsAliasSet(String alias, TravelResBean travel) {
        this.withAsAliasSet.put(alias.toUpperCase(), travel);
    }

    /**
     * A blank name still reaches the set, where checkRmQuote turns it into null.
     */
    public void addFun(String funName) {
        if (StringUtils.isNotBlank(funName)) {
            funName = funName.toUpperCase();
        }
        this.funSet.add(TravelUtil.checkRmQuote(funName));
    }

    /**
     * A blank name is stored as a null key; the level map is created on first use and then stored
     * back under the current level.
     */
    public void addObj(String objName) {
        if (StringUtils.isNotBlank(objName)) {
            objName = objName.toUpperCase();
        }

        LinkedHashMap<String, List<ColInfo>> objSubObjMap = this.levelObjSubObjMap.get(this.travelLevel);

        if (objSubObjMap == null) {
            objSubObjMap = new LinkedHashMap<String, List<ColInfo>>();
        }

        addObj(objSubObjMap, TravelUtil.checkRmQuote(objName));

        this.levelObjSubObjMap.put(this.travelLevel, objSubObjMap);
    }

    private void addObj(LinkedHashMap<String, List<ColInfo>> objSubObjMap, String objName) {
        if (StringUtils.isNotBlank(objName)) {
            objName = objName.toUpperCase();
        }
        // An object that is already known keeps its column list; only a new name gets a null
        // placeholder.
        if (!objSubObjMap.keySet().contains(TravelUtil.checkRmQuote(objName))) {
            objSubObjMap.put(objName, null);
        }
    }

    /**
     * With a blank table name, the column is attached to every named object at this level. For
     * example, with EMP and DEPT recorded, an unqualified SAL is added under both.
     */
    private void addTabCol(LinkedHashMap<String, List<ColInfo>> objSubObjMap, String tabName, String colName, ColInExpEnum in, boolean isVarExp, boolean isHasAlias) {
        if (StringUtils.isNotBlank(tabName)) {
            tabName = tabName.toUpperCase();
        }
        if (StringUtils.isBlank(tabName)) {
            objSubObjMap.keySet().stream().filter(StringUtils::isNotBlank)
                    .forEach(x -> addTabCol(x, colName, in, isVarExp, isHasAlias));
            return;
        }

        // A fresh list is used when the table is unknown or has a null placeholder, so a column
        // for an unrecorded table adds that table as a new object.
        List<ColInfo> sub = new ArrayList<ColInfo>();
        if (objSubObjMap.containsKey(tabName) && objSubObjMap.get(tabName) != null) {
            sub = objSubObjMap.get(tabName);
        }

        // A column counts as a duplicate only if the name matches ignoring case and the kind and
        // both flags are equal, so SAL used in WHERE and SAL in the select list are stored as two
        // entries.
        boolean isContains = false;
        if (sub.size() > 0) {
            for (ColInfo c : sub) {
                if (c.getColName().equalsIgnoreCase(colName)
                        && in == c.getIn()
                        && isVarExp == c.isVarExp()
                        && isHasAlias == c.isHasAlias()) {
                    isContains = true;
                    break;
                }
            }
        }
        if (!isContains) {
            ColInfo c = new ColInfo();
            c.setColName(colName);
            c.setIn(in);
            c.setVarExp(isVarExp);
            c.setHasAlias(isHasAlias);
            sub.add(c);
        }

        objSubObjMap.put(tabName, sub);
    }

    public void addTabCol(String tabName, String colName, ColInExpEnum in, boolean isVarExp, boolean isHasAlias) {
        if (StringUtils.isNotBlank(tabName)) {
            tabName = tabName.toUpperCase();
        }

        LinkedHashMap<String, List<ColInfo>> objSubObjMap = this.levelObjSubObjMap.get(this.travelLevel);

        if (objSubObjMap == null) {
            objSubObjMap = new LinkedHashMap<String, List<ColInfo>>();
        }

        addTabCol(objSubObjMap, TravelUtil.checkRmQuote(tabName), TravelUtil.checkRmQuote(colName), in, isVarExp, isHasAlias);

        this.levelObjSubObjMap.put(this.travelLevel, objSubObjMap);
    }

    public Set<String> getFunSet() {
        return funSet;
    }

    public LinkedHashMap<String, List<ColInfo>> getObjSubObjMap() {
        LinkedHashMap<String, List<ColInfo>> objSubObjMap = new LinkedHashMap<String, List<ColInfo>>();
        for (Map.Entry<Integer, LinkedHashMap<String, List<ColInfo>>> entry : this.levelObjSubObjMap.entrySet()) {
            // For example, EMP recorded with SAL at level 0 and again without columns at level 1
            // yields EMP mapped to null.
            objSubObjMap.putAll(entry.getValue());//靠后的高层会覆盖已有的
        }

        return objSubObjMap;
    }

    /**
     * One recorded column use: its name, the clause it was found in, and two flags; being an inner
     * class, each instance belongs to a bean.
     */
    public class ColInfo {
        private ColInExpEnum in;
        private String colName;
        private boolean isVarExp; //是否是正常的变量表达式
        private boolean isHasAlias;//是否有别名

        public ColInfo() {
            this.isVarExp = false;
            this.isHasAlias = false;
        }

        public ColInExpEnum getIn() {
            return in;
        }

        public void setIn(ColInExpEnum in) {
            this.in = in;
        }

        public String getColName() {
            return colName;
        }

        public void setColName(String colName) {
            this.colName = colName;
        }

        public boolean isVarExp() {
            return isVarExp;
        }

        public void setVarExp(boolean isVarExp) {
            this.isVarExp = isVarExp;
        }

        public boolean isHasAlias() {
            return isHasAlias;
        }

        public void setHasAlias(boolean isHasAlias) {
            this.isHasAlias = isHasAlias;
        }

        @Override
        public String toString() {
            return colName + "  " + in + "  " + isVarExp + "  " + isHasAlias;
        }
    }

    public static enum ColInExpEnum {
        WHERE, SEL_ITEM, OTHER;
    }
}
