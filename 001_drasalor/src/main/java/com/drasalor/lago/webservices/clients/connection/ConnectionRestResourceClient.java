/*
 * Client for the connection service: several login variants that return the server's reply string,
 * session upkeep (locale, client info, timeout, keep-alive, logout, inactivity check) and
 * retrieval of credentials and config values that come back encrypted. Every method builds a fresh
 * RestResourceClient for serviceUrl plus an endpoint path, using the supplier from
 * setWebTargetSupplier, and sends most inputs as HTTP headers and a few as query parameters.
 * Failures are logged and rethrown, except in the two stillAlive methods, which catch only
 * ComoException.
 */
package com.drasalor.lago.webservices.clients.connection;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.IPwCrypt;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.Entity;
import jakarta.ws.rs.client.WebTarget;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ConnectionRestResourceClient {

	/**
	 * Already ends in /connection, so each method appends only its endpoint name.
	 */
	private String serviceUrl;
	/**
	 * Null until setWebTargetSupplier runs; it is passed to every RestResourceClient this class
	 * creates.
	 */
	private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

	public ConnectionRestResourceClient(String serviceUrl) {
		this.serviceUrl = serviceUrl + "/connection";
	}
	
	public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
		this.webTargetSupplier = webTargetSupplier;
	}

    public String getPublicKey() throws ComoException {
        try {
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/public_key", this.webTargetSupplier);
            // Plain GET with no headers or parameters; the body is returned as text.
            return client.get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
	
	public Map<String, String> retrieveJDBCAccesss(String userName, String password, String dbUserName) throws ComoException {
        try {
        	// One PwCrypt instance supplies the public key that is sent and then decrypts the
        	// reply headers, so both steps must use this same object.
        	PwCrypt pwCrypt = new PwCrypt();
            String publicKey = pwCrypt.getParameter(IPwCrypt.Param.PUBLICKEY);
        	
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/jdbc_access", this.webTargetSupplier);
            // Credentials travel as plain header values here, not hex-encoded as in login or
            // URL-encoded as in connect.
            RestResourceClient.ParamBuilder builder = client.headers().add("userName", userName)
                    .add("password", password)
                    .add("publicKey", publicKey);
            
            // A null, empty or whitespace-only dbUserName is left out entirely rather than sent as
            // an empty header.
            if (StringUtils.isNotBlank(dbUserName)) {
            	builder = builder.add("dbUserName", dbUserName);
            }
            
            // The raw Response is needed because the values arrive in response headers; the body
            // is not read.
            Response response = builder.build().getResponse(String.class);              
            
            // the returned credentials come encrypted for the sent public key
            MultivaluedMap<String, Object> headers = response.getHeaders();
            Map<String, String> result = new HashMap<>();
            // Only these two headers are read. A header that is missing, empty or whose first
            // value is not a String leaves its key out, so the map can hold zero, one or two
            // entries; for example a reply with only a userName header yields just the decrypted
            // userName.
            List<String> names = List.of("userName", "password");
            for (String name : names) {
            	List<Object> objectsList = headers.get(name);
	          if (objectsList != null && !objectsList.isEmpty()) {
	        	  // Only the first value of a multi-valued header is used.
	        	  Object value = objectsList.get(0);
	        	  if (value instanceof String) {
	        		  result.put(name, pwCrypt.decrypt((String)value));
	        	  }
	          }
            }
            return result;
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public String retrieveConfigParam(String sid, String paramKey) throws ComoException {
        try {
        	PwCrypt pwCrypt = new PwCrypt();
            String publicKey = pwCrypt.getParameter(IPwCrypt.Param.PUBLICKEY);
        	
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/configParam", this.webTargetSupplier);
            RestResourceClient.ParamBuilder builder = client.headers().add("sid", sid)
                    .add("paramKey", paramKey)
                    .add("publicKey", publicKey);
            
            Response response = builder.build().getResponse(String.class);              
            
            MultivaluedMap<String, Object> headers = response.getHeaders();
            // A one-element list, so the loop returns on the first decrypted paramValue found.
            List<String> names = List.of("paramValue");
            for (String name : names) {
            	List<Object> objectsList = headers.get(name);
	          if (objectsList != null && !objectsList.isEmpty()) {
	        	  Object value = objectsList.get(0);
	        	  if (value instanceof String) {
	        		  return pwCrypt.decrypt((String)value);
	        	  }
	          }
            }
            // A missing or non-String paramValue header yields an empty string, which callers
            // cannot tell apart from an empty stored value.
            return StringUtils.EMPTY;
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
	
	/**
	 * The credentials are expected to be encrypted already and are sent unchanged as headers.
	 */
	public String loginToServer(String cryptedUserName, String cryptedPassword) throws ComoException {
        try {            
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/logincrypt", this.webTargetSupplier);
            return client.headers().add("userName", cryptedUserName)
                                   .add("password", cryptedPassword)
                                   .build()
                                   .get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public String login(String userName, String password) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/login", this.webTargetSupplier);
        	// Both values go through plainString2HexUtf8 before being sent as headers.
        	return client.headers().add("userName", StringTools.plainString2HexUtf8(userName))
        		     .add("password", StringTools.plainString2HexUtf8(password))
        		     .build()
                     .get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    /**
     * Credentials are sent as given, with no encoding or encryption on this side.
     */
    public String loginToServerPlain(String userName, String password) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/loginplain", this.webTargetSupplier);
            return client.headers().add("userName", userName)
                                   .add("password", password)
                                   .build()
                                   .get(String.class);

        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }

    /**
     * Same loginplain endpoint as above, plus a sid header that is added unconditionally, unlike
     * connect, which skips a blank sid.
     */
    public String loginToServerPlainWithSidReusage(String userName, String password, String sidToReuse) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/loginplain", this.webTargetSupplier);
        	return client.headers().add("userName", userName)
                                   .add("password", password)
                                   .add("sid", sidToReuse)
                                   .build()
                                   .get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public String connect(String userName, String password, String sidToReuse) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/connect", this.webTargetSupplier);
        	// URL-encoding with UTF-8 keeps special characters header-safe; for example a b&c
        	// becomes a+b%26c, and the server must decode it the same way.
        	String encodedUserName = URLEncoder.encode(userName, StandardCharsets.UTF_8);
        	String encodedPassword = URLEncoder.encode(password, StandardCharsets.UTF_8);
        	RestResourceClient.ParamBuilder builder = client.headers().add("userName", encodedUserName)
             		   .add("password", encodedPassword);
        	// The sid header is sent only when sidToReuse is not blank, so null, an empty string
        	// or spaces all request a new session without reuse.
        	if (StringUtils.isNotBlank(sidToReuse)) {
        		builder = builder.add("sid", sidToReuse);
        	}
        	return builder.build()
                      .get(String.class);

        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    /**
     * Extends the plain login with applicationIdName and clientProgram headers, all passed
     * unchanged.
     */
    public String loginToServerPlainExt(String userName, String password, String applicationIdName, String clientProgram) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/loginplainext", this.webTargetSupplier);
            return client.headers().add("userName", userName)
                                   .add("password", password)
                                   .add("applicationIdName", applicationIdName)
                                   .add("clientProgram", clientProgram)
                                   .build()
                                   .get(String.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public void setUserLocale(String sid, String locale) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/setlocale", this.webTargetSupplier);
            // The POST carries an empty text body only because the request needs one; the locale
            // travels in the query and the Void result is discarded.
            client.headers().add("sid", sid).build().query().add("locale", locale).build().post(Entity.text(""), Void.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public void setClientInfo(String sid, String platform, String program) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/setclientinfo", this.webTargetSupplier);
            client.headers().add("sid", sid).build().query().add("platform", platform).add("program", program).build().post(Entity.text(""), Void.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public void setSessionTimeout(String sid, int timeout) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/settimeout", this.webTargetSupplier);
            // The timeout is sent as a query parameter; its unit is decided by the server.
            client.headers().add("sid", sid).build().query().add("timeout", timeout).build().post(Entity.text(""), Void.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public void stillAlive(String sid) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/stillalive", this.webTargetSupplier);
            client.headers().add("sid", sid).build().post(Entity.text(""), Void.class);
        } catch (ComoException ex) {
            Logger.APPLICATION.error(String.format("Unable to call 'stillAlive' REST service method for SID [%s]", sid), ex);
            throw(ex);
        }
    }
    
    public void stillAlive(String sid, String clientInfo) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/stillalive", this.webTargetSupplier);
        	// Same keep-alive as the one-argument form, with an extra clientInfo header.
        	client.headers().add("sid", sid).add("clientInfo", clientInfo).build().post(Entity.text(""), Void.class);
        } catch (ComoException ex) {
            Logger.APPLICATION.error(String.format("Unable to call 'stillAlive' REST service method for SID [%s]", sid), ex);
            throw(ex);
        }
    }
    
    public String[] getInactiveSessions(String[] sessionIds) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/getinactivesessions", this.webTargetSupplier);
            // The whole array is handed to the query builder as one parameter value, and the
            // server's array is returned unchanged.
            String[] response = client.query().add("sessionIds", sessionIds).build().get(String[].class);
            
            return response;
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
    public void logoutFromServer(String sid) throws ComoException {
        try {
        	final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/logout", this.webTargetSupplier);
            // Logout posts an empty body and identifies the session only through the sid header.
            client.headers().add("sid", sid).build().post(Entity.text(""), Void.class);
        } catch (Exception ex) {
            Logger.APPLICATION.error("Not able to call method of REST service", ex);
            throw(ex);
        }
    }
    
}
