package com.drasalor.emporium.artodernum;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.datasets.KatKeyObj;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class generates article order numbers (Artikelnummern fuer die Bestellung).
 * For printed catalogs, these are consecutive three-digit numbers in page order.
 * For web catalogs, freetext strings in the project
 * number - order number format (e.g. 0175-037) will be generated.
 * Furthermore the order numbers in the diar1m table of the Emporium databases can be
 * updated from created order numbers.
 */
public class ArticleOrderNoSetter {

  /**
   * Private subclass for a temporary structure, to hold information about
   * a catalogue from the LAGO kat table that is needed for order number generation
   * or transfer to diar1m.
   */
  private static class AOSKatInfo {
    private String katIna;
    private int empLf;
    private boolean isWeb;
    private int prjCount;
    private String schema;
    private int attrKeyZube;

    private AOSKatInfo(final String katIna, final int empLf, final boolean isWeb, final int prjCount,
                        final int attrKeyZube) {
      this.katIna = katIna;
      this.empLf = empLf;
      this.isWeb = isWeb;
      this.prjCount = prjCount;
      this.attrKeyZube = attrKeyZube;
      // Stays null until transferOrderNo sets the Emporium library.
      this.schema = null;
    }
  }

  /**
   * Private subclass for a temporary structure to hold information
   * about an article for web catalogue order number generation.
   */
  private static class AOSWebArtInfo
    implements Comparable<AOSWebArtInfo>{

    private int artKey;
    private String artNr;
    private Set<String> bnrSet;

    private AOSWebArtInfo (final int artKey, final String artNr, final String bnr) {
      this.bnrSet = new HashSet<String>();
      this.artKey = artKey;
      this.artNr = artNr;
      // Empty numbers are not stored, so an article without a number has an empty set.
      if (bnr != null && !bnr.isEmpty()) {
        this.bnrSet.add(bnr);
      }
    }

    /**
     * Orders by article number, which fixes the order in which new web numbers are given out.
     */
    public int compareTo(final ArticleOrderNoSetter.AOSWebArtInfo webArtInfo) {
      return this.artNr.compareTo(webArtInfo.artNr);
    }
  }

  /**
   * Private subclass for a temporary structure to hold information
   * about an article for print catalogue order number generation.
   */
  private static class AOSPrintArtInfo
    implements Comparable<AOSPrintArtInfo>{

    private int artKey;
    private Set<String> bnrSet;
    private int dokWpg;
    private int dokPag;
    private int komWpg;
    private int proNum;
    private int aezNum;

    private AOSPrintArtInfo(final int artKey, final String bnr, final int dokWpg, final int dokPag, final int komWpg,
                            final int proNum, final int aezNum) {
      this.bnrSet = new HashSet<String>();
      this.artKey = artKey;
      // Unlike AOSWebArtInfo, the number is stored even when empty.
      this.bnrSet.add(bnr);
      this.dokWpg = dokWpg;
      this.dokPag = dokPag;
      this.komWpg = komWpg;
      this.proNum = proNum;
      this.aezNum = aezNum;
    }

    /**
     * Sorts by page first, then by dokWpg, komWpg, proNum, aezNum and finally artKey, so the order
     * is total for distinct articles. When pages differ, an entry with page 0 (no page row) always
     * sorts after one that has a page.
     */
    public int compareTo(final ArticleOrderNoSetter.AOSPrintArtInfo artOrderInfo) {
      int comp = 0;
      comp = this.dokPag - artOrderInfo.dokPag;
      if (comp == 0) {
        comp = this.dokWpg - artOrderInfo.dokWpg;
        if (comp == 0) {
          comp = this.komWpg - artOrderInfo.komWpg;
          if (comp == 0) {
            comp = this.proNum - artOrderInfo.proNum;
            if (comp == 0) {
              comp = this.aezNum - artOrderInfo.aezNum;
              if (comp == 0) {
                comp = this.artKey - artOrderInfo.artKey;
              }
            }
          }
        }
      }
      else {
        if (this.dokPag == 0) {
          comp = 1;
        }
        else if (artOrderInfo.dokPag == 0) {
          comp = -1;
        }
      }
      return comp;
    }
  }

  /**
   * Subclass for Emporium article transfer
   */
  private static class AOSArtZube {
    private String artNr;
    private int cZube;

    private AOSArtZube(final String artNr, final int cZube) {
      this.artNr = artNr;
      this.cZube = cZube;
    }
  }

