/*
 * Request data for document generation: the requesting user name, arrays of keys and database
 * field names, single keys for page layout, document template and work plan, page numbering values
 * and four switches. Every field is read and written through a plain getter and setter without
 * checks, so any value, including null arrays or negative numbers, is accepted and handed on
 * unchanged.
 */
package com.drasalor.lago.model.rest;

public class GenerateDocumentsData
{

  public String getUserName()
  {
    return this.userName;
  }

  public void setUserName( final String userName )
  {
    this.userName = userName;
  }

  /**
   * Returns the stored array itself, so changes made through the result are seen by every later
   * reader of this object.
   */
  public int[] getProKeys()
  {
    return this.proKeys;
  }

  public void setProKeys( final int[] proKeys )
  {
    this.proKeys = proKeys;
  }

  public int[] getProKavKeys()
  {
    return this.proKavKeys;
  }

  /**
   * Keeps the given reference without copying; a caller who later changes its array also changes
   * this request.
   */
  public void setProKavKeys( final int[] proKavKeys )
  {
    this.proKavKeys = proKavKeys;
  }

  /**
   * Same storing rule as the key arrays; null is kept as null.
   */
  public String[] getDbFieldNames()
  {
    return this.dbFieldNames;
  }

  public void setDbFieldNames( final String[] dbFieldNames )
  {
    this.dbFieldNames = dbFieldNames;
  }

  public int getPageLayoutKey()
  {
    return this.pageLayoutKey;
  }

  public void setPageLayoutKey( final int pageLayoutKey )
  {
    this.pageLayoutKey = pageLayoutKey;
  }

  public int getDocTemplateKey()
  {
    return this.docTemplateKey;
  }

  public void setDocTemplateKey( final int docTemplateKey )
  {
    this.docTemplateKey = docTemplateKey;
  }

  public int getWorkplanKey()
  {
    return this.workplanKey;
  }

  public void setWorkplanKey( final int workplanKey )
  {
    this.workplanKey = workplanKey;
  }

  /**
   * Plain ints with no range check; until set they read as 0.
   */
  public int getPagesProDoc()
  {
    return this.pagesProDoc;
  }

  public void setPagesProDoc( final int pagesProDoc )
  {
    this.pagesProDoc = pagesProDoc;
  }

  public int getFirstPage()
  {
    return this.firstPage;
  }

  public void setFirstPage( final int firstPage )
  {
    this.firstPage = firstPage;
  }

  /**
   * This and the three switches below default to false, so a request that never sets them leaves
   * each option off.
   */
  public boolean isApplyPageLayout()
  {
    return this.applyPageLayout;
  }

  public void setApplyPageLayout( final boolean applyPageLayout )
  {
    this.applyPageLayout = applyPageLayout;
  }

  public boolean isForceElementlayoutApplication()
  {
    return this.forceElementlayoutApplication;
  }

  public void setForceElementlayoutApplication( final boolean forceElementlayoutApplication )
  {
    this.forceElementlayoutApplication = forceElementlayoutApplication;
  }

  public boolean isForceAssignRasterfieldElementlayouts()
  {
    return this.forceAssignRasterfieldElementlayouts;
  }

  public void setForceAssignRasterfieldElementlayouts(
        final boolean forceAssignRasterfieldElementlayouts )
  {
    this.forceAssignRasterfieldElementlayouts = forceAssignRasterfieldElementlayouts;
  }

  public boolean isRegenerateDocuments()
  {
    return this.regenerateDocuments;
  }

  public void setRegenerateDocuments( final boolean regenerateDocuments )
  {
    this.regenerateDocuments = regenerateDocuments;
  }

  /**
   * Fields change only through the setters; strings and arrays start as null, ints as 0.
   */
  private String userName;
  private int[] proKeys;
  private int[] proKavKeys;
  private String[] dbFieldNames;
  private int pageLayoutKey;
  private int docTemplateKey;
  private int workplanKey;
  private int pagesProDoc;
  private int firstPage;
  private boolean applyPageLayout;
  private boolean forceElementlayoutApplication;
  private boolean forceAssignRasterfieldElementlayouts;
  private boolean regenerateDocuments;

}
