/*
 * Reads a task's field validation rules from the database and turns them into a script-style array
 * literal of objects with name, desc, vtype, size and pattern keys. outValidation writes that
 * literal into a hidden form input named sf_validation and returns whether the query produced a
 * result, while getValidation returns the literal itself. Both methods build the query with
 * SfValidationModel and run it on the caller's connection.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.db.query.SimpleQuery;
import com.dradatro.base.db.sql.model.SQLModel;
import com.dradatro.base.exception.ContainerException;
import com.dradatro.base.exception.QueryException;
import com.dradatro.base.exception.SQLModelException;
import com.dradatro.sinoflow.model.SfValidationModel;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

public class Validation {

	/**
	 * The private constructor keeps this static helper class from being instantiated.
	 */
	private Validation() {
	}

	/**
	 * Escapes text for use inside a double-quoted HTML attribute. The ampersand is replaced first
	 * so the entities added afterwards are not escaped a second time; for example, a<"b becomes
	 * a&lt;&quot;b.
	 */
	private static String escapeAttr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * 函数说明:取得表单上面的验证数据,并输出为隐藏字段 sf_validation
	 * @param resout
	 * @param taskid
	 * @param conn
	 * @return boolean
	 * @throws SQLModelException
	 * @throws QueryException
	 * @throws IOException
	 * @throws ContainerException
	 */
	public static boolean outValidation(PrintWriter resout,int taskid,Connection conn) throws  
			SQLModelException, QueryException, IOException,
			ContainerException {

		// Becomes true whenever the query has a result, even if every row is skipped and the
		// literal stays empty.
		boolean hasRow = false;
		SQLModel sqlModel = null;
		SimpleQuery simpleQuery = null;
		SfValidationModel sfvalmodel = new SfValidationModel(null, null);

		sqlModel = sfvalmodel.getValidationModel(taskid);
		simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();

		if (simpleQuery.hasResult()) {
			RowSet rs = simpleQuery.getSearchResult();
			Row row = null;
			String tempInfo = "";
			String str_vtype = "";
			String str_size = "";
			String str_pattern = "";
			String str_name = "";
			String str_desc = "";
			for (int i = 0; i < rs.getSize(); i++) {
				row = rs.getRow(i);
				str_vtype = row.getStrValue("VALIDATION_TYPE");
				str_size = row.getStrValue("CHECK_SIZE");
				str_pattern = row.getStrValue("MATCH_PATTERN");
				str_name = row.getStrValue("FIELD_NAME");
				str_desc = row.getStrValue("FIELD_DESC");

				// Rows with an empty FIELD_NAME are dropped. The first kept row opens the array,
				// and each later row is prefixed with a comma.
				if (!str_name.equals("")) {
					if (tempInfo.equals(""))
						tempInfo = "[{name:'";
					else
						tempInfo += ", {name:'";
					// A row with name age, desc Age, vtype int, size 3 and an empty pattern yields
					// {name:'age',desc:'Age',vtype:'int',size:'3',pattern:''}.
					tempInfo += FillValue.escapeLiteral(str_name) + "',desc:'" + FillValue.escapeLiteral(str_desc) + "',vtype:'"
							+ FillValue.escapeLiteral(str_vtype) + "',size:'" + FillValue.escapeLiteral(str_size) + "',pattern:'"
							+ FillValue.escapeLiteral(str_pattern) + "'}";
				}
			}

			// The closing bracket is added only if an element was written, so an all-skipped
			// result stays an empty string.
			if (!tempInfo.equals(""))
				tempInfo += "]";

			resout
					.write("<input type='hidden' name='sf_validation' value = \"" + escapeAttr(tempInfo) + "\" readonly='readonly' /> \r\n");

			hasRow = true;
		} else {
			// When there is no result, an empty hidden field is still written, so the form always
			// carries sf_validation.
			resout
					.write("<input type='hidden' name='sf_validation' value = '"
							+ "' readonly='readonly' /> \r\n");
		}
		return hasRow;
	}
	
	/**
	 * Builds the same literal as outValidation but returns it, giving "" when there is no result
	 * or no named rows.
	 */
	public static String getValidation(int taskid,Connection conn) throws  
		SQLModelException, QueryException, IOException,
		ContainerException {

		SQLModel sqlModel = null;
		SimpleQuery simpleQuery = null;
		SfValidationModel sfvalmodel = new SfValidationModel(null, null);

		sqlModel = sfvalmodel.getValidationModel(taskid);
		simpleQuery = new SimpleQuery(sqlModel, conn);
		simpleQuery.executeQuery();

		if (simpleQuery.hasResult()) {
			RowSet rs = simpleQuery.getSearchResult();
			Row row = null;
			String tempInfo = "";
			String str_vtype = "";
			String str_size = "";
			String str_pattern = "";
			String str_name = "";
			String str_desc = "";
			for (int i = 0; i < rs.getSize(); i++) {
				row = rs.getRow(i);
				str_vtype = row.getStrValue("VALIDATION_TYPE");
				str_size = row.getStrValue("CHECK_SIZE");
				str_pattern = row.getStrValue("MATCH_PATTERN");
				str_name = row.getStrValue("FIELD_NAME");
				str_desc = row.getStrValue("FIELD_DESC");

				if (!str_name.equals("")) {
					if (tempInfo.equals(""))
						tempInfo = "[{name:'";
					else
						tempInfo += ", {name:'";
					tempInfo += FillValue.escapeLiteral(str_name) + "',desc:'" + FillValue.escapeLiteral(str_desc) + "',vtype:'"
							+ FillValue.escapeLiteral(str_vtype) + "',size:'" + FillValue.escapeLiteral(str_size) + "',pattern:'"
							+ FillValue.escapeLiteral(str_pattern) + "'}";
				}
			}

			if (!tempInfo.equals(""))
				tempInfo += "]";
			return tempInfo;
		} else {
			return "";
		}
	}
}
