/*
 * Collects catalog search criteria in the shared SearchConfig and turns them into a flat list of
 * SearchItemData for a query. The criteria are catalog, season, type and cluster keys, catalog
 * name, lock states, field definitions, variant keys, a validity range, user fields and a named
 * extra filter. Setters store values as SearchCriteria through the inherited CriteriaContainer
 * helpers. addCriteria later reads them back and appends items in a fixed order: extra filter,
 * catalog keys, variants, validity range, then user fields. Several items depend on
 * searchConfig.objectType, so the same criterion targets different tables for catalog, product,
 * document or article folders. clear() removes only catalog criteria and leaves the others in the
 * shared config in place.
 */
package com.drasalor.lago.lfc.search;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.model.datasets.SearchItemData;
import com.drasalor.lago.model.datasets.extenders.SearchItemDataExt;
import com.drasalor.lago.model.enums.HirDestinationTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.ArrayList;
import java.util.List;

public class ContainerCatalog extends CriteriaContainer {

  // Benutzerfelder der Tabellen kat und kav
  public static final EnumFields[] userFields = { EnumFields.KAT_KATPF1, EnumFields.KAT_KATPF2,
      EnumFields.KAT_KATPF3, EnumFields.KAT_KATPF4, EnumFields.KAT_KATPF5, EnumFields.KAT_KATPF6,
      EnumFields.KAT_KATPF7, EnumFields.KAT_KATPF8, EnumFields.KAT_KATPF9, EnumFields.KAT_KATPF10 };
  /**
   * Ten kav user fields, handled by addCriteria right after the ten kat user fields, each in array
   * order.
   */
  public static final EnumFields[] userFieldsKav = { EnumFields.KAV_KAVVF1, EnumFields.KAV_KAVVF2,
      EnumFields.KAV_KAVVF3, EnumFields.KAV_KAVVF4, EnumFields.KAV_KAVVF5, EnumFields.KAV_KAVVF6,
      EnumFields.KAV_KAVVF7, EnumFields.KAV_KAVVF8, EnumFields.KAV_KAVVF9, EnumFields.KAV_KAVVF10 };

  private final HirMasterTypeEnum masterType;
  /**
   * Overrides the caller's ignore-case choice: 0 leaves it to setIgnorecase, 2 forces true, and
   * any other non-zero value forces false.
   */
  private final int ignoreCaseOverwriteValue;
  /**
   * Kept, together with escapePercentSign, so clear() can write the constructor's escape settings
   * back into searchConfig after a reset.
   */
  private final boolean escapeUnderscore;
  private final boolean escapePercentSign;

  // ////////////////////////////////////////////////////////////////////////////
  // Construction, Getter/Setter

  public ContainerCatalog(HirMasterTypeEnum masterType, SearchConfig searchConfig,
      int ignoreCaseOverwriteValue, boolean escapeUnderscore,
      boolean escapePercentSign) {
    super(searchConfig);

    this.escapeUnderscore = escapeUnderscore;
    this.escapePercentSign = escapePercentSign;
    // Copies the escape flags into the shared config, so it carries the same escape settings as
    // this container.
    this.searchConfig.escapeUnderscore = this.escapeUnderscore;
    this.searchConfig.escapePercentSign = this.escapePercentSign;
    this.ignoreCaseOverwriteValue = ignoreCaseOverwriteValue;
    // Routed through setIgnorecase so a non-zero ignoreCaseOverwriteValue wins over
    // searchConfig.ignorecase from construction on.
    setIgnorecase(searchConfig.ignorecase);

    this.masterType = masterType;
    // masterType and the config's objectType are both passed to SafeGuard.notNull, and objectType
    // later selects tables, columns and the filter section.
    SafeGuard.notNull(this.masterType);
    SafeGuard.notNull(this.searchConfig.objectType);
  }