  /**
   * Placeholder in the diar1m statements, replaced by the Emporium library name before compiling.
   */
  private static final String SCHEMA_PLH = "%S%";
  /**
   * Collects the articles of the catalogue's products, including sub-products reached through ppz.
   * Kom rows with variant 0 apply to every variant. The page join is outer, so documents without a
   * page still yield rows. The ordering by artkeyi, doksnei is what setPrintOrderNo's grouping
   * depends on.
   */
  private static final String SELPRINTKATART =
    "SELECT /*+ Ordered */ artkeyi, artbnrc, doksnei, pagpags, " +
            "min( p1.prosnei + komsnrs ), min( p2.pronums ), min( aeznums ) " +
            "FROM ( SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ " +
                    "prokeyi AS eprokeyi1, prokeyi AS eprokeyi2, prokavkeyi AS ekavkeyi, komkeyi AS ekomkeyi " +
                   "FROM pro, kom " +
                   "WHERE prokatkeyi = :1 " +
                   "AND komprokeyi = prokeyi " +
                   "AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " +
                   "UNION " +
                   "SELECT /*+ Ordered INDEX(pro pro_i2) INDEX(kom kom_i2) */ " +
                   "prokeyi AS eprokeyi1, ppzsubkeyi AS eprokeyi2, prokavkeyi AS ekavkeyi, komkeyi AS ekomkeyi " +
                   "FROM pro, ppz, kom " +
                   "WHERE prokatkeyi = :1 " +
                   "AND ppzprokeyi = prokeyi " +
                   "AND ppzkavkeyi = prokavkeyi " +
                   "AND komprokeyi = prokeyi " +
                   "AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) " +
                  ") tmp1, pro p1, pro p2, kom, kat, dok LEFT OUTER JOIN pag ON pagdokkeyi = dok.dokkeyi , aez, art " +
            "WHERE p1.prokeyi = eprokeyi1 " +
            "AND p1.prokavkeyi = ekavkeyi " +
            "AND p2.prokeyi = eprokeyi2 " +
            "AND p2.prokavkeyi = ekavkeyi " +
            "AND komkeyi = ekomkeyi " +
            "AND ( komkavkeyi = ekavkeyi OR komkavkeyi = 0 ) " +
            "AND katkeyi = p1.prokatkeyi " +
            "AND dokkeyi = komdokkeyi " +
            "AND dokkavkeyi = ekavkeyi " +
            "AND ( pagpavkeyi IS NULL OR pagpavkeyi = katpavkeyi ) " +
            "AND aezprokeyi = eprokeyi2 " +
            "AND aezkavkeyi = ekavkeyi " +
            "AND artkeyi = aezartkeyi " +
            "AND artkavkeyi = aezkavkeyi " +
            "GROUP BY artkeyi, artbnrc, doksnei, pagpags " +
            "ORDER BY artkeyi, doksnei";
  private static final String SELWEBKATART =
    "SELECT /*+ Ordered INDEX(kav kav_i2) */ DISTINCT artkeyi, artanrc, artbnrc " +
            "FROM kav, art " +
            "WHERE kavkatkeyi = :1 " +
            "AND artkavkeyi = kavkeyi " +
            "ORDER BY artkeyi, artanrc";
  /**
   * Sets the number on the article in every variant of the given catalogue.
   */
  private static final String UPDARTBNR =
    "UPDATE art SET artbnrc = :3 " +
            "WHERE artkeyi = :1 " +
            "AND artkavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :2 )";
  /**
   * $F$ is replaced by the configured firma column name, so initConfig must have run first.
   */
  private static final String SELKATPARAM =
    "SELECT katinac, $F$, katflgi FROM kat WHERE katkeyi = :1";
  /**
   * Only articles with a non-empty number are returned. The afl outer join leaves aflfldc absent
   * when the article has no value for the zube attribute. Rows are ordered by artbnrc, which both
   * transfer methods rely on.
   */
  private static final String SELLAGOBNR =
    "SELECT DISTINCT artbnrc, artanrc, aflfldc " +
            "FROM art LEFT OUTER JOIN afl ON aflartkeyi = art.artkeyi AND aflkavkeyi = art.artkavkeyi AND aflftykeyi = :2 " +
            "WHERE artkavkeyi IN ( SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = :1 ) " +
            "AND artbnrc IS NOT NULL AND length( artbnrc ) > 0 " +
            "ORDER BY artbnrc";
  /**
   * The statement ends inside an open quote. Callers append the number prefix and "%'". :1 is
   * bound once and used for both land and firma.
   */
  private static final String SELEMPBNR =
    "SELECT AR1M_BSTNR, AR1M_ARTKBZ FROM %S%.DIAR1M " +
            "WHERE AR1M_LAND = :1 " +
            "AND AR1M_FIRMA = :1 " +
            "AND AR1M_BSTNR like \'";
  private static final String UPDEMPBNR =
    "UPDATE %S%.DIAR1M SET AR1M_ARTKBZ = :3, AR1M_DTAEN = :4, AR1M_PNRAEN = :5, AR1M_C_ZUBE = :6 " +
            "WHERE AR1M_LAND = :1 AND AR1M_FIRMA = :1 AND AR1M_BSTNR = :2";
  private static final String INSEMPBNR =
    "INSERT INTO %S%.DIAR1M " +
            "( AR1M_LAND, AR1M_FIRMA, AR1M_BSTNR, AR1M_ARTKBZ, AR1M_DTNEU, AR1M_DTAEN, AR1M_PNRAEN, AR1M_PNRNEU, AR1M_C_ZUBE ) " +
            "VALUES ( :1, :1, :2, :3, :4, :4, :5, :5, :6 )";
  private static final String DELEMPBNR =
    "DELETE FROM %S%.DIAR1M WHERE AR1M_LAND = :1 AND AR1M_FIRMA = :1 AND AR1M_BSTNR = :2";

