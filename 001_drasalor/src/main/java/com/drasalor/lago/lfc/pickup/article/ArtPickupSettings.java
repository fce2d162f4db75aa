/*
 * Holds the options for article pickup: how source articles are matched, which source catalogs are
 * allowed, which article fields to copy, and whether and how prices and attributes come along. Two
 * static loaders build an instance, one from the central configuration under LAGO/ArticlePickup
 * and one from a single config section. Both read the same twelve values, turn integer codes into
 * enums, split comma-separated lists, and drop price fields that PrsData does not resolve to an
 * index above zero. The result is exposed through getters and has no setters.
 */
package com.drasalor.lago.lfc.pickup.article;

import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.config.IConfigSection;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.model.datasets.PrsData;

import java.util.ArrayList;
import java.util.List;

public class ArtPickupSettings {

    /**
     * Shared by the price mode and the attribute mode; value is the integer code stored in
     * configuration, which getEnum maps back to a constant.
     */
    public enum PickupPriceAflMode {
        DO_NOT_COPY((short)0),
        COPY_AND_UPDATE_PRICE_AND_PRICE_ATTRIBUTES((short)1),
        CREATE_PRICES_AND_PRICE_ATTRIBUTES((short)2);

        public final short value;

        PickupPriceAflMode( short value ) {
            this.value = value;
        }

        /**
         * Codes 0, 1 and 2 give the three constants in declaration order; any other code, such as
         * 3 or -1, throws IllegalArgumentException, which neither loader catches, so a bad mode
         * setting ends loading with that exception.
         */
        public static PickupPriceAflMode getEnum( int pickupPriceModeVal ) {
            switch ( pickupPriceModeVal ) {
                case 0: return DO_NOT_COPY;
                case 1: return COPY_AND_UPDATE_PRICE_AND_PRICE_ATTRIBUTES;
                case 2: return CREATE_PRICES_AND_PRICE_ATTRIBUTES;
                default:
                    throw new IllegalArgumentException( "PickupPriceMode " + pickupPriceModeVal + " does not exist." );
            }
        }
    }

    /**
     * Stores every argument as given, arrays by reference, so later writes into a passed array
     * show through the getters.
     */
    public ArtPickupSettings( CopyMode copyMode,
                              CatalogFilterMode catFilterMode,
                              String[] pickupArticleFields,
                              PickupPriceAflMode pickupPriceMode,
                              String[] priceKey,
                              String[] pickupPriceFieldList,
                              String[] pickupPriceAttributeList,
                              PickupPriceAflMode pickupAttributeMode,
                              String[] pickupAttributeList,
                              boolean pickupFromDeletedArticles,
                              boolean updateExistingArticle,
                              boolean filterAwayCurrentCatalog ) {

        this.copyMode                  = copyMode;
        this.catFilterMode             = catFilterMode;
        this.pickupArticleFields       = pickupArticleFields;
        this.pickupPriceMode           = pickupPriceMode;
        this.priceKey                  = priceKey;
        this.pickupPriceFieldList      = pickupPriceFieldList;
        this.pickupPriceAttributeList  = pickupPriceAttributeList;
        this.pickupAttributeMode       = pickupAttributeMode;
        this.pickupAttributeList       = pickupAttributeList;
        this.pickupFromDeletedArticles = pickupFromDeletedArticles;
        this.updateExistingArticle     = updateExistingArticle;
        this.filterAwayCurrentCatalog  = filterAwayCurrentCatalog;
    }

    private CopyMode      copyMode                  = CopyMode.STRAIGHT_PREFERRED;
    private CatalogFilterMode catFilterMode         = CatalogFilterMode.ALL;
    private String[]      pickupArticleFields       = {"artbezc", "artinfc", "artdepkeyi", "artvf1c"};

    /**
     * Read by ArticlePickup.run: DO_NOT_COPY means no PricePickup is created for the run.
     */
    private PickupPriceAflMode pickupPriceMode            = PickupPriceAflMode.DO_NOT_COPY;
    private String[]           priceKey                   = { "prsartkeyi" , "prskavkeyi" , "prsnums" };
    private String[]           pickupPriceFieldList       = { "prsprsc" , "prsvf1c" };
    private String[]           pickupPriceAttributeList   = { "myPriceProperty" };

    /**
     * Read by ArticlePickup.run: DO_NOT_COPY means no ArtAttrPickup is created for the run.
     */
    private PickupPriceAflMode pickupAttributeMode        = PickupPriceAflMode.CREATE_PRICES_AND_PRICE_ATTRIBUTES;
    private String[]           pickupAttributeList        = { "myAflProperty" };

    /**
     * When false, the source query in ArticlePickup keeps only source articles with the Active
     * deletion status.
     */
    private boolean       pickupFromDeletedArticles = false;
    private boolean       updateExistingArticle     = true;
    /**
     * Passed to CatalogFilterModeSql.getFilterClause together with the catalog filter mode when
     * the source catalogs are restricted.
     */
    private boolean       filterAwayCurrentCatalog;