  /**
   * clear() loescht alle gesetzten Katalog-Kriterien.
   */
  public void clear() {

    // Unlike setIgnorecase, the fallback when no overwrite is set is false rather than a caller
    // value: overwrite 2 gives true, 1 gives false, 0 gives false.
    if (0 != ignoreCaseOverwriteValue) {
      searchConfig.ignorecase = (2 == ignoreCaseOverwriteValue);
    } else {
      searchConfig.ignorecase = false;
    }
    searchConfig.extrafiltername = null;
    searchConfig.escapeUnderscore = escapeUnderscore;
    searchConfig.escapePercentSign = escapePercentSign;

    // nur die Katalog-Kriterien entfernen, die anderen bleiben stehen
    for (int i = searchConfig.criterias.size() - 1; i >= 0; i--) {
      SearchCriteria searchCriteria = searchConfig.criterias.get(i);
      if (SearchConfig.isCatalogCriteria(searchCriteria)) {
        searchConfig.criterias.remove(i);
      }
    }

  }

  /**
   * Uses the inherited helper for catalog criteria and adds one for a set extra filter name;
   * setExtraFilter stores empty names as null, so those are not counted.
   */
  public int countCriteria() {
    int count = super.countCriteriaHelper('c');

    if (null != searchConfig.extrafiltername) {
      count++;
    }

    return count;
  }

  /**
   * Each key getter returns null when no criterion is stored and otherwise wraps the stored int.
   * The matching setter removes the criterion for a null or non-positive key, so 0 and negative
   * keys read back as null.
   */
  public KtyKeyObj getKtykey() {
    SearchCriteria criteria = getCriteria(EnumFields.KTY_KTYKEY, 0);
    if (null == criteria) {
      return null;
    }
    return new KtyKeyObj(criteria.intValue());
  }

  public void setKtykey(KtyKeyObj ktykey) {
    if (null == ktykey || 0 >= ktykey.getKtykeyi()) {
      this.removeCriteria(EnumFields.KTY_KTYKEY, 0);
    } else {
      setCriteria(EnumFields.KTY_KTYKEY, 0, ktykey.getKtykeyi());
    }
  }

  public CltKeyObj getClukey() {
    SearchCriteria criteria = getCriteria(EnumFields.KVT_KVTCLUKEY, 0);
    if (null == criteria) {
      return null;
    }
    return new CltKeyObj(criteria.intValue());
  }
  
  public void setCluKey(CltKeyObj clukey) {
    if (null == clukey || 0 >= clukey.getCltkeyi()) {
      removeCriteria(EnumFields.KVT_KVTCLUKEY, 0);
    } else {
      setCriteria(EnumFields.KVT_KVTCLUKEY, 0, clukey.getCltkeyi());
    }
  }

  /**
   * @return the catalog name
   */
  public String getCatalogName() {
    return getCriteriaAsString(EnumFields.KAT_KATBEZ, 0);
  }

  /**
   * @param katname
   *          what to set
   */
  public void setCatalogName(String katname) {
    // Stores the name without the null or non-positive checks that the key setters apply.
    setCriteria(EnumFields.KAT_KATBEZ, 0, katname);
  }

  public KatKeyObj getKatkey() {
    SearchCriteria criteria = getCriteria(EnumFields.KAT_KATKEY, 0);
    if (null == criteria) {
      return null;
    }
    return new KatKeyObj(criteria.intValue());
  }

  public void setKatkey(KatKeyObj katkey) {
    if (null == katkey || 0 >= katkey.getKatkeyi()) {
      removeCriteria(EnumFields.KAT_KATKEY, 0);
    } else {
      setCriteria(EnumFields.KAT_KATKEY, 0, katkey.getKatkeyi());
    }
  }

  public boolean getIgnorecase() {
    // Reads the shared config, so the result reflects both the overwrite value and any reset done
    // by clear().
    return searchConfig.ignorecase;
  }
  
  public boolean getEscapeUnderscore() {
    // Returns the constructor value, which clear() restores, not whatever searchConfig currently
    // holds.
    return escapeUnderscore;
  }
  
  public boolean getEscapePercentSign() {
    return escapePercentSign;
  }
  
