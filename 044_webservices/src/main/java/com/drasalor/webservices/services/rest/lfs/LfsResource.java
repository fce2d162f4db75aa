/*
 * Exposes stored files over REST: HEAD reports whether a file exists, and GET streams its content
 * with Last-Modified support. A caller authenticates with an authToken or a sid query parameter.
 * AuthIdentifier chooses between them, and getLFSClient turns the choice into credentials for a
 * new LFSClient aimed at the configured external URL. Endpoints without a version use version 0.
 * Both paths map the client's result codes 0, 4 and 8 to 200, 404 and 403, and any other code to
 * 500. GET fetches the file body from a link built with the client's credentials and streams it
 * through.
 */
package com.drasalor.webservices.services.rest.lfs;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.lfs3.LFSTools;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FileTools;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.common.web.rest.client.HttpResponse;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.lago.webservices.base.CommonServiceParams;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.StreamingOutputImpl;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HEAD;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Request;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Service zum Auslesen von LFS Dateien über Service-Pfad (/lfs)<br>
 */
@Path("/lfs")
public class LfsResource
{
  /**
   * Holds one credential: the auth token when it is not blank, otherwise the session id, which may
   * itself be null.
   */
  private static final class AuthIdentifier
  {
    private final String value;
    private final boolean isAuthToken;
    
    public AuthIdentifier(String authToken, String sessionId)
    {
      // A token of only whitespace counts as absent, so the sid is used instead.
      if (StringUtils.isNotBlank(authToken)) {
        this.value = authToken;
        isAuthToken = true;
      } else {
        this.value = sessionId;
        isAuthToken = false;
      }
    }
    
  }
  @Context
  UriInfo    uriInfo;

  private final Locale    locale;

  public LfsResource(@Context HttpServletRequest request)
  {
    this.locale = request.getLocale();
  }


  @GET
  @Path("{fileType}/{objKey}")
  public Response getFile(@PathParam("fileType") String fileType, @PathParam("objKey") Integer objKey,
      @DefaultValue("") @QueryParam("name") String fileName, @QueryParam("authToken") String authToken,
      @QueryParam("sid") String sid, @Context Request request)
  {
    // fileName defaults to an empty string, and then no Content-Disposition header is set.
    return lfsGetFile(objKey, fileType, 0, new AuthIdentifier(authToken,sid), fileName, request);
  }

  @GET
  @Path("{fileType}/{objKey}/{version}")
  public Response getFile(@PathParam("fileType") String fileType, @PathParam("objKey") Integer objKey,
      @PathParam("version") Integer version, @DefaultValue("") @QueryParam("name") String fileName,
      @QueryParam("authToken") String authToken, @QueryParam("sid") String sid, @Context Request request)
  {
    return lfsGetFile(objKey, fileType, version, new AuthIdentifier(authToken,sid), fileName, request);
  }

  @HEAD
  @Path("{fileType}/{objKey}")
  public Response existsFile(@PathParam("fileType") String fileType, @PathParam("objKey") Integer objKey
      ,@QueryParam("authToken") String authToken, @QueryParam("sid") String sid)
  {
    // HEAD answers with a status only: 200 with an empty body, or an error response.
    return lfsExistFile(objKey, fileType, 0, new AuthIdentifier(authToken,sid));
  }

  @HEAD
  @Path("{fileType}/{objKey}/{version}")
  public Response existsFile(@PathParam("fileType") String fileType, @PathParam("objKey") Integer objKey, @PathParam("version") Integer version
      , @QueryParam("authToken") String authToken, @QueryParam("sid") String sid)
  {
    return lfsExistFile(objKey, fileType, version, new AuthIdentifier(authToken,sid));
  }

