/*
 * Checks credentials against an HTTP service whose base URL is fixed at construction.
 * isAuthorizedUser sends username and password as basic authentication to a validate path, and
 * isAuthorizedToken sends the token in a request header to a verify path. Both read and discard
 * the response body and decide by the status code alone. They return a result that is
 * unauthenticated unless the status is exactly 200, and URL or I/O errors are logged instead of
 * thrown.
 */
package com.drasalor.remotedb.common;

import com.drasalor.common.debug.Debug;
import com.drasalor.common.tools.http.HttpBasicAuthentication;
import com.drasalor.common.tools.io.StreamTools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 
 * Stellt die RemoteDB Authentifizierungs-Methoden zur Benutzerprüfung für die jeweilige Session bereit
 *
 */
public class DBSessionUserAuthenticator
{

    private final String linkURL;

    public DBSessionUserAuthenticator(final String linkURL)
    {
        this.linkURL = linkURL;
    }

    /**
     * Überprüft die Autorisation des Benutzers
     * 
     * @param username
     * @param password
     * 
     * @return DBSessionUserAuthenticationResult
     */
    public DBSessionUserAuthenticationResult isAuthorizedUser(final String username, final String password)
    {
        // stripEnd removes every trailing slash from the base, so a base ending in "/" or "//"
        // still yields a single slash before link/v1/access/validate.
        String linkValidateURL = StringUtils.stripEnd(linkURL, "/") + "/link/v1/access/validate";
        DBSessionUserAuthenticationResult result = new DBSessionUserAuthenticationResult();
        result.setAuthenticated(false);
        try
        {
            URL url = new URL(linkValidateURL);
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            HttpBasicAuthentication.setHeader(httpCon, username, password);
            // HttpURLConnection throws an IOException from getInputStream for error statuses, so
            // this read failure is swallowed and the status code is still read below.
            try (InputStream is = httpCon.getInputStream())
            {
                StreamTools.toByteArray(is);
            }
            catch (IOException e)
            {
                // Fehler beim Lesen der Antwort ignorieren; ausgewertet wird nur der Statuscode
            }
            int statusCode = httpCon.getResponseCode();

            // Only exactly 200 counts; 204 or a redirect status is reported as unauthenticated
            // with that code.
            if (statusCode == 200 /*HttpServletResponse.SC_OK*/)
            {
                result.setAuthenticated(true);
                result.setHttpStatuscode(statusCode); // 200
            }
            else
            {
                result.setHttpStatuscode(statusCode);
                Debug.print(MessageFormat.format("Unauthorized access: {0} (HTTP {1})", username, Integer.toString(statusCode)));
            }
        }
        catch (MalformedURLException e)
        {
            Debug.error(MessageFormat.format("Malformed authorization URL: {0}", linkValidateURL));
        }
        catch (IOException e)
        {
            // Passwort nicht ins Log schreiben
            Debug.error(MessageFormat.format("Authorization error: {0}:***@{1}", username, linkValidateURL));
            Debug.error(e);
        }
        // After a malformed URL or an I/O failure the result is unauthenticated with status code
        // 0, which sets it apart from an HTTP refusal.
        return result;
    }


    /**
     * Überprüft die Autorisation des Token
     * 
     * @param username
     * @param token
     * 
     * @return DBSessionUserAuthenticationResult
     */
    public DBSessionUserAuthenticationResult isAuthorizedToken(final String username, final String token)
    {
        String linkVerifyURL = StringUtils.stripEnd(linkURL, "/") + "/link/v3/authtoken/verify";
        DBSessionUserAuthenticationResult result = new DBSessionUserAuthenticationResult();
        result.setAuthenticated(false);
        try
        {
            URL url = new URL(linkVerifyURL);
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            // The token travels as a header named token, without basic authentication; the
            // username appears only in log messages.
            httpCon.addRequestProperty("token", token);
            try (InputStream is = httpCon.getInputStream())
            {
                StreamTools.toByteArray(is);
            }
            catch (IOException e)
            {
                // Fehler beim Lesen der Antwort ignorieren; ausgewertet wird nur der Statuscode
            }
            int statusCode = httpCon.getResponseCode();

            if (statusCode == 200 /*HttpServletResponse.SC_OK*/)
            {
                result.setAuthenticated(true);
                result.setHttpStatuscode(statusCode); // 200
            }
            else
            {
                result.setHttpStatuscode(statusCode);
                Debug.print(MessageFormat.format("Unauthorized access: {0} (HTTP {1})", username, Integer.toString(statusCode)));
            }
        }
        catch (MalformedURLException e)
        {
            Debug.error(MessageFormat.format("Malformed authorization URL: {0}", linkVerifyURL));
        }
        catch (IOException e)
        {
            // Token nicht ins Log schreiben
            Debug.error(MessageFormat.format("Authorization error: {0}:***@{1}", username, linkVerifyURL));
            Debug.error(e);
        }
        return result;
    }
}
