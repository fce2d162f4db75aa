/*
 * Holds a document's data as a mutable bean: integer keys for the document, catalog and default
 * layout variant, working and pagination ranges, plan and state strings, and ten general plus five
 * page-level user fields. Besides the named getters and setters, setValue and getValue reach the
 * ten user fields and the info field by a numeric DokData field id. They dispatch to those same
 * accessors, so both paths share one backing field. String fields start empty, so getters return
 * non-null text until a setter stores null.
 */
package com.drasalor.webservices.common.transfers.objects;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.model.datasets.DokData;

public class DocumentTO {
  private int key = 0;
  private int kavKey = 0;
  private int wpFrom = 0;
  private int wpTo = 0;
  private int catalogKey = 0;
  private int defLayoutVariantKey = 0;
  private boolean isCorrDocs = false;
  /**
   * paginaFrom and paginaTo are kept as text, unlike the int wpFrom and wpTo. No setter here
   * converts either range or checks that the from value precedes the to value.
   */
  private String paginaFrom = "";
  private String paginaTo = "";
  private String defTemplate = "";
  private String catVariant = "";
  private String state = "";
  private String info = "";
  private String section = "";
  private String workPlan = "";
  private String timePlan = "";
  private String responsible = "";
  private String assignments = "";
  private String createdCorrDoc = "";
  private String equivalencyList = "";
  private String userField1 = "";
  private String userField2 = "";
  private String userField3 = "";
  private String userField4 = "";
  private String userField5 = "";
  private String userField6 = "";
  private String userField7 = "";
  private String userField8 = "";
  private String userField9 = "";
  private String userField10 = "";
  /**
   * The five page user fields have no numeric id in setValue or getValue, so they are reachable
   * only through their named accessors.
   */
  private String pageUserField1 = "";
  private String pageUserField2 = "";
  private String pageUserField3 = "";
  private String pageUserField4 = "";
  private String pageUserField5 = "";
  /**
   * Has no initializer, so it starts at 0; as a short it holds values from -32768 to 32767.
   */
  private short doublePagePositionNumbering;
  private String layoutVariantName = "";

  public final int getKey() {
    return key;
  }

  public final void setKey(final int value) {
    key = value;
  }

  public final int getKavKey() {
    return kavKey;
  }

  public final void setKavKey(final int value) {
    kavKey = value;
  }

  public final int getWpFrom() {
    return wpFrom;
  }

  public final void setWpFrom(final int value) {
    wpFrom = value;
  }

  public final int getWpTo() {
    return wpTo;
  }

  public final void setWpTo(final int value) {
    wpTo = value;
  }

  public final int getDefLayoutVariantKey() {
    return defLayoutVariantKey;
  }

  public final void setDefLayoutVariantKey(final int value) {
    defLayoutVariantKey = value;
  }

  public final boolean isCorrDocs() {
    return isCorrDocs;
  }

  /**
   * With is/set naming, the JavaBeans property is corrDocs, backed by the field isCorrDocs.
   */
  public final void setCorrDocs(final boolean value) {
    isCorrDocs = value;
  }

  public final String getPaginaFrom() {
    return paginaFrom;
  }

  public final void setPaginaFrom(final String value) {
    paginaFrom = value;
  }

  public final String getPaginaTo() {
    return paginaTo;
  }

  public final void setPaginaTo(final String value) {
    paginaTo = value;
  }

  public final String getDefTemplate() {
    return defTemplate;
  }

  public final void setDefTemplate(final String value) {
    defTemplate = value;
  }

  public final String getCatVariant() {
    return catVariant;
  }

  public final void setCatVariant(final String value) {
    catVariant = value;
  }

  public final String getState() {
    return state;
  }

  public final void setState(final String value) {
    state = value;
  }

  public final String getInfo() {
    return info;
  }

  public final void setInfo(final String value) {
    info = value;
  }

  public final String getSection() {
    return section;
  }

  public final void setSection(final String value) {
    section = value;
  }

  public final String getWorkPlan() {
    return workPlan;
  }

  public final void setWorkPlan(final String value) {
    workPlan = value;
  }

  public final String getTimePlan() {
    return timePlan;
  }

  public final void setTimePlan(final String value) {
    timePlan = value;
  }

  public final String getResponsible() {
    return responsible;
  }

  public final void setResponsible(final String value) {
    responsible = value;
  }

  public final String getAssignments() {
    return assignments;
  }

  public final void setAssignments(final String value) {
    assignments = value;
  }

  public final String getCreatedCorrDoc() {
    return createdCorrDoc;
  }

  public final void setCreatedCorrDoc(final String value) {
    createdCorrDoc = value;
  }

  public final String getEquivalencyList() {
    return equivalencyList;
  }

  public final void setEquivalencyList(final String value) {
    equivalencyList = value;
  }

  public final String getUserField1() {
    return userField1;
  }

