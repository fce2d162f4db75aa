/*
 * Builds the SELECT text that copies one table's rows during replication, limited to the rows tied
 * to the configured keys. prepareSQLs picks a query template by table name and falls back to an
 * unfiltered SELECT * for any name it does not list. It then replaces the %KATKEYS% and %KTYKEYS%
 * placeholders with key lists read from StoreConfiguration. Each template is a static string built
 * once when the class loads, with enum type codes concatenated in as literals, and reaches the
 * keyed rows through chains of key-column joins. The shared subqueries BLD_BASE and UOZ_BASE are
 * embedded as WITH clauses in several templates.
 */
package com.drasalor.maintenance.service.replicator.store.sql;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLBinding;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;
import com.drasalor.lago.model.enums.GenericTagAssignmentTypeEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LinkTypeEnum;
import com.drasalor.lago.model.enums.MediaUsageTypeEnum;
import com.drasalor.lago.model.enums.ScotypEnum;
import com.drasalor.lago.model.enums.ShomtysEnum;
import com.drasalor.lago.model.enums.SnpTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.UozTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.maintenance.service.replicator.store.StoreConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no mutable state: every template is a private static final string, so prepareSQLs returns
 * the same SQL text for the same table name and configuration values.
 */
public class DbProjectSpecificSQLs {

