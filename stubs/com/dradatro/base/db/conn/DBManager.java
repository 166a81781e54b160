// Stand-in for the framework class com.dradatro.base.db.conn.DBManager, which no registry serves:
// its connection pool, here H2's own pool over an H2 database in MSSQLServer mode standing in for
// the Sybase ASE server (see SybaseDialect).
package com.dradatro.base.db.conn;

import com.dradatro.base.exception.PoolException;
import com.dradatro.base.log.Logger;
import org.h2.jdbcx.JdbcConnectionPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Hands out pooled connections with autocommit on, reading uncommitted data as the code's
 * AT ISOLATION READ UNCOMMITTED asks. The settings come from /sinoflow.properties; the system
 * property sinoflow.jdbc.url overrides its jdbc.url. The first connection to a database without
 * SF_USER creates the schema from /schema.sql. Registered in web.xml, it opens the pool (and so
 * creates the schema) when the web application starts.
 */
public class DBManager implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
        try {
            closeDBConnection(getDBConnection());
        } catch (PoolException ex) {
            Logger.logError(ex);
        }
    }

    private static JdbcConnectionPool pool;

    public static Connection getDBConnection() throws PoolException {
        try {
            Connection conn = getPool().getConnection();
            conn.setAutoCommit(true);
            conn.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            return SybaseDialect.wrap(conn);
        } catch (SQLException | IOException ex) {
            throw new PoolException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the connection to the pool. A null or already closed connection is left as it is.
     */
    public static void closeDBConnection(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (SQLException ex) {
            Logger.logError(ex);
        }
    }

    private static synchronized JdbcConnectionPool getPool() throws SQLException, IOException {
        if (pool != null) {
            return pool;
        }
        Properties settings = new Properties();
        try (InputStream in = DBManager.class.getResourceAsStream("/sinoflow.properties")) {
            settings.load(in);
        }
        String url = System.getProperty("sinoflow.jdbc.url", settings.getProperty("jdbc.url"));
        JdbcConnectionPool created = JdbcConnectionPool.create(url, settings.getProperty("jdbc.user"),
                settings.getProperty("jdbc.password"));
        try (Connection conn = created.getConnection(); Statement stmt = conn.createStatement()) {
            try (ResultSet rs = conn.getMetaData().getTables(null, null, "SF_USER", null)) {
                if (!rs.next()) {
                    createSchema(stmt);
                }
            }
            stmt.execute("CREATE ALIAS IF NOT EXISTS SYB_DATETIME FOR '" + SybaseDialect.class.getName() + ".datetime'");
            Set<String> columns = new HashSet<String>();
            try (ResultSet rs = stmt.executeQuery("SELECT DISTINCT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE DATA_TYPE = 'TIMESTAMP' AND TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
                while (rs.next()) {
                    columns.add(rs.getString(1));
                }
            }
            SybaseDialect.setDatetimeColumns(columns);
        }
        pool = created;
        return pool;
    }

    /**
     * Runs /schema.sql: statements end with ; at the end of a line, lines starting with -- are
     * comments.
     */
    private static void createSchema(Statement stmt) throws SQLException, IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                DBManager.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8))) {
            StringBuilder sql = new StringBuilder();
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().startsWith("--")) {
                    continue;
                }
                sql.append(line).append('\n');
                if (line.trim().endsWith(";")) {
                    stmt.execute(sql.substring(0, sql.lastIndexOf(";")));
                    sql.setLength(0);
                }
            }
        }
    }
}
