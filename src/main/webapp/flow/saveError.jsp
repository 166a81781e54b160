<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Save error</p></body></html>