  /**
   * @param ignorecase
   *          what to set
   */
  public void setIgnorecase(boolean ignorecase) {
    // With ignoreCaseOverwriteValue 2, setIgnorecase(false) still leaves searchConfig.ignorecase
    // true; only 0 lets the argument through.
    if (0 != ignoreCaseOverwriteValue) {
      searchConfig.ignorecase = (2 == ignoreCaseOverwriteValue);
    } else {
      searchConfig.ignorecase = ignorecase;
    }
  }

  public SaiKeyObj getSeasonKey() {
    SearchCriteria criteria = getCriteria(EnumFields.KAT_KATSAIKEY, 0);
    if (null == criteria) {
      return null;
    }
    return new SaiKeyObj(criteria.intValue());
  }

  public void setSeasonKey(SaiKeyObj saikey) {
    if (null == saikey || 0 >= saikey.getSaikeyi()) {
      this.removeCriteria(EnumFields.KAT_KATSAIKEY, 0);
    } else {
      setCriteria(EnumFields.KAT_KATSAIKEY, 0, saikey.getSaikeyi());
    }
  }

  public KvtKeyObj[] getKvtkeys() {
    List<SearchCriteria> list = getCriterias(EnumFields.KVT_KVTKEY);
    // Returns null rather than an empty array when no variant keys are stored, and
    // addCriteriaVariant checks for both.
    if (null == list || list.isEmpty()) {
      return null;
    }

    KvtKeyObj[] kvtkeys = new KvtKeyObj[list.size()];
    for (int i = 0; i < kvtkeys.length; i++) {
      kvtkeys[i] = new KvtKeyObj(list.get(i).intValue());
    }
    return kvtkeys;
  }

  public void setKvtkeys(KvtKeyObj[] kvtkeys) {
    // Earlier variant keys are always removed first, so the call replaces the whole set; a null or
    // empty array just leaves none.
    removeCriterias(EnumFields.KVT_KVTKEY);

    if (null == kvtkeys || 0 >= kvtkeys.length) {
      return;
    }

    List<SearchCriteria> list = new ArrayList<SearchCriteria>();
    for (int i = 0; i < kvtkeys.length; i++) {
      SearchCriteria criteria = new SearchCriteria(EnumFields.KVT_KVTKEY);
      criteria.setValue(kvtkeys[i].getKvtkeyi());
      list.add(criteria);
    }
    // All keys are added as one list through addCriteriaList after each is wrapped in its own
    // KVT_KVTKEY criterion.
    this.addCriteriaList(list);

    return;
  }

  // Extrafilter der c.e.

  public String getExtraFilter() {
    return searchConfig.extrafiltername;
  }

  public void setExtraFilter(String extrafilterName) {
    // Empty names are stored as null, so countCriteria and getExtraFilter treat them as unset.
    if (null == extrafilterName || 0 == extrafilterName.length()) {
      searchConfig.extrafiltername = null;
    } else {
      searchConfig.extrafiltername = extrafilterName;
    }
  }

  // ///////////////////////////////////////////////////////////////////////////
  // Criteria Creation

  public void addCriteria(ISearchConfigDataProvider dataProvider, List<SearchItemData> list, short flags)
      throws ComoException {
    // The order fixes the item sequence; each helper adds its own connector only when the list
    // already has items, so the first item never starts with one.
    addCriteriaExtrafilter(dataProvider, list);
    addCriteriaCatalog(list, flags);
    addCriteriaVariant(list, flags);
    addCriteriaValidDate(list);
    for (int i = 0; i < userFields.length; i++) {
      ContainerStatic.addCriteriaUserfield(list, userFields[i],
        getUserfieldOperator(userFields[i]),
        false, getUserfieldType(userFields[i]),
        getUserfield(userFields[i]), flags);
    }
    for (int i = 0; i < userFieldsKav.length; i++) {
      ContainerStatic.addCriteriaUserfield(list, userFieldsKav[i],
        getUserfieldOperator(userFieldsKav[i]),
        false, getUserfieldType(userFieldsKav[i]),
        getUserfield(userFieldsKav[i]), flags);
    }
  }

