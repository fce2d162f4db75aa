/*
 * Assigns the labels of script variables numeric resource ids in block 586, backed by
 * ScriptVariablesRes.xml. Each constant names a variable by an entity prefix such as CATALOG, DOC,
 * ELE, ART, PRS, BLD, RFP or PFL, and carries a hand-set local @CMText id. getId reads that id
 * back from the constant's field and ORs it under the block prefix. Local ids mostly rise by one
 * in declaration order, but the numbering skips 131 and ends with four much higher ids, so ordinal
 * and id differ. The static initializer registers the enum with CMResourceMgr.
 */
package com.drasalor.lago.resources.enums;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * Block id 586 is 0x24a in hex, the same value getId puts in the upper bits, so every id from this
 * enum starts with 0x24a.
 */
@CMResource(path = "/com/drasalor/lago/resources/xml/ScriptVariablesRes.xml", id = 586)
public enum ScriptVariablesResId implements BlockTextId {

  // script variables

  @CMText(id = 1)
  ScriptVariable_CATALOG_VARTYPE_BEZC,

  @CMText(id = 2)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD1,

  @CMText(id = 3)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD2,

  @CMText(id = 4)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD3,

  @CMText(id = 5)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD4,

  @CMText(id = 6)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD5,

  @CMText(id = 7)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD6,

  @CMText(id = 8)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD7,

  @CMText(id = 9)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD8,

  @CMText(id = 10)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD9,

  @CMText(id = 11)
  ScriptVariable_CATALOG_VARTYPE_USER_FIELD10,

  /**
   * The VAR_USER_FIELD series runs ten ids after the VARTYPE series, so VARTYPE_USER_FIELD3 has id
   * 4 and VAR_USER_FIELD3 has id 14.
   */
  @CMText(id = 12)
  ScriptVariable_CATALOG_VAR_USER_FIELD1,

  @CMText(id = 13)
  ScriptVariable_CATALOG_VAR_USER_FIELD2,

  @CMText(id = 14)
  ScriptVariable_CATALOG_VAR_USER_FIELD3,

  @CMText(id = 15)
  ScriptVariable_CATALOG_VAR_USER_FIELD4,

  @CMText(id = 16)
  ScriptVariable_CATALOG_VAR_USER_FIELD5,

  @CMText(id = 17)
  ScriptVariable_CATALOG_VAR_USER_FIELD6,

  @CMText(id = 18)
  ScriptVariable_CATALOG_VAR_USER_FIELD7,

  @CMText(id = 19)
  ScriptVariable_CATALOG_VAR_USER_FIELD8,

  @CMText(id = 20)
  ScriptVariable_CATALOG_VAR_USER_FIELD9,

  @CMText(id = 21)
  ScriptVariable_CATALOG_VAR_USER_FIELD10,

  @CMText(id = 22)
  ScriptVariable_CATALOG_BEZC,

  /**
   * Catalog user fields continue at 23, so CATALOG_USER_FIELDn has id n + 22; for example,
   * USER_FIELD10 gets 32.
   */
  @CMText(id = 23)
  ScriptVariable_CATALOG_USER_FIELD1,

  @CMText(id = 24)
  ScriptVariable_CATALOG_USER_FIELD2,

  @CMText(id = 25)
  ScriptVariable_CATALOG_USER_FIELD3,

  @CMText(id = 26)
  ScriptVariable_CATALOG_USER_FIELD4,

  @CMText(id = 27)
  ScriptVariable_CATALOG_USER_FIELD5,

  @CMText(id = 28)
  ScriptVariable_CATALOG_USER_FIELD6,

  @CMText(id = 29)
  ScriptVariable_CATALOG_USER_FIELD7,

  @CMText(id = 30)
  ScriptVariable_CATALOG_USER_FIELD8,

  @CMText(id = 31)
  ScriptVariable_CATALOG_USER_FIELD9,

  @CMText(id = 32)
  ScriptVariable_CATALOG_USER_FIELD10,

