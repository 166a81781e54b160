/*
 * Builds one argument-free query that lists each notice's class name, URL and id from SF_NOTICES
 * in SORT_NO order. It reads at uncommitted isolation, so it may return rows from unfinished
 * transactions.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

public class GetNoticesModel
    extends BaseSQLProducer {

    private SfUserBaseDTO sfUser = null;
    public GetNoticesModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        sfUser = userAccount;
    }

    public SQLModel getNoticesClassNameModel() {
        SQLModel sqlModel = new SQLModel();

        String sqlStr =
            "SELECT CLASS_NAME, URL, NOTICE_ID " +
            "FROM SF_NOTICES " +
            "ORDER BY SORT_NO AT ISOLATION READ UNCOMMITTED";

        sqlModel.setSqlStr(sqlStr);

        return sqlModel;
    }
}