  /**
   * Appends an AND when the list is non-empty, then one item comparing the column to the value
   * with code 1. The overload below takes raw table and column names for columns without an
   * EnumFields entry.
   */
  private static void addIntCriteria(List<SearchItemData> list, int value,
      EnumFields field) {
    if (!list.isEmpty()) {
      list.add(ContainerStatic.AND);
    }
    list.add(SearchItemDataExt.create(field.table.tablename, field.fieldName(),
      (short) 1, value, 0));
  }

  private static void addIntCriteria(List<SearchItemData> list, int value,
      String table, String field) {
    if (!list.isEmpty()) {
      list.add(ContainerStatic.AND);
    }
    list.add(SearchItemDataExt.create(table, field, (short) 1, value,
      0));
  }

  private void addCriteriaCatalog(List<SearchItemData> list, short flags) {
    KatKeyObj katkey = getKatkey();
    SaiKeyObj saikey = getSeasonKey();
    CltKeyObj clukey = getClukey();
    KtyKeyObj ktykey = getKtykey();

    if (null != clukey) {
      int value = clukey.getCltkeyi();
      // The cluster key filters the kat column in the catalog folder and the kvt column for every
      // other object type.
      if (HirDestinationTypeEnum.DEST_CATALOGFOLDER.equals(searchConfig.objectType)) {
        addIntCriteria(list, value, EnumFields.KAT_KATCLUKEY);
      } else {
        addIntCriteria(list, value, EnumFields.KVT_KVTCLUKEY);
      }
    }

    // individuelle Kat, Sai und Kty-Keys
    if (null != katkey) {
      // A catalog key takes precedence: when one is set, the name, season and type criteria are
      // not added at all. Its column depends on the folder: pro.prokatkeyi, dok.dokkatkeyi, or
      // KAT_KATKEY for the rest.
      int value = katkey.getKatkeyi();
      switch (searchConfig.objectType) {
      case DEST_PRODUCTFOLDER:
        addIntCriteria(list, value, "pro", "prokatkeyi");
        break;
      case DEST_DOCUMENTFOLDER:
        addIntCriteria(list, value, "dok", "dokkatkeyi");
        break;
      default:
        addIntCriteria(list, value, EnumFields.KAT_KATKEY);
        break;
      }
    } else {
      // KatBezeichnung
      String katname = getCatalogName();
      if (null != katname) {
        if (!list.isEmpty()) {
          list.add(ContainerStatic.AND);
        }
        // The name item uses code 2 and the caller's flags, unlike the integer comparisons, which
        // use code 1 and 0.
        list.add(SearchItemDataExt.create(EnumFields.KAT_KATBEZ.table.tablename,
          EnumFields.KAT_KATBEZ.fieldName(), (short) 2, katname,
          flags));
      }

      // Season
      if (null != saikey) {
        int value = saikey.getSaikeyi();
        addIntCriteria(list, value, EnumFields.KAT_KATSAIKEY);
      }

      // KTY
      if (null != ktykey) {
        int value = ktykey.getKtykeyi();
        // Article folders filter art.artktykeyi; every other type filters KTY_KTYKEY.
        switch (searchConfig.objectType) {
        case DEST_ARTICLEFOLDER:
          addIntCriteria(list, value, "art", "artktykeyi");
          break;
        default:
          addIntCriteria(list, value, EnumFields.KTY_KTYKEY);
          break;
        }
      }
    }

    // Sperrstati - mehrere möglich, daher OR verknuepft
    List<SearchCriteria> criterias = getCriterias(EnumFields.KAT_STATE);
    // Lock states are OR-joined inside one group between items created with codes 8 and 9. For
    // states 3 and 5 on a non-empty list the items are AND, 8, katspes 3, OR, katspes 5, 9, and
    // the first flag keeps an OR from preceding the first state.
    if (null != criterias) {
      if (!list.isEmpty()) {
        list.add(ContainerStatic.AND);
      }
      boolean first = true;
      list.add(SearchItemDataExt.create((short) 8));
      for (SearchCriteria searchCriteria : criterias) {
        if (!first) {
          list.add(ContainerStatic.OR);
        }
        list.add(SearchItemDataExt.create("kat", "katspes",
          (short) 1, searchCriteria.intValue(),
          0));
        first = false;
      }
      list.add(SearchItemDataExt.create((short) 9));
    }

    // flddefs
    criterias = getCriterias(EnumFields.PFL_PFLFLDC);
    if (null != criterias) {
      // Each field-definition criterion gets its own group, AND-joined to what came before. The
      // group holds the pfl field with index 4 matched against criterion.aux, then the operator
      // and value.
      for (SearchCriteria searchCriteria : criterias) {
        if (!list.isEmpty()) {
          list.add(ContainerStatic.AND);
        }
        list.add(SearchItemDataExt.create((short) 8));
        list.add(SearchItemDataExt.create("pfl", PflData
            .getPflFieldName(4), (short) 1, searchCriteria.aux,
          flags));
        // The value is turned into a string according to its type, and dates use
        // locale-independent formats. Without a value or a type, the group holds only the pfl
        // item. Types not listed keep the empty string.
        String rawValue = "";
        FieldTypesEnum fieldType = searchCriteria.getValueType();
        if (searchCriteria.hasValue() && null != fieldType) {
          switch (fieldType) {
          case FIELDTYPE_UNUSED:
          case FIELDTYPE_CHAR:
            rawValue = searchCriteria.stringValue();
            break;
          case FIELDTYPE_INTEGER:
            rawValue = Integer.toString(searchCriteria.intValue());
            break;
          case FIELDTYPE_FLOAT:
            rawValue = Double.toString(searchCriteria.doubleValue());
            break;
          case FIELDTYPE_DATE:
            rawValue = CMDate.dateToLocaleIndependentString(searchCriteria
                .dateValue());
            break;
          case FIELDTYPE_DATETIME:
            rawValue = CMDate.datetimeToLocaleIndependentString(searchCriteria
                .dateValue());
            break;
          case FIELDTYPE_MONEY:
            rawValue = searchCriteria.stringValue();
            break;
          }
          ContainerStatic.addOperatorOperandConfiguredType(list,
            searchCriteria.field.table.tablename,
            searchCriteria.field.encodedString, flags, fieldType, true,
            searchCriteria.operator, rawValue, false);
        }
        list
          .add(SearchItemDataExt.create((short) 9));
      }
    }
  }

