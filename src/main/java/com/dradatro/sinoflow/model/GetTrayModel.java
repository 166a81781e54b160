/*
 * Builds three argument-free queries over SF_TRAYS that return class name and URL in SORT_NO
 * order, read at uncommitted isolation. The full list takes every row, and the top and bottom
 * lists split the rows at SORT_NO 100.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

public class GetTrayModel
    extends BaseSQLProducer {

    private SfUserBaseDTO sfUser = null;
    public GetTrayModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }

    public SQLModel getTrayClassNameModel() {
        SQLModel sqlModel = new SQLModel();

        String sqlStr =
            "SELECT CLASS_NAME, URL " +
            "FROM SF_TRAYS " +
            "ORDER BY SORT_NO AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        return sqlModel;
    }

    public SQLModel getTopTrayClassNameModel() {
        SQLModel sqlModel = new SQLModel();

        // A tray with SORT_NO 99 lands in this list and one with 100 in the bottom list; the
        // strict < here and the >= below keep the two lists from overlapping.
        String sqlStr =
            "SELECT CLASS_NAME, URL " +
            "FROM SF_TRAYS " +
            "WHERE SORT_NO < 100 " +
            "ORDER BY SORT_NO AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        return sqlModel;
    }

    public SQLModel getBottomTrayClassNameModel() {
        SQLModel sqlModel = new SQLModel();

        // A row with a NULL SORT_NO satisfies neither comparison, so it appears only in the full
        // list.
        String sqlStr =
            "SELECT CLASS_NAME, URL " +
            "FROM SF_TRAYS " +
            "WHERE SORT_NO >= 100 " +
            "ORDER BY SORT_NO AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        return sqlModel;
    }
}
