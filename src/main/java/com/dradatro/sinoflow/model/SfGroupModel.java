/*
 * Produces the SQL for groups: those the constructor's user holds in a project under a group mask
 * and role, a user's groups, an existence check in SF_GROUP, and the insert of a group.
 * getUserGroupsFirstTaskModel and getUserGroupsModel both call getUserAllGroupsModel with an empty
 * excludeGroup. That exclusion then drops only rows whose GROUP_NAME is empty.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfGroupDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfGroupModel</p>
 *
 * <p>Description: Program Data Model Object:SF_GROUP</p>
 * The groups of a project, and the groups a user has (SF_USER_AUTHORITY). A group mask takes any
 * name at its *, ***, + and +++ levels.
 */
public class SfGroupModel extends BaseSQLProducer {

    /**
     * The user whose groups are looked up.
     */
    private SfUserBaseDTO sfUser = null;

    /**
     * 功能：SF_GROUP SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfGroupDTO
     */
    public SfGroupModel(SfUserBaseDTO userAccount, SfGroupDTO dtoParameter) {
        super(userAccount, dtoParameter);
        // Stored for getUserAllGroupsModel, which binds its USER_ID. The other methods take the
        // user id or names as arguments instead.
        sfUser = userAccount;
    }

    /**
     * 功能：当前用户在工程中符合组别掩码并具有该角色的组别 (GROUP_NAME)
     */
    public SQLModel getUserGroupsFirstTaskModel(String projName, String maskGroup, String roleName) {
        return getUserAllGroupsModel(projName, maskGroup, roleName, "");
    }

    /**
     * 功能：同 getUserGroupsFirstTaskModel
     */
    public SQLModel getUserGroupsModel(String projName, String maskGroup, String roleName) {
        return getUserAllGroupsModel(projName, maskGroup, roleName, "");
    }

    /**
     * 功能：当前用户在工程中符合组别掩码并具有该角色的组别，excludeGroup 除外；组别、角色为空时不限。
     * A group matches a mask of as many levels, e.g. "a.*" takes "a.b" but not "a.b.c".
     */
    public SQLModel getUserAllGroupsModel(String projName, String maskGroup, String roleName, String excludeGroup) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // AND binds tighter than OR, so an empty mask skips both the LIKE and the level test
        // together. The level test compares dot counts, since removing every '.' shortens
        // GROUP_NAME by one character per dot.
        String sqlStr = "SELECT DISTINCT GROUP_NAME FROM SF_USER_AUTHORITY WHERE USER_ID = ? AND PROJECT_NAME = ?"
                + " AND (? = '' OR GROUP_NAME LIKE ? AND LENGTH(GROUP_NAME) - LENGTH(REPLACE(GROUP_NAME, '.', '')) = ?)"
                + " AND (? = '' OR ROLE_NAME = ?) AND GROUP_NAME <> ? ORDER BY GROUP_NAME";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(sfUser.getUserId()));
        sqlArgs.add(projName);
        // The mask is bound three times, for its three uses: the empty test, the LIKE pattern from
        // SfUserBaseModel.maskToLike, and its dot count. The split keeps trailing empty parts
        // (limit -1), so a.* gives 2 parts and 1 dot, and a. also counts 1. maskGroup must not be
        // null, because split is called on it.
        sqlArgs.add(maskGroup);
        sqlArgs.add(SfUserBaseModel.maskToLike(maskGroup));
        sqlArgs.add(Integer.valueOf(maskGroup.split("\\.", -1).length - 1));
        sqlArgs.add(roleName);
        sqlArgs.add(roleName);
        sqlArgs.add(excludeGroup);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：用户的组别，第一行为其组别
     */
    public SQLModel getGroupByUserIdModel(int userId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Ordered by project then group, so the first row is the first group of the alphabetically
        // first project.
        String sqlStr = "SELECT GROUP_NAME FROM SF_USER_AUTHORITY WHERE USER_ID = ? ORDER BY PROJECT_NAME, GROUP_NAME";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(userId));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：工程中是否已有该组别
     */
    public SQLModel checkGroupExistModel(String projName, String groupName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Any returned row means the project already has a group of that name.
        String sqlStr = "SELECT * FROM SF_GROUP WHERE PROJECT_NAME = ? AND GROUP_NAME = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(projName);
        sqlArgs.add(groupName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：插入组别
     */
    public SQLModel getDataCreateModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfGroupDTO group = (SfGroupDTO) dtoParameter;
        String sqlStr = "INSERT INTO SF_GROUP(GROUP_NAME, PROJECT_NAME, GROUP_DESC, ENABLED) VALUES (?, ?, ?, ?)";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(group.getGroupName());
        sqlArgs.add(group.getProjectName());
        sqlArgs.add(group.getGroupDesc());
        sqlArgs.add(group.getEnabled());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
