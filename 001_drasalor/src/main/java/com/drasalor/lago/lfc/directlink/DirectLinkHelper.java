package com.drasalor.lago.lfc.directlink;

import com.drasalor.common.context.LagoContext;
import com.drasalor.common.security.LinkAuthTokenTools;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.common.WebModuleURLTools;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers that build auto-login links into the web frontends. The target location is packed
 * into a token and does not appear in the link itself.
 */
public class DirectLinkHelper {

    /**
     * Cached after the first non-blank lookup. While the context gives no usable URL it stays
     * null, and every call asks the context again.
     */
    private static String baseUrl = null;

    /**
     * frontendId becomes the path segment after "#/" in the generated link.
     */
    private enum DirectLinkFrontendEnum {
        ADMIN("ADMIN"),
        DAM("DAM"),
        PROOF("PROOF"),
        WHITEBOARD("WHITEBOARD"),
        HISTORY("HISTORY"),
        MONITOR("MONITOR"),
        PIM("PIM");

        public final String frontendId;

        DirectLinkFrontendEnum(String frontendId) {
            this.frontendId = frontendId;
        }
    }

    private DirectLinkHelper() {
    }

    /**
     * Returns the context URL with one trailing slash removed, so the "/#/" appended later is not
     * doubled. For example, "abc/" gives "abc" and "abc//" gives "abc/". A null or blank URL
     * yields null.
     */
    private static String getBaseUrl() {
        if (StringUtils.isNotBlank(baseUrl)) {
            return baseUrl;
        }

        baseUrl = Optional.ofNullable(LagoContext.getLagoUrl())
                .filter(StringUtils::isNotBlank)
                .map(u -> u.endsWith("/") ? u.substring(0, u.length() - 1) : u)
                .orElse(null);
        return baseUrl;
    }

    /**
     * The params URL travels only inside the token, under the field "data". The link has the form
     * "<base>/#/<frontendId>?redirect=<token>".
     */
    private static String createOpenUrl(String lagoBaseUrl, DirectLinkFrontendEnum app, String paramsUrl) {
        final LinkAuthTokenTools.FieldsOnlyPayload payload = new LinkAuthTokenTools.FieldsOnlyPayload();
        payload.fields = new HashMap<>();
        payload.fields.put("data", paramsUrl);
        // 31556952 is 365.2425 days times 86400 seconds.
        final String token = LinkAuthTokenTools.generateFieldsOnlyToken(payload, 31556952); //one Year
        return String.format("%s/#/%s?redirect=%s", lagoBaseUrl, app.frontendId, token);
    }

    /**
     * @param projectTypeKey the project type key of the projects catalog
     * @param projectKey     the project key of the project catalog
     * @param elementKey     the pro key of the element
     * @return an auto login link to the pim of the element
     */
    public static String createDirectLinkToElementInPim(KtyKeyObj projectTypeKey, KatKeyObj projectKey, ProKeyObj elementKey) {
        // The element is passed as a one-entry list. The three leading arguments stay null for
        // every link built here.
        final String paramsUrl = WebModuleURLTools.buildPIMElementUrl(null, null, null, projectTypeKey, projectKey, Arrays.asList(elementKey));
        return createOpenUrl(getBaseUrl(), DirectLinkFrontendEnum.PIM, paramsUrl);
    }

    /**
     * @param projectTypeKey the project type key of the projects catalog
     * @param projectKey     the project key of the project catalog
     * @param articleKey     the art key of the article
     * @return an auto login link to the pim of the article
     */
    public static String createDirectLinkToArticleInPim(KtyKeyObj projectTypeKey, KatKeyObj projectKey, ArtKeyObj articleKey) {
        final String paramsUrl = WebModuleURLTools.buildPIMArticleUrl(null, null, null, projectTypeKey, projectKey, Arrays.asList(articleKey));
        return createOpenUrl(getBaseUrl(), DirectLinkFrontendEnum.PIM, paramsUrl);
    }

    /**
     * @param projectTypeKey the project type key of the projects catalog
     * @param projectKey     the project key of the project catalog
     * @param documentKey    the dok key of the document
     * @return an auto login link to the pim of the spread
     */
    public static String createDirectLinkToDocumentInPim(KtyKeyObj projectTypeKey, KatKeyObj projectKey, DokKeyObj documentKey) {
        final String paramsUrl = WebModuleURLTools.buildPIMDocumentUrl(null, null, null, projectTypeKey, projectKey, Arrays.asList(documentKey));
        return createOpenUrl(getBaseUrl(), DirectLinkFrontendEnum.PIM, paramsUrl);
    }

    /**
     * @param lagoBaseUrl            the url of the base server
     * @param projectTypeKey         the project type key of the assetCollection
     * @param assetCollectionKey     the wio key of the assetCollection
     * @return an auto login link to the dam of the assetCollection
     */
    public static String createDirectLinkToAssetCollectionInDam(String lagoBaseUrl, KtyKeyObj projectTypeKey, WioKeyObj assetCollectionKey) {
        // lagoBaseUrl is used as given. Unlike getBaseUrl, no trailing slash is removed, so it
        // should end without one.
        final String paramsUrl = WebModuleURLTools.buildDAMAssetCollectionUrl(null, null, null, projectTypeKey, assetCollectionKey);
        return createOpenUrl(lagoBaseUrl, DirectLinkFrontendEnum.DAM, paramsUrl);
    }

    /**
     * Uses the baseurl from the current lago context.
     *
     * @param projectTypeKey     the project type key of the assetCollection
     * @param assetCollectionKey the wio key of the assetCollection
     * @return an auto login link to the dam of the assetCollection
     */
    public static String createDirectLinkToAssetCollectionInDam(KtyKeyObj projectTypeKey, WioKeyObj assetCollectionKey) {
        // This overload depends on the cached context URL from getBaseUrl.
        return createDirectLinkToAssetCollectionInDam(getBaseUrl(), projectTypeKey, assetCollectionKey);
    }
}
