/*
 * Builds parameterized SQL for a case-list screen: each public method creates a new SQLModel, sets
 * a SELECT (or COUNT) string and a list of bind values, and returns it for the caller to run. Most
 * list queries have a matching count query with the same user rule and filters, so a pager can
 * fetch a page and a total. The user is matched either by the login name of the user held since
 * construction or by a USER_ID passed in and joined to SF_USER. Search filters use paired
 * placeholders, and the values in the argument list must follow the order of the question marks in
 * the SQL text.
 */
package com.dradatro.sinoflow.model;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.framework.sql.BaseSQLProducer;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 定义我的案件的SQlModel
 *
 */
public class MyCaseModel extends BaseSQLProducer {
	 
	/**
	 * Login user handed to the constructor; the overloads without a user argument read its login
	 * name, and the three-argument getInvolvedCaseHisModel passes it to the four-argument one.
	 */
	private SfUserBaseDTO sfUser = null;
   
/**
 * 功能：构造函数，获得登录用户参数，并调用基类的构造函数
 * @param userAccount
 *            SfUserBaseDTO：登录用户参数 
 */
    public MyCaseModel(SfUserBaseDTO userAccount, SfActInfoDTO dtoParameter) {
        super(userAccount, dtoParameter);
        // Kept in a field as well as handed to the base class, so the builders below can bind its
        // login name later without asking the caller again.
        sfUser = userAccount;
    }
    
