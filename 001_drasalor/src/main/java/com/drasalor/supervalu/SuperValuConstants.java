package com.drasalor.supervalu;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Column indexes into the generated output rows and attribute names looked up in EMS data. Names
 * are matched as exact strings, so their spacing and case must stay as they are.
 */
public class SuperValuConstants {
    /**
     * Holds only static constants, so the private constructor blocks instantiation.
     */
    private SuperValuConstants() {
    }

    // - for single promo id approach (KA-V)

    // column indexes of the KA-V output
    public static final int KAV_EVENT_MEDIA_GROUP = 10;

    public static final int KAV_EVENT_MEDIA_ID = 12;

    // - for combined promo id approach (PRO/PRS and KA-T)

    // common column indexes of the output for each row
    public static final int PRO_EMIG_NUMBER_LIST = 29;

    public static final int PRO_BUNDLE_INDEX = 32;

    public static final int PRO_MEDIA_KEY = 34;

    // column indexes of the KA-T output
    public static final int KAT_EVENT_RGN = 27;

    public static final int KAT_EVENT_NUMBER = 28;

    // column indexes of the article output
    public static final int ART_EMIG_NUMBER = 10;

    public static final int ART_SIZE_DESC = 14;

    public static final int ART_PLAY = 16;

    public static final int ART_BOLD_AD_TEXT = 17;

    public static final int ART_BRAND = 18;

    public static final int PRS_LINER_PRICE = 11;

    /**
     * Separator inside the EMIG number list column:
     * values are separated by , (comma followed by one space character)
     */
    public static final String EMIG_NUMBER_LIST_SEPARATOR = ", ";

    // keys of attributes retrieved from EMS
    public static final String EMS_EVENT_RGN = "EVENT RGN";

    public static final String EMS_EVENT_NUMBER = "EVENT NUMBER";

    public static final String EMS_EVENT_MEDIA_ID = "EVENT MEDIA ID";

    public static final String EMS_EVENT_MEDIA_GROUP = "EVENT MEDIA GROUP";

    @SuppressWarnings("unused")
    public static final String EMS_EVENT_MEDIA_ITEM_GROUP_NUMBER = "EVENT MEDIA ITEM GROUP NUMBER";

    @SuppressWarnings("unused")
    public static final String EMS_PROMO_ID = "PROMO ID";

    @SuppressWarnings("unused")
    public static final String EMS_POSCD_DELETED = "DELT";

    @SuppressWarnings("unused")
    public static final String EMS_LINERPRICE = "LINERPRICE";

    @SuppressWarnings("unused")
    public static final String EMS_PLAY_LINE = "LINE";

    /**
     * The set is unmodifiable, so adding or removing entries throws UnsupportedOperationException.
     * Membership tests are case sensitive.
     */
    @SuppressWarnings("unused")
    public static final Set<String> EMS_PLAY_FEAT = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("BACK", "FEAT", "FRNT", "GATE", "INSD", "NATL", "PLBL", "SUBF", "ZSP1", "ZSP2", "ZSP3", "ZSP4")));

    /**
     * Three bundle photo keys numbered 1 to 3. This set is unmodifiable like EMS_PLAY_FEAT.
     */
    @SuppressWarnings("unused")
    public static final Set<String> EMS_BUNDLE_UPC = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList("BUNDLE_PHOTO_ID_UPC_1", "BUNDLE_PHOTO_ID_UPC_2", "BUNDLE_PHOTO_ID_UPC_3")));

    // names of additional attributes for mapped properties
    //
    // variants of table id properties
    public static final String AFL_NAME_FT_TABLE_ID = "FTtableID";

    /**
     * LT counterpart of FTtableID. The same FT/LT prefix pairing recurs for size description, bold
     * ad text, brand and price.
     */
    public static final String AFL_NAME_LT_TABLE_ID = "LTtableID";

    // variants of Size Description properties
    public static final String AFL_NAME_FT_SIZE_DESC = "FTsizeDesc";

    public static final String AFL_NAME_FT_SIZE_DESC_EXT = "FTsizeDescExt";

    public static final String AFL_NAME_LT_SIZE_DESC = "LTsizeDesc";

    public static final String AFL_NAME_LT_SIZE_DESC_EXT = "LTsizeDescExt";

    // variants of Bold Ad Text properties
    @SuppressWarnings("unused")
    public static final String AFL_NAME_FT_BOLD_AD_TEXT = "FTboldAdText";

    @SuppressWarnings("unused")
    public static final String AFL_NAME_LT_BOLD_AD_TEXT = "LTboldAdText";

    // Brand and price variants
    @SuppressWarnings("unused")
    public static final String AFL_NAME_FT_BRAND = "FTbrand";

    @SuppressWarnings("unused")
    public static final String AFL_NAME_LT_PRICE = "LTprice";

    /**
     * Unlike the FT/LT variants, these attribute names contain spaces, which must be kept when
     * matching.
     */
    public static final String AFL_NAME_ORIGINAL_SIZE_DESC = "Original Size Desc";

    public static final String AFL_NAME_ORIGINAL_BOLD_AD_TEXT = "Original Bold Ad Text";

    public static final String AFL_NAME_ORIGINAL_BRAND = "Original Brand";

    public static final String AFL_NAME_EMS_WEBSERVICE = "EMS WebService";

}
