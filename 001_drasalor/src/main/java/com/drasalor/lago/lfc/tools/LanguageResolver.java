package com.drasalor.lago.lfc.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LocaleTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Locale;
import java.util.Map;

/**
 * Helper class to resolve a VARKEY to the according language.
 *
 */
public class LanguageResolver {
  /**
   * Null when the setting is empty or could not be read. In that case getLocale returns null for
   * keys without a language.
   */
  private final Locale defaultLocale;

  private final IUncheckedDataSetLoader dataSetLoader;

  /**
   * Creates a new {@link LanguageResolver} instance.
   *
   * @param dataSetLoader
   *          the data set loader to use
   * @param accessor
   *          the accessor from which the config will be taken
   */
  public LanguageResolver(final IUncheckedDataSetLoader dataSetLoader, final IAccessor accessor) {
    this.dataSetLoader = dataSetLoader;

    String ccDefaultLocaleTag;
    Locale ccLocale = null;
    try {
      // An empty tag leaves the locale null.
      ccDefaultLocaleTag = accessor.getValue("LAGO", "Spellchecking", "DefaultLanguage");
      if (ccDefaultLocaleTag.length() > 0) {
        ccLocale = LocaleTools.parseLocale(ccDefaultLocaleTag);
      }
    } catch (ComoException e) {
      Logger.APPLICATION.error(e);
      ccLocale = null;
    }
    defaultLocale = ccLocale;
  }

  /**
   * Gets the locale to use for the VARKEY of the TYR variable.
   *
   * @param typedKey
   *          the key holding the kvtkeyi or the kavkeyi
   * @param isKvt
   *          whether the typedKey holds a kvtkeyi or a kavkeyi
   * @return the locale to use for the VARKEY of the TYR variable
   */
  public Locale getLocale(final TypedKey typedKey, final boolean isKvt) {
    // The configured default is used unless the kvt names a language with a non-empty locale.
    Locale retval = defaultLocale;

    KvtData variantType;
    if (isKvt) {
      KvtKeyObj kvtKey = new KvtKeyObj(typedKey.getVarKey());
      variantType = (KvtData) dataSetLoader.load(kvtKey);
    } else {
      KavKeyObj variant = new KavKeyObj(typedKey.getVarKey());
      // A kav is resolved to its kvt through KavKvtMapper. The lookup succeeds because the mapper
      // keys its result with equal key objects.
      Map<KavKeyObj, KvtData> kavtKvt = KavKvtMapper.map(dataSetLoader, new KavKeyObj[] {variant});
      variantType = kavtKvt.get(variant);
    }

    if (variantType != null) {
      // A language key of 0 means no language, so the default is kept.
      if (variantType.getKvtlankeyi() != 0) {
        LanData lanData = (LanData) dataSetLoader.load(new LanKeyObj(variantType.getKvtlankeyi()));
        if (lanData.getLanlocc().length() > 0) {
          retval = LocaleTools.parseLocale(lanData.getLanlocc());
        }
      }
    }

    return retval;
  }
}
