<%-- Stand-in business application's form page: shows what the engine hands it. --%>
<%@ page contentType="text/html; charset=GBK" %>
<html><body>
<h3>Application form</h3>
<p>sf_object: <span id="sf_object"><%= request.getAttribute("sf_object") %></span></p>
<p>app_dataID: <span id="app_dataID"><%= request.getAttribute("app_dataID") %></span></p>
<p>new case: <span id="new_case"><%= request.getAttribute("SINOFLOW_NEW_CASE") %></span></p>
</body></html>
