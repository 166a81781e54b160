/*
 * Builds parameterized SQL over SF_USER and SF_USER_AUTHORITY. Each method returns a SQLModel that
 * pairs the SQL text with an argument list in placeholder order. getPrimaryKeyDataModel and
 * getMuxDataModel read their values from the parameter DTO given to the constructor; the other
 * methods use their own arguments. Optional filters are written as "? = '' OR column = ?" with the
 * same value bound twice, so an empty value turns the filter off. Login-name lists are matched by
 * wrapping both the name and the list in ';' and testing with CHARINDEX. Group masks go through
 * maskToLike before they are bound to LIKE.
 */
package com.dradatro.sinoflow.user.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: SfUserBaseModel</p>
 *
 * <p>Description: Program Data Model Object:SF_USER</p>
 * Users, and the users of a group and role (SF_USER_AUTHORITY). getMuxDataModel and
 * getSfUserRealnameModel also run inside the database functions, so their SQL is plain H2 SQL.
 */
public class SfUserBaseModel extends BaseSQLProducer {

    /**
     * 功能：SF_USER SQL Producer
     * @param userAccount SfUserBaseDTO：系统用户信息
     * @param dtoParameter SfUserBaseDTO
     */
    public SfUserBaseModel(SfUserBaseDTO userAccount, SfUserBaseDTO dtoParameter) {
        super(userAccount, dtoParameter);
    }