  private Response lfsExistFile(Integer objKey, String fileType, int version, AuthIdentifier authIdentifier)
  {
    LFSClient lfsClient = null;
    try
    {
      lfsClient = getLFSClient(authIdentifier);
    }
    catch (SecurityException e)
    {
      // Any failure to build credentials, including a missing session, is reported as 403.
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, e, locale);
    }
    // Same result-code mapping as the GET path; only code 0 counts as success here.
    int lfsError = lfsClient.exist(objKey, fileType, false, version);
    Response response;
    // LFS result codes: 0 = ok, 4 = file not found, 8 = login failed
    switch(lfsError)
    {
    case 0:
      response = Response.status(Response.Status.OK).build();
      break;
    case 4:
      response = RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, new ComoException(ErrorType.LFS_ERROR_FILE_NOT_FOUND), locale);
      break;
    case 8:
      response = RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.DATABASE_LOGIN_FAILED), locale);
      break;
    default:
      // An unknown code is reported with the client's last internal exception as its cause.
      response = RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, lfsClient.getLastInternalException(), locale);
      break;
    }
    return response;
  }

  private Response lfsGetFile(final Integer objKey, final String fileType, int version, AuthIdentifier authIdentifier, String fileName, Request request)
  {
    LFSClient lfsClient = null;
    try
    {
      lfsClient = getLFSClient(authIdentifier);
    }
    catch (SecurityException e)
    {
      return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, e, locale);
    }
    // The static overload does the work once a client exists, so it depends on nothing stored in
    // the instance.
    return lfsGetFile(objKey, fileType, version, lfsClient, locale, fileName, request);
  }
  
  private static Response lfsGetFile(final int objKey, final String fileType, final int version, LFSClient lfsClient, Locale locale, String fileName, Request request)
  {
    int lfsError = lfsClient.exist(objKey, fileType, false, version);
    Response response;
    // LFS result codes: 0 = ok, 4 = file not found, 8 = login failed
    switch(lfsError)
    {
    case 0:
      StringBuilder strBuf = new StringBuilder();
      // modified writes the timestamp text into strBuf; it is parsed as yyyy-MM-dd HH:mm:ss in the
      // server's default time zone, and unparsable text falls back to the current time.
      lfsClient.modified(objKey, fileType, strBuf);
      Date lastModified = null;
      try
      {
        lastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strBuf.toString());
      }
      catch (ParseException e1)
      {
        lastModified = new Date();
      }
      // JAX-RS returns a builder when the request's conditional headers are met, e.g. a 304 for an
      // unchanged If-Modified-Since; the file is then not fetched at all.
      Response.ResponseBuilder builder = request.evaluatePreconditions(lastModified);
      if (builder != null)
      {
        return builder.build();
      }

      // The link carries the client's user and password, with the prolog turned off, and the file
      // is fetched from it by a plain GET.
      final LFSTools.FileLinkParams linkParams = new LFSTools.FileLinkParams();
      linkParams.setProlog(false);
      final String fileLink = LFSTools.getFileLink(lfsClient.getServletUrl(), lfsClient.getLfsUser(), lfsClient.getLfsPassword(), fileType, objKey, version, linkParams);
      final RestWrapper wrapper = new RestWrapper(fileLink);
      final HttpResponse<InputStream> clientResponse = RestWrapper.callHttpMethod(null, InputStream.class,
          wrapper.getWebResourceBuilder(), "GET");
      
      Response.ResponseBuilder responseBuilder = Response.ok(new StreamingOutputImpl(clientResponse.getEntity()))
          .lastModified(lastModified);
      // The upstream Content-Type is copied only when the upstream response sent one.
      if(clientResponse.getResponse().getHeaders().containsKey(HttpHeaders.CONTENT_TYPE))
      {
        responseBuilder.header(HttpHeaders.CONTENT_TYPE, clientResponse.getResponse().getHeaders().getFirst(HttpHeaders.CONTENT_TYPE));
      }
      if (!StringTools.isEmpty(fileName)) {
        try
        {
          // The name is URL-decoded as UTF-8 and has illegal characters replaced before it becomes
          // the download name; UTF-8 is always supported, so the catch only logs.
          responseBuilder.header(HttpHeaders.CONTENT_DISPOSITION, CommonServiceParams.getContentDispositionValue(FileTools.replaceIllegalCharacters(URLDecoder.decode(fileName, "UTF-8"))));
        }
        catch (UnsupportedEncodingException e)
        {
          Logger.APPLICATION.error(e);
        }
      }
      response = responseBuilder.build();
      break;
    case 4:
      response = RESTUtils.createErrorResponse(Response.Status.NOT_FOUND, new ComoException(ErrorType.LFS_ERROR_FILE_NOT_FOUND), locale);
      break;
    case 8:
      response = RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, new ComoException(ErrorType.DATABASE_LOGIN_FAILED), locale);
      break;
    default:
      response = RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, lfsClient.getLastInternalException(), locale);
      break;
    }
    return response;
  }

  private LFSClient getLFSClient(AuthIdentifier authIdentifier)
  {
    // Stays null when the sid matches no session, which ends in the Unauthorized exception below.
    CMLoginToken loginToken = null;
    try
    {
      if (authIdentifier.isAuthToken) {
        final PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        // A token is turned into credentials with the application's PwCrypt instance.
        loginToken = new CMLoginToken(authIdentifier.value, pwCrypt);
      } else {
        // A session-based login reuses the session user's name and password.
        final LWSSession session = RESTLegacySessionUtil.sessionFor(authIdentifier.value);
        if (session != null) {
          final LagoUser lagoUser = session.getLagoUser();
          loginToken = new CMLoginToken(lagoUser.getName(), lagoUser.getPassword());
        }
      }
    }
    catch (final Throwable t)
    {
      // Every failure here is rethrown as SecurityException, which the callers turn into 403.
      throw new SecurityException(t);
    }
    if(loginToken == null)
    {
      throw new SecurityException("Unauthorized!");
    }
    // A new client is built for each request, pointed at the configured external URL with the
    // plain credentials from the token.
    LFSClient lfsClient = new LFSClient();
    lfsClient.setServlet(LWSServletInstance.getInstance().getCommonConfig().getLfsExternalUrl(), loginToken.getPlainUsername(), loginToken.getPlainPassword());
    return lfsClient;
  }
}
