package com.drasalor.lago.lfc.pickup.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.pickup.config.CatalogFilterMode;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for searching of a data record which is similar to the
 * specified prototype object.
 *
 */
public class DocumentSimilaritySearch
{
  /**
   * Every search compiles, binds and fetches on this one cursor.
   */
  private SQLAccess sqlAcc;
  private Settings settings;

  // Following fields are used to construct the SQL command
  private int catFieldIdx;
  /**
   * The command is kept in pieces so either catalog condition can be placed between Part1 and
   * Part2.
   */
  private String sqlPart1;
  private String sqlCatClause;
  private String sqlCatField; // optional
  private String sqlPart2;
  private IntArray srcFields;

  /**
   * Initialises this class.
   * 
   * @param sqlAcc
   *          Cursor on data database. Must be set.
   * @param settings
   *          Import settings. Must be set.
   */
  public DocumentSimilaritySearch(SQLAccess sqlAcc, Settings settings)
  {
    if (sqlAcc == null)
      throw new IllegalArgumentException("Database cursor must not be null");
    if (settings == null)
      throw new IllegalArgumentException("Settings must not be null");
    // Without at least one mapped field the query would match every document of the sibling
    // variants.
    if (settings.getKeyMapping() == null || settings.getKeyMapping().isEmpty())
      throw new IllegalArgumentException("Key mapping of settings must not be empty");

    this.sqlAcc = sqlAcc;
    this.settings = settings;
    this.catFieldIdx = -1;
    this.srcFields = new IntArray();
    this.initCommand();
  }

  /**
   * Initialisation of the similarity search
   */
  private void initCommand()
  {
    String mapClause = " ";
    String catField = settings.getDocumentCatalogField();

    this.sqlCatField = null;
    if (catField != null)
    {
      // catFieldIdx stays -1 when no catalog field is configured, which turns off the first,
      // catalog-restricted pass.
      this.catFieldIdx = DokData.findDokField(catField);
      if (this.catFieldIdx < 0)
        throw new IllegalArgumentException("Unknown document field '" + catField + "' for catalog identification");
    }

    // Command structure: <Part1> <Catalog Condition> <Part2> [AND <mapping1> ... AND <mappingn>] ORDER BY ...
    this.sqlPart1 = " SELECT /*+ Ordered */ dokkeyi, dokkavkeyi "
                  + "FROM kav v1, kat k1, kav v2, dok "
                  + "WHERE v1.kavkeyi = :1 "
                  + "AND k1.katkeyi = v1.kavkatkeyi "
                  + "AND v2.kavkatkeyi IN ( ";

    // ASSIGNED searches the catalogs linked to the prototype's catalog through kco. Every other
    // mode searches catalogs of the same catalog type.
    if (settings.getCatalogFilterMode() == CatalogFilterMode.ASSIGNED)
    {
      this.sqlCatClause = "SELECT kcosubkeyi FROM kco WHERE kcokatkeyi = k1.katkeyi"; 
    }
    else
    {
      String spesClause = null;
      this.sqlCatClause = "SELECT k2.katkeyi FROM kat k2 WHERE k2.katktykeyi = k1.katktykeyi";

      if (settings.getCatalogFilterMode() == CatalogFilterMode.DONE)
        spesClause = "2";
      else if (settings.getCatalogFilterMode() == CatalogFilterMode.ACTIVE)
        spesClause = "0, 3";
      else if (settings.getCatalogFilterMode() == CatalogFilterMode.LOCKED)
        spesClause = "1";
      else if (settings.getCatalogFilterMode() == CatalogFilterMode.DONE_OR_ACTIVE)
        spesClause = "0, 2, 3";
      else if (settings.getCatalogFilterMode() == CatalogFilterMode.DONE_OR_LOCKED)
        spesClause = "1, 2";

      // DONTKNOW and any mode not listed above add no katspes restriction.
      if (spesClause != null)
        this.sqlCatClause += " AND k2.katspes IN ( " + spesClause + " )";
    }

    this.sqlPart2 = " ) "
                  + "AND v2.kavkvtkeyi = v1.kavkvtkeyi "
                  + "AND v2.kavkeyi <> v1.kavkeyi "
                  + "AND dokkavkeyi = v2.kavkeyi";

    // build mapping part
    for (String key : settings.getKeyMapping().keySet())
    {
      // The map key names the prototype field whose value is bound. The map value names the column
      // compared in the query. Both must be known document fields.
      int fieldIdx = DokData.findDokField(key);
      if (fieldIdx < 0)
        throw new IllegalArgumentException("Unknown field '" + key + "' in document mapping");
  
      String srcField = settings.getKeyMapping().get(key);
      if (DokData.findDokField(srcField) < 0)
        throw new IllegalArgumentException("Unknown field '" + srcField + "' in document mapping");

      this.srcFields.add(fieldIdx);
    
      // Each placeholder number is one above its bind index, and :1 is the variant key at bind 0.
      // After adding mapping i (counting from 1), its placeholder is :i+1 and its bind index is i.
      // With two mappings that gives :2 and :3, bound at 1 and 2.
      mapClause += " AND " + srcField + " = :" + String.valueOf(this.srcFields.size() + 1);
    }
    this.sqlPart2 += mapClause + " ORDER BY dokkeyi DESC";

    if (this.catFieldIdx >= 0)
    {
      // The catalog-field placeholder comes after all mappings. With two mappings it is :4, bound
      // at index 3 (srcFields.size() + 1).
      this.sqlCatField = "SELECT katkeyi FROM kat k2 WHERE k2.katktykeyi = k1.katktykeyi AND k2.katinac = :"
                       + String.valueOf(this.srcFields.size() + 2); 
    }
  }