    /**
     * 功能：根据主键查询用户
     */
    public SQLModel getPrimaryKeyDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfUserBaseDTO user = (SfUserBaseDTO) dtoParameter;
        String sqlStr = "SELECT * FROM SF_USER WHERE USER_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(Integer.valueOf(user.getUserId()));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：按条件查询用户。A USER_ID of 0 or less, or an empty LOGIN_NAME, does not filter.
     */
    public SQLModel getMuxDataModel() {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        SfUserBaseDTO user = (SfUserBaseDTO) dtoParameter;
        // Both placeholders of the first pair get the user id. When the id is 0 or less the first
        // test is true and every row passes; otherwise only that USER_ID matches. The second pair
        // works the same way for the login name against ''. For example, id 0 with login "a1"
        // returns only the rows whose LOGIN_NAME is a1.
        String sqlStr = "SELECT * FROM SF_USER WHERE (? <= 0 OR USER_ID = ?) AND (? = '' OR LOGIN_NAME = ?) ORDER BY USER_ID";
        sqlModel.setSqlStr(sqlStr);
        // Arguments go in placeholder order: the id twice, then the login name twice.
        sqlArgs.add(Integer.valueOf(user.getUserId()));
        sqlArgs.add(Integer.valueOf(user.getUserId()));
        sqlArgs.add(user.getLoginName());
        sqlArgs.add(user.getLoginName());
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询登录名（一个或以;分隔的多个）的真实姓名
     */
    public SQLModel getSfUserRealnameModel(String loginNames) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Wrapping both sides in ';' makes this a whole-name match. For the list "a1;a2" the text
        // ";a1;a2;" contains ";a2;" but not ";a;", so a login "a" is not matched. A position above
        // 0 means the name was found.
        String sqlStr = "SELECT * FROM SF_USER WHERE CHARINDEX(';' + LOGIN_NAME + ';', ';' + ? + ';') > 0 ORDER BY USER_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(loginNames);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：根据用户ID查询登录名
     */
    public SQLModel getSfUserLoginNameModel(String userId) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        String sqlStr = "SELECT * FROM SF_USER WHERE USER_ID = ?";
        sqlModel.setSqlStr(sqlStr);
        // The id is bound as the given String here, whereas getPrimaryKeyDataModel binds
        // Integer.valueOf of the DTO's id.
        sqlArgs.add(userId);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询工程中具有该组别和角色的用户 (USERNAME, LOGIN_NAME)。An empty role takes every role
     * of the group.
     */
    public SQLModel getGroupUsersModel(String projName, String groupName, String roleName) {
        // Passes an empty handler, which disables the handler filter in the four-argument form.
        return getGroupUsersModel(projName, groupName, roleName, "");
    }

    /**
     * 功能：同上，只取handler（以;或,分隔的登录名）中的用户；handler为空时不限。
     */
    public SQLModel getGroupUsersModel(String projName, String groupName, String roleName, String handler) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The subquery picks the users who hold an authority row for the project and group, and
        // for the role unless it is ''. The outer test keeps only logins found in the handler list
        // unless that list is ''. For example, handler "a2,a3" is bound as "a2;a3", and ";a2;a3;"
        // contains ";a2;".
        String sqlStr = "SELECT SU.USER_ID, SU.USERNAME, SU.LOGIN_NAME FROM SF_USER SU WHERE SU.USER_ID IN"
                + " (SELECT SUA.USER_ID FROM SF_USER_AUTHORITY SUA WHERE SUA.PROJECT_NAME = ? AND SUA.GROUP_NAME = ?"
                + " AND (? = '' OR SUA.ROLE_NAME = ?))"
                + " AND (? = '' OR CHARINDEX(';' + SU.LOGIN_NAME + ';', ';' + ? + ';') > 0) ORDER BY SU.USER_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(projName);
        sqlArgs.add(groupName);
        sqlArgs.add(roleName);
        sqlArgs.add(roleName);
        // Commas become ';' so both separators work with the ';'-wrapped CHARINDEX test. handler
        // must not be null, because replaceAll is called on it.
        sqlArgs.add(handler.replaceAll(",", ";"));
        sqlArgs.add(handler.replaceAll(",", ";"));
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：查询组别掩码（*, ***, +, +++ 代表任一级）下具有该角色的用户及其组别，供选择审核人。
     */
    public SQLModel getGroupMaskUsersModel(String projName, String groupName, String roleName) {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // A % from maskToLike can span dots, so the second test also requires the stored group to
        // have as many dots as the mask. For example, mask "B.***" gives LIKE "B.%" with one dot,
        // so "B.Dept" matches but "B.Dept.Sub" (two dots) does not.
        String sqlStr = "SELECT SU.USER_ID, SU.LOGIN_NAME, SU.USERNAME, SUA.GROUP_NAME, SUA.ROLE_NAME"
                + " FROM SF_USER SU, SF_USER_AUTHORITY SUA WHERE SUA.USER_ID = SU.USER_ID AND SUA.PROJECT_NAME = ?"
                + " AND SUA.GROUP_NAME LIKE ? AND LENGTH(SUA.GROUP_NAME) - LENGTH(REPLACE(SUA.GROUP_NAME, '.', '')) = ?"
                + " AND (? = '' OR SUA.ROLE_NAME = ?) ORDER BY SUA.GROUP_NAME, SU.USER_ID";
        sqlModel.setSqlStr(sqlStr);
        sqlArgs.add(projName);
        sqlArgs.add(maskToLike(groupName));
        // The mask's dot count is its length minus its length without dots, e.g. "a.*.c" gives 5 -
        // 3 = 2. A null mask binds null here and in the LIKE, so no row compares true.
        sqlArgs.add(groupName == null ? null : Integer.valueOf(groupName.length() - groupName.replace(".", "").length()));
        sqlArgs.add(roleName);
        sqlArgs.add(roleName);
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * A group mask as a LIKE pattern: each level that is *, ***, + or +++ becomes %, e.g. "a.***"
     * gives "a.%". null (a task that was not found) stays null and matches no row.
     */
    public static String maskToLike(String maskGroup) {
        if (maskGroup == null) {
            return null;
        }
        // The limit of -1 keeps trailing empty levels, so "a." splits into ["a", ""] and rebuilds
        // as "a." rather than "a".
        String[] levels = maskGroup.split("\\.", -1);
        String pattern = "";
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            // Only a whole level equal to one of the four masks is replaced; a level such as "*x"
            // is kept as written.
            if (level.equals("*") || level.equals("***") || level.equals("+") || level.equals("+++")) {
                level = "%";
            }
            // Levels are rejoined with '.', with no dot before the first; for example "+.x.***"
            // becomes "%.x.%".
            pattern += (i == 0 ? "" : ".") + level;
        }
        return pattern;
    }
}
