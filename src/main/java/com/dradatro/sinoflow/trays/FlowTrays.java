package com.dradatro.sinoflow.trays;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.sinoflow.flowinterface.IAPPTrays;
import com.dradatro.sinoflow.model.InTrayModel;
import com.dradatro.sinoflow.model.OutTrayModel;
import com.dradatro.sinoflow.model.PendingTrayModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;

/**
 * The engine's own trays: the acts waiting for a login, those it has signed and not finished, and
 * those it sent that nobody has signed yet. keyword, subject and createby narrow the rows to those
 * whose application columns 1 and 2 and sender's name hold them; an empty filter takes all. URL is
 * not used.
 */
public class FlowTrays implements IAPPTrays {

    public FlowTrays() {
    }

    public RowSet getInTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn) {
        RowSet retSet = null;
        try {
            SQLModel sqlModel = new InTrayModel(null, null).getInTrayListModel(loginName, 0);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            retSet = narrow(simpleQuery.getSearchResult(), keyword, subject, createby, null);
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retSet;
    }

    public RowSet getPendingTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn) {
        RowSet retSet = null;
        try {
            SQLModel sqlModel = new PendingTrayModel(null, null).getPendingTrayListModel(loginName, keyword, subject, createby);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            if (simpleQuery.hasResult()) {
                retSet = simpleQuery.getSearchResult();
            }
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        }
        return retSet;
    }

    /**
     * The login is the sender of every row here, so createby is matched against its own name.
     */
    public RowSet getOutTray(String loginName, String URL, String keyword, String subject, String createby, Connection conn) {
        RowSet retSet = null;
        try {
            SfUserBaseDTO user = util.getUserbaseDTO(loginName, conn);
            if (user == null) {
                return null;
            }
            SQLModel sqlModel = new OutTrayModel(user, null).getPageQueryModel(0);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
            simpleQuery.executeQuery();
            retSet = narrow(simpleQuery.getSearchResult(), keyword, subject, createby, user.getUsername());
        } catch (QueryException ex) {
            Logger.logError(ex);
        } catch (SQLModelException ex) {
            Logger.logError(ex);
        } catch (ContainerException ex) {
            Logger.logError(ex);
        }
        return retSet;
    }

    /**
     * The rows that pass the filters, or null when none does. sender is the sender's name of
     * every row, or null to take each row's SFACT_FROM_TASK_USER.
     */
    private static RowSet narrow(RowSet rs, String keyword, String subject, String createby, String sender) throws ContainerException {
        RowSet retSet = new RowSet();
        for (int i = 0; i < rs.getSize(); i++) {
            Row row = rs.getRow(i);
            String from = sender != null ? sender : row.getStrValue("SFACT_FROM_TASK_USER");
            if (holds(row.getStrValue("SFACT_APPL_COLUMN_1"), keyword) && holds(row.getStrValue("SFACT_APPL_COLUMN_2"), subject)
                    && holds(from, createby)) {
                retSet.addRow(row);
            }
        }
        return retSet.isEmpty() ? null : retSet;
    }

    private static boolean holds(String value, String filter) {
        return filter == null || filter.equals("") || value.indexOf(filter) >= 0;
    }
}