  @CMText(id = 33)
  ScriptVariable_DOC_FOLIO,

  @CMText(id = 34)
  ScriptVariable_DOC_TITLE,

  @CMText(id = 35)
  ScriptVariable_DOC_CATALOG_VARIANT_NAME,

  @CMText(id = 36)
  ScriptVariable_DOC_DATE,

  @CMText(id = 37)
  ScriptVariable_DOC_TIME,

  /**
   * Document user fields take ids 38 to 47, that is n + 37.
   */
  @CMText(id = 38)
  ScriptVariable_DOC_USER_FIELD1,

  @CMText(id = 39)
  ScriptVariable_DOC_USER_FIELD2,

  @CMText(id = 40)
  ScriptVariable_DOC_USER_FIELD3,

  @CMText(id = 41)
  ScriptVariable_DOC_USER_FIELD4,

  @CMText(id = 42)
  ScriptVariable_DOC_USER_FIELD5,

  @CMText(id = 43)
  ScriptVariable_DOC_USER_FIELD6,

  @CMText(id = 44)
  ScriptVariable_DOC_USER_FIELD7,

  @CMText(id = 45)
  ScriptVariable_DOC_USER_FIELD8,

  @CMText(id = 46)
  ScriptVariable_DOC_USER_FIELD9,

  @CMText(id = 47)
  ScriptVariable_DOC_USER_FIELD10,

  /**
   * The DPG series has only five user fields, ids 48 to 52, so the ELE series starts right after
   * them at 53.
   */
  @CMText(id = 48)
  ScriptVariable_DPG_USER_FIELD1,

  @CMText(id = 49)
  ScriptVariable_DPG_USER_FIELD2,

  @CMText(id = 50)
  ScriptVariable_DPG_USER_FIELD3,

  @CMText(id = 51)
  ScriptVariable_DPG_USER_FIELD4,

  @CMText(id = 52)
  ScriptVariable_DPG_USER_FIELD5,

  @CMText(id = 53)
  ScriptVariable_ELE_USER_FIELD1,

  @CMText(id = 54)
  ScriptVariable_ELE_USER_FIELD2,

  @CMText(id = 55)
  ScriptVariable_ELE_USER_FIELD3,

  @CMText(id = 56)
  ScriptVariable_ELE_USER_FIELD4,

  @CMText(id = 57)
  ScriptVariable_ELE_USER_FIELD5,

  @CMText(id = 58)
  ScriptVariable_ELE_USER_FIELD6,

  @CMText(id = 59)
  ScriptVariable_ELE_USER_FIELD7,

  @CMText(id = 60)
  ScriptVariable_ELE_USER_FIELD8,

  @CMText(id = 61)
  ScriptVariable_ELE_USER_FIELD9,

  @CMText(id = 62)
  ScriptVariable_ELE_USER_FIELD10,

  @CMText(id = 63)
  ScriptVariable_ELE_KEY,

  @CMText(id = 64)
  ScriptVariable_ELE_NAME,

  @CMText(id = 65)
  ScriptVariable_ELE_POS_NUMBER,

  @CMText(id = 66)
  ScriptVariable_ELE_MIN_PRICE,

  @CMText(id = 67)
  ScriptVariable_ELE_MAX_PRICE,

  /**
   * Article user fields take ids 68 to 77 (n + 67), and the article's own attributes follow from
   * 78 on.
   */
  @CMText(id = 68)
  ScriptVariable_ART_USER_FIELD1,

  @CMText(id = 69)
  ScriptVariable_ART_USER_FIELD2,

  @CMText(id = 70)
  ScriptVariable_ART_USER_FIELD3,

  @CMText(id = 71)
  ScriptVariable_ART_USER_FIELD4,

  @CMText(id = 72)
  ScriptVariable_ART_USER_FIELD5,

  @CMText(id = 73)
  ScriptVariable_ART_USER_FIELD6,

  @CMText(id = 74)
  ScriptVariable_ART_USER_FIELD7,