  /**
   * Search for all document entries which are similar to an
   * specified prototype document object.<br>
   * To get all similar document, following command will be
   * executed (it's not very intuitive):<br>
   * <br>
   * Looking for all documents which are attached to variants of the same
   * variant type in catalogs of the same catalog type and whose mapped fields are equal:
   * <pre>
   * SELECT dokkeyi, dokkavkeyi
   * FROM kav v1, kat k1, kav v2, dok
   * WHERE v1.kavkeyi = &lt;variant key&gt;
   * AND k1.katkeyi = v1.kavkatkeyi
   * AND v2.kavkatkeyi IN ( {SELECT k2.katkeyi FROM kat k2 WHERE k2.katktykeyi = k1.katktykeyi} )
   * AND v2.kavkvtkeyi = v1.kavkvtkeyi AND v2.kavkeyi <> v1.kavkeyi AND dokkavkeyi = v2.kavkeyi
   * AND &lt;Field&gt;<sub>1</sub> = &lt;Mapped prototype document field&gt;<sub>1</sub>
   * ...
   * AND &lt;Field&gt;<sub>n</sub> = &lt;Mapped prototype document field&gt;<sub>n</sub>
   * ORDER BY dokkeyi DESC
   * </pre>
   * The query is executed two times, if the search option considers the 'catalogue'
   * as additional criteria. When executing the first time, the search is done only
   * within the same catalog. If no data is found, the query is executed a second time.
   * In the second query, the search will be done within all catalogs, matching the filter
   * condition. 
   * 
   * @param prototype
   *          Prototype document the resulting document will get the values from. 
   * @return The keys of all similar documents, ordered by descending primary key.
   *         If no document was found, <tt>null</tt> will be returned.
   * @throws ComoException
   *           Thrown if a database error occured
   */
  public DokKeyObj[] findAllSimilarDocument(DokData prototype) throws ComoException
  {
    List<DokKeyObj> simiDocs = new ArrayList<DokKeyObj>();
    String catField = null;

    // Read once up front; this value decides whether the first pass runs.
    if (this.catFieldIdx >= 0)
      catField = prototype.getString(this.catFieldIdx);

    try
    {
      // Pass 0 restricts to catalogs whose katinac equals the prototype's catalog field. Pass 1
      // uses the filter-mode condition and runs only if pass 0 was skipped or found nothing.
      for (int loop = 0; loop < 2; loop++)
      {
        if (loop == 0)
        {
          // In the first loop, we want the catalog condition be evaluated.
          // If the catalog field in the prototype document is empty, or no
          // catalog field was set in the settings, this condition shouldn't
          // be evaluated.
          if (catField == null || catField.isEmpty())
            continue;

          this.sqlAcc.compile(this.sqlPart1 + this.sqlCatField + this.sqlPart2);
          // The index srcFields.size() + 1 matches the last placeholder added in initCommand.
          this.sqlAcc.bind(this.srcFields.size() + 1, catField);
        }
        else
        {
          this.sqlAcc.compile(this.sqlPart1 + this.sqlCatClause + this.sqlPart2);
        }
 
        // Bound again on each pass, because each pass compiles a new command.
        this.sqlAcc.bind(0, prototype.getDokkavkeyi());
 
        for (int bindIdx = 0; bindIdx < this.srcFields.size(); bindIdx++)
        {
          int fieldIdx = this.srcFields.get(bindIdx);
          DataHandler.bindField(prototype, this.sqlAcc, fieldIdx, bindIdx + 1, false);
        }
        this.sqlAcc.execute();
 
        while (this.sqlAcc.fetch())
        {
          DokKeyObj dokKeyObj = new DokKeyObj();

          DataHandler.getRow(dokKeyObj, this.sqlAcc, 0);
          simiDocs.add(dokKeyObj);
        }

        // documents found, no further query needed
        if (simiDocs.size() > 0)
          break;
      }
    }
    finally
    {
      // Runs on success and on exceptions, so the cursor is not left inside a select.
      this.sqlAcc.endSelect();
    }
    // No match returns null, not an empty array.
    if (simiDocs.isEmpty())
      return null;

    return simiDocs.toArray(new DokKeyObj[simiDocs.size()]);
  }

  /**
   * Search for a document entry which is similar to an
   * specified prototype document object. That is for one result
   * of the query executed by findAllSimilarDocument method call.
   * If more than one document exists which matches these criteria,
   * the document with the highest primary key will be returned.
   * If no document was found, <tt>null</tt> will be returned.
   * 
   * @param dokData
   *          Prototype document the resulting document will get the values from. 
   * @return The primary key of the similar document, if found. If more than one document
   *         exists which matches these criteria, the document with the highest primary key
   *         will be returned. If no document was found, <tt>null</tt> will be returned.
   * @throws ComoException
   *           Thrown if a database error occured
   */
  public DokKeyObj findSimilarDocument(DokData dokData) throws ComoException
  {
    DokKeyObj[] allSimiDocs = this.findAllSimilarDocument(dokData);

    // Results are ordered by dokkeyi descending, so the first entry has the highest key.
    if (allSimiDocs != null && allSimiDocs.length > 0)
      return allSimiDocs[0];

    return null;
  }
}
