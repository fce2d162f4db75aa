/*
 * Maps the placeholder keys used in central config search sections, such as "$(PictName)", to the
 * search fields in EnumFields. ModuleImageConfigLoader looks up each enabled DAMSearch and
 * DAMUsageSearchFields key with getEnum(String) and keeps the fieldEnum of each match. Some keys
 * share one field, such as the From/To date pairs and the page range pair, so the mapping is not
 * one-to-one in reverse. Both lookups are linear scans over a values() array that is cached on
 * first use.
 */
package com.drasalor.webservices.common.lfc.moduleconfig.webimage;

import com.drasalor.lago.lfc.search.EnumFields;

/**
 * Package-private, so only classes in this package, such as the config loader, can use it.
 */
enum WebImageCcfgSearchfieldEnum {

    pictType("$(PictType)", EnumFields.BLD_BTYKEY),
    pictBldCluster("$(PictBldCluster)", EnumFields.BLD_CLUKEY),

    pictName("$(PictName)", EnumFields.BLD_BLDBEZC),
    pictInfo("$(PictInfo)", EnumFields.BLD_BLDINFC),

    pictCreatedBy("$(PictCreatedBy)", EnumFields.BLD_CreatedBy),
    /**
     * From and To share BLD_CreatedOn, so the loader's set collapses them into one shown field.
     * The changed and page pairs below work the same way.
     */
    pictCreatedFrom("$(PictCreatedFrom)", EnumFields.BLD_CreatedOn),
    pictCreatedTo("$(PictCreatedTo)", EnumFields.BLD_CreatedOn),
    pictChangedBy("$(PictChangedBy)", EnumFields.BLD_ChangedBy),
    pictChangedFrom("$(PictChangedFrom)", EnumFields.BLD_ChangedOn),
    pictChangedTo("$(PictChangedTo)", EnumFields.BLD_ChangedOn),
    pictValidFrom("$(PictValidFrom)", EnumFields.BLD_valid_From),
    pictValidTo("$(PictValidTo)", EnumFields.BLD_valid_To),

    pictFile("$(PictFile)", EnumFields.BID_Filename),
    pictFormat("$(PictFormat)", EnumFields.BID_Format),

    /**
     * The loader adds ABPKEY_FOR_BLD whenever this status field is enabled.
     */
    pictStatus("$(PictStatus)", EnumFields.STABEZC_FOR_BLD),
    pictKeywords("$(PictKeywords)", EnumFields.SLW_SLWKEY),
    pictUsedFlag("$(PictUsedFlag)", EnumFields.BVW_BVWTYP),
    pictLockedFlag("$(PictLockedFlag)", EnumFields.BLD_flag_userLock),
    pictLayoutFlag("$(PictLayoutFlag)", EnumFields.BLD_flag_layout),
    pictPlaceholderFlag("$(PictPlaceholderFlag)", EnumFields.BLD_flag_plcholder),
    pictColorCorrectedFlag("$(PictColorCorrectedFlag)", EnumFields.BID_flag_colorCorr),
    /**
     * Lookups go by the string "$(PictBlackWhiteFlag)", not by the constant name, so the config
     * key must match this text.
     */
    pictBlackNwhiteFlag("$(PictBlackWhiteFlag)", EnumFields.BLD_flag_blackNwhite),
    pictDontUseAnymoreFlag("$(PictDontUseAnymoreFlag)", EnumFields.BLD_flag_dontUse),
    pictHiddenFlag("$(PictHiddenFlag)", EnumFields.BLD_flag_hidden),
    pictDeletedFlag("$(PictDeletedFlag)", EnumFields.BLD_flag_deleted),

