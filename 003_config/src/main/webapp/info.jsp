<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Map" %><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>${applicationName}</title></head>
<body>
<h1>${applicationName}</h1>
<table>
<% for (Map.Entry<?, ?> e : ((Map<?, ?>) request.getAttribute("versionEntries")).entrySet()) { %>
  <tr><td><%= e.getKey() %></td><td><%= e.getValue() %></td></tr>
<% } %>
</table>
<p>&copy; ${copyrightYearStart}-${copyrightYearEnd}</p>
</body>
</html>
