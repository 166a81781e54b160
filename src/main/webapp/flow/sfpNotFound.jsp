<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>Flow file not found</p></body></html>
