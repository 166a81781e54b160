/*
 * Gathers notices from pluggable sources listed by GetNoticesModel's class-name query, whose rows
 * give a NOTICE_ID, a class name and a URL. Each class is loaded by reflection as an IAPPNotices.
 * getNoticesTray collects each source's rows, getNoticesCount sums their counts, and delNotice
 * routes a deletion to the source with a matching NOTICE_ID. A failure loading or calling one
 * source is logged and the loop moves on, while query errors are logged and the default result is
 * returned. The caller's connection is passed through and not closed here.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.flowinterface.IAPPNotices;
import com.dradatro.sinoflow.model.GetNoticesModel;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class NoticesUtil {

    public List getNoticesTray(int userId,String keyword, String subject, String createby, Connection conn) {
 
        List retList = new ArrayList();
        try {
            
            int i;
            SQLModel sqlModel = new GetNoticesModel(null, null).getNoticesClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();

            // Returns null when no source is configured, but the empty list when the query fails,
            // so callers must handle both.
            if (!simpleQuery.hasResult())
                return null;

            RowSet rs = simpleQuery.getSearchResult();
            for (i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                String URL = row.getStrValue("URL");
                String noticeId = row.getStrValue("NOTICE_ID");

                NoticesClass notices=new NoticesClass();
                notices.id=noticeId;
                try {
                    // The class must implement IAPPNotices and have a public no-argument
                    // constructor; otherwise the exception is logged and that source is skipped.
                    IAPPNotices app = (IAPPNotices) Class.forName(className).newInstance();
                    RowSet tempSet=app.getNotices(userId, URL, keyword, subject, createby, conn);
                    // Sources that return null are left out, so the list can be shorter than the
                    // number of configured sources.
                    if(tempSet!=null){
                        notices.rowset=tempSet;
                        retList.add(notices);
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

    public int getNoticesCount(int userId, Connection conn) {

        int count = 0;

        try {
            int i;
            SQLModel sqlModel = new GetNoticesModel(null, null).getNoticesClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();

            if (!simpleQuery.hasResult())
                return 0;

            RowSet rs = simpleQuery.getSearchResult();
            for (i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String className = row.getStrValue("CLASS_NAME");
                row.getStrValue("URL");

                try {
                    IAPPNotices app = (IAPPNotices) Class.forName(className).newInstance();
                    // Three sources returning 2, 0 and 5 give 7; a source that throws adds
                    // nothing.
                    count += app.getCount(userId, conn);
                } catch (Exception ex) {
                    Logger.logError(ex);
                }
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return count;
    }

    public boolean delNotice(String classId, int noticeId, Connection conn) {
        boolean ret = false;
        try {
            int i;
            SQLModel sqlModel = new GetNoticesModel(null, null).getNoticesClassNameModel();
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();

            // With no sources configured, the deletion reports true.
            if (!simpleQuery.hasResult())
                return true;

            RowSet rs = simpleQuery.getSearchResult();
            for (i = 0; i < rs.getSize(); i++) {
                Row row = rs.getRow(i);
                String id = row.getStrValue("NOTICE_ID");
                String className = row.getStrValue("CLASS_NAME");

                // classId is compared with NOTICE_ID as a string; the first matching source's
                // result is returned at once. If that source throws, later rows with the same id
                // are tried, and with no match the result is false.
                if (id.equals(classId)) {
                    try {
                        IAPPNotices app = (IAPPNotices) Class.forName(className).newInstance();
                        ret = app.delNotice(noticeId, conn);
                        return ret;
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
        return ret;
    }

}
