/*
 * Gathers a user's tray listings from pluggable tray classes. A query returns rows naming a class
 * and a URL. Each class is loaded by reflection as an IAPPTrays and asked for its in, pending or
 * out tray. Every non-null RowSet it returns is added to the result list in row order. The Top
 * methods take rows from getTopTrayClassNameModel and the Bottom methods from
 * getBottomTrayClassNameModel; the six methods differ only in that query and in the tray method
 * called. When the class query returns no rows, five methods return null and getOutTrayBottom
 * returns an empty list.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.flowinterface.IAPPTrays;
import com.dradatro.sinoflow.model.GetTrayModel;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class TrayUtil {
    /**
     * keyword, subject and createby pass unchanged to every tray class together with that row's
     * URL. The one connection serves both the class query and each tray call.
     */
    public List getInTrayTop(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            // GetTrayModel is built with no user and no DTO; only the SQL model it returns is
            // used.
            SQLModel sqlModel = new GetTrayModel(null, null).getTopTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                // No configured classes yields null, not an empty list, so callers have to check
                // for null.
                return null;
            }
            RowSet rs = simpleQuery.getSearchResult();
            for (int i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                String URL = row.getStrValue("URL");
                try {
                    // Class.forName followed by newInstance needs a public no-argument
                    // constructor, and a new instance is made on every call. A missing class, a
                    // failed cast or an exception thrown inside the tray call is caught below,
                    // logged, and skips only this row.
                    IAPPTrays app = (IAPPTrays) Class.forName(className).newInstance();
                    RowSet tempSet = app.getInTray(loginName, URL, keyword, subject, createby, conn);
                    // Null results leave no entry, so positions in the list need not match row
                    // positions.
                    if (tempSet != null) {
                        retList.add(tempSet);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }

    /**
     * Same flow as getInTrayTop, asking each class for its pending tray.
     */
    public List getPendingTrayTop(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            SQLModel sqlModel = new GetTrayModel(null, null).getTopTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return null;
            }
            RowSet rs = simpleQuery.getSearchResult();
            for (int i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                String URL = row.getStrValue("URL");
                try {
                    IAPPTrays app = (IAPPTrays) Class.forName(className).newInstance();
                    RowSet tempSet = app.getPendingTray(loginName, URL, keyword, subject, createby, conn);
                    if (tempSet != null) {
                        retList.add(tempSet);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }

    /**
     * Same flow as getInTrayTop, asking each class for its out tray.
     */
    public List getOutTrayTop(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            SQLModel sqlModel = new GetTrayModel(null, null).getTopTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return null;
            }
            RowSet rs = simpleQuery.getSearchResult();
            for (int i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                String URL = row.getStrValue("URL");
                try {
                    IAPPTrays app = (IAPPTrays) Class.forName(className).newInstance();
                    RowSet tempSet = app.getOutTray(loginName, URL, keyword, subject, createby, conn);
                    if (tempSet != null) {
                        retList.add(tempSet);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }

    /**
     * Same flow as getInTrayTop, but the classes come from the bottom tray query.
     */
    public List getInTrayBottom(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            SQLModel sqlModel = new GetTrayModel(null, null).getBottomTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (!simpleQuery.hasResult()) {
                return null;
            }
            RowSet rs = simpleQuery.getSearchResult();
            for (int i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                String URL = row.getStrValue("URL");
                try {
                    IAPPTrays app = (IAPPTrays) Class.forName(className).newInstance();
                    RowSet tempSet = app.getInTray(loginName, URL, keyword, subject, createby, conn);
                    if (tempSet != null) {
                        retList.add(tempSet);
                    }
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }

    /**
     * Reads bottom tray classes and asks each for its pending tray; the else branch below gives
     * the same null-on-no-rows result as the Top methods.
     */
    public List getPendingTrayBottom(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            SQLModel sqlModel = new GetTrayModel(null, null).
                    getBottomTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                for (int i = 0; i < rs.getSize(); i++) {
                    Row row = rs.getRow(i);
                    String className = row.getStrValue("CLASS_NAME");
                    String URL = row.getStrValue("URL");
                    try {
                        IAPPTrays app = (IAPPTrays) Class.forName(className).
                                newInstance();
                        RowSet tempSet = app.getPendingTray(loginName, URL, keyword,
                                subject, createby, conn);
                        if (tempSet != null) {
                            retList.add(tempSet);
                        }
                    } catch (Exception ex) {
                        Logger.logError(ex);
                    }
                }
            } else {
                // Replacing the list with null makes an empty class query return null here.
                retList = null;
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }

    /**
     * Unlike the other five methods, an empty class query here returns the empty list instead of
     * null.
     */
    public List getOutTrayBottom(String loginName, String keyword, String subject, String createby, Connection conn) {
        List retList = new ArrayList();
        try {
            SQLModel sqlModel = new GetTrayModel(null, null).getBottomTrayClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                for (int i = 0; i < rs.getSize(); i++) {
                    Row row = rs.getRow(i);
                    String className = row.getStrValue("CLASS_NAME");
                    String URL = row.getStrValue("URL");
                    try {
                        IAPPTrays app = (IAPPTrays) Class.forName(className).newInstance();
                        // Each class's out tray is requested with that row's URL; a failure in one
                        // class is logged and the loop moves on.
                        RowSet tempSet = app.getOutTray(loginName, URL, keyword, subject, createby, conn);
                        if (tempSet != null) {
                            retList.add(tempSet);
                        }
                    } catch (Exception ex) {
                        Logger.logError(ex);
                    }
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retList;
    }
}