  private SQLAccess sqlAcc;
  private SQLAccess empoAcc;
  private String firmaField;
  private int prjCount;
  private String attribNameZube;

  private int lagoArtCount;
  private int lagoArtUpdCount;
  private int empoArtUpdCount;
  private int empoArtInsCount;
  private int empoArtDelCount;

  /**
   * Construct an article order no setter/transferer
   * @param sqlAcc SQL access for LAGO
   * @param empoAcc SQL access for Emporium
   */
  public ArticleOrderNoSetter (final SQLAccess sqlAcc, final SQLAccess empoAcc) {
    // Both accessors are required: sqlAcc for LAGO reads and updates, and empoAcc for diar1m.
    if (sqlAcc == null) {
      throw new IllegalArgumentException("sqlAcc must not be null");
    }
    if (empoAcc == null) {
      throw new IllegalArgumentException("empoAcc must not be null");
    }
    this.sqlAcc = sqlAcc;
    this.empoAcc = empoAcc;
    this.firmaField = null;
    this.prjCount = 0;
    this.attribNameZube = null;
    this.lagoArtCount = 0;
    this.lagoArtUpdCount = 0;
    this.empoArtUpdCount = 0;
    this.empoArtInsCount = 0;
    this.empoArtDelCount = 0;
  }

  private void initConfig()
    throws ComoException {

    // Runs the lookups only while firmaField is unset. Resetting it on failure makes the next call
    // try again.
    if (this.firmaField == null) {
      final IAccessor centralConfigMgr = LFCMasterDataAccessorFactory.getInstance()
        .createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
      this.firmaField = centralConfigMgr.getValue("Emporium", "CustomFields",
        "CatalogFirmaField");
      if (this.firmaField == null || this.firmaField.isEmpty()) {
        this.firmaField = null;
        throw new ComoException("Central config Emporium/CustomFields/CatalogFirmaField undefined",
          ErrorType.CONFIGURATION_ERROR);
      }
      final String tStr = centralConfigMgr.getValue("Emporium", "AS400", "WebProjectCount");
      if (tStr == null || tStr.isEmpty()) {
        throw new ComoException("Central config Emporium/AS400/WebProjectCount undefined",
          ErrorType.CONFIGURATION_ERROR);
      }
      try {
        this.prjCount = Integer.parseInt(tStr);
      }
      catch (Exception ex) {
        ;  //handled below
      }
      // An unparsable count leaves 0 and is rejected here.
      if (this.prjCount == 0) {
        throw new ComoException("Central config Emporium/AS400/WebProjectCount invalid project count",
          ErrorType.CONFIGURATION_ERROR);
      }
      this.attribNameZube = centralConfigMgr.getValue("Emporium", "CustomFields",
        "AttribNameZube");
      if (this.attribNameZube == null || this.attribNameZube.isEmpty()) {
        throw new ComoException("Central config Emporium/CustomFields/AttribNameZube undefined",
          ErrorType.CONFIGURATION_ERROR);
      }
    }
  }