  private void addCriteriaVariant(List<SearchItemData> list, short flags) {

    KvtKeyObj[] kvtCriteria = getKvtkeys();
    // A null or empty key array adds nothing, not even a connector.
    if (null == kvtCriteria || 0 == kvtCriteria.length) {
      return;
    }

    if (!list.isEmpty()) {
      list.add(ContainerStatic.AND);
    }

    StringBuilder strBuffer = new StringBuilder();
    // Collects every variant key into one clause on kavkvtkeyi.
    InClauseCreator gen = new InClauseCreator("kavkvtkeyi");
    for (int i = 0; i < kvtCriteria.length; i++) {
      gen.addkey(kvtCriteria[i].getKvtkeyi());
    }

    // Im Katalogcenter muss von der Basistabelle kat auf kav verknüpft werden,
    // in den anderen c.e.'s wird auf die zugehörigen kav's verknuepft.
    if (HirDestinationTypeEnum.DEST_CATALOGFOLDER.equals(searchConfig.objectType)) {
      // In the catalog folder a correlated EXISTS subquery ties each kat row to its kav rows.
      strBuffer.append("EXISTS (SELECT 1 FROM kav WHERE katkeyi = kavkatkeyi AND ");
      strBuffer.append(gen.getClause());
      strBuffer.append(')');
      list.add(new SearchItemData(SearchItemDataExt.create("kat",
        strBuffer.toString())));
    } else {
      String xxxkavClause = "kavkeyi IN ( SELECT kavkeyi FROM kav WHERE ";
      // For other folders the text starts with a space and the folder's table name, directly
      // followed by the kav subquery, giving " <table>kavkeyi IN ( SELECT kavkeyi FROM kav WHERE
      // <clause>)".
      switch (searchConfig.objectType) {
      case DEST_PRODUCTFOLDER:
        strBuffer.append(' ');
        strBuffer.append(EnumTables.pro.tablename);
        break;
      case DEST_DOCUMENTFOLDER:
        strBuffer.append(' ');
        strBuffer.append(EnumTables.dok.tablename);
        break;
      case DEST_ARTICLEFOLDER:
        strBuffer.append(' ');
        strBuffer.append(EnumTables.art.tablename);
        break;
      default:
        // Any object type other than product, document or article folder throws here.
        throw new RuntimeException();
      }
      strBuffer.append("kavkeyi IN ( SELECT kavkeyi FROM kav WHERE ");
      strBuffer.append(gen.getClause());
      strBuffer.append(')');
      list.add(new SearchItemData(SearchItemDataExt.create("kav",
        strBuffer.toString())));
    }
  }

