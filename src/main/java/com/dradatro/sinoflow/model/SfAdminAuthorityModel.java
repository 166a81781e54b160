/*
 * Builds the query that checks whether a login may upload a project, by joining SF_USER to
 * SF_ADMIN_AUTHORITY on user id.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfProjectDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfAdminAuthorityModel</p>
 *
 * <p>Description: Program Data Model Object:SF_ADMIN_AUTHORITY</p>
 */
public class SfAdminAuthorityModel extends BaseSQLProducer {

    /**
     * 功能：SF_ADMIN_AUTHORITY SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfProjectDTO
     */
    public SfAdminAuthorityModel(SfUserBaseDTO userAccount, SfProjectDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：用户是否有权提交（上传）该工程
     */
    public SQLModel checkAuthorityModel(String loginName, String projName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Returns one USER_ID row for each matching grant, and an empty result means no right.
        // Both names must match exactly, because there is no pattern or empty-value escape.
        String sqlStr = "SELECT SAA.USER_ID FROM SF_ADMIN_AUTHORITY SAA, SF_USER SU WHERE SU.LOGIN_NAME = ?"
                + " AND SAA.USER_ID = SU.USER_ID AND SAA.PROJECT_NAME = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(loginName);
        sqlArgs.add(projName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