    /**
     * Integer and boolean settings are read with an explicit fallback value, while string settings
     * are read without one and handed directly to StringTools.stringToArray for splitting.
     */
    public static ArtPickupSettings loadSettingsFromCentralConfig( IAccessor centralConfigAcc ) throws ComoException {
        int         theCopyMode             = centralConfigAcc.getIntValue( "LAGO", "ArticlePickup", "CopyMode", CopyMode.STRAIGHT.value );
        CopyMode    copyMode                = CopyMode.STRAIGHT;
        // Only code 2 selects STRAIGHT_PREFERRED; any other code gives STRAIGHT.
        if ( theCopyMode == 2 ) copyMode = CopyMode.STRAIGHT_PREFERRED;

        int         catFilterMode           = centralConfigAcc.getIntValue( "LAGO", "ArticlePickup", "CatFilterMode", CatalogFilterMode.ALL.value );
        CatalogFilterMode catalogFilter     = CatalogFilterMode.getEnum( catFilterMode );

        String      theArtFields            = centralConfigAcc.getValue( "LAGO", "ArticlePickup", "PickupArticleFields" );
        // A comma-separated value such as "artbezc,artinfc" yields two field names; these names
        // are checked only later, when copyFields in ArticlePickup looks each one up.
        String[]    pickupArtFields         = StringTools.stringToArray( theArtFields, "," );

        int         pickupPriceModeVal      = centralConfigAcc.getIntValue( "LAGO", "ArticlePickup", "PickupPriceMode", PickupPriceAflMode.DO_NOT_COPY.value );
        PickupPriceAflMode pickupPriceMode  = PickupPriceAflMode.getEnum( pickupPriceModeVal );

        String      priceKey                = centralConfigAcc.getValue( "LAGO", "ArticlePickup", "PriceKey" );
        String[]    pickupPriceKey          = StringTools.stringToArray( priceKey, "," );

        String      thePriceFields          = centralConfigAcc.getValue( "LAGO", "ArticlePickup", "PickupPriceFieldList" );
        String[]    pickupPriceFieldsRaw    = StringTools.stringToArray( thePriceFields, "," );
        // Only names that PrsData.findPrsField resolves to an index above zero are kept. A name
        // with index 0 or less is dropped without a log entry, and a name that throws
        // IllegalArgumentException is logged and dropped, so the rest of the list still loads;
        // e.g. three names where the second throws give a two-element array.
        List<String> validPriceFields = new ArrayList<>();
        for ( String p : pickupPriceFieldsRaw ) {
            try {
                if ( PrsData.findPrsField( p ) > 0 ) {
                    validPriceFields.add( p );
                }
            }
            catch ( IllegalArgumentException e ) {
                Logger.APPLICATION.error( "Invalid price key field", e );
            }
        }
        String[] pickupPriceFields = validPriceFields.toArray( new String[0] );

        String      thePriceAttributeList   = centralConfigAcc.getValue( "LAGO", "ArticlePickup", "PickupPriceAttributeList" );
        String[]    priceAttributeList      = StringTools.stringToArray( thePriceAttributeList, "," );

        // Defaults to code 0, i.e. DO_NOT_COPY, so attribute pickup stays off unless it is
        // configured.
        int         pickupAttrModeVal       = centralConfigAcc.getIntValue( "LAGO", "ArticlePickup", "PickupAttributeMode", 0 );
        PickupPriceAflMode pickupAttrMode   = PickupPriceAflMode.getEnum( pickupAttrModeVal );

        String      theAttrFields           = centralConfigAcc.getValue( "LAGO", "ArticlePickup", "PickupAttributeList" );
        String[]    pickupAttrFields        = StringTools.stringToArray( theAttrFields, "," );

        // All three flags fall back to false when not configured.
        boolean     pickupFromDelArticles   = centralConfigAcc.getBooleanValue( "LAGO", "ArticlePickup", "PickupFromDeletedArticles", false );
        boolean     updateExistingArticles  = centralConfigAcc.getBooleanValue( "LAGO", "ArticlePickup", "UpdateExistingArticles", false );
        boolean     filterAwayCurrentCatalog= centralConfigAcc.getBooleanValue( "LAGO", "ArticlePickup", "FilterAwayCurrentCatalog", false );

        return  new ArtPickupSettings( copyMode ,
                                       catalogFilter ,
                                       pickupArtFields ,
                                       pickupPriceMode ,
                                       pickupPriceKey ,
                                       pickupPriceFields ,
                                       priceAttributeList ,
                                       pickupAttrMode ,
                                       pickupAttrFields ,
                                       pickupFromDelArticles ,
                                       updateExistingArticles ,
                                       filterAwayCurrentCatalog);
    }