  @CMText(id = 75)
  ScriptVariable_ART_USER_FIELD8,

  @CMText(id = 76)
  ScriptVariable_ART_USER_FIELD9,

  @CMText(id = 77)
  ScriptVariable_ART_USER_FIELD10,

  @CMText(id = 78)
  ScriptVariable_ART_ART_NUMBER,

  @CMText(id = 79)
  ScriptVariable_ART_NAME,

  @CMText(id = 80)
  ScriptVariable_ART_ORDER_NUMBER,

  @CMText(id = 81)
  ScriptVariable_ART_MIN_PRICE,

  @CMText(id = 82)
  ScriptVariable_ART_MAX_PRICE,

  @CMText(id = 83)
  ScriptVariable_ART_PROPERTY,

  @CMText(id = 84)
  ScriptVariable_ART_PROPERTY_USER_FIELD1,

  @CMText(id = 85)
  ScriptVariable_ART_PROPERTY_USER_FIELD2,

  @CMText(id = 86)
  ScriptVariable_ART_PROPERTY_USER_FIELD3,

  @CMText(id = 87)
  ScriptVariable_ART_PROPERTY_USER_FIELD4,

  @CMText(id = 88)
  ScriptVariable_ART_PROPERTY_USER_FIELD5,

  @CMText(id = 89)
  ScriptVariable_PRS_ENTIRE,

  @CMText(id = 90)
  ScriptVariable_PRS_INTEGER,

  @CMText(id = 91)
  ScriptVariable_PRS_FRACTION,

  @CMText(id = 92)
  ScriptVariable_PRS_FRACTION_WITH_ZEROS,

  @CMText(id = 93)
  ScriptVariable_PRS_FRACTION_NO_ZEROS,

  /**
   * Price user fields run to twenty, ids 94 to 113, so PRS_USER_FIELDn has id n + 93.
   */
  @CMText(id = 94)
  ScriptVariable_PRS_USER_FIELD1,

  @CMText(id = 95)
  ScriptVariable_PRS_USER_FIELD2,

  @CMText(id = 96)
  ScriptVariable_PRS_USER_FIELD3,

  @CMText(id = 97)
  ScriptVariable_PRS_USER_FIELD4,

  @CMText(id = 98)
  ScriptVariable_PRS_USER_FIELD5,

  @CMText(id = 99)
  ScriptVariable_PRS_USER_FIELD6,

  @CMText(id = 100)
  ScriptVariable_PRS_USER_FIELD7,

  @CMText(id = 101)
  ScriptVariable_PRS_USER_FIELD8,

  @CMText(id = 102)
  ScriptVariable_PRS_USER_FIELD9,

  @CMText(id = 103)
  ScriptVariable_PRS_USER_FIELD10,

  @CMText(id = 104)
  ScriptVariable_PRS_USER_FIELD11,

  @CMText(id = 105)
  ScriptVariable_PRS_USER_FIELD12,

  @CMText(id = 106)
  ScriptVariable_PRS_USER_FIELD13,

  @CMText(id = 107)
  ScriptVariable_PRS_USER_FIELD14,

  @CMText(id = 108)
  ScriptVariable_PRS_USER_FIELD15,

  @CMText(id = 109)
  ScriptVariable_PRS_USER_FIELD16,

  @CMText(id = 110)
  ScriptVariable_PRS_USER_FIELD17,

  @CMText(id = 111)
  ScriptVariable_PRS_USER_FIELD18,

  @CMText(id = 112)
  ScriptVariable_PRS_USER_FIELD19,

  @CMText(id = 113)
  ScriptVariable_PRS_USER_FIELD20,

  @CMText(id = 114)
  ScriptVariable_BLD_NAME,

  @CMText(id = 115)
  ScriptVariable_BLD_PATH,

  /**
   * BLD_USER_FIELDn has id n + 115; further BLD constants come later, from id 148.
   */
  @CMText(id = 116)
  ScriptVariable_BLD_USER_FIELD1,

  @CMText(id = 117)
  ScriptVariable_BLD_USER_FIELD2,

