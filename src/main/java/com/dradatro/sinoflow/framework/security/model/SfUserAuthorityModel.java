/*
 * Builds a parameterised query that lists a user's groups, optionally limited to one role. The
 * query joins SF_USER to SF_USER_AUTHORITY and returns a SQLModel for the caller to run.
 */
package com.dradatro.sinoflow.framework.security.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfUserAuthorityModel</p>
 *
 * <p>Description: Program Data Model Object:SF_USER_AUTHORITY</p>
 * The groups and roles of the users.
 */
public class SfUserAuthorityModel extends BaseSQLProducer {

    /**
     * 功能：SF_USER_AUTHORITY SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfUserBaseDTO
     */
    public SfUserAuthorityModel(SfUserBaseDTO userAccount, SfUserBaseDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：查询用户具有该角色的组别 (USERNAME, GROUP_NAME)
     */
    public SQLModel getGroupModel(String loginName, String roleName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // roleName is bound twice. When it is "", the first test holds and every group of the
        // login is returned. When it is null, both tests are unknown in SQL and no row matches.
        // Rows come ordered by project, then group.
        String sqlStr = "SELECT SU.USERNAME, SUA.GROUP_NAME FROM SF_USER SU, SF_USER_AUTHORITY SUA"
                + " WHERE SU.LOGIN_NAME = ? AND SUA.USER_ID = SU.USER_ID AND (? = '' OR SUA.ROLE_NAME = ?)"
                + " ORDER BY SUA.PROJECT_NAME, SUA.GROUP_NAME";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(loginName);
        sqlArgs.add(roleName);
        sqlArgs.add(roleName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
