<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Notes sent</p></body></html>
