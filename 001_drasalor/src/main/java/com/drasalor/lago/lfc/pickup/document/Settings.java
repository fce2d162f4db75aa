package com.drasalor.lago.lfc.pickup.document;

import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;

import java.util.Map;

/**
 * This bean contains settings, the user applied for the
 * document import.
 * 
 *
 */
public class Settings
{
  private CatalogFilterMode catalogFilterMode;
  private String documentCatalogField;
  private boolean copyFiles;
  private Map<String, String> keyMap;

  /**
   * Defaults: mode DONTKNOW (no status filter in the search), no catalog field and no file copy.
   * The key mapping starts as null, which DocumentSimilaritySearch rejects until a mapping is set.
   */
  public Settings()
  {
    this.catalogFilterMode = CatalogFilterMode.DONTKNOW;
    this.documentCatalogField = null;
    this.copyFiles = false;
    this.keyMap = null;
  }

  /**
   * Sets the catalog filter mode, the similarity search
   * should consider.
   * 
   * @param catalogFilterMode
   *          Catalog filter mode
   * @see CatalogFilterMode
   */
  public void setCatalogFilterMode(CatalogFilterMode catalogFilterMode)
  {
    // Null is refused so that getCatalogFilterMode and toString never see it; toString calls
    // name() on the mode.
    if (catalogFilterMode == null)
      throw new IllegalArgumentException("Catalog filter mode must not be null");

    this.catalogFilterMode = catalogFilterMode;
  }

  /**
   * Returns the catalog filter mode, the similarity
   * search should consider.
   * 
   * @return Catalog filter mode.
   */
  public CatalogFilterMode getCatalogFilterMode()
  {
    return this.catalogFilterMode;
  }

  /**
   * Sets the document field, which holds the catalog
   * identification key, to which the document is attached.
   * 
   * @param documentCatalogField
   *          The document field name. Could be <tt>null</tt>
   *          if it isn't known.
   */
  public void setDocumentCatalogField(String documentCatalogField)
  {
    // Null means the catalog-restricted search pass is not used.
    this.documentCatalogField = documentCatalogField;
  }

  /**
   * Returns the document field, which holds the catalog
   * identification key, to which the document is attached.
   * 
   * @return The document field name. May be <tt>null</tt>
   *         if it isn't known.
   */
  public String getDocumentCatalogField()
  {
    return this.documentCatalogField;
  }

  /**
   * Sets the indicator if files of document should be copied.
   * 
   * @param copyFiles
   *          The copy flag.
   */
  public void setCopyFiles(boolean copyFiles)
  {
    this.copyFiles = copyFiles;
  }

  /**
   * Returns the copy files flag.
   * 
   * @return The copy files flag.
   */
  public boolean getCopyFiles()
  {
    return this.copyFiles;
  }

  /**
   * Sets the mapping of document fields.
   * 
   * @param keyMap
   *          The field mapping, from the original document
   *          to the document, which will be used for the
   *          similarity search.
   */
  public void setKeyMapping(Map<String, String> keyMap)
  {
    // The map is stored as given, not copied, so later changes by the caller show up here.
    this.keyMap = keyMap;
  }

  /**
   * Returns the mapping of document fields.
   * 
   * @return The field mapping, from the original document
   *         to the document, which will be used for the
   *         similarity search.
   */
  public Map<String, String> getKeyMapping()
  {
    return this.keyMap;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    String settings = "Document Pickup Settings:\nCatalog filter mode = ";

    // Cannot be null: the constructor sets DONTKNOW and the setter refuses null.
    settings += this.catalogFilterMode.name();
    settings += "\ndocument catalog field = ";
    if (this.documentCatalogField == null)
      settings += "<not set>";
    else
      settings += "'" + this.documentCatalogField + "'";
    settings += "\ncopy document files = ";
    if (this.copyFiles)
      settings += "yes";
    else
      settings += "no";
    settings += "\nField mapping (original document field -> search document field) \n";
    // A null mapping prints just the header line.
    if (this.keyMap != null)
    {
      for (String key : this.keyMap.keySet())
      {
        settings += key + " -> " + this.keyMap.get(key) + "\n";
      }
    }
    return settings;
  }
}