  /**
   * Returns the query text for tableName together with a binding list. The name is matched without
   * regard to case, and the placeholders in the chosen template are replaced before the result
   * goes into a new SpicificSQLHolder. For example, "dok" selects DOK_TABLE; if the project keys
   * come back as "(3,7)", the result is "SELECT DISTINCT dok.* FROM dok WHERE dokkatkeyi IN
   * (3,7)". A null tableName throws a NullPointerException at the first equalsIgnoreCase call.
   */
  public static SpicificSQLHolder prepareSQLs(final String tableName, final StoreConfiguration config) {
    // Every branch of the chain below assigns this, so the null start value never reaches the
    // replace calls.
    String sqlString = null;
    // Nothing is added to this list here, so the holder receives an empty list; the keys reach the
    // SQL as literal text through the placeholder replacement instead.
    List<SQLBinding<?>> bindings = new ArrayList<SQLBinding<?>>();
    // Each name appears only once in the chain, so reordering the branches does not change which
    // template is chosen; "kat" and "KAT" both match here.
    if (tableName.equalsIgnoreCase("KAT")) {
      sqlString = KAT_TABLE;
    } else if (tableName.equalsIgnoreCase("KTY")) {
      sqlString = KTY_TABLE;
    } else if (tableName.equalsIgnoreCase("ATY")) {
      sqlString = ATY_TABLE; 
    } else if (tableName.equalsIgnoreCase("ETY")) {
      sqlString = ETY_TABLE;       
    } else if (tableName.equalsIgnoreCase("KAV")) {
      sqlString = KAV_TABLE;
    } else if (tableName.equalsIgnoreCase("DOK")) {
      sqlString = DOK_TABLE;
    } else if (tableName.equalsIgnoreCase("PAG")) {
      sqlString = PAG_TABLE;
    } else if (tableName.equalsIgnoreCase("PAV")) {
      sqlString = PAV_TABLE;
    } else if (tableName.equalsIgnoreCase("RFA")) {
      sqlString = RFA_TABLE;
    } else if (tableName.equalsIgnoreCase("KDC")) {
      sqlString = KDC_TABLE;
    } else if (tableName.equalsIgnoreCase("DVA")) {
      sqlString = DVA_TABLE;
    } else if (tableName.equalsIgnoreCase("DPC")) {
      sqlString = DPC_TABLE;
    } else if (tableName.equalsIgnoreCase("DPE")) {
      sqlString = DPE_TABLE;
    } else if (tableName.equalsIgnoreCase("DVF")) {
      sqlString = DVF_TABLE;
    } else if (tableName.equalsIgnoreCase("DVE")) {
      sqlString = DVE_TABLE;
    } else if (tableName.equalsIgnoreCase("DPG")) {
      sqlString = DPG_TABLE;
    } else if (tableName.equalsIgnoreCase("PRO")) {
      sqlString = PRO_TABLE;
    } else if (tableName.equalsIgnoreCase("LOV")) {
      sqlString = LOV_TABLE;
    } else if (tableName.equalsIgnoreCase("PPZ")) {
      sqlString = PPZ_TABLE;
    } else if (tableName.equalsIgnoreCase("KOM")) {
      sqlString = KOM_TABLE;
    } else if (tableName.equalsIgnoreCase("SRF")) {
      sqlString = SRF_TABLE;
    } else if (tableName.equalsIgnoreCase("GKO")) {
      sqlString = GKO_TABLE;
    } else if (tableName.equalsIgnoreCase("ART")) {
      sqlString = ART_TABLE;
    } else if (tableName.equalsIgnoreCase("GOZ")) {
      sqlString = GOZ_TABLE;
    } else if (tableName.equalsIgnoreCase("GTA")) {
      sqlString = GTA_TABLE;
    } else if (tableName.equalsIgnoreCase("AEZ")) {
      sqlString = AEZ_TABLE;
    } else if (tableName.equalsIgnoreCase("PRS")) {
      sqlString = PRS_TABLE;
    } else if (tableName.equalsIgnoreCase("AFL")) {
      sqlString = AFL_TABLE;
    } else if (tableName.equalsIgnoreCase("PFL")) {
      sqlString = PFL_TABLE;
    } else if (tableName.equalsIgnoreCase("MMD")) {
      sqlString = MMD_TABLE;
    } else if (tableName.equalsIgnoreCase("BLD")) {
      sqlString = BLD_TABLE;
    } else if (tableName.equalsIgnoreCase("BID")) {
      sqlString = BID_TABLE;
    } else if (tableName.equalsIgnoreCase("BFL")) {
      sqlString = BFL_TABLE;
    } else if (tableName.equalsIgnoreCase("BVW")) {
      sqlString = BVW_TABLE;
    } else if (tableName.equalsIgnoreCase("BLO")) {
      sqlString = BLO_TABLE;
    } else if (tableName.equalsIgnoreCase("THN")) {
      sqlString = THN_TABLE;
    } else if (tableName.equalsIgnoreCase("BOZ")) {
      sqlString = BOZ_TABLE;
    } else if (tableName.equalsIgnoreCase("WOB")) {
      sqlString = WOB_TABLE;
    } else if (tableName.equalsIgnoreCase("WFS")) {
      sqlString = WFS_TABLE;
    } else if (tableName.equalsIgnoreCase("AUF")) {
      sqlString = AUF_TABLE;
    } else if (tableName.equalsIgnoreCase("AFN")) {
      sqlString = AFN_TABLE;
    } else if (tableName.equalsIgnoreCase("AAT")) {
      sqlString = AAT_TABLE;
    } else if (tableName.equalsIgnoreCase("MJB")) {
      sqlString = MJB_TABLE;
    } else if (tableName.equalsIgnoreCase("MNU")) {
      sqlString = MNU_TABLE;
    } else if (tableName.equalsIgnoreCase("MNI")) {
      sqlString = MNI_TABLE;
    } else if (tableName.equalsIgnoreCase("SHO")) {
      sqlString = SHO_TABLE;
    } else if (tableName.equalsIgnoreCase("PSZ")) {
      sqlString = PSZ_TABLE;
    } else if (tableName.equalsIgnoreCase("STL")) {
      sqlString = STL_TABLE;
    } else if (tableName.equalsIgnoreCase("SCO")) {
      sqlString = SCO_TABLE;
    } else if (tableName.equalsIgnoreCase("IOZ")) {
      sqlString = IOZ_TABLE;
    } else if (tableName.equalsIgnoreCase("OSZ")) {
      sqlString = OSZ_TABLE;
    } else if (tableName.equalsIgnoreCase("LNK")) {
      sqlString = LNK_TABLE;
    } else if (tableName.equalsIgnoreCase("COZ")) {
      sqlString = COZ_TABLE;
    } else if (tableName.equalsIgnoreCase("CRP")) {
      sqlString = CRP_TABLE;
    } else if (tableName.equalsIgnoreCase("KAZ")) {
      sqlString = KAZ_TABLE;
    } else if (tableName.equalsIgnoreCase("KOR")) {
      sqlString = KOR_TABLE;
    } else if (tableName.equalsIgnoreCase("KYP")) {
      sqlString = KYP_TABLE;
    } else if (tableName.equalsIgnoreCase("SPZ")) {
      sqlString = SPZ_TABLE;
    } else if (tableName.equalsIgnoreCase("UOZ")) {
      sqlString = UOZ_TABLE;
    } else if (tableName.equalsIgnoreCase("UNJ")) {
      sqlString = UNJ_TABLE;
    } else if (tableName.equalsIgnoreCase("SNP")) {
      sqlString = SNP_TABLE;
    } else if (tableName.equalsIgnoreCase("OCZ")) {
      sqlString = OCZ_TABLE;
    } else {
      // tables without project specific restriction are transferred completely
      sqlString = "SELECT * FROM " + tableName;
    }
    // String.replace changes every occurrence, which matters because most templates repeat the
    // placeholder in each UNION branch. The configured text is inserted verbatim, so it must
    // already carry its parentheses, as in the "(1,2)" samples on the annotations; otherwise "IN
    // %KTYKEYS%" would not become a valid IN list. Templates without the placeholder, including
    // the SELECT * fallback, pass through unchanged. A null returned by the configuration makes
    // replace throw a NullPointerException.
    sqlString = sqlString.replace("%KTYKEYS%", config.getProjectTypeKeysForInClause());
    // Both replacements run for every table because SHO_TABLE uses both placeholders. The two
    // markers never overlap, so the order of the two calls does not affect the result.
    sqlString = sqlString.replace("%KATKEYS%", config.getProjectKeysForInClause());
    return new SpicificSQLHolder(sqlString, bindings);
  }

