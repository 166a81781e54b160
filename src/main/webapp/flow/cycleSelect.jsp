<%@ page contentType="text/html; charset=GBK" %>
<html><body>
<p>CYCLE_TYPE_INFO: <%= request.getAttribute("CYCLE_TYPE_INFO") %></p>
<p>CYCLE_ALLUSERS_INFO: <%= request.getAttribute("CYCLE_ALLUSERS_INFO") %></p>
<p>CYCLE_SELECTEDUSERS_INFO: <%= request.getAttribute("CYCLE_SELECTEDUSERS_INFO") %></p>
</body></html>
