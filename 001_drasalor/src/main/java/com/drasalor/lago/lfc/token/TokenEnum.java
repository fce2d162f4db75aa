/*
 * Defines the recognized placeholder texts, each written as "$(Name)", as enum constants, and
 * finds the constant for a given text regardless of case. Every constant keeps its exact text, and
 * some also carry an integer field index. A nested holder class builds an upper-cased
 * text-to-constant map, and both lookup methods read from that map. getEnum returns a single match
 * or null, while getEnums converts a list and drops any text that has no match.
 */
package com.drasalor.lago.lfc.token;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Declaration order matters: values() returns the constants in this order, and the lookup map is
 * filled in that same order.
 */
public enum TokenEnum {
  // Generic Tokens
  TokenUsername("$(User)"),
  TokenYear("$(Year)"),
  TokenMonth("$(Month)"),
  TokenDay("$(Day)"),
  TokenWeek("$(Week)"),
  TokenTime("$(Time)"),
  TokenSeconds("$(Seconds)"),
  TokenTimestamp("$(Timestamp)"),
  TokenUntTypeName("$(TypeName)"),
  TokenTargetDir("$(TargetDir)"),
  TokenTargetFile("$(TargetFile)"),
  TokenTargetName("$(TargetName)"),
  TokenJobID("$(JobID)"),
  TokenImageName("$(PictName)"),
  // Certificate Tokens
  TokenCertificateVersion("$(Version)"),
  TokenCertificateDocStatus("$(CertifDocStatus)"),
  // Catalog tokens
  TokenCatalogName("$(Catalog)"),
  TokenCatImportKey("$(CatImportKey)"),
  // Catalog fields
  TokenCatFld1("$(CatFld1)"),
  TokenCatFld2("$(CatFld2)"),
  TokenCatFld3("$(CatFld3)"),
  TokenCatFld4("$(CatFld4)"),
  TokenCatFld5("$(CatFld5)"),
  TokenCatFld6("$(CatFld6)"),
  TokenCatFld7("$(CatFld7)"),
  TokenCatFld8("$(CatFld8)"),
  TokenCatFld9("$(CatFld9)"),
  TokenCatFld10("$(CatFld10)"),
  TokenCatalogVarName("$(CatVarName)"),
  // Catalog variants
  TokenCatalogVarLevel1("$(CatalogVarLevel1)"),
  TokenCatalogVarLevel2("$(CatalogVarLevel2)"),
  TokenCatalogVarLevel3("$(CatalogVarLevel3)"),
  TokenCavFld1("$(CatVarFld1)"),
  TokenCavFld2("$(CatVarFld2)"),
  TokenCavFld3("$(CatVarFld3)"),
  TokenCavFld4("$(CatVarFld4)"),
  TokenCavFld5("$(CatVarFld5)"),
  TokenCavFld6("$(CatVarFld6)"),
  TokenCavFld7("$(CatVarFld7)"),
  TokenCavFld8("$(CatVarFld8)"),
  TokenCavFld9("$(CatVarFld9)"),
  TokenCavFld10("$(CatVarFld10)"),
  TokenPrintingPlant("$(PrintingPlant)"),
  // Catalog Variant Type Fields
  TokenCvtFld1("$(CatVarTypeFld1)"),
  TokenCvtFld2("$(CatVarTypeFld2)"),
  TokenCvtFld3("$(CatVarTypeFld3)"),
  TokenCvtFld4("$(CatVarTypeFld4)"),
  TokenCvtFld5("$(CatVarTypeFld5)"),
  TokenCvtFld6("$(CatVarTypeFld6)"),
  TokenCvtFld7("$(CatVarTypeFld7)"),
  TokenCvtFld8("$(CatVarTypeFld8)"),
  TokenCvtFld9("$(CatVarTypeFld9)"),
  TokenCvtFld10("$(CatVarTypeFld10)"),
  // Document tokens
  TokenDocKey("$(DocKey)"),
  TokenDocTemplate("$(DocTemplate)"),
  TokenDocStatus("$(DocStatus)"),
  TokenDocVariant("$(DocVar)"),
  TokenDocWorkplan("$(DocWorkplan)"),
  TokenDocTimeplan("$(DocTimeplan)"),
  TokenDocOwner("$(Responsible)"),
  TokenDocFolio("$(DocFolio)"),
  TokenDocTitle("$(DocTitle)"),
  TokenDocCav("$(DocCatVar)"),
  TokenDocTime("$(DocTime)"),
  // Document fields
  TokenDocWorkPageFrom("$(DocWPFrom)"),
  TokenDocWorkPageTo("$(DocWPTo)"),
  TokenDocPaginaFrom("$(DocPPFrom)"),
  TokenDocPaginaTo("$(DocPPTo)"),
  TokenDocWorkPageRange("$(DocWPRange)"),
  TokenDocPaginaRange("$(DocPPRange)"),
  TokenDocFld1("$(DocFld1)"),
  TokenDocFld2("$(DocFld2)"),
  TokenDocFld3("$(DocFld3)"),
  TokenDocFld4("$(DocFld4)"),
  TokenDocFld5("$(DocFld5)"),
  TokenDocFld6("$(DocFld6)"),
  TokenDocFld7("$(DocFld7)"),
  TokenDocFld8("$(DocFld8)"),
  TokenDocFld9("$(DocFld9)"),
  TokenDocFld10("$(DocFld10)"),
  TokenDocSection("$(DocSection)"),
  TokenLeftRightPage("$(LeftRightPage)"),
  TokenDocAdvCircle("$(DocVarGroup)"),
  TokenDocLastUser("$(LastUser)"),
  TokenDocDepartments("$(DocDepartments)"),
  TokenDocEquivalentMarketList("$(DocMktList)"),
  TokenDocContentVersionInfo("$(DocContentVersionInfo)"),
  TokenDocHeadAndContentVariants("$(DocHeadAndContentVariants)"),
  // Page Tokens
  TokenPageName("$(PageName)"),
  TokenPageFolio("$(PageFolio)"),
  TokenPageVarGroup("$(PageVarGroup)"),
  // Element tokens
  TOKEN_ELE_KEY("$(EleKey)", 0),
  TOKEN_ELE_TYPE("$(EleType)", 3),
  TOKEN_ELE_LAYOUT("$(Layout)", 5),
  TOKEN_ELE_ART_KEY("$(EleArtKey)", 6),
  TOKEN_ELE_PRS_NUM("$(ElePrice)", 7),
  TOKEN_ELE_SIZE("$(EleSize)", 9),
  TOKEN_ELE_POS_TYPE("$(ElePosType)", 19),
  TOKEN_ELE_KIND("$(EleKind)", 40),
  TOKEN_ELE_DEL("$(EleDel)", 47),
  TOKEN_ELE_NUM("$(EleNum)", 20),
  TOKEN_ELE_POSITION_NUMBER("$(PosNum)", 18),
  TOKEN_ELE_WP_FROM("$(EleWPFrom)", 15),
  TOKEN_ELE_WP_TO("$(EleWPTo)", 16),
  TOKEN_ELE_PAGINA_FROM("$(ElePPFrom)"),
  TOKEN_ELE_PAGINA_TO("$(ElePPTo)"),
  TOKEN_ELE_WP_RANGE("$(EleWPRange)"),
  TOKEN_ELE_PAGINA_RANGE("$(ElePPRange)"),
  TOKEN_ELE_FLD1("$(EleFld1)", 27),
  TOKEN_ELE_FLD2("$(EleFld2)", 28),
  TOKEN_ELE_FLD3("$(EleFld3)", 29),
  TOKEN_ELE_FLD4("$(EleFld4)", 30),
  TOKEN_ELE_FLD5("$(EleFld5)", 31),
  TOKEN_ELE_FLD6("$(EleFld6)", 32),
  TOKEN_ELE_FLD7("$(EleFld7)", 33),
  TOKEN_ELE_FLD8("$(EleFld8)", 34),
  TOKEN_ELE_FLD9("$(EleFld9)", 35),
  TOKEN_ELE_FLD10("$(EleFld10)", 36),
  TOKEN_ELE_NAME("$(EleName)", 11),
  TOKEN_ELE_POS_NUMBER("$(ElePosNo)", 18),
  TOKEN_ELE_SHOP("$(EleShop)"),
  TOKEN_ELE_RASTER_FIELD_NUMBER("$(EleRasFieldNum)", 37),
  TOKEN_ELE_MIN_PRS("$(EleMinPrs)"),
  TOKEN_ELE_MAX_PRS("$(EleMaxPrs)"),
  TOKEN_ELE_SPLIT_KEY("$(EleSplitKey)", 56),
  TOKEN_ELE_VARIANT_GROUP("$(EleVarGroup)"),
  TOKEN_ELE_LAYOUTED("$(EleLayouted)", 48),
  TOKEN_ELE_INFO("$(EleInfo)", 13),
  TOKEN_ELE_WORKPLAN("$(EleWorkplan)"),
  TOKEN_ELE_TIMEPLAN("$(EleTimeplan)"),
  TOKEN_ELE_STATUS("$(EleStatus)"),
  TOKEN_ELE_VALID_FROM("$(EleValidFrom)", 49),
  TOKEN_ELE_VALID_TO("$(EleValidTo)", 50),
  TOKEN_ELE_MODIFICATION_DATE("$(EleModificationDate)", 42),
  TOKEN_ELE_ASSIGNMENTS("$(EleAssignments)"),
  TOKEN_ELE_PROJ_VARIANT("$(EleCatVar)", 1),
  TOKEN_ELE_ATTRIBUTE("$(EleAttribute)"),
  // Component tokens
  TokenComponentName("$(CmpName)"),
  TokenComponentCategory("$(CmpCategory)"),
  TokenComponentWorkPage("$(WP)"),
  TokenComponentPagina("$(PP)"),
  // Article tokens
  TOKEN_ART_KEY("$(ArtKey)", 0),
  TOKEN_ART_TYPE("$(ArtType)", 4),
  TOKEN_ART_NUM("$(ArtNum)", 9),
  TOKEN_ART_ORDER_NUM("$(OrderNum)", 10),
  TOKEN_ART_FLD1("$(ArtFld1)", 13),
  TOKEN_ART_FLD2("$(ArtFld2)", 14),
  TOKEN_ART_FLD3("$(ArtFld3)", 15),
  TOKEN_ART_FLD4("$(ArtFld4)", 16),
  TOKEN_ART_FLD5("$(ArtFld5)", 17),
  TOKEN_ART_FLD6("$(ArtFld6)", 18),
  TOKEN_ART_FLD7("$(ArtFld7)", 19),
  TOKEN_ART_FLD8("$(ArtFld8)", 20),
  TOKEN_ART_FLD9("$(ArtFld9)", 21),
  TOKEN_ART_FLD10("$(ArtFld10)", 22),
  /**
   * The map stores this text as written, with %s left in it, so getEnum finds this constant only
   * for the literal "$(ArtAtr%s)". A text such as "$(ArtAtr3)" upper-cases to "$(ARTATR3)", which
   * differs from the stored key "$(ARTATR%S)", so the lookup returns null.
   */
  TOKEN_ART_ATTR("$(ArtAtr%s)"),
  TOKEN_ART_POS_NO("$(ArtPosNo)", 30),
  TOKEN_ART_NAME("$(ArtName)", 7),
  TOKEN_ART_DEL("$(ArtDel)", 24),
  TOKEN_ART_MIN_PRS("$(ArtMinPrs)"),
  TOKEN_ART_MAX_PRS("$(ArtMaxPrs)"),
  TOKEN_ART_VAR_GROUP("$(ArtVarGroup)"),
  TOKEN_ART_WP_FROM("$(ArtWPFrom)"),
  TOKEN_ART_WP_TO("$(ArtWPTo)"),
  TOKEN_ART_INFO("$(ArtInfo)", 8),
  // Article price fields
  TokenPrsNum("$(PrsNum)"),
  TokenPrsFld1("$(PrsFld1)"),
  TokenPrsFld2("$(PrsFld2)"),
  TokenPrsFld3("$(PrsFld3)"),
  TokenPrsFld4("$(PrsFld4)"),
  TokenPrsFld5("$(PrsFld5)"),
  TokenPrsFld6("$(PrsFld6)"),
  TokenPrsFld7("$(PrsFld7)"),
  TokenPrsFld8("$(PrsFld8)"),
  TokenPrsFld9("$(PrsFld9)"),
  TokenPrsFld10("$(PrsFld10)"),
  TokenPrsFld11("$(PrsFld11)"),
  TokenPrsFld12("$(PrsFld12)"),
  TokenPrsFld13("$(PrsFld13)"),
  TokenPrsFld14("$(PrsFld14)"),
  TokenPrsFld15("$(PrsFld15)"),
  TokenPrsFld16("$(PrsFld16)"),
  TokenPrsFld17("$(PrsFld17)"),
  TokenPrsFld18("$(PrsFld18)"),
  TokenPrsFld19("$(PrsFld19)"),
  TokenPrsFld20("$(PrsFld20)"),
  TokenPrsPrsEntr("$(PrsEntire)"),
  TokenPrsPrsInt("$(PrsInt)"),
  TokenPrsPrsFrc("$(PrsFract)"),
  TokenPrsPrsWithZ("$(PrsWithZero)"),
  TokenPrsPrsNoZ("$(PrsNoZero)"),
  // Article Property Tokens
  TokenArtProp("$(ArtProp)"),
  TokenArtPropName("$(ArtPropName)"),
  TokenArtPropFld1("$(ArtPropFld1)"),
  TokenArtPropFld2("$(ArtPropFld2)"),
  TokenArtPropFld3("$(ArtPropFld3)"),
  TokenArtPropFld4("$(ArtPropFld4)"),
  TokenArtPropFld5("$(ArtPropFld5)"),
  TokenWorkPageFrom("$(WPFrom)"),
  TokenWorkPageTo("$(WPTo)"),
  TokenPaginaFrom("$(PPFrom)"),
  TokenPaginaTo("$(PPTo)"),
  TokenWorkPageRange("$(WPRange)"),
  TokenPaginaRange("$(PPRange)"),
  TokenShop("$(Shop)"),
  // Raster field tokens
  TokenRasterFieldInfo("$(RasterFieldInfo)"),
  TokenRasterFieldInfoElementLayout("$(RasterFieldInfoElementLayout)"),
  TokenRasterFieldUserField1("$(RasterFieldUserField1)"),
  TokenRasterFieldUserField2("$(RasterFieldUserField2)"),
  TokenRasterFieldUserField3("$(RasterFieldUserField3)"),
  TokenRasterFieldUserField4("$(RasterFieldUserField4)"),
  TokenRasterFieldUserField5("$(RasterFieldUserField5)"),
  TokenRasterFieldSpaceRatioSizeOfPage("$(RasterFieldSpaceRatioSizeOfPage)"),
  TokenRasterFieldSpaceRatioSizeOfSpread("$(RasterFieldSpaceRatioSizeOfSpread)"),
  TokenRasterFieldSpaceRatioFieldsOfPage("$(RasterFieldSpaceRatioFieldsOfPage)"),
  TokenRasterFieldSpaceRatioFieldsOfSpread("$(RasterFieldSpaceRatioFieldsOfSpread)"),
  TokenRasterFieldNumber("$(RasterFieldNumber)"),
  TokenRasterDepartmentAssignments("$(RasterDepartmentAssignments)"),
  TokenRasterFieldDepartment("$(RasterFieldDepartment)")
  ;