  /**
   * Each annotation pairs a placeholder with the sample "(1,2)", which is the parenthesized form
   * prepareSQLs must substitute; the same pattern recurs on every template below. KAT rows are
   * filtered on their own key, so the result is the configured KAT rows that exist.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KAT_TABLE = "SELECT DISTINCT kat.* FROM kat "
  		+ "WHERE katkeyi IN %KATKEYS%";

  /**
   * KAZ has no KAT column of its own. Its rows are reached through art and then kav, and a row
   * qualifies when its art row's kav row carries one of the keys.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KAZ_TABLE = "SELECT DISTINCT kaz.* FROM kaz, art, kav "
          + "WHERE kazartkeyi = artkeyi "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * Joins on the shared vgb key column rather than on the dok key, so a kyp row is taken when any
   * dok row with the same dokvgbkeyi lies in the keyed set. DISTINCT removes the repeats that
   * arise when several such dok rows exist.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KYP_TABLE = "SELECT DISTINCT kyp.* FROM kyp, dok "
          + "WHERE kypvgbkeyi = dokvgbkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Filtered by %KTYKEYS%, the second key list from the configuration. KTY_TABLE, ATY_TABLE,
   * ETY_TABLE, MNU_TABLE, MNI_TABLE and STL_TABLE depend only on that list.
   */
  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String KTY_TABLE = "SELECT DISTINCT kty.* FROM kty "
          + "WHERE ktykeyi IN %KTYKEYS%";

  /**
   * ATY rows carry the KTY key directly, so no join is needed; ETY_TABLE below works the same way.
   */
  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String ATY_TABLE = "SELECT DISTINCT aty.* FROM aty "
          + "WHERE atyktykeyi IN %KTYKEYS%";

  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String ETY_TABLE = "SELECT DISTINCT ety.* FROM ety "
          + "WHERE etyktykeyi IN %KTYKEYS%";

