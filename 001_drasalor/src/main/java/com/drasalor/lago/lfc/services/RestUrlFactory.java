/*
 * Builds the paths of the REST endpoints a client calls, each either left relative or joined onto
 * a server base URL by mayAbsolutizeUrl when that base is non-null. Most methods fill placeholder
 * segments produced by RestUrls.buildUrl, through CMMessageFormat or String.format, and then hand
 * the path to mayAbsolutizeUrl. The correction-document methods first resolve their own
 * CorrectionDocuments base. getLfsUrl is the only method that reads an LFSRequestDescriptor: it
 * chooses an authentication parameter, adds optional download-name and platform parameters, and
 * appends them as a query string through addQueryParamsToUrl. The class holds no state, so its
 * methods can be called in any order.
 */
package com.drasalor.lago.lfc.services;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.misc.OS;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.webservices.base.RestUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class RestUrlFactory {

    /**
     * Fills the session segment with 0, which gives the same path that getPaladinoSessionLogout
     * builds; with a null base the result stays relative.
     */
    public static String getPaladinoSessionValidationUrl(final String restSrvUrl) {
        return mayAbsolutizeUrl(restSrvUrl,
            CMMessageFormat.format(RestUrls.buildUrl("sessions", "{0}"), new Object[]{0}));
    }

    /**
     * Passes a null base, so the result is the relative validation path.
     */
    public static String getPaladinoSessionValidationUrl(final String sessionToken, final String userName) {
        return getPaladinoSessionValidationUrl(null, sessionToken, userName);
    }

    /**
     * configuration/externallfsurl
     *
     * @return
     */
    public static String getPaladinoLfsExternalUrl() {
        // Always relative, since the base passed is null.
        return mayAbsolutizeUrl(null, RestUrls.buildUrl("configuration", "externallfsurl"));
    }

    public static String getPaladinoSessionValidationUrl(final String restSrvUrl, final String sessionToken,
                                                         final String userName) {
        // The three placeholder segments get the fixed values 0, "NUL" and "NUL", giving
        // sessions/0/NUL/NUL/validate before the optional base is prepended.
        return mayAbsolutizeUrl(restSrvUrl,
            CMMessageFormat.format(RestUrls.buildUrl("sessions", "{0}", "{1}", "{2}", "validate"),
                new Object[]{0, "NUL", "NUL"}));
    }

    public static String getWebServiceInfoUrl() {
        return getWebServiceInfoUrl(null);
    }

    public static String getWebServiceInfoUrl(final String restSrvUrl) {
        // The path is the single segment info, joined to restSrvUrl when that is non-null.
        return mayAbsolutizeUrl(restSrvUrl, "info");
    }

    /**
     * http://server:7778/rest/lfs/pdf/4711/1000?[sid=...|authToken=...]
     * [&name=...]
     *
     * @param restSrvUrl
     * @param descriptor
     * @param pwCrypt
     * @return
     */
    public static String getLfsUrl(final String restSrvUrl, final LFSRequestDescriptor descriptor,
                                   final PwCrypt pwCrypt) {

        // LinkedHashMap keeps insertion order, so the query string lists the authentication
        // parameter first, then name, stripMacBinary and timestamp, each only when it was added.
        final Map<String, String> queryParameter = new LinkedHashMap<String, String>();
        final LagoUser lagoUser = descriptor.getLagoUser();
        // A LagoUser takes precedence over the session id: when both are set, only authToken is
        // sent. The token is derived from name and password via pwCrypt and then URL-encoded,
        // because query values are appended unchanged.
        if (lagoUser != null) {
            final CMLoginToken loginToken = new CMLoginToken(lagoUser.getName(), lagoUser.getPassword());
            try {
                final String token = URLEncoder.encode(loginToken.getToken(pwCrypt), StandardCharsets.UTF_8.toString());
                queryParameter.put("authToken", token);
            } catch (final UnsupportedEncodingException e) {
                final RuntimeException re = new RuntimeException("Can't create an authentication token", e);
                Logger.APPLICATION.error(re);
                throw re;
            }
        } else if (StringUtils.isNotBlank(descriptor.getSessionId())) {
            queryParameter.put("sid", descriptor.getSessionId());
        } else {
            final RuntimeException re = new RuntimeException("Authentication parameter is missing");
            Logger.APPLICATION.error(re);
            throw re;
        }

        if (StringUtils.isNotBlank(descriptor.getDownloadName())) {
            try {
                // Encoding is needed because addQueryParamsToUrl appends values verbatim; if
                // encoding fails, the error is only logged and the name parameter is left out.
                queryParameter.put("name", URLEncoder.encode(descriptor.getDownloadName(), "UTF-8"));
            } catch (final UnsupportedEncodingException unsupportedCharset) { // can
                                                                              // not
                                                                              // happen
                Logger.APPLICATION.error(unsupportedCharset);
            }
        }

        if (descriptor.getClientPlatform() != null) {
            // stripMacBinary is true for every platform except MAC_OS_X, and the parameter is
            // omitted entirely when no platform is set.
            queryParameter.put("stripMacBinary", Boolean.toString(!OS.MAC_OS_X.equals(descriptor.getClientPlatform())));
        }

        // The current time in milliseconds makes each generated URL differ from the previous one,
        // even for the same document.
        queryParameter.put("timestamp", String.valueOf(Calendar.getInstance().getTimeInMillis()));

        // The path segments are the file type's name, the key and the version, which defaults to 0
        // in the descriptor. Example: type pdf, key 4711 and version 1000, with session id abc and
        // no name or platform, gives lfs/pdf/4711/1000?sid=abc&timestamp=<millis>.
        String result = RestUrls.buildUrl("lfs", "{0}", "{1}", "{2}");
        result = CMMessageFormat.format(result, new Object[]{descriptor.getFileType().name,
            String.valueOf(descriptor.getKey()), String.valueOf(descriptor.getVersion())});
        result = addQueryParamsToUrl(result, queryParameter);

        return mayAbsolutizeUrl(restSrvUrl, result);
    }

    public static String getPaladinoSessionLogout(final String restSrvUrl) {
        // Produces the same path as the single-argument session validation URL.
        return mayAbsolutizeUrl(restSrvUrl,
            CMMessageFormat.format(RestUrls.buildUrl("sessions", "{0}"), new Object[]{0}));
    }

    public static String getPaladinoSessionUser() {
        return getPaladinoSessionUser(null);
    }

    /**
     * sessions/0/user
     *
     * @param restSrvUrl
     * @return
     */
    public static String getPaladinoSessionUser(final String restSrvUrl) {
        // Fills the session segment with 0, giving sessions/0/user.
        return mayAbsolutizeUrl(restSrvUrl,
            CMMessageFormat.format(RestUrls.buildUrl("sessions", "{0}", "user"), new Object[]{0}));
    }

    private static String getCorrectionDocumentsResourceUrl(final String restSrvUrl) {
        return mayAbsolutizeUrl(restSrvUrl, "CorrectionDocuments");
    }

    /**
     * CorrectionDocuments/certificate
     *
     * @param restSrvUrl
     * @return
     */
    public static String getCertificateForCorrDocumentsUrl(final String restSrvUrl, final int sid,
                                                           final int catalogKey) {
        // getCorrectionDocumentsResourceUrl never returns null, so certificate is always joined
        // onto the CorrectionDocuments base.
        return mayAbsolutizeUrl(getCorrectionDocumentsResourceUrl(restSrvUrl), "certificate");
    }

    public static String getPrintCorrectionsListUrl(final String restSrvUrl, final int sid, final int catalogKey) {
        // String.format fills the two %d segments with sid and catalogKey, and the path is always
        // joined onto the non-null correction base. Example: sid 5 and key 12 with a null
        // restSrvUrl give CorrectionDocuments/print/corrections2/5/12.
        final String addy = String.format(RestUrls.buildUrl("print", "corrections2", "%d", "%d"), sid, catalogKey);
        return mayAbsolutizeUrl(getCorrectionDocumentsResourceUrl(restSrvUrl), addy);
    }

    public static String getPrintCorrectionsDocumentUrl(final String restSrvUrl, final int sid, final int corrId) {
        // The first of the three numeric segments is fixed at 0, followed by sid and corrId.
        final String addy = String.format(RestUrls.buildUrl("print", "document", "%d", "%d", "%d"), 0, sid, corrId);
        return mayAbsolutizeUrl(getCorrectionDocumentsResourceUrl(restSrvUrl), addy);
    }

    public static String getFolioExportUrl(final String restSrvUrl, final int catKey, final int pageKey, final int dokPosKey) {
        // The segment after project is fixed at 0, followed by catKey; the two segments after
        // versionrunreport are pageKey and dokPosKey.
        final String addy = String.format(RestUrls.buildUrl("project", "%d", "%d", "document", "versionrunreport", "%d", "%d"), 0, catKey, pageKey, dokPosKey);
        return mayAbsolutizeUrl(restSrvUrl, addy);
    }

    public static String getPrintCorrectionDocumentsUrl(final String restSrvUrl, final String pluginName) {
        // The numeric segment is fixed at 0, and pluginName is inserted as is via %s, without
        // URL-encoding.
        final String addy = String.format(RestUrls.buildUrl("print", "documents", "%d", "%s"), 0, pluginName);
        return mayAbsolutizeUrl(getCorrectionDocumentsResourceUrl(restSrvUrl), addy);
    }

    public static String getRestServiceUrl(final String dispatcherServicesUrl) {
        // String.replace swaps every occurrence of /services, not only the last one; for example
        // host/app/services becomes host/app/rest.
        return dispatcherServicesUrl.replace("/services", "/rest");
    }

    public static String getChangedDocumentsUrl(String baseUrl, boolean asPdf, String catalogName, int startPage, int endPage) {
        // asPdf becomes the segment 1 or 0, and startPage and endPage fill the segments after
        // firstPage and lastPage.
        String url = String.format(RestUrls.buildUrl("kauflandpdfcreation", "pdfviaps", "%d", "getChangedDocuments", "firstPage", "%d", "lastPage", "%d"), (asPdf ? 1 : 0), startPage, endPage);
        return mayAbsolutizeUrl(baseUrl, url);
    }

    public static String getExportArticlesToExcelURL(String dispatcherServicesUrl)
    {
        return mayAbsolutizeUrl(dispatcherServicesUrl, String.format(RestUrls.buildUrl("excelexport", "exportArticles")));
    }

    private static final String addQueryParamsToUrl(final String url, final Map<String, String> queryParams) {
        // Appends the entries as key=value in the map's iteration order, without any encoding, so
        // callers pass values that are already encoded.
        final StringBuilder result = new StringBuilder(url);
        boolean insertQuestionmark = false;
        // A question mark is added only when the URL has none yet and at least one parameter
        // exists; otherwise every entry, including the first, is preceded by &. For example a?x=1
        // with y=2 gives a?x=1&y=2, and a null or empty map returns the URL unchanged.
        if (!url.contains("?")) {
            if (queryParams != null && !queryParams.isEmpty()) {
                insertQuestionmark = true;
                result.append("?");
            }
        }
        if (queryParams != null && !queryParams.isEmpty()) {
            boolean nextIsFirst = insertQuestionmark;
            for (final Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (!nextIsFirst) {
                    result.append("&");
                } else {
                    nextIsFirst = false;
                }
                result.append(entry.getKey());
                result.append("=");
                result.append(entry.getValue());
            }
        }
        return result.toString();
    }

    public static final String mayAbsolutizeUrl(final String restSrvUrl, final String path) {
        // A null base returns the path unchanged, so callers passing null get a relative path;
        // otherwise base and path are joined as two segments by RestUrls.buildUrl.
        if (null != restSrvUrl) {
            return CMMessageFormat.format(RestUrls.buildUrl("{0}", "{1}"), new Object[]{restSrvUrl, path});
        } else {
            return path;
        }
    }

}
