/*
 * Reads a project document's head variants and their equivalences from the database and returns
 * them in insertion-ordered maps. Every variant query orders by a sort field read from central
 * config, and that name is pasted into the SQL text before compiling.
 * getHeadVariantsWithEquivalences first groups the level-0 rows by head variant. It then runs one
 * level-1 query per group, limited to that group's keys. The configured variant style decides the
 * placeholder letter and which KVT value is stored per equivalence. A ComoException raised inside
 * a cursor block is logged, and the method returns whatever it collected up to then.
 */
package com.drasalor.lago.lfc.placeholder.dataprovider;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.DveData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.enums.DveLevelEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HeadVariantDataProvider implements IHeadVariantDataProvider {
  /**
   * Returned by getLetterForHeadAndContentVariantPlaceholderStyle when style M is configured; the
   * next constant serves style P.
   */
  private static final String MENARDS_HEAD_VARIANT_PREFIX = "M";
  private static final String HOMEDEPOT_HEAD_VARIANT_PREFIX = "P";

  /*
   * head variant and equivalence queries
   */

  // get head variants and equivalences for a given project document, in case of missing level 0 DVEs = active head variants
  @JUnitSQL(params = {":1i=12", "CM_TONUMBER(%SORTFIELD%)=kvtbezc", "%SORTFIELD%=kvtbezc"})
  protected static final String HEAD_VARIANTS_AND_EQUIVALENCES = "SELECT DISTINCT dvekavkeyi, dvekvekeyi, kvtinac, CM_TONUMBER(%SORTFIELD%) AS sortfield FROM ( "
      + "SELECT dvekavkeyi, dvekvekeyi FROM dve WHERE dvedokkeyi = :1 AND dvelvls IN ( "
      + DveLevelEnum.LEVEL_0.value
      + " ) "
      + "UNION "
      + "SELECT dokkavkeyi dvekavkeyi, dokkavkeyi dvekvekeyi FROM dok WHERE dokkeyi = :1 "
      + ") dves, kav, kvt "
      + "WHERE kavkeyi = dvekavkeyi AND kvtkeyi = kavkvtkeyi ORDER BY sortfield";

  /**
   * The dok branch maps the document's own variant to itself, so it appears as a head variant with
   * itself as equivalent. UNION ALL keeps rows that the level-0 DVE branch repeats, and DISTINCT
   * over all selected columns then merges them.
   */
  @JUnitSQL(params = {":1i=12", "CM_TONUMBER(sortfield)=kvtbezc", "%SORTFIELD%=kvtbezc"})
  protected static final String QUERY_HEAD_VARIANTS = "SELECT DISTINCT dvedokkeyi, dvekavkeyi, dvekvekeyi, kvtkeyi, kvtinac, kvtbezc, CM_TONUMBER(%SORTFIELD%) AS sortfield FROM ( "
      + "SELECT dokkeyi AS dvedokkeyi, dokkavkeyi AS dvekavkeyi, dokkavkeyi AS dvekvekeyi FROM dok WHERE dokkeyi = :1 "
      + "UNION ALL "
      + "SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi FROM dve WHERE dvedokkeyi = :1 AND dvelvls = "
      + DveLevelEnum.LEVEL_0.value
      + " ) dves, kav, kvt "
      + "WHERE dvekavkeyi = kavkeyi AND kavkvtkeyi = kvtkeyi ORDER BY sortfield";

  /**
   * %KAVKEYS% is replaced by an IN-list text. The KVT columns come from joining dvekvekeyi, so
   * they describe the equivalent variant's type rather than the head variant's type.
   */
  @JUnitSQL(params = {":1i=12", "%KAVKEYS%=(1,2,3,4)", "CM_TONUMBER(sortfield)=kvtbezc", "%SORTFIELD%=kvtbezc"})
  protected static final String QUERY_EQUIVALENCES = "SELECT dvedokkeyi, dvekavkeyi, dvekvekeyi, kvtkeyi, kvtinac, CM_TONUMBER(%SORTFIELD%) AS sortfield FROM dve, kav, kvt "
      + "WHERE dvedokkeyi = :1 AND dvekavkeyi IN %KAVKEYS% AND dvelvls = " + DveLevelEnum.LEVEL_1.value + " AND dvekvekeyi = kavkeyi AND kavkvtkeyi = kvtkeyi ORDER BY sortfield";

  /**
   * Joins both sides of each DVE row: t1 is the head variant's type and t2 the equivalent's type.
   * Rows are sorted by head type first, then by equivalent type.
   */
  @JUnitSQL(params = {"%A=*", ":1i=12", ":2i=1", "CM_TONUMBER(t1.%SORTFIELD%)=t1.kvtinac", "CM_TONUMBER(t2.%SORTFIELD%)=t2.kvtinac"})
  protected static final String GET_DOCUMENT_EQUIVALENTS = "SELECT %A FROM dve, kav k1, kvt t1, kav k2, kvt t2 "
      + "WHERE dvedokkeyi = :1 AND dvelvls = :2 AND k1.kavkeyi = dvekavkeyi AND t1.kvtkeyi = k1.kavkvtkeyi AND k2.kavkeyi = dvekvekeyi AND t2.kvtkeyi = k2.kavkvtkeyi "
      + "ORDER BY CM_TONUMBER(t1.%SORTFIELD%), CM_TONUMBER(t2.%SORTFIELD%)";

  /**
   * The default variant is the variant of the catalog the document points to, not one of its DVE
   * rows.
   */
  @JUnitSQL(params = {":1i=12"})
  protected static final String GET_DEFAULT_CATALOG_VARIANT = "SELECT DISTINCT katkavkeyi FROM dok, kat WHERE dokkeyi = :1 AND katkeyi = dokkatkeyi";

  // members
  private final CMCursorFactory cursorFactory;
  /**
   * Created once from the same cursor factory; central config is read through it on every call,
   * and nothing is cached here.
   */
  private final IMasterDataAccessor masterData;

  public HeadVariantDataProvider(CMCursorFactory cursorFactory) {
    this.cursorFactory = cursorFactory;
    this.masterData = LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory);
  }

  private IAccessor getCentralConfig() {
    return this.masterData.getGlobalCentralConfigAccessor();
  }

  /**
   * Returns the name of the field to be used for sorting the variant types.
   * 
   * @return name of KVT field to be used for sorting
   * @throws ComoException
   */
  @Override
  public String getVariantTypeSortingField() throws ComoException {
    // The value is inserted into SQL text only after the check below finds it as a KvtData field
    // name. Otherwise a field name from a fixed index is used.
    String sortingField = getCentralConfig().getValue("LAGO", "Placeholder", "MarketListSortOrder");

    // check if the given sorting field can be found in the KvtData class
    if (new KvtData().indexOf(sortingField) < 0) {
      String customer = this.getCentralConfig().getValue("LAGO", "Admin", "Customer");

      // customer specific sort field (index 0)
      if (customer.equals("Menards")) {
        return KvtData.getKvtFieldName(0);
      }
      // default sort field (index 12)
      else {
        return KvtData.getKvtFieldName(12);
      }
    }

    // sorting field given in central config
    return sortingField;
  }

  /**
   * Returns whether or not the variant style is set to style P.
   * 
   * @return true iff style is set to style P
   * @throws ComoException
   */
  protected boolean isStyleP() throws ComoException {
    String configString = this.getCentralConfig().getValue("LAGO", "Placeholder", "HeadAndContentVariantStyle");

    // Exact, case-sensitive comparison; any other value, including the style M strings, gives
    // false.
    return configString.equals("TheHomeDepot") || configString.equals("P1");
  }

  /**
   * Returns whether or not the variant style is set to style M.
   * 
   * @return true iff style is set to style M
   * @throws ComoException
   */
  protected boolean isStyleM() throws ComoException {
    String configString = this.getCentralConfig().getValue("LAGO", "Placeholder", "HeadAndContentVariantStyle");

    return configString.equals("Menards") || configString.equals("M1");
  }

  /**
   * Returns the default project variant for the given project document.
   * 
   * @param dokKey
   * @return default project variant
   * @throws ComoException
   */
  @Override
  public int getDefaultProjectVariant(int dokKey) throws ComoException {
    // Stays 0 when the document has no catalog row or the query fails.
    int result = 0;

    // Runs before any cursor is opened and sits outside the try, so whatever it raises is not
    // swallowed by the logging handler.
    SafeGuard.greaterThan(dokKey, 0L);

    try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
      sqlAccess.compile(GET_DEFAULT_CATALOG_VARIANT);
      sqlAccess.bind(0, dokKey);
      sqlAccess.execute();
      if (sqlAccess.fetch()) {
        result = sqlAccess.getLongValue(0);
      }

      // Ends the select before try-with-resources closes the cursor.
      sqlAccess.endSelect();
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
    }

    return result;
  }

  /**
   * Returns the equivalences for the given level of the given project document.
   * 
   * @param dokKey
   * @param level
   * @return
   * @throws ComoException
   */
  @Override
  public DveData[] getDocumentEquivalences(int dokKey, short level) throws ComoException {
    List<DveData> result = new ArrayList<>();

    try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
      // sorting field is taken from the central config
      String sortField = this.getVariantTypeSortingField();
      // The sort field name is substituted at both places in the ORDER BY.
      String sqlCmd = StringTools.searchAndReplace(GET_DOCUMENT_EQUIVALENTS, "%SORTFIELD%", sortField);
      // parseSQL receives a DveData so it can fill the %A select list; getRow then reads each row
      // from column 0 into a fresh DveData.
      sqlAcc.compile(DataHandler.parseSQL(new DveData(), sqlCmd, null, null, false));
      sqlAcc.bind(0, dokKey);
      sqlAcc.bind(1, level);
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        DveData dve = new DveData();
        DataHandler.getRow(dve, sqlAcc, 0);
        result.add(dve);
      }

      sqlAcc.endSelect();
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
    }

    // Returns an empty array when nothing matched or the query failed.
    return result.toArray(new DveData[result.size()]);
  }

  /**
   * Gets the equivalences of all head variants of the given project document.
   * 
   * @param dokKey project document key
   * @return mapping of head variant to equivalences of head variant
   * @throws ComoException
   */
  @Override
  public Map<Integer, Map<Integer, Integer>> getHeadVariantsWithEquivalences(int dokKey) throws ComoException {
    SafeGuard.greaterThan(dokKey, 0L);

    // LinkedHashMap keeps the head variants in the order the sorted query first returned them.
    Map<Integer, Map<Integer, Integer>> result = new LinkedHashMap<>();
    Map<Integer, List<Integer>> headVariants = this.getHeadVariants(dokKey);
    for (Map.Entry<Integer, List<Integer>> entry : headVariants.entrySet()) {
      int kavKey = entry.getKey();
      // Example: head variant 10 with list [10, 11] leads to getEquivalences(dokKey, 10, {10,
      // 11}).
      int[] kavKeys = entry.getValue().stream().mapToInt(i -> i).toArray();
      Map<Integer, Integer> equivalences = this.getEquivalences(dokKey, kavKey, kavKeys);
      result.put(kavKey, equivalences);
    }
    return result;
  }

  protected Map<Integer, Integer> getEquivalences(int dokKey, int kavKey, int[] kavKeys) throws ComoException {
    Map<Integer, Integer> equivalences = new LinkedHashMap<>();
    // Result columns 0 to 2 fill DVE fields 0, 1 and 2. The next columns, starting at
    // dveFields.length, fill KVT fields 0 and 12, matching kvtkeyi and kvtinac in
    // QUERY_EQUIVALENCES.
    int[] dveFields = new int[] {0, 1, 2};
    int[] kvtFields = new int[] {0, 12};

    try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
      // check if kavKey is active head variant of document
      DveData condDveData = new DveData();
      condDveData.setDvedokkeyi(dokKey);
      condDveData.setDvekavkeyi(kavKey);
      // Looks for any DVE row of this document whose head variant is kavKey. If there is none, the
      // variant comes only from the document itself. The result is then a single entry mapping
      // kavKey to its own KVT key, whatever the style.
      List<DveData> dveDatas = DataSetTools.getRows(sqlAccess, DveData.class, new AbstractDataSet[] {condDveData});
      if (dveDatas == null || dveDatas.isEmpty()) {
        KavKeyObj condKavKey = new KavKeyObj(kavKey);
        KavData kavData = (KavData) DataSetTools.getRow(sqlAccess, condKavKey);
        equivalences.put(kavKey, kavData.getKavkvtkeyi());
        return equivalences;
      }

      String[] inClause;
      // An empty key list falls back to the head variant alone, so the IN clause is never empty.
      // Only the first generated clause is substituted.
      if (kavKeys.length != 0) {
        inClause = SqlTools.getInClauses(kavKeys, 1);
      } else {
        inClause = SqlTools.getInClauses(new int[] {kavKey}, 1);
      }
      String sortField = this.getVariantTypeSortingField();
      String sqlCmd = StringTools.searchAndReplace(QUERY_EQUIVALENCES, "%SORTFIELD%", sortField);
      sqlCmd = StringTools.searchAndReplace(sqlCmd, "%KAVKEYS%", inClause[0]);
      sqlAccess.compile(sqlCmd);
      sqlAccess.bind(0, dokKey);
      sqlAccess.execute();
      while (sqlAccess.fetch()) {
        DveData dveData = new DveData();
        DataHandler.getFields(dveData, sqlAccess, dveFields, 0);

        KvtData kvtData = new KvtData();
        DataHandler.getFields(kvtData, sqlAccess, kvtFields, dveFields.length);

        // Keyed by the equivalent variant key, so a later row with the same key overwrites an
        // earlier one. Style M stores the KVT key; style P stores kvtinac passed through
        // Integer.valueOf; any other style stores the KVT key. Both style checks read central
        // config again for every row.
        equivalences.put(dveData.getDvekvekeyi(), this.isStyleM() ? kvtData.getKvtkeyi() : (this.isStyleP() ? Integer.valueOf(kvtData.getKvtinac()) : kvtData.getKvtkeyi()));
      }

      sqlAccess.endSelect();
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
    }

    return equivalences;
  }

  /**
   * Returns head variant key to the equivalent keys from QUERY_HEAD_VARIANTS, including the
   * document's own variant mapped to itself.
   */
  protected Map<Integer, List<Integer>> getHeadVariants(int dokKey) throws ComoException {
    SafeGuard.greaterThan(dokKey, 0L);

    Map<Integer, List<Integer>> headVariants = new LinkedHashMap<>();
    int[] dveFields = new int[] {0, 1, 2};
    // Here the KVT columns are kvtkeyi, kvtinac and kvtbezc, so a third field index, 4, is read
    // after fields 0 and 12.
    int[] kvtFields = new int[] {0, 12, 4};

    try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
      // sorting field is taken from the central config
      String sortField = this.getVariantTypeSortingField();
      String sqlCmd = StringTools.searchAndReplace(QUERY_HEAD_VARIANTS, "%SORTFIELD%", sortField);
      sqlAccess.compile(sqlCmd);
      sqlAccess.bind(0, dokKey);
      sqlAccess.execute();
      while (sqlAccess.fetch()) {
        DveData dveData = new DveData();
        DataHandler.getFields(dveData, sqlAccess, dveFields, 0);

        KvtData kvtData = new KvtData();
        DataHandler.getFields(kvtData, sqlAccess, kvtFields, dveFields.length);

        // Groups equivalent keys under their head variant in row order. The first row of a head
        // variant fixes its position in the map; later rows only append to its list.
        List<Integer> list = headVariants.get(dveData.getDvekavkeyi());
        if (list == null) {
          list = new LinkedList<>();
          headVariants.put(dveData.getDvekavkeyi(), list);
        }
        list.add(dveData.getDvekvekeyi());
      }
      sqlAccess.endSelect();
    } catch (ComoException ce) {
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
    }
    return headVariants;
  }

  @Override
  public String getLetterForHeadAndContentVariantPlaceholderStyle() throws ComoException {
    // M is checked before P; an empty string is returned when neither style string is configured.
    return this.isStyleM() ? MENARDS_HEAD_VARIANT_PREFIX : (this.isStyleP() ? HOMEDEPOT_HEAD_VARIANT_PREFIX : "");
  }

}
