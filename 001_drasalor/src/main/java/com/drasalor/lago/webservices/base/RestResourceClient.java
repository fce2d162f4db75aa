/*
 * Fluent one-shot wrapper around JAX-RS calls. A caller constructs it for a URL, adds headers and
 * either path segments or query parameters through ParamBuilder, then calls one HTTP verb method.
 * Each verb method gets a WebTarget from the supplier, appends the collected parameters, sets the
 * headers, sends the request, checks the status in checkResponseError and reads the entity.
 * Parameters accumulate in the instance, so a second call on the same instance sends them again.
 * Most verb methods turn failures into ComoException via handleExceptions; the default supplier
 * reuses static JAX-RS clients cached per read timeout.
 */
package com.drasalor.lago.webservices.base;

import static jakarta.ws.rs.HttpMethod.DELETE;
import static jakarta.ws.rs.HttpMethod.GET;
import static jakarta.ws.rs.HttpMethod.POST;
import static jakarta.ws.rs.HttpMethod.PUT;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.web.rest.client.RestWrapper;
import com.drasalor.common.web.rest.exceptions.RestException;
import com.drasalor.common.web.rest.exceptions.UnauthorizedException;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.client.ClientBuilder;
import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.Invocation;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class RestResourceClient {

    /**
     * Same shape as java.util.function.Function but allowed to throw ComoException; used to turn
     * the service URL into a WebTarget.
     */
    @FunctionalInterface
    public interface Function<I, R> {
        @Nullable
        R apply(@Nullable I i) throws ComoException;
    }

    /**
     * Supplies a request body; entity() calls it only while the request is being built.
     */
    @FunctionalInterface
    public interface Supplier<T> {
        T get() throws ComoException;
    }

    /**
     * Receives the response stream or object; an IOException it throws is wrapped in a
     * ComoException with IO_EXCEPTION.
     */
    @FunctionalInterface
    public interface Consumer<T> {
        void accept(@Nullable T t) throws ComoException, IOException;
    }

    /**
     * Every add method forwards name/value pairs to the consumer chosen by headers(), query() or
     * path(), one call per value; an empty varargs adds nothing, and build() returns the owning
     * client to continue the chain.
     */
    public class ParamBuilder {
        private RestResourceClient client;
        private final BiConsumer<String, String> paramConsumer;

        private ParamBuilder(RestResourceClient client, BiConsumer<String, String> paramConsumer) {
            this.client = client;
            this.paramConsumer = paramConsumer;
        }

        /**
         * Each value passes through StringTools.plainString2HexUtf8 before it is stored.
         */
        public ParamBuilder addAndEncode(String name, String... values) {
            for (String value : values) {
                this.paramConsumer.accept(name, StringTools.plainString2HexUtf8(value));
            }

            return this;
        }

        public ParamBuilder add(String name, String... values) {
            for (String value : values) {
                this.paramConsumer.accept(name, value);
            }

            return this;
        }

        public ParamBuilder add(String name, int... values) {
            for (int value : values) {
                this.paramConsumer.accept(name, Integer.toString(value));
            }

            return this;
        }

        public ParamBuilder add(String name, boolean... values) {
            for (boolean value : values) {
                this.paramConsumer.accept(name, Boolean.toString(value));
            }

            return this;
        }

        /**
         * Dates are converted with CMDate.datetimeToLocaleIndependentString rather than
         * Date.toString.
         */
        public ParamBuilder add(String name, Date... values) {
            for (Date value : values) {
                this.paramConsumer.accept(name, CMDate.datetimeToLocaleIndependentString(value));
            }

            return this;
        }


        public RestResourceClient build() {
            return this.client;
        }
    }

    /**
     * Base URL passed to webTargetSupplier on every request.
     */
    private final String serviceURL;
    private final Function<String, WebTarget> webTargetSupplier;
    /**
     * A HashMap, so repeating a header name keeps only the last value, e.g. add("h", "a", "b")
     * sends h: b.
     */
    private final Map<String, String> headerParams;

    /**
     * Holds path and query entries alike, in insertion order and with duplicates; getWebTarget
     * interprets them according to the path flag.
     */
    private final List<Map.Entry<String, String>> params; // guaranties strict ordering of the entries
    /**
     * Starts true and turns false once query() is called; from then on all collected entries,
     * including those added through path(), are sent as query parameters.
     */
    private boolean path = true;
    /**
     * Milliseconds; 3600000 ms is one hour.
     */
    public static final int DEFAULT_TIMEOUT = 3600000; // default: 1 hour

    public RestResourceClient(String serviceURL) {
        this(serviceURL, (s) -> newClient(DEFAULT_TIMEOUT).target(s), DEFAULT_TIMEOUT);
    }

    public RestResourceClient(String serviceURL, Function<String, WebTarget> webTargetSupplier) {
        this(serviceURL, webTargetSupplier, DEFAULT_TIMEOUT);
    }

    public RestResourceClient(String serviceURL, int readTimeout) {
        // The supplier captures readTimeout itself; the third argument matters only when the
        // supplier is null, which it is not here.
        this(serviceURL, (s) -> newClient(readTimeout).target(s), DEFAULT_TIMEOUT);
    }

    /**
     * A null webTargetSupplier falls back to a shared JAX-RS client with the read timeout for
     * each request.
     */
    public RestResourceClient(String serviceURL, Function<String, WebTarget> webTargetSupplier, int readTimeout) {
        this.serviceURL = serviceURL;
        // Even a caller-supplied null falls back to the cached client for readTimeout.
        this.webTargetSupplier = (webTargetSupplier == null) ? (s) -> newClient(readTimeout).target(s) : webTargetSupplier;
        this.headerParams = new HashMap<>();
        this.params = new LinkedList<>();
    }

    /**
     * Keyed by effective read timeout; ConcurrentHashMap.computeIfAbsent creates at most one
     * client per key, shared by all instances and threads.
     */
    private static final Map<Integer, Client> CLIENTS = new ConcurrentHashMap<>();

    /**
     * The read timeout is never set below DEFAULT_TIMEOUT, e.g. 60000 becomes 3600000 while
     * 7200000 stays. One client is shared per timeout.
     */
    private static Client newClient(int readTimeout) {
        int timeout = readTimeout < DEFAULT_TIMEOUT ? DEFAULT_TIMEOUT : readTimeout;
        // The Jersey read timeout property, in milliseconds.
        return CLIENTS.computeIfAbsent(timeout, t -> ClientBuilder.newClient().property("jersey.config.client.readTimeout", t));
    }

    public ParamBuilder headers() {
        // Header values go straight into headerParams through the map's put.
        return new ParamBuilder(this, this.headerParams::put);
    }

    public ParamBuilder query() {
        // Switches the whole instance to query mode, not just the entries added through this
        // builder.
        this.path = false;
        return new ParamBuilder(this, (n, v) -> this.params.add(new AbstractMap.SimpleEntry<>(n, v)));
    }

    public ParamBuilder path() {
        return new ParamBuilder(this, (n, v) -> this.params.add(new AbstractMap.SimpleEntry<>(n, v)));
    }

    /**
     * Maps the status family to an outcome: 2xx and OTHER are only logged when RestWrapper enables
     * it; 403 throws UnauthorizedException; other 4xx and all 5xx are logged and throw
     * RestException; 1xx and 3xx fall through to an info log without an exception, so the caller
     * still reads the entity.
     */
    private void checkResponseError(String httpMethod, Response response, String context) {
        Response.StatusType statusInfo = response.getStatusInfo();
        Logger.APPLICATION.trace(MessageFormat.format("Http call of [{0}] returned status [{1} {2}]  url: {3}",
                httpMethod, statusInfo.getStatusCode(), statusInfo.getReasonPhrase(), serviceURL));

        switch (statusInfo.getFamily()) {
            case SUCCESSFUL:
            case OTHER:
                if (RestWrapper.isLogNonErrorResponse()) {
                    String message = RestWrapper.getHttpResponseMsg(response, context);
                    Logger.APPLICATION.log(message);
                }
                break;
            case CLIENT_ERROR:
                // Only 403 is mapped to UnauthorizedException; 401 takes the generic RestException
                // branch.
                if (Response.Status.FORBIDDEN.getStatusCode() == response.getStatus()) {
                    throw new UnauthorizedException(response);
                } else {
                    String message = RestWrapper.getHttpResponseMsg(response, context);
                    Logger.APPLICATION.error(message);
                    throw new RestException(response);
                }
            case SERVER_ERROR:
                String message = RestWrapper.getHttpResponseMsg(response, context);
                Logger.APPLICATION.error(message);
                throw new RestException(response);
            default:
                Logger.APPLICATION.info(MessageFormat.format("Skipping entity extraction for status code family {0}! url: {1}",
                        statusInfo.getFamily(), serviceURL));
        }
    }

    /**
     * Failures from the supplier or from building the target are converted by handleExceptions.
     */
    private WebTarget getWebTarget() throws ComoException {
        try {
            WebTarget webTarget = this.webTargetSupplier.apply(this.serviceURL);
            if (!this.params.isEmpty()) {

                // In path mode each value is appended as a segment in insertion order and the
                // names are ignored, e.g. values "a", "b" give base/a/b.
                if (this.path) {
                    for (Map.Entry<String, String> param : this.params) {
                        webTarget = webTarget.path(param.getValue());
                    }
                } else {
                    // Values are grouped per name in first-seen name order; the HashSet drops
                    // duplicate values and does not keep their order, e.g. id=1, id=2, id=1
                    // becomes id with values 1 and 2.
                    Map<String, Set<String>> listMap = new LinkedHashMap<>();
                    for (Map.Entry<String, String> param : this.params) {
                        Set<String> values = listMap.get(param.getKey());
                        if (values == null) {
                            values = new HashSet<>();
                            listMap.put(param.getKey(), values);
                        }
                        values.add(param.getValue());
                    }
                    for (String key : listMap.keySet()) {
                        webTarget = webTarget.queryParam(key, listMap.get(key).toArray());
                    }
                }
            }
            return webTarget;
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * An empty mediaType array calls request() with no Accept types.
     */
    private Invocation.Builder getRequest(MediaType... mediaType) throws ComoException {
        WebTarget webTarget = getWebTarget();
        Invocation.Builder builder = webTarget.request(mediaType);
        // Turns off Jersey's check on which methods may carry an entity, so that delete(supplier)
        // can send a body with DELETE.
        builder.property("jersey.config.client.suppressHttpComplianceValidation", true);
        if (!this.headerParams.isEmpty()) {
            for (Map.Entry<String, String> param : this.headerParams.entrySet()) {
                builder.header(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    /**
     * Requests an octet stream; the stream is closed when the consumer returns. With a null
     * consumer the status is still checked but the body is not read.
     */
    public void get(final Consumer<InputStream> consumer) throws ComoException {
        try {
            final Invocation.Builder request = getRequest(MediaType.APPLICATION_OCTET_STREAM_TYPE);
            String context = RestWrapper.getCallContext(request, GET);
            final Response response = request
                    .get();

            checkResponseError(GET, response, context);
            if (consumer != null) {
                try (InputStream os = response.readEntity(InputStream.class)) {
                    consumer.accept(os);
                } catch (IOException e) {
                    // This ComoException is caught by the outer catch and returned unchanged by
                    // handleExceptions.
                    throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
                }
            }
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * The entity is read as cls after getResponse has checked the status; RestException and other
     * runtime failures become ComoException here.
     */
    public <R> R get(Class<R> cls) throws ComoException {
        try {
            final Response response = getResponse(cls);
            return response.readEntity(cls);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * Sends with no Accept types and returns the checked but unread response; exceptions are not
     * converted here, so a RestException from checkResponseError reaches the caller as is.
     */
    public <R> Response getResponse(Class<R> cls) throws ComoException {
        final Invocation.Builder request = getRequest();
        final String context = RestWrapper.getCallContext(request, GET);
        final Response response = request.get();
        checkResponseError(GET, response, context);
        return response;
    }

    public void delete() throws ComoException {
        delete(null);
    }

    /**
     * With a supplier the body is sent via method(DELETE, entity), which depends on the compliance
     * property set in getRequest; without one a plain DELETE is sent.
     */
    public void delete(final Supplier<InputStream> supplier) throws ComoException {
        try {
            final Invocation.Builder request = getRequest(MediaType.APPLICATION_OCTET_STREAM_TYPE);
            String context = RestWrapper.getCallContext(request, DELETE);
            final Response response = (supplier != null) ? request.method(DELETE, entity(supplier, MediaType.APPLICATION_OCTET_STREAM_TYPE))
                    : request
                    .delete();

            checkResponseError(DELETE, response, context);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * Sends a PUT whose entity has null content typed as JSON and reads no response body.
     */
    public void put() throws ComoException {
        Supplier<InputStream> supplier = null;
        Consumer<InputStream> consumer = null;
        put(supplier, consumer);
    }

    public void put(Supplier<InputStream> supplier) throws ComoException {
        Consumer<InputStream> consumer = null;
        put(supplier, consumer);
    }

    /**
     * The consumer must not be null. An InputStream result is closed after the consumer returns;
     * other results are handed over as read.
     */
    public <I, R> void put(Class<I> icls, Supplier<I> supplier, Class<R> rcls, final Consumer<R> consumer) throws ComoException {
        if (InputStream.class.equals(rcls)) {
            try (InputStream result = (InputStream) put(icls, supplier, rcls)) {
                consumer.accept((R) result);
            } catch (IOException e) {
                throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
            }
        } else {
            try {
                R result = put(icls, supplier, rcls);
                consumer.accept(result);
            } catch (IOException e) {
                throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
            }
        }
    }

    /**
     * icls is only checked for null: with both icls and supplier the body is always sent as an
     * octet stream, otherwise an empty JSON string body is sent. Accept is an octet stream when
     * rcls is InputStream, JSON otherwise.
     */
    public <I, R> R put(final Class<I> icls, final Supplier<I> supplier, Class<R> rcls) throws ComoException {
        try {
            final Invocation.Builder request = getRequest(InputStream.class.equals(rcls) ? MediaType.APPLICATION_OCTET_STREAM_TYPE : MediaType.APPLICATION_JSON_TYPE);
            String context = RestWrapper.getCallContext(request, PUT);
            final Response response = request
                    .put((supplier != null && icls != null) ? entity(supplier, MediaType.APPLICATION_OCTET_STREAM_TYPE) : Entity.json(""));


            checkResponseError(PUT, response, context);

            return response.readEntity(rcls);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * Accept is an octet stream only when a consumer wants the body; the request body is an octet
     * stream with a supplier, or null content typed as JSON without one.
     */
    public void put(final Supplier<InputStream> supplier, final Consumer<InputStream> consumer) throws ComoException {
        try {
            final Invocation.Builder request = getRequest((consumer != null) ? MediaType.APPLICATION_OCTET_STREAM_TYPE : MediaType.APPLICATION_JSON_TYPE);
            String context = RestWrapper.getCallContext(request, PUT);
            final Response response = request
                    .put(entity(supplier, (supplier != null) ? MediaType.APPLICATION_OCTET_STREAM_TYPE : MediaType.APPLICATION_JSON_TYPE));
            checkResponseError(PUT, response, context);
            if (consumer != null) {
                try (InputStream os = response.readEntity(InputStream.class)) {
                    consumer.accept(os);
                } catch (IOException e) {
                    throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
                }
            }
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * The caller builds the entity, including its media type; the request has no Accept types.
     */
    public <I, R> R put(final Entity<I> entity, final Class<R> cls) throws ComoException {
        try {
            final Invocation.Builder request = getRequest();
            String context = RestWrapper.getCallContext(request, PUT);
            final Response response = request
                    .put(entity);
            checkResponseError(PUT, response, context);
            return response.readEntity(cls);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * The supplier runs here, after getRequest has built the target and headers, so its work is
     * done only when a request is about to be sent.
     */
    private <T> Entity<T> entity(Supplier<T> supplier, MediaType mediaType) throws ComoException {
        return Entity.entity((supplier != null ? supplier.get() : null), mediaType);
    }

    public void post(final Supplier<InputStream> supplier) throws ComoException {
        post(supplier, null);
    }

    public <I, R> void post(Class<I> icls, Supplier<I> supplier, Class<R> rcls, final Consumer<R> consumer) throws ComoException {
        if (InputStream.class.equals(rcls)) {
            try (InputStream result = (InputStream) post(icls, supplier, rcls)) {
                consumer.accept((R) result);
            } catch (IOException e) {
                throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
            }
        } else {
            try {
                R result = post(icls, supplier, rcls);
                consumer.accept(result);
            } catch (IOException e) {
                throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
            }
        }
    }

    /**
     * Unlike the three-argument put, the body media type follows icls: an octet stream for
     * InputStream, JSON for anything else.
     */
    public <I, R> R post(final Class<I> icls, final Supplier<I> supplier, Class<R> rcls) throws ComoException {
        try {
            final Invocation.Builder request = getRequest(InputStream.class.equals(rcls) ? MediaType.APPLICATION_OCTET_STREAM_TYPE : MediaType.APPLICATION_JSON_TYPE);
            String context = RestWrapper.getCallContext(request, POST);
            final Response response = request
                    .post(entity(supplier, InputStream.class.equals(icls) ? MediaType.APPLICATION_OCTET_STREAM_TYPE : MediaType.APPLICATION_JSON_TYPE));
            checkResponseError(POST, response, context);
            return response.readEntity(rcls);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    /**
     * This method has no catch around the call, so a RestException from checkResponseError or a
     * runtime failure while sending reaches the caller unchanged.
     */
    public void post(final Supplier<InputStream> supplier, final Consumer<InputStream> consumer) throws ComoException {
        final Invocation.Builder request = getRequest(MediaType.APPLICATION_OCTET_STREAM_TYPE);
        String context = RestWrapper.getCallContext(request, POST);
        final Response response = request
                .post(entity(supplier, MediaType.APPLICATION_OCTET_STREAM_TYPE));
        checkResponseError(POST, response, context);
        if (consumer != null) {
            try (InputStream os = response.readEntity(InputStream.class)) {
                consumer.accept(os);
            } catch (IOException e) {
                throw new ComoException("Not able to read rest resource result.", ErrorType.IO_EXCEPTION, e);
            }
        }
    }

    /**
     * The caller builds the entity; the response is read as cls after the status check.
     */
    public <I, R> R post(final Entity<I> entity, final Class<R> cls) throws ComoException {
        try {
            final Invocation.Builder request = getRequest();
            String context = RestWrapper.getCallContext(request, POST);
            final Response response = request
                    .post(entity);
            checkResponseError(POST, response, context);
            return response.readEntity(cls);
        } catch (Exception t) {
            throw handleExceptions(t);
        }
    }

    // -- Helpers --
    private ComoException handleExceptions(Exception t) {
        // Returns rather than throws so that callers can write throw handleExceptions(t). A
        // ComoException passes through as is; a RestException keeps its error type unless it is
        // UNDEFINED, which becomes IO_EXCEPTION like every other exception.
        if (t instanceof ComoException) {
            return (ComoException) t;
        } else if (t instanceof RestException) {
            RestException re = (RestException) t;
            ErrorType errorType = re.getErrorType();
            if (ErrorType.UNDEFINED != errorType) {
                return new ComoException(errorType, t);
            }
            return new ComoException(ErrorType.IO_EXCEPTION, t);
        }

        return new ComoException(ErrorType.IO_EXCEPTION, t);
    }

}
