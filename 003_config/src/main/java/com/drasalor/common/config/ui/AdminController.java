/*
 * Backs an admin page for a configuration file repository, with one instance per request. The
 * constructor reads the view, sort and file inputs once. Input comes either from a multipart
 * upload, which always counts as a save, or from ordinary parameters. File names are cut to their
 * last path segment. The page then calls the link builders, getFileInfoList for the sorted
 * listing, getFileContent for editing, and save or delete, which write through the ConfigProvider
 * repository. Authorization keeps an expiry time in the HTTP session that moves forward on each
 * successful check. When an SSO URL is configured, getRedirectToSSO and getUserFromSSOToken do a
 * redirect round trip tied together by a uuid cookie.
 */
package com.drasalor.common.config.ui;

import com.drasalor.common.config.AppInfo;
import com.drasalor.common.config.provider.ConfigProvider;
import com.drasalor.common.config.provider.FileInfo;
import com.drasalor.common.config.provider.Repository;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.http.CookieUtils;
import com.drasalor.common.tools.io.StreamTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sso.SsoApplicationId;
import com.drasalor.common.tools.sso.SsoEncryption;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.model.datasets.BnuKeyObj;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.Part;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Objects;
import java.util.UUID;

public class AdminController {

  public static final String P_VIEW = "view";
  public static final String P_ORDER_BY = "orderBy";
  public static final String P_DESC = "desc";
  public static final String P_FILE = "file";
  public static final String P_FILE_CONTENT = "fileContent";
  public static final String P_FILE_COMMENT = "fileComment";
  public static final String P_USERNAME = "auth0";
  public static final String P_PASSWORD = "auth1";
  public static final String P_LOGOUT = "logout";
  public static final String P_SAVE = "save";
  public static final String P_DELETE = "delete";
  
  public static final String VIEW_FILES = "files";
  public static final String VIEW_UPLOAD = "upload";
  public static final String VIEW_EDIT = "edit";
  public static final String VIEW_DELETE = "delete";

  public static final String TABLE_HEAD_NAME = "name";
  public static final String TABLE_HEAD_MODIFICATION = "modification";
  public static final String TABLE_HEAD_VERSION = "version";
  public static final String TABLE_HEAD_COMMENT = "comment";

  private final HttpServletRequest request;
  private final HttpServletResponse response;
  
  private final String view;
  private final String orderBy;
  private final boolean desc;
  private final DateFormat df;
  
  private final String file;
  private final String fileContent;
  private final String fileComment;
  
  private final boolean save;
  private final boolean delete;

  /**
   * 5 * 60 * 1000 = 300000 ms. isAuthorized stores now plus this value, so the window starts again
   * on every authorized request.
   */
  public static final long LOGOUT_TIMEOUT = 5 * 60 * 1000; // maximum session time without any admin request

  public AdminController(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
    this.request = request;
    this.response = response;
    
    this.view = getParameter(P_VIEW, VIEW_FILES);
    this.orderBy = getParameter(P_ORDER_BY, TABLE_HEAD_NAME);
    this.desc = is(P_DESC);
    // Created per instance because SimpleDateFormat holds mutable state and must not be shared
    // between threads.
    this.df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");

    String contentType = request.getContentType();
    // An upload always means save and never delete. Its content and optional comment are read as
    // UTF-8.
    if(contentType != null && contentType.contains("multipart/form-data"))
    {
      Part filePart = request.getPart(P_FILE_CONTENT);
      // File.getName keeps only the last segment, so a submitted name "dir/app.xml" is stored as
      // "app.xml".
      this.file = new File(filePart.getSubmittedFileName()).getName();
      String charSetName = StandardCharsets.UTF_8.name();
      this.fileContent = StreamTools.toString(filePart.getInputStream(), charSetName);
      Part fileCommentPart = request.getPart(P_FILE_COMMENT);
      if(fileCommentPart != null)
        this.fileComment = StreamTools.toString(fileCommentPart.getInputStream(), charSetName);
      else
        this.fileComment = null;
      this.save = true;
      this.delete = false;
    }
    else
    {
      // The same cut to the last segment applies here, and a missing or empty parameter leaves
      // file null.
      String fileParam = getParameter(P_FILE, null);
      this.file = fileParam != null ? new File(fileParam).getName() : null;
      this.fileContent =  getParameter(P_FILE_CONTENT, null);
      this.fileComment = getParameter(P_FILE_COMMENT, null);
      this.save = is(P_SAVE);
      this.delete = is(P_DELETE);
    }
  }
   
