<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Error<% if (request.getAttribute("ERROR_MSG") != null) { %>: <%= request.getAttribute("ERROR_MSG") %><% } %></p></body></html>
