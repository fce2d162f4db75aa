/*
 * Reads and writes a user's chosen catalog variant keys as a comma-separated string in user
 * settings, and copies that choice into table initialization transfer objects. Each
 * applyUserVariantSelectionFromCfg overload reads the stored keys through loadVariantsSelection.
 * When the transfer object carries a positive catalog or master key, it checks them against that
 * catalog's full variant list from loadAllVariantKeys. It writes the key numbers into the object
 * only if the stored list is non-empty and, when that check ran, at least one entry exists in that
 * catalog. saveVariantsSelection produces the string that loadVariantsSelection parses.
 */
package com.drasalor.lago.views.shared;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.catalogvariant.CatalogVariantLoader;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.util.IUserSettingsAccessor;
import com.drasalor.webservices.common.transfers.objects.structureddata.ArticleTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.DocumentTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ElementTableInitializationTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.ShopTableInitializationTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class ViewVariants {
    /**
     * Supplies a new cursor for each loadAllVariantKeys call, and the cursor is closed when that
     * call ends.
     */
    protected final CMCursorFactory cursorFactory;

    public ViewVariants(CMCursorFactory cursorFactory) {
        this.cursorFactory = cursorFactory;
    }

    /**
     * Returns every variant key of the given catalog as a fixed-size list backed by the loaded
     * array, so callers cannot add or remove entries. A ComoException is logged and turned into an
     * empty list, so to the apply methods a lookup failure looks the same as a catalog with no
     * variants.
     */
    public List<KavKeyObj> loadAllVariantKeys(final KatKeyObj katKey) throws RuntimeException {
        SafeGuard.notNull(katKey, "Project key must be not null!");
        // try-with-resources closes the cursor on both the normal path and the exception path.
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
            KavKeyObj[] allVariants = CatalogVariantLoader.getAllKavKeys(sqlAcc, katKey);
            return Arrays.asList(allVariants);
        } catch (ComoException e) {
            String context = AbstractStandardModuleView.getSimpleName(this) + " loadAllVariantKeys()";
            Logger.APPLICATION.error(context + " - Cannot load project variants!", e);
            return Collections.emptyList();
        }
    }

    /**
     * Besides setVariantKeys, the document overload writes the same array through setDokkavkeyis.
     */
    public void applyUserVariantSelectionFromCfg(IUserSettingsAccessor userSettingsAccessor,
                                                 DocumentTableInitializationTO documentTableInitializationTO, String cfgKey) {
        List<KavKeyObj> varKeysFromCfg = loadVariantsSelection(userSettingsAccessor, cfgKey);
        // Starts true so that a transfer object without a positive catalog key gets the stored
        // keys without any catalog check.
        boolean isSomeIn = true;
        if (documentTableInitializationTO.getCatalogKey() > 0) {
            KatKeyObj katKey = new KatKeyObj(documentTableInitializationTO.getCatalogKey());
            // Membership tests rely on KavKeyObj's equals and hashCode.
            HashSet<KavKeyObj> allVarKeys = new HashSet<>(this.loadAllVariantKeys(katKey));
            // anyMatch is false for an empty stored list, so an empty selection also logs the
            // warning when the catalog key is positive. One match is enough and the list is not
            // filtered: with stored keys 4,9 and catalog keys 9,11, both 4 and 9 are applied.
            isSomeIn = varKeysFromCfg.stream().anyMatch(allVarKeys::contains);
            if (!isSomeIn) {
                logWarningForApplyUserVariantsFromCfg(cfgKey, katKey, allVarKeys, varKeysFromCfg);
            }
        }

        // When nothing is stored or no stored key belongs to the catalog, the transfer object is
        // left as it was.
        if (!varKeysFromCfg.isEmpty() && isSomeIn) {
            int[] varKeyis = varKeysFromCfg.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
            documentTableInitializationTO.setVariantKeys(varKeyis);
            documentTableInitializationTO.setDokkavkeyis(varKeyis);
        }
    }

    /**
     * Logs the catalog key, the settings key, the catalog's variant set and the stored list, so a
     * mismatch between settings and catalog can be traced.
     */
    private void logWarningForApplyUserVariantsFromCfg(String cfgKey, KatKeyObj katKey, Set<KavKeyObj> allVarKeys, List<KavKeyObj> varKeysFromCfg) {
        String context = AbstractStandardModuleView.getSimpleName(this) + " applyUserVariantSelectionFromCfg()";
        Logger.APPLICATION.log(context + " - User settings project variants not applied! "
                + "katKey:" + katKey + ", :" + cfgKey + ", allVarKeys:" + allVarKeys + ", varKeysFromCfg:" + varKeysFromCfg);
    }

    /**
     * Same check as the document overload, but only setVariantKeys is written.
     */
    public void applyUserVariantSelectionFromCfg(IUserSettingsAccessor userSettingsAccessor,
                                                 ArticleTableInitializationTO articleTableInitializationTO, String cfgKey) {
        List<KavKeyObj> varKeysFromCfg = loadVariantsSelection(userSettingsAccessor, cfgKey);
        boolean isSomeIn = true;
        if (articleTableInitializationTO.getCatalogKey() > 0) {
            KatKeyObj katKey = new KatKeyObj(articleTableInitializationTO.getCatalogKey());
            HashSet<KavKeyObj> allVarKeys = new HashSet<>(this.loadAllVariantKeys(katKey));
            isSomeIn = varKeysFromCfg.stream().anyMatch(allVarKeys::contains);
            if (!isSomeIn) {
                logWarningForApplyUserVariantsFromCfg(cfgKey, katKey, allVarKeys, varKeysFromCfg);
            }
        }

        if (!varKeysFromCfg.isEmpty() && isSomeIn) {
            int[] varKeyis = varKeysFromCfg.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
            articleTableInitializationTO.setVariantKeys(varKeyis);
        }
    }

    public void applyUserVariantSelectionFromCfg(IUserSettingsAccessor userSettingsAccessor,
                                                 ElementTableInitializationTO elementTableInitializationTO, String cfgKey) {
        List<KavKeyObj> varKeysFromCfg = loadVariantsSelection(userSettingsAccessor, cfgKey);
        boolean isSomeIn = true;
        if (elementTableInitializationTO.getCatalogKey() > 0) {
            KatKeyObj katKey = new KatKeyObj(elementTableInitializationTO.getCatalogKey());
            HashSet<KavKeyObj> allVarKeys = new HashSet<>(this.loadAllVariantKeys(katKey));
            isSomeIn = varKeysFromCfg.stream().anyMatch(allVarKeys::contains);
            if (!isSomeIn) {
                logWarningForApplyUserVariantsFromCfg(cfgKey, katKey, allVarKeys, varKeysFromCfg);
            }
        }

        if (!varKeysFromCfg.isEmpty() && isSomeIn) {
            int[] varKeyis = varKeysFromCfg.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
            elementTableInitializationTO.setVariantKeys(varKeyis);
        }
    }

    public void applyUserVariantSelectionFromCfg(IUserSettingsAccessor userSettingsAccessor,
                                                 ShopTableInitializationTO shopTableInitializationTO, String cfgKey) {
        List<KavKeyObj> varKeysFromCfg = loadVariantsSelection(userSettingsAccessor, cfgKey);
        boolean isSomeIn = true;
        // The shop transfer object names the catalog by its master key instead of a catalog key.
        if (shopTableInitializationTO.getMasterKey() > 0) {
            KatKeyObj katKey = new KatKeyObj(shopTableInitializationTO.getMasterKey());
            HashSet<KavKeyObj> allVarKeys = new HashSet<>(this.loadAllVariantKeys(katKey));
            isSomeIn = varKeysFromCfg.stream().anyMatch(allVarKeys::contains);
            if (!isSomeIn) {
                logWarningForApplyUserVariantsFromCfg(cfgKey, katKey, allVarKeys, varKeysFromCfg);
            }
        }

        if (!varKeysFromCfg.isEmpty() && isSomeIn) {
            int[] varKeyis = varKeysFromCfg.stream().mapToInt(KavKeyObj::getKavkeyi).toArray();
            // Shop objects take the keys through setVarKeys.
            shopTableInitializationTO.setVarKeys(varKeyis);
        }
    }

    /**
     * Stores the variants as their key numbers joined by commas, so keys 3 and 15 become "3,15". A
     * blank settings key or an empty list writes nothing, and the previously stored value stays as
     * it was.
     */
    public void saveVariantsSelection(IUserSettingsAccessor userSettingsAccessor, String cfgKey, List<KavKeyObj> variants) {
        if (StringUtils.isNotBlank(cfgKey) && !variants.isEmpty()) {
            String variantsStr = variants.stream()
                    .map(kavKey -> Integer.toString(kavKey.getKavkeyi()))
                    .collect(Collectors.joining(","));
            userSettingsAccessor.setValue(cfgKey, variantsStr);
        }
    }

    /**
     * Parses the stored string back into keys, and a missing setting defaults to "" and gives an
     * empty, modifiable list. Any entry that is not plain digits is dropped: "12, 7,x,-3" yields
     * only 12, since " 7" has a space. An all-digit entry too large for an int makes
     * Integer.parseInt throw NumberFormatException out of this method.
     */
    public List<KavKeyObj> loadVariantsSelection(IUserSettingsAccessor userSettingsAccessor, String cfgKey) {
        List<KavKeyObj> variants = new ArrayList<>();
        String variantsStr = userSettingsAccessor.getValue(cfgKey, "");
        if (StringUtils.isNotEmpty(variantsStr)) {
            Arrays.stream(variantsStr.split(","))
                    .forEach(val -> {
                        if (val.matches("\\d+")) {
                            variants.add(new KavKeyObj(Integer.parseInt(val)));
                        }
                    });
        }
        return variants;
    }
}
