<%@ page contentType="text/html; charset=GBK" %>
<html><body>
<p>sfpUrl: <%= request.getAttribute("sfpUrl") %></p>
<p>procName: <%= request.getAttribute("procName") %></p>
<p>fromTask: <%= request.getAttribute("fromTask") %></p>
<p>nowTask: <%= request.getAttribute("nowTask") %></p>
<p>mflow: <%= request.getAttribute("mflow") %></p>
</body></html>
