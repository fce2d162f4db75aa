/*
 * Base class for REST resources that wraps each call in a fixed sequence: resolve the session from
 * the sid, open an SQLAccess cursor, verify the session, install a LagoContext built from that
 * session, then run a callback. The overloads differ in what the callback receives and returns:
 * DataSetListBinary lists unmarshalled from the request body, lists marshalled into an
 * octet-stream reply, or a Response the callback builds itself. In every variant a
 * SessionException becomes a logged 403 with a NO_PERMISSION error, and any other exception
 * becomes a logged 500. Static helpers build LFS access from decrypted config credentials.
 */
package com.drasalor.webservices.services.rest;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.context.LagoContextContainer;
import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.lago.model.datasets.LfsloginData;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.config.LWSCommonConfig;
import com.drasalor.webservices.common.application.session.LWSSession;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class BaseResource {
    /**
     * Locale used to localize error responses, fixed in the constructor.
     */
    protected final Locale locale;

    /**
     * Log messages for the 403 and 500 paths; clients get the localized error from RESTUtils, not
     * these texts.
     */
    public static final String FORBIDDEN_ERROR_MESSAGE = "Not allowed to exceute rest call.";
    public static final String FAILURE_ERROR_MESSAGE = "Not able to exceute rest call.";
    public static final String EXECUTE = "execute";

    /**
     * Custom statuses in the 5xx range, outside the codes HTTP itself assigns, giving clients
     * distinct codes for password-policy, password-change, unknown-sid, expired-session and
     * concurrent-session conditions.
     */
    public static final int PASSWORD_POLICY_VIOLATION_HTTP_ERROR_CODE = 550;
    public static final int PASSWORD_CHANGE_REQUIRED_HTTP_ERROR_CODE = 551;
    public static final int WEBSERVICE_UNKNOWN_SID_HTTP_ERROR_CODE = 552;
    public static final int WEB_SESSION_EXPIRED_HTTP_ERROR_CODE = 553;
    public static final int NUMBER_OF_CONCURRENT_SESSION_OF_SAME_USER_REACHED_HTTP_ERROR_CODE = 554;

    protected BaseResource(final @Context HttpServletRequest request) {
        // A null request falls back to the JVM default locale.
        this.locale = request != null ? request.getLocale() : java.util.Locale.getDefault();
    }

    /**
     * List query: the callback gets the cursor, and its list is serialized with compression as an
     * application/octet-stream body with status 200. The cursor is opened before checkSession, so
     * a getCursor failure yields 500 even for an invalid session. try-with-resources closes the
     * cursor on every path, including both error responses.
     */
    protected <T extends AbstractDataSet> Response execute(final String sid, final Class<T> cls, final Function<SQLAccess, List<T>> function) {
        // The sid is resolved outside the try, so anything thrown by the lookup itself propagates
        // instead of becoming an error response.
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor()) {
            RESTUtils.checkSession(session);
            setupLagoContext(session);
            final DataSetListBinary<T> result = new DataSetListBinary<>(cls);
            result.setCompression(true);
            final List<T> list = function.apply(cursor);
            result.setList(list);
            return Response.ok(result.getContent(), "application/octet-stream")
                    .build();
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * Write call: the request body is unmarshalled into a list of cls data sets, which goes to the
     * callback with the cursor, and a bodiless 200 is returned. Both the cursor and the input
     * stream are closed on exit.
     */
    protected <T extends AbstractDataSet> Response execute(
            final HttpServletRequest request,
            final String sid,
            final Class<T> cls,
            final BiConsumer<SQLAccess, List<T>> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor();
                final ServletInputStream inputStream = request.getInputStream();) {
            RESTUtils.checkSession(session);
            setupLagoContext(session);
            // Tracing comes after the session check, so rejected calls are not logged at HTTP
            // trace level.
            traceHttp(request);
            final DataSetListBinary<T> dataSets = DataSetListBinary.unmarshal(cls, inputStream);
            dataSets.setCompression(true);
            function.accept(cursor, dataSets.getList());
            return Response.ok().build();
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    private void traceHttp(final HttpServletRequest request) {
        // The servlet API returns -1 here when the body length is unknown.
        final int len = request.getContentLength();
        Logger.HTTP.trace(
                "REST request contentLength=" + len + ", method=" + request.getMethod() + ", uri="
                        + request.getRequestURI());

    }

    /**
     * Like the BiConsumer overload, but the callback builds the whole Response and so chooses its
     * status and body; whatever it returns, even null, is passed back unchanged.
     */
    protected <T extends AbstractDataSet> Response executeWithResponce(final HttpServletRequest request,
            final String sid,
            final Class<T> cls,
            final BiFunction<SQLAccess, List<T>, Response> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor();
                final ServletInputStream inputStream = request.getInputStream();) {
            RESTUtils.checkSession(session);
            setupLagoContext(session);
            traceHttp(request);
            final DataSetListBinary<T> dataSets = DataSetListBinary.unmarshal(cls, inputStream);
            dataSets.setCompression(true);
            return function.apply(cursor, dataSets.getList());
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * Request/response transform: the body is decoded as clsT, and the callback's output is
     * encoded as clsR. For example, a posted list of two T data sets whose callback returns three
     * R data sets yields one compressed octet-stream body holding those three.
     */
    protected <T extends AbstractDataSet, R extends AbstractDataSet> Response execute(
            final HttpServletRequest request,
            final String sid,
            final Class<T> clsT,
            final Class<R> clsR,
            final BiFunction<SQLAccess, List<T>, List<R>> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor();
                final ServletInputStream inputStream = request.getInputStream();) {
            RESTUtils.checkSession(session);
            setupLagoContext(session);
            traceHttp(request);
            final DataSetListBinary<R> result = new DataSetListBinary<>(clsR);
            result.setCompression(true);
            final DataSetListBinary<T> dataSets = DataSetListBinary.unmarshal(clsT, inputStream);
            dataSets.setCompression(true);
            final List<R> list = function.apply(cursor, dataSets.getList());
            result.setList(list);
            return Response.ok(result.getContent(), "application/octet-stream")
                    .build();

        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * The session is checked before any cursor is opened, so an invalid sid returns 403 without
     * touching the database. After that only the generic 500 handler applies.
     */
    protected Response execute(final String sid, final Function<SQLAccess, Response> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        }
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor()) {
            setupLagoContext(session);
            return function.apply(cursor);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * Same split as the Function overload, but the callback returns nothing, so a successful run
     * always answers 200 with an empty body.
     */
    protected Response execute(final String sid, final Consumer<SQLAccess> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        }
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor()) {
            setupLagoContext(session);
            function.accept(cursor);
            return Response.ok().build();
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * Same split as the Function overload; the callback also receives the resolved LWSSession next
     * to the cursor.
     */
    protected Response execute(final String sid, final BiFunction<LWSSession, SQLAccess, Response> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        try {
            RESTUtils.checkSession(session);
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        }
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor()) {
            setupLagoContext(session);
            return function.apply(session, cursor);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }
    }

    /**
     * Returns an LFS client for the generic login from the common config.
     *
     * @throws ComoException
     */
    public static LFSClient getLFSClient() throws ComoException {
        // A new client is built on each call. It points at the external LFS URL and logs in with
        // the generic user and password, which the config holds encrypted and are decrypted here
        // each time.
        PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        LWSCommonConfig config = LWSServletInstance.getInstance().getCommonConfig();
        LFSClient lfsClient = new LFSClient();
        lfsClient.setServlet(config.getLfsExternalUrl(), pwCrypt.decrypt(config.getLagoGenericUser()),
                pwCrypt.decrypt(config.getLagoGenericPassword()));
        return lfsClient;
    }

    /**
     * Gets the lfs login data from the application config.
     *
     * @return The {@link LfsloginData}.
     * @throws ComoException
     */
    public static LfsloginData getLfsloginData() throws ComoException {
        LWSServletInstance application = LWSServletInstance.getInstance();
        LWSCommonConfig config = application.getCommonConfig();
        final LfsloginData lfsData = new LfsloginData();
        // Unlike getLFSClient, this carries getLfsUrl rather than the external URL, with the same
        // decrypted generic credentials.
        lfsData.setLfsURL(config.getLfsUrl());
        PwCrypt pwCrypt = LWSServletInstance.getInstance().getAppContext().getPwCrypt();
        lfsData.setLfsUser(pwCrypt.decrypt(config.getLagoGenericUser()));
        lfsData.setLfsPassword(pwCrypt.decrypt(config.getLagoGenericPassword()));
        return lfsData;
    }

    /**
     * Like execute(sid, Function), but the session check runs inside the resource block. The
     * cursor and the request input stream are therefore opened first, and a session failure still
     * maps to 403.
     */
    protected Response execute(final HttpServletRequest request,
            final String sid,
            final Function<SQLAccess, Response> function) {
        final LWSSession session = RESTLegacySessionUtil.sessionFor(sid);
        final SQLAccessGetter cursorFactory = SQLAccessGetter.getInstance();
        try (SQLAccess cursor = cursorFactory.getCursor();
                final ServletInputStream inputStream = request.getInputStream();) {
            RESTUtils.checkSession(session);
            setupLagoContext(session);
            return function.apply(cursor);
        } catch (final SessionException sessionException) {
            Logger.APPLICATION.error(FORBIDDEN_ERROR_MESSAGE, sessionException);
            return RESTUtils.createErrorResponse(Response.Status.FORBIDDEN,
                    new ComoException(ErrorType.NO_PERMISSION), this.locale);
        } catch (final Exception exception) {
            Logger.APPLICATION.error(FAILURE_ERROR_MESSAGE, exception);
            return RESTUtils.createErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, exception, this.locale);
        }

    }

    protected void setupLagoContext(final LWSSession session) {
        // SQLAccessGetter serves as the CMCursorFactory, so code running under this context gets
        // cursors from the same source as the execute methods.
        final CMCursorFactory cursorFactory = SQLAccessGetter.getInstance();
        // Every execute variant calls this only after checkSession succeeds, because it reads the
        // master accessor and script interpreter from the session. setComplete installs the
        // container before the callback runs.
        final LagoContextContainer container = new LagoContextContainer();
        container.setCursorFactory(cursorFactory);
        container.setMasterAccessor(session.getMasterAccessor());
        container.setLagoUrl(LWSServletInstance.getInstance().getCommonConfig().getLagoUrl());
        container.setLagoMessageBusUrl(LWSServletInstance.getInstance().getCommonConfig().getMessageBusURL());
        container.setScriptInterpreter(session.getScriptInterpreter());
        LagoContext.setComplete(container);
    }

    /**
     * These interfaces mirror java.util.function but declare checked exceptions. Callbacks can
     * throw ComoException, or IOException for Function and BiFunction, and the execute methods log
     * it and return a 500.
     */
    @FunctionalInterface
    public interface Function<F, R> {
        @Nullable
        R apply(@Nullable F cursor) throws ComoException, IOException;
    }

    @FunctionalInterface
    public interface Supplier<T> {
        T get() throws ComoException;
    }

    @FunctionalInterface
    public interface BiConsumer<
            F, S> {
        void accept(@Nullable F cursor, @Nullable S dss)
                throws ComoException;
    }

    @FunctionalInterface
    public interface Consumer<T> {
        void accept(T cursor) throws ComoException;
    }

    @FunctionalInterface
    public interface BiFunction<F, S, R> {
        @Nullable
        R apply(@Nullable F cursor, @Nullable S dss)
                throws ComoException, IOException;
    }
}
