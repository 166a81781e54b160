/*
 * Builds the SQL for SF_ROLE: a lookup of one role within a project, and the insert of a new role
 * from the SfRoleDTO given to the constructor.
 */
package com.dradatro.sinoflow.user.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfRoleDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfRoleModel</p>
 *
 * <p>Description: Program Data Model Object:SF_ROLE</p>
 */
public class SfRoleModel extends BaseSQLProducer {

    /**
     * 功能：SF_ROLE SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfRoleDTO
     */
    public SfRoleModel(SfUserBaseDTO userAccount, SfRoleDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：查询工程中是否已有该角色
     */
    public SQLModel checkRoleExistModel(String projName, String roleName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Any returned row means the role already exists in that project; no row means it does
        // not.
        String sqlStr = "SELECT * FROM SF_ROLE WHERE PROJECT_NAME = ? AND ROLE_NAME = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(projName);
        sqlArgs.add(roleName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入角色
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfRoleDTO role = (SfRoleDTO) dtoParameter;
        // The insert does not test for an existing role itself, so a caller wanting one row per
        // name and project runs checkRoleExistModel first.
        String sqlStr = "INSERT INTO SF_ROLE(ROLE_NAME, PROJECT_NAME, ROLE_DESC, ENABLED) VALUES (?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(role.getRoleName());
        sqlArgs.add(role.getProjectName());
        sqlArgs.add(role.getRoleDesc());
        // ENABLED is written as held in the DTO, which defaults to an empty string.
        sqlArgs.add(role.getEnabled());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
