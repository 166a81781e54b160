/*
 * Publishes a task's automatic field assignments to the page. The rows from SfAutoValueModel for
 * the task become an array literal of objects with name, value, aon and atype. Rows whose
 * FIELD_NAME is empty are skipped, and each value is escaped with FillValue.escapeLiteral.
 * outFieldValue writes that text HTML-encoded into a hidden input named sf_autoValue, while
 * getFieldValue returns the raw text.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.sinoflow.model.SfAutoValueModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

public class AutoValue {
    private AutoValue() {

    }

    public static boolean outFieldValue(PrintWriter resout, int taskId , Connection conn)
            throws SQLModelException, QueryException, IOException, ContainerException {
        SQLModel sqlModel = new SfAutoValueModel(null,null).getAutoValueModel(taskId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            String result = "";
            // Rows with field names f1 and f2 give
            // "[{name:'f1',value:'...',aon:'...',atype:'...'}, {name:'f2',...}]". The first object
            // opens the bracket and later ones are prefixed with ", ".
            for (int i=0 ; i< rs.getSize() ; i++){
                Row row = rs.getRow(i);
                String assignOn = row.getStrValue("ASSIGN_ON");
                String assignType = row.getStrValue("ASSIGN_TYPE");
                String assignValue = row.getStrValue("ASSIGN_VALUE");
                String fieldName = row.getStrValue("FIELD_NAME");
                if(!fieldName.equals("")) {
                    if(result.equals(""))
                        result = "[{name:'";
                    else
                        result += ", {name:'";
                    result += FillValue.escapeLiteral(fieldName) + "',value:'" + FillValue.escapeLiteral(assignValue) + "',aon:'" + FillValue.escapeLiteral(assignOn) + "',atype:'" + FillValue.escapeLiteral(assignType) + "'}";
                }
            }
            // If every row had an empty field name, the result stays "" rather than "[]" and the
            // hidden input carries an empty value.
            if(!result.equals(""))
                result += "]";
            // The literal holds single quotes and escaped backslashes, so it is HTML-encoded
            // before going into the double-quoted value attribute; the browser decodes it back to
            // the literal.
            resout.write("<input type=\'hidden\' name=\'sf_autoValue\' value = \"" + encodeAttribute(result) + "\" readonly=\'readonly\' /> \r\n");
            return true;
        }
        else {
            // With no rows the input is still written, with an empty value, so the page can find
            // sf_autoValue either way; false only reports that nothing is configured.
            resout.write("<input type=\'hidden\' name=\'sf_autoValue\' value = '' readonly=\'readonly\' /> \r\n");
            return false;
        }
    }

    /**
     * Replaces the five characters special in HTML attributes with entities, so "a'b" becomes
     * "a&#39;b"; all other characters are copied unchanged.
     */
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
     * Builds the same literal as outFieldValue but returns it unencoded, or "" when the task has
     * no rows.
     */
    public static String getFieldValue(int taskId , Connection conn)
            throws SQLModelException, QueryException, IOException, ContainerException {
        SQLModel sqlModel = new SfAutoValueModel(null,null).getAutoValueModel(taskId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            String result = "";
            for (int i=0 ; i< rs.getSize() ; i++){
                Row row = rs.getRow(i);
                String assignOn = row.getStrValue("ASSIGN_ON");
                String assignType = row.getStrValue("ASSIGN_TYPE");
                String assignValue = row.getStrValue("ASSIGN_VALUE");
                String fieldName = row.getStrValue("FIELD_NAME");
                if(!fieldName.equals("")) {
                    if(result.equals(""))
                        result = "[{name:'";
                    else
                        result += ", {name:'";
                    result += FillValue.escapeLiteral(fieldName) + "',value:'" + FillValue.escapeLiteral(assignValue) + "',aon:'" + FillValue.escapeLiteral(assignOn) + "',atype:'" + FillValue.escapeLiteral(assignType) + "'}";
                }
            }
            if(!result.equals(""))
                result += "]";
            return result;
        }
        else {
            return "";
        }
    }
}
