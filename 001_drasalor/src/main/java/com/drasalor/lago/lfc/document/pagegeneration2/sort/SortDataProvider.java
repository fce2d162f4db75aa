/*
 * Reads the rows used for sorting (elements, articles, prices, flash prices, minimum variants,
 * catalog types, standard variants, properties, variants, catalogs and listings) through the
 * single SQLAccess given to the constructor. The three bulk readers build a SELECT from a
 * template: the field placeholder is replaced by extra column names and the key placeholder by one
 * IN list from SqlTools.getInClauses, so one statement runs per IN list rather than one per key.
 * Every direct query follows compile, optional bind, execute and a fetch loop, and always ends
 * with endSelect in a finally block before the method returns. getListings chains the variant,
 * listing-assignment and listing reads and merges them per article key.
 */
package com.drasalor.lago.lfc.document.pagegeneration2.sort;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.price.FlashPriceUtil;
import com.drasalor.lago.lfc.property.PropertyLoader;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LisData;
import com.drasalor.lago.model.datasets.LisKeyObj;
import com.drasalor.lago.model.datasets.LszData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PrsKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * A class which is responsible for reading data from the database with few database accesses.
 * Here the generated DataSet classes are used to save manual coding.
 */
public class SortDataProvider implements ISortDataProvider
{
  /**
   * Both placeholders are filled with String.replace, which substitutes every occurrence; each
   * template contains each placeholder once.
   */
  private static final String FIELDS_PLACEHOLDER = "%FIELDS%";
  private static final String KEYS_PLACEHOLDER = "%KEYS%";
  private static final String THE_FIELDS_ARRAY_MUST_BE_NOT_EMPTY = "The fields array must be not empty";
  private static final String THE_ARTICLE_KEYS_MUST_BE_SPECIFIED = "The article key(s) must be specified";
  private static final String THE_PRICE_KEYS_MUST_BE_SPECIFIED = "The price key(s) must be specified";
  private static final String THE_ELEMENT_KEYS_MUST_BE_SPECIFIED = "The element key(s) must be specified";

  /**
   * The one database access shared by every query in this class; the constructor sets it.
   */
  private SQLAccess sqlAccess = null;

  /**
   * The annotation gives sample placeholder values: two (prokeyi, prokavkeyi) pairs and no extra
   * fields. The four fixed key columns come first, and getElements reads them by position 0 to 3
   * before the extra fields, so the column order here and the read order there must match.
   */
  @JUnitSQL(params={"%KEYS%=((1,1),(2,1))", "%FIELDS%="})
  private static final String GET_ELEMENTS_CMD =
          "SELECT prokeyi, prokavkeyi, prokatkeyi, proartkeyi " +
                  FIELDS_PLACEHOLDER +
                  " FROM pro WHERE (prokeyi, prokavkeyi) IN " +
                  KEYS_PLACEHOLDER + "\n";

  /**
   * The fixed columns artkeyi and artkavkeyi sit at positions 0 and 1, so extra field j is read
   * from column 2 + j.
   */
  @JUnitSQL(params={"%KEYS%=((1,1),(2,1))", "%FIELDS%="})
  private static final String GET_ARTICLES_CMD =
          "SELECT artkeyi, artkavkeyi " +
                  FIELDS_PLACEHOLDER +
                  " FROM art WHERE (artkeyi,artkavkeyi) IN " +
                  KEYS_PLACEHOLDER + "\n";

  /**
   * The key is a triple; each row tuple is (article key, variant key, prsnums), read as two longs
   * and a short.
   */
  @JUnitSQL(params={"%KEYS%=((1,1,1),(2,1,1))", "%FIELDS%="})
  private static final String GET_PRICES_CMD =
          "SELECT prsartkeyi, prskavkeyi, prsnums " +
                  FIELDS_PLACEHOLDER +
                  " FROM prs WHERE (prsartkeyi,prskavkeyi,prsnums) IN " +
                  KEYS_PLACEHOLDER + "\n";

  public SortDataProvider(SQLAccess sqlAccess)
  {
    this.sqlAccess = sqlAccess;
  }

