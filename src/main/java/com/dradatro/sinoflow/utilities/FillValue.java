/*
 * Passes details of the current activity to the form so it can fill linked fields. The application
 * definition row from SfApplicationModel.getMuxDataModel names, for each entry of linkFields, the
 * form field that receives one piece of activity data. getValue supplies that data by the entry's
 * position. outFieldValue writes the resulting array literal HTML-encoded into the hidden input
 * sf_fillApiData, and getFieldValue returns it raw. Project and procedure descriptions are read by
 * getDesc on a separate connection.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfApplicationDTO;
import com.dradatro.sinoflow.model.SfApplicationModel;
import com.dradatro.sinoflow.model.SfProcedureModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

public class FillValue {
    //link字段制作单条记录
    private static String[] linkFields = new String[] {
        "LINK_PROJECT_NAME_FIELD",
        "LINK_PROJECT_DESC_FIELD",
        "LINK_PROCEDURE_NAME_FIELD",
        "LINK_PROCEDURE_DESC_FIELD",
        "LINK_TASK_NAME_FIELD",
        "LINK_TASK_DESC_FIELD",
        "LINK_TAKS_DURATION_FIELD",
        "LINK_GROUP_FIELD",
        "LINK_ROLE_FILED",
        "LINK_USERS_FIELD",
        "LINK_FROM_PROJECT_FIELD",
        "LINK_FORM_PROCEDURE_FIELD",
        "LINK_FROM_USER_FIELD",
        "LINK_FORM_DATE_FIELD",
        "LINK_FORM_TASK_ID_FIELD",
        "LINK_HANDLE_GROUP_FIELD",
        "LINK_HANDLER_FIELD",
        "LINK_SIGN_STATUS_FIELD",
        "LINK_SIGN_DATE_FIELD",
        "LINK_TASK_DUE_FIELD",
        "LINK_REVIEW_GROUP_FIELD",
        "LINK_REVIEW_ROLE_FIELD",
        "LINK_REVIEW_USERS_FIELD",
        "LINK_REVIEW_STATUS_FIELD",
        "LINK_DELIVERY_PRIORITY_FIELD",
        "LINK_USER_MESSAGE_FIELD",
        "LINK_NEXT_CYCLE_PROP_FIELD"
      };
    private FillValue() {

    }
    /**
     * Only the first row of the application query is read. Each link column that names a form
     * field adds one {name, value} object, with the value from getValue at the same index. If only
     * LINK_TASK_NAME_FIELD holds "title", the result is "[{name:'title', value:'<task name>'}]".
     */
    public static boolean outFieldValue(PrintWriter resout, SfActInfoDTO act, Connection conn)
            throws SQLModelException, QueryException, IOException, ContainerException {
        SfApplicationDTO app = new SfApplicationDTO();
        app.setAppId(act.getSfactAppdefId());
       SQLModel sqlModel = new SfApplicationModel(null,app).getMuxDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            Row row = rs.getRow(0);
            String result = "";
            for (int i=0 ; i< linkFields.length ; i++){
                String fieldName = row.getStrValue(linkFields[i]);
                if(!fieldName.equals(""))
                {
                    if(result.equals(""))
                        result = "[{name:'";
                    else
                        result += ", {name:'";
                    // For indices 1 and 3, getValue opens its own connection and runs a query, so
                    // building the literal can cost two extra queries. escapeLiteral keeps quotes
                    // and backslashes in a value from ending the single-quoted string.
                    result += fieldName+"', value:'"+escapeLiteral(getValue(i,act))+"'}";
                }
            }
            if(!result.equals(""))
                result = result +"]";
            // As in AutoValue, the literal is HTML-encoded so its quotes survive inside the
            // double-quoted attribute.
            resout.write("<input type=\'hidden\' name=\'sf_fillApiData\' value = \"" + encodeAttribute(result) + "\" readonly=\'readonly\' /> \r\n");
            return true;
        }
        else{
            // With no application row, the input is still written with an empty value and false is
            // returned.
            resout.write("<input type=\'hidden\' name=\'sf_fillApiData\' value = '' readonly=\'readonly\' /> \r\n");
            return false;
        }
    }

    private static String encodeAttribute(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Backslashes are escaped before single quotes, so it's becomes it\'s and a\b becomes a\\b.
     * Doing the quotes first would double the backslashes just added for them. Null is returned as
     * null.
     */
    static String escapeLiteral(String text) {
        if (text == null)
            return null;
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * index is the position in linkFields, so these cases must follow that array's order; for
     * example, index 4 (LINK_TASK_NAME_FIELD) yields the task name. Numeric properties are
     * converted with String.valueOf.
     */
    private static String getValue(int index,SfActInfoDTO act) throws SQLModelException, QueryException, ContainerException {
        switch(index) {
            case 0:
                return act.getSfactProjName();
            case 1:
                return getDesc(act.getSfactProcId(),1);
            case 2:
                return act.getSfactProcName();
            case 3:
                return getDesc(act.getSfactProcId(),2);
            case 4:
                return act.getSfactTaskName();
            case 5:
                return act.getSfactTaskDesc();
            case 6:
                return String.valueOf(act.getSfactTaskDuration());
            case 7:
                return act.getSfactTaskGroup();
            case 8:
                return act.getSfactTaskRole();
            case 9:
                return act.getSfactTaskUsers();
            case 10:
                return act.getSfactFromProjName();
            case 11:
                return act.getSfactFromProcName();
            case 12:
                return act.getSfactFromTaskUser();
            case 13:
                return act.getSfactFromDate();
            case 14:
                return String.valueOf (act.getSfactFromTaskId());
            case 15:
                return act.getSfactHandlerGroup();
            case 16:
                return act.getSfactHandler();
            case 17:
                return String.valueOf(act.getSfactSignStatus());
            case 18:
                return act.getSfactSignDate();
            case 19:
                return act.getSfactSignDueDate();
            case 20:
                return act.getSfactTaskCommentGroup();
            case 21:
                return act.getSfactTaskCommentRole();
            case 22:
                return act.getSfactCommentUsers();
            case 23:
                // The review status becomes a flag: a comment quantity of 0 or less gives "0", and
                // anything above gives "1".
                if (act.getSfactCommentQty() <= 0)
                    return "0";
                else
                    return "1";
            case 24:
                return String.valueOf(act.getSfactDeliveryPriority());
            case 25:
                return act.getSfactUserMsg();
            // Index 26 gives an empty string, as does any index outside 0 to 26.
            case 26:
                return "";
            default:
                return "";
        }
    }

    //获取项目、工作流描述信息
    private static String getDesc(int procId , int type) throws SQLModelException, QueryException, ContainerException {
        // Takes its own connection from DBManager rather than the caller's, and closes it in
        // finally even when the query throws. Type 1 returns the project description and type 2
        // the procedure description; any other type, or no row, gives "".
        Connection conn = DBManager.getDBConnection();
        try {
            SQLModel sqlModel = new SfProcedureModel(null,null).getDescModel(procId);
            SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
            simpleQuery.executeQuery();
            if(simpleQuery.hasResult()) {
                RowSet rs = simpleQuery.getSearchResult();
                Row row = rs.getRow(0);
                if (type == 1)
                    return row.getStrValue("PROJECT_DESC");
                if (type == 2)
                    return row.getStrValue("PROCEDURE_DESC");
            }
        } finally {
            DBManager.closeDBConnection(conn);
        }
        return "";
    }

    /**
     * Builds the same literal as outFieldValue from the same query but returns it unencoded, or ""
     * when the application row is missing.
     */
    public static String getFieldValue(SfActInfoDTO act, Connection conn)
            throws SQLModelException, QueryException, IOException, ContainerException {
        SfApplicationDTO app = new SfApplicationDTO();
        app.setAppId(act.getSfactAppdefId());
        SQLModel sqlModel = new SfApplicationModel(null,app).getMuxDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            Row row = rs.getRow(0);
            String result = "";
            for (int i=0 ; i< linkFields.length ; i++){
                String fieldName = row.getStrValue(linkFields[i]);
                if(!fieldName.equals(""))
                {
                    if(result.equals(""))
                        result = "[{name:'";
                    else
                        result += ", {name:'";
                    result += fieldName+"', value:'"+escapeLiteral(getValue(i,act))+"'}";
                }
            }
            if(!result.equals(""))
                result = result +"]";
            return result;
        }
        else{
            return "";
        }
    }
}
