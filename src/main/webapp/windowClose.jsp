<%@ page contentType="text/html; charset=GBK" %>
<html><body><p>OK</p><script>window.close();</script></body></html>
