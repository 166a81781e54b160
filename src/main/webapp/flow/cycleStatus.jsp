<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>CYCLE_USERS_INFO: <%= request.getAttribute("CYCLE_USERS_INFO") %></p></body></html>
