package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.SybaseDialect;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.sinoflow.model.SfDelegationModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * The database functions the SQL of the models calls (dbo.SFK_GET_REALNAMES and the others),
 * registered in schema.sql as aliases of these methods. The database passes the connection of
 * the calling statement as the first argument; model SQL run on it goes through SybaseDialect, as
 * on DBManager's connections. Lists of login names, act ids and task names are joined by ';'.
 */
public class SqlFunctions {

    private SqlFunctions() {
    }

    /**
     * dbo.SFK_GET_REALNAMES: the real names of a list of login names.
     */
    public static String getRealnames(Connection conn, String loginNames) throws QueryException, ContainerException {
        if (loginNames == null || loginNames.equals("")) {
            return loginNames;
        }
        return util.getRelanames(loginNames, SybaseDialect.wrap(conn));
    }

    /**
     * dbo.SFK_GET_MASK_GROUP: the task group with its *** and +++ levels taken from the handler
     * and plus groups.
     */
    public static String getMaskGroup(String maskGroup, String handlerGroup, String plusGroup) {
        if (maskGroup == null) {
            return null;
        }
        return util.getMaskGroup(maskGroup, handlerGroup == null ? "" : handlerGroup, plusGroup == null ? "" : plusGroup);
    }

    /**
     * dbo.SFK_GROUP_IN_LIST: 1 if item is one of the list's entries (';' or ','), else 0.
     */
    public static int groupInList(String list, String item) {
        if (list == null || item == null || item.equals("")) {
            return 0;
        }
        return util.inList(util.explodeToUserList(list), item) ? 1 : 0;
    }

    /**
     * dbo.SFK_GROUPS_IN_LIST: 1 if any entry of items is one of the list's entries, else 0.
     */
    public static int groupsInList(String list, String items) {
        if (items == null) {
            return 0;
        }
        List itemList = util.explodeToUserList(items);
        for (int i = 0; i < itemList.size(); i++) {
            if (groupInList(list, ((String) itemList.get(i)).trim()) != 0) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * dbo.SFK_GET_ASSIGN_USER: the login names of the users who delegated their work to this
     * login, as util.getHandler finds them; '' if none.
     */
    public static String getAssignUser(Connection conn, String loginName) throws QueryException, ContainerException, SQLModelException {
        conn = SybaseDialect.wrap(conn);
        SfUserBaseDTO user = loginName == null ? null : util.getUserbaseDTO(loginName, conn);
        if (user == null) {
            return "";
        }
        SimpleQuery simpleQuery = new SimpleQuery(new SfDelegationModel(null, null).getDelegateUser(user.getUserId()), conn);
        simpleQuery.executeQuery();
        String users = "";
        if (simpleQuery.hasResult()) {
            RowSet set = simpleQuery.getSearchResult();
            for (int i = 0; i < set.getSize(); i++) {
                users += (users.equals("") ? "" : ";") + set.getRow(i).getStrValue("LOGIN_NAME");
            }
        }
        return users;
    }

    /**
     * dbo.SFK_GET_DELEGATE_USER: the login names this login delegated its own work to; '' if
     * none.
     */
    public static String getDelegateUser(Connection conn, String loginName) throws SQLException {
        return joinRows(conn, "SELECT SU2.LOGIN_NAME FROM SF_USER SU, SF_DELEGATION SD, SF_USER SU2"
                + " WHERE SU.LOGIN_NAME = ? AND SD.USER_ID = SU.USER_ID AND SU2.USER_ID = SD.DELEGATE_TO", loginName);
    }

    /**
     * dbo.SFK_GET_NEXT_TASK and dbo.SFK_GET_NEXT_TASKS, for a next task that is a routing node
     * (SPLIT, JOIN, STOP): the names of the tasks it leads to, following further SPLIT and JOIN
     * nodes. STOP shows as 完成, as in FlowUtil's preview of the next flow.
     */
    public static String getNextTask(Connection conn, int taskId) throws SQLException {
        String names = "";
        try (PreparedStatement stmt = conn.prepareStatement("SELECT ST.TASK_ID, ST.TASK_NAME FROM SF_FLOW SF, SF_TASK ST"
                + " WHERE SF.FROM_TASK_ID = ? AND ST.TASK_ID = SF.TO_TASK_ID ORDER BY SF.FLOW_ID")) {
            stmt.setInt(1, taskId);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    String name = rs.getString(2);
                    if (name.equals("SPLIT") || name.equals("JOIN")) {
                        name = getNextTask(conn, rs.getInt(1));
                    } else if (name.equals("STOP")) {
                        name = "完成";
                    }
                    names += (names.equals("") ? "" : ";") + name;
                }
            }
        }
        return names.equals("") ? "完成" : names;
    }

    /**
     * dbo.SFK_GET_NEXT_FLOW_HINT: the hint of the flow from one task to the next; '' if there is
     * no such flow.
     */
    public static String getNextFlowHint(Connection conn, int taskId, int nextTaskId) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT HINT FROM SF_FLOW WHERE FROM_TASK_ID = ? AND TO_TASK_ID = ?")) {
            stmt.setInt(1, taskId);
            stmt.setInt(2, nextTaskId);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? rs.getString(1) : "";
            }
        }
    }

    /**
     * dbo.SFK_GET_TID: the designer's id (SF_TASK.TID) of a task; null if there is no such task.
     */
    public static Integer getTid(Connection conn, int taskId) throws SQLException {
        try (PreparedStatement stmt = conn.prepareStatement("SELECT TID FROM SF_TASK WHERE TASK_ID = ?")) {
            stmt.setInt(1, taskId);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next() ? (Integer) rs.getObject(1) : null;
            }
        }
    }

    /**
     * dbo.SFK_GET_DEPT_NAME, dbo.GET_DEPT_NAME and GET_USER_DEPT_NAME: the department of a login,
     * through its employee record; '' if it has none.
     */
    public static String getDeptName(Connection conn, String loginName) throws SQLException {
        return joinRows(conn, "SELECT SMD.DEPT_NAME FROM SF_USER SU, SINO_MIS_EMPLOYEE SME, SINO_MIS_DEPT SMD"
                + " WHERE SU.LOGIN_NAME = ? AND SU.EMPLOYEE_ID = SME.EMPLOYEE_ID AND SME.DEPT_ID = SMD.DEPT_ID", loginName);
    }

    /**
     * dbo.SFK_GET_DEPT_NAME_FROM_GROUP: the department a group belongs to, the first level of its
     * dot path.
     */
    public static String getDeptNameFromGroup(String groupName) {
        if (groupName == null) {
            return null;
        }
        int i = groupName.indexOf(".");
        return i < 0 ? groupName : groupName.substring(0, i);
    }

    /**
     * dbo.CMS_GET_DEPT_NAME: the department of the user who did a step in the given group: the
     * user's own department, else the group's.
     */
    public static String getUserGroupDeptName(Connection conn, String loginName, String groupName) throws SQLException {
        String dept = getDeptName(conn, loginName);
        return dept.equals("") ? getDeptNameFromGroup(groupName) : dept;
    }

    /**
     * The first column of the rows of a query with one argument, joined by ';'.
     */
    private static String joinRows(Connection conn, String sql, String arg) throws SQLException {
        String values = "";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, arg);
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    values += (values.equals("") ? "" : ";") + rs.getString(1);
                }
            }
        }
        return values;
    }
}