  /**
   * Returns defaultValue whenever StringTools.isEmpty says the parameter value is empty.
   */
  private String getParameter(String name, String defaultValue) {
    String value = request.getParameter(name);
    if (StringTools.isEmpty(value))
      value = defaultValue;
    return value;
  }

  /**
   * A flag parameter read by ConfigTool.readBool, which gives false when the parameter is absent.
   */
  private boolean is(String name) {
    return ConfigTool.readBool(getParameter(name, null), false);
  }

  public AppInfo getAppInfo() {
    return ConfigProvider.getInstance().getAppInfo();
  }

  public String getView() {
    return view;
  }

  public String linkView(String viewName) {
    return MessageFormat.format("?{0}={1}", P_VIEW, viewName);
  }
  
  public String linkLogout() {
    return MessageFormat.format("?{0}=y", P_LOGOUT);
  }

  /**
   * Clicking the column that is already the sort key flips the order, and any other column starts
   * ascending. With orderBy=name and desc=false, "name" links with desc true and "version" links
   * with desc false.
   */
  public String linkFileListHead(String name) {
    return MessageFormat.format("?{0}={1}&{2}={3}",
      P_ORDER_BY, name, 
      P_DESC, ConfigTool.getString(!desc && name.equals(orderBy))
    );
  }

  /**
   * Shows a down arrow for descending and an up arrow for ascending, but only on the current sort
   * column.
   */
  public String getOrderSuffix(String name) {
    String suffix = "";
    if (name.equals(orderBy)) {
      if (desc)
        suffix = " \u25BC";
      else
        suffix = " \u25B2";
    }
    return suffix;
  }