  @CMText(id = 118)
  ScriptVariable_BLD_USER_FIELD3,

  @CMText(id = 119)
  ScriptVariable_BLD_USER_FIELD4,

  @CMText(id = 120)
  ScriptVariable_BLD_USER_FIELD5,

  @CMText(id = 121)
  ScriptVariable_BLD_USER_FIELD6,

  @CMText(id = 122)
  ScriptVariable_BLD_USER_FIELD7,

  @CMText(id = 123)
  ScriptVariable_BLD_USER_FIELD8,

  @CMText(id = 124)
  ScriptVariable_BLD_USER_FIELD9,

  @CMText(id = 125)
  ScriptVariable_BLD_USER_FIELD10,

  /**
   * RFP_INFO holds id 126, which places RFP_USER_FIELD2 to 5 at 127 to 130, while RFP_USER_FIELD1
   * is declared last with id 1270.
   */
  @CMText(id = 126)
  ScriptVariable_RFP_INFO,

  @CMText(id = 127)
  ScriptVariable_RFP_USER_FIELD2,

  @CMText(id = 128)
  ScriptVariable_RFP_USER_FIELD3,

  @CMText(id = 129)
  ScriptVariable_RFP_USER_FIELD4,

  @CMText(id = 130)
  ScriptVariable_RFP_USER_FIELD5,

  /**
   * The numbering skips 131: after 130 the next local id is 132, so from this constant on the
   * ordinal trails the id by two (ordinal 130, id 132).
   */
  @CMText(id = 132)
  ScriptVariable_RFP_SpaceRatioSizeOfPage,

  @CMText(id = 133)
  ScriptVariable_RFP_SpaceRatioSizeOfSpread,

  @CMText(id = 134)
  ScriptVariable_RFP_SpaceRatioFieldsOfPage,

  @CMText(id = 135)
  ScriptVariable_RFP_SpaceRatioFieldsOfSpread,

  /**
   * PFL constants come in pairs, a property and its _KEY variant, on consecutive ids 136 to 147
   * across six entities.
   */
  @CMText(id = 136)
  ScriptVariable_PFL_PROPERTY_KAV,

  @CMText(id = 137)
  ScriptVariable_PFL_PROPERTY_KAV_KEY,

  @CMText(id = 138)
  ScriptVariable_PFL_PROPERTY_KAT,

  @CMText(id = 139)
  ScriptVariable_PFL_PROPERTY_KAT_KEY,

  @CMText(id = 140)
  ScriptVariable_PFL_PROPERTY_DOC,

  @CMText(id = 141)
  ScriptVariable_PFL_PROPERTY_DOC_KEY,

  @CMText(id = 142)
  ScriptVariable_PFL_PROPERTY_ELE,

  @CMText(id = 143)
  ScriptVariable_PFL_PROPERTY_ELE_KEY,

  @CMText(id = 144)
  ScriptVariable_PFL_PROPERTY_KVT,

  @CMText(id = 145)
  ScriptVariable_PFL_PROPERTY_KVT_KEY,

  @CMText(id = 146)
  ScriptVariable_PFL_PROPERTY_PRS,

  @CMText(id = 147)
  ScriptVariable_PFL_PROPERTY_PRS_KEY,

  @CMText(id = 148)
  ScriptVariable_BLD_INFO,

  @CMText(id = 149)
  ScriptVariable_BLD_TYPE,

  @CMText(id = 150)
  ScriptVariable_BLD_DEPTH,

  @CMText(id = 151)
  ScriptVariable_BLD_RES,

  @CMText(id = 152)
  ScriptVariable_BLD_WIDTH,

  @CMText(id = 153)
  ScriptVariable_BLD_HEIGHT,

  @CMText(id = 154)
  ScriptVariable_BLD_CREATED_AT,

  @CMText(id = 155)
  ScriptVariable_BLD_FILE_NAME,

  @CMText(id = 156)
  ScriptVariable_BLD_SIZE,

