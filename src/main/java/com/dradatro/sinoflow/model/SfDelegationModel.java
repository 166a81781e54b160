package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfDelegationModel</p>
 *
 * <p>Description: Program Data Model Object:SF_DELEGATION</p>
 * Row for row what dbo.SFK_GET_ASSIGN_USER (SfDelegateModel.getAssignUserModel) gives as one
 * ';'-joined string; it also runs inside that function, so its SQL is plain H2 SQL.
 */
public class SfDelegationModel extends BaseSQLProducer {

    /**
     * 功能：SF_DELEGATION SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter DTO
     */
    public SfDelegationModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：委托给该用户的用户 (LOGIN_NAME)
     */
    public SQLModel getDelegateUser(int userId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT SU.LOGIN_NAME FROM SF_DELEGATION SD, SF_USER SU WHERE SD.DELEGATE_TO = ? AND SU.USER_ID = SD.USER_ID"
                + " ORDER BY SU.USER_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(userId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
