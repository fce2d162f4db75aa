/*
 * Exposes one PUT endpoint that, for a valid session, runs an order-number setter against two
 * databases: the application's own cursor and an AS400 database reached over JDBC. The AS400
 * connection settings come from the global central configuration, and user and password are
 * decrypted through the application's PwCrypt before the data source is created. Connections are
 * opened per request and torn down in reverse order of opening. Any failure after the session
 * check becomes a 500 error response in the request locale.
 */
package com.drasalor.webservices.services.rest.emporium;

import com.drasalor.common.tools.database.CMDb;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.CMDataSource;
import com.drasalor.common.tools.datasource.CMDataSourceConfiguration;
import com.drasalor.common.tools.datasource.util.CMDataSourceFactory;
import com.drasalor.common.tools.datasource.util.JdbcDataSourceConfiguration;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.emporium.artodernum.ArticleOrderNoSetter;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.services.rest.RESTLegacySessionUtil;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.SessionException;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.Locale;

@Path("/emporium")
public class EmporiumRessource {
  /**
   * Locale used to localise error responses; fixed at construction.
   */
  private final Locale locale;

  public EmporiumRessource(@Context HttpServletRequest request) {
    // Falls back to the JVM default locale when no request is injected, so error responses still
    // have a locale.
    locale=request!=null ? request.getLocale(): Locale.getDefault();
  }
  
  /**
   * Reads URL, user and password under Emporium/AS400 in the central configuration. Only user and
   * password are checked for emptiness, raising DATABASE_LOGIN_FAILED; the URL is passed through
   * as stored. The user is decrypted as a username and the password as a password.
   */
  private CMDataSourceConfiguration getAS400Config() throws ComoException {
    IAccessor centralCfg = LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor();

    final String url = centralCfg.getValue("Emporium", "AS400", "JdbcConnectionUrl");
    final String user = centralCfg.getValue("Emporium", "AS400", "JdbcUser");
    final String password = centralCfg.getValue("Emporium", "AS400", "JdbcPassword");
    if (StringTools.isEmpty(user) || StringTools.isEmpty(password)) {
      throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
    }

    PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
    
    return new JdbcDataSourceConfiguration(new CMLoginToken(
        CMLoginToken.decrypt(user, CMLoginToken.What.USERNAME, pwCrypt),
        CMLoginToken.decrypt(password, CMLoginToken.What.PASSWORD, pwCrypt)), url);
  }

  /**
   * The projectKey query parameter is the catalog key handed to the setter; when it is absent,
   * JAX-RS binds the int as 0.
   */
  @PUT
  @Path("setAndTransferOrderNo")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response setAndTransferOrderNo(
      @QueryParam("projectKey") int catalogKey,
      @HeaderParam("sid") String sid,
      @Context HttpServletRequest request) {
    
    // The session is looked up from the sid header; a failed check is logged and answered with 403
    // NO_PERMISSION before any database work.
    LWSSession session=RESTLegacySessionUtil.sessionFor(sid);
    try {
      RESTUtils.checkSession(session);
    } catch (SessionException e1) {
      Logger.APPLICATION.error("Not allowed to exceute rest call.",e1);
      return RESTUtils.createErrorResponse(Status.FORBIDDEN, new ComoException(ErrorType.NO_PERMISSION),locale);
    }

    // The local cursor is opened first and therefore closed last, after both AS400 handles have
    // been disconnected.
    try(SQLAccess sqlAcc=SQLAccessGetter.getInstance().getCursor()) {
      final CMDataSourceConfiguration dsConfigAS400 = getAS400Config();
      CMDataSourceFactory dsf = CMDataSourceFactory.getDefault();
      CMDataSource dsAS400 = dsf.newDataSource(dsConfigAS400);
      // Nested finally blocks disconnect the connection even if the setter throws, and the data
      // source after it; the cursor on the connection is closed by try-with-resources before
      // either.
      try {
        CMDb dbAS400 = dsAS400.getConnection();
        try(SQLAccess sqlAccAS400=dbAS400.getCursor()) {
          ArticleOrderNoSetter setter = new ArticleOrderNoSetter(sqlAcc, sqlAccAS400);
          setter.setAndTransferOrderNo(new KatKeyObj(catalogKey));
        } finally {
          dbAS400.disconnect();
        }
      } finally {
        dsAS400.disconnect();
      }

      return Response.ok().build();
    } catch (Throwable t) {
      // Catching Throwable maps configuration errors, connection failures and errors in the setter
      // alike to a 500 response carrying the cause.
      Logger.APPLICATION.error("Not able to exceute rest call.",t);
      return RESTUtils.createErrorResponse(Status.INTERNAL_SERVER_ERROR, t, locale);
    }
  }
}
