/*
 * Turns a RowSet into an XML document with one empty element per row and each field as an
 * attribute, and reads such a document back into a RowSet. Both rsToXml overloads emit the same
 * text: a GBK declaration, a root named tableName plus "s", and one tableName element per row,
 * leaving out LAST_UPDATED and LAST_MIGRATED fields. One overload builds a string and the other
 * writes to a writer the caller owns. xmlToDtoset parses with SAXBuilder and keeps only root
 * children whose upper-cased name equals tableName.
 */
package com.dradatro.sinoflow.utilities;

import com.dradatro.base.data.Row;
import com.dradatro.base.data.RowSet;
import com.dradatro.base.exception.ContainerException;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class Migrated {
	public Migrated() {
	}

	// Escapes characters that would break an XML attribute value.
	private static String escapeXml(String value) {
		if (value == null)
			return value;
		// Null passes through unchanged; "&" must be replaced first, or the "&" added by the later
		// replacements would be escaped again, turning "<" into "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public String rsToXml(RowSet rs, String tableName) throws ContainerException {
		String ret = "<?xml version=\"1.0\" encoding=\"GBK\"?>\n<" + tableName + "s>\n";
		int i, j;

		// A null or empty set still yields a well-formed document, e.g. tableName "TASK" gives an
		// empty "<TASKs>" root after the declaration.
		if (rs == null || rs.getSize() < 1) {
			ret += "</" + tableName + "s>\n";
			return ret;
		}
		for (i = 0; i < rs.getSize(); i++) {
			Row row = rs.getRow(i);

			ret += "\t<" + tableName + " ";
			List names = row.getFieldNames();
			for (j = 0; j < names.size(); j++) {
				String name = (String) names.get(j);
				// The check upper-cases the name, so "last_updated" or "Last_Migrated" is dropped
				// too.
				if (name.toUpperCase().equals("LAST_UPDATED") || name.toUpperCase().equals("LAST_MIGRATED"))
					continue;
				// Values are escaped, but field names are written as they come from the row.
				ret += name + "=\"" + escapeXml(row.getStrValue(name)) + "\" ";
			}
			ret += "/>\n";
		}
		ret += "</" + tableName + "s>\n";
		return ret;
	}

	/**
	 * Returns false when only the empty root was written and true otherwise; the writer is neither
	 * flushed nor closed here.
	 */
	public boolean rsToXml(RowSet rs, String tableName, FileWriter out) throws ContainerException, IOException {
		out.write("<?xml version=\"1.0\" encoding=\"GBK\"?>\n");
		out.write("<" + tableName + "s>\n");
		int i, j;

		if (rs == null || rs.getSize() < 1) {
			out.write("</" + tableName + "s>\n");
			return false;
		}
		for (i = 0; i < rs.getSize(); i++) {
			Row row = rs.getRow(i);

			out.write("\t<" + tableName + " ");
			List names = row.getFieldNames();
			for (j = 0; j < names.size(); j++) {
				String name = (String) names.get(j);
				if (name.toUpperCase().equals("LAST_UPDATED") || name.toUpperCase().equals("LAST_MIGRATED"))
					continue;
				out.write(name + "=\"" + escapeXml(row.getStrValue(name)) + "\" ");
			}
			out.write("/>\n");
		}
		out.write("</" + tableName + "s>\n");
		return true;
	}

	public RowSet xmlToDtoset(FileInputStream xmlStream, String tableName) throws IOException, JDOMException, ContainerException {
		SAXBuilder xmlReader = new SAXBuilder();
		// With both features off, the parser does not pull in entities defined outside the
		// document.
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document xmlDoc = xmlReader.build(xmlStream);
		Element rootElement = xmlDoc.getRootElement();
		List list = rootElement.getChildren();
		RowSet rs = new RowSet();

		for (int i = 0; i < list.size(); i++) {
			Element rowElement = (Element) list.get(i);
			// Only the element name is upper-cased, so tableName must be given in upper case:
			// element "task" matches "TASK", but nothing matches "task".
			if (!rowElement.getName().toUpperCase().equals(tableName))
				continue;

			Row row = new Row();
			List attList = rowElement.getAttributes();
			for (int j = 0; j < attList.size(); j++) {
				String name = ((Attribute) attList.get(j)).getName();
				String value = ((Attribute) attList.get(j)).getValue();

				// Every attribute becomes a field holding its text, so all values come back as
				// strings.
				row.addField(name, value);
			}
			rs.addRow(row);
		}
		return rs;
	}
}