  /**
   * Returns one entry per input key, in input order. Keys without a flash price get ArtKeyObj(0,0)
   * and PrsKeyObj(0,0,0), so position i of the result always belongs to proKeys[i]. A duplicate
   * key looks up the same map entry and yields an equal entry.
   */
  @Override
  public ISortDataProvider.FlashData[] detectFlashData(ProKeyObj[] proKeys) throws ComoException
  {
    SafeGuard.notNull(proKeys,THE_ELEMENT_KEYS_MUST_BE_SPECIFIED);

    List<ISortDataProvider.FlashData> result = new ArrayList<>();

    // All flash prices are read in one bulk call; the lookup below depends on ProKeyObj's equals
    // and hashCode, as for any Map key.
    Map<ProKeyObj, PrsKeyObj> tempResult = FlashPriceUtil.getFlashPriceBulk(sqlAccess, List.of(proKeys));
    for (int i = 0; i < proKeys.length;i++)
    {
      PrsKeyObj flashPrice = tempResult.get(proKeys[i]);
      if (flashPrice != null)
        result.add(new ISortDataProvider.FlashData(new ArtKeyObj(flashPrice.getPrsartkeyi(), flashPrice.getPrskavkeyi()), flashPrice));
      else
        result.add(new ISortDataProvider.FlashData(new ArtKeyObj(0,0), new PrsKeyObj(0,0,(short)0)));
    }

    return result.toArray(new ISortDataProvider.FlashData[result.size()]);
  }

  /**
   * Rows are returned in fetch order, one IN list after another, not in artKeys order; a key with
   * no row is simply absent. Extra fields are read as strings and stored only when
   * ArtData.findArtField knows the name.
   */
  @Override
  public ArtData[] getArticles(ArtKeyObj[] artKeys, String[] dbArtFieldNames) throws ComoException
  {
    SafeGuard.notNull(artKeys, THE_ARTICLE_KEYS_MUST_BE_SPECIFIED);
    SafeGuard.notNull(dbArtFieldNames, THE_FIELDS_ARRAY_MUST_BE_NOT_EMPTY);
    List<ArtData> artDatas = new ArrayList<>();

    // For field names {"a","b"} this yields ", a, b"; an empty array yields "", so only the key
    // columns are selected.
    String fields = getDbFieldsAsString(dbArtFieldNames);

    String sqlCmd = GET_ARTICLES_CMD.replace(FIELDS_PLACEHOLDER, fields);
    int startIndex = 0;
    int index= startIndex;
    String value = null;
    // Each element of the returned array is one IN list, for example ((1,1),(2,1)), and fills the
    // key placeholder of one statement.
    String[] keys = SqlTools.getInClauses(artKeys, new SqlTools.DataSetKeyDescriptor(ArtKeyObj.class));
    for (int i = 0; i< keys.length;i++)
    {
      sqlAccess.compile(sqlCmd.replace(KEYS_PLACEHOLDER, keys[i]));

      sqlAccess.execute();
      // endSelect runs in finally so the select is closed even when a fetch or a setter throws.
      try
      {

        while (sqlAccess.fetch())
        {
          // index restarts at 0 for every row; startIndex is 0, so columns are read from position
          // 0 onward.
          index = 0;
          value = null;
          ArtData artData = new ArtData();
          artData.setArtkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;
          artData.setArtkavkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;
          for(int j = 0; j < dbArtFieldNames.length;j++)
          {
            value = sqlAccess.getStringValue(startIndex+index);
            // index advances even when the name is unknown and the value is dropped; this keeps
            // every later field on its own column.
            index++;

            int fieldIndex = ArtData.findArtField(dbArtFieldNames[j]);
            if (fieldIndex >= 0)
              artData.setString(fieldIndex, value);

          }
          artDatas.add(artData);
        }
      } finally
      {
        sqlAccess.endSelect();
      }
    }


    return artDatas.toArray(new ArtData[artDatas.size()]);
  }

