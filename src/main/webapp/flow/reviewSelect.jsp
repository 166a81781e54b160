<%@ page contentType="text/html; charset=GBK" import="com.dradatro.base.data.Row,com.dradatro.base.data.RowSet,java.util.List" %>
<html><body><table border="1">
<% RowSet rs = (RowSet) request.getAttribute("REVIEW_USER_ROWSET");
   for (int i = 0; rs != null && i < rs.getSize(); i++) {
       Row row = rs.getRow(i);
       List names = row.getFieldNames(); %>
<tr><% for (int j = 0; j < names.size(); j++) { %><td title="<%= names.get(j) %>"><%= row.getStrValue(j) %></td><% } %></tr>
<% } %>
</table></body></html>
