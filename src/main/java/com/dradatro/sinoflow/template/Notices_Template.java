/*
 * Implements IAPPNotices with fixed results: getNotices returns null, getCount returns 0 and
 * delNotice returns true, without using any argument or the connection.
 */
package com.dradatro.sinoflow.template;

import com.dradatro.base.data.RowSet;
import com.dradatro.sinoflow.flowinterface.IAPPNotices;

import java.sql.Connection;

public class Notices_Template implements IAPPNotices {
    public Notices_Template() {
        super();
    }

    public RowSet getNotices(int userId,String URL,String keyword,String subject, String createby,Connection conn){
        return null;
    }

    public int getCount(int userId, Connection conn) {
        return 0;
    }

    public boolean delNotice(int id, Connection conn){
        return true;
    }
}
