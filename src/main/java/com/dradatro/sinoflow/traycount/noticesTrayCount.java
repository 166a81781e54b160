/*
 * Supplies a user's notices tray count by delegating to NoticesUtil.getNoticesCount on the given
 * connection; any exception is logged and the count falls back to 0.
 */
package com.dradatro.sinoflow.traycount;

import com.dradatro.base.log.Logger;
import com.dradatro.base.resInterface.GetCount;
import com.dradatro.sinoflow.utilities.NoticesUtil;

import java.sql.Connection;

public class noticesTrayCount implements GetCount {
    public noticesTrayCount() {
    }

    public int GetCount(int userId, Connection conn){
        int count = 0;
        try{
            NoticesUtil nu = new NoticesUtil();
            return nu.getNoticesCount(userId,conn);
        }
        catch(Exception e){
            Logger.logError(e);
        }
        return count;
    }
}
