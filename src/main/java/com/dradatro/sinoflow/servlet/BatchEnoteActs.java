/*
 * Servlet that sends a notice to the current handlers of each activity named in the
 * semicolon-separated sf_actIDs parameter. For each activity id it loads the activity and picks
 * the recipients: the picker if the activity has been picked, otherwise all task users. It then
 * resolves each login name to a user id and inserts one notice row per recipient. All inserts
 * share one connection with auto-commit off, and only a loop that runs to the end sets commitFlag.
 * The finally block commits or rolls back, restores auto-commit, closes the connection, stores the
 * session message and forwards to the chosen page.
 */
package com.dradatro.sinoflow.servlet;

import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.message.Message;
import com.dradatro.base.web.ServletForwarder;
import com.dradatro.framework.security.bean.SessionUtil;
import com.dradatro.framework.servlet.BaseServlet;
import com.dradatro.sinoflow.dto.SfActInfoDTO;
import com.dradatro.sinoflow.dto.SfEnoteDTO;
import com.dradatro.sinoflow.model.SfActInfoModel;
import com.dradatro.sinoflow.model.SfEnoteModel;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.user.model.SfUserBaseModel;
import com.dradatro.sinoflow.util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BatchEnoteActs extends BaseServlet {
    public void performTask(HttpServletRequest req, HttpServletResponse res) throws
            ServletException, IOException {
        String forwardURL = "";
        Message message = SessionUtil.getMessage(req);
        String actIds = req.getParameter("sf_actIDs");
        String msg = util.getReqPara(req, "msg");
        Connection conn = null;
        boolean autocommit = true;
		boolean commitFlag = false;
        try {
            SfUserBaseDTO user = (SfUserBaseDTO) SessionUtil.getUserAccount(req);

            // One act DTO is reused: each iteration sets the id to look up, and the line that
            // reads the query result then replaces the whole DTO with the loaded row.
            SfActInfoDTO act = new SfActInfoDTO();

            conn = getDBConnection(req);
            autocommit = conn.getAutoCommit();
            // With auto-commit off, the notices for every listed activity form one transaction, so
            // either all of them are kept or none are.
            conn.setAutoCommit(false);
            SQLModel sqlModel;
            SimpleQuery simpleQuery;
            List actList = util.explodeToList(actIds, ";");
            for (int i = 0; i < actList.size(); i++) {
                String actId = (String) actList.get(i);
                act.setSfactActId(actId); //活动实例编号
                sqlModel = new SfActInfoModel(user, act).
                                   getPrimaryKeyDataModel();
                simpleQuery = new SimpleQuery(sqlModel, conn);
                simpleQuery.setDTOClassName(SfActInfoDTO.class.getName());
                simpleQuery.executeQuery();
                if (!simpleQuery.hasResult()) {
                    /* 完成操作失败,原因:工单不存在 */
                    forwardURL = "/flow/batchEnoteError.jsp";
                    // Returning here still runs finally with commitFlag false, so notices already
                    // inserted for earlier ids are rolled back. For example, with "A;B" where B
                    // does not exist, the notes for A are undone and the error page is shown.
                    return;
                }

                act = (SfActInfoDTO) simpleQuery.getFirstDTO();

                // One note per activity: sender, date, message and URL are fixed here, and only
                // toUserId changes before each insert in the inner loop.
                SfEnoteDTO note = new SfEnoteDTO();
                note.setActId(actId);
    			Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				DateFormat dformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String today = dformat.format(now.getTime());
                note.setFromDate(today);
                note.setFromUserId(user.getUserId());
                note.setUrl("");
                note.setRead("0");
                note.setMsg(msg);
    			String loginName;
    			if (act.getSfactPickStatus() == 1) { //处理人已拾取,提示拾取人
    				loginName = act.getSfactPickUser();
    			} else { //还没有拾取,提示全体任务执行人
    				loginName=act.getSfactTaskUsers();
    			}

    			// The user list may mix commas and semicolons; for example "u1,u2;u3" becomes
    			// "u1;u2;u3", which splits into three names.
    			loginName = loginName.replaceAll(",", ";");
    			List nameArr = util.explodeToList(loginName, ";");
    			for (int j = 0; j < nameArr.size(); j++) {
    				String name = (String) nameArr.get(j);
    				int id = getUserId(name,conn);
    				// A login name with no user record is skipped without any error, so the batch
    				// can still succeed with fewer notices.
    				if (id == -1) {
    					continue;
    				}
                    note.setToUserId(id);
    				sqlModel = new SfEnoteModel(user, note).getDataCreateModel();
    				DBOperator.updateRecord(sqlModel, conn);
    			}
            }

       	    //##### 正常结束 #####
	  		forwardURL ="/flow/batchEnoteSuccess.jsp";
			// Committed here, and because commitFlag is now true the finally block commits again
			// before restoring auto-commit.
			conn.commit();
			commitFlag=true;

   		} catch (Exception ex) {
            Logger.logError(ex);
            forwardURL = "/flow/batchEnoteError.jsp";
            return;
        } finally {
            if (conn != null) {
                try {
					if (commitFlag){
						conn.commit();
					}else{
						conn.rollback();
					}
	        		conn.setAutoCommit(autocommit);
                } catch (SQLException ex1) {
                    Logger.logError(ex1);
                }
                DBManager.closeDBConnection(conn);
            }
            /*处理错误信息*/
            setHandleMessage(req, message);

            ServletForwarder forwarder = new ServletForwarder(req, res);
            forwarder.forwardView(forwardURL);
        }
    }
    
	/**
	 * Finds users by login name through getMuxDataModel. It returns the id of the last DTO when
	 * several rows match, and -1 when none match.
	 */
	private int getUserId(String loginName,Connection conn) throws QueryException {
		SfUserBaseDTO user=new SfUserBaseDTO();
    	user.setLoginName(loginName);
        SQLModel sqlModel = new SfUserBaseModel(null,user).getMuxDataModel();
        SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
	    simpleQuery.setDTOClassName(SfUserBaseDTO.class.getName());
	    simpleQuery.executeQuery();
	    if(simpleQuery.hasResult()){
	        DTOSet dataDTOSet = simpleQuery.getDTOSet();
	        user=(SfUserBaseDTO)dataDTOSet.getLastDTO();
	        return user.getUserId();
        }else {	    
	    	return -1;
        }
	}

}
