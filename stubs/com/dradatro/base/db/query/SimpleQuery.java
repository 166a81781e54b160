// Stand-in for the framework class com.dradatro.base.db.query.SimpleQuery, which no registry serves.
package com.dradatro.base.db.query;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.db.util.DBOperator;
import com.dradatro.base.dto.DTO;
import com.dradatro.base.dto.DTOSet;
import com.dradatro.base.exception.QueryException;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

/**
 * Runs one SELECT with its arguments on the connection it is given, which it never commits,
 * closes or switches. Each row is kept as a Row (values as Strings, NULL as ""); when a DTO class
 * is named, each row is also a new instance of it, filled through its setters: column
 * SFACT_ACT_ID fills setSfactActId, names compared without regard to case, and a NULL leaves the
 * field as it was.
 */
public class SimpleQuery {

    private final SQLModel sqlModel;
    private final Connection conn;
    private String dtoClassName;
    private final RowSet rowSet = new RowSet();
    private final DTOSet dtoSet = new DTOSet();

    public SimpleQuery(SQLModel sqlModel, Connection conn) {
        this.sqlModel = sqlModel;
        this.conn = conn;
    }

    public void setDTOClassName(String dtoClassName) {
        this.dtoClassName = dtoClassName;
    }

    public void executeQuery() throws QueryException {
        try (PreparedStatement stmt = DBOperator.prepare(sqlModel, conn)) {
            try (ResultSet rs = stmt.executeQuery()) {
                ResultSetMetaData meta = rs.getMetaData();
                int count = meta.getColumnCount();
                String[] labels = new String[count];
                for (int i = 0; i < count; i++) {
                    labels[i] = meta.getColumnLabel(i + 1);
                }
                Class<?> dtoClass = null;
                Method[] setters = null;
                if (dtoClassName != null) {
                    dtoClass = Class.forName(dtoClassName, true, Thread.currentThread().getContextClassLoader());
                    setters = findSetters(dtoClass, labels);
                }
                while (rs.next()) {
                    Row row = new Row();
                    DTO dto = dtoClass == null ? null : (DTO) dtoClass.getDeclaredConstructor().newInstance();
                    for (int i = 0; i < count; i++) {
                        String value = toStr(rs, i + 1);
                        row.addField(labels[i], value == null ? "" : value);
                        if (dto != null && setters[i] != null && value != null) {
                            setValue(dto, setters[i], value);
                        }
                    }
                    rowSet.addRow(row);
                    if (dto != null) {
                        dtoSet.addDTO(dto);
                    }
                }
            }
        } catch (SQLException | ReflectiveOperationException | NumberFormatException e) {
            throw new QueryException(e.toString() + " [" + sqlModel.getSqlStr() + "]", e);
        }
    }

    public boolean hasResult() {
        return !rowSet.isEmpty();
    }

    public DTOSet getDTOSet() {
        return dtoSet;
    }

    /**
     * The DTO of the first row, or null when there is none.
     */
    public DTO getFirstDTO() {
        return dtoSet.getSize() == 0 ? null : dtoSet.getDTO(0);
    }

    public RowSet getSearchResult() {
        return rowSet;
    }

    /**
     * The first row, or null when there is none.
     */
    public Row getFirstRow() {
        return rowSet.isEmpty() ? null : rowSet.getRow(0);
    }

    /**
     * The value as a String, null for NULL: numbers in plain decimal, dates as
     * yyyy-MM-dd HH:mm:ss.
     */
    private static String toStr(ResultSet rs, int column) throws SQLException {
        Object value = rs.getObject(column);
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof Double || value instanceof Float) {
            return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        if (value instanceof java.util.Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value);
        }
        return rs.getString(column);
    }

    /**
     * For each column, the one-argument setter named set + the label without underscores
     * (the camel-case name, compared without regard to case), or null.
     */
    private static Method[] findSetters(Class<?> dtoClass, String[] labels) {
        Method[] setters = new Method[labels.length];
        for (int i = 0; i < labels.length; i++) {
            String name = "set" + labels[i].replace("_", "");
            for (Method m : dtoClass.getMethods()) {
                if (m.getParameterCount() == 1 && m.getName().equalsIgnoreCase(name)
                        && isSupported(m.getParameterTypes()[0])) {
                    setters[i] = m;
                    break;
                }
            }
        }
        return setters;
    }

    private static boolean isSupported(Class<?> type) {
        return type == String.class || type == int.class || type == long.class || type == float.class
                || type == double.class || type == boolean.class;
    }

    /**
     * Calls the setter with the value converted to its parameter type. A blank value leaves a
     * non-String field as it was.
     */
    private static void setValue(DTO dto, Method setter, String value) throws ReflectiveOperationException {
        Class<?> type = setter.getParameterTypes()[0];
        if (type == String.class) {
            setter.invoke(dto, value);
            return;
        }
        String s = value.trim();
        if (s.isEmpty()) {
            return;
        }
        if (type == boolean.class) {
            setter.invoke(dto, s.equals("1") || s.equalsIgnoreCase("true"));
        } else if (type == int.class) {
            setter.invoke(dto, new BigDecimal(s).intValue());
        } else if (type == long.class) {
            setter.invoke(dto, new BigDecimal(s).longValue());
        } else if (type == float.class) {
            setter.invoke(dto, new BigDecimal(s).floatValue());
        } else {
            setter.invoke(dto, new BigDecimal(s).doubleValue());
        }
    }
}