  public FileInfo[] getFileInfoList() throws ServletException, IOException {
    FileInfo[] fileInfoArr = ConfigProvider.getInstance().getRepository().list();
    Comparator<FileInfo> c = null;
    // An unknown orderBy leaves c null, so the repository order is returned and desc is ignored.
    switch (orderBy) {
    case TABLE_HEAD_NAME:
      c = new Comparator<FileInfo>() {
        CMComparator impl = new CMComparator();
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
          return impl.compare(o1.name, o2.name);
        }
      };
      break;
    case TABLE_HEAD_MODIFICATION:
      c = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
          return o1.lastModification.compareTo(o2.lastModification);
        }
      };
      break;
    case TABLE_HEAD_VERSION:
      c = new Comparator<FileInfo>() {
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
          return o1.version - o2.version;
        }
      };
      break;
    case TABLE_HEAD_COMMENT:
      c = new Comparator<FileInfo>() {
        CMComparator impl = new CMComparator();
        @Override
        public int compare(FileInfo o1, FileInfo o2) {
          return impl.compare(o1.comment, o2.comment);
        }
      };
      break;
    default:
    }
    if (c != null) {
      Arrays.sort(fileInfoArr, c);
      // Descending order comes from reversing the ascending result in place. For length 5, n=2
      // swaps (0,4) and (1,3), and the middle entry stays put.
      if (desc) {
        int n = fileInfoArr.length / 2;
        for(int i = 0; i < n; i++)
          ArrayTools.swap(fileInfoArr, i, fileInfoArr.length - (i + 1));
      }
    }
    return fileInfoArr;
  }

  public String linkEditFile() throws UnsupportedEncodingException {
    return linkEditFile(this.file);
  }
  
  public String linkEditFile(String name) throws UnsupportedEncodingException {
    return MessageFormat.format("?{0}={1}&{2}={3}", P_VIEW, VIEW_EDIT, P_FILE, urlencode(name));
  }

  public String linkDeleteFile(FileInfo fileInfo) throws UnsupportedEncodingException {
    return MessageFormat.format("?{0}={1}&{2}={3}", P_VIEW, VIEW_DELETE, P_FILE, urlencode(fileInfo.name));
  }

  public String linkDownloadFile(String fileName) throws UnsupportedEncodingException {
    return MessageFormat.format("LagoConfigServer?cmd=get&file={0}", urlencode(fileName));
  }
  
  /**
   * Uses the request's character encoding, or UTF-8 when none is set. URLEncoder also turns spaces
   * into '+'.
   */
  private String urlencode(String str) throws UnsupportedEncodingException {
    String enc = request.getCharacterEncoding();
    if(StringTools.isEmpty(enc))
      enc = StandardCharsets.UTF_8.name();
    return URLEncoder.encode(str, enc);
  }
  
  public String getLastModification(FileInfo fileInfo) {
    // A default date shows as an empty cell instead of a formatted placeholder.
    return CMDate.isDefaultDate(fileInfo.lastModification) ? "" : df.format(fileInfo.lastModification);
  }
  
  /**
   * Valid only while now is strictly before the stored expiry. A missing attribute reaches
   * NumberTools.parseLong as the string "null".
   */
  public static boolean isAuthorizationTokenOk(HttpServletRequest request) {
    long now = System.currentTimeMillis();
    
    String key = AdminController.class.getName() + ".expires";
    long expires = NumberTools.parseLong(String.valueOf(request.getSession().getAttribute(key)));
    if (now < expires)
      return true;
    return false;
  }
  
  /**
   * SSO mode is on whenever AppInfo has a non-empty SSO URL.
   */
  public boolean isSSO() {
    
    String ssoURL = getAppInfo().getSsoURL();
    if(ssoURL != null && ssoURL.length() > 0)
      return true;
    
    return false;
    
  }

  /**
   * Checks, in order: a still-valid session expiry, then either the SSO token or the auth0/auth1
   * credentials. The username passes through makeUsername before the check.
   */
  public boolean isAuthorized() throws ServletException, IOException {
    long now = System.currentTimeMillis();

    HttpSession session = request.getSession();
    String key = this.getClass().getName() + ".expires";
    
    // Logout removes the expiry before the token check, so the same request has to authenticate
    // again.
    if (is(P_LOGOUT))
      session.removeAttribute(key);
    
    boolean authorized = true;
    
    if (false == isAuthorizationTokenOk(request)) {
      
      authorized = false;
    
      if (isSSO()) {
        String userName = getUserFromSSOToken();
        // The SSO user name is upper-cased before the login permission lookup.
        if (userName != null && userName.isEmpty() == false)
          authorized = ConfigProvider.getInstance().maySSOUserLogin(new BnuKeyObj(userName.toUpperCase()));
      } else {
        CMLoginToken credentials = new CMLoginToken(ConfigProvider.getInstance().makeUsername(request.getParameter("auth0")), request.getParameter("auth1"));
        if(ConfigProvider.getInstance().isAuthorized(credentials))
        {
          authorized = true;
        }
      }
    } 
    // Runs on every success, including when the old expiry was still valid, which makes the
    // timeout sliding.
    if(authorized)
      session.setAttribute(key, now + LOGOUT_TIMEOUT);
    return authorized;
  }
  
  /**
   * Returns null when SSO is off or when an ssoToken is already present, meaning the request is
   * coming back from SSO. Otherwise it returns a URL to the SSO server.
   */
  public String getRedirectToSSO() {
    
    final String ssoURL = getAppInfo().getSsoURL();
    String ssoToken = request.getParameter(AdminController.PARAM_SSO_TOKEN);
    
    if (this.isSSO() && (ssoToken == null || ssoToken.length() == 0)) {
      Enumeration<String> parameterNames = request.getParameterNames();
      StringBuilder redirectUrl = new StringBuilder();
      
      // The random uuid is both stored in a cookie and sent in the URL. getUserFromSSOToken later
      // accepts only a token whose embedded uuid matches this cookie.
      String uuid = UUID.randomUUID().toString();
      CookieUtils.addCookie(AdminController.PARAM_UUID, uuid, 120, response);
      redirectUrl.append(ssoURL + "?" + AdminController.PARAM_UUID + "=");
      redirectUrl.append(uuid);
      redirectUrl.append("&");
      redirectUrl.append(AdminController.PARAM_REFTYPE);
      redirectUrl.append("=");
      redirectUrl.append(SsoApplicationId.CONFIG_SERVER.getName());
      
      // Forwards the current parameters so the original request can continue after SSO returns.
      while (parameterNames.hasMoreElements()) {
        String paramName = parameterNames.nextElement();
        // Add all parameters to URL, except the token
        if (!AdminController.PARAM_TOKEN.equals(paramName)) {
          redirectUrl.append("&");
          redirectUrl.append(paramName);
          redirectUrl.append("=");
          redirectUrl.append(request.getParameter(paramName));
        }
      }
      return redirectUrl.toString();
    }
    return null;
  }

  
  public static final String PARAM_SSO_TOKEN = "ssoToken";
  private static final String PARAM_TOKEN = "token";
  private static final String PARAM_UUID = "uuid";
  private static final String PARAM_REFTYPE = "reftype";
  
  /**
   * Returns null unless both the ssoToken parameter and the uuid cookie are non-empty, decryption
   * with the uuid succeeds, and the uuids match. Any Throwable is logged and also gives null.
   */
  private String getUserFromSSOToken() {

    String user = null;
    String ssoToken = request.getParameter(AdminController.PARAM_SSO_TOKEN);
    if (ssoToken != null && ssoToken.length() > 0) {
      String uuid = CookieUtils.getCookie(PARAM_UUID, request);
      
      if (uuid != null && uuid.length() > 0) {
        try {
          String decryptedSsoToken = SsoEncryption.decodeAndDecrypt(ssoToken, uuid);
          
          // the token must carry the uuid of this browser's cookie
          if(false == SsoEncryption.getUUIDFromToken(decryptedSsoToken).equals(uuid))
            return null;
          
          // The cookie is dropped after a match, so the next login needs a fresh redirect and a
          // new uuid.
          CookieUtils.removeCookie(PARAM_UUID, response);
          user = SsoEncryption.getUserFromToken(decryptedSsoToken);
        } catch (Throwable t) {
          Logger.SERVER.error("Error during analyzing SSO response", t);
        } 
      }
    } 
    return user;
  }

  public String getFileName() {
    return file;
  }

  /**
   * Counts lines with readLine, so a trailing newline adds no line: "a\nb\n" and "a\nb" both give
   * 2, and empty content gives 0.
   */
  public FileEditInfo getFileContent() throws ServletException, IOException {
    FileInfo fileInfo = ConfigProvider.getInstance().getRepository().get(file);
    int lineCount = 0;
    try (BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(fileInfo.content), StandardCharsets.UTF_8))) {
      while(br.readLine() != null)
        lineCount++;
    }
    return new FileEditInfo(fileInfo, lineCount);
  }

  public boolean isSave() {
    return this.save;
  }

  /**
   * Stores the text as UTF-8 under the stripped file name, together with the comment, which may be
   * null.
   */
  public void save() throws ServletException, IOException {
    byte[] content = fileContent.getBytes(StandardCharsets.UTF_8);
    Repository r = ConfigProvider.getInstance().getRepository();
    r.put(file, content, fileComment);
  }

  public boolean isDelete() {
    return this.delete;
  }

  public void delete() throws ServletException, IOException {
    Repository r = ConfigProvider.getInstance().getRepository();
    r.del(file);
  }
}