    /**
     * 功能：获得查询我的案件的SQLModel
     * 
     * @return SQLModel - 查询我的案件的SQLModel
     */
    public SQLModel getPageQueryModel() throws SQLModelException {
        // A new model and argument list on each call, so returned models share no state and a
        // caller may keep several at once.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Joins each SF_ACT_INFO row to its application, procedure and task rows and drops rows
		// whose task users are 'SYSTEM'. A row is kept when its compose user is the login name and
		// SFK_GET_DELEGATE_USER returns an empty string for that name, or when SFK_GROUP_IN_LIST
		// returns a nonzero value for the SFK_GET_ASSIGN_USER result and the compose user.
		// SFK_GET_REALNAMES is applied to the task and sign user columns before they are returned.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE ((SAI.SFACT_COMPOSE_USER = ? AND dbo.SFK_GET_DELEGATE_USER(?) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAI.SFACT_COMPOSE_USER) <> 0) AND SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, "
			// 排序的3个自定义字段
			+ " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SIGN_DATE "+
			// 有脏读
			"AT ISOLATION READ UNCOMMITTED";
		  
        // The finished string ends with the Sybase-style clause AT ISOLATION READ UNCOMMITTED, so
        // the read takes no shared locks and may return rows from transactions that have not
        // committed.
        sqlModel.setSqlStr(sqlStr);

		// The SQL has three placeholders: compose user, delegate lookup and assign lookup. All
		// three take the same login name, so exactly three values are added here, in that order.
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());

 
        // The argument list is attached after the string is set; adding a placeholder to the SQL
        // without adding a value here leaves the binding one short.
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得查询我的案件的SQLModel
     * 
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)
     * @return SQLModel - 查询我的案件的SQLModel
     */
    public SQLModel getPageQueryModel(int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Same selection and join as the no-argument overload, but the ORDER BY is left off here
		// so the switch below can pick the first sort key.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE ((SAI.SFACT_COMPOSE_USER = ? AND dbo.SFK_GET_DELEGATE_USER(?) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAI.SFACT_COMPOSE_USER) <> 0) AND SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID";
			  
        // sortType 1 sorts by application name and 2 by category name; 0 and every other value
        // fall to the default branch, which sorts by procedure name. For example, sortType 7 gives
        // the same order as 0.
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		
		// Each switch branch ends with a trailing comma, and this line supplies the remaining
		// keys. Together they form one ORDER BY list, for example APP_NAME, SFACT_APPL_MSG,
		// SORT_COLUMN_1, SORT_COLUMN_2, SIGN_DATE when sortType is 1.
		sqlStr+= " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SIGN_DATE "+"AT ISOLATION READ UNCOMMITTED";
		 
        sqlModel.setSqlStr(sqlStr);

		// The sort choice adds no placeholders, so the bindings are the same three login-name
		// values as in the no-argument overload.
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());

 
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     *
     * @return SQLModel - 查询我的案件的条数
     */
    public SQLModel getMyCaseCountModel(String userId) throws SQLModelException {
        // Counts rows for a user given by USER_ID, not by the stored login name; the login name is
        // read from SF_USER inside the query.
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The NOT EXISTS on SD_DELEGATION makes the count zero for any user who has a delegation
        // row. For users without one, the same compose-user or assign-group rule as the page
        // queries applies. Unlike the page queries, it adds no 'SYSTEM' exclusion and no joins to
        // application, procedure or task, so the count can differ from the number of rows the page
        // query returns.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_INFO SAI, SF_USER SU WHERE SU.USER_ID = ? " +
        		// 只针对没有委托的用户
				"AND (NOT EXISTS (SELECT NULL FROM SD_DELEGATION SD1 WHERE SD1.USER_ID = SU.USER_ID) " +
				"AND ((SAI.SFACT_COMPOSE_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
				//我的代办, 未被转签, 转签到我的代办
				"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAI.SFACT_COMPOSE_USER) <> 0)) "+
				// 有脏读
				"AT ISOLATION READ UNCOMMITTED";
 
        // The result column is named COUNTNO; code that reads the count has to use that alias.
        sqlModel.setSqlStr(sqlStr);
        // There is one placeholder, so the list holds only the user ID.
        sqlArgs.add(userId); 
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与案件的SQLModel
     * 
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索对象标题
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)

     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedCaseModel(String keyword, String subject, int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Selects current SF_ACT_INFO rows whose case has at least one SF_ACT_PROCESS_V row signed
		// by the login name, or by a member of the SFK_GET_ASSIGN_USER group. The match is on case
		// ID, so every open step of such a case is listed, not only the step the user signed. Each
		// filter of the form (? = '' OR column LIKE ?) uses two placeholders: an empty first value
		// turns the filter off, and a pattern in both turns it on.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_APPDEF_ID, SAI.SFACT_APPL_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE  SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND EXISTS (SELECT NULL FROM SF_ACT_PROCESS_V SAPV WHERE ((SAPV.SFACT_SIGN_USER = ? AND dbo.SFK_GET_DELEGATE_USER(?) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAPV.SFACT_SIGN_USER) <> 0) AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID) AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)"; 
			  
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		sqlStr += " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, "+
		// 有脏读
			"SAI.SFACT_SIGN_DATE AT ISOLATION READ UNCOMMITTED";
		 
        // Placeholder order in this SQL: three login-name slots inside EXISTS, two for
        // APPL_COLUMN_1, then two for APPL_COLUMN_2, which makes seven values in total.
        sqlModel.setSqlStr(sqlStr);

		// The three login-name values come first because the EXISTS clause comes before the column
		// filters in the WHERE text.
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());

		// Null and empty keywords are handled alike. For keyword "abc", both slots get "%abc%", so
		// APPL_COLUMN_1 must contain abc. For no keyword, both get "", so "'' = ''" is true and
		// the LIKE is skipped. The keyword is not escaped, so any % or _ the caller passes stays a
		// LIKE wildcard.
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		// The subject fills the APPL_COLUMN_2 pair in the same way as the keyword fills the
		// APPL_COLUMN_1 pair; when both are given, the two filters are combined with AND.
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与案件的SQLModel（根据登录名、搜索关键字、搜索标题）
     * 
     * @param userId
     *            String - 登录名
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索应用模块分类
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedCaseModel(String userId, String keyword, String subject, int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Same result set as the three-argument overload, except that the user is found by USER_ID
		// through SF_USER inside EXISTS. The login-name lookups therefore read SU.LOGIN_NAME and
		// need no placeholders.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_APPDEF_ID, SAI.SFACT_APPL_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE  SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND EXISTS (SELECT NULL FROM SF_ACT_PROCESS_V SAPV, SF_USER SU WHERE SU.USER_ID = ? AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID AND ((SAPV.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAPV.SFACT_SIGN_USER) <> 0)) "+
			"AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)";
			  
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		sqlStr += " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, "+
			"SAI.SFACT_SIGN_DATE AT ISOLATION READ UNCOMMITTED";
		 
        sqlModel.setSqlStr(sqlStr);

		// One user-ID value stands in for the three login-name values of the other overload, so
		// the total here is five values: user ID, then the keyword pair, then the subject pair.
		sqlArgs.add(userId);

		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与案件的条数的SQLModel
     * 
     * @param userId
     *            int - 用户主键
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedCaseCountModel(int userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Counts SF_ACT_INFO rows whose case has a process-view row for the user. The 'SYSTEM'
        // exclusion and the application and task joins sit inside the EXISTS, and the procedure
        // join, keyword and subject filters are absent, so this count may not equal the length of
        // the filtered lists above.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_INFO SAI WHERE EXISTS (SELECT NULL FROM SF_ACT_PROCESS_V SAPV, SF_USER SU, SF_APPLICATION SA, SF_TASK ST WHERE SU.USER_ID = ? AND SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID AND ((SAPV.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAPV.SFACT_SIGN_USER) <> 0)) "+
			// 有脏读
			"AT ISOLATION READ UNCOMMITTED";
 
        sqlModel.setSqlStr(sqlStr);
        // The int user ID is autoboxed to Integer when added to the raw list.
        sqlArgs.add(userId);
         
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与的已结束案件的SQLModel
     * 
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索对象标题
     * @param range
     *            String - 搜索日期范围
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedCaseHisModel(String keyword, String subject, String range) throws SQLModelException {
        // Delegates with the user stored by the constructor, so the result is the same as calling
        // the four-argument form with that user.
        return getInvolvedCaseHisModel(sfUser, keyword, subject, range);
	}
    /**
     * 功能：获得已参与的已结束案件的SQLModel
     * 
     * @param user
     *            SfUserBaseDTO - 登录用户对象
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索对象标题
     * @param range
     *            String - 搜索日期范围
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedCaseHisModel(SfUserBaseDTO user, String keyword, String subject, String range) throws SQLModelException {
    	SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // The derived table SAC keeps, for each archived case the user signed that passes the
        // filters, the latest SFACT_COMPLETE_DATE among those matching rows. The outer query
        // returns every SF_ACT_ARCHIVE row of that case with exactly that completion date, joined
        // to its application; two rows sharing the latest date both appear. The date filter
        // compares SFACT_CREATE_DT against CONVERT(DATETIME, ?), so the bound value must be a
        // string the database can convert.
        String sqlStr = "SELECT SAA2.SFACT_CASE_ID, SAA2.SFACT_COMPLETE_DATE, SA.CATEGORY_NAME, SA.APP_NAME, SA.WINDOW_TYPE, SA.URL, SAA2.SFACT_PROC_NAME, SAA2.SFACT_APPL_ID, SAA2.SFACT_APPL_COLUMN_1, SAA2.SFACT_APPL_COLUMN_2, SAA2.SFACT_APPDEF_ID, SAA2.SFACT_APPL_ID FROM SF_ACT_ARCHIVE SAA2, SF_APPLICATION SA, (SELECT SAA.SFACT_CASE_ID, MAX(SAA.SFACT_COMPLETE_DATE) SFACT_COMPLETE_DATE FROM   SF_ACT_ARCHIVE SAA, SF_USER SU WHERE  SU.USER_ID = ? AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= CONVERT(DATETIME, ?)) GROUP BY SAA.SFACT_CASE_ID) SAC WHERE "+
			"SAA2.SFACT_CASE_ID = SAC.SFACT_CASE_ID AND SAA2.SFACT_COMPLETE_DATE = SAC.SFACT_COMPLETE_DATE AND SAA2.SFACT_APPDEF_ID = SA.APP_ID "+
			// 有脏读
			"AT ISOLATION READ UNCOMMITTED";
 
        sqlModel.setSqlStr(sqlStr);
        // The user ID comes from the user argument, not from the stored field, so a caller can
        // build this query for another user.
        sqlArgs.add(user.getUserId());

		// The filter values are added in SQL order: keyword pair, subject pair, then the
		// create-date pair, which makes seven values after the user ID.
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		// range is a day count looking back from now. When it is null or empty, both date slots
		// get "" and the create-date filter is off.
		if (range != null && !range.equals("")) {
			Calendar cal = Calendar.getInstance();
	 		cal.setTime(new Date());
			// The count is negated so that adding it to the calendar moves backward. For range
			// "30", intRange is -30 and the cutoff is 30 days before the current moment. A
			// negative input such as "-3" moves the cutoff 3 days ahead instead. Non-numeric text
			// such as "7d" makes Integer.parseInt throw NumberFormatException before the model is
			// returned.
			int intRange = -1 * Integer.parseInt(range);
			cal.add(Calendar.DATE, intRange);
			// The cutoff keeps the current time of day, so "1" means the same clock time one day
			// earlier, not midnight. The pattern yields text such as year-month-day
			// hour:minute:second, which CONVERT(DATETIME, ?) in the SQL reads back.
			DateFormat dformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String today = dformat.format(cal.getTime());
			// The same cutoff string fills both slots of the date filter: the first makes the "? =
			// ''" test false, and the second is the lower bound for SFACT_CREATE_DT.
			sqlArgs.add(today);
			sqlArgs.add(today);
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与的已签核过且此签核后未再次参与的SQLModel
     * 
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索对象标题
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)

     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getPassCaseModel(String keyword, String subject, int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Same shape as getInvolvedCaseModel with three arguments, except that EXISTS reads
		// SF_ACT_LOG instead of SF_ACT_PROCESS_V (the alias SAPV is kept). Cases are matched
		// through the user's logged sign-offs, and the listed rows are still the current
		// SF_ACT_INFO rows of those cases.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_APPDEF_ID, SAI.SFACT_APPL_ID, SAI.SFACT_CASE_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE  SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND EXISTS (SELECT NULL FROM SF_ACT_LOG SAPV WHERE ((SAPV.SFACT_SIGN_USER = ? AND dbo.SFK_GET_DELEGATE_USER(?) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(?), SAPV.SFACT_SIGN_USER) <> 0) AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID) AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)"; 
			  
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		sqlStr += " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, "+
		// 有脏读
			"SAI.SFACT_SIGN_DATE AT ISOLATION READ UNCOMMITTED";
		 
        sqlModel.setSqlStr(sqlStr);

		// Binding order matches getInvolvedCaseModel: three login-name values, then the keyword
		// pair and the subject pair, seven in all.
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());
		sqlArgs.add(sfUser.getLoginName());

		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与的已签核过且此签核后未再次参与的SQLModel（根据登录名、搜索关键字、搜索标题）
     * 
     * @param userId
     *            String - 登录名
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索应用模块分类
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getPassCaseModel(String userId, String keyword, String subject, int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// Same query as the four-argument getInvolvedCaseModel but reading SF_ACT_LOG in the
		// EXISTS, with the user found by USER_ID through SF_USER.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_APPDEF_ID, SAI.SFACT_APPL_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE  SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND EXISTS (SELECT NULL FROM SF_ACT_LOG SAPV, SF_USER SU WHERE SU.USER_ID = ? AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID AND ((SAPV.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAPV.SFACT_SIGN_USER) <> 0)) "+
			"AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)";
			  
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		sqlStr += " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, "+
			"SAI.SFACT_SIGN_DATE AT ISOLATION READ UNCOMMITTED";
		 
        sqlModel.setSqlStr(sqlStr);

		// The user ID fills the only user slot; the four filter values follow, for five in total.
		sqlArgs.add(userId);
 
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与的已签核过且此签核后未再次参与的SQLModel的条数
     * 
     * @param userId
     *            String - 登录名
     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getPassCaseCountModel(String userId) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Counts SF_ACT_INFO rows whose case appears in SF_ACT_LOG for the user, with the
        // 'SYSTEM', application and task conditions inside the EXISTS. No keyword or subject
        // filter applies, so the total ignores any search the list used.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_INFO SAI WHERE EXISTS (SELECT NULL FROM SF_ACT_LOG SAPV, SF_USER SU, SF_APPLICATION SA, SF_TASK ST WHERE SU.USER_ID = ? AND SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID AND ((SAPV.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAPV.SFACT_SIGN_USER) <> 0)) "+
			// 有脏读
			"AT ISOLATION READ UNCOMMITTED";
 
        sqlModel.setSqlStr(sqlStr);
        // userId is a String here, whereas getInvolvedCaseCountModel takes an int; both are
        // compared with SU.USER_ID.
        sqlArgs.add(userId);
         
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
    /**
     * 功能：获得已参与的案件信息的SQLModel
     * 
     * @param userId
     *            String - 登录名
     * @param keyword
     *            String - 搜索关键字
     * @param subject
     *            String - 搜索对象标题
     * @param sortType
     *            int - 排序方式的标志位(1:应用名称;2:分类名称;0或其它：流程名称)

     * @return SQLModel - 查询已参与的案件的SQLModel
     */
    public SQLModel getInvolvedInfoModel(String userId, String keyword, String subject, int sortType) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
		// The SQL text, placeholders and sort switch are the same as in the four-argument
		// getInvolvedCaseModel, so both methods return the same rows for the same arguments.
		String sqlStr = "SELECT  SAI.SFACT_ACT_ID, SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, SAI.SFACT_SIGN_STATUS, SAI.SFACT_SIGN_DATE, SAI.SFACT_SIGN_DUE_DATE, SAI.SFACT_CASE_ID, SAI.SFACT_APPDEF_ID, SAI.SFACT_APPL_ID, SAI.SFACT_PROC_ID, SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, SAI.SFACT_SORT_COLUMN_3, SAI.SFACT_APPL_COLUMN_1, SAI.SFACT_APPL_COLUMN_2, SAI.SFACT_APPL_COLUMN_3, SAI.SFACT_APPL_COLUMN_4, SAI.SFACT_APPL_COLUMN_5, SAI.SFACT_APPL_COLUMN_6, SAI.SFACT_APPL_COLUMN_7, SAI.SFACT_APPL_COLUMN_8, SAI.SFACT_APPL_COLUMN_9, SAI.SFACT_DELIVERY_PRIORITY, SAI.SFACT_CASE_LOCK_STATUS, SAI.SFACT_TASK_ATTRIBUTE_1, SAI.SFACT_TASK_ATTRIBUTE_2, SAI.SFACT_TASK_ATTRIBUTE_3, SAI.SFACT_TASK_ATTRIBUTE_4, SAI.SFACT_TASK_ATTRIBUTE_5, SAI.SFACT_HANDLER, SAI.SFACT_HANDLER_GROUP, SAI.SFACT_PLUS_GROUP, SAI.SFACT_TASK_GROUP, SA.CATEGORY_NAME, SA.APP_NAME, SA.PROJECT_NAME, SA.WINDOW_TYPE, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SP.TRAY_TYPE, SAI.SFACT_COMMENT_QTY, ST.REVIEW_DESC SFACT_COMMENT_APPL_MSG, SAI.SFACT_COMMENT_TYPE, dbo.SFK_GET_REALNAMES(SAI.SFACT_TASK_USERS) SFACT_TASK_USERS, dbo.SFK_GET_REALNAMES(SAI.SFACT_SIGN_USER) SFACT_SIGN_USER FROM SF_ACT_INFO SAI, SF_APPLICATION SA, SF_PROCEDURE SP, SF_TASK ST WHERE  SAI.SFACT_TASK_USERS <> 'SYSTEM' AND SAI.SFACT_APPDEF_ID = SA.APP_ID AND SAI.SFACT_PROC_ID = SP.PROCEDURE_ID AND ST.TASK_ID = SAI.SFACT_TASK_ID AND EXISTS (SELECT NULL FROM SF_ACT_PROCESS_V SAPV, SF_USER SU WHERE SU.USER_ID = ? AND SAPV.SFACT_CASE_ID = SAI.SFACT_CASE_ID AND ((SAPV.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '')"+
			//我的代办, 未被转签, 转签到我的代办
			"   OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAPV.SFACT_SIGN_USER) <> 0)) "+
			"AND (? = '' OR SAI.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAI.SFACT_APPL_COLUMN_2 LIKE ?)";
			
			  
        switch (sortType) {
		case 1:
			sqlStr += " ORDER BY SA.APP_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		case 2:
			sqlStr += " ORDER BY SA.CATEGORY_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		default:
			sqlStr += " ORDER BY SAI.SFACT_PROC_NAME, SAI.SFACT_APPL_MSG, ";
			break;
		}
		sqlStr += " SAI.SFACT_SORT_COLUMN_1, SAI.SFACT_SORT_COLUMN_2, "+
			"SAI.SFACT_SIGN_DATE AT ISOLATION READ UNCOMMITTED";
		 
        sqlModel.setSqlStr(sqlStr);

		// Bindings: user ID, keyword pair, subject pair, five values in total.
		sqlArgs.add(userId);
 
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
        sqlModel.setArgs(sqlArgs); 
        return sqlModel;
    }
    
 

    /**
     * 获取曾经参与且某步骤已通过的在办案件列表SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedCaseInProcessModel(int userId, String keyword,
                                                String subject, String strOpenDate, String strCloseDate, String strSort) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Four levels of nesting pick one row per case. T lists the process-view case IDs the user
        // signed that match the keyword, subject and create-date range. T2 gives each such case a
        // completion date: NULL when any of its rows has SFACT_COMPLETE_STATUS 0, otherwise the
        // latest SFACT_COMPLETE_DATE. SAC keeps the highest SFACT_ACT_ID among rows whose
        // completion date equals T2's, or is null or empty when T2's is NULL. For statuses 1,1,0
        // the case resolves to its highest-ID row with no completion date; for statuses 1,1,1 it
        // resolves to its highest-ID row carrying the latest date.
        String sqlStr = "SELECT SAA2.SFACT_CASE_ID, SAA2.SFACT_COMPLETE_DATE, SAA2.SFACT_ACT_ID, SAA2.SFACT_PROC_ID, SA.CATEGORY_NAME, SA.APP_NAME, SA.WINDOW_TYPE, SA.URL, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SAA2.SFACT_PROC_NAME, SAA2.SFACT_APPL_ID, SAA2.SFACT_APPL_MSG, SAA2.SFACT_SIGN_STATUS, SAA2.SFACT_SIGN_DATE, SAA2.SFACT_SIGN_DUE_DATE, SAA2.SFACT_CREATE_DT, SAA2.SFACT_COMPLETE_DATE, dbo.SFK_GET_REALNAMES(SAA2.SFACT_SIGN_USER) SFACT_SIGN_USER, SAA2.SFACT_DELIVERY_PRIORITY, SAA2.SFACT_APPL_COLUMN_1, SAA2.SFACT_APPL_COLUMN_2, SAA2.SFACT_APPL_COLUMN_3, dbo.SFK_GET_REALNAMES(SAA2.SFACT_COMPOSE_USER) SFACT_COMPOSE_USER, dbo.SFK_GET_REALNAMES(SAA2.SFACT_TASK_USERS) SFACT_TASK_USERS, SAA2.SFACT_APPDEF_ID, SAA2.SFACT_APPL_ID FROM SF_ACT_PROCESS_V SAA2, SF_APPLICATION SA, (SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID FROM SF_ACT_PROCESS_V SAA4, (SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE FROM SF_ACT_PROCESS_V SAA3, (SELECT SAA.SFACT_CASE_ID FROM SF_ACT_PROCESS_V SAA, SF_USER SU WHERE SU.USER_ID = ? "+
			"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
			"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) GROUP BY SAA.SFACT_CASE_ID) T WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID GROUP BY SAA3.SFACT_CASE_ID) T2 WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) GROUP BY SAA4.SFACT_CASE_ID ) SAC WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";
		// 排序串直接拼入SQL，只接受字段名、逗号和空白
		if (strSort != null && !strSort.equals("") && strSort.matches("[\\w.,\\s]+")) {
			// strSort is pasted into the SQL text rather than bound. A value such as "SA.APP_NAME
			// DESC, SAA2.SFACT_CREATE_DT" passes the pattern, while one containing a parenthesis,
			// quote or semicolon fails it. A value that fails, is empty or is null adds no ORDER
			// BY at all, and the database returns rows in whatever order it chooses.
			sqlStr += " ORDER BY " + strSort;
		}
		// The sort clause must be appended before the string is set on the model; anything added
		// to sqlStr after this line would not reach the query.
		sqlModel.setSqlStr(sqlStr);
 
        // Nine values follow in placeholder order: user ID, keyword pair, subject pair, open-date
        // pair, close-date pair.
        sqlArgs.add(userId);

		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		// strOpenDate is bound unchanged in both slots, so an empty string turns off the lower
		// bound and any other value is compared directly with SFACT_CREATE_DT.
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		// A close date with no time part would compare as the start of that day and leave out rows
		// created later the same day. Appending " 23:59:59" keeps the whole day: a close date D is
		// bound as "D 23:59:59". An empty value is bound as is, which turns the upper bound off.
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}

        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获得案件列表的总条数SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedCaseInProcessCountModel(int userId, String keyword, String subject, String strOpenDate, String strCloseDate) throws SQLModelException{
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Same nested selection as getPassedCaseInProcessModel with COUNT(1) in place of the
        // column list and no ORDER BY. It counts one row per resolved case under the same filters,
        // so the SQL and bindings of the two methods must be changed together for the count to
        // match the list.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_PROCESS_V SAA2, SF_APPLICATION SA, (SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID FROM SF_ACT_PROCESS_V SAA4, (SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE FROM SF_ACT_PROCESS_V SAA3, (SELECT SAA.SFACT_CASE_ID FROM SF_ACT_PROCESS_V SAA, SF_USER SU WHERE SU.USER_ID = ? "+
			"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
			"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) GROUP BY SAA.SFACT_CASE_ID) T WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID GROUP BY SAA3.SFACT_CASE_ID) T2 WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) GROUP BY SAA4.SFACT_CASE_ID ) SAC WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";

        sqlModel.setSqlStr(sqlStr);
        // Nine values, in the same order as the list query: user ID, keyword pair, subject pair,
        // open-date pair, close-date pair.
        sqlArgs.add(userId);
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		// The open date is bound unchanged and the close date is widened to the end of its day,
		// exactly as in the list query, so both treat the same rows as in range.
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}
 
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

 
    /**
     * 获取曾经参与且某步骤已通过的已结案案件列表SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedCaseHisModel(int userId, String keyword,
                                                String subject, String strOpenDate, String strCloseDate, String strSort) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Same per-case selection as getPassedCaseInProcessModel, but every level reads
        // SF_ACT_ARCHIVE, and SFACT_APPL_MSG is replaced by the fixed literal '已结束' for every row.
        // The column list also differs slightly in order: SFACT_TASK_USERS comes before
        // SFACT_DELIVERY_PRIORITY, so code that reads columns by position needs to account for it.
        String sqlStr = "SELECT SAA2.SFACT_CASE_ID, SAA2.SFACT_COMPLETE_DATE, SAA2.SFACT_ACT_ID, SAA2.SFACT_PROC_ID, SA.CATEGORY_NAME, SA.APP_NAME, SA.WINDOW_TYPE, SA.URL, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SAA2.SFACT_PROC_NAME, SAA2.SFACT_APPL_ID, '已结束' SFACT_APPL_MSG, SAA2.SFACT_SIGN_STATUS, SAA2.SFACT_SIGN_DATE, SAA2.SFACT_SIGN_DUE_DATE, SAA2.SFACT_CREATE_DT, SAA2.SFACT_COMPLETE_DATE, dbo.SFK_GET_REALNAMES(SAA2.SFACT_SIGN_USER) SFACT_SIGN_USER, dbo.SFK_GET_REALNAMES(SAA2.SFACT_TASK_USERS) SFACT_TASK_USERS, SAA2.SFACT_DELIVERY_PRIORITY, SAA2.SFACT_APPL_COLUMN_1, SAA2.SFACT_APPL_COLUMN_2, SAA2.SFACT_APPL_COLUMN_3, dbo.SFK_GET_REALNAMES(SAA2.SFACT_COMPOSE_USER) SFACT_COMPOSE_USER, SAA2.SFACT_APPDEF_ID, SAA2.SFACT_APPL_ID FROM SF_ACT_ARCHIVE SAA2, SF_APPLICATION SA, (SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID FROM SF_ACT_ARCHIVE SAA4, (SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE FROM SF_ACT_ARCHIVE SAA3, (SELECT SAA.SFACT_CASE_ID FROM SF_ACT_ARCHIVE SAA, SF_USER SU WHERE SU.USER_ID = ? "+
			"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
			"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) GROUP BY SAA.SFACT_CASE_ID) T WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID GROUP BY SAA3.SFACT_CASE_ID) T2 WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) GROUP BY SAA4.SFACT_CASE_ID ) SAC WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";
		// 排序串直接拼入SQL，只接受字段名、逗号和空白
		if (strSort != null && !strSort.equals("") && strSort.matches("[\\w.,\\s]+")) {
			sqlStr += " ORDER BY " + strSort;
		}
		sqlModel.setSqlStr(sqlStr);

 
        sqlArgs.add(userId);

		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		// Date bindings match the in-process list: the open date is passed through, and a
		// non-empty close date gets " 23:59:59" appended so that day is included.
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}
 
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获得已经结束案件列表的总条数SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedHisCountModel(int userId, String keyword, String subject, String strOpenDate, String strCloseDate) throws SQLModelException{
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Archive counterpart of getPassedCaseInProcessCountModel. Written over several lines, it
        // counts one resolved row per archived case the user signed within the filters, using the
        // same nine placeholders in the same order as getPassedCaseHisModel.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_ARCHIVE SAA2, SF_APPLICATION SA, " +
				"(SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID " +
					"FROM SF_ACT_ARCHIVE SAA4, " +
					"(SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE " +
					"FROM SF_ACT_ARCHIVE SAA3, " +
					"(SELECT SAA.SFACT_CASE_ID " +
					"FROM SF_ACT_ARCHIVE SAA, SF_USER SU " +
					"WHERE SU.USER_ID = ? "+
					"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
					//我的代办, 未被转签, 转签到我的代办
					"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
					"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) " +
					"AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) " +
					"AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) " +
					"AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) " +
					"GROUP BY SAA.SFACT_CASE_ID) T " +
					"WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID " +
					"GROUP BY SAA3.SFACT_CASE_ID) T2 " +
					"WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID " +
					"AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) " +
					"OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) " +
					"GROUP BY SAA4.SFACT_CASE_ID ) SAC " +
				"WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID " +
					"AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";

        sqlModel.setSqlStr(sqlStr);
        // Bindings mirror getPassedCaseHisModel: user ID, keyword pair, subject pair, open-date
        // pair, then the close date with " 23:59:59" when given.
        sqlArgs.add(userId);
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}
 
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 获取曾经参与且某步骤已通过的在办和已结案案件列表SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedCaseAllModel(int userId, String keyword,
                                                String subject, String strOpenDate, String strCloseDate, String strSort) throws SQLModelException {
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Same per-case selection run against SF_ACT_ALL_V, which covers rows that carry a
        // TABLE_NAME column. Rows whose TABLE_NAME is 'SF_ACT_ARCHIVE' show the literal '已结束' as
        // SFACT_APPL_MSG, and all other rows keep their own message. The MAX(SFACT_ACT_ID) step
        // still yields a single row per case from whichever rows match T2's completion date.
        String sqlStr = "SELECT SAA2.SFACT_CASE_ID, SAA2.SFACT_COMPLETE_DATE, SAA2.SFACT_ACT_ID, SAA2.SFACT_PROC_ID, SA.CATEGORY_NAME, SA.APP_NAME, SA.WINDOW_TYPE, SA.URL, SA.ALLOW_OPERATION, SA.FINISH_MESSAGE, SAA2.SFACT_PROC_NAME, SAA2.SFACT_APPL_ID, CASE SAA2.TABLE_NAME WHEN 'SF_ACT_ARCHIVE' THEN '已结束' ELSE SAA2.SFACT_APPL_MSG END SFACT_APPL_MSG, SAA2.SFACT_SIGN_STATUS, SAA2.SFACT_SIGN_DATE, SAA2.SFACT_SIGN_DUE_DATE, SAA2.SFACT_CREATE_DT, SAA2.SFACT_COMPLETE_DATE, dbo.SFK_GET_REALNAMES(SAA2.SFACT_SIGN_USER) SFACT_SIGN_USER, dbo.SFK_GET_REALNAMES(SAA2.SFACT_TASK_USERS) SFACT_TASK_USERS, SAA2.SFACT_DELIVERY_PRIORITY, SAA2.SFACT_APPL_COLUMN_1, SAA2.SFACT_APPL_COLUMN_2, SAA2.SFACT_APPL_COLUMN_3, dbo.SFK_GET_REALNAMES(SAA2.SFACT_COMPOSE_USER) SFACT_COMPOSE_USER, SAA2.SFACT_APPDEF_ID, SAA2.SFACT_APPL_ID FROM SF_ACT_ALL_V SAA2, SF_APPLICATION SA, (SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID FROM SF_ACT_ALL_V SAA4, (SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE FROM SF_ACT_ALL_V SAA3, (SELECT SAA.SFACT_CASE_ID FROM SF_ACT_ALL_V SAA, SF_USER SU WHERE SU.USER_ID = ? "+
			"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
			"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) GROUP BY SAA.SFACT_CASE_ID) T WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID GROUP BY SAA3.SFACT_CASE_ID) T2 WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) GROUP BY SAA4.SFACT_CASE_ID ) SAC WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";
		// 排序串直接拼入SQL，只接受字段名、逗号和空白
		if (strSort != null && !strSort.equals("") && strSort.matches("[\\w.,\\s]+")) {
			sqlStr += " ORDER BY " + strSort;
		}
		sqlModel.setSqlStr(sqlStr);

 
        // Nine values in placeholder order, built the same way as in getPassedCaseInProcessModel.
        sqlArgs.add(userId);

		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}
 
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }

    /**
     * 功能：获得已经结束案件列表的总条数SQLModel
     *
     * @param userId
     *            int - 用户ID
     * @param keyword
     *            String - 案件ID
     * @param subject
     *            String - 案件范围
     @param strOpenDate
     *            String - 搜索开始日期
     @param strCloseDate
     *            String - 搜索终止日期
     * @return SQLModel - 案件列表SQLModel
     */
    public SQLModel getPassedCaseAllCountModel(int userId, String keyword, String subject, String strOpenDate, String strCloseDate) throws SQLModelException{
        SQLModel sqlModel = new SQLModel();
        List sqlArgs = new ArrayList();
        // Counts the cases that getPassedCaseAllModel lists, using the same nested query over
        // SF_ACT_ALL_V without a sort clause. The two methods have to keep the same placeholders
        // and filters for the total to match the list.
        String sqlStr = "SELECT COUNT(1) COUNTNO FROM SF_ACT_ALL_V SAA2, SF_APPLICATION SA, (SELECT MAX(SAA4.SFACT_ACT_ID) SFACT_ACT_ID FROM SF_ACT_ALL_V SAA4, (SELECT SAA3.SFACT_CASE_ID, CASE MIN(SAA3.SFACT_COMPLETE_STATUS) WHEN 0 THEN NULL ELSE MAX(SAA3.SFACT_COMPLETE_DATE) END SFACT_COMPLETE_DATE FROM SF_ACT_ALL_V SAA3, (SELECT SAA.SFACT_CASE_ID FROM SF_ACT_ALL_V SAA, SF_USER SU WHERE SU.USER_ID = ? "+
			"AND ((SAA.SFACT_SIGN_USER = SU.LOGIN_NAME AND dbo.SFK_GET_DELEGATE_USER(SU.LOGIN_NAME) = '') "+
			//我的代办, 未被转签, 转签到我的代办
			"OR dbo.SFK_GROUP_IN_LIST(dbo.SFK_GET_ASSIGN_USER(SU.LOGIN_NAME), SAA.SFACT_SIGN_USER) <> 0) "+
			"AND (? = '' OR SAA.SFACT_APPL_COLUMN_1 LIKE ?) AND (? = '' OR SAA.SFACT_APPL_COLUMN_2 LIKE ?) AND (? = '' OR SAA.SFACT_CREATE_DT >= ?) AND (? = '' OR SAA.SFACT_CREATE_DT <= ?) GROUP BY SAA.SFACT_CASE_ID) T WHERE SAA3.SFACT_CASE_ID = T.SFACT_CASE_ID GROUP BY SAA3.SFACT_CASE_ID) T2 WHERE SAA4.SFACT_CASE_ID = T2.SFACT_CASE_ID AND (((SAA4.SFACT_COMPLETE_DATE IS NULL OR SAA4.SFACT_COMPLETE_DATE = '') AND T2.SFACT_COMPLETE_DATE IS NULL) OR SAA4.SFACT_COMPLETE_DATE = T2.SFACT_COMPLETE_DATE) GROUP BY SAA4.SFACT_CASE_ID ) SAC WHERE SAA2.SFACT_ACT_ID = SAC.SFACT_ACT_ID AND SAA2.SFACT_APPDEF_ID = SA.APP_ID";

        sqlModel.setSqlStr(sqlStr);
        // Bindings: user ID, keyword pair, subject pair, open-date pair, and a close-date pair
        // extended to the end of its day when the close date is not empty.
        sqlArgs.add(userId);
		if (keyword != null && !keyword.equals("")) {
			sqlArgs.add("%" + keyword + "%");
			sqlArgs.add("%" + keyword + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		if (subject != null && !subject.equals("")) {
			sqlArgs.add("%" + subject + "%");
			sqlArgs.add("%" + subject + "%");
		} else {
			sqlArgs.add("");
			sqlArgs.add("");
		}
		sqlArgs.add(strOpenDate);
		sqlArgs.add(strOpenDate);
		if (strCloseDate != null && !strCloseDate.equals("")) {
			sqlArgs.add(strCloseDate + " 23:59:59");
			sqlArgs.add(strCloseDate + " 23:59:59");
		} else {
			sqlArgs.add(strCloseDate);
			sqlArgs.add(strCloseDate);
		}
 
        sqlModel.setArgs(sqlArgs);
        return sqlModel;
    }
}