    pictHeightPx("$(PictHeightPx)", EnumFields.BID_HeightPx),
    pictWidthPx("$(PictWidthPx)", EnumFields.BID_WidthPx),
    pictHeightMm("$(PictHeightMm)", EnumFields.BID_HeightMm),
    pictWidthMm("$(PictWidthMm)", EnumFields.BID_WidthMm),
    /**
     * Each entity has ten numbered free fields whose keys use the short form "Fld", for example
     * "$(PictFld10)" for pictField10.
     */
    pictField1("$(PictFld1)", EnumFields.BLD_BLDVF1),
    pictField2("$(PictFld2)", EnumFields.BLD_BLDVF2),
    pictField3("$(PictFld3)", EnumFields.BLD_BLDVF3),
    pictField4("$(PictFld4)", EnumFields.BLD_BLDVF4),
    pictField5("$(PictFld5)", EnumFields.BLD_BLDVF5),
    pictField6("$(PictFld6)", EnumFields.BLD_BLDVF6),
    pictField7("$(PictFld7)", EnumFields.BLD_BLDVF7),
    pictField8("$(PictFld8)", EnumFields.BLD_BLDVF8),
    pictField9("$(PictFld9)", EnumFields.BLD_BLDVF9),
    pictField10("$(PictFld10)", EnumFields.BLD_BLDVF10),

    docWPFrom("$(DocWPFrom)", EnumFields.DOK_DOKSNE),
    docWPTo("$(DocWPTo)", EnumFields.DOK_DOKSNL),

    docPPVersion("$(DocPPVersion)", EnumFields.PAG_PAGPAVKEY),
    /**
     * docPPFrom and docPPTo both map to PAG_PAGPAG, so enabling either one shows the same field.
     */
    docPPFrom("$(DocPPFrom)", EnumFields.PAG_PAGPAG),
    docPPTo("$(DocPPTo)", EnumFields.PAG_PAGPAG),

    docWorkplan("$(DocWorkplan)", EnumFields.ABPKEY_FOR_DOK),
    docSection("$(DocSection)", EnumFields.DOK_DOKSTRKEY),
    docStatus("$(DocStatus)", EnumFields.STABEZC_FOR_DOK),

    eleType("$(EleType)", EnumFields.PRO_PROETYKEY),
    eleName("$(EleName)", EnumFields.PRO_PROBEZ),
    eleInfo("$(EleInfo)", EnumFields.PRO_PROINFO),
    elePosType("$(ElePosType)", EnumFields.PRO_PROPTY),
    elePosNo("$(ElePosNo)", EnumFields.PRO_PROPNR),
    /**
     * Enabling eleStatus also makes the loader add ABPKEY_FOR_PRO.
     */
    eleStatus("$(EleStatus)", EnumFields.STABEZC_FOR_PRO),

    artType("$(ArtType)", EnumFields.ART_ARTATYKEY),
    artName("$(ArtName)", EnumFields.ART_ARTBEZ),
    artInfo("$(ArtInfo)", EnumFields.ART_ARTINFO),
    artNum("$(ArtNum)", EnumFields.ART_ARTANR),
    artOrderNum("$(ArtOrderNum)", EnumFields.ART_ARTBNR),

    season("$(Season)", EnumFields.KAT_KATSAIKEY),
    catalog("$(Catalog)", EnumFields.KAT_KATKEY),
    catalogVariant("$(CatVariant)", EnumFields.KAV_KAVKEY),

    catField1("$(CatFld1)", EnumFields.KAT_KATPF1),
    catField2("$(CatFld2)", EnumFields.KAT_KATPF2),
    catField3("$(CatFld3)", EnumFields.KAT_KATPF3),
    catField4("$(CatFld4)", EnumFields.KAT_KATPF4),
    catField5("$(CatFld5)", EnumFields.KAT_KATPF5),
    catField6("$(CatFld6)", EnumFields.KAT_KATPF6),
    catField7("$(CatFld7)", EnumFields.KAT_KATPF7),
    catField8("$(CatFld8)", EnumFields.KAT_KATPF8),
    catField9("$(CatFld9)", EnumFields.KAT_KATPF9),
    catField10("$(CatFld10)", EnumFields.KAT_KATPF10),

    cavField1("$(CatVarFld1)", EnumFields.KAV_KAVVF1),
    cavField2("$(CatVarFld2)", EnumFields.KAV_KAVVF2),
    cavField3("$(CatVarFld3)", EnumFields.KAV_KAVVF3),
    cavField4("$(CatVarFld4)", EnumFields.KAV_KAVVF4),
    cavField5("$(CatVarFld5)", EnumFields.KAV_KAVVF5),
    cavField6("$(CatVarFld6)", EnumFields.KAV_KAVVF6),
    cavField7("$(CatVarFld7)", EnumFields.KAV_KAVVF7),
    cavField8("$(CatVarFld8)", EnumFields.KAV_KAVVF8),
    cavField9("$(CatVarFld9)", EnumFields.KAV_KAVVF9),
    cavField10("$(CatVarFld10)", EnumFields.KAV_KAVVF10),

