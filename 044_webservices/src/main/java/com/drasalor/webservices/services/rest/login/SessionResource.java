/*
 * Serves the /sessions REST endpoints. A form POST logs a user in, issues a random hashed token
 * and returns a session model. The {sid} subpaths log out, report liveness, return the user, list
 * project types and check a token. Login goes through GeneralConnection, finds the resulting
 * LWSSession in the servlet-wide registry, stores the token on it and sets the user's locale and
 * time zones before copying them onto the thread's LagoSession. Project types and UI
 * configurations are both built as SimpleKeyNameModel lists filtered by the session's
 * RightsChecker, sorted and given a preselected key, and failures become RESTUtils error responses
 * in the request locale.
 */
package com.drasalor.webservices.services.rest.login;

import com.drasalor.common.CMVersion;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.ApplicationId;
import com.drasalor.common.tools.misc.HashGenerationException;
import com.drasalor.common.tools.misc.HashGeneratorUtils;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.LagoUserTO;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.catalogtype.utils.CatalogTypeHierarchyAccessor;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.image.ImageUtils;
import com.drasalor.lago.lfc.personalization.PersonalizationHelper;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.user.SystemUserTools;
import com.drasalor.lago.lfc.userconfig.LauncherUserConfigDefs;
import com.drasalor.lago.lfc.userconfig.UserConfigUtils;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.connection.GeneralConnection;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.uiconfig.UIConfigurationHandler;
import com.drasalor.webservices.common.transfers.objects.module.UIConfigTO;
import com.drasalor.webservices.common.transfers.objects.rest.ProjectTypeList;
import com.drasalor.webservices.common.transfers.objects.rest.SessionDataModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyNameModel;
import com.drasalor.webservices.common.transfers.objects.rest.SimpleKeyNameModelComparator;
import com.drasalor.webservices.services.rest.BaseResource;
import com.drasalor.webservices.services.rest.RESTUtils;
import com.drasalor.webservices.services.rest.connection.ConnectionResource;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import java.awt.image.BufferedImage;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@Path("/sessions")
public class SessionResource {

    /**
     * One shared generator supplies the random part of every session token; SecureRandom can be
     * used from several threads, so concurrent logins share it.
     */
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();

    @Context
    UriInfo uriInfo;

    /**
     * Taken from the request at construction, falling back to the JVM default locale when no
     * request is injected; used for the user's locale, the UI configuration names and every error
     * response.
     */
    private Locale locale;

    public SessionResource(@Context HttpServletRequest request) {
        this.locale = request != null ? request.getLocale() : Locale.getDefault();
    }

    /**
     * Builds the token as an MD5 digest from HashGeneratorUtils over the user name, IP, sid, the
     * current time in milliseconds and 32 random bytes in Base64, so two logins with equal inputs
     * in the same millisecond still get different tokens. Returns null if hashing fails, and
     * createSession then stores that null on both the model and the session.
     */
    private String createSessionToken(String userName, String ipAddress, String sid) {

        byte[] randomBytes = new byte[32];
        TOKEN_RANDOM.nextBytes(randomBytes);

        try {
            return HashGeneratorUtils.generateMD5(userName + ipAddress + sid + String.valueOf(new Date().getTime()) + Base64.getEncoder().encodeToString(randomBytes));
        } catch (HashGenerationException e) {
            Logger.APPLICATION.error(e);
            return null;
        }
    }

