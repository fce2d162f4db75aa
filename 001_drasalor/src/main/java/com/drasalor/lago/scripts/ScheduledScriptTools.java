/*
 * Reads and writes cqu rows keyed by object, variant and object type for prices, articles and
 * elements. The get methods run one of the static SQL templates for one catalog and clone a
 * template key for each fetched row. The insert methods first keep only keys that have an osz row
 * of the matching type, then insert one cqu row per key, stamped with the database's current date.
 * Inserting prices cascades to their articles, and articles cascade to elements reached through
 * aez and pro. The delete methods build the same cqu keys and remove them in batches of 1000.
 */
package com.drasalor.lago.scripts;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetSelector;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.CquData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.OszData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.PrsKeyObj;
import com.drasalor.lago.model.enums.CquObjectTypeEnum;
import com.drasalor.lago.model.enums.OsztypEnum;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class ScheduledScriptTools {

  /**
   * Selects price keys of catalog :1 that have both an osz row and a cqu row of type :2. The joins
   * run on article, variant and price number, and the catalog is reached through kav.
   */
  @SuppressWarnings("nls")
  @JUnitSQL(params = {
      "%A=*", //
      ":1i=12", //
      ":2i=100"
  })
  static String SQL_SELECT_PRICES =
      "SELECT DISTINCT %A FROM prs, osz, kav, cqu WHERE prsartkeyi = oszobjkeyi AND prskavkeyi = oszvarkeyi AND prsnums = oszosckeyi AND prskavkeyi = kavkeyi AND kavkatkeyi = :1 AND osztyps = :2 AND prsartkeyi = cquobjkeyi AND prskavkeyi = cqukavkeyi AND prsnums = cquosckeyi AND cquobjtyps = :2";

  /**
   * Selects article keys, matching osz and cqu on article and variant keys, with the catalog again
   * taken from kav.
   */
  @SuppressWarnings("nls")
  @JUnitSQL(params = {
      "%A=*", //
      ":1i=12", //
      ":2i=100"
  })
  static String SQL_SELECT_ARTICLES =
      "SELECT DISTINCT %A FROM art, osz, kav, cqu WHERE artkeyi = oszobjkeyi AND artkavkeyi = oszvarkeyi AND artkavkeyi = kavkeyi AND kavkatkeyi = :1 AND osztyps = :2 AND artkeyi = cquobjkeyi AND kavkeyi = cqukavkeyi AND cquobjtyps = :2";

  /**
   * Element rows carry their own catalog key, so no kav join is needed.
   */
  @SuppressWarnings("nls")
  @JUnitSQL(params = {
      "%A=*", //
      ":1i=12", //
      ":2i=100"
  })
  static String SQL_SELECT_ELEMENTS =
      "SELECT DISTINCT %A FROM pro, osz, cqu WHERE prokeyi = oszobjkeyi AND prokavkeyi = oszvarkeyi AND prokatkeyi = :1 AND osztyps = :2 AND prokeyi = cquobjkeyi AND prokavkeyi = cqukavkeyi AND cquobjtyps = :2";

  /**
   * Documents are filtered by osz type only, with no cqu join, so the result does not depend on
   * existing cqu rows.
   */
  @SuppressWarnings("nls")
  @JUnitSQL(params = {
      "%A=*", //
      ":1i=12", //
      ":2i=100"
  })
  static String SQL_SELECT_DOCUMENTS =
      "SELECT DISTINCT %A FROM dok, osz WHERE dokkeyi = oszobjkeyi AND dokkavkeyi = oszvarkeyi AND dokkatkeyi = :1 AND osztyps = :2";

  /**
   * Variants match osz on the variant key alone.
   */
  @SuppressWarnings("nls")
  @JUnitSQL(params = {
      "%A=*", //
      ":1i=12", //
      ":2i=100"
  })
  static String SQL_SELECT_VARIANTS =
      "SELECT DISTINCT %A FROM kav, osz WHERE kavkeyi = oszobjkeyi AND kavkatkeyi = :1 AND osztyps = :2";

  /**
   * Each getter passes a fresh empty key as the template, and that key's type decides the bound
   * type value and the row objects returned.
   */
  public static List<PrsKeyObj> getPrices(final SQLAccess sqlAcc, final KatData katData)
      throws ComoException {
    return getItems(sqlAcc, SQL_SELECT_PRICES, new PrsKeyObj(), katData);
  }

  public static List<ArtKeyObj> getArticles(final SQLAccess sqlAcc, final KatData katData)
      throws ComoException {
    return getItems(sqlAcc, SQL_SELECT_ARTICLES, new ArtKeyObj(), katData);
  }

  public static List<ProKeyObj> getElements(final SQLAccess sqlAcc, final KatData katData)
      throws ComoException {
    return getItems(sqlAcc, SQL_SELECT_ELEMENTS, new ProKeyObj(), katData);
  }

  public static List<DokKeyObj> getDocuments(final SQLAccess sqlAcc, final KatData katData)
      throws ComoException {
    return getItems(sqlAcc, SQL_SELECT_DOCUMENTS, new DokKeyObj(), katData);
  }

  public static List<KavKeyObj> getVariants(final SQLAccess sqlAcc, final KatData katData)
      throws ComoException {
    return getItems(sqlAcc, SQL_SELECT_VARIANTS, new KavKeyObj(), katData);
  }

  /**
   * Runs one template for one catalog and returns one key per fetched row, in fetch order.
   * DISTINCT in every query keeps repeated joins from producing duplicate keys, and no rows give
   * an empty list.
   */
  private static <T extends DataSetKey> List<T> getItems(final SQLAccess sqlAcc, String command,
      final T template, final KatData katData) throws ComoException {
    final List<T> list = new ArrayList<>();

    // The typed key's type value is bound to :2, so the same value filters both osz and cqu.
    final TypedKey key = TypedKey.createKey(template);

    // The raw text still contains the %A placeholder, so it goes through parseSQL with the
    // template before it is compiled.
    command = DataHandler.parseSQL(template, command);

    sqlAcc.compile(command);
    // Binding is zero-based here: index 0 fills :1 with the catalog key, and index 1 fills both
    // occurrences of :2.
    sqlAcc.bind(0, katData.getKatkeyi());
    sqlAcc.bind(1, key.getType().value);

    sqlAcc.execute();

    while (sqlAcc.fetch()) {
      // Each row gets its own clone, so the list entries never share one object that later fetches
      // would overwrite.
      @SuppressWarnings("unchecked")
      final T objectKey = (T) template.clone();
      DataHandler.getRow(objectKey, sqlAcc, 0);
      list.add(objectKey);
    }
    return list;
  }

  /**
   * Returns the given price keys selected together with an osz data set whose type is PRICE. Work
   * proceeds in chunks of 1000 keys, and the results are concatenated in chunk order.
   */
  public static List<PrsKeyObj> getCalculatedPrices(final SQLAccess sqlAcc,
      final List<PrsKeyObj> prsKeys) throws ComoException {
    final List<PrsKeyObj> result = new LinkedList<>();
    for (final List<PrsKeyObj> selectKeys : DataSetTools.split(prsKeys, 1000)) {
      final DataSetSelector selector = new DataSetSelector(selectKeys);
      selector.add(new OszData[] {
          new OszData.Builder().setOsztyps(OsztypEnum.PRICE.value).build()
      });
      result.addAll(DataSetTools.getRows(sqlAcc, PrsKeyObj.class, selector));
    }
    return result;
  }

  /**
   * Same chunked selection as getCalculatedPrices, with osz type ARTICLE.
   */
  public static List<ArtKeyObj> getCalculatedArticles(final SQLAccess sqlAcc,
      final List<ArtKeyObj> artKeys) throws ComoException {
    final List<ArtKeyObj> result = new LinkedList<>();
    for (final List<ArtKeyObj> selectKeys : DataSetTools.split(artKeys, 1000)) {
      final DataSetSelector selector = new DataSetSelector(selectKeys);
      selector.add(new OszData[] {
          new OszData.Builder().setOsztyps(OsztypEnum.ARTICLE.value).build()
      });
      result.addAll(DataSetTools.getRows(sqlAcc, ArtKeyObj.class, selector));
    }
    return result;
  }

  /**
   * Same chunked selection as getCalculatedPrices, with osz type ELEMENT.
   */
  public static List<ProKeyObj> getCalculatedElements(final SQLAccess sqlAcc,
      final List<ProKeyObj> proKeys) throws ComoException {
    final List<ProKeyObj> result = new LinkedList<>();
    for (final List<ProKeyObj> selectKeys : DataSetTools.split(proKeys, 1000)) {
      final DataSetSelector selector = new DataSetSelector(selectKeys);
      selector.add(new OszData[] {
          new OszData.Builder().setOsztyps(OsztypEnum.ELEMENT.value).build()
      });
      result.addAll(DataSetTools.getRows(sqlAcc, ProKeyObj.class, selector));
    }
    return result;
  }

  /**
   * Inserts an ELEMENT cqu row for each element key that getCalculatedElements returns. Nothing is
   * written when none qualify.
   */
  public static void insertElements(final SQLAccess sqlAcc, final List<ProKeyObj> proKeys)
      throws ComoException {
    final List<ProKeyObj> calculatedElements = getCalculatedElements(sqlAcc, proKeys);
    if (!calculatedElements.isEmpty()) {
      // The date is read once, so every row inserted by this call carries the same cqudlad.
      final Date currentData = sqlAcc.getCurrentDate();
      final List<CquData> items = calculatedElements.stream()
          .map(proKey -> new CquData.Builder().setCquobjkeyi(proKey.getProkeyi())
              .setCqukavkeyi(proKey.getProkavkeyi())
              .setCquobjtyps(CquObjectTypeEnum.ELEMENT)
              .build())
          .collect(Collectors.toList());
      for (final CquData item : items) {
        // Only the clone gets the date; the unstamped item is passed to insRow as the extra data
        // set.
        final CquData saveItem = item.clone();
        saveItem.setCqudlad(currentData);
        DataSetTools.insRow(sqlAcc, saveItem, true, false, new AbstractDataSet[] {item});
      }
    }
  }

  /**
   * After its own ARTICLE rows, collects the element keys reached from the articles through aez
   * and pro and inserts those as well. One call therefore covers articles and their elements.
   */
  public static void insertArticles(final SQLAccess sqlAcc, final List<ArtKeyObj> artKeys)
      throws ComoException {
    final List<ArtKeyObj> calculatedArticles = getCalculatedArticles(sqlAcc, artKeys);
    if (!calculatedArticles.isEmpty()) {
      final Date currentData = sqlAcc.getCurrentDate();
      final List<CquData> items = calculatedArticles.stream()
          .map(artKey -> new CquData.Builder().setCquobjkeyi(artKey.getArtkeyi())
              .setCqukavkeyi(artKey.getArtkavkeyi())
              .setCquobjtyps(CquObjectTypeEnum.ARTICLE)
              .build())
          .collect(Collectors.toList());
      for (final CquData item : items) {
        final CquData saveItem = item.clone();
        saveItem.setCqudlad(currentData);
        DataSetTools.insRow(sqlAcc, saveItem, true, false, new AbstractDataSet[] {item});
      }
    }
    // This runs even when no article passed the osz check, because elements are derived from the
    // input keys, not the filtered ones. Lookups go in chunks of 1000 article keys.
    final List<ProKeyObj> proKeys = new ArrayList<>();
    for (final List<ArtKeyObj> tempArtKeys : DataSetTools.split(artKeys, 1000)) {
      proKeys.addAll(DataSetUtils.select(ProKeyObj.class)
          .bind(tempArtKeys)
          .bind(AezData.class)
          .bind(ProData.class)
          .execute(sqlAcc));
    }
    insertElements(sqlAcc, proKeys);
  }

  /**
   * Inserts PRICE cqu rows keyed by article, variant and price number. It then calls
   * insertArticles with the prices' article keys, which in turn calls insertElements.
   */
  public static void insertPrices(final SQLAccess sqlAcc, final List<PrsKeyObj> prsKeys)
      throws ComoException {
    final List<PrsKeyObj> calculatedPrices = getCalculatedPrices(sqlAcc, prsKeys);
    if (!calculatedPrices.isEmpty()) {
      final Date currentData = sqlAcc.getCurrentDate();
      final List<CquData> items = calculatedPrices.stream()
          .map(prsKey -> new CquData.Builder().setCquobjkeyi(prsKey.getPrsartkeyi())
              .setCqukavkeyi(prsKey.getPrskavkeyi())
              .setCquosckeyi(prsKey.getPrsnums())
              .setCquobjtyps(CquObjectTypeEnum.PRICE)
              .build())
          .collect(Collectors.toList());
      for (final CquData item : items) {
        final CquData saveItem = item.clone();
        saveItem.setCqudlad(currentData);
        DataSetTools.insRow(sqlAcc, saveItem, true, false, new AbstractDataSet[] {item});
      }
    }
    // Built from prsKeys, not calculatedPrices, so articles of prices without a PRICE osz row are
    // still checked. Two prices of the same article yield the same article key twice.
    final List<ArtKeyObj> artKeys = prsKeys.stream()
        .map(prsData -> new ArtKeyObj(prsData.getPrsartkeyi(), prsData.getPrskavkeyi()))
        .collect(Collectors.toList());

    insertArticles(sqlAcc, artKeys);
  }

  /**
   * Deletes the ELEMENT cqu rows matching each key's element and variant, in batches of 1000.
   * There is no osz check, and an empty list does nothing.
   */
  public static void deleteElements(final SQLAccess sqlAcc, final List<ProKeyObj> proKeys)
      throws ComoException {

    if (!proKeys.isEmpty()) {
      final List<CquData> items = proKeys.stream()
          .map(proKey -> new CquData.Builder().setCquobjkeyi(proKey.getProkeyi())
              .setCqukavkeyi(proKey.getProkavkeyi())
              .setCquobjtyps(CquObjectTypeEnum.ELEMENT)
              .build())
          .collect(Collectors.toList());
      for (final List<CquData> deleteItems : DataSetTools.split(items, 1000)) {
        DataSetTools.delRows(sqlAcc, CquData.class, deleteItems);
      }
    }
  }

  /**
   * Deletes ARTICLE cqu rows by article and variant in batches of 1000, without cascading to
   * elements.
   */
  public static void deleteArticles(final SQLAccess sqlAcc, final List<ArtKeyObj> artKeys)
      throws ComoException {
    if (!artKeys.isEmpty()) {
      final List<CquData> items = artKeys.stream()
          .map(artKey -> new CquData.Builder().setCquobjkeyi(artKey.getArtkeyi())
              .setCqukavkeyi(artKey.getArtkavkeyi())
              .setCquobjtyps(CquObjectTypeEnum.ARTICLE)
              .build())
          .collect(Collectors.toList());
      for (final List<CquData> deleteItems : DataSetTools.split(items, 1000)) {
        DataSetTools.delRows(sqlAcc, CquData.class, deleteItems);
      }
    }
  }

  /**
   * Price rows are also matched on price number through cquosckeyi, and deletion does not cascade
   * to articles.
   */
  public static void deletePrices(final SQLAccess sqlAcc, final List<PrsKeyObj> prsKeys)
      throws ComoException {
    if (!prsKeys.isEmpty()) {
      final List<CquData> items = prsKeys.stream()
          .map(prsKey -> new CquData.Builder().setCquobjkeyi(prsKey.getPrsartkeyi())
              .setCqukavkeyi(prsKey.getPrskavkeyi())
              .setCquosckeyi(prsKey.getPrsnums())
              .setCquobjtyps(CquObjectTypeEnum.PRICE)
              .build())
          .collect(Collectors.toList());
      for (final List<CquData> deleteItems : DataSetTools.split(items, 1000)) {
        DataSetTools.delRows(sqlAcc, CquData.class, deleteItems);
      }
    }
  }
}