  public final void setUserField1(final String value) {
    userField1 = value;
  }

  public final String getUserField2() {
    return userField2;
  }

  public final void setUserField2(final String value) {
    userField2 = value;
  }

  public final String getUserField3() {
    return userField3;
  }

  public final void setUserField3(final String value) {
    userField3 = value;
  }

  public final String getUserField4() {
    return userField4;
  }

  public final void setUserField4(final String value) {
    userField4 = value;
  }

  public final String getUserField5() {
    return userField5;
  }

  public final void setUserField5(final String value) {
    userField5 = value;
  }

  public final String getUserField6() {
    return userField6;
  }

  public final void setUserField6(final String value) {
    userField6 = value;
  }

  public final String getUserField7() {
    return userField7;
  }

  public final void setUserField7(final String value) {
    userField7 = value;
  }

  public final String getUserField8() {
    return userField8;
  }

  public final void setUserField8(final String value) {
    userField8 = value;
  }

  public final String getUserField9() {
    return userField9;
  }

  public final void setUserField9(final String value) {
    userField9 = value;
  }

  public final String getUserField10() {
    return userField10;
  }

  public final void setUserField10(final String value) {
    userField10 = value;
  }

  public final String getPageUserField1() {
    return pageUserField1;
  }

  public final void setPageUserField1(final String value) {
    pageUserField1 = value;
  }

  public final String getPageUserField2() {
    return pageUserField2;
  }

  public final void setPageUserField2(final String value) {
    pageUserField2 = value;
  }

  public final String getPageUserField3() {
    return pageUserField3;
  }

  public final void setPageUserField3(final String value) {
    pageUserField3 = value;
  }

  public final String getPageUserField4() {
    return pageUserField4;
  }

  public final void setPageUserField4(final String value) {
    pageUserField4 = value;
  }

  public final String getPageUserField5() {
    return pageUserField5;
  }

  public final void setPageUserField5(final String value) {
    pageUserField5 = value;
  }

  /**
   * From here on the accessors are not final, unlike the ones above, so a subclass may override
   * them.
   */
  public int getCatalogKey() {
    return catalogKey;
  }

  public void setCatalogKey(final int catalogKey) {
    this.catalogKey = catalogKey;
  }

  public void setDoublePagePositionNumbering(short doublePagePositionNumbering) {
    this.doublePagePositionNumbering = doublePagePositionNumbering;
  }

  public short getDoublePagePositionNumbering() {
    return doublePagePositionNumbering;
  }

  public String getLayoutVariantName() {
    return layoutVariantName;
  }

  public void setLayoutVariantName(String layoutVariantName) {
    this.layoutVariantName = layoutVariantName;
  }

  // DokData field ids: 14-23 are user fields 1-10, 24 is the info field
  public void setValue(final int dokField, final String value) {
    // Each case calls the named setter rather than assigning the field, so writes by id and writes
    // by name land in the same place. For example, setValue(16, "x") reaches setUserField3, and
    // getUserField3() then returns x.
    switch (dokField) {
      case 14:
        setUserField1(value);
        break;
      case 15:
        setUserField2(value);
        break;
      case 16:
        setUserField3(value);
        break;
      case 17:
        setUserField4(value);
        break;
      case 18:
        setUserField5(value);
        break;
      case 19:
        setUserField6(value);
        break;
      case 20:
        setUserField7(value);
        break;
      case 21:
        setUserField8(value);
        break;
      case 22:
        setUserField9(value);
        break;
      case 23:
        setUserField10(value);
        break;
      case 24:
        setInfo(value);
        break;

      // An id outside 14 to 24 is logged as an application error, labelled with the name from
      // DokData.getDokFieldName, and the value is discarded. No exception is thrown, so the caller
      // gets no signal that nothing was stored.
      default:
        Logger.APPLICATION.error("Field not found: " + DokData.getDokFieldName(dokField));
        break;
    }
  }

  /**
   * Mirrors setValue's id table. When a case is added to one switch, the other needs the same
   * case, or values written by id cannot be read back by id.
   */
  public String getValue(final int dokField) {
    String value = null;
    
    // An unmatched id falls through every case and returns null without logging, unlike setValue.
    // So getValue(25) yields null while getValue(24) yields the info text; a null also comes back
    // when the matched field itself was set to null.
    switch (dokField) {
      case 14:
        value = getUserField1();
        break;
      case 15:
        value = getUserField2();
        break;
      case 16:
        value = getUserField3();
        break;
      case 17:
        value = getUserField4();
        break;
      case 18:
        value = getUserField5();
        break;
      case 19:
        value = getUserField6();
        break;
      case 20:
        value = getUserField7();
        break;
      case 21:
        value = getUserField8();
        break;
      case 22:
        value = getUserField9();
        break;
      case 23:
        value = getUserField10();
        break;
      case 24:
        value = getInfo();
        break;
    }
    
    return value;
  }
  
}
