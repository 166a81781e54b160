// Stand-in for the Sybase ASE server behind the framework's connection pool: H2 in MSSQLServer mode
// takes its place, and this class rewrites, as the SQL reaches the connection, what H2 lacks of the
// Sybase ASE dialect the code is written in.
package com.dradatro.base.db.conn;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wraps a connection so that the SQL given to prepareStatement and to a Statement's execute methods
 * is rewritten first, and a blank string bound to a DATETIME parameter reads as Sybase reads it.
 */
public final class SybaseDialect {

    /** The datetime Sybase takes '' (or blanks) for. */
    static final String EMPTY_DATE = "1900-01-01 00:00:00";

    private static final Pattern ISOLATION = Pattern.compile("(?i)\\s+AT\\s+ISOLATION\\s+READ\\s+UNCOMMITTED\\b");
    private static final Pattern INSERT_NO_INTO = Pattern.compile("(?i)^(\\s*INSERT)\\s+(?!INTO\\b)");
    private static final Pattern STR_REPLACE = Pattern.compile("(?i)\\bSTR_REPLACE\\s*\\(");
    private static final Pattern CONVERT = Pattern.compile("(?i)\\bCONVERT\\s*\\(");
    private static final Pattern SWITCH = Pattern.compile("\\s*(=\\s*''(?!')|<=\\s*0(?![\\w.]))");
    private static final Pattern INSERT_LIST = Pattern.compile("(?is)^\\s*INSERT\\s+INTO\\s+[\\w.]+\\s*\\(([^)]*)\\)\\s*(SELECT\\b|VALUES\\s*\\()");

    private static Set<String> datetimeColumns;
    private static Pattern compareEmpty;
    private static Pattern caseEmpty;

    private SybaseDialect() {
    }

    /**
     * Names the DATETIME columns of the schema: a '' compared with, assigned to, CASEd against or
     * inserted into one of them is Sybase's 1900-01-01 00:00:00.
     */
    static synchronized void setDatetimeColumns(Set<String> columns) {
        datetimeColumns = columns;
        if (columns.isEmpty()) {
            compareEmpty = null;
            return;
        }
        StringBuilder names = new StringBuilder();
        for (String column : columns) {
            names.append(names.length() == 0 ? "" : "|").append(Pattern.quote(column));
        }
        String column = "((?:\\w+\\.)?(?:" + names + "))";
        compareEmpty = Pattern.compile("(?i)\\b" + column + "(\\s*(?:=|<>|!=|>=|<=|>|<)\\s*)''");
        caseEmpty = Pattern.compile("(?i)\\b(CASE\\s+)" + column + "(\\s+WHEN\\s+)''");
    }

    /**
     * Sybase's CONVERT(DATETIME, x) for H2, registered as the function SYB_DATETIME: a blank string
     * is 1900-01-01 00:00:00, anything else is left to H2's own conversion.
     */
    public static String datetime(String value) {
        return value != null && value.trim().isEmpty() ? EMPTY_DATE : value;
    }

    /**
     * The connection with its statements wrapped. DBManager's connections come wrapped; a database
     * function handed H2's own session connection wraps it here to run the code's SQL on it.
     */
    public static Connection wrap(Connection conn) {
        return (Connection) Proxy.newProxyInstance(SybaseDialect.class.getClassLoader(),
                new Class<?>[] {Connection.class}, new Handler(conn, null));
    }

    /**
     * The statement in H2's dialect.
     */
    static String rewrite(String sql) {
        sql = ISOLATION.matcher(sql).replaceAll("");
        sql = INSERT_NO_INTO.matcher(sql).replaceFirst("$1 INTO ");
        sql = STR_REPLACE.matcher(sql).replaceAll("REPLACE(");
        sql = convert(sql);
        if (compareEmpty != null) {
            sql = compareEmpty.matcher(sql).replaceAll("$1$2'" + EMPTY_DATE + "'");
            sql = caseEmpty.matcher(sql).replaceAll("$1$2$3'" + EMPTY_DATE + "'");
            sql = insertEmpty(sql);
        }
        return sql;
    }

    /**
     * CONVERT(DATETIME, x) goes through SYB_DATETIME; CONVERT(VARCHAR, x, style) loses the style,
     * which Sybase ignores for anything but dates, except style 23 (yyyy-mm-ddThh:mm:ss).
     */
    private static String convert(String sql) {
        Matcher m = CONVERT.matcher(sql);
        StringBuilder out = new StringBuilder();
        int done = 0;
        while (m.find(done)) {
            List<String> args = new ArrayList<String>();
            int end = split(sql, m.end(), args);
            if (end < 0 || args.size() < 2) {
                break;
            }
            String type = args.get(0).trim();
            String value = convert(args.get(1));
            out.append(sql, done, m.start());
            if (type.equalsIgnoreCase("DATETIME")) {
                out.append("CONVERT(DATETIME, SYB_DATETIME(").append(value).append("))");
            } else if (args.size() > 2 && args.get(2).trim().equals("23")) {
                out.append("FORMATDATETIME(").append(value).append(", 'yyyy-MM-dd''T''HH:mm:ss')");
            } else {
                out.append("CONVERT(").append(type).append(", ").append(value).append(")");
            }
            done = end + 1;
        }
        return out.append(sql.substring(done)).toString();
    }

