/*
 * Resolves the flash article or flash price of elements. Each call loads FlashPriceSettings from
 * the global central configuration and hands the settings to both a FlashPriceDataLoader and a
 * FlashPriceCalculator. The loader reads candidate FlashPriceData, and the calculator picks one
 * candidate, whose article or price key is returned, or null if none is picked. Standard and group
 * elements use separate loader and calculator methods, and the kind-based overloads dispatch
 * between them. Settings are reloaded on every call, and the class keeps no state. Further helpers
 * find the elements that reference given articles and reset those references to zero.
 */
package com.drasalor.lago.lfc.price;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessorFactory;
import com.drasalor.lago.lfc.price.flash.FlashPriceCalculator;
import com.drasalor.lago.lfc.price.flash.FlashPriceData;
import com.drasalor.lago.lfc.price.flash.FlashPriceDataLoader;
import com.drasalor.lago.lfc.price.flash.FlashPriceSettings;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for accessing and calculating flash prices.
 */
public class FlashPriceUtil {

    /**
     * Returns the flash article for the given element.
     */
    public static ArtKeyObj getFlashArticle(SQLAccess sqlAcc, ProKeyObj elementKey, ElementKindEnum type) throws ComoException {
        // Element kinds other than standard and group yield null. A null kind makes the switch
        // throw a NullPointerException.
        ArtKeyObj flashArtKey;
        switch (type) {
            case KIND_STANDARD:
                flashArtKey = getFlashArticle(sqlAcc, elementKey);
                break;
            case KIND_GROUP:
                flashArtKey = getFlashArticleOfGroupElement(sqlAcc, elementKey);
                break;
            default:
                flashArtKey = null;
                break;
        }
        return flashArtKey;
    }

    /**
     * Returns the flash price for the given element.
     */
    public static PrsKeyObj getFlashPrice(SQLAccess sqlAcc, ProKeyObj elementKey, ElementKindEnum type) throws ComoException {
        // Dispatches the same way as getFlashArticle, with other kinds giving null.
        PrsKeyObj flashPrsKey;
        switch (type) {
            case KIND_STANDARD:
                flashPrsKey = getFlashPrice(sqlAcc, elementKey);
                break;
            case KIND_GROUP:
                flashPrsKey = getFlashPriceOfGroupElement(sqlAcc, elementKey);
                break;
            default:
                flashPrsKey = null;
                break;
        }
        return flashPrsKey;
    }

    /**
     * Returns the flash article for the given element.
     */
    public static ArtKeyObj getFlashArticle(SQLAccess sqlAcc, ProKeyObj proKeyObj) throws ComoException {
        // The same settings instance configures both the loader and the calculator, so candidate
        // loading and selection follow one configuration.
        FlashPriceSettings settings = getSettings(sqlAcc);

        FlashPriceDataLoader loader = new FlashPriceDataLoader(sqlAcc, settings);
        List<FlashPriceData> priceList = loader.getElementPriceData(proKeyObj);

        FlashPriceCalculator calculator = new FlashPriceCalculator(settings);
        FlashPriceData price = calculator.getElementFlashPrice(priceList);
        // Takes the article of the chosen candidate, or null when the calculator picks nothing.
        return price != null ? price.getArtData().createKeyObj() : null;
    }

    /**
     * Returns the flash prices for the given elements.
     */
    public static Map<ProKeyObj, PrsKeyObj> getFlashPriceBulk(SQLAccess sqlAcc, List<ProKeyObj> proKeyObjs) throws ComoException {
        FlashPriceSettings settings = getSettings(sqlAcc);

        FlashPriceDataLoader loader = new FlashPriceDataLoader(sqlAcc, settings);
        // Loads the candidates of all elements in one loader call, instead of one call per
        // element.
        ListMap<ProKeyObj, FlashPriceData> pricesList = loader.getElementPriceDataBulk(proKeyObjs);

        FlashPriceCalculator calculator = new FlashPriceCalculator(settings);
        Map<ProKeyObj, PrsKeyObj> result = new HashMap<>();
        for (ProKeyObj proKey : proKeyObjs) {
            List<FlashPriceData> priceList = pricesList.get(proKey);
            // Elements with no loaded candidates are left out of the result, while elements with
            // candidates but no winner map to null. Callers can therefore use containsKey to tell
            // the two cases apart.
            if(null != priceList){
                FlashPriceData price = calculator.getElementFlashPrice(priceList);
                if (null != price) {
                    result.put(proKey, price.getPrsData().createKeyObj());
                } else {
                    result.put(proKey, null);
                }
            }
        }

        return result;
    }

    /**
     * Returns the flash price for the given element.
     */
    public static PrsKeyObj getFlashPrice(SQLAccess sqlAcc, ProKeyObj proKeyObj) throws ComoException {
        FlashPriceSettings settings = getSettings(sqlAcc);

        FlashPriceDataLoader loader = new FlashPriceDataLoader(sqlAcc, settings);
        List<FlashPriceData> priceList = loader.getElementPriceData(proKeyObj);

        FlashPriceCalculator calculator = new FlashPriceCalculator(settings);
        FlashPriceData price = calculator.getElementFlashPrice(priceList);
        // Same steps as getFlashArticle, but returns the key of the chosen price rather than its
        // article.
        return price != null ? price.getPrsData().createKeyObj() : null;
    }