  /**
   * KAV rows carry the KAT key directly, and many later templates reach the keys through this
   * kavkatkeyi column.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KAV_TABLE = "SELECT DISTINCT kav.* FROM kav "
          + "WHERE kavkatkeyi IN %KATKEYS%";

  /**
   * dokkatkeyi is the anchor for every template that walks through dok.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DOK_TABLE = "SELECT DISTINCT dok.* FROM dok "
          + "WHERE dokkatkeyi IN %KATKEYS%";

  /**
   * Has two branches, each restricted to one coztyps code, because cozobjkeyi is matched against a
   * pro key in one branch and an art key in the other. Without the type filter, a coz row whose
   * object key happened to equal a keyed pro key would be taken whatever it points at. UNION also
   * drops a row that both branches find.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String COZ_TABLE = "SELECT DISTINCT coz.* FROM coz, pro "
          + "WHERE cozobjkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND coztyps = " + CatchwordAssignmentTypeEnum.ELEMENT.value + " "
          + "UNION SELECT DISTINCT coz.* FROM coz, art, kav "
          + "WHERE cozobjkeyi = artkeyi "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "AND coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value;

  /**
   * Only the element change-notification type is selected, so crp rows with any other crptyps
   * value are not transferred by this query.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String CRP_TABLE = "SELECT DISTINCT crp.* FROM crp, pro "
          + "WHERE crpobjkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND crptyps = " + ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value;

  /**
   * pag reaches the keys in one hop through dok.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PAG_TABLE = "SELECT DISTINCT pag.* FROM pag, dok "
          + "WHERE pagdokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PAV_TABLE = "SELECT DISTINCT pav.* FROM pav "
          + "WHERE pavkatkeyi IN %KATKEYS%";

  /**
   * rfa reaches the keys in one hop through dok, like PAG_TABLE.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String RFA_TABLE = "SELECT DISTINCT rfa.* FROM rfa, dok "
          + "WHERE rfadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Has three branches by kdctyps. The document code goes through dva and then dok, the element
   * code through pro, and the component code through kom and then pro. Each branch's type filter
   * keeps kdcobjkeyi from being compared with the wrong table's keys, and UNION merges the three
   * branches and drops duplicates.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KDC_TABLE = "SELECT DISTINCT kdc.* FROM kdc, dva, dok "
          + "WHERE kdcobjkeyi = dvakeyi "
          + "AND dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
          + "UNION SELECT DISTINCT kdc.* FROM kdc, pro "
          + "WHERE kdcobjkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND kdctyps = " + KorTypeEnum.ELEMENT.value + " "
          + "UNION SELECT DISTINCT kdc.* FROM kdc, kom, pro "
          +  "WHERE kdcobjkeyi = komkeyi "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND kdctyps = " + KorTypeEnum.COMPONENT.value;

  /**
   * Uses the same three-branch structure and KorTypeEnum codes as KDC_TABLE, applied to the kor
   * columns; keep the two templates in step when a branch changes.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KOR_TABLE = "SELECT DISTINCT kor.* FROM kor, dva, dok "
          + "WHERE korobjkeyi = dvakeyi "
          + "AND dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "AND kortyps = " + KorTypeEnum.DOCUMENT.value  + " "
          + "UNION SELECT DISTINCT kor.* FROM kor, pro "
          + "WHERE korobjkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND kortyps = " + KorTypeEnum.ELEMENT.value + " "
          + "UNION SELECT DISTINCT kor.* FROM kor, kom, pro "
          +  "WHERE korobjkeyi = komkeyi "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND kortyps = " + KorTypeEnum.COMPONENT.value;

  /**
   * DVA rows link to dok through dvadokkeyi. DPC_TABLE, DVF_TABLE, KDC_TABLE, KOR_TABLE, SNP_TABLE
   * and the THN_DVF branch of THN_TABLE all reach dok through this same link.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DVA_TABLE = "SELECT DISTINCT dva.* FROM dva, dok "
          + "WHERE dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Takes two hops: dpc to dva through dpcdvakeyi, then dva to dok.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DPC_TABLE = "SELECT DISTINCT dpc.* FROM dpc, dva, dok "
          + "WHERE dpcdvakeyi = dvakeyi "
          + "AND dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * DPE_TABLE, DVE_TABLE and DPG_TABLE each join straight to dok through their own dok key column.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DPE_TABLE = "SELECT DISTINCT dpe.* FROM dpe, dok "
          + "WHERE dpedokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Follows the same two-hop dva-then-dok path as DPC_TABLE, starting from dvfdvakeyi.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DVF_TABLE = "SELECT DISTINCT dvf.* FROM dvf, dva, dok "
          + "WHERE dvfdvakeyi = dvakeyi "
          + "AND dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DVE_TABLE = "SELECT DISTINCT dve.* FROM dve, dok "
          + "WHERE dvedokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String DPG_TABLE = "SELECT DISTINCT dpg.* FROM dpg, dok "
          + "WHERE dpgdokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * pro rows carry the KAT key directly. The element branches of the union queries and every
   * kom-based query depend on prokatkeyi.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PRO_TABLE = "SELECT DISTINCT pro.* FROM pro "
          + "WHERE prokatkeyi IN %KATKEYS%";

  /**
   * A lnk row is taken if either of its two object key columns points at a keyed object, so a link
   * whose other end lies outside the keyed set is still included. The PRODUCTS branch compares
   * both columns with pro keys, and the ARTICLES branch compares them with art keys reached
   * through kav.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String LNK_TABLE = "SELECT DISTINCT lnk.* FROM lnk, pro "
          + "WHERE (lnksobkeyi = prokeyi OR lnkdobkeyi = prokeyi) "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND lnktyps = " + LinkTypeEnum.PRODUCTS.value + " "
          + "UNION SELECT DISTINCT lnk.* FROM lnk, art, kav "
          + "WHERE (lnksobkeyi = artkeyi OR lnkdobkeyi = artkeyi) "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "AND lnktyps = " + LinkTypeEnum.ARTICLES.value;

  /**
   * lov reaches the keys in one hop through pro.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String LOV_TABLE = "SELECT DISTINCT lov.* FROM lov, pro "
          + "WHERE lovprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * Has two branches, one matching ppzprokeyi and one matching ppzsubkeyi, so a ppz row qualifies
   * if either of its two pro references is in the keyed set. UNION drops a row that both branches
   * find.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PPZ_TABLE = "SELECT DISTINCT ppz.* FROM ppz, pro "
          +  "WHERE ppzprokeyi = prokeyi "
          +  "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT ppz.* FROM ppz, pro "
          + "WHERE ppzsubkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * kom rows reach the keys through their pro row. GKO_TABLE, SRF_TABLE, MJB_TABLE and the
   * component branches of the union queries all use this kom-to-pro step.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String KOM_TABLE = "SELECT DISTINCT kom.* FROM kom, pro "
          + "WHERE komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * Walks srf to kom through srfkomkeyi, then kom to pro, and filters on prokatkeyi.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String SRF_TABLE = "SELECT srf.* FROM srf, kom, pro "
          + "WHERE srfkomkeyi = komkeyi "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";
  
  /**
   * Follows a four-table chain: snp to kdc, kdc to dva, and dva to dok. Only kdc rows with the
   * document code and snp rows with the CORR_DOCUMENT code qualify, so snp rows attached to
   * element or component kdc rows are not selected.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String SNP_TABLE = "SELECT DISTINCT snp.* FROM snp, kdc, dva, dok "
          + "WHERE snpobjkeyi = kdckeyi "
          + "AND kdcobjkeyi = dvakeyi "
          + "AND dvadokkeyi = dokkeyi "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " "
          + "AND snptyps = " + SnpTypeEnum.CORR_DOCUMENT.value;

  /**
   * gko reaches the keys through kom and then pro.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String GKO_TABLE = "SELECT DISTINCT gko.* FROM gko, kom, pro "
          + "WHERE gkokomkeyi = komkeyi "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * art is reached through kav. The same art-to-kav step recurs in KAZ, COZ, LNK, GOZ, GTA, PFL,
   * BOZ, BVW, SCO and BLD_BASE.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String ART_TABLE = "SELECT DISTINCT art.* FROM art, kav "
          + "WHERE artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * Has four branches. The first three take rows whose goztyps is the image code and whose
   * gozobjkeyi is an image key reached from an art row via boz, from a pro row via boz, or from a
   * kom row via bvw. The fourth uses the article code: it matches gozobjkeyi to an art key and
   * also requires gozvarkeyi to equal that art row's kav key. The first three branches cover the
   * image sources of BLD_BASE except the kyp and dok paths.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String GOZ_TABLE = "SELECT DISTINCT goz.* FROM goz, boz, art, kav "
          + "WHERE gozobjkeyi = bozbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bozobjkeyi = artkeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT goz.* FROM goz, boz, pro "
          + "WHERE gozobjkeyi = bozbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bozobjkeyi = prokeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT goz.* FROM goz, bvw, kom, pro "
          + "WHERE gozobjkeyi = bvwbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bvwobjkeyi = komkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT goz.* FROM goz, art, kav "
          + "WHERE gozobjkeyi = artkeyi "
          + "AND gozvarkeyi = artkavkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * Mirrors GOZ_TABLE branch for branch and adds gtakeyi = gozgtakeyi, so it returns the gta rows
   * referenced by the goz rows that GOZ_TABLE selects. A change to either template needs the
   * matching change in the other.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String GTA_TABLE = "SELECT DISTINCT gta.* FROM gta, goz, boz, art, kav "
          + "WHERE gtakeyi = gozgtakeyi "
          + "AND gozobjkeyi = bozbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bozobjkeyi = artkeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT gta.* FROM gta, goz, boz, pro "
          + "WHERE gtakeyi = gozgtakeyi "
          + "AND gozobjkeyi = bozbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bozobjkeyi = prokeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT gta.* FROM gta, goz, bvw, kom, pro "
          + "WHERE gtakeyi = gozgtakeyi "
          + "AND gozobjkeyi = bvwbldkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " "
          + "AND bvwobjkeyi = komkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT gta.* FROM gta, goz, art, kav "
          + "WHERE gtakeyi = gozgtakeyi "
          + "AND gozobjkeyi = artkeyi "
          + "AND gozvarkeyi = artkavkeyi "
          + "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * AEZ_TABLE, PRS_TABLE and AFL_TABLE each join straight to kav through their own kav key column.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String AEZ_TABLE = "SELECT DISTINCT aez.* FROM aez, kav "
          + "WHERE aezkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PRS_TABLE = "SELECT DISTINCT prs.* FROM prs, kav "
          + "WHERE prskavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String AFL_TABLE = "SELECT DISTINCT afl.* FROM afl, kav "
          + "WHERE aflkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * Has four branches by pfltyps. The KAT code compares pflobjkeyi with the configured keys
   * themselves, the KAV code goes through kav, and the PRO code goes through pro. The PRS code
   * matches an art key and also requires pflvarkeyi to equal that art row's kav key. UNION drops
   * rows that more than one branch finds.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PFL_TABLE = "SELECT DISTINCT pfl.* FROM pfl "
          + "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAT.value + " "
          + "AND pflobjkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT pfl.* FROM pfl, kav "
          + "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAV.value + " "
          + "AND pflobjkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT pfl.* FROM pfl, pro "
          + "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " "
          + "AND pflobjkeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT pfl.* FROM pfl, art, kav "
          + "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_PRS.value + " "
          + "AND pflobjkeyi = artkeyi "
          + "AND pflvarkeyi = artkavkeyi "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  // keys of all images used by articles, elements, components, key pages and documents of the projects
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BLD_BASE = "SELECT DISTINCT bozbldkeyi FROM boz, art, kav "
          + "WHERE bozobjkeyi = artkeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bozbldkeyi FROM boz, pro "
          + "WHERE bozobjkeyi = prokeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvwbldkeyi FROM bvw, kom, pro "
          + "WHERE bvwobjkeyi = komkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvwbldkeyi FROM bvw, kyp, dok "
          + "WHERE bvwobjkeyi = kypkeyi "
          + "AND kypvgbkeyi = dokvgbkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvwbldkeyi FROM bvw, dok "
          + "WHERE bvwobjkeyi = dokvgbkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * temp holds the single key column produced by BLD_BASE, which is why "IN (SELECT * FROM temp)"
   * works here and in every other template that embeds it; a second column in BLD_BASE would break
   * them all. BLD_BASE must stay declared above this field, because a static initializer may not
   * refer by simple name to a field declared after it.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String MMD_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT mmd.* FROM mmd "
          + "WHERE mmdbldkeyi IN (SELECT * FROM temp)";

  /**
   * Selects the bld rows whose own key is in temp. MMD_TABLE and BFL_TABLE test their image key
   * column against the same key set.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BLD_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT bld.* FROM bld "
          + "WHERE bldkeyi IN (SELECT * FROM temp)";

  /**
   * Goes one step beyond BLD_TABLE and selects the bid rows named by bldbidkeyi on the images in
   * temp. DISTINCT collapses a bid row that several images share.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BID_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT bid.* FROM bid, bld "
          + "WHERE bidkeyi = bldbidkeyi "
          + "AND bldkeyi IN (SELECT * FROM temp)";

  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BFL_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT bfl.* FROM bfl "
          + "WHERE bflbldkeyi IN (SELECT * FROM temp)";

  /**
   * Has five branches. The first two reach bvw through bld and boz, taking every usage row of any
   * image that boz assigns to a keyed art or pro row, whatever its bvwtyps. The last three take
   * usage rows directly by their owner: the kom code through kom and pro, the kyp code through kyp
   * and the shared vgb key on dok, and the vgb code against dokvgbkeyi.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BVW_TABLE = "SELECT DISTINCT bvw.* FROM bvw, bld, boz, art, kav "
          + "WHERE bvwbldkeyi = bldkeyi "
          + "AND bldkeyi = bozbldkeyi "
          + "AND bozobjkeyi = artkeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvw.* FROM bvw, bld, boz, pro "
          + "WHERE bvwbldkeyi = bldkeyi "
          + "AND bldkeyi = bozbldkeyi "
          + "AND bozobjkeyi = prokeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvw.* FROM bvw, kom, pro "
          + "WHERE bvwobjkeyi = komkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvw.* FROM bvw, kyp, dok "
          + "WHERE bvwobjkeyi = kypkeyi "
          + "AND kypvgbkeyi = dokvgbkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT bvw.* FROM bvw, dok "
          + "WHERE bvwobjkeyi = dokvgbkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Has four branches, each fixing one blotyps code and matching bloobjkeyi with IN against a
   * subquery of keys: kom keys via pro, pro keys, dokvgbkeyi values, and kyp keys via dok. Because
   * the match uses IN rather than a join, a blo row is returned at most once per branch even when
   * the subquery repeats a key. UNION ALL then concatenates the branches without a
   * duplicate-removal step.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BLO_TABLE = "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value + " "
          + "AND bloobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro "
          +                     "WHERE komprokeyi = prokeyi "
          +                     "AND prokatkeyi IN %KATKEYS%) "
          + "UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_PROMEM.value + " "
          + "AND bloobjkeyi IN (SELECT DISTINCT prokeyi FROM pro "
          +                     "WHERE prokatkeyi IN %KATKEYS%) "
          + "UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_VGBVGB.value + " "
          + "AND bloobjkeyi IN (SELECT DISTINCT dokvgbkeyi FROM dok "
          +                     "WHERE dokkatkeyi IN %KATKEYS%) "
          + "UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KYPKYP.value + " "
          + "AND bloobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp, dok "
          +                     "WHERE kypvgbkeyi = dokvgbkeyi "
          +                     "AND dokkatkeyi IN %KATKEYS%)";

  /**
   * Uses the same one-IN-per-type layout as BLO_TABLE, with the thumbnail codes. The image branch
   * compares thnobjkeyi with the bldbidkeyi of the images in temp, not with the image keys
   * themselves. The THN_DVF branch uses dva keys reached through dok.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String THN_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KOM.value + " "
          + "AND thnobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro "
          +                     "WHERE komprokeyi = prokeyi "
          +                     "AND prokatkeyi IN %KATKEYS%) "
          + "UNION ALL SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_BLD.value + " "
          + "AND thnobjkeyi IN (SELECT bldbidkeyi FROM bld WHERE bldkeyi IN (SELECT * FROM temp)) "
          + "UNION ALL SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_DVF.value + " "
          + "AND thnobjkeyi IN (SELECT DISTINCT dvakeyi FROM dva, dok "
          +                     "WHERE dvadokkeyi = dokkeyi "
          +                     "AND dokkatkeyi IN %KATKEYS%) "
          + "UNION ALL SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KYP.value + " "
          + "AND thnobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp, dok "
          +                     "WHERE kypvgbkeyi = dokvgbkeyi "
          +                     "AND dokkatkeyi IN %KATKEYS%)";

  /**
   * Has two branches: boz rows of the article code whose object is a keyed art row, and boz rows
   * of the element code whose object is a keyed pro row. These are the same boz rows that the
   * first two branches of BLD_BASE read their image keys from.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String BOZ_TABLE = "SELECT DISTINCT boz.* FROM boz, art, kav "
          + "WHERE bozobjkeyi = artkeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " "
          + "AND artkavkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS% "
          + "UNION SELECT DISTINCT boz.* FROM boz, pro "
          + "WHERE bozobjkeyi = prokeyi "
          + "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * Has four branches by wobtyps, each compared with the dbRepresentation of a WorkflowObjType.
   * Rows of the general type have no key filter, so every such row is transferred whatever keys
   * are configured. Image rows must point at a key in temp, and pro and dok rows must point at a
   * keyed object.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String WOB_TABLE = "WITH temp AS (" + BLD_BASE + ") "
        + "SELECT DISTINCT wob.* FROM wob "
        + "WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " "
        + "UNION "
        + "SELECT DISTINCT wob.* FROM wob "
        + "WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " "
        + "AND wobobjkeyi IN (SELECT * FROM temp) "
        + "UNION "
        + "SELECT DISTINCT wob.* FROM wob, pro "
        + "WHERE wobobjkeyi = prokeyi "
        + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " "
        + "AND prokatkeyi IN %KATKEYS% "
        + "UNION "
        + "SELECT DISTINCT wob.* FROM wob, dok "
        + "WHERE wobobjkeyi = dokkeyi "
        + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " "
        + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Uses the same four branches as WOB_TABLE, joined from wfs through wfswobkeyi. AUF_TABLE,
   * AFN_TABLE and AAT_TABLE repeat this pattern, so a change to the wob selection has to be made
   * in all five templates.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String WFS_TABLE = "WITH temp AS (" + BLD_BASE + ") "
		    + "SELECT DISTINCT wfs.* FROM wfs, wob "
		    + "WHERE wfswobkeyi = wobkeyi "
		    + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " "
		    + "UNION "
		    + "SELECT DISTINCT wfs.* FROM wfs, wob "
            + "WHERE wfswobkeyi = wobkeyi "
            + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " "
		    + "AND wobobjkeyi IN (SELECT * FROM temp) " 
		    + "UNION "
		    + "SELECT DISTINCT wfs.* FROM wfs, wob, pro "
		    + "WHERE wfswobkeyi = wobkeyi "
		    + "AND wobobjkeyi = prokeyi "
		    + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " "
		    + "AND prokatkeyi IN %KATKEYS% "
		    + "UNION "
		    + "SELECT DISTINCT wfs.* FROM wfs, wob, dok "
		    + "WHERE wfswobkeyi = wobkeyi "
		    + "AND wobobjkeyi = dokkeyi "
		    + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " "
		    + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Joins auf to wob through aufwobkeyi and then applies the four wob branches unchanged.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String AUF_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT auf.* FROM auf, wob "
          + "WHERE aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " "
          + "UNION "
          + "SELECT DISTINCT auf.* FROM auf, wob "
          + "WHERE aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " "
          + "AND wobobjkeyi IN (SELECT * FROM temp) "
          +  "UNION "
          + "SELECT DISTINCT auf.* FROM auf, wob, pro "
          + "WHERE aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = prokeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION "
          + "SELECT DISTINCT auf.* FROM auf, wob, dok "
          + "WHERE aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = dokkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Reaches wob one join further out, through afnaufkeyi to auf and then aufwobkeyi, with the same
   * four wob branches.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String AFN_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT afn.* FROM afn, auf, wob "
          + "WHERE afnaufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " "
          + "UNION "
          + "SELECT DISTINCT afn.* FROM afn, auf, wob "
          + "WHERE afnaufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " "
          + "AND wobobjkeyi IN (SELECT * FROM temp) "
          +  "UNION "
          + "SELECT DISTINCT afn.* FROM afn, auf, wob, pro "
          + "WHERE afnaufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = prokeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION "
          + "SELECT DISTINCT afn.* FROM afn, auf, wob, dok "
          + "WHERE afnaufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = dokkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Follows the same auf-then-wob path as AFN_TABLE, starting from aataufkeyi.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String AAT_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT aat.* FROM aat, auf, wob "
          + "WHERE aataufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " "
          + "UNION "
          + "SELECT DISTINCT aat.* FROM aat, auf, wob "
          + "WHERE aataufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " "
          + "AND wobobjkeyi IN (SELECT * FROM temp) "
          + "UNION "
          + "SELECT DISTINCT aat.* FROM aat, auf, wob, pro "
          + "WHERE aataufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = prokeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " "
          + "AND prokatkeyi IN %KATKEYS% "
          + "UNION "
          + "SELECT DISTINCT aat.* FROM aat, auf, wob, dok "
          + "WHERE aataufkeyi = aufkeyi "
          + "AND aufwobkeyi = wobkeyi "
          + "AND wobobjkeyi = dokkeyi "
          + "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " "
          + "AND dokkatkeyi IN %KATKEYS%";

  /**
   * Takes mjb rows whose image key is used by a keyed kom row through a bvw row of the kom code.
   * Images reached only through boz, kyp or dok do not qualify here.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String MJB_TABLE = "SELECT DISTINCT mjb.* FROM mjb, bvw, kom, pro "
          + "WHERE mjbbldkeyi = bvwbldkeyi "
          + "AND bvwobjkeyi = komkeyi "
          + "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " "
          + "AND komprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * MNU rows are filtered on their own KTY key column.
   */
  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String MNU_TABLE = "SELECT DISTINCT mnu.* FROM mnu "
          + "WHERE mnuktykeyi IN %KTYKEYS%";

