package com.drasalor.webservices.common;

import com.drasalor.common.web.rest.client.RestWrapper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The wrapper class that can be used to issue REST commands to the Paladino server.
 *
 */
public class PaladinoRestWrapper extends RestWrapper {
    /**
     * Passed to RestWrapper as the user agent for every wrapper built here.
     */
    static public final String USER_AGENT = "PALADINO";

    /**
     * Constructs a wrapper for issuing REST commands beginning with the supplied url.
     * The supplied HTTP header 'sid' is included in every REST call.
     *
     * @param baseUrl the leading url for REST commands
     * @param sid the value for header 'sid'
     * @param locale (ignored)
     */
    public PaladinoRestWrapper (String baseUrl, String sid, Locale locale) {
        // The locale is not used, so this behaves like the two-argument constructor.
        super(baseUrl, USER_AGENT, createBaseHeaders(null, sid));
    }

    /**
     * Constructs a wrapper for issuing REST commands beginning with the supplied url.
     * The supplied HTTP header 'sid' is included in every REST call.
     *
     * @param baseUrl the leading url for REST commands
     * @param sid the value for header 'sid'
     */
    public PaladinoRestWrapper (String baseUrl, String sid) {
        super(baseUrl, USER_AGENT, createBaseHeaders(null, sid));
    }

    /**
     * Constructs the wrapper using supplied header key/value pairs and HTTP header 'sid'.
     * HTTP header 'sid' will be added to the base headers.
     *
     * @param baseUrl the leading url for REST commands
     * @param sid the value for header 'sid'
     * @param baseHeaders the key/value pairs for the base HTTP headers in the REST calls
     */
    public PaladinoRestWrapper (String baseUrl, String sid, Map<String, String> baseHeaders) {
        super(baseUrl, USER_AGENT, createBaseHeaders(baseHeaders, sid));
    }

    /**
     * The caller's map is filled in place and handed on as is, so "sid" is added to it and
     * replaces any "sid" already there. A null map gets a fresh HashMap, and a null sid is stored
     * as a null value.
     */
    private static Map<String, String> createBaseHeaders (Map<String, String> baseHeaders, String sid) {
        if (baseHeaders == null) {
            baseHeaders = new HashMap<> ();
        }

        baseHeaders.put("sid", sid);
        return baseHeaders;
    }
}
