/*
 * Looks up a task's join wait type through SfTaskModel, on a connection it opens and closes itself
 * in the finally block.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.conn.DBManager;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.sinoflow.model.SfTaskModel;

import java.io.IOException;
import java.sql.Connection;

public class SqlSearch
{
    private SqlSearch()
    {
    }

    public static String getJoinWait(int taskId) throws QueryException, ContainerException, IOException
    {
		Connection conn = DBManager.getDBConnection();

		try {
			SQLModel sqlModel = new SfTaskModel(null, null).getWaitTypeModel(taskId);
			SimpleQuery simpleQuery = new SimpleQuery(sqlModel, conn);
			simpleQuery.executeQuery();
			// Defaults to "1" when no row matches; otherwise WAIT_TYPE of the first row is
			// returned even if several match.
			String waitType = "1";

			if (simpleQuery.hasResult()) {
				RowSet rs = simpleQuery.getSearchResult();
				Row row = rs.getRow(0);
				waitType = row.getStrValue("WAIT_TYPE");
			}

			return waitType;
		} finally {
			DBManager.closeDBConnection(conn);
		}
    }
}
