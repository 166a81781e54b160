// Stand-in for the framework class com.dradatro.base.db.sql.model.SQLModel, which no registry serves.
package com.dradatro.base.db.sql.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL text and the values of its ? placeholders, in order. Without setArgs there are no
 * values.
 */
public class SQLModel {

    private String sqlStr = "";
    private List<?> args = new ArrayList<Object>();

    public SQLModel() {
    }

    public String getSqlStr() {
        return sqlStr;
    }

    public void setSqlStr(String sqlStr) {
        this.sqlStr = sqlStr;
    }

    public List<?> getArgs() {
        return args;
    }

    public void setArgs(List<?> args) {
        this.args = args;
    }
}