    /**
     * Returns an array of element keys for the given articles.
     */
    public static ProKeyObj[] getFlashArticleReferences(SQLAccess sqlAcc, ArtKeyObj[] articleKeys, boolean allVariants) throws ComoException {
        String sql = "SELECT /*+INDEX(pro proartkeyi_fk)*/ %A FROM pro WHERE ( proartkeyi, prokavkeyi ) IN ";
        if (allVariants) {
            // With allVariants, each given article expands to the same artkeyi in every variant
            // whose kav shares its kavkatkeyi. For example, article 5 in kav 10 with kavkatkeyi 3
            // also matches article 5 in kav 11 if kav 11 has kavkatkeyi 3.
            sql += "( SELECT a1.artkeyi, a1.artkavkeyi FROM art a1, art a2, kav k1, kav k2 WHERE a1.artkeyi = a2.artkeyi AND a1.artkavkeyi = k1.kavkeyi AND a2.artkavkeyi = k2.kavkeyi AND k1.kavkatkeyi = k2.kavkatkeyi AND ( a2.artkeyi, a2.artkavkeyi ) IN {0} )";
        } else {
            sql += "{0}";
        }

        // Starts from the immutable empty list, which is replaced by the first non-empty chunk
        // result. Later chunks are added to that returned list, so the list from query.list() must
        // be modifiable.
        List<ProKeyObj> proKeyList = Collections.emptyList();
        for (String inClause : SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
            // The {0} placeholder receives the current chunk's IN clause.
            Query<ProKeyObj> query = new Query<>(CMMessageFormat.format(sql, inClause), ProKeyObj.class, sqlAcc);
            if (proKeyList.isEmpty()) {
                proKeyList = query.list();
            } else {
                proKeyList.addAll(query.list());
            }
        }
        return proKeyList.toArray(new ProKeyObj[proKeyList.size()]);
    }

    /**
     * Returns the flash article for the group element.
     */
    public static ArtKeyObj getFlashArticleOfGroupElement(SQLAccess sqlAcc, ProKeyObj groupElementKey) throws ComoException {
        FlashPriceSettings settings = getSettings(sqlAcc);

        FlashPriceDataLoader loader = new FlashPriceDataLoader(sqlAcc, settings);
        // Group elements use the loader's and calculator's group-specific methods, not the
        // standard ones.
        List<FlashPriceData> priceList = loader.getGroupElementPriceData(groupElementKey);

        FlashPriceCalculator calculator = new FlashPriceCalculator(settings);
        FlashPriceData price = calculator.getGroupElementFlashPrice(priceList);
        return price != null ? price.getArtData().createKeyObj() : null;
    }

    /**
     * Returns the flash price for the group element.
     */
    public static PrsKeyObj getFlashPriceOfGroupElement(SQLAccess sqlAcc, ProKeyObj groupElementKey) throws ComoException {
        FlashPriceSettings settings = getSettings(sqlAcc);

        FlashPriceDataLoader loader = new FlashPriceDataLoader(sqlAcc, settings);
        List<FlashPriceData> priceList = loader.getGroupElementPriceData(groupElementKey);

        FlashPriceCalculator calculator = new FlashPriceCalculator(settings);
        FlashPriceData price = calculator.getGroupElementFlashPrice(priceList);
        // Mirrors getFlashArticleOfGroupElement, but returns the chosen price key.
        return price != null ? price.getPrsData().createKeyObj() : null;
    }

    /**
     * Retrieves the settings.
     */
    private static FlashPriceSettings getSettings(SQLAccess sqlAcc) throws ComoException {
        IMasterDataAccessorFactory mdf = LFCMasterDataAccessorFactory.getInstance();
        // A new master data accessor is created for the given SQLAccess on every call.
        IMasterDataAccessor md = mdf.createAccessor(sqlAcc);
        FlashPriceSettings settings = new FlashPriceSettings();
        settings.load(md.getGlobalCentralConfigAccessor());
        return settings;
    }

    /**
     * Resets the flash article reference of all elements referring to the given articles to zero.
     */
    public static void resetFlashPrices(SQLAccess sqlAcc, List<ArtKeyObj> articleKeys) throws ComoException {
        for (String inART : SqlTools.getInClauses(articleKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class))) {
            // Each pro row whose article key and variant match a given article gets its article
            // reference set to 0. Other variants of the same article are not touched.
            sqlAcc.compile("UPDATE pro SET proartkeyi = 0 WHERE ( proartkeyi, prokavkeyi ) IN " + inART);
            sqlAcc.execute();
        }
    }

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private FlashPriceUtil() {
    }

}
