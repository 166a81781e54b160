<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Notes not sent</p></body></html>
