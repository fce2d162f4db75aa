/*
 * Builds absolute web-module link strings (Text, Admin, DAM, Whiteboard, Proof, Monitor, History,
 * PIM) with the Apache HttpClient URIBuilder. Each builder first passes the configured base URL
 * through buildLagoTUrl, which normalises it to end in LAGOT, then appends a module path segment
 * and, when a login token object is given, a token query parameter. Richer builders call a base
 * builder, parse its string into a new URIBuilder and append more query parameters, so the final
 * query keeps the order token, project type, step-back module, project, then key lists. Failures
 * are logged and rethrown unchecked; because builders nest, one failure can be logged and wrapped
 * several times.
 */
package com.drasalor.lago.views.common;

import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.PwCrypt;
import com.drasalor.common.tools.types.CMLoginToken;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.TsjKeyObj;
import com.drasalor.lago.model.datasets.WioKeyObj;
import com.drasalor.lago.views.mam.MAMViewNamespaces;
import com.drasalor.lago.views.monitor.MonitorViewNamespaces;
import com.drasalor.lago.views.pim.ProjectViewNamespaces;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewModeEnum;

import java.net.URISyntaxException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

/**
 * Holds only public parameter-name constants, one private message and static builders; no instance
 * state exists, and each result depends only on the arguments and the calls made on them.
 */
public class WebModuleURLTools {

  // ---------------------------------------------------------------------------
  // Standard LAGO parameter
  // ---------------------------------------------------------------------------

  // Login
  public static final String TOKEN_PARAM = "token";
  /**
   * Read only by buildWebTextEditorUrl, which sends the upper-cased user name in this parameter
   * and adds no token parameter.
   */
  public static final String USER_PARAM = "user";
  // Komponente to open
  public static final String COMP_KEY_PARAM = "compKey";
  // Project variant to open
  public static final String PRO_KAV_KEY_PARAM = "proKavKey";
  // Project type to open
  public static final String PROJECT_TYPE_KEY_PARAM = "projectTypeKey";
  // Project to open
  public static final String PROJECT_KEY_PARAM = "projectKey";

  // Article keys to open
  public static final String ART_KEYS_PARAM = "artKeys";
  // Product keys to open
  public static final String PRO_KEYS_PARAM = "proKeys";

  // Document keys to open
  public static final String DOC_KEYS_PARAM = "docKeys";
  // Asset keys to open
  public static final String BLD_KEYS_PARAM = "bldKeys";
  // Asset collections to open
  public static final String WIO_KEY_PARAM = "wioKey";

  // Module id of the LAGO page to step back to
  public static final String MODULE_ID_PARAM = "moduleId";
  // Url of the LAGO page to step back to
  public static final String URL_BACK_PARAM = "urlBack";

  // ---------------------------------------------------------------------------
  // Specific LAGO MON parameter
  // ---------------------------------------------------------------------------

  // The keys of the transfer jobs
  public static final String TSJ_KEYS_PARAM = "tsjKeys";

  // ---------------------------------------------------------------------------
  // Specific LAGO PROOF parameter
  // ---------------------------------------------------------------------------

  // The version to open.
  public static final String PAGINA_VERSION_KEY_PARAM = "paginaVersionKey";
  // The first page to open.
  public static final String CONTEXT_KDC_KEY_PARAM = "contextKdcKey";

  // ---------------------------------------------------------------------------
  // Specific LAGO Whiteboard parameter
  // ---------------------------------------------------------------------------

  // Viewmode to open
  public static final String VIEW_MODE_PARAM = "viewMode";

  // ---------------------------------------------------------------------------
  // View parameter
  // ---------------------------------------------------------------------------

  // ViewId to open
  public static final String VIEW_ID_PARAM = "viewId";

  // ---------------------------------------------------------------------------
  // Specific LAGO History parameter
  // ---------------------------------------------------------------------------

  // The name of the history configuration
  public static final String HISTORY_CONFIGURATION_NAME = "historyConfigurationName";

