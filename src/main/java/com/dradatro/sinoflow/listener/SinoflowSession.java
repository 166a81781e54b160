package com.dradatro.sinoflow.listener;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.PoolException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.util;

import java.io.File;
import java.sql.Connection;
import java.util.List;

import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;

/**
 * Only removals do anything. Invalidating a session also removes its attributes, so this cleanup
 * runs on logout or timeout too.
 */
public class SinoflowSession
    implements HttpSessionAttributeListener {

    /**
     * This notification is issued after an attribute has been added to the session. Default behavior
     * is empty.
     *
     * @param event SessionBindingEvent
     */
    public void attributeAdded(HttpSessionBindingEvent event) {}

    /**
     * This notification is issued after an attribute of the session has been replaced. Default
     * behavior is empty.
     *
     * @param event SessionBindingEvent
     */
    public void attributeReplaced(HttpSessionBindingEvent event) {}

    /**
     * This notification is issued after an attribute has been removed from the session.
     * Deletes the temporary procedure file or clears the locks of the listed activities.
     *
     * @param event SessionBindingEvent
     */
    public void attributeRemoved(HttpSessionBindingEvent event) {
        String eventName = event.getName();
        if (!StrUtil.isEmpty(eventName)) {
            if (eventName.equals("PROCEDURE_TEMP_FILE")) {
                // The value is cast to String, so anything else stored under this name throws
                // ClassCastException here.
                String oldFile = (String) event.getValue();
                if (oldFile != null && !oldFile.equals("")) {
                    File original = new File(oldFile);
                    // The result of delete() is ignored. A file that is missing or cannot be
                    // deleted is left without any notice.
                    original.delete();
                }
            }
            if (eventName.equals("SF_ACTIDS_INFO")) {
                // One DTO is reused for every id. Only the act id changes between updates.
                SfActInfoDTO act = new SfActInfoDTO();
                String actIDs = (String) event.getValue();
                if (actIDs == null || actIDs.equals(""))
                    return;

                // Ids are separated by ';'. For example, "A1;B2" clears the locks of two
                // activities.
                List actList = util.explodeToList(actIDs, ";");
                Connection conn = null;
                try {
                    // All updates share one connection. The catches sit outside the loop, so the
                    // first failure ends it and the remaining activities keep their locks.
                    conn = DBManager.getDBConnection();
                    for (int i = 0; i < actList.size(); i++) {
                        act.setSfactActId((String) actList.get(i));
                        SQLModel sqlModel = new SfActInfoModel(null, act).getClearLockModel();
                        DBOperator.updateRecord(sqlModel, conn);
                    }
                }
                catch (PoolException ex) {
                    Logger.logError(ex);
                }
                catch (SQLModelException ex) {
                    Logger.logError(ex);
                }
                catch (DataHandleException ex) {
                    Logger.logError(ex);
                }
                finally {
                    // Closed whether the updates succeeded or not.
                    if (conn != null) {
                        DBManager.closeDBConnection(conn);
                    }
                }
            }
        }
    }

}