  /**
   * Works like getArticles, but with three fixed key columns, so extra field j comes from column 3
   * + j.
   */
  @Override
  public PrsData[] getPrices(PrsKeyObj[] prsKeys, String[] dbPrsFieldNames)throws ComoException
  {
    SafeGuard.notNull(prsKeys, THE_PRICE_KEYS_MUST_BE_SPECIFIED);
    SafeGuard.notNull(dbPrsFieldNames, THE_FIELDS_ARRAY_MUST_BE_NOT_EMPTY);

    List<PrsData> prsDatas = new ArrayList<>();

    String fields = getDbFieldsAsString(dbPrsFieldNames);

    String sqlCmd = GET_PRICES_CMD.replace(FIELDS_PLACEHOLDER, fields);

    int startIndex = 0;
    int index= startIndex;
    String value = null;
    String[] keys = SqlTools.getInClauses(prsKeys, new SqlTools.DataSetKeyDescriptor(PrsKeyObj.class));
    for (int i = 0; i < keys.length;i++)
    {
      sqlAccess.compile(sqlCmd.replace(KEYS_PLACEHOLDER, keys[i]));

      sqlAccess.execute();
      try
      {

        while (sqlAccess.fetch())
        {
          index = 0;
          value = null;
          PrsData prsData = new PrsData();
          prsData.setPrsartkeyi(sqlAccess.getLongValue(startIndex + index));
          index++;
          prsData.setPrskavkeyi(sqlAccess.getLongValue(startIndex + index));
          index++;
          // prsnums is read as a short, matching the short third part of PrsKeyObj.
          prsData.setPrsnums(sqlAccess.getShortValue(startIndex + index));
          index++;
          for (int j = 0; j < dbPrsFieldNames.length; j++)
          {
            value = sqlAccess.getStringValue(startIndex + index);
            index++;
            int fieldIndex = PrsData.findPrsField(dbPrsFieldNames[j]);
            if (fieldIndex >= 0)
              prsData.setString(fieldIndex, value);
          }

          prsDatas.add(prsData);
        }
      }
      finally
      {
        sqlAccess.endSelect();
      }
    }

    return prsDatas.toArray(new PrsData[prsDatas.size()]);
  }