  @CMText(id = 157)
  ScriptVariable_BLD_VALID_FROM,

  @CMText(id = 158)
  ScriptVariable_BLD_VALID_TO,

  @CMText(id = 159)
  ScriptVariable_BLD_LAYOUT,

  @CMText(id = 160)
  ScriptVariable_BLD_LOCKED,

  @CMText(id = 161)
  ScriptVariable_BLD_COLOR_CORRECTED,

  @CMText(id = 162)
  ScriptVariable_BLD_BLACK_WHITE,

  /**
   * DOC_DEPARTMENTS takes id 163 in the middle of the BLD run, because ids follow declaration
   * order rather than the entity prefix.
   */
  @CMText(id = 163)
  ScriptVariable_DOC_DEPARTMENTS,

  @CMText(id = 164)
  ScriptVariable_BLD_CREATED_FROM,

  @CMText(id = 165)
  ScriptVariable_BLD_CHANGED_FROM,

  @CMText(id = 166)
  ScriptVariable_BLD_CHANGED_AT,

  @CMText(id = 167)
  ScriptVariable_BLD_DO_NOT_USE,

  @CMText(id = 168)
  ScriptVariable_BLD_FORMAT,

  @CMText(id = 169)
  ScriptVariable_BLD_WIDTH_MM,

  @CMText(id = 170)
  ScriptVariable_BLD_HEIGHT_MM,

  @CMText(id = 171)
  ScriptVariable_BLD_FILE_SIZE,

  @CMText(id = 172)
  ScriptVariable_BLD_PLACEHOLDER,

  @CMText(id = 173)
  ScriptVariable_BLD_VISIBLE_TO_ALL,

  @CMText(id = 174)
  ScriptVariable_ELE_SPLIT_KEY,

  @CMText(id = 175)
  ScriptVariable_BFL_PROPERTY,

  @CMText(id = 176)
  ScriptVariable_CLUSTER_NAME,

  @CMText(id = 177)
  ScriptVariable_ART_INFO,

  /**
   * Ids jump here: CATALOG_VALID_FROM has ordinal 176 but id 320, so ordinal() does not give the
   * resource id.
   */
  @CMText(id = 320)
  ScriptVariable_CATALOG_VALID_FROM,

  @CMText(id = 321)
  ScriptVariable_CATALOG_VALID_TO,

  /**
   * ART_PROPERTY_KEY takes 830, far from the other ART_PROPERTY ids (83 to 88).
   */
  @CMText(id = 830)
  ScriptVariable_ART_PROPERTY_KEY,

  /**
   * The highest local id, 1270, is 0x4f6 and still fits the 16-bit mask, so getId returns
   * 0x24a04f6 (38405366).
   */
  @CMText(id = 1270)
  ScriptVariable_RFP_USER_FIELD1;


  /**
   * Combines the block prefix 0x24a0000 with the constant's local id; for
   * ScriptVariable_CATALOG_BEZC (id 1) the result is 0x24a0001.
   */
  @Override
  public int getId() {
    int tmp = 0;
    try {
      // Every call repeats the reflective lookup. name() matches the constant's public static
      // field, and that field's @CMText annotation supplies the local id, so each constant needs
      // that annotation.
      CMText ta = getClass().getField(this.name()).getAnnotation(CMText.class);
      tmp = ta.id();
    } catch (NoSuchFieldException | SecurityException e) {
      // A lookup failure is logged, not thrown, so tmp stays 0 and the caller receives 0x24a0000,
      // whose local part 0 no constant declares.
      Logger.APPLICATION.log(e);
    }
    // The mask keeps only the low 16 bits, so the local id cannot spill into the prefix; a local
    // id of 65537 would come out as 1.
    return 0x24a0000 | (tmp & 0xffff);
  }

  static {
    // Enum constants are created before this static block runs, so init sees all 180 of them; the
    // block runs once, when the class is first initialized.
    CMResourceMgr.getInstance().init(ScriptVariablesResId.class);
  }
}