  // ---------------------------------------------------------------------------
  // Specific LAGO Whiteboard Prelayout parameter
  // ---------------------------------------------------------------------------

  // Keys of the base document to open
  public static final String WHITEBOARD_DOC_BASE_KEYS = "docBaseKeys";
  // Visible variant keys
  public static final String WHITEBOARD_VISIBLE_VARIANTS = "visibleVariants";
  // Editable variant keys
  public static final String WHITEBOARD_EDITABLE_VARIANTS = "editableVariants";

  /**
   * Thrown when a step-back moduleId is not listed by WebModuleId.getAllModuleId(); the enclosing
   * catch block then wraps it, so callers receive it only as the cause of a "Cannot create
   * external URL" exception.
   */
  private static final String CANNOT_CREATE_MODULE_MSG = "Cannot create url unknown module id!";

  /**
   * Private so the class cannot be instantiated; all access goes through the static members.
   */
  private WebModuleURLTools() {
    // Do nothing
  }

  /**
   * Normalises a base URL so it ends in LAGOT. Null or blank input returns "", which
   * createURIBuilder turns into a builder with no path segment. Example: "/app/LAGO/" loses its
   * trailing slash to give "/app/LAGO" and then gains "T" to give "/app/LAGOT"; "/app/LAGOT/"
   * becomes "/app/LAGOT"; "/app/other/" becomes "/app/other".
   */
  public static String buildLagoTUrl(String lagoUrl) {
    if (lagoUrl == null || lagoUrl.isBlank()) {
      return "";
    }
    String url = lagoUrl;
    // Only one trailing slash is removed, so "/app/LAGO//" becomes "/app/LAGO/", which matches
    // neither suffix and is returned unchanged.
    if (url.endsWith("/")) {
      url = url.substring(0, url.length() - 1);
    }
    // The suffix tests are case-sensitive, so "/app/lago" is returned unchanged; a URL that
    // already ends in LAGOT does not end in LAGO, so it is returned as is rather than gaining a
    // second "T".
    if (url.endsWith("LAGOT")) {
      return url;
    } else if (url.endsWith("LAGO")) {
      return url + "T";
    } else {
      return url;
    }
  }

  /**
   * Parses baseURL and appends "/" plus pathSegment to its existing path, keeping any query
   * already present. Example: path "/app/LAGOT" with segment "Proof" becomes "/app/LAGOT/Proof".
   * The segment is added only when both strings are non-blank, so a blank base from buildLagoTUrl
   * yields a builder with no module path.
   */
  private static URIBuilder createURIBuilder(String baseURL, String pathSegment) throws URISyntaxException {
    URIBuilder builder = new URIBuilder(baseURL);
    if (StringUtils.isNotBlank(baseURL) && StringUtils.isNotBlank(pathSegment)) {
      builder.setPath(builder.getPath() + "/" + pathSegment);
    }
    return builder;
  }

  /**
   * Adds the token query parameter on top of the plain builder; with a null lagoUser no token is
   * added and pwCrypt is not used.
   */
  private static URIBuilder createURIBuilder(String baseURL, String pathSegment, CMLoginToken lagoUser, PwCrypt pwCrypt)
      throws URISyntaxException {
    URIBuilder builder = createURIBuilder(baseURL, pathSegment);
    if (lagoUser != null) {
      // The token string comes from the login token object itself, with pwCrypt passed through;
      // the builder then query-encodes it with the other parameters.
      String token = lagoUser.getToken(pwCrypt);
      builder.addParameter(TOKEN_PARAM, token);
    }
    return builder;
  }

  // ---------------------------------------------------------------------------
  // LAGO WTE