    /**
     * A '' in the value list or select list of an INSERT with a column list, at a DATETIME column.
     */
    private static String insertEmpty(String sql) {
        Matcher m = INSERT_LIST.matcher(sql);
        if (!m.find()) {
            return sql;
        }
        String[] columns = m.group(1).split(",");
        List<String> values = new ArrayList<String>();
        int end = split(sql, m.end(), values);
        if (end < 0) {
            return sql;
        }
        StringBuilder out = new StringBuilder(sql.substring(0, m.end()));
        for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
            if (i < columns.length && value.trim().equals("''")
                    && datetimeColumns.contains(columns[i].trim().toUpperCase())) {
                value = value.replace("''", "'" + EMPTY_DATE + "'");
            }
            out.append(i == 0 ? "" : ",").append(value);
        }
        return out.append(sql.substring(end)).toString();
    }

    /**
     * Splits the list starting at from at its top-level commas, up to the closing parenthesis or,
     * in a select list, the FROM; returns where the list ends, or -1.
     */
    private static int split(String sql, int from, List<String> items) {
        int depth = 0;
        int start = from;
        for (int i = from; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                i = sql.indexOf('\'', i + 1);
                if (i < 0) {
                    return -1;
                }
            } else if (c == '(') {
                depth++;
            } else if (c == ',' && depth == 0) {
                items.add(sql.substring(start, i));
                start = i + 1;
            } else if ((c == ')' && depth-- == 0) || (depth == 0 && sql.regionMatches(true, i, " FROM ", 0, 6))) {
                items.add(sql.substring(start, i));
                return i;
            }
        }
        return -1;
    }

    /**
     * Per placeholder: '=' where it is tested in ? = '', '<' where it is tested in ? <= 0.
     */
    private static char[] switches(String sql) {
        StringBuilder tests = new StringBuilder();
        Matcher m = SWITCH.matcher(sql);
        boolean quoted = false;
        for (int i = 0; i < sql.length(); i++) {
            char c = sql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (c == '?' && !quoted) {
                m.region(i + 1, sql.length());
                tests.append(!m.lookingAt() ? ' ' : m.group(1).charAt(0) == '=' ? '=' : '<');
            }
        }
        return tests.toString().toCharArray();
    }

    private static final class Handler implements InvocationHandler {

        private final Object target;
        private final char[] switches;
        private ParameterMetaData parameters;

        Handler(Object target, String sql) {
            this.target = target;
            this.switches = sql == null ? new char[0] : switches(sql);
        }

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
                args[0] = rewrite((String) args[0]);
            }
            if (args != null && args.length > 1 && (name.equals("setString") || name.equals("setObject"))) {
                args[1] = bind((Integer) args[0], args[1]);
            }
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            if (result instanceof PreparedStatement && !name.equals("unwrap")) {
                return Proxy.newProxyInstance(SybaseDialect.class.getClassLoader(),
                        new Class<?>[] {PreparedStatement.class}, new Handler(result, (String) args[0]));
            }
            if (result instanceof Statement && !name.equals("unwrap")) {
                return Proxy.newProxyInstance(SybaseDialect.class.getClassLoader(),
                        new Class<?>[] {Statement.class}, new Handler(result, null));
            }
            return result;
        }

        /**
         * The value as Sybase converts it: a number tested in ? = '' meets '' as 0, a blank string
         * is 0 in ? <= 0 and 1900-01-01 00:00:00 for a DATETIME parameter.
         */
        private Object bind(int index, Object value) throws SQLException {
            char test = index <= switches.length ? switches[index - 1] : ' ';
            if (value instanceof Number && test == '=') {
                return ((Number) value).doubleValue() == 0 ? "" : value.toString();
            }
            if (value instanceof String && ((String) value).trim().isEmpty()) {
                if (test == '<') {
                    return 0;
                }
                if (parameters == null) {
                    parameters = ((PreparedStatement) target).getParameterMetaData();
                }
                if (parameters.getParameterType(index) == Types.TIMESTAMP) {
                    return EMPTY_DATE;
                }
            }
            return value;
        }
    }
}