  /**
   * Joins on the mnukeys column rather than a keyi column, then filters mnu by its KTY key.
   */
  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String MNI_TABLE = "SELECT DISTINCT mni.* FROM mni, mnu "
          + "WHERE mnimnukeys = mnukeys "
          + "AND mnuktykeyi IN %KTYKEYS%";

  /**
   * The only template that uses both placeholders. shomaskeyi is compared with %KTYKEYS% for the
   * master-cattype code and with %KATKEYS% for the master-catalog code, so the annotation gives a
   * sample for each. UNION ALL joins the two branches without removing duplicates, while each
   * branch still applies DISTINCT.
   */
  @JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)" })
  private static final String SHO_TABLE = "SELECT DISTINCT sho.* FROM sho "
          + "WHERE shomaskeyi IN %KTYKEYS% "
          + "AND shomtys = " + ShomtysEnum.MASTER_CATTYPE.value + " "
          + "UNION ALL SELECT DISTINCT sho.* FROM sho "
          + "WHERE shomaskeyi IN %KATKEYS% "
          + "AND shomtys = " + ShomtysEnum.MASTER_CATALOG.value;

  /**
   * psz reaches the keys in one hop through pro.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String PSZ_TABLE = "SELECT DISTINCT psz.* FROM psz, pro "
          + "WHERE pszprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * STL reaches the KTY keys through vgb's vgbktykeyi, so it depends on %KTYKEYS% only.
   */
  @JUnitSQL(params = "%KTYKEYS%=(1,2)")
  private static final String STL_TABLE = "SELECT stl.* FROM stl, vgb "
          + "WHERE stlvgbkeyi = vgbkeyi "
          + "AND vgbktykeyi IN %KTYKEYS%";

  /**
   * Has two branches: rows of the image code whose object key is in temp, and rows of the pro code
   * whose object key is a keyed pro key. UNION drops duplicates across the branches.
   */
  @JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)" })
  private static final String IOZ_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT ioz.* FROM ioz "
          + "WHERE iozobjkeyi IN (SELECT * FROM temp) "
          + "AND ioztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " "
          + "UNION SELECT DISTINCT ioz.* FROM ioz "
          + "WHERE iozobjkeyi IN (SELECT DISTINCT prokeyi FROM pro WHERE prokatkeyi IN %KATKEYS%) "
          + "AND ioztyps = " + LagoDbObjType.DBOBJTYPE_PRO.value;

  /**
   * A sco row must meet both conditions. Its type must be the article or price code with
   * scoobjkeyi an art key under a keyed kav row, and scooszkeyi must be an osz key under a keyed
   * kav row. The two subqueries are independent, so the art and osz rows may belong to different
   * kav rows within the keyed set.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String SCO_TABLE = "SELECT DISTINCT sco.* FROM sco WHERE "
          + "(scotyps = " + ScotypEnum.ARTICLE.value + " OR scotyps = " + ScotypEnum.PRICE.value + ") "
          + "AND scoobjkeyi IN (SELECT DISTINCT art.artkeyi FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%) "
          + "AND scooszkeyi IN (SELECT DISTINCT osz.oszkeyi FROM osz, kav WHERE oszvarkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%)";

  /**
   * Has a single branch: ocz rows of the image code whose object key is in temp.
   */
  @JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)" })
  private static final String OCZ_TABLE = "WITH temp AS (" + BLD_BASE + ") "
          + "SELECT DISTINCT ocz.* FROM ocz "
          + "WHERE oczobjkeyi IN (SELECT * FROM temp) "
          + "AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value;

  /**
   * osz joins straight to kav through oszvarkeyi, and SCO_TABLE uses the same condition in its
   * second subquery.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String OSZ_TABLE = "SELECT DISTINCT osz.* FROM osz, kav "
          + "WHERE oszvarkeyi = kavkeyi "
          + "AND kavkatkeyi IN %KATKEYS%";

  /**
   * spz reaches the keys in one hop through pro.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String SPZ_TABLE = "SELECT DISTINCT spz.* FROM spz, pro "
          + "WHERE spzprokeyi = prokeyi "
          + "AND prokatkeyi IN %KATKEYS%";

  /**
   * Has three branches by uoztyps. The document code matches a dok key and requires uozvarkeyi to
   * equal that row's dokkavkeyi. The element code does the same with pro and prokavkeyi, and the
   * catalog code matches a KAT key directly. Unlike BLD_BASE, it returns whole uoz rows rather
   * than a key column, and it must likewise stay declared above the templates that embed it.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String UOZ_BASE = "SELECT DISTINCT uoz.* FROM uoz, dok "
          + "WHERE uozobjkeyi = dokkeyi "
          + "AND uozvarkeyi = dokkavkeyi "
          + "AND dokkatkeyi IN %KATKEYS% "
          + "AND uoztyps = " + UozTypeEnum.DOCUMENT.value + " "
          + "UNION SELECT DISTINCT uoz.* FROM uoz, pro "
          + "WHERE uozobjkeyi = prokeyi "
          + "AND uozvarkeyi = prokavkeyi "
          + "AND prokatkeyi IN %KATKEYS% "
          + "AND uoztyps = " + UozTypeEnum.ELEMENT.value + " "
          + "UNION SELECT DISTINCT uoz.* FROM uoz, kat "
          + "WHERE uozobjkeyi = katkeyi "
          + "AND katkeyi IN %KATKEYS% "
          + "AND uoztyps = " + UozTypeEnum.CATALOG.value;

  /**
   * Wraps UOZ_BASE in a CTE and reads it back with DISTINCT, so it returns exactly the rows
   * UOZ_BASE selects.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String UOZ_TABLE = "WITH temp AS (" + UOZ_BASE + ") "
          + "SELECT DISTINCT temp.* FROM temp";

  /**
   * Takes the unj rows named by the uozunjkeyi column of the rows UOZ_BASE selects. Because
   * UNJ_TABLE and UOZ_TABLE both embed UOZ_BASE, they agree on which uoz rows are in scope.
   */
  @JUnitSQL(params = "%KATKEYS%=(1,2)")
  private static final String UNJ_TABLE = "WITH temp AS (" + UOZ_BASE + ") "
          + "SELECT DISTINCT unj.* FROM unj "
          + "WHERE unjkeyi IN (SELECT uozunjkeyi FROM temp)";
  
}