  public static String buildWebTextEditorUrl(String lagoUrl, String user, KomKeyObj kompKey, KavKeyObj proKavKey) {
    try {
      // Builds on the normalised base with the "Text" segment but without a token; identification
      // comes from the user parameter instead.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "Text");

      // All three parameters are added only when the user is non-empty and the component key is
      // positive; otherwise the URL carries no query at all.
      if (user != null && !user.isEmpty() && kompKey != null && kompKey.getKomkeyi() > 0) {

        // The user name is sent upper-cased, e.g. "jdoe" becomes "JDOE".
        builder.addParameter(USER_PARAM, user.toUpperCase());
        // The component key is sent as "key,variant", e.g. komkeyi 42 and komkavkeyi 3 give
        // compKey=42,3.
        builder.addParameter(COMP_KEY_PARAM, String.format("%d,%d", kompKey.getKomkeyi(), kompKey.getKomkavkeyi()));
        // proKavKey is not part of the guard above, so it must be non-null whenever user and
        // kompKey pass; otherwise the resulting NullPointerException is caught below and rethrown
        // as RuntimeException.
        builder.addParameter(PRO_KAV_KEY_PARAM, Integer.toString(proKavKey.getKavkeyi()));

      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      // Any failure, including URISyntaxException from parsing the base URL, is logged once and
      // rethrown unchecked with the original as its cause.
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO ADM

  public static String buildAdminBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    try {
      // Admin link: normalised base, "Admin" segment, optional token; the project type is appended
      // only when its key is positive, so 0 or negative keys are left out.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "Admin", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO DAM

  public static String buildDAMBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    try {
      // Shared starting point for every DAM link; it carries no step-back parameters, which only
      // buildDAMAssetUrl adds.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "DAM", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  /**
   * Delegates with no step-back target, so the resulting URL has no moduleId or urlBack
   * parameters.
   */
  public static String buildDAMAssetUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, List<BldKeyObj> assetKeys) {
    return buildDAMAssetUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, assetKeys, null);
  }

  public static String buildDAMAssetUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, List<BldKeyObj> assetKeys, WebModuleUrl stepBackUrl) {
    try {
      // Reuses the DAM base link, then parses it again so the extra parameters are appended after
      // the token and project type already in its query.
      String url = buildDAMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);

      URIBuilder builder = new URIBuilder(url);
      if (assetKeys != null) {
        for (BldKeyObj bldKey : assetKeys) {
          // One bldKeys parameter is added per asset, in list order, e.g. keys 7 and 9 give
          // bldKeys=7&bldKeys=9; a null list adds none, and a null element makes the loop throw.
          builder.addParameter(BLD_KEYS_PARAM, Integer.toString(bldKey.getBldkeyi()));
        }
      }
      // Step-back parameters need both a non-blank moduleId and a non-blank URL; if either is
      // blank the step-back target is ignored silently.
      if (stepBackUrl != null && StringUtils.isNotBlank(stepBackUrl.getModuleId())
          && StringUtils.isNotBlank(stepBackUrl.getUrl())) {
        // A moduleId outside WebModuleId.getAllModuleId() aborts the whole build; the catch below
        // rewraps that exception, so the caller gets ComoRuntimeException with the module error as
        // cause.
        if (!WebModuleId.getAllModuleId().contains(stepBackUrl.getModuleId())) {
          throw new ComoRuntimeException(CANNOT_CREATE_MODULE_MSG);
        }
        builder.addParameter(MODULE_ID_PARAM, stepBackUrl.getModuleId());
        builder.addParameter(URL_BACK_PARAM, stepBackUrl.getUrl());
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      // DAM and PIM builders rethrow ComoRuntimeException while the other modules rethrow plain
      // RuntimeException; callers that catch by type must allow for this difference.
      throw new ComoRuntimeException(msg, e);
    }
  }

  public static String buildDAMAssetCollectionUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, WioKeyObj assetCollectionKey) {
    try {
      String url = buildDAMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);
      URIBuilder builder = new URIBuilder(url);
      // The collection key and the asset-collection view id are added together, so a null key
      // leaves the plain DAM base link with no view selected.
      if (assetCollectionKey != null) {
        builder.addParameter(WIO_KEY_PARAM, Integer.toString(assetCollectionKey.getWiokeyi()));
        builder.addParameter(VIEW_ID_PARAM, MAMViewNamespaces.VIEW_ID_ASSET_COLLECTION.getValue());
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO Whiteboard

  public static String buildWhiteboardBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    try {
      // Whiteboard base link: "Whiteboard" segment, optional token, and the project type only when
      // its key is positive.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "Whiteboard", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildWhiteboardBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey) {
    try {
      // Extends the type-level Whiteboard link; the project parameter follows the project type in
      // the query and is left out for null or non-positive keys.
      String url = buildWhiteboardBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);

      URIBuilder builder = new URIBuilder(url);

      if (projectKey != null && projectKey.getKatkeyi() > 0) {
        builder.addParameter(PROJECT_KEY_PARAM, Integer.toString(projectKey.getKatkeyi()));
      }

      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildWhiteboardDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys,
      WhiteboardPrelayoutViewModeEnum viewMode) {
    try {
      String url = buildWhiteboardBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey);

      URIBuilder builder = new URIBuilder(url);
      // Document keys and view mode are added only for a non-null list; an empty list still adds
      // viewMode but no docKeys.
      if (documentKeys != null) {
        for (DokKeyObj docKey : documentKeys) {
          // Each document is sent as "key,variant", one docKeys parameter per document, e.g.
          // docKeys=12,1&docKeys=13,1.
          builder.addParameter(DOC_KEYS_PARAM, String.format("%d,%d", docKey.getDokkeyi(), docKey.getDokkavkeyi()));
        }
        // A null view mode falls back to WhiteboardPrelayoutViewModeEnum.DEFAULT; the enum
        // constant's name() is what goes into the URL.
        if (viewMode == null) {
          viewMode = WhiteboardPrelayoutViewModeEnum.DEFAULT;
        }
        builder.addParameter(VIEW_MODE_PARAM, viewMode.name());
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO Whiteboard Prelayout

  public static String buildWhiteboardPrelayoutDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<Integer> dokBaseKeys, List<KavKeyObj> visibleVariants,
      List<KavKeyObj> editableVariants) {
    try {
      String url = buildWhiteboardBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey);

      URIBuilder builder = new URIBuilder(url);
      // All three lists must be non-null for any of them to be written; if one is null, none of
      // the three parameter groups is added.
      if (dokBaseKeys != null && visibleVariants != null && editableVariants != null) {
        for (Integer docKey : dokBaseKeys) {
          // Base keys are plain integers, one docBaseKeys parameter each; the variant loops below
          // send only the kavkeyi part of each variant key, one parameter per entry.
          builder.addParameter(WHITEBOARD_DOC_BASE_KEYS, String.format("%d", docKey));
        }
        for (KavKeyObj visibleVariant : visibleVariants) {
          builder.addParameter(WHITEBOARD_VISIBLE_VARIANTS, String.format("%d", visibleVariant.getKavkeyi()));
        }
        for (KavKeyObj editableVariant : editableVariants) {
          builder.addParameter(WHITEBOARD_EDITABLE_VARIANTS, String.format("%d", editableVariant.getKavkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // Proof

  public static String buildProofBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    // The typed local selects the overload taking a WebModuleUrl; a bare null would be ambiguous
    // against the overload taking a KatKeyObj in the same position.
    WebModuleUrl stepBackUrl = null;
    return buildProofBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, stepBackUrl);
  }

  public static String buildProofBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, WebModuleUrl stepBackUrl) {
    try {
      // The Proof base carries the step-back parameters itself, so every Proof link that passes a
      // step-back target through has them right after the project type.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "Proof", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      if (stepBackUrl != null && StringUtils.isNotBlank(stepBackUrl.getModuleId())
          && StringUtils.isNotBlank(stepBackUrl.getUrl())) {
        // An unknown moduleId throws inside the try, so the catch below turns it into a
        // RuntimeException with message "Cannot create external URL" and the module error as
        // cause.
        if (!WebModuleId.getAllModuleId().contains(stepBackUrl.getModuleId())) {
          throw new ComoRuntimeException(CANNOT_CREATE_MODULE_MSG);
        }
        builder.addParameter(MODULE_ID_PARAM, stepBackUrl.getModuleId());
        builder.addParameter(URL_BACK_PARAM, stepBackUrl.getUrl());
      }

      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      // Inner Proof builders that fail have already logged and wrapped the error; each enclosing
      // builder logs it again and adds another wrapping layer.
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildProofBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey) {
    WebModuleUrl stepBackUrl = null;
    return buildProofBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, stepBackUrl);
  }

  public static String buildProofBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, WebModuleUrl stepBackUrl) {
    try {
      // Builds on the type-level Proof link, including its step-back validation, and then adds the
      // project key after it when the key is positive.
      String url = buildProofBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, stepBackUrl);
      URIBuilder builder = new URIBuilder(url);

      if (projectKey != null && projectKey.getKatkeyi() > 0) {
        builder.addParameter(PROJECT_KEY_PARAM, Integer.toString(projectKey.getKatkeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildProofDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys) {
    WebModuleUrl stepBackUrl = null;
    return buildProofDocumentUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, documentKeys, stepBackUrl);
  }

  public static String buildProofDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys, WebModuleUrl stepBackUrl) {
    try {
      String url = buildProofBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, stepBackUrl);

      URIBuilder builder = new URIBuilder(url);
      if (documentKeys != null) {
        // The pagina version key is taken from a newly constructed PavKeyObj, not from any
        // argument, and is added once after all docKeys and only when documentKeys is non-null.
        PavKeyObj paginaVersionKey = new PavKeyObj();
        for (DokKeyObj docKey : documentKeys) {
          // Same "key,variant" format as the other document builders, one docKeys parameter per
          // document in list order.
          builder.addParameter(DOC_KEYS_PARAM, String.format("%d,%d", docKey.getDokkeyi(), docKey.getDokkavkeyi()));
        }
        builder.addParameter(PAGINA_VERSION_KEY_PARAM, Integer.toString(paginaVersionKey.getPavkeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildProofCorrectionDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys, WebModuleUrl stepBackUrl) {
    try {
      // Reuses the full Proof document link, so docKeys and paginaVersionKey are already present
      // before the view id is added.
      String url = buildProofDocumentUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, documentKeys,
          stepBackUrl);

      URIBuilder builder = new URIBuilder(url);
      // The correction-document view id is added only with a non-null key list, matching the
      // condition under which the document parameters were added.
      if (documentKeys != null) {
        builder.addParameter(VIEW_ID_PARAM, ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue());
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildProofCorrectionDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys) {
    // The typed local picks the WebModuleUrl overload; with a bare null the call would be
    // ambiguous against the overload taking a KdcKeyObj.
    WebModuleUrl stepBackUrl = null;
    return buildProofCorrectionDocumentUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, documentKeys,
        stepBackUrl);
  }

  public static String buildProofCorrectionDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<DokKeyObj> documentKeys, KdcKeyObj contextKdcKey) {
    try {
      // This variant passes no step-back target, so its links never carry moduleId or urlBack.
      String url = buildProofDocumentUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, documentKeys, null);
      URIBuilder builder = new URIBuilder(url);
      if (documentKeys != null) {
        builder.addParameter(VIEW_ID_PARAM, ProjectViewNamespaces.VIEW_ID_CORRECTION_DOCUMENT.getValue());
      }
      if (contextKdcKey != null) {
        // The context key is sent as "kdckeyi,kdcsdskeyi", e.g. 5 and 2 give contextKdcKey=5,2,
        // and it is added even when documentKeys is null.
        builder.addParameter(CONTEXT_KDC_KEY_PARAM,
            String.format("%d,%d", contextKdcKey.getKdckeyi(), contextKdcKey.getKdcsdskeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      // Log error without any parameters
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildProofCorrectionDocumentUrl(IAccessor iAccessor, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey,
      List<DokKeyObj> documentKeys,
      ProKeyObj contextProKey) {
    throw new UnsupportedOperationException("Element proofing is currently not supported in LAGO!");
  }

  // ---------------------------------------------------------------------------
  // LAGO Monitor

  public static String buildMonitorBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    try {
      // Monitor base link: "Monitor" segment, optional token, project type only when positive.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "Monitor", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildMonitorPendingTransferJobsUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      List<TsjKeyObj> jobKeys) {
    try {
      String url = buildMonitorBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);

      URIBuilder builder = new URIBuilder(url);
      // A non-null list, even an empty one, selects the pending-jobs view; a null list leaves the
      // plain Monitor link.
      if (jobKeys != null) {
        // Unlike the DAM and Proof view ids, which use getValue(), the Monitor view ids are sent
        // as the enum constant's name().
        builder.addParameter(VIEW_ID_PARAM, MonitorViewNamespaces.VIEW_ID_PENDING_JOBS.name());
        for (TsjKeyObj tsjKey : jobKeys) {
          // One tsjKeys parameter per job in list order, added after viewId.
          builder.addParameter(TSJ_KEYS_PARAM, Integer.toString(tsjKey.getTsjkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildMonitorDoneTransferJobsUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      List<TsjKeyObj> jobKeys) {
    try {
      String url = buildMonitorBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);

      URIBuilder builder = new URIBuilder(url);
      if (jobKeys != null) {
        // Same shape as the pending-jobs link, differing only in the view id constant sent.
        builder.addParameter(VIEW_ID_PARAM, MonitorViewNamespaces.VIEW_ID_DONE_JOBS.name());
        for (TsjKeyObj tsjKey : jobKeys) {
          builder.addParameter(TSJ_KEYS_PARAM, Integer.toString(tsjKey.getTsjkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO History

  public static String buildHistoryBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    try {
      // History base link: "History" segment, optional token, project type only when positive.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "History", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  public static String buildHistoryBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, String historyConfigurationName) {
    try {
      // Project key and configuration name are appended independently after the type-level History
      // link; either can be present without the other.
      String url = buildHistoryBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey);

      URIBuilder builder = new URIBuilder(url);
      if (projectKey != null && projectKey.getKatkeyi() > 0) {
        builder.addParameter(PROJECT_KEY_PARAM, Integer.toString(projectKey.getKatkeyi()));
      }
      // Only null and "" are skipped; a whitespace-only name is still sent as a parameter.
      if (historyConfigurationName != null && !historyConfigurationName.isEmpty()) {
        builder.addParameter(HISTORY_CONFIGURATION_NAME, historyConfigurationName);
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new RuntimeException(msg, e);
    }
  }

  // ---------------------------------------------------------------------------
  // LAGO PIM

  public static String buildPIMBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey) {
    // The typed local selects the WebModuleUrl overload; a bare null would be ambiguous against
    // the overload taking a KatKeyObj.
    WebModuleUrl stepBackUrl = null;
    return buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, stepBackUrl);
  }

  public static String buildPIMBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, WebModuleUrl stepBackUrl) {
    try {
      // Every PIM link is built from here, so the step-back checks below apply to the article,
      // element and document links as well.
      URIBuilder builder = createURIBuilder(buildLagoTUrl(lagoUrl), "PIM", lagoUser, pwCrypt);

      if (projectTypeKey != null && projectTypeKey.getKtykeyi() > 0) {
        builder.addParameter(PROJECT_TYPE_KEY_PARAM, Integer.toString(projectTypeKey.getKtykeyi()));
      }
      if (stepBackUrl != null && StringUtils.isNotBlank(stepBackUrl.getModuleId())
          && StringUtils.isNotBlank(stepBackUrl.getUrl())) {
        // An unknown moduleId aborts the build; the catch below rethrows it wrapped in
        // ComoRuntimeException.
        if (!WebModuleId.getAllModuleId().contains(stepBackUrl.getModuleId())) {
          throw new ComoRuntimeException(CANNOT_CREATE_MODULE_MSG);
        }
        builder.addParameter(MODULE_ID_PARAM, stepBackUrl.getModuleId());
        builder.addParameter(URL_BACK_PARAM, stepBackUrl.getUrl());
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

  public static String buildPIMBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey) {
    // The only six-argument overload takes a WebModuleUrl last, so the null literal resolves
    // without ambiguity and means no step-back target.
    return buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, null);
  }

  public static String buildPIMBaseUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, WebModuleUrl stepBackUrl) {
    try {
      // The step-back parameters come from the type-level PIM link, so they appear before the
      // project key in the final query.
      String url = buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, stepBackUrl);

      URIBuilder builder = new URIBuilder(url);

      if (projectKey != null && projectKey.getKatkeyi() > 0) {
        builder.addParameter(PROJECT_KEY_PARAM, Integer.toString(projectKey.getKatkeyi()));
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

  public static String buildPIMArticleUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, List<ArtKeyObj> articleKeys) {
    // Delegates with no step-back target; the article keys are still added.
    return buildPIMArticleUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, articleKeys, null);
  }

  public static String buildPIMArticleUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, List<ArtKeyObj> articleKeys, WebModuleUrl stepBackUrl) {
    try {
      // Example query order for a logged-in user: token, projectTypeKey, moduleId and urlBack when
      // given, projectKey, then one artKeys parameter per article.
      String url = buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, stepBackUrl);

      URIBuilder builder = new URIBuilder(url);
      if (articleKeys != null) {
        for (ArtKeyObj artKey : articleKeys) {
          // Each article is sent as "key,variant", e.g. artkeyi 100 and artkavkeyi 2 give
          // artKeys=100,2; a null list adds none.
          builder.addParameter(ART_KEYS_PARAM, String.format("%d,%d", artKey.getArtkeyi(), artKey.getArtkavkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

  public static String buildPIMElementUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, List<ProKeyObj> productKeys) {
    // Delegates with no step-back target.
    return buildPIMElementUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, productKeys, null);
  }

  public static String buildPIMElementUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey, KatKeyObj projectKey, List<ProKeyObj> productKeys, WebModuleUrl stepBackUrl) {
    try {
      String url = buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, stepBackUrl);

      URIBuilder builder = new URIBuilder(url);
      if (productKeys != null) {
        for (ProKeyObj proKey : productKeys) {
          // Each product is sent as "key,variant" under proKeys, one parameter per entry in list
          // order.
          builder.addParameter(PRO_KEYS_PARAM, String.format("%d,%d", proKey.getProkeyi(), proKey.getProkavkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

  public static String buildPIMDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, List<DokKeyObj> documentKeys) {
    // Delegates with no step-back target.
    return buildPIMDocumentUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, documentKeys, null);
  }

  public static String buildPIMDocumentUrl(String lagoUrl, CMLoginToken lagoUser, PwCrypt pwCrypt,
      KtyKeyObj projectTypeKey,
      KatKeyObj projectKey, List<DokKeyObj> documentKeys, WebModuleUrl stepBackUrl) {
    try {
      String url = buildPIMBaseUrl(lagoUrl, lagoUser, pwCrypt, projectTypeKey, projectKey, stepBackUrl);

      URIBuilder builder = new URIBuilder(url);
      if (documentKeys != null) {
        for (DokKeyObj docKey : documentKeys) {
          // Each document is sent as "key,variant" under docKeys, matching the Proof and
          // Whiteboard document builders, but without a view id or version parameter.
          builder.addParameter(DOC_KEYS_PARAM, String.format("%d,%d", docKey.getDokkeyi(), docKey.getDokkavkeyi()));
        }
      }
      return builder.build().toString();
    } catch (Exception e) {
      String msg = "Cannot create external URL";
      Logger.APPLICATION.error(msg, e);
      throw new ComoRuntimeException(msg, e);
    }
  }

}