  /**
   * Holds the placeholder text exactly as declared, including "$(" and ")" and its original letter
   * case. Only the map key is upper-cased.
   */
  public final String value;
  /**
   * Is empty for constants built with the one-argument constructor and present for those built
   * with the two-argument one, so callers must check isPresent before reading the index.
   */
  public final Optional<Integer> fieldIdx;

  // Tokens treated as ambiguous
  public static final List<TokenEnum> ambiguousEnums = new ArrayList<TokenEnum>(
      Arrays.asList(TokenWorkPageFrom,
          TokenWorkPageTo,
          TokenWorkPageRange,
          TokenPaginaFrom,
          TokenPaginaTo,
          TokenPaginaRange,
          TokenShop));

  /**
   * Used by constants that declare no field index.
   */
  private TokenEnum(final String text) {
    this.value = text;
    this.fieldIdx = Optional.empty();
  }

  /**
   * The int is boxed into an Optional, so fieldIdx is never null for any constant.
   */
  private TokenEnum(final String text, int fieldIdx) {
    this.value = text;
    this.fieldIdx = Optional.of(fieldIdx);
  }

  /**
   * The JVM initializes this nested class, and so runs its static block, the first time LookUp is
   * accessed. In this file that happens on the first call to getEnum or getEnums, so the map is
   * built once and shared by all later lookups.
   */
  private static class ValueHolder {
    public static final Map<String, TokenEnum> LookUp = new HashMap<>();

    static {
      // If two constants had the same text apart from case, the later one in declaration order
      // would overwrite the earlier one, and only the later one could then be found.
      for (TokenEnum token : TokenEnum.values()) {
        // Keys are upper-cased so that a lookup, which upper-cases its argument the same way,
        // matches regardless of case.
        ValueHolder.LookUp.put(token.value.toUpperCase(), token);
      }
    }
  }

  // Case-insensitive lookup by token text
  public static TokenEnum getEnum(String value) {
    // Upper-cases the input the same way the keys were upper-cased when the map was built, so both
    // sides compare in one case.
    return ValueHolder.LookUp.get(value.toUpperCase());
  }

  /**
   * Keeps the input order and any duplicates: ["$(Day)", "$(x)", "$(day)"] yields [TokenDay,
   * TokenDay], because "$(x)" has no match and is removed. A null element in the list throws
   * NullPointerException.
   */
  public static List<TokenEnum> getEnums(List<String> values) {
    // Stream.toList returns an unmodifiable list, so callers that need to add or remove entries
    // must copy the result first.
    return values
        .stream()
        .map(p -> ValueHolder.LookUp.get(p.toUpperCase()))
        .filter(Objects::nonNull)
        .toList();
  }
}
