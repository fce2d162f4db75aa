/*
 * Writes the given articles into an XLSX workbook with one sheet per article type. Each sheet has
 * eight standard columns and the article's "artvf" user fields, whose values are formatted or
 * computed by script. When enabled, it also gets one column per property type plus the chosen
 * property user fields. doExport loads the articles, their variants and their projects into
 * instance maps and LRU caches, then calls addSheet for each article type; addSheet calls
 * addProperties, which uses addUserfields and addToSheet. The inner placeholder provider answers
 * script lookups from those maps and caches before loading from the database. All other methods
 * read state that doExport sets, so doExport must run first.
 */
package com.drasalor.lago.lfc.export.article.excel;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.LruCache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.excel.CMSheet;
import com.drasalor.common.tools.excel.CMSheetCell;
import com.drasalor.common.tools.excel.CMWorkbook;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.cache.PreloadData;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.tools.format.DefaultFormatter;
import com.drasalor.lago.lfc.tools.format.FieldType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.resources.enums.ExportArticlePropertiesResId;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ArticleExcelExport {

  public static final String FILE_FORMAT_EXTENSION = "xlsx";

  /**
   * Maps property user field position 0..4 to the AflData field index 7..11; addUserfields pairs
   * it by position with exportPropertyUserfield and propUfFields, so all three need five entries
   * in the same order.
   */
  private static final int[] aflUfIndexes = {7, 8, 9, 10, 11};
  /**
   * Data for list index r is written to sheet row r + 1, below the single title row.
   */
  private static final int NO_OF_HEADER_ROWS = 1;

  private boolean exportProperties;
  /**
   * Index 0 stands for user field 1, which is AflData field 7, up to index 4 for field 11.
   */
  private boolean[] exportPropertyUserfield;

  private KtyKeyObj projectTypeKey;
  /**
   * Articles grouped by article type key; each key becomes one sheet, and its list order fixes the
   * data row order.
   */
  private ListMap<AtyKeyObj, ArtData> artTypeKeyToArtList;
  private HashMap<KavKeyObj, KavData> variantMap;
  private HashMap<KatKeyObj, KatData> projectMap;
  private PropertyTypeAccessor propTypeAcc;
  private IPlaceholderDataProvider placeholderDataProvider;

  private final DefaultFormatter defaultFormatter = new DefaultFormatter();

  private Locale locale;

  IMasterDataAccessor masterDataAccessor;

  /**
   * Filled by addProperties and read by the placeholder provider's load for AflKeyObj keys, so
   * scripts can find properties without querying again.
   */
  LruCache<AflKeyObj, AflData> propertyCache = new LruCache<>(250_000);

  /**
   * Holds the articles and projects cached in doExport; load checks it after the type-specific
   * maps.
   */
  private LruCache<DataSetKey, DataSet> cache = new LruCache<>(250_000);

  /**
   * Set once the monitor reports cancellation; the sheet, property and user field loops all stop
   * on it, and nothing in this class resets it.
   */
  private boolean isCancelled;

  /**
   * An inner, non-static class, so it reads the outer variantMap, propertyCache and cache while
   * serving data to scripts.
   */
  private class XlsPlaceholderDataProvider extends PlaceholderDataProviderCursorFactory {

    /**
     * A record, so two keys with the same three components are equal in the HashSet.
     */
    record MenuKey(String mnubezc, String mniinhc, KtyKeyObj ktyKey) {}

    /**
     * Stays null until the first isMemberOfMenu call and is filled only once, using that call's
     * project type. Entries are tagged with that key, so a later lookup with a different project
     * type does not match.
     */
    Set<MenuKey> menuEntries = null;

    public XlsPlaceholderDataProvider(SQLAccess sqlAcc) {
      super(sqlAcc);
    }

    @Override
    public DataSet load(DataSetKey key) throws ComoException {
      ICacheable data = null;

      if (key instanceof KavKeyObj kavKey) {
        data = variantMap.get(kavKey);

      } else if (key instanceof AflKeyObj aflKey) {
        data = propertyCache.get(aflKey);
      }

      if (data != null) {
        return (DataSet) data;
      }

      data = cache.get(key);

      if (data != null) {
        return (DataSet) data;
      }

      return super.load(key);
    }

    @Override
    public boolean isMemberOfMenu(String mniinhc, String mnubezc, KtyKeyObj ktyKey) throws ComoException {
      // A null project type becomes key 0, which skips the project type filter below and is stored
      // in every entry as 0.
      if (ktyKey == null) {
        ktyKey = new KtyKeyObj(0);
      }
      MenuKey key = new MenuKey(mnubezc, mniinhc, ktyKey);
      if (menuEntries == null) {
        menuEntries = new HashSet<>();
        try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
          String cmd = """
            SELECT DISTINCT mnubezc, mniinhc FROM mni
                    INNER JOIN mnu ON mnukeys = mnimnukeys
            """;
          // Only a positive key narrows the query; the extra condition is appended after the ON
          // clause, so it becomes part of the join.
          if (ktyKey.getKtykeyi() > 0) {
            cmd += " AND mnuktykeyi=:1";

          }
          cmd += " ORDER BY mnubezc, mniinhc";
          sqlAcc.compile(cmd);
          if (ktyKey.getKtykeyi() > 0) {
            sqlAcc.bind(0, ktyKey.getKtykeyi());
          }
          sqlAcc.execute();
          while (sqlAcc.fetch()) {
            menuEntries.add(new MenuKey(sqlAcc.getStringValue(0), sqlAcc.getStringValue(1), ktyKey));
          }
        }
      }
      return menuEntries.contains(key);
    }


  }



  /**
   * Nothing is written to os when the keys yield no articles. After a cancel, the workbook is
   * still written with the sheets built so far.
   */
  public void doExport(SQLAccess sqlAcc, Locale locale, List<ArtKeyObj> articleKeys, boolean exportProperties,
      boolean exportPropertyUserfield1, boolean exportPropertyUserfield2, boolean exportPropertyUserfield3,
      boolean exportPropertyUserfield4, boolean exportPropertyUserfield5, OutputStream os, ICMProgressMonitor monitor) throws ComoException {

    SafeGuard.notEmptyCollection(articleKeys, "list of article keys must not be empty");

    this.locale = locale;
    this.placeholderDataProvider = new XlsPlaceholderDataProvider(sqlAcc);

    this.exportProperties = exportProperties;
    this.exportPropertyUserfield = new boolean[] { exportPropertyUserfield1, exportPropertyUserfield2, exportPropertyUserfield3,
        exportPropertyUserfield4, exportPropertyUserfield5};

    // Task name is read from the locale's resources; endTask is called only on the path that
    // writes the workbook.
    monitor.beginTask(ResourceMgr.getInstance(locale).getText(ExportArticlePropertiesResId.TaskName));

    masterDataAccessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);

    // Articles are loaded in one call, and their variants and projects follow in one call each.
    List<ArtData> articles = placeholderDataProvider.load(articleKeys);

    if (articles.isEmpty()) {
      // no data to export -> nothing is written
      return;
    }
    // Articles go into the general cache so that script lookups for them do not hit the database.
    articles.forEach(art -> cache.put(art.createKeyObj(), art));
    variantMap = new HashMap<>();
    // Distinct keys mean, for example, three articles in two variants lead to only two variant
    // loads.
    List<KavKeyObj> variantKeys = articles.stream().map(artData -> new KavKeyObj(artData.getArtkavkeyi())).distinct().toList();
    List<KavData> variants = placeholderDataProvider.load(variantKeys);
    variants.stream().forEach(kavData -> variantMap.put(kavData.createKeyObj(), kavData));

    projectMap = new HashMap<>();
    List<KatKeyObj> projectKeys = variants.stream().map(kavData -> new KatKeyObj(kavData.getKavkatkeyi())).distinct().toList();
    List<KatData> projects = placeholderDataProvider.load(projectKeys);
    projects.stream().forEach(katData -> projectMap.put(katData.createKeyObj(), katData));
    projects.forEach(project -> cache.put(project.createKeyObj(), project));

    // assumes, that all articles belong to the same project type
    projectTypeKey = new KtyKeyObj(articles.get(0).getArtktykeyi());
    // Every article type and property type is resolved against the first article's project type.
    ArticleTypeHierarchyAccessor artTypeHierAcc = masterDataAccessor.getArticleTypes(projectTypeKey);
    propTypeAcc = masterDataAccessor.getPropertyTypes(projectTypeKey);

    artTypeKeyToArtList = new ListMap<>();
    articles.stream().forEach(artData -> artTypeKeyToArtList.put(new AtyKeyObj(artData.getArtatykeyi()), artData));
    // The workbook is written inside the try block, before try-with-resources closes it.
    try (CMWorkbook workbook = CMWorkbook.newXLSXLowMemory()) {
      // One progress unit per article type, matching the worked(1) after each sheet.
      monitor.setItemCount(artTypeKeyToArtList.keySet().size());
      for (AtyKeyObj atyKey : artTypeKeyToArtList.keySet()) {
        if(monitor.isCanceled()) {
          isCancelled = true;
          break;
        }
        addSheet(workbook, artTypeHierAcc.getArticleType(atyKey), sqlAcc, monitor);
        monitor.worked(1);
      }
      CMWorkbook.write(workbook, os);
    } catch (IOException ioe) {
      // IOException from building or writing the workbook is rethrown as a ComoException with
      // IO_EXCEPTION.
      throw new ComoException(ErrorType.IO_EXCEPTION, ioe);
    }
    monitor.endTask();
  }



  /**
   * Sheet name is the type name plus "_" and the import name when that is non-empty, so "PUMP" and
   * "P1" give "PUMP_P1", and "PUMP" alone stays "PUMP".
   */
  private void addSheet(CMWorkbook workbook, ArticleType articleType, SQLAccess sqlAcc, ICMProgressMonitor monitor) throws ComoException {
    StringBuilder sheetName = new StringBuilder(articleType.getArticleTypeData().getAtybezc());
    if (!StringTools.isEmpty(articleType.getArticleTypeData().getAtyinac())) {
      sheetName.append("_").append(articleType.getArticleTypeData().getAtyinac());
    }
    CMSheet sheet = workbook.getSheet(sheetName.toString());
    sheet.setLandscape(true);

    // create title
    List<String> columnTitleList = new ArrayList<>(Arrays.asList(new String[] { "ID\n(ARTKEYI)", "Article type\n(ATYBEZC)",
        "Article name\n(ARTBEZC)", "Project ImportName\n(KATINAC)", "Project variant\n(KAVBEZC)", "Info\n(ARTINFC)",
        "Article no\n(ARTANRC)", "Order no\n(ARTBNRC)" }));
    // Only fields whose DB name starts with "artvf" become columns, placed after the eight
    // standard ones in getDefinedFields order.
    List<ILagoField> userFields = Arrays.stream(articleType.getDefinedFields()).filter(userField -> userField.getDBFieldName().startsWith("artvf"))
        .collect(Collectors.toList());
    userFields.forEach(
        userField -> columnTitleList.add(userField.getName() + "\n" + "(" + userField.getDBFieldName().toUpperCase() + ")"));

    // Column widths are fitted on the title texts only, before any data is written.
    for (int column = 0; column < columnTitleList.size(); column++) {
      CMSheetCell cell = sheet.getCell(column, 0);
      cell.setTextValue(columnTitleList.get(column));
      cell.setBold(true);
      cell.setWrapText(true);
      sheet.setOptimalWidth(column);
    }

    List<ArtData> artDataList = artTypeKeyToArtList.get(articleType.getArticleTypeDataKey());
    // Scripts of all user fields are collected once per sheet, so the property names they
    // reference can be preloaded.
    Set<CompiledScript> allScripts = userFields.stream().map(userField ->userField.getCompiledScript()).collect(Collectors.toSet());
    Set<String> propertyNamesInScripts = ScriptEvaluateHelperLFC.extractFtybezc(allScripts);
    // Declared outside the loop so that afterwards it holds the first free column; with 3 user
    // fields that is 8 + 3 = 11, and addProperties starts there.
    int colIdx = 0;
    for (int row = 0; row < artDataList.size(); row++) {
      // Cancellation is polled only every tenth row, so up to nine more rows are written after a
      // cancel.
      if (row % 10 == 0 && monitor.isCanceled()) {
        isCancelled = true;
        break;
      }
      ArtData artData = artDataList.get(row);
      // Both lookups rely on the variant and project maps that doExport filled for every loaded
      // article.
      KavData kavData = variantMap.get(new KavKeyObj(artData.getArtkavkeyi()));
      KatData katData = projectMap.get(new KatKeyObj(kavData.getKavkatkeyi()));

      colIdx = 0;
      // Add columns 1-8 (standard fields ARTKEYI, ATYBEZC, ARTBEZC, KATINAC, KAVBEZC,
      // ARTINFC, ARTANRC, ARTBNRC)
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(Integer.toString(artData.getArtkeyi())); // ARTKEYI
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(articleType.getArticleTypeData().getAtybezc()); // ATYBEZC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(artData.getArtbezc()); // ARTBEZC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(katData.getKatinac()); // KATINAC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(kavData.getKavbezc()); // KAVBEZC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(artData.getArtinfc()); // ARTINFC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(artData.getArtanrc()); // ARTANRC
      sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(artData.getArtbnrc()); // ARTBNRC

      // Add columns 9-xx (user fields)
      PreloadData preloadData = new PreloadData(propertyNamesInScripts, new HashSet<>(artDataList), null);
      for (ILagoField field : userFields) {
        // Raw DB value of the user field, which applyScriptOrFormat may replace.
        String value = artData.getStringField(ArtData.findArtField(field.getDBFieldName()));
        // now apply script
        value = applyScriptOrFormat(value ,field, artData, locale, preloadData);
        sheet.getCell(colIdx++, NO_OF_HEADER_ROWS + row).setTextValue(value);
      }
    }
    // Add columns (xx+1)-yy (properties and userfields)
    if (exportProperties) {
      // colIdx is the column after the last user field of the final row processed.
      addProperties(sheet, articleType, colIdx, sqlAcc);
    }
  }

  /**
   * One candidate column per property type in the article type's order; value rows follow
   * artKeyList, which is built from the same list as addSheet, so row r matches the article in
   * addSheet's row r.
   */
  private void addProperties(CMSheet sheet, ArticleType articleType, int startColumn, SQLAccess sqlAcc) throws ComoException {
    List<ArtData> artDataList = artTypeKeyToArtList.get(articleType.getArticleTypeDataKey());
    List<ArtKeyObj> artKeyList = artDataList.stream().map(artData -> artData.createKeyObj()).collect(Collectors.toList());
    List<FtyKeyObj> mandatoryPropKeyList = Arrays.asList(articleType.getMandatoryPropKeys());
    FtyKeyObj[] sortedPropTypeKeys = articleType.getPropertyTypeKeys();
    ArrayList<PropertyType> sortedPropertyTypes = new ArrayList<>();
    Arrays.stream(sortedPropTypeKeys).forEach(ftyKey -> sortedPropertyTypes.add(propTypeAcc.getPropertyType(ftyKey)));

    PropertyLoader propertyLoader = new PropertyLoader(sqlAcc);

    List<AflData> properties = propertyLoader.getProperties(artKeyList);

    Map<AflKeyObj, AflData> currentProperties = new HashMap<>();
    properties.stream().forEach(propertyData -> currentProperties.put(propertyData.createKeyObj(), propertyData));
    // Cached as well as kept in the local map, so scripts run through the placeholder provider can
    // find these properties.
    properties.stream().forEach(propertyData -> propertyCache.put(propertyData.createKeyObj(), propertyData));

    // Shared across all property types and never cleared, so each addToSheet call writes every
    // column collected so far, again from startColumn.
    List<String[]> columns = new ArrayList<>();
    int i = 0;
    for (PropertyType propertyType : sortedPropertyTypes) {
      if(isCancelled) {
        break;
      }
      HashMap<String, ILagoField> propertyTypeFieldMap = new HashMap<>();
      Arrays.stream(propertyType.getDefinedFields()).forEach(field -> propertyTypeFieldMap.put(field.getDBFieldName(), field));
      // Field index 3 holds the property value, and its field definition supplies the script or
      // format.
      ILagoField propValField = propertyTypeFieldMap.get(AflData.getAflFieldName(3));
      // Entries may be null when the property type does not define that user field; addUserfields
      // looks up its own copy by the same names.
      ILagoField[] propUfFields = new ILagoField[] {
        propertyTypeFieldMap.get(AflData.getAflFieldName(7)),
        propertyTypeFieldMap.get(AflData.getAflFieldName(8)),
        propertyTypeFieldMap.get(AflData.getAflFieldName(9)),
        propertyTypeFieldMap.get(AflData.getAflFieldName(10)),
        propertyTypeFieldMap.get(AflData.getAflFieldName(11))
      };

      // One slot for the title plus one per article, for example 1 + 40 = 41 for 40 articles.
      String[] column = new String[NO_OF_HEADER_ROWS + artKeyList.size()];
      boolean dataAdded = false;
      int row = 0;
      // Add column title
      column[row++] = propertyType.getPropertyTypeData().getFtybezc() + "\n" + "(" + "AFL_" + propertyType.getPropertyTypeData().getFtybezc() + ")"; // header row
      // Add property values
      for (ArtKeyObj artKey : artKeyList) {
        // Empty string by default, so an article without this property writes an empty cell.
        column[row] = "";
        AflData aflData = currentProperties.get(makeAflKey(artKey, propertyType.getPropertyTypeData()));
        if (aflData != null) {
          column[row] = applyScriptOrFormat(aflData.getAflfldc(), propValField, aflData, locale, null);
        }
        if (!StringTools.isEmpty(column[row])) {
          dataAdded = true;
        }
        row++;
      }

      // add column header and data values
      if (dataAdded || mandatoryPropKeyList.contains(propertyType.getPropertyTypeData().createKeyObj())) {
        columns.add(column);
      }

      addUserfields(artKeyList, currentProperties, columns, propertyType, propertyTypeFieldMap, propUfFields);
      // Widths are fitted only on the last property type, once all columns have been written;
      // after a cancel that call is never reached.
      addToSheet(sheet, startColumn, columns, i == sortedPropertyTypes.size() - 1);
      i++;
    }
  }

  /**
   * Adds one column per enabled property user field; unlike the value column, it is kept only when
   * at least one article has a non-empty value.
   */
  private void addUserfields(List<ArtKeyObj> artKeyList, Map<AflKeyObj, AflData> currentProperties, List<String[]> columns,
      PropertyType propertyType, HashMap<String, ILagoField> propertyTypeFieldMap, ILagoField[] propUfFields)
      {
    for (int ufIdx = 0; ufIdx < exportPropertyUserfield.length && !isCancelled; ufIdx++) {
      String dbFieldName = AflData.getAflFieldName(aflUfIndexes[ufIdx]);
      ILagoField field = propertyTypeFieldMap.get(dbFieldName);
      // The field must be defined on the property type, not of the unused type, and switched on
      // for export.
      if (field != null && FieldTypesEnum.FIELDTYPE_UNUSED != field.getType() && exportPropertyUserfield[ufIdx]) {
        String[] column = new String[NO_OF_HEADER_ROWS + artKeyList.size()];
        boolean dataAdded = false;
        int row = 0;
        // Add column title
        column[row++] = propertyType.getPropertyTypeData().getFtybezc() + " - " + field.getName() + "\n" + "("
            + dbFieldName.toUpperCase() + "_" + propertyType.getPropertyTypeData().getFtybezc() + ")"; // header row
        // Add property values
        for (ArtKeyObj artKey : artKeyList) {
          column[row] = "";
          AflData aflData = currentProperties.get(makeAflKey(artKey, propertyType.getPropertyTypeData()));
          if (aflData != null) {
            // The value is read at the same AflData index that named the column, and the matching
            // propUfFields entry is used for the script or format.
            column[row] = applyScriptOrFormat(aflData.getStringField(aflUfIndexes[ufIdx]), propUfFields[ufIdx], aflData, locale, null);
          }
          if (!StringTools.isEmpty(column[row])) {
            dataAdded = true;
          }
          row++;
        }
        // add column header and data values
        if (dataAdded) {
          columns.add(column);
        }
      }
    }

  }

  /**
   * Writes each column from row 0 down, starting at startColumn, and makes only the title cell
   * bold and wrapped.
   */
  private void addToSheet(CMSheet sheet, int startColumn, List<String[]> columns, boolean calcWidth) {
    for (int colIdx = 0; colIdx < columns.size(); colIdx++) {
      String[] column = columns.get(colIdx);
      for (int rowIdx = 0; rowIdx < column.length; rowIdx++) {
        CMSheetCell cell = sheet.getCell(startColumn + colIdx, rowIdx);
        cell.setTextValue(column[rowIdx]);
        if (rowIdx == 0) {
          cell.setBold(true);
          cell.setWrapText(true);
        }

      }
      if (calcWidth) {
        sheet.setOptimalWidth(startColumn + colIdx);
      }
    }
  }

  /**
   * A real script takes precedence and computes the result from the context object, ignoring
   * value. Without one, a non-empty value is formatted by field type, and an empty or null value
   * is returned unchanged.
   */
  private String applyScriptOrFormat(String value, ILagoField field, DataSet contextObject, Locale locale, PreloadData preloadData) {
    String result = value;
    CompiledScript compiledScript = field.getCompiledScript();
    if (compiledScript != null && !compiledScript.isNoScript()) {
      result = ScriptEvaluateHelperLFC.getScriptResultUnsafe(compiledScript, List.of(contextObject), placeholderDataProvider, locale, preloadData);
    } else if (!StringTools.isEmpty(result)) {
      result = defaultFormatter.formatString(result, FieldType.valueOf(field.getType()));
    }
    return result;
  }

  /**
   * This key must equal the one createKeyObj gives for the stored property, otherwise the lookup
   * returns null and the cell stays empty.
   */
  private static AflKeyObj makeAflKey(ArtKeyObj artKey, FtyData ftyData) {
    return new AflKeyObj(artKey.getArtkeyi(), artKey.getArtkavkeyi(), ftyData.getFtykeyi());
  }
}
