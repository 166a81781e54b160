// Stand-in for the framework class com.dradatro.base.db.util.DBOperator, which no registry serves.
package com.dradatro.base.db.util;

import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.DataHandleException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

/**
 * Runs INSERT, UPDATE and DELETE statements on the connection it is given, which it never
 * commits, closes or switches.
 */
public class DBOperator {

    /**
     * Runs the statement with its arguments and returns the number of rows it touched.
     */
    public static int updateRecord(SQLModel sqlModel, Connection conn) throws DataHandleException {
        try (PreparedStatement stmt = prepare(sqlModel, conn)) {
            return stmt.executeUpdate();
        } catch (SQLException e) {
            throw new DataHandleException(e.toString() + " [" + sqlModel.getSqlStr() + "]", e);
        }
    }

    /**
     * The model's statement with its arguments bound in order; a null argument binds as NULL.
     * SimpleQuery prepares its SELECTs here too.
     */
    public static PreparedStatement prepare(SQLModel sqlModel, Connection conn) throws SQLException {
        PreparedStatement stmt = conn.prepareStatement(sqlModel.getSqlStr());
        List<?> args = sqlModel.getArgs();
        if (args != null) {
            for (int i = 0; i < args.size(); i++) {
                if (args.get(i) == null) {
                    stmt.setNull(i + 1, Types.VARCHAR);
                } else {
                    stmt.setObject(i + 1, args.get(i));
                }
            }
        }
        return stmt;
    }
}
