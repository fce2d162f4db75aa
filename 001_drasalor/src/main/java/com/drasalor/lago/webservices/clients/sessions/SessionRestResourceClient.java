/*
 * Wraps a sessions REST endpoint and keeps the session state that later calls send: sid, token,
 * user name and locale. login posts the credentials as form data and stores the returned token and
 * sid along with the user name. The user, project-type, validation and check calls therefore rely
 * on login having run or on a constructor that takes that state. Each call builds a new
 * RestResourceClient on serviceUrl plus "/sessions", logs any failure and rethrows it.
 */
package com.drasalor.lago.webservices.clients.sessions;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUserTO;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.webservices.base.RestResourceClient;
import com.drasalor.webservices.common.transfers.objects.rest.ProjectTypeList;
import com.drasalor.webservices.common.transfers.objects.rest.SessionDataModel;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.Form;
import jakarta.ws.rs.core.HttpHeaders;

import java.util.Locale;

public class SessionRestResourceClient {

    /**
     * Of these fields, only login changes sid, sessionToken and username after construction.
     */
    private String serviceUrl;
    private String sid;
    private String sessionToken;
    private String username;
    private Locale locale;
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    public SessionRestResourceClient(String serviceUrl) {
        this(serviceUrl, Locale.getDefault());
    }

    public SessionRestResourceClient(String serviceUrl, Locale locale) {
        // A fresh client has no session: sid is null and the token and name are empty until login
        // fills them.
        this.serviceUrl = serviceUrl + "/sessions";
        this.sessionToken = "";
        this.sid = null;
        this.username = "";
        this.locale = locale;
    }

    public SessionRestResourceClient(String serviceUrl, String sid,
            String sessionToken, String username, Locale locale) {
        // Resumes a known session without calling login.
        this.serviceUrl = serviceUrl + "/sessions";
        this.sessionToken = sessionToken;
        this.sid = sid;
        this.username = username;
        this.locale = locale;
    }

    /**
     * Constructor which takes sid to initialize instance
     *
     * @param sid
     */
    public SessionRestResourceClient(String serviceUrl, String sid) {
        // Only the sid is known here, so logout and checkSession have what they need, while
        // validateSessionToken sends an empty token and name.
        this.serviceUrl = serviceUrl + "/sessions";
        this.sessionToken = "";
        this.sid = sid;
        this.username = "";
        this.locale = Locale.getDefault();
    }

    public SessionDataModel login(String userName, String passowrd,
            String program, String userAgent, String timeZone) throws ComoException {
        try {
            Form form = new Form();
            form.param("username", userName);
            form.param("password", passowrd);
            form.param("program", program);

            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            // user-agent and timezone travel as headers, and the credentials go in the form body.
            SessionDataModel sessionDataModel = client.headers().add("user-agent", userAgent)
                    .add("timezone", timeZone)
                    .build().post(Entity.form(form), SessionDataModel.class);

            // State is stored only after a successful post, so a failed login leaves the previous
            // sid and token in place.
            this.sessionToken = sessionDataModel.getToken();
            this.sid = sessionDataModel.getSid();
            this.username = userName;

            return sessionDataModel;
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public void logout() throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            // The sid is sent both as a header and as a path value, and the local sid is not
            // cleared after the delete.
            var r = client.headers().add("sid", sid).build().path().add("sid", sid).build();

            r.delete();
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public LagoUserTO getSessionUser() throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);
            // The user name is passed through addAndEncode here, whereas validateSessionToken
            // hex-encodes it with plainString2HexUtf8, so the two calls encode it differently.
            // Accept-Language carries only the language code, for example "de" for Locale.GERMANY.
            return client.headers().add("sid", this.sid)
                    .add("sessionToken", this.sessionToken)
                    .addAndEncode("userName", this.username)
                    .add(HttpHeaders.ACCEPT_LANGUAGE, locale.getLanguage())
                    .build().path().add("sid", this.sid)
                    .add("user", "user").build().get(LagoUserTO.class);
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public ProjectTypeList getProjectTypesOfUser() throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            // Adds the literal "projecttypes" after the sid to reach the user's project types.
            var r = client.headers().add("sid", this.sid).build().path().add("sid", this.sid)
                    .add("projecttypes", "projecttypes").build();

            return r.get(ProjectTypeList.class);
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public String validateSessionToken() throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            // The sid, the token and the hex-encoded user name each appear both as headers and as
            // path values, followed by the literal "validate".
            var r = client.headers()
                    .add("sid", this.sid)
                    .add("sessionToken", this.sessionToken)
                    .add("userName", StringTools.plainString2HexUtf8(this.username))
                    .build().path().add("sid", this.sid)
                    .add("sessionToken", this.sessionToken)
                    .add("userName", StringTools.plainString2HexUtf8(this.username))
                    .add("validate", "validate").build();

            return r.get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public String checkSession() throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            // Sends only the sid; the overload below also sends a clientInfo header.
            var r = client.headers()
                    .add("sid", this.sid).build().path().add("sid", this.sid)
                    .build();
            return r.get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

    public String checkSession(String clientInfo) throws ComoException {
        try {
            var client = new RestResourceClient(serviceUrl, webTargetSupplier);

            var r = client.headers()
                    .add("sid", this.sid)
                    .add("clientInfo", clientInfo).build().path()
                    .add("sid", this.sid).build();
            return r.get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION
            .error("Not able to call method of REST service", ex);
            throw ex;
        }
    }

	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		// The supplier is read when each call builds its client, so setting it affects only later
		// calls.
		this.webTargetSupplier = webTargetSupplier; 
	}
}