  /**
   * Works like getArticles, but with four fixed columns (element, variant, catalog, article key),
   * so extra field j comes from column 4 + j.
   */
  @Override
  public ProData[] getElements(ProKeyObj[] proKeys, String[] dbProFieldNames) throws ComoException
  {
    SafeGuard.notNull(proKeys, THE_ELEMENT_KEYS_MUST_BE_SPECIFIED);
    SafeGuard.notNull(dbProFieldNames, THE_FIELDS_ARRAY_MUST_BE_NOT_EMPTY);

    List<ProData> proDatas = new ArrayList<>();

    String fields = getDbFieldsAsString(dbProFieldNames);

    String sqlCmd = GET_ELEMENTS_CMD.replace(FIELDS_PLACEHOLDER, fields);

    int startIndex = 0;
    int index= startIndex;
    String value = null;
    String[] keys = SqlTools.getInClauses(proKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
    for (int i = 0; i < keys.length;i++)
    {
      sqlAccess.compile(sqlCmd.replace(KEYS_PLACEHOLDER, keys[i]));

      sqlAccess.execute();
      try
      {

        while (sqlAccess.fetch())
        {
          index = 0;
          value = null;
          ProData proData = new ProData();

          proData.setProkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;
          proData.setProkavkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;
          proData.setProkatkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;
          proData.setProartkeyi(sqlAccess.getLongValue(startIndex+index));
          index++;

          for(int j = 0; j < dbProFieldNames.length;j++                                                 )
          {
            value = sqlAccess.getStringValue(startIndex+index);
            index++;
            int fieldIndex = ProData.findProField(dbProFieldNames[j]);
            if (fieldIndex >= 0)
              proData.setString(fieldIndex, value);
          }

          proDatas.add(proData);
        }
      } finally
      {
        sqlAccess.endSelect();
      }
    }

    return proDatas.toArray(new ProData[proDatas.size()]);
  }

  /**
   * Prefixes each name with ", " so the result can follow the last fixed column directly; the
   * names are inserted into the SQL text as given.
   */
  private String getDbFieldsAsString(String[] dbProFieldNames)
  {
    StringBuilder fieldBuilder = new StringBuilder();
    for (String fieldName : dbProFieldNames) {
      fieldBuilder.append(", ").append(fieldName);
    }
    return fieldBuilder.toString();
  }

  /**
   * Yields one row per prokeyi with its smallest prokavkeyi; an id with no pro row yields nothing.
   */
  @JUnitSQL(params={"%KEYS%=(1,2)"})
  private static final String GET_ELEMENTS_MIN_VARIANT_CMD =
          "SELECT prokeyi, min(prokavkeyi) FROM pro WHERE prokeyi IN " +
                  KEYS_PLACEHOLDER +
                  " GROUP BY prokeyi\n";


  /**
   * The int ids are split into IN lists as well. The result follows fetch order, and each
   * ProKeyObj has only its element and variant key set.
   */
  @Override
  public ProKeyObj[] getMinVariantElements(int[] proKeys) throws ComoException
  {
    SafeGuard.notNull(proKeys, THE_ELEMENT_KEYS_MUST_BE_SPECIFIED);
    List<ProKeyObj> result = new ArrayList<>();
    for (String clause : SqlTools.getInClauses(proKeys))
    {
      String sql = GET_ELEMENTS_MIN_VARIANT_CMD.replace(KEYS_PLACEHOLDER, clause);

      sqlAccess.compile(sql);

      sqlAccess.execute();
      try
      {
        while (sqlAccess.fetch())
        {
          ProKeyObj proKey = new ProKeyObj();
          proKey.setProkeyi(sqlAccess.getLongValue(0));
          proKey.setProkavkeyi(sqlAccess.getLongValue(1));
          result.add(proKey);
        }
      } finally
      {
        sqlAccess.endSelect();
      }
    }
    return result.toArray(ProKeyObj[]::new);
  }

  /**
   * The nested subqueries lead from the element to its ety row and then to the kty row. Only
   * prokeyi is bound, so any variant of the element matches.
   */
  @JUnitSQL(params={":1i=1"})
  private static final String GET_CATALOG_TYPE_CMD =
          "SELECT ktykeyi FROM kty WHERE ktykeyi IN\n" +
                  "(SELECT etyktykeyi FROM ety WHERE etykeyi IN\n" +
                  "(SELECT proetykeyi FROM pro WHERE prokeyi = :1 ))\n";


  /**
   * Returns null when no row is found; when several rows match, only the first fetched is used.
   */
  @Override
  public KtyKeyObj getCatalogType(ProKeyObj proKey) throws ComoException
  {
    SafeGuard.notNull(proKey, THE_ELEMENT_KEYS_MUST_BE_SPECIFIED);

    sqlAccess.compile(GET_CATALOG_TYPE_CMD);

    // Bind positions are zero-based here: index 0 fills :1.
    sqlAccess.bind(0, proKey.getProkeyi());

    sqlAccess.execute();
    try
    {
      if (!sqlAccess.fetch())
        return null;

      return new KtyKeyObj(sqlAccess.getLongValue(0));
    } finally
    {
      sqlAccess.endSelect();
    }
  }

  /**
   * Reads the catalog's katkavkeyi through pro.prokatkeyi for the exact element and variant pair.
   */
  @JUnitSQL(params={":1i=1",":2i=1"})
  private static final String GET_STANDARD_VARIANT_CMD =
          "SELECT k.katkavkeyi\n" +
                  "FROM pro p\n" +
                  "JOIN kat k ON k.katkeyi = p.prokatkeyi\n" +
                  "WHERE p.prokeyi = :1\n" +
                  "  AND p.prokavkeyi = :2\n";


  /**
   * Returns null when the element and variant pair has no row.
   */
  @Override
  public KavKeyObj getStandardVariant(ProKeyObj proKey) throws ComoException
  { SafeGuard.notNull(proKey, THE_ELEMENT_KEYS_MUST_BE_SPECIFIED);
    sqlAccess.compile(GET_STANDARD_VARIANT_CMD);

    sqlAccess.bind(0, proKey.getProkeyi());
    sqlAccess.bind(1, proKey.getProkavkeyi());

    sqlAccess.execute();
    try
    {
      if (!sqlAccess.fetch())
        return null;

      return new KavKeyObj(sqlAccess.getLongValue(0));

    } finally
    {
      sqlAccess.endSelect();
    }
  }

  /**
   * A new PropertyLoader on the shared access is created on every call.
   */
  @Override
  public List<AflData> getArticleProperties(List<ArtKeyObj> artKeys, List<FtyKeyObj> propertyTypes) throws ComoException
  {
    PropertyLoader propertyLoader = new PropertyLoader(sqlAccess);
    return propertyLoader.getProperties(artKeys, propertyTypes,-1);
  }

  @Override
  public List<KavData> getVariants(List<KavKeyObj> kavKeys) throws ComoException
  {
    return DataSetTools.getRows(sqlAccess, kavKeys);
  }

  /**
   * The cast assumes the row read for a KatKeyObj is a KatData.
   */
  @Override
  public KatData getCatalog(KatKeyObj katKey) throws ComoException
  {
    return (KatData) DataSetTools.getRow(sqlAccess, katKey);
  }

  /**
   * Null or empty input returns an empty map without touching the database. Otherwise the result
   * keeps artKeys order (LinkedHashMap) and maps each key to its distinct listings; an article
   * with no assignment gets an empty list.
   */
  @Override
  public Map<ArtKeyObj, List<LisData>> getListings(List<ArtKeyObj> artKeys) throws ComoException
  {
    if (artKeys == null || artKeys.isEmpty())
      return new HashMap<>();

    // artKey -> Variant
    List<KavKeyObj> variantKeys = artKeys.stream()
            .map(ArtKeyObj::getArtkavkeyi)
            .distinct()
            .map(KavKeyObj::new)
            .toList();
    List<KavData> variants = getVariants(variantKeys);
    // Maps each variant key to its variant type, which is the second half of the
    // listing-assignment lookup.
    Map<Integer, Integer> variantToVariantTypeMap = new HashMap<>();
    for (KavData variant : variants)
    {
      variantToVariantTypeMap.put(variant.getKavkeyi(), variant.getKavkvtkeyi());
    }

    // artKey -> listing Data
    List<LszData> conditionLszData = new ArrayList<>();
    // One LszData per article pairs the article key with its variant's type; these rows are passed
    // to DataSetTools.getRows for the LszData read.
    for (ArtKeyObj artKey : artKeys)
    {
      LszData lszData = new LszData();
      lszData.setLszartkeyi(artKey.getArtkeyi());
      lszData.setLszkvtkeyi(variantToVariantTypeMap.get(artKey.getArtkavkeyi()));
      conditionLszData.add(lszData);
    }
    List<LszData> lszData = DataSetTools.getRows(sqlAccess, LszData.class, conditionLszData);

    // listing
    List<LisKeyObj> lisKeys = lszData.stream()
            .map(LszData::getLszliskeyi)
            .distinct()
            .map(LisKeyObj::new)
            .toList();
    List<LisData> lisData = DataSetTools.getRows(sqlAccess, LisData.class, lisKeys);
    // Collectors.toMap needs unique liskeyi values; a repeated key would throw
    // IllegalStateException.
    Map<Integer, LisData> lisById = lisData.stream()
            .collect(Collectors.toMap(LisData::getLiskeyi, Function.identity()));
    // Grouping uses the article key alone, so artKeys (5,1) and (5,2) both receive the listings
    // found for article 5 under either variant type.
    Map<Integer, List<Integer>> lisKeysByArt = lszData.stream()
            .collect(Collectors.groupingBy(
                    LszData::getLszartkeyi,
                    Collectors.mapping(LszData::getLszliskeyi, Collectors.toList())
            ));
    Map<ArtKeyObj, List<LisData>> result = new LinkedHashMap<>();
    for (ArtKeyObj artKey : artKeys)
    {
      // Listing ids with no loaded LisData are dropped, and distinct removes a listing that is
      // assigned more than once.
      List<LisData> listings = lisKeysByArt
              .getOrDefault(artKey.getArtkeyi(), List.of())
              .stream()
              .map(lisById::get)
              .filter(Objects::nonNull)
              .distinct()
              .toList();
      result.put(artKey, listings);
    }
    return result;
  }
}
