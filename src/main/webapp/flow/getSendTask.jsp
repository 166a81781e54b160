<%@ page contentType="text/html; charset=GBK" %>
<html><body>
<p>sfpUrl: <%= request.getParameter("sfpUrl") %></p>
<p>procName: <%= request.getParameter("procName") %></p>
<p>fromTask: <%= request.getParameter("fromTask") %></p>
<p>nowTask: <%= request.getParameter("nowTask") %></p>
</body></html>
