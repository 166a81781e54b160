<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Task not found</p></body></html>