  private void addCriteriaExtrafilter(ISearchConfigDataProvider dataProvider, List<SearchItemData> list)
      throws ComoException {
    SearchItemData extrafilter = getExtraFilter(dataProvider,
      searchConfig.extrafiltername);
    if (null != extrafilter) {
      if (0 != list.size()) {
        // The extra filter is joined with an item created from code 50 rather than
        // ContainerStatic.AND.
        list.add(SearchItemDataExt.create((short) 50));
      }
      list.add(extrafilter);
    }
  }

  private SearchItemData getExtraFilter(ISearchConfigDataProvider dataProvider, String extraFilterName)
      throws ComoException {

    // No name means no item, so addCriteriaExtrafilter adds nothing.
    if (null == extraFilterName || extraFilterName.isEmpty()) {
      return null;
    }

    String section;
    // The config section is chosen by object type, and any other type throws.
    switch (searchConfig.objectType) {
    case DEST_PRODUCTFOLDER:
      section = "ElementFilter";
      break;
    case DEST_DOCUMENTFOLDER:
      section = "DocumentFilter";
      break;
    case DEST_ARTICLEFOLDER:
      section = "ArticleFilter";
      break;
    case DEST_CATALOGFOLDER:
      section = "CatalogFilter";
      break;
    default:
      throw new RuntimeException();
    }

    // The lookup passes the current cluster key (null when none is set), "LAGO", the section and
    // the filter name.
    String extrafilterSQL = dataProvider.getCentralCfgValue(this.getClukey(), "LAGO",
      section, extraFilterName);
    if (null != extrafilterSQL && !"".equals(extrafilterSQL)) {
      return SearchItemDataExt.create(extrafilterSQL);
    }

    // An unknown name does not widen the search: it is logged and replaced by the SQL condition
    // 1=0, which matches no rows.
    Logger.APPLICATION.info("Error: Extrafilter not found: " + extraFilterName);
    return SearchItemDataExt
        .create("1=0/* Error: Extrafilter not found! */");
  }

  public boolean isArchivedProjectContext() {
    // True as soon as any stored lock state equals CAT_LOCK_ARCHIVED, compared as a short.
    List<SearchCriteria> criterias = getCriterias(EnumFields.KAT_STATE);
    if (null != criterias) {
      for (SearchCriteria searchCriteria : criterias) {
        if (KatspesEnum.CAT_LOCK_ARCHIVED.value == searchCriteria.shortValue()) {
          return true;
        }
      }
    }
    return false;
  }

  public void setValidDateRange(ContainerDaterange validRange) {
    // Stores both ends of the range under the valid-from and valid-to fields.
    setCriteria(EnumFields.KAT_VALID_FROM, EnumFields.KAT_VALID_TO, validRange);
  }

  public ContainerDaterange getValidDateRange() {
    return getCriteriaAsDateRange(EnumFields.KAT_VALID_FROM, EnumFields.KAT_VALID_TO);
  }

  // Gültig von/bis Criteria.
  void addCriteriaValidDate(List<SearchItemData> list) {
    // Column names are looked up by index from KatData; without a stored range nothing is added.
    String vfrd = KatData.getKatFieldName(33);
    String vtod = KatData.getKatFieldName(35);
    ContainerDaterange daterange = getValidDateRange();
    if(null != daterange) {
      daterange.writeCriteria(list, EnumTables.kat.tablename, vfrd, vtod, false);    
    }
  }

}