    docField1("$(DocFld1)", EnumFields.DOK_DOKVF1),
    docField2("$(DocFld2)", EnumFields.DOK_DOKVF2),
    docField3("$(DocFld3)", EnumFields.DOK_DOKVF3),
    docField4("$(DocFld4)", EnumFields.DOK_DOKVF4),
    docField5("$(DocFld5)", EnumFields.DOK_DOKVF5),
    docField6("$(DocFld6)", EnumFields.DOK_DOKVF6),
    docField7("$(DocFld7)", EnumFields.DOK_DOKVF7),
    docField8("$(DocFld8)", EnumFields.DOK_DOKVF8),
    docField9("$(DocFld9)", EnumFields.DOK_DOKVF9),
    docField10("$(DocFld10)", EnumFields.DOK_DOKVF10),

    eleField1("$(EleFld1)", EnumFields.PRO_PROVF1),
    eleField2("$(EleFld2)", EnumFields.PRO_PROVF2),
    eleField3("$(EleFld3)", EnumFields.PRO_PROVF3),
    eleField4("$(EleFld4)", EnumFields.PRO_PROVF4),
    eleField5("$(EleFld5)", EnumFields.PRO_PROVF5),
    eleField6("$(EleFld6)", EnumFields.PRO_PROVF6),
    eleField7("$(EleFld7)", EnumFields.PRO_PROVF7),
    eleField8("$(EleFld8)", EnumFields.PRO_PROVF8),
    eleField9("$(EleFld9)", EnumFields.PRO_PROVF9),
    eleField10("$(EleFld10)", EnumFields.PRO_PROVF10),

    artField1("$(ArtFld1)", EnumFields.ART_ARTVF1),
    artField2("$(ArtFld2)", EnumFields.ART_ARTVF2),
    artField3("$(ArtFld3)", EnumFields.ART_ARTVF3),
    artField4("$(ArtFld4)", EnumFields.ART_ARTVF4),
    artField5("$(ArtFld5)", EnumFields.ART_ARTVF5),
    artField6("$(ArtFld6)", EnumFields.ART_ARTVF6),
    artField7("$(ArtFld7)", EnumFields.ART_ARTVF7),
    artField8("$(ArtFld8)", EnumFields.ART_ARTVF8),
    artField9("$(ArtFld9)", EnumFields.ART_ARTVF9),
    artField10("$(ArtFld10)", EnumFields.ART_ARTVF10),

    fullTextSearch("$(FullTextSearch)", EnumFields.ISW_ISWWORC);


    /**
     * Matched ignoring case by getEnum(String). This method does no trimming, so the loader trims
     * the key before the call.
     */
    public final String ccfgRepresentation;
    public final EnumFields fieldEnum;

    private WebImageCcfgSearchfieldEnum(final String ccfgRepresentation, final EnumFields fieldEnum) {
        this.ccfgRepresentation = ccfgRepresentation;
        this.fieldEnum = fieldEnum;
    }

    /**
     * Filled on the first call to either getEnum and reused afterwards, which avoids the new array
     * that values() returns on each call.
     */
    private static WebImageCcfgSearchfieldEnum[] enums = null;

    /**
     * Returns the first constant whose key equals the argument ignoring case, or null when none
     * matches. A null argument also gives null, since equalsIgnoreCase(null) is false.
     */
    public static WebImageCcfgSearchfieldEnum getEnum(String ccfgRepresentation) {
        if (null == enums) {
            enums = values();
        }

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].ccfgRepresentation.equalsIgnoreCase(ccfgRepresentation)) {
                return enums[i];
            }
        }

        // not found
        return null;
        
    }

    /**
     * Enum constants are singletons, so == compares correctly. Because the scan follows
     * declaration order, BLD_CreatedOn resolves to pictCreatedFrom, not pictCreatedTo.
     */
    public static WebImageCcfgSearchfieldEnum getEnum(EnumFields fieldEnum) {
        if (null == enums) {
            enums = values();
        }

        for (int i = 0; i < enums.length; i++) {
            if (enums[i].fieldEnum == fieldEnum) {
                return enums[i];
            }
        }

        // not found
        return null;
    }

}
