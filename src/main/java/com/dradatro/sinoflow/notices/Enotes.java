/*
 * Reads and soft-deletes notices for one user, using SQL built by SfEnoteModel and run on a
 * connection the caller supplies. getNotices and getCount first turn the user id into a user
 * record and return null or 0 when no record is found. Query and model errors are logged and yield
 * null or 0 instead of being thrown. delNotice does not remove a row; it issues an update that
 * sets the enabled flag to "N" for the given id. No method here commits or closes the connection,
 * so transaction handling stays with the caller.
 */
package com.dradatro.sinoflow.notices;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.DataHandleException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.base.log.Logger;
import com.dradatro.base.util.StrUtil;
import com.dradatro.sinoflow.dto.SfEnoteDTO;
import com.dradatro.sinoflow.model.SfEnoteModel;
import com.dradatro.sinoflow.template.Notices_Template;
import com.dradatro.sinoflow.user.dto.SfUserBaseDTO;
import com.dradatro.sinoflow.util;

import java.sql.Connection;

public class Enotes extends Notices_Template{

	 public Enotes() {
	    
	 }
	 
	 /**
	  * Returns the rows that match the URL, keyword, subject and creator filters. It returns null
	  * when the user is unknown, when the query finds no rows, or when building or running the
	  * query fails.
	  */
	 public RowSet getNotices(int userId,String URL,String keyword,String subject,String createby, Connection conn) {
	     RowSet retSet = null;
	     try {
	     	 SfUserBaseDTO user = util.getUserbaseDTOByID(userId,conn);
	     	 if (user==null){
	     	 	return null;
	     	 }
	         SQLModel sqlModel = new SfEnoteModel(user, null).getNoticesModel(URL, keyword, subject, createby);
		     SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
		     simpleQuery.executeQuery();
		     if (simpleQuery.hasResult()) {
		         retSet = simpleQuery.getSearchResult();
		     }
		 } catch (QueryException ex) {
		     Logger.logError(ex);
		 } catch (SQLModelException ex) {
		     Logger.logError(ex);
		 }
		 return retSet;
	 }
	 
	 public int getCount(int userId, Connection conn){
		 int count=0;
	 	 try{
			 SfUserBaseDTO user = util.getUserbaseDTOByID(userId,conn);
		     if (user==null){
		     	return 0;
		     }
		     SQLModel sqlModel = new SfEnoteModel(user, null).getNoticesCountModel();
			 SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			 simpleQuery.executeQuery();
			 if (simpleQuery.hasResult()) {
		     	Row row = simpleQuery.getFirstRow();
		     	// The COUNT column is read as a string and converted with StrUtil.strToInt; when
		     	// the query returns no row, count stays 0.
		     	count = StrUtil.strToInt(row.getStrValue("COUNT"));
		     }
		}catch (QueryException ex) {
		     Logger.logError(ex);
		}catch (SQLModelException ex) {
		     Logger.logError(ex);
		}catch (ContainerException ex) {
		        Logger.logError(ex);
		}
		return count;
	}
	
	public boolean delNotice(int id, Connection conn){
		try{
			SfEnoteDTO enote =new SfEnoteDTO();
			enote.setEnoteId(id);
			enote.setEnabled("N");
			// No user is passed to the model; the update is driven only by the DTO's id and its
			// enabled flag of "N". A failure returns false after logging.
			SQLModel sqlModel = new SfEnoteModel(null, enote).getDataUpdateModel();
			DBOperator.updateRecord(sqlModel, conn);
		}catch (SQLModelException ex) {
		        Logger.logError(ex);
		        return false;
		}catch (DataHandleException ex) {
		 	    Logger.logError(ex);
		 	    return false;
		}
		return true;
	}
}