    /**
     * Loads article pickup settings from a configuration section.
     *
     * @param configSection the config section to load from
     * @return the loaded settings
     * @throws ComoException if reading fails
     */
    public static ArtPickupSettings loadSettingsFromConfigSection( IConfigSection configSection ) throws ComoException {
        // Reads the same keys as loadSettingsFromCentralConfig, using ConfigTool for numbers and
        // flags; the one difference is that a missing PickupPriceAttributeList or
        // PickupAttributeList becomes an empty string before splitting.
        int         theCopyMode             = ConfigTool.readInt( configSection, "CopyMode", CopyMode.STRAIGHT.value );
        CopyMode    copyMode                = CopyMode.STRAIGHT;
        if ( theCopyMode == 2 ) {
            copyMode = CopyMode.STRAIGHT_PREFERRED;
        }

        int         catFilterMode           = ConfigTool.readInt( configSection, "CatFilterMode", CatalogFilterMode.ALL.value );
        CatalogFilterMode catalogFilter     = CatalogFilterMode.getEnum( catFilterMode );

        String      theArtFields            = configSection.getValue( "PickupArticleFields" );
        String[]    pickupArtFields         = StringTools.stringToArray( theArtFields, "," );

        int         pickupPriceModeVal      = ConfigTool.readInt( configSection, "PickupPriceMode", PickupPriceAflMode.DO_NOT_COPY.value );
        PickupPriceAflMode pickupPriceMode  = PickupPriceAflMode.getEnum( pickupPriceModeVal );

        String      priceKey                = configSection.getValue( "PriceKey" );
        String[]    pickupPriceKey          = StringTools.stringToArray( priceKey, "," );

        String      thePriceFields          = configSection.getValue( "PickupPriceFieldList" );
        String[]    pickupPriceFieldsRaw    = StringTools.stringToArray( thePriceFields, "," );
        List<String> validPriceFields = new ArrayList<>();
        // Same filter as in the central-config loader: only price fields that PrsData resolves to
        // an index above zero survive, and names that throw are logged and skipped.
        for ( String p : pickupPriceFieldsRaw ) {
            try {
                if ( PrsData.findPrsField( p ) > 0 ) {
                    validPriceFields.add( p );
                }
            } catch ( IllegalArgumentException e ) {
                Logger.APPLICATION.error( "Invalid price key field", e );
            }
        }
        String[] pickupPriceFields = validPriceFields.toArray( new String[0] );

        String      thePriceAttributeList   = configSection.getValue( "PickupPriceAttributeList" );
        // A missing entry comes back as null; substituting the empty string gives stringToArray a
        // non-null value.
        if ( thePriceAttributeList == null ) thePriceAttributeList = "";
        String[]    priceAttributeList      = StringTools.stringToArray( thePriceAttributeList, "," );

        int         pickupAttrModeVal       = ConfigTool.readInt( configSection, "PickupAttributeMode", 0 );
        PickupPriceAflMode pickupAttrMode   = PickupPriceAflMode.getEnum( pickupAttrModeVal );

        String      theAttrFields           = configSection.getValue( "PickupAttributeList" );
        if ( theAttrFields == null ) theAttrFields = "";
        String[]    pickupAttrFields        = StringTools.stringToArray( theAttrFields, "," );

        boolean     pickupFromDelArticles   = ConfigTool.readBool( configSection, "PickupFromDeletedArticles", false );
        boolean     updateExistingArticles  = ConfigTool.readBool( configSection, "UpdateExistingArticles", false );
        boolean     filterAwayCurrentCatalog = ConfigTool.readBool( configSection, "FilterAwayCurrentCatalog", false );

        return new ArtPickupSettings( copyMode,
                catalogFilter,
                pickupArtFields,
                pickupPriceMode,
                pickupPriceKey,
                pickupPriceFields,
                priceAttributeList,
                pickupAttrMode,
                pickupAttrFields,
                pickupFromDelArticles,
                updateExistingArticles,
                filterAwayCurrentCatalog );
    }



    public CopyMode getCopyMode() {
        return copyMode;
    }

    public CatalogFilterMode getCatFilterMode() {
        return catFilterMode;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that writes into it changes
     * these settings for every later reader.
     */
    public String[] getPickupArticleFields() {
        return pickupArticleFields;
    }

    public PickupPriceAflMode getPickupPriceMode() {
        return pickupPriceMode;
    }

    public String[] getPriceKey() {
        return priceKey;
    }

    public String[] getPickupPriceFieldList() {
        return pickupPriceFieldList;
    }

    public String[] getPickupPriceAttributeList() {
        return pickupPriceAttributeList;
    }

    public PickupPriceAflMode getPickupAttributeMode() {
        return pickupAttributeMode;
    }

    public String[] getPickupAttributeList() {
        return pickupAttributeList;
    }

    public boolean isPickupFromDeletedArticles() {
        return pickupFromDeletedArticles;
    }

    public boolean isUpdateExistingArticle() {
        return updateExistingArticle;
    }

    public boolean isFilterAwayCurrentCatalog() {
        return filterAwayCurrentCatalog;
    }
}
