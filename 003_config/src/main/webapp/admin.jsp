<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="com.drasalor.common.config.ui.AdminController, com.drasalor.common.config.ui.FileEditInfo,
            com.drasalor.common.config.provider.FileInfo, com.drasalor.common.tools.xml.XmlTools" %><%
    AdminController ac = new AdminController(request, response);
    boolean authorized = ac.isAuthorized();
    String ssoRedirect = authorized ? null : ac.getRedirectToSSO();
    if (ssoRedirect != null) {
        response.sendRedirect(ssoRedirect);
        return;
    }
    String view = ac.getView();
    String message = null;
    if (authorized && ac.isSave()) {
        ac.save();
        message = "Saved: " + ac.getFileName();
        view = AdminController.VIEW_FILES;
    }
    else if (authorized && ac.isDelete()) {
        ac.delete();
        message = "Deleted: " + ac.getFileName();
        view = AdminController.VIEW_FILES;
    }
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><%= XmlTools.stringToXml(ac.getAppInfo().getTitle()) %> - Administration</title></head>
<body>
<h1><%= XmlTools.stringToXml(ac.getAppInfo().getTitle()) %> <%= XmlTools.stringToXml(ac.getAppInfo().getVersion()) %></h1>
<% if (!authorized) { %>
<form method="post" action="admin.jsp">
  <p>User <input type="text" name="<%= AdminController.P_USERNAME %>"></p>
  <p>Password <input type="password" name="<%= AdminController.P_PASSWORD %>"></p>
  <p><input type="submit" value="Login"></p>
</form>
<% } else { %>
<p>
  <a href="<%= ac.linkView(AdminController.VIEW_FILES) %>">Files</a> |
  <a href="<%= ac.linkView(AdminController.VIEW_UPLOAD) %>">Upload</a> |
  <a href="<%= ac.linkLogout() %>">Logout</a>
</p>
<% if (message != null) { %><p><b><%= XmlTools.stringToXml(message) %></b></p><% } %>
<% if (AdminController.VIEW_UPLOAD.equals(view)) { %>
<h2>Upload</h2>
<form method="post" action="admin.jsp" enctype="multipart/form-data">
  <p>File <input type="file" name="<%= AdminController.P_FILE_CONTENT %>"></p>
  <p>Comment <input type="text" name="<%= AdminController.P_FILE_COMMENT %>" size="80"></p>
  <p><input type="submit" value="Upload"></p>
</form>
<% } else if (AdminController.VIEW_EDIT.equals(view)) {
       FileEditInfo edit = ac.getFileContent(); %>
<h2>Edit <%= XmlTools.stringToXml(ac.getFileName()) %></h2>
<form method="post" action="admin.jsp">
  <input type="hidden" name="<%= AdminController.P_VIEW %>" value="<%= AdminController.VIEW_EDIT %>">
  <input type="hidden" name="<%= AdminController.P_FILE %>" value="<%= XmlTools.stringToXml(ac.getFileName()) %>">
  <input type="hidden" name="<%= AdminController.P_SAVE %>" value="true">
  <p><textarea name="<%= AdminController.P_FILE_CONTENT %>" rows="<%= edit.getLineCount() + 2 %>" cols="120"><%= edit.getContent() %></textarea></p>
  <p>Comment <input type="text" name="<%= AdminController.P_FILE_COMMENT %>" size="80" value="<%= XmlTools.stringToXml(edit.getComment()) %>"></p>
  <p><input type="submit" value="Save"></p>
</form>
<% } else if (AdminController.VIEW_DELETE.equals(view)) { %>
<h2>Delete <%= XmlTools.stringToXml(ac.getFileName()) %>?</h2>
<form method="post" action="admin.jsp">
  <input type="hidden" name="<%= AdminController.P_FILE %>" value="<%= XmlTools.stringToXml(ac.getFileName()) %>">
  <input type="hidden" name="<%= AdminController.P_DELETE %>" value="true">
  <p><input type="submit" value="Delete"> <a href="<%= ac.linkView(AdminController.VIEW_FILES) %>">Cancel</a></p>
</form>
<% } else { %>
<h2>Files</h2>
<table border="1">
  <tr>
    <th><a href="<%= ac.linkFileListHead(AdminController.TABLE_HEAD_NAME) %>">Name<%= ac.getOrderSuffix(AdminController.TABLE_HEAD_NAME) %></a></th>
    <th><a href="<%= ac.linkFileListHead(AdminController.TABLE_HEAD_MODIFICATION) %>">Modification<%= ac.getOrderSuffix(AdminController.TABLE_HEAD_MODIFICATION) %></a></th>
    <th><a href="<%= ac.linkFileListHead(AdminController.TABLE_HEAD_VERSION) %>">Version<%= ac.getOrderSuffix(AdminController.TABLE_HEAD_VERSION) %></a></th>
    <th><a href="<%= ac.linkFileListHead(AdminController.TABLE_HEAD_COMMENT) %>">Comment<%= ac.getOrderSuffix(AdminController.TABLE_HEAD_COMMENT) %></a></th>
    <th></th>
  </tr>
<% for (FileInfo fi : ac.getFileInfoList()) { %>
  <tr>
    <td><a href="<%= ac.linkEditFile(fi.name) %>"><%= XmlTools.stringToXml(fi.name) %></a></td>
    <td><%= ac.getLastModification(fi) %></td>
    <td><%= fi.version %></td>
    <td><%= XmlTools.stringToXml(fi.comment) %></td>
    <td><a href="<%= ac.linkDownloadFile(fi.name) %>">Download</a> <a href="<%= ac.linkDeleteFile(fi) %>">Delete</a></td>
  </tr>
<% } %>
</table>
<% } %>
<% } %>
<p>&copy; <%= ac.getAppInfo().getStartYear() %>-<%= ac.getAppInfo().getEndYear() %></p>
</body>
</html>
