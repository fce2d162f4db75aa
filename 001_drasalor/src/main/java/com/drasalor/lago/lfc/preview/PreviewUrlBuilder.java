/*
 * Builds URLs for a REST preview endpoint, which is reached through a service called with
 * serviceId=ThumbnailServicePlugin. The base address comes from the default web service client,
 * and the locale comes from the current session or the caller. The numeric getPreviewUrl overload
 * assembles the query string, and the other entry points feed into it. One overload maps a
 * thumbnail key's type to a preview type. getThumbnailUrls reads the dok table in chunks and
 * builds one preview URL for each document found.
 */
package com.drasalor.lago.lfc.preview;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.interaction.assembly.PreviewStringEnum;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.webservices.clients.WebServiceClientFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PreviewUrlBuilder {

  /**
   * Holds eight pairs that map each preview type's string value to its thumbnail type, the reverse
   * of PREVIEW_BY_THUMB. Map.of fails at class initialisation if any key appears twice.
   */
  public static final Map<String, ThumbtypEnum> typeLookUp = Map.of(PreviewStringEnum.PREVIEW_KOM.value,
      ThumbtypEnum.THN_KOM, PreviewStringEnum.PREVIEW_LVA.value, ThumbtypEnum.THN_PRINTLOGO,
      PreviewStringEnum.PREVIEW_KYP.value, ThumbtypEnum.THN_KYP, PreviewStringEnum.PREVIEW_BLD.value,
      ThumbtypEnum.THN_BLD, PreviewStringEnum.PREVIEW_RKP.value, ThumbtypEnum.THN_RKP,
      PreviewStringEnum.PREVIEW_DVF.value, ThumbtypEnum.THN_DVF, PreviewStringEnum.PREVIEW_RAS.value,
      ThumbtypEnum.THN_RAS, PreviewStringEnum.PREVIEW_RAF.value, ThumbtypEnum.THN_RAF);

  /**
   * Thumbnail types that are not listed here have no preview type, so getPreviewType returns null
   * for them.
   */
  private static final Map<ThumbtypEnum, PreviewStringEnum> PREVIEW_BY_THUMB = Map.of(ThumbtypEnum.THN_KOM,
      PreviewStringEnum.PREVIEW_KOM, ThumbtypEnum.THN_PRINTLOGO, PreviewStringEnum.PREVIEW_LVA, ThumbtypEnum.THN_KYP,
      PreviewStringEnum.PREVIEW_KYP, ThumbtypEnum.THN_BLD, PreviewStringEnum.PREVIEW_BLD, ThumbtypEnum.THN_RKP,
      PreviewStringEnum.PREVIEW_RKP, ThumbtypEnum.THN_DVF, PreviewStringEnum.PREVIEW_DVF, ThumbtypEnum.THN_RAS,
      PreviewStringEnum.PREVIEW_RAS, ThumbtypEnum.THN_RAF, PreviewStringEnum.PREVIEW_RAF);

  public static final String PARAM_KEY = "key";
  public static final String PARAM_VARIANT = "var";
  public static final String PARAM_TYPE = "type";
  public static final String PARAM_LOCALE = "locale";
  public static final String PARAM_WIDTH = "width";
  public static final String PARAM_HEIGHT = "height";
  public static final String PARAM_VERSION = "version";
  public static final String PARAM_FORCE_ASSET_PREVIEW = "forceAssetPreview";
  /**
   * Any height of zero or less leaves the height parameter out of the URL. NO_VERSION is still
   * written, as version=0.
   */
  public static final int NO_HEIGHT = -1;
  public static final short NO_VERSION = 0;

  private final String lwsUrl;
  private final Locale locale;

  public static PreviewUrlBuilder getInstance() {
    Locale locale = LagoSession.getCurrent().getLocale();
    return getInstance(locale);
  }

  public static PreviewUrlBuilder getInstance(Locale locale) {
    // The two replacements run in this order so both forms of the service URL end up with a single
    // slash. "x/services/" becomes "x", and "x/services" also becomes "x", giving
    // "x/rest/Preview". If the order were reversed, "x/services/" would become "x/", producing
    // "x//rest/Preview".
    String lwsUrl =
        WebServiceClientFactory.getDefault().getServiceUrl().replace("/services/", "").replace("/services", "")
            + "/rest/Preview";
    return new PreviewUrlBuilder(lwsUrl, locale);
  }

  /**
   * The URL is stored as the endpoint base, and getPreviewUrl appends "?" and the parameters
   * directly. The value passed in should therefore carry no query string of its own.
   */
  public PreviewUrlBuilder(String lmbUrl, Locale locale) {
    this.lwsUrl = lmbUrl;
    this.locale = locale;
  }

  public String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, short version) {
    return getPreviewUrl(objKey, varKey, type, NO_HEIGHT, version);
  }

  public String getPreviewUrl(int objKey, int varKey, PreviewStringEnum type, int height, short version) {
    // Numbers are turned into strings with String.valueOf before formatting, so they go in as
    // plain digits. Only the language of the locale is used, so a German locale gives "de". Every
    // parameter except height is always present.
    String previewUrl = CMMessageFormat.format("{0}?serviceId=ThumbnailServicePlugin&key={1}&type={2}&var={3}&locale={4}&version={5}",
        this.lwsUrl, String.valueOf(objKey), type.value, String.valueOf(varKey), this.locale.getLanguage(),
        String.valueOf(version));
    // A height of 120 appends "&height=120", while NO_HEIGHT or 0 adds nothing.
    if (height > 0) {
      previewUrl = CMMessageFormat.format("{0}&height={1}", previewUrl, String.valueOf(height));
    }
    return previewUrl;
  }

  /**
   * Returns null when the key is null or its thumbnail type has no preview mapping. The URL is
   * built by a fresh instance from getInstance, so its base address comes from the default web
   * service client, not from this instance's URL.
   */
  public String getPreviewUrl(ThnKeyObj thnKey, short version) {
    PreviewStringEnum prevType = getPreviewType(thnKey);
    if (prevType != null) {
      return getInstance(this.locale).getPreviewUrl(thnKey.getThnobjkeyi(), thnKey.getThnkavkeyi(), prevType, version);
    }
    return null;
  }

  private PreviewStringEnum getPreviewType(ThnKeyObj thnKey) {
    if (thnKey == null) {
      return null;
    }
    ThumbtypEnum thumb = ThumbtypEnum.getEnum(thnKey.getThntyps());
    return PREVIEW_BY_THUMB.get(thumb);
  }

  /**
   * Always appends forceAssetPreview=false. It comes after the optional height, and the rest of
   * the URL matches getPreviewUrl.
   */
  public String getPreviewUrlForceAssetPreview(int objKey, int varKey, PreviewStringEnum type, int height,
      short version) {
    return CMMessageFormat.format("{0}&forceAssetPreview={1}", getPreviewUrl(objKey, varKey, type, height, version),
        String.valueOf(false));
  }

  /**
   * Only the keys of documentFileNames are used. Each result URL uses the row's dokdvakeyi as key,
   * the document variant as var, the PREVIEW_DVF type, no height and version 0. Documents not
   * found in dok are absent from the returned map.
   */
  public Map<DokKeyObj, String> getThumbnailUrls(SQLAccess sqlAcc, Map<DokKeyObj, String> documentFileNames)
      throws ComoException {
    Map<DokKeyObj, String> lookUp = new HashMap<>();
    Set<DokKeyObj> baseDocKeys = documentFileNames.keySet();
    // SqlTools splits the keys into several IN clauses, and each chunk runs its own SELECT.
    for (String inDok : SqlTools.getInClauses(baseDocKeys, new SqlTools.DataSetKeyDescriptor(DokKeyObj.class))) {
      try {
        String sqlCmd = "SELECT dokkeyi, dokkavkeyi, dokdvakeyi FROM dok WHERE (dokkeyi, dokkavkeyi) IN " + inDok;
        sqlAcc.compile(sqlCmd);
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
          DokKeyObj docKey = new DokKeyObj(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
          int dvaKey = sqlAcc.getLongValue(2);
          String previewUrl =
              getPreviewUrl(dvaKey, docKey.getDokkavkeyi(), PreviewStringEnum.PREVIEW_DVF, NO_HEIGHT, NO_VERSION);
          lookUp.put(docKey, previewUrl);
        }
      } finally {
        // Ends the select for each chunk even if fetching fails, before the next chunk compiles a
        // new statement on the same SQLAccess.
        sqlAcc.endSelect();
      }
    }
    return lookUp;
  }

}
