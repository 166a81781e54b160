/*
 * Writes the per-task JavaScript hook functions that flow pages call, or returns their bodies as a
 * list. Both outApi and getApiFunctions query the task's API row through SfApiModel, take the last
 * row of the result and read one column for each entry of apiFunctions. When no row exists, every
 * function gets an empty body. outFunction emits each function with Error_Msg and Launch_Continue
 * reset before the stored script text.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.model.SfApiModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class Api {
    /**
     * Each pair maps a result column (first) to the JavaScript function name it fills (second).
     * This order fixes both the order of the emitted functions and the positions in the list from
     * getApiFunctions.
     */
    private static String[][] apiFunctions = {
            {"SFQUERYOPEN","SFQueryOpen"},
            {"SFPOSTOPEN","SFPostOpen"},
            {"SFQUERYSIGN", "SFQuerySign"},
            {"SFPOSTSIGN","SFPostSign"},
            {"SFQUERYCOMPLETE","SFQueryComplete"},
            {"SFGROUPREVIEW","SFGroupReview"},
            {"SFQUERYCYCLEREVIEW","SFQueryCycleReview"},
            {"SFQUERYCONDITIONALFLOW","SFQueryConditionalFlow"},
            {"SFQUERYGROUP","SFQueryGroup"},
            {"SFPARALLELFLOW","SFParallelFlow"},
            {"SFQUERYASSISTFLOW","SFQueryAssistFlow"},
            {"SFQUERYDISTRIBUTE","SFQueryDistribute"},
            {"SFQUERYGOBACK","SFQueryGoBack"},
            {"SFQUERYSAVE","SFQuerySave"},
            {"SFPOSTSAVE","SFPostSave"}
    };
    private Api() {
    }

    public static boolean outApi(PrintWriter resout, SfActInfoDTO act, Connection conn) throws QueryException, ContainerException, IOException {
        // Resolves the activity's task id and uses the task-id overload.
        return outApi(resout, act.getSfactTaskId(),conn);
    }

    /**
     * Returns true when the task has an API row and its scripts were written. Otherwise it writes
     * empty functions for every name and returns false, so the page gets each function defined
     * either way.
     */
    public static boolean outApi(PrintWriter resout, int taskId, Connection conn) throws QueryException, ContainerException, IOException {
        SQLModel sqlModel = new SfApiModel(null,null).getTaskApiModel(taskId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            resout.write("<script language=javascript>\r\n");
            // When the query yields several rows, only the last one is used.
            Row row = rs.getRow(rs.getSize()-1);
            for(int i = 0; i <apiFunctions.length;i ++){
                String contents = row.getStrValue(apiFunctions[i][0]);
                outFunction(resout,apiFunctions[i][1],contents);
            }
            resout.write("</script>\r\n");
            return true;
        }
        else{
            outEmptyFunctions(resout);
            return false;
        }
    }

    public static boolean outFunction(PrintWriter resout,String funName, String src)
            throws IOException {
        resout.write("function " + funName + " () {\r\n");
        resout.write("Error_Msg = \"\";\r\n");
        resout.write("Launch_Continue = true;\r\n");
        // src is written unchanged as the function body; an empty string yields a function that
        // only resets the two globals.
        resout.write(src + "\r\n");
        resout.write("}\r\n");
        return true;
    }

    public static boolean outEmptyFunctions(PrintWriter resout) throws IOException{
        resout.write("<script language=javascript>\r\n");
        for(int i = 0; i <apiFunctions.length;i ++){
            outFunction(resout,apiFunctions[i][1],"");
        }
        resout.write("</script>\r\n");
        return true;
    }

    /**
     * List positions line up with the rows of apiFunctions, so index 0 holds the SFQUERYOPEN
     * script. With no row, the list still holds one empty string per function.
     */
    public static List getApiFunctions(int taskId, Connection conn) throws QueryException, ContainerException, IOException {
        SQLModel sqlModel = new SfApiModel(null,null).getTaskApiModel(taskId);
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel,conn);
        simpleQuery.executeQuery();
        List resultList = new ArrayList();
        String contents = "";
        if(simpleQuery.hasResult()) {
            RowSet rs = simpleQuery.getSearchResult();
            Row row = rs.getRow(rs.getSize()-1);
            for(int i = 0; i <apiFunctions.length;i ++){
                contents = row.getStrValue(apiFunctions[i][0]);
                resultList.add(contents);
            }
        }
        else {
            for(int i = 0; i <apiFunctions.length;i ++){
                resultList.add(contents);
            }
        }
        return resultList;
    }

}