    /**
     * Logs a user in and answers 201 Created with the session model. The steps depend on each
     * other: the sid from loginPlain is needed to find the LWSSession, and that session's user
     * must be set up before the UI configurations, project types and logo are added. Any exception
     * ends in the catch block, which maps known login causes to 403, 550 or 551 and everything
     * else to 500.
     */
    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response createSession(@FormParam("username") String username, @FormParam("password") String password, @FormParam("program") String program, @HeaderParam("user-agent") String userAgent, @HeaderParam("timezone") String timeZone, @Context HttpServletRequest request) {


        SessionDataModel sessionModel = new SessionDataModel();

        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {
            
            // This address goes only into the log line and the token; the login call itself uses
            // the address from ConnectionResource.
            String clientIPAddress = request != null ? RESTUtils.getClientIPAddressFromRequest(request) : "";

            Logger.APPLICATION.log("Login from IP (" + clientIPAddress + ")");

            // Only cookie names and max ages reach the log; with no request or no cookies nothing
            // is logged.
            Cookie[] cookies = request != null ? request.getCookies() : null;
            
            if (cookies != null) {
                StringBuilder sb = new StringBuilder("");

                for (Cookie c : cookies) {
                    // cookie values may hold session secrets, so they are masked
                    sb.append(String.format("%s: %s - expires %d", c.getName(), "***", c.getMaxAge()));
                }
                Logger.APPLICATION.log(String.format("lago cookies %s", sb));
            }
            // system user not allowed
            if (SystemUserTools.isSystemUser(sqlAcc, username)) {
                throw new ComoException(ErrorType.DATABASE_LOGIN_FAILED);
            }

            String clientIpAddress = ConnectionResource.getClientIpAddress(request);

            // loginPlain returns the new sid; a failed login throws a ComoException, which skips
            // every step below.
            sessionModel.setSid(GeneralConnection.loginPlain(username, password, clientIpAddress, ApplicationId.WEB_COMMON, userAgent, null));

            sessionModel.setWebServiceVersion(CMVersion.getAppVersion().toString());

            // The session is fetched from the servlet-wide registry by the sid just issued; the
            // token stored on it further down is what validateSessionToken later compares against.
            LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sessionModel.getSid());
            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

            Logger.APPLICATION.log("Session ID (" + sessionModel.getSid() + ")");

            String sessionToken = createSessionToken(username, clientIPAddress, sessionModel.getSid());

            sessionModel.setToken(sessionToken);

            session.setToken(sessionToken);

            // When a company time zone is configured it becomes the JVM-wide default. That also
            // changes what the fallback for a missing timezone header resolves to, and the company
            // zone is used as the display zone instead of the user's own.
            String companyTimeZoneId = CentralConfigAggregator.getCompanyTimeZone(LWSServletInstance.getInstance().getMasterDataAccessor().getGlobalCentralConfigAccessor());

            TimeZone companyTimeZone = null;
            if (companyTimeZoneId != null && !companyTimeZoneId.isEmpty()) {
                companyTimeZone = TimeZone.getTimeZone(companyTimeZoneId);
                TimeZone.setDefault(companyTimeZone);
            }

            // An unrecognised id in the timezone header yields GMT rather than an error. A missing
            // header falls back to the default zone.
            TimeZone userTimeZone = timeZone != null ? TimeZone.getTimeZone(timeZone) : TimeZone.getDefault();

            // Example: company zone Europe/Berlin with header America/New_York gives time zone
            // America/New_York and display zone Europe/Berlin; with no company zone both are
            // America/New_York.
            LagoUser user = session.getLagoUser();
            user.setLocale(locale);
            user.setTimeZone(userTimeZone);
            user.setDisplayTimeZone(companyTimeZone != null ? companyTimeZone : userTimeZone);
            user.setClientPlatform(OS.fromUserAgent(userAgent));

            sessionModel.setUserId(user.getId());
            sessionModel.setUserUuid(user.getUuid());

            // The thread's LagoSession gets the display zone as its time zone and keeps the user's
            // own zone separately as the real one.
            LagoSession appSession = LagoSession.getCurrent();

            appSession.setLocale(user.getLocale());
            appSession.setTimeZone(user.getDisplayTimeZone());
            appSession.setRealUserTimeZone(user.getTimeZone());
            appSession.setUser(user);
            appSession.setSid(sessionModel.getSid());

            boolean tooltipEnable = masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor()
                    .getBooleanValue("LAGO", "WebCommon", "ShowToolTips", true);

            appSession.setTooltipEnable(tooltipEnable);

            // Get rights checker
            RightsChecker rightsChecker = masterAccessor.getRightsChecker();

            // Fills the view configuration list and uicKey on the model, using the cursor opened
            // by this method's try block.
            determineUiConfigurations(rightsChecker, sqlAcc, sessionModel, username);

            // determineProjectTypes opens its own cursor, which lets the project types GET
            // endpoint call it without a caller-supplied one.
            ProjectTypeList projectTypes = determineProjectTypes(session);

            sessionModel.setProjectTypeList(projectTypes.getProjectTypeList());
            sessionModel.setKtyKey(projectTypes.getSelectedProjectType());

            sessionModel.setVersionButtonEnabled(LagoFeature.VERSION_INFO_BUTTON.isVisible());

            sessionModel.setTooltipEnable(tooltipEnable);

            LFSClient lfsClient = BaseResource.getLFSClient();

            // The logo lookup runs only when LFS is configured; otherwise the model's logo field
            // is left untouched.
            if (lfsClient.isConfigured()) {
                setWorkingGroupLogo(sessionModel, sqlAcc, lfsClient);
            }
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            if (t instanceof ComoException) {
                ComoException comoEx = (ComoException) t;

                // Login-failure and missing-role causes are tested first, so an exception that
                // carries one of them together with a password cause gets 403. The non-standard
                // codes 550 and 551 separate the two password causes from each other and from 500.
                if (comoEx.hasCauseOfType(ErrorType.DATABASE_LOGIN_FAILED) || comoEx.hasCauseOfType(ErrorType.DATABASE_GENERIC_LOGIN_FAILED) || comoEx.hasCauseOfType(ErrorType.LAGO_USER_NO_ROLE)) {
                    return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN, t, locale);
                }
                if (comoEx.hasCauseOfType(ErrorType.PASSWORD_NOT_ALLOWED)) {
                    return RESTUtils.createErrorResponse(550, null, t, locale);
                } else if (comoEx.hasCauseOfType(ErrorType.PASSWORD_EXPIRED)) {
                    return RESTUtils.createErrorResponse(551, null, t, locale);
                }
            }
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }

        // Reached only on success; the Location header is the absolute request path with the sid
        // appended as one more segment.
        URI result = uriInfo.getAbsolutePathBuilder().path(String.valueOf(sessionModel.getSid())).build();
        return Response.created(result).entity(sessionModel).build();
    }

    /**
     * Looks up the user by UUID, scales the workgroup logo and stores it as Base64. If no user is
     * found the field is left unset. Any exception is logged and the logo becomes an empty string,
     * so a logo problem never fails the login.
     */
    private void setWorkingGroupLogo(SessionDataModel sessionModel, SQLAccess sqlAcc, LFSClient lfsClient) {
        try {
            BnuData bnuData = UserResource.getUserByUuid(sqlAcc, sessionModel.getUserUuid());
            
            if (bnuData != null) {
                BufferedImage image = ImageUtils.getScaledImage(PersonalizationHelper.getWorkgroupLogo(
                        SQLAccessGetter.getInstance(),
                        lfsClient, 
                        bnuData.getBnunamc()), -1, -1);
                sessionModel.setWorkingGroupLogo(RESTUtils.processImageToBase64(image));
            }
        } catch (Exception e) {
            Logger.APPLICATION.error("Cannot load working group logo!", e);
            sessionModel.setWorkingGroupLogo("");
        }
    }

    /**
     * The sid is read from the header, not from the {sid} path segment; any exception from
     * GeneralConnection.logout yields 500, otherwise 200 with no body.
     */
    @DELETE
    @Path("{sid}")
    public Response logout(@HeaderParam("sid") String sid) {

        try {
            GeneralConnection.logout(sid);
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }

        return Response.ok().build();
    }

    @GET
    @Path("{sid}/projecttypes")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getProjectTypesOfUser(@HeaderParam("sid") String sid) {

        LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);

        // A missing or closed session yields 404 before any database work.
        if (session == null || session.isClosed()) {
            return Response.status(Response.Status.NOT_FOUND).build();
        }

        try {
            ProjectTypeList projectTypes = determineProjectTypes(session);
            return Response.ok().entity(projectTypes).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    /**
     * Returns the accessible catalog types as a sorted list plus a preselected key. The key is the
     * user's stored choice when it is in the list, otherwise the first entry after sorting.
     * Example: stored 7 with accessible types 3 and 5 gives no match, so the first sorted entry is
     * chosen. With no usable stored value, getProjectTypeList has already taken the first
     * accessible type in hierarchy order, which may differ from the first sorted entry. With no
     * accessible types and no stored value nothing is selected.
     */
    private ProjectTypeList determineProjectTypes(LWSSession session) throws ComoException {

        try (SQLAccess sqlAcc = SQLAccessGetter.getInstance().getCursor()) {

            IMasterAccessor masterAccessor = LWSServletInstance.getInstance().getMasterAccessor(session);

            // Get rights checker
            RightsChecker rightsChecker = masterAccessor.getRightsChecker();

            KtyKeyObj lastCatalogTypeOfUser = getLastCatalogTypeOfUser(session, sqlAcc, rightsChecker);

            ArrayList<SimpleKeyNameModel> projectTypeList = new ArrayList<>();

            // The list is filled in place; the returned key replaces the stored choice only when
            // that was null or not positive.
            lastCatalogTypeOfUser = getProjectTypeList(lastCatalogTypeOfUser, masterAccessor, rightsChecker, projectTypeList);

            Collections.sort(projectTypeList, new SimpleKeyNameModelComparator());

            ProjectTypeList list = new ProjectTypeList();
            list.setProjectTypeList(projectTypeList);

            if (lastCatalogTypeOfUser != null) {
                int ktyKey = lastCatalogTypeOfUser.getKtykeyi();

                // keyPart1 holds the catalog type key set in getProjectTypeList, so this tests
                // whether the chosen type survived the rights filter.
                if (projectTypeList.stream().anyMatch(simpleKeyNM -> (simpleKeyNM.getKeyPart1() == ktyKey))) {
                    list.setSelectedProjectType(lastCatalogTypeOfUser.getKtykeyi());
                } else {
                    if (!projectTypeList.isEmpty()) {
                        list.setSelectedProjectType(projectTypeList.get(0).getKeyPart1());
                    }
                }
            }
            return list;
        }
    }

    /**
     * Walks the catalog type hierarchy in its own order and adds each type the rights checker
     * allows. The first allowed type becomes the choice only if none was passed in or its key is 0
     * or less. Entries are marked selected when equal to the resulting choice, so a stored type
     * absent from the hierarchy leaves no entry marked.
     */
    private KtyKeyObj getProjectTypeList(KtyKeyObj lastCatalogTypeOfUser, IMasterAccessor masterAccessor, RightsChecker rightsChecker, ArrayList<SimpleKeyNameModel> projectTypeList) throws ComoException {

        CatalogTypeHierarchyAccessor catalogTypes = masterAccessor.getMasterDataAccessor().getCatalogTypes();
        for (CatalogType catType : catalogTypes.toArray()) {

            if (rightsChecker.mayAccessCatalogType(catType.getCatalogTypeDataKey())) {

                if (lastCatalogTypeOfUser == null || 0 >= lastCatalogTypeOfUser.getKtykeyi()) {
                    lastCatalogTypeOfUser = catType.getCatalogTypeDataKey();
                }

                SimpleKeyNameModel simpleKeyNameModel = new SimpleKeyNameModel();
                simpleKeyNameModel.setKeyPart1(catType.getCatalogTypeDataKey().getKtykeyi());
                simpleKeyNameModel.setDisplayName(RESTUtils.prepareString(catType.getCatalogTypeData().getKtybezc()));
                simpleKeyNameModel.setSelected(catType.getCatalogTypeDataKey().equals(lastCatalogTypeOfUser));
                projectTypeList.add(simpleKeyNameModel);
            }
        }
        return lastCatalogTypeOfUser;
    }

    /**
     * Reads the ktykeyi entry of the launcher user config for the session user. A non-numeric
     * value is logged and treated as absent, and a type the user may no longer access is dropped,
     * so the result is either null or an accessible key.
     */
    private KtyKeyObj getLastCatalogTypeOfUser(LWSSession session, SQLAccess sqlAcc, RightsChecker rightsChecker) throws ComoException {
        KtyKeyObj lastCatalogTypeOfUser = null;
        String value = UserConfigUtils.getFlatValue(sqlAcc, session.getLagoUser().getName(), LauncherUserConfigDefs.APPLICATION_NAME, LauncherUserConfigDefs.CONFIG_NAME, "ktykeyi");

        if (value != null) {
            try {
                lastCatalogTypeOfUser = new KtyKeyObj(Integer.parseInt(value));
                if (!rightsChecker.mayAccessCatalogType(lastCatalogTypeOfUser)) {
                    lastCatalogTypeOfUser = null;
                }
            } catch (NumberFormatException e) {
                Logger.APPLICATION.error(e);
            }
        }

        return lastCatalogTypeOfUser;
    }

    /**
     * Returns the session user as a LagoUserTO, or 404 for an unknown or closed sid.
     */
    @GET
    @Path("{sid}/user")
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public Response getLagoUser(@HeaderParam("sid") String sid) {
        try {
            LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);

            if (session == null || session.isClosed()) {
                return Response.status(Response.Status.NOT_FOUND).build();
            }

            return Response.ok().entity(new LagoUserTO(session.getLagoUser())).build();
        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }
    }

    
    /**
     * Answers 200 with the sid only when the session is open, the token matches ignoring case, and
     * the user name, after StringTools.hexUtf82Plain, matches the session user ignoring case.
     * Every failed check, including any IllegalArgumentException raised in these checks, returns
     * 403. All three values come from headers, not from the path segments.
     */
    @GET
    @Path("{sid}/{sessionToken}/{userName}/validate")
    public Response validateSessionToken(@HeaderParam("sid") String sid, @HeaderParam("sessionToken") String sessionToken, @HeaderParam("userName") String userName) {
        LWSSession session = LWSServletInstance.getInstance().getSessions().getSession(sid);

        if (session == null || session.isClosed()) {
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        try {
            if (!session.getToken().equalsIgnoreCase(sessionToken)) {
                return Response.status(Response.Status.FORBIDDEN).build();
            }

            if (!session.getLagoUser().getName().equalsIgnoreCase(StringTools.hexUtf82Plain(userName))) {
                return Response.status(Response.Status.FORBIDDEN).build();
            }
        } catch (IllegalArgumentException ex) {
            Logger.APPLICATION.error("Not able to exceute rest call.", ex);
            return Response.status(Response.Status.FORBIDDEN).build();
        }

        return Response.ok().entity(sid).build();
    }

    /**
     * Maps the stillAlive result: EXPIRED to 404, UNKNOWN_SID to 401, any other result to 200 with
     * the sid, and any exception to 500.
     */
    @GET
    @Path("{sid}")
    public Response checkSession(@Context HttpServletRequest request, @HeaderParam("sid") String sid, @HeaderParam("clientInfo") String clientInfo) {
        try {
            GeneralConnection.StillAliveResult result = GeneralConnection.stillAlive(sid, SessionResource.class, clientInfo, request);
            if (GeneralConnection.StillAliveResult.EXPIRED.equals(result)) {
                return Response.status(Response.Status.NOT_FOUND).build();
            } else if (GeneralConnection.StillAliveResult.UNKNOWN_SID.equals(result)) {
                return Response.status(Response.Status.UNAUTHORIZED).build();
            }

        } catch (Exception t) {
            Logger.APPLICATION.error("Not able to exceute rest call.", t);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, t, locale);
        }

        return Response.ok().entity(sid).build();
    }

    /**
     * Lists the UI configuration sets the handler returns for the user, sorted with
     * SimpleKeyNameModelComparator. uicKey is the key of the set flagged as last used. If several
     * are flagged the last one iterated wins, and if none is flagged it stays 0.
     */
    private void determineUiConfigurations(RightsChecker rightsChecker, SQLAccess sqlAcc, SessionDataModel sessionModel, String decryptedUsername) throws ComoException {

        // Create list of UI configurations for user
        ArrayList<SimpleKeyNameModel> uiConfigurations = new ArrayList<>();

        int uiConfigKeyInt = 0;

        UIConfigurationHandler handler = new UIConfigurationHandler(rightsChecker, sqlAcc);
        List<UIConfigTO> lagoWebUIConfigurationSets = handler.getLagoWebUIConfigurationSets(decryptedUsername, locale);
        for (UIConfigTO uiConfigTO : lagoWebUIConfigurationSets) {
            SimpleKeyNameModel simpleKeyNameModel = new SimpleKeyNameModel();
            simpleKeyNameModel.setKeyPart1(uiConfigTO.getKey());
            simpleKeyNameModel.setDisplayName(RESTUtils.prepareString(uiConfigTO.getName()));
            if (uiConfigTO.isLastUsedConfiguration()) {
                uiConfigKeyInt = uiConfigTO.getKey();
            }
            uiConfigurations.add(simpleKeyNameModel);
        }

        Collections.sort(uiConfigurations, new SimpleKeyNameModelComparator());

        sessionModel.setViewConfigList(uiConfigurations);

        sessionModel.setUicKey(uiConfigKeyInt);
    }
}
