<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Review users error</p></body></html>