  private int getAttribZubeKey (final int katKey)
    throws ComoException {

    int attribKeyZube = 0;

    try {
      sqlAcc.compile("SELECT ftykeyi FROM kat, fty WHERE katkeyi = :1 AND ftyktykeyi = katktykeyi AND ftybezc = :2");
      sqlAcc.bind(0, katKey);
      sqlAcc.bind(1, attribNameZube);
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        attribKeyZube = sqlAcc.getLongValue(0);
      }
    }
    finally {
      sqlAcc.endSelect();
    }
    // Key 0 means no field type with the configured name exists for this catalogue's type.
    if (attribKeyZube == 0) {
      throw new ComoException("Attribute with name " + attribNameZube + " from central config unknown",
        ErrorType.CONFIGURATION_ERROR);
    }
    return attribKeyZube;
  }

  private AOSKatInfo getKatInfo (final int katKey)
    throws ComoException {

    AOSKatInfo katInfo = null;

    try {
      String katIna = null;
      String empLfStr = null;
      int empLf = -1;
      int katFlg = 0;
      int tempPrjCount = 1;
      int empPrj = 0;
      boolean isWeb = false;
      final String sqlStr = SELKATPARAM.replace("$F$", firmaField);
      sqlAcc.compile(sqlStr);
      sqlAcc.bind(0, katKey);
      sqlAcc.execute();
      if (sqlAcc.fetch()) {
        katIna = sqlAcc.getStringValue(0);
        empLfStr = sqlAcc.getStringValue(1);
        katFlg = sqlAcc.getLongValue(2);
        // Bit value 2 of katflgi marks a web catalogue. Only web catalogues use the configured
        // project count, and print catalogues get 1.
        if ((katFlg & 2) != 0) {
          isWeb = true;
          tempPrjCount = prjCount;
        }
        try {
          empLf = Integer.parseInt(empLfStr);
        }
        catch (Exception ex) {
          throw new ComoException("katFirmaFld = " + empLfStr, ErrorType.NUMBER_FORMAT_EXCEPTION);
        }
      }
      if (katIna == null) {
        throw new ComoException("katkeyi = " + katKey, ErrorType.CATALOG_NOT_FOUND);
      }
      if (katIna.isEmpty()) {
        throw new ComoException("katinac is empty for katkeyi = " + katKey, ErrorType.INCONSISTENT_DATA);
      }
      // Only firma codes 1 and 2 are accepted. They select Company1Library or Company2Library in
      // transferOrderNo.
      if (empLf < 1 || empLf > 2) {
        throw new ComoException("Emporium Firma code from catalog invalid: " + empLfStr, ErrorType.PRECONDITION_FAILED);
      }
      try {
        empPrj = Integer.parseInt(katIna);
      }
      catch (Exception ex) {
        ;  //handled below
      }
      // katinac must be a project number from 1 to 9999. It is used as the first project and as
      // the Emporium number prefix.
      if (empPrj <= 0 || empPrj > 9999) {
        throw new ComoException("no valid project number in katinac for katkeyi = " + katKey,
          ErrorType.PRECONDITION_FAILED);
      }
      // Closes the select before getAttribZubeKey reuses the same accessor.
      sqlAcc.endSelect();
      int attrKeyZube = getAttribZubeKey(katKey);
      katInfo = new AOSKatInfo(katIna, empLf, isWeb, tempPrjCount, attrKeyZube);
    }
    finally {
      sqlAcc.endSelect();
    }
    return katInfo;
  }

  /** Get the current date in Emporium format
   * @return the current date
   */
  public static int getEmpCurrentDate() {
    int curDate = 0;
    final Date date = new Date();
    final Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    // Builds yyyymmdd as an int, year * 10000 + month * 100 + day. Calendar months start at 0,
    // hence the + 1.
    curDate = calendar.get(Calendar.YEAR) * 10000;
    curDate += (calendar.get(Calendar.MONTH) + 1) * 100;
    curDate += calendar.get(Calendar.DAY_OF_MONTH);
    return curDate;
  }

  /** Static method to check if a string is a valid order number for a
   * web catalogue.
   * @param bnr the order number to be tested
   * @param firstPrj the first project number to be accepted (e.g. 9000).
   *                 If prjCount is less or equal 0, any project number from 1 to
   *                 9999 is accepted.
   * @param prjCount the number of further (consecutive) project numbers
   * @return true if bnr is a valid order number
   */
  public static boolean isWebBnrValid (final String bnr, final int firstPrj, final int prjCount) {
    boolean valid = false;
    // Accepts only "pppp-nnn": eight characters with the dash at index 4. The project must lie in
    // [firstPrj, firstPrj + prjCount), or in 1 to 9999 when prjCount is not positive, and the
    // order part must be 1 to 999. Example: firstPrj 175 and prjCount 2 accept 0175-xxx and
    // 0176-xxx. A null bnr throws NullPointerException.
    if (bnr.length() == 8) {
      int pos = bnr.indexOf('-');
      if (pos == 4) {
        valid = true;
        String tStr = bnr.substring(0, pos);
        try {
          int num = Integer.parseInt(tStr);
          if (prjCount > 0) {
            if (num < firstPrj || num >= (firstPrj + prjCount)) {
              valid = false;
            }
          }
          else {
            if (num == 0 || num > 9999) {
              valid = false;
            }
          }
        }
        catch (Exception ex) {
          valid = false;
        }
        if (valid) {
          tStr = bnr.substring(pos + 1);
          try {
            int num = Integer.parseInt(tStr);
            if (num == 0 || num > 999) {
              valid = false;
            }
          }
          catch (Exception ex) {
            valid = false;
          }
        }
      }
    }
    return valid;
  }

  /** Get the LAGO article count for the last executed setOrderNo call.
   * @return the LAGO article count for the last executed setOrderNo call.
   */
  public int getLagoArtCount() {
    return lagoArtCount;
  }

  /** Get the LAGO article update count for the last executed setOrderNo call.
   * @return the LAGO article update count for the last executed setOrderNo call.
   */
  public int getLagoArtUpdCount() {
    return lagoArtUpdCount;
  }

  /** Get the Emporium article update count for the last executed transferOrderNo call.
   * @return the Emporium article update count for the last executed transferOrderNo call.
   */
  public int getEmpoArtUpdCount() {
    return empoArtUpdCount;
  }

  /** Get the Emporium article insert count for the last executed transferOrderNo call.
   * @return the Emporium article insert count for the last executed transferOrderNo call.
   */
  public int getEmpoArtInsCount() {
    return empoArtInsCount;
  }

  /** Get the Emporium article delete count for the last executed transferOrderNo call.
   * @return the Emporium article delete count for the last executed transferOrderNo call.
   */
  public int getEmpoArtDelCount() {
    return empoArtDelCount;
  }

  /**
   * For each article that is used in a print catalogue, generate a consecutive
   * three-digit order number in page order. Order numbers that differ from the
   * generated one are overwritten.
   * The generated order number will be saved in the ARTBNRC field of the ART table.
   * @param katKey the key for the print catalogue.
   * @throws ComoException if an error occurs
   */
  private void setPrintOrderNo (final int katKey)
    throws ComoException {

    AOSPrintArtInfo artOrderInfo = null;
    int curArtKey = 0;
    int curDokWpg = 0;
    int bNum = 0;
    String bnr;
    final List<AOSPrintArtInfo> artOrderList = new ArrayList<AOSPrintArtInfo>();
    try {
      sqlAcc.compile(SELPRINTKATART);
      sqlAcc.bind(0, katKey);
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        int artKey = sqlAcc.getLongValue(0);
        bnr = sqlAcc.getStringValue(1);
        int dokWpg = sqlAcc.getLongValue(2);
        // Relies on SELPRINTKATART ordering by artkeyi and doksnei. Rows of one article on the
        // same dokWpg that differ only in artbnrc collapse into one entry that collects their
        // numbers. A new dokWpg starts a separate entry for the same article.
        if (artKey != curArtKey || dokWpg != curDokWpg) {
          curArtKey = artKey;
          curDokWpg = dokWpg;
          int dokPag = sqlAcc.getLongValue(3);
          int komWpg = sqlAcc.getLongValue(4);
          int proNum = sqlAcc.getLongValue(5);
          int aezNum = sqlAcc.getLongValue(6);
          artOrderInfo = new AOSPrintArtInfo(artKey, bnr, dokWpg, dokPag, komWpg, proNum, aezNum);
          artOrderList.add(artOrderInfo);
        }
        else if (artOrderInfo != null && !artOrderInfo.bnrSet.contains(bnr)){
          artOrderInfo.bnrSet.add(bnr);
        }
      }
    }
    finally {
      sqlAcc.endSelect();
    }
    curArtKey = 0;
    Collections.sort(artOrderList);
    final Set<Integer> numberedArtKeys = new HashSet<Integer>();
    for (int idx = 0; idx < artOrderList.size(); idx++) {
      artOrderInfo = artOrderList.get(idx);
      // An entry gets a new number only when its article has not been numbered yet.
      // Its first position in page order therefore decides the number.
      if (numberedArtKeys.add(artOrderInfo.artKey)){
        lagoArtCount++;
        curArtKey = artOrderInfo.artKey;
        bNum++;
        if (bNum > 999) {
          throw new ComoException("Order number generation overflow for katkeyi = " + katKey,
            ErrorType.OPERATION_UNEXPECTED_ERROR);
        }
        bnr = String.valueOf(bNum);
        while (bnr.length() < 3){
          bnr = "0" + bnr;
        }
        // Writes only when the article does not already carry exactly this number. Example: bNum 7
        // gives "007", and an article whose set is {"007"} is skipped.
        if (artOrderInfo.bnrSet.size() != 1 || !artOrderInfo.bnrSet.contains(bnr)){
          sqlAcc.compile(UPDARTBNR);
          sqlAcc.bind(0, curArtKey);
          sqlAcc.bind(1, katKey);
          sqlAcc.bind(2, bnr);
          sqlAcc.execute();
          lagoArtUpdCount++;
        }
      }
    }
  }

  /**
   * For each article that is used in a web catalogue but not yet has a valid Emporium
   * order number, generate an order number. Articles with more than one order number
   * get the smallest valid one.
   * The generated order number will be saved in the ARTBNRC field of the ART table.
   *
   * @param katKey the key for the web catalogue.
   * @throws ComoException if an error occurs
   */
  private void setWebOrderNo (final int katKey, final AOSKatInfo katInfo)
    throws ComoException {

    AOSWebArtInfo artInfo = null;
    int curArtKey = 0;
    int startPrj = -1;
    int prj;
    int bNum = 0;
    final List<AOSWebArtInfo> artInfoList = new ArrayList<AOSWebArtInfo>();
    final StringBuilder buffer = new StringBuilder();

    boolean inval = false;
    startPrj = Integer.parseInt(katInfo.katIna);
    prj = startPrj;
    try {
      sqlAcc.compile(SELWEBKATART);
      sqlAcc.bind(0, katKey);
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        int artKey = sqlAcc.getLongValue(0);
        String artNr = sqlAcc.getStringValue(1);
        String bnr = sqlAcc.getStringValue(2);
        if (artKey != curArtKey) {
          lagoArtCount++;
          curArtKey = artKey;
          if (artInfo != null) {
            // An article is queued for update when it has an empty or out-of-range number, or when
            // it does not have exactly one distinct number. Articles with exactly one valid number
            // are left untouched.
            if (inval || artInfo.bnrSet.size() != 1) {
              artInfoList.add(artInfo);
            }

          }
          artInfo = new AOSWebArtInfo(artKey, artNr, bnr);
          inval = false;
        }
        else {
          if (!bnr.isEmpty() && artInfo != null && !artInfo.bnrSet.contains(bnr)) {
            artInfo.bnrSet.add(bnr);
          }
        }
        // Tracks the highest order number already in use, so new numbers continue after it. A
        // valid number in a higher project resets the counter for that project. Example with start
        // 175: rows "0175-998" and "0176-004" leave prj 176 and bNum 4, so the next generated
        // number is "0176-005".
        if (!bnr.isEmpty() && isWebBnrValid(bnr, startPrj, katInfo.prjCount)) {
          int pos = bnr.indexOf('-');
          String tStr = bnr.substring(0, pos);
          int curPrj = Integer.parseInt(tStr);
          if (curPrj > prj) {
            prj = curPrj;
            bNum = 0;
          }
          if (curPrj == prj) {
            tStr = bnr.substring(pos + 1);
            int curBNum = Integer.parseInt(tStr);
            if (curBNum > bNum) {
              bNum = curBNum;
            }
          }
        }
        else {
          inval = true;
        }
      }
      if (artInfo != null) {
        if (inval || artInfo.bnrSet.size() != 1) {
          artInfoList.add(artInfo);
        }
      }
    }
    finally {
      sqlAcc.endSelect();
    }
    // Queued articles are numbered in article number order, not in article key order.
    Collections.sort(artInfoList);

    for (int idx = 0; idx < artInfoList.size(); idx++) {
      artInfo = artInfoList.get(idx);
      String bnr = null;
      if (!artInfo.bnrSet.isEmpty()) {
        final Iterator<String> bnrIter = artInfo.bnrSet.iterator();
        while (bnrIter.hasNext()) {
          String tStr = bnrIter.next();
          if (isWebBnrValid(tStr, startPrj, katInfo.prjCount)) {
            // Fixed-width numbers compare as strings in the same order as numerically, so this
            // keeps the smallest valid one.
            if (bnr == null || bnr.compareTo(tStr) > 0) {
              bnr = tStr;
            }
          }
        }
      }
      if (bnr == null) {
        bNum++;
        // Each project holds the order numbers 1 to 999. After 999 numbering moves to the next
        // project at 1, and it fails once the configured project range is used up.
        if (bNum >= 1000) {
          prj++;
          bNum = 1;
          if (prj >= startPrj + katInfo.prjCount) {
            throw new ComoException("Order number generation overflow for katkeyi = " + katKey,
              ErrorType.OPERATION_UNEXPECTED_ERROR);
          }
        }
      // Pads the project to four digits and the number to three, e.g. project 175 and number 37
      // give "0175-037".
      buffer.setLength(0);
      String tStr = String.valueOf(prj);
      int len = tStr.length();
      while (len < 4) {
        buffer.append('0');
        len++;
      }
      buffer.append(tStr);
      buffer.append('-');
      tStr = String.valueOf(bNum);
      len = tStr.length();
      while (len < 3) {
        buffer.append('0');
        len++;
      }
      buffer.append(tStr);
      bnr = buffer.toString();
      }
      sqlAcc.compile(UPDARTBNR);
      sqlAcc.bind(0, artInfo.artKey);
      sqlAcc.bind(1, katKey);
      sqlAcc.bind(2, bnr);
      sqlAcc.execute();
      lagoArtUpdCount++;
    }
  }

  /**
   * For web catalogues, define whether the catalogue is a web catalogue and call
   * setWebOrderNo. For print catalogues, call setPrintOrderNo.
   * @param katKey the key of the catalogue that needs order number definition
   * @throws ComoException
   */
  public void setOrderNo (final KatKeyObj katKey)
    throws ComoException {

    // Counters are reset before validation, so a failed call reports zeros.
    lagoArtCount = 0;
    lagoArtUpdCount = 0;
    if (katKey == null || katKey.getKatkeyi() == 0) {
      throw new IllegalArgumentException("katKey must not be null or empty");
    }
    initConfig();
    final AOSKatInfo katInfo = getKatInfo(katKey.getKatkeyi());
    if (katInfo.isWeb) {
      setWebOrderNo(katKey.getKatkeyi(), katInfo);
    }
    else {
      setPrintOrderNo(katKey.getKatkeyi());
    }
  }

  /**
   * Copy the current print catalogue article order numbers into diar1m as Emporium
   * order numbers. diar1m records that are not affected by this catalogue (there
   * may be more than one catalogue in one project) will not be changed.
   * @param katKey the key of the collected catalogue of printed catalogues to be transferred.
   * @throws ComoException
   */
  private void transferPrintOrderNo (final int katKey, final AOSKatInfo katInfo)
    throws ComoException {

    String curBnr = "";
    String lagoBnr = null;
    String artNr = null;
    String empBnr = null;
    String oldEmpAnr = null;
    String zubeStr = null;
    int empoDate = getEmpCurrentDate();
    int empPnr = 801;
    int cZube = 0;
    AOSArtZube artZube = null;
    final Map<String,String> empArtMap = new HashMap<String,String>();
    final Map<String,AOSArtZube> newArtMap = new HashMap<String,AOSArtZube>();

    String updSql = UPDEMPBNR.replace(SCHEMA_PLH, katInfo.schema);
    String insSql = INSEMPBNR.replace(SCHEMA_PLH, katInfo.schema);
    String delSql = DELEMPBNR.replace(SCHEMA_PLH, katInfo.schema);

    // Loads every diar1m number of this project (prefix match on katIna). Entries still in the map
    // after the LAGO scan are deleted.
    try {
      String sqlStr = SELEMPBNR.replace(SCHEMA_PLH, katInfo.schema) +
                       katInfo.katIna + "%'";
      empoAcc.compile(sqlStr);
      empoAcc.bind(0, katInfo.empLf);
      empoAcc.execute();
      while (empoAcc.fetch()) {
        empBnr = empoAcc.getStringValue(0);
        oldEmpAnr = empoAcc.getStringValue(1);
        empArtMap.put(empBnr, oldEmpAnr);
      }
    }
    finally {
      empoAcc.endSelect();
    }

    try {
      sqlAcc.compile(SELLAGOBNR);
      sqlAcc.bind(0, katKey);
      sqlAcc.bind(1, katInfo.attrKeyZube);
      sqlAcc.execute();
      while (sqlAcc.fetch()) {
        lagoBnr = sqlAcc.getStringValue(0);
        if (!lagoBnr.equals(curBnr)) {
          curBnr = lagoBnr;
          artNr = sqlAcc.getStringValue(1);
          zubeStr = sqlAcc.getStringValue(2);
          // An empty zube value is written as 0. Any other non-numeric value throws
          // NumberFormatException.
          if (!zubeStr.isEmpty()) {
            cZube = Integer.parseInt(zubeStr);
          }
          else {
            cZube = 0;
          }
          // The Emporium number is the project string followed by the three-digit LAGO number,
          // e.g. "0175" and "037" give "0175037".
          empBnr = katInfo.katIna + lagoBnr;
          oldEmpAnr = empArtMap.get(empBnr);
          if (oldEmpAnr == null) {
            artZube = new AOSArtZube(artNr, cZube);
            newArtMap.put(empBnr, artZube);
          }
          else {
            // Removing the match keeps it from the final delete pass.
            empArtMap.remove(empBnr);
            empoAcc.compile(updSql);
            empoAcc.bind(0, katInfo.empLf);
            empoAcc.bind(1, empBnr);
            empoAcc.bind(2, artNr);
            empoAcc.bind(3, empoDate);
            empoAcc.bind(4, empPnr);
            empoAcc.bind(5, cZube);
            empoAcc.execute();
            empoArtUpdCount++;
          }
        }
      }
    }
    finally {
      sqlAcc.endSelect();
    }
    // New numbers are inserted only after the LAGO scan has finished.
    Iterator<String> artIter = newArtMap.keySet().iterator();
    while (artIter.hasNext()) {
      empBnr = artIter.next();
      artZube = newArtMap.get(empBnr);
      empoAcc.compile(insSql);
      empoAcc.bind(0, katInfo.empLf);
      empoAcc.bind(1, empBnr);
      empoAcc.bind(2, artZube.artNr);
      empoAcc.bind(3, empoDate);
      empoAcc.bind(4, empPnr);
      empoAcc.bind(5, artZube.cZube);
      empoAcc.execute();
      empoArtInsCount++;
    }
    // Whatever remains in Emporium had no matching LAGO number in this catalogue.
    artIter = empArtMap.keySet().iterator();
    while (artIter.hasNext()) {
      empBnr = artIter.next();
      empoAcc.compile(delSql);
      empoAcc.bind(0, katInfo.empLf);
      empoAcc.bind(1, empBnr);
      empoAcc.execute();
      empoArtDelCount++;
    }
  }

  /**
   * Copy the current web catalogue article order numbers into diar1m as Emporium
   * order numbers. diar1m records of projects that are not affected by this catalogue
   * will not be changed. diar1m records of projects that are affected by this
   * catalogue but whose order numbers no longer occur in it will be deleted.
   * @param katKey the key of the web catalogue to be transferred.
   * @throws ComoException
   */
  private void transferWebOrderNo (final int katKey, final AOSKatInfo katInfo)
    throws ComoException {

    String artNr = "";
    String curBnr = "";
    String lagoBnr = null;
    String zubeStr = null;
    String empBnr = null;
    String curPrj = "";
    String prj = null;
    String oldEmpAnr = null;
    String sqlStr = null;
    int empoDate = getEmpCurrentDate();
    int empPnr = 801;
    int cZube = 0;
    AOSArtZube artZube = null;
    final Map<String,String> empArtMap = new HashMap<String,String>();
    final Map<String,AOSArtZube> newArtMap = new HashMap<String,AOSArtZube>();
    boolean loop = true;

    int startPrj = Integer.parseInt(katInfo.katIna);

    String updSql = UPDEMPBNR.replace(SCHEMA_PLH, katInfo.schema);
    String insSql = INSEMPBNR.replace(SCHEMA_PLH, katInfo.schema);
    String delSql = DELEMPBNR.replace(SCHEMA_PLH, katInfo.schema);
    String selStr = SELEMPBNR.replace(SCHEMA_PLH, katInfo.schema);

    try {
      sqlAcc.compile(SELLAGOBNR);
      sqlAcc.bind(0, katKey);
      sqlAcc.bind(1, katInfo.attrKeyZube);
      sqlAcc.execute();

      // LAGO rows arrive ordered by artbnrc, so all numbers of one project (their first four
      // characters) come together. Each project change flushes the pending inserts and deletes of
      // the previous project, then loads that project's diar1m rows.
      while (loop) {
        if (sqlAcc.fetch()) {
          lagoBnr = sqlAcc.getStringValue(0);
          if (!lagoBnr.equals(curBnr)) {
            curBnr = lagoBnr;
            if (isWebBnrValid(curBnr, startPrj, katInfo.prjCount)) {
              artNr = sqlAcc.getStringValue(1);
              zubeStr = sqlAcc.getStringValue(2);
              if (!zubeStr.isEmpty()) {
                cZube = Integer.parseInt(zubeStr);
              }
              else {
                cZube = 0;
              }
              prj = curBnr.substring(0, 4);
            }
            else {
              // Numbers outside this catalogue's project range are skipped. Repeated rows of an
              // already seen number are also skipped, so the first row's article number and zube
              // value win.
              continue;
            }
          }
          else {
            continue;
          }
        }
        else {
          // Setting prj to "" after the last row forces one more project change. That flushes the
          // last project's inserts and deletes without loading anything new.
          loop = false;
          prj = "";
        }
        if (!prj.equals(curPrj)) {
          curPrj = prj;
          final Iterator<String> artIter = newArtMap.keySet().iterator();
          while (artIter.hasNext()) {
            empBnr = artIter.next();
            artZube = newArtMap.get(empBnr);
            empoAcc.compile(insSql);
            empoAcc.bind(0, katInfo.empLf);
            empoAcc.bind(1, empBnr);
            empoAcc.bind(2, artZube.artNr);
            empoAcc.bind(3, empoDate);
            empoAcc.bind(4, empPnr);
            empoAcc.bind(5, artZube.cZube);
            empoAcc.execute();
            empoArtInsCount++;
          }
          newArtMap.clear();
          final Iterator<String> tIter = empArtMap.keySet().iterator();
          while (tIter.hasNext()) {
            empBnr = tIter.next();
            empoAcc.compile(delSql);
            empoAcc.bind(0, katInfo.empLf);
            empoAcc.bind(1, empBnr);
            empoAcc.execute();
            empoArtDelCount++;
          }
          empArtMap.clear();
          if (!prj.isEmpty()) {
            sqlStr = selStr + curPrj + "%'";
            empoAcc.compile(sqlStr);
            empoAcc.bind(0, katInfo.empLf);
            empoAcc.execute();
            while (empoAcc.fetch()) {
              empBnr = empoAcc.getStringValue(0);
              oldEmpAnr = empoAcc.getStringValue(1);
              empArtMap.put(empBnr, oldEmpAnr);
            }
          }
        }
        if (loop) {
          // The Emporium number is the project plus the order part without the dash, e.g.
          // "0175-037" becomes "0175037".
          empBnr = curPrj + curBnr.substring(5);
          oldEmpAnr = empArtMap.get(empBnr);
          if (oldEmpAnr == null) {
            artZube = new AOSArtZube(artNr, cZube);
            newArtMap.put(empBnr, artZube);
          }
          else {
            empArtMap.remove(empBnr);
            empoAcc.compile(updSql);
            empoAcc.bind(0, katInfo.empLf);
            empoAcc.bind(1, empBnr);
            empoAcc.bind(2, artNr);
            empoAcc.bind(3, empoDate);
            empoAcc.bind(4, empPnr);
            empoAcc.bind(5, cZube);
            empoAcc.execute();
            empoArtUpdCount++;
          }
        }
      }
    }
    finally {
      sqlAcc.endSelect();
      empoAcc.endSelect();
    }
  }

  /**
   * Copy the current catalogue article order numbers into diar1m as Emporium
   * order numbers. diar1m records that are not affected by this catalogue (there
   * may be more than one catalogue in one project) will not be changed.
   * This method calls transferWebOrderNo for web catalogues and
   * transferPrintOrderNo otherwise.
   * @param katKey the key of the catalogue to be transferred.
   * @throws ComoException
   */
  public void transferOrderNo (final KatKeyObj katKey)
    throws ComoException {

    empoArtUpdCount = 0;
    empoArtInsCount = 0;
    empoArtDelCount = 0;
    if (katKey == null || katKey.getKatkeyi() == 0) {
      throw new IllegalArgumentException("katKey must not be null or empty");
    }
    final IAccessor centralConfigMgr = LFCMasterDataAccessorFactory.getInstance()
      .createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
    initConfig();
    final AOSKatInfo katInfo = getKatInfo(katKey.getKatkeyi());
    String schema;
    String schemaTag;
    // Firma code 1 uses the Company1 library, and code 2 the Company2 library.
    if (katInfo.empLf == 1) {
      schemaTag = "Company1Library";
    }
    else {
      schemaTag = "Company2Library";
    }
    schema = centralConfigMgr.getValue("Emporium", "AS400", schemaTag);
    if (schema == null || schema.isEmpty()) {
      throw new ComoException("Central config Emporium/AS400/" + schemaTag + " undefined",
        ErrorType.CONFIGURATION_ERROR);
    }
    katInfo.schema = schema;
    if (katInfo.isWeb) {
      transferWebOrderNo(katKey.getKatkeyi(), katInfo);
    }
    else {
      transferPrintOrderNo(katKey.getKatkeyi(), katInfo);
    }
  }

 /**
  * Do a setOrderNo and a subsequent transferOrderNo of the catalogue passed in katKey
  * @param katKey the catalogue to be processed
  * @throws ComoException
  */
  public void setAndTransferOrderNo (final KatKeyObj katKey)
    throws ComoException {

    empoArtUpdCount = 0;
    empoArtInsCount = 0;
    empoArtDelCount = 0;
    setOrderNo(katKey);
    transferOrderNo(katKey);
  }
}
