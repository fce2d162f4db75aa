/*
 * Builds the SELECT statement used to read one table's rows for the set of project type keys held
 * in the StoreConfiguration. Each statement is a constant assembled once when the class loads,
 * with enum values concatenated into the text. Most statements follow key columns through joins
 * until they reach a column compared with the key list: katktykeyi, artktykeyi, vgbktykeyi or
 * mnuktykeyi. Several statements share BLD_BASE or UOZ_BASE by embedding them as a WITH clause.
 * prepareSQLs chooses a statement by table name, or reads the whole table for any other name, then
 * puts the configured key list into every placeholder and wraps the text in a SpicificSQLHolder.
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
 * Has no instance state: every query is a static final String and the only method is static, so
 * nothing has to be created or set up before prepareSQLs is called. The enum values are read while
 * the constants are built, so the SQL text cannot change after class load.
 */
public class DbProjectTypeSpecificSQLs {

    // Placeholder that prepareSQLs replaces with the configured project type keys
    private static final String PROJECT_TYPE_KEYS = "%KTYKEYS%";

    /**
     * Most statements that go through kat end with this same test on katktykeyi. The annotation
     * pairs the placeholder with (1,2), and the SQL has no parentheses after IN, so the
     * replacement text has to bring its own, giving "katktykeyi IN (1,2)".
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KAT_TABLE = "SELECT DISTINCT kat.* FROM kat WHERE katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * A kaz row is read when the art row its kazartkeyi points to has an artktykeyi in the list.
     * This path goes through art alone and never touches kat. DISTINCT collapses any repeated rows
     * the join produces.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KAZ_TABLE = "SELECT DISTINCT kaz.* FROM kaz, art WHERE kazartkeyi = artkeyi AND artktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * kyp is matched through the vgb key it shares with dok rather than through a dok key. If
     * several dok rows in qualifying kat rows carry the same dokvgbkeyi, the join returns a kyp
     * row once for each of them, and DISTINCT reduces those copies to one row.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KYP_TABLE = "SELECT DISTINCT kyp.* " + "FROM kyp, kat, dok " + "WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Filters the key table on its own key, so only the kty rows whose keys are configured are
     * copied. With the sample list (1,2) that is at most two rows.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KTY_TABLE = "SELECT DISTINCT kty.* FROM kty WHERE ktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * aty carries the key column itself, so it needs no join.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String ATY_TABLE = "SELECT DISTINCT aty.* FROM aty WHERE atyktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * ety is filtered directly on its own key column, in the same way as aty.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String ETY_TABLE = "SELECT DISTINCT ety.* FROM ety WHERE etyktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * A kav row is read when the kat row its kavkatkeyi points to has a listed katktykeyi.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KAV_TABLE = "SELECT DISTINCT kav.* FROM kav, kat WHERE kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Reaches the key through kat. The longer chains for pag, rfa, dva, dpe, dve, dpg and dpc
     * below all end with the same dokkatkeyi = katkeyi step.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DOK_TABLE = "SELECT DISTINCT dok.* FROM dok, kat WHERE dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String COZ_TABLE =
                                            "SELECT DISTINCT coz.* " +
                                            "FROM coz, pro, kat " +
                                            "WHERE cozobjkeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND coztyps = " + CatchwordAssignmentTypeEnum.ELEMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT coz.* " +
                                            "FROM coz, art " +
                                            "WHERE cozobjkeyi = artkeyi AND artktykeyi IN " + PROJECT_TYPE_KEYS + 
                                            " AND coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value;

    /**
     * Only crp rows whose crptyps equals CHGNOTTYPE_ELEMENT are selected, and crpobjkeyi is
     * matched against pro keys. crp rows with other crptyps values are left out. COZ_TABLE above
     * uses two branches, ELEMENT matched against pro and ARTICLE matched against art, and UNION
     * removes rows that both branches return.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String CRP_TABLE =
                                            "SELECT DISTINCT crp.* " +
                                            "FROM crp, pro, kat " +
                                            "WHERE crpobjkeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND crptyps = " + ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PAG_TABLE = "SELECT DISTINCT pag.* FROM pag, dok, kat WHERE pagdokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * pav links straight to kat through pavkatkeyi.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PAV_TABLE = "SELECT DISTINCT pav.* FROM pav, kat WHERE pavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Two joins, rfa to dok and dok to kat, decide which rfa rows are read.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String RFA_TABLE = "SELECT DISTINCT rfa.* FROM rfa, dok, kat WHERE rfadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * dva rows qualify through their dok row's kat. The dpc, dvf, kdc, kor, snp and thn statements
     * reuse this dva-dok-kat chain.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DVA_TABLE = "SELECT DISTINCT dva.* FROM dva, dok, kat WHERE dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Same dok-kat path as rfa, applied to dpe.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DPE_TABLE = "SELECT DISTINCT dpe.* FROM dpe, dok, kat WHERE dpedokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Three hops, dpc to dva to dok to kat. A dpc row whose dva row is missing drops out of the
     * inner join and is not read.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DPC_TABLE = "SELECT DISTINCT dpc.* " +
                                            "FROM dpc, dva, dok, kat " +
                                            "WHERE dpcdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KDC_TABLE =
                                            "SELECT DISTINCT kdc.* " +
                                            "FROM kdc, dva, dok, kat " +
                                            "WHERE kdcobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT kdc.* " +
                                            "FROM kdc, pro, kat " +
                                            "WHERE kdcobjkeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kdctyps = " + KorTypeEnum.ELEMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT kdc.* " +
                                            "FROM kdc, kom, pro, kat " +
                                            "WHERE kdcobjkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kdctyps = " + KorTypeEnum.COMPONENT.value;

    /**
     * Each branch fixes kortyps, so a korobjkeyi value is only compared with the table that its
     * type names: DOCUMENT against dva keys, ELEMENT against pro keys, and COMPONENT against kom
     * keys reached through pro. For example, a row with the ELEMENT value and korobjkeyi 7 is kept
     * only if pro 7's kat has a listed katktykeyi. KDC_TABLE above has the same three branches
     * built on kdc columns.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KOR_TABLE =
                                            "SELECT DISTINCT kor.* " +
                                            "FROM kor, dva, dok, kat " +
                                            "WHERE korobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kortyps = " + KorTypeEnum.DOCUMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT kor.* " +
                                            "FROM kor, pro, kat " +
                                            "WHERE korobjkeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kortyps = " + KorTypeEnum.ELEMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT kor.* " +
                                            "FROM kor, kom, pro, kat " +
                                            "WHERE korobjkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND kortyps = " + KorTypeEnum.COMPONENT.value;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DVF_TABLE = "SELECT DISTINCT dvf.* FROM dvf, dva, dok, kat WHERE dvfdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * dve links to dok directly, not through dva.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DVE_TABLE = "SELECT DISTINCT dve.* FROM dve, dok, kat WHERE dvedokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * dpg follows the same dok-kat path as dve.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String DPG_TABLE = "SELECT DISTINCT dpg.* FROM dpg, dok, kat WHERE dpgdokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * pro rows qualify through prokatkeyi. Every pro-based branch in this class repeats this join
     * pair before it tests katktykeyi.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PRO_TABLE = "SELECT DISTINCT pro.* FROM pro, kat WHERE prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String LNK_TABLE = 
                                            "SELECT DISTINCT lnk.* " +
                                            "FROM lnk, pro, kat " +
                                            "WHERE (lnksobkeyi = prokeyi OR lnkdobkeyi = prokeyi) AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND lnktyps = " + LinkTypeEnum.PRODUCTS.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT lnk.* " +
                                            "FROM lnk, art " +
                                            "WHERE (lnksobkeyi = artkeyi OR lnkdobkeyi = artkeyi) AND artktykeyi IN " + PROJECT_TYPE_KEYS +
                                            " AND lnktyps = " + LinkTypeEnum.ARTICLES.value;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String LOV_TABLE = "SELECT DISTINCT lov.* FROM lov, pro, kat WHERE lovprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * A ppz row is read if either its ppzprokeyi or its ppzsubkeyi points to a qualifying pro row.
     * UNION returns a row only once even when both sides qualify. The same either-side pattern
     * appears in LNK_TABLE, which tests both lnksobkeyi and lnkdobkeyi.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PPZ_TABLE = 
                                            "SELECT DISTINCT ppz.* " + 
                                            "FROM ppz, pro, kat " + 
                                            "WHERE ppzprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT ppz.* " + 
                                            "FROM ppz, pro, kat " + 
                                            "WHERE ppzsubkeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * kom rows qualify through their pro row. The srf, gko, mjb, blo and thn statements extend
     * this kom-pro-kat chain.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KOM_TABLE = "SELECT DISTINCT kom.* FROM kom, pro, kat WHERE komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * This statement has no DISTINCT, so it returns one row for each combination the joins
     * produce.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String SRF_TABLE = "SELECT srf.* FROM srf, kom, pro, kat WHERE srfkomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String SNP_TABLE = "SELECT DISTINCT snp.* " + 
                                            "FROM snp, kdc, dva, dok, kat " +  
                                            "WHERE snpobjkeyi = kdckeyi " + 
                                            "AND kdcobjkeyi = dvakeyi " +
                                            "AND dvadokkeyi = dokkeyi " + 
                                            "AND dokkatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " " +
                                            "AND snptyps = " + SnpTypeEnum.CORR_DOCUMENT.value;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String GKO_TABLE = "SELECT DISTINCT gko.* FROM gko, kom, pro, kat WHERE gkokomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * art carries artktykeyi itself. Every art branch in this class (KAZ, COZ, LNK, GOZ, GTA, BOZ,
     * PFL, SCO and BLD_BASE) uses this direct test instead of going through kat.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String ART_TABLE = "SELECT DISTINCT art.* FROM art WHERE artktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String GOZ_TABLE = "SELECT DISTINCT goz.* FROM goz, boz, art, kav " +
                                            "WHERE gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                            "AND bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " + 
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT goz.* FROM goz, boz, pro, kat " +
                                            "WHERE gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                            "AND bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " +
                                            "AND prokatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT goz.* FROM goz, bvw, kom, pro, kat " +
                                            "WHERE gozobjkeyi = bvwbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                            "AND bvwobjkeyi = komkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " +
                                            "AND komprokeyi = prokeyi " +
                                            "AND prokatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT goz.* FROM goz, art, kav " +
                                            "WHERE gozobjkeyi = artkeyi AND gozvarkeyi = artkavkeyi " +
                                            "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value + " " +
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS;
    // @formatter:on

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
                    private static final String GTA_TABLE = "SELECT DISTINCT gta.* FROM gta, goz, boz, art, kav " +
                                                            "WHERE gtakeyi = gozgtakeyi " +
                                                            "AND gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                                            "AND bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " +
                                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                                            "UNION " +
                                                            "SELECT DISTINCT gta.* FROM gta, goz, boz, pro, kat " +
                                                            "WHERE gtakeyi = gozgtakeyi " +
                                                            "AND gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                                            "AND bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " +
                                                            "AND prokatkeyi = katkeyi " +
                                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                                            "UNION " +
                                                            "SELECT DISTINCT gta.* FROM gta, goz, bvw, kom, pro, kat " +
                                                            "WHERE gtakeyi = gozgtakeyi " +
                                                            "AND gozobjkeyi = bvwbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " " +
                                                            "AND bvwobjkeyi = komkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " +
                                                            "AND komprokeyi = prokeyi " +
                                                            "AND prokatkeyi = katkeyi " +
                                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                                            "UNION " +
                                                            "SELECT DISTINCT gta.* FROM gta, goz, art, kav " +
                                                            "WHERE gtakeyi = gozgtakeyi " +
                                                            "AND gozobjkeyi = artkeyi " +
                                                            "AND gozvarkeyi = artkavkeyi " +
                                                            "AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value + " " +
                                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String AEZ_TABLE = "SELECT DISTINCT aez.* FROM aez, kav, kat WHERE aezkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * prs reaches the key through kav and then kat. AEZ_TABLE above and AFL_TABLE below follow the
     * same path.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PRS_TABLE = "SELECT DISTINCT prs.* FROM prs, kav, kat WHERE prskavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * afl follows the same kav-kat path as prs and aez.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String AFL_TABLE = "SELECT DISTINCT afl.* FROM afl, kav, kat WHERE aflkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PFL_TABLE = "SELECT DISTINCT pfl.* FROM pfl, kat " + 
                                            "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAT.value + " " +
                                            "AND pflobjkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT pfl.* FROM pfl, kav, kat " +
                                            "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAV.value + " " +
                                            "AND pflobjkeyi = kavkeyi " +
                                            "AND kavkatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT pfl.* FROM pfl, pro, kat " + 
                                            "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_PRO.value + " " +
                                            "AND pflobjkeyi = prokeyi " +
                                            "AND prokatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT pfl.* FROM pfl, art " +
                                            "WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_PRS.value + " " +
                                            "AND pflobjkeyi = artkeyi " +
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS;
    // @formatter:on

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BLD_BASE = "SELECT DISTINCT bozbldkeyi FROM boz, art " +
                                            "WHERE bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " +
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bozbldkeyi FROM boz, pro, kat " +
                                            "WHERE bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " +
                                            "AND prokatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bvwbldkeyi FROM bvw, kom, pro, kat " +
                                            "WHERE bvwobjkeyi = komkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " +
                                            "AND komprokeyi = prokeyi " +
                                            "AND prokatkeyi = katkeyi " +
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bvwbldkeyi FROM bvw, kyp, vgb " +
                                            "WHERE bvwobjkeyi = kypkeyi AND kypvgbkeyi = vgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " " +
                                            "AND vgbktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bvwbldkeyi FROM bvw, dok, kat " +
                                            "WHERE bvwobjkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " " +
                                            "AND dokkatkeyi = katkeyi " +
                                            "AND katktykeyi IN "+ PROJECT_TYPE_KEYS;

    /**
     * BLD_BASE is a UNION of five single-column selects: bld keys from boz rows (ARTICLE and
     * ELEMENT) and from bvw rows (KOM, KYP and VGB types). Because temp has a single column, "IN
     * (SELECT * FROM temp)" is valid SQL. The embedded text still contains the placeholder, so
     * prepareSQLs fills it inside the WITH clause as well.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String MMD_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT mmd.* " + 
                                            "FROM mmd " +
                                            "WHERE mmdbldkeyi IN (SELECT * FROM temp)";

    /**
     * Only bld rows whose key is collected in temp are read. A bld row that is referenced only
     * through other boz or bvw type values is not copied.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BLD_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT bld.* " +
                                            "FROM bld " +
                                            "WHERE bldkeyi IN (SELECT * FROM temp)";

    /**
     * bid is reached through bldbidkeyi of the bld rows in temp. THN_TABLE uses the same
     * bldbidkeyi values as thnobjkeyi in its THN_BLD branch.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BID_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT bid.* " +
                                            "FROM bid, bld " +
                                            "WHERE bidkeyi = bldbidkeyi AND bldkeyi IN (SELECT * FROM temp)";

    /**
     * bfl is matched on its bld key against the same temp set.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BFL_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT bfl.* " +
                                            "FROM bfl " +
                                            "WHERE bflbldkeyi IN (SELECT * FROM temp)";

    /**
     * The first two branches reach bvw through bld and boz, so a bvw row is read when its bld row
     * is attached to a qualifying art or pro row, whatever its own bvwtyps is. The last three
     * branches match bvwobjkeyi by type: KOM against kom keys, KYP against kyp keys (filtered on
     * vgbktykeyi), and VGB against dok vgb keys.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BVW_TABLE = "SELECT DISTINCT bvw.* " + 
                                            "FROM bvw, bld, boz, art " + 
                                            "WHERE bvwbldkeyi = bldkeyi " + 
                                            "AND bldkeyi = bozbldkeyi " + 
                                            "AND bozobjkeyi = artkeyi " + 
                                            "AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " " + 
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT bvw.* " + 
                                            "FROM bvw, bld, boz, pro, kat " + 
                                            "WHERE bvwbldkeyi = bldkeyi " + 
                                            "AND bldkeyi = bozbldkeyi " + 
                                            "AND bozobjkeyi = prokeyi " + 
                                            "AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " " + 
                                            "AND prokatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bvw.* " + 
                                            "FROM bvw, kom, pro, kat " + 
                                            "WHERE bvwobjkeyi = komkeyi " + 
                                            "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " + 
                                            "AND komprokeyi = prokeyi " + 
                                            "AND prokatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT bvw.* " + 
                                            "FROM bvw, kyp, vgb " + 
                                            "WHERE bvwobjkeyi = kypkeyi " + 
                                            "AND kypvgbkeyi = vgbkeyi " + 
                                            "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " " + 
                                            "AND vgbktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " +
                                            "SELECT DISTINCT bvw.* " + 
                                            "FROM bvw, dok, kat " +
                                            "WHERE bvwobjkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " " + 
                                            "AND dokkatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Each of the four branches fixes blotyps and tests bloobjkeyi against a key set built in a
     * subquery. UNION ALL does no duplicate removal across branches, and the branches select blo.*
     * without DISTINCT. The DISTINCT inside each subquery only shortens the IN list and does not
     * affect the result.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BLO_TABLE = "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value + " " + 
                                            "AND bloobjkeyi IN " + "(SELECT DISTINCT komkeyi FROM kom, pro, kat " + 
                                            "WHERE komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " + 
                                            "UNION ALL " + 
                                            "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_PROMEM.value + " " + 
                                            "AND bloobjkeyi IN " + "(SELECT DISTINCT prokeyi FROM pro, kat " + 
                                            "WHERE prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " +
                                            "UNION ALL " +
                                            "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_VGBVGB.value + " " + 
                                            "AND bloobjkeyi IN " + "(SELECT DISTINCT dokvgbkeyi FROM dok, kat " + 
                                            "WHERE dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " +
                                            "UNION ALL " +
                                            "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KYPKYP.value + " " + 
                                            "AND bloobjkeyi IN " + "(SELECT DISTINCT kypkeyi FROM kyp, dok, kat " + 
                                            "WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ")";

    /**
     * These are the same two branches that open BLD_BASE, so the bozbldkeyi values of the boz rows
     * read here are part of temp.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String BOZ_TABLE = "SELECT DISTINCT boz.* FROM boz, art WHERE bozobjkeyi = artkeyi " + 
                                            "AND boztyps = "+ BoztypEnum.BOZ_ARTICLE.value + " " + 
                                            "AND artktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT boz.* FROM boz, pro, kat " + 
                                            "WHERE bozobjkeyi = prokeyi AND boztyps = "+ BoztypEnum.BOZ_ELEMENT.value + " " + 
                                            "AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * The GENERAL branch has no key filter, so every wob row of that type is read whatever keys
     * are configured. The BLD branch uses temp, and the PRO and DOK branches go through kat. The
     * WFS, AUF, AFN and AAT statements repeat these four branches through their links to wob.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String WOB_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT wob.* FROM wob " + 
                                            "WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " " +
                                            "UNION " +
                                            "SELECT DISTINCT wob.* FROM wob WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " " +
                                            "AND wobobjkeyi IN (SELECT * FROM temp) " +
                                            "UNION " +
                                            "SELECT DISTINCT wob.* FROM wob, pro, kat WHERE wobobjkeyi = prokeyi " +
                                            "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " " +
                                            "AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT wob.* FROM wob, dok, kat WHERE wobobjkeyi = dokkeyi " +
                                            "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " " +
                                            "AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String THN_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KOM.value + " " + 
                                            "AND thnobjkeyi IN " + "(SELECT DISTINCT komkeyi FROM kom, pro, kat " + 
                                            "WHERE komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " + 
                                            "UNION ALL " + 
                                            "SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_BLD.value + " " + 
                                            "AND thnobjkeyi IN " + "(SELECT bldbidkeyi FROM bld WHERE bldkeyi IN (SELECT * FROM temp)) " +
                                            "UNION ALL " +
                                            "SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_DVF.value + " " + 
                                            "AND thnobjkeyi IN " + "(SELECT DISTINCT dvakeyi FROM dva, dok, kat " + 
                                            "WHERE dvadokkeyi = dokkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " +
                                            "UNION ALL " +
                                            "SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KYP.value + " " + 
                                            "AND thnobjkeyi IN " + "(SELECT DISTINCT kypkeyi FROM kyp, dok, kat " + 
                                            "WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ")";

    // @formatter:on

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String WFS_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " " + 
                                            "UNION " +
                                            "SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " " + 
                                            "AND wobobjkeyi IN (SELECT * FROM temp) " +
                                            "UNION " +
                                            "SELECT DISTINCT wfs.* FROM wfs, wob, pro, kat WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " " + 
                                            "AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "UNION " +
                                            "SELECT DISTINCT wfs.* FROM wfs, wob, dok, kat WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " " + 
                                            "AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;
    // @formatter:on

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String AUF_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi " + 
                                            "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi " +
                                            "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " " +
                                            "AND wobobjkeyi IN (SELECT * FROM temp) " + 
                                            "UNION " + 
                                            "SELECT DISTINCT auf.* FROM auf, wob, pro, kat WHERE aufwobkeyi = wobkeyi " + 
                                            "AND wobobjkeyi = prokeyi " + 
                                            "AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " " +
                                            "AND prokatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT auf.* FROM auf, wob, dok, kat WHERE aufwobkeyi = wobkeyi " + 
                                            "AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " " + 
                                            "AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * afn is reached through auf and then wob, and each of the four wob type branches adds one
     * join compared with AUF_TABLE. An afn row linked to a GENERAL wob row is always included.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String AFN_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi " +
                                            "AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi " + 
                                            "AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " " + 
                                            "AND wobobjkeyi IN (SELECT * FROM temp) " + 
                                            "UNION " +
                                            "SELECT DISTINCT afn.* FROM afn, auf, wob, pro, kat WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi " + 
                                            "AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " " + 
                                            "AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT afn.* FROM afn, auf, wob, dok, kat WHERE afnaufkeyi = aufkeyi " + 
                                            "AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " " + 
                                            "AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * Same four branches as AFN_TABLE, reached through aataufkeyi instead of afnaufkeyi.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String AAT_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi " + 
                                            "AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi " + 
                                            "AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " " + 
                                            "AND wobobjkeyi IN (SELECT * FROM temp) " + 
                                            "UNION " +
                                            "SELECT DISTINCT aat.* FROM aat, auf, wob, pro, kat WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi " + 
                                            "AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " " + 
                                            "AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT aat.* FROM aat, auf, wob, dok, kat WHERE aataufkeyi = aufkeyi " + 
                                            "AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK 
                                                                                                                                .dbRepresentation + " " + "AND dokkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;
    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String MJB_TABLE = "SELECT DISTINCT mjb.* FROM mjb, bvw, kom, pro, kat " + "WHERE mjbbldkeyi = bvwbldkeyi AND bvwobjkeyi = komkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " " + 
                                           "AND komprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * mnu carries its own kty key column, so no join is needed.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String MNU_TABLE = "SELECT DISTINCT mnu.* FROM mnu WHERE mnuktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * mni rows are matched to mnu through the mnukeys column, not a numeric key.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)") 
    private static final String MNI_TABLE = "SELECT DISTINCT mni.* FROM mni, mnu " + "WHERE mnimnukeys = mnukeys AND mnuktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String SHO_TABLE = "SELECT DISTINCT sho.* FROM sho " + 
                                            "WHERE shomaskeyi IN " + PROJECT_TYPE_KEYS + " AND shomtys = " + ShomtysEnum.MASTER_CATTYPE.value + " " + 
                                            "UNION ALL " + 
                                            "SELECT DISTINCT sho.* FROM sho, kat " + 
                                            "WHERE shomaskeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS +" AND shomtys = "+ ShomtysEnum.MASTER_CATALOG.value;

    /**
     * psz reaches the key through pro and kat.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String PSZ_TABLE = "SELECT DISTINCT psz.* " + 
                                          "FROM psz, pro, kat " + 
                                          "WHERE pszprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * The key is tested on vgb directly. There is no DISTINCT, so one row is returned per join
     * match.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String STL_TABLE = "SELECT stl.* FROM stl, vgb WHERE stlvgbkeyi = vgbkeyi AND vgbktykeyi IN " + PROJECT_TYPE_KEYS;

    /**
     * The first branch keeps BLD-type rows whose iozobjkeyi is in temp. The second keeps PRO-type
     * rows whose iozobjkeyi belongs to a qualifying pro. Each branch fixes ioztyps, so an object
     * key is only compared with the table its type names.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String IOZ_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            
                                            "SELECT DISTINCT ioz.* " + 
                                            "FROM ioz " + 
                                            "WHERE iozobjkeyi IN (SELECT * FROM temp) AND ioztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " " + 
                                            
                                            "UNION " + 
                                            
                                            "SELECT DISTINCT ioz.* " + 
                                            "FROM ioz " + 
                                            "WHERE iozobjkeyi IN (SELECT DISTINCT prokeyi FROM pro, kat WHERE prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ") " + 
                                            "AND ioztyps = " + LagoDbObjType.DBOBJTYPE_PRO.value;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String SCO_TABLE = "SELECT DISTINCT sco.* FROM sco " + 
                                            "WHERE (scotyps = " + ScotypEnum.ARTICLE.value + " OR scotyps = " + ScotypEnum.PRICE.value + ") " + 
                                            "AND scoobjkeyi IN (SELECT DISTINCT art.artkeyi FROM art WHERE artktykeyi IN " + PROJECT_TYPE_KEYS + ") " + 
                                            "AND scooszkeyi IN (SELECT DISTINCT osz.oszkeyi FROM osz, kav, kat WHERE oszvarkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS + ")";

    /**
     * Only BLD-type ocz rows are selected. Rows of any other ocztyps value are not read by this
     * statement.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String OCZ_TABLE = "WITH temp AS (" + BLD_BASE + ") " +
                                            "SELECT DISTINCT ocz.* " +
                                            "FROM ocz " +
                                            "WHERE oczobjkeyi IN (SELECT * FROM temp) AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value;

    /**
     * The same osz-kav-kat subquery restricts scooszkeyi in SCO_TABLE, so the sco rows that are
     * read point to osz rows that are read here.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String OSZ_TABLE = "SELECT DISTINCT osz.* " + 
                                            "FROM osz, kav, kat " + 
                                            "WHERE oszvarkeyi = kavkeyi AND kavkatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:on

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String SPZ_TABLE = "SELECT DISTINCT spz.* " + 
                                            "FROM spz, pro, kat " + 
                                            "WHERE spzprokeyi = prokeyi AND prokatkeyi = katkeyi AND katktykeyi IN " + PROJECT_TYPE_KEYS;

    // @formatter:off
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String UOZ_BASE = "SELECT DISTINCT uoz.* FROM uoz, dok, kat WHERE uozobjkeyi = dokkeyi " + 
                                            "AND uozvarkeyi = dokkavkeyi AND dokkatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "AND uoztyps = " + UozTypeEnum.DOCUMENT.value + " " + 
                                            "UNION " + 
                                            "SELECT DISTINCT uoz.* FROM uoz, pro, kat WHERE uozobjkeyi = prokeyi " + 
                                            "AND uozvarkeyi = prokavkeyi AND prokatkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " +
                                            "AND uoztyps = " + UozTypeEnum.ELEMENT.value + " " +
                                            "UNION " +
                                            "SELECT DISTINCT uoz.* FROM uoz, kat WHERE uozobjkeyi = katkeyi " + 
                                            "AND katktykeyi IN " + PROJECT_TYPE_KEYS + " " + 
                                            "AND uoztyps = " + UozTypeEnum.CATALOG.value;

    /**
     * UOZ_BASE has three branches. DOCUMENT rows must match a dok row on both the object key and
     * uozvarkeyi = dokkavkeyi, ELEMENT rows must match pro on both keys, and CATALOG rows match
     * kat keys only. Wrapping the base in a WITH clause lets UNJ_TABLE reuse the same text.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String UOZ_TABLE = "WITH temp AS (" + UOZ_BASE + ") SELECT DISTINCT temp.* FROM temp";

    /**
     * unj rows are read when some selected uoz row names them in uozunjkeyi. A NULL uozunjkeyi in
     * temp matches no unj key.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String UNJ_TABLE = "WITH temp AS (" + UOZ_BASE + ") " +
                                            "SELECT DISTINCT unj.* " +
                                            "FROM unj " +
                                            "WHERE unjkeyi IN (SELECT uozunjkeyi FROM temp)";
    // @formatter:on

    // Tables without a project type specific statement are read completely
    public static SpicificSQLHolder prepareSQLs(final String tableName, final StoreConfiguration config) {
        // Every branch below, including the final else, assigns this variable, so it is never null
        // when the placeholder is replaced.
        String sqlString = null;
        // The list reaches the holder empty. The key list is inserted into the SQL text by replace
        // rather than bound as parameters.
        List<SQLBinding<?>> bindings = new ArrayList<>();
        // Names are compared ignoring case, so "kat" and "KAT" select the same statement. A null
        // tableName throws NullPointerException at this first call. The names in the chain are all
        // different, so the order of the checks does not change the result.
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
        } else if (tableName.equalsIgnoreCase("DVA")) {
            sqlString = DVA_TABLE;
        } else if (tableName.equalsIgnoreCase("DPC")) {
            sqlString = DPC_TABLE;
        } else if (tableName.equalsIgnoreCase("DPE")) {
            sqlString = DPE_TABLE;
        } else if (tableName.equalsIgnoreCase("KDC")) {
            // KDC_TABLE gives kdc rows in three kdctyps branches, DOCUMENT against dva, ELEMENT
            // against pro and COMPONENT against kom, combined with UNION.
            sqlString = KDC_TABLE;
        } else if (tableName.equalsIgnoreCase("DVF")) {
            // DVF_TABLE goes dvf to dva to dok to kat, the same chain as DPC_TABLE.
            sqlString = DVF_TABLE;
        } else if (tableName.equalsIgnoreCase("DVE")) {
            sqlString = DVE_TABLE;
        } else if (tableName.equalsIgnoreCase("DPG")) {
            sqlString = DPG_TABLE;
        } else if (tableName.equalsIgnoreCase("PRO")) {
            sqlString = PRO_TABLE;
        } else if (tableName.equalsIgnoreCase("LOV")) {
            // LOV_TABLE keeps lov rows whose lovprokeyi points to a qualifying pro.
            sqlString = LOV_TABLE;
        } else if (tableName.equalsIgnoreCase("PPZ")) {
            sqlString = PPZ_TABLE;
        } else if (tableName.equalsIgnoreCase("KOM")) {
            sqlString = KOM_TABLE;
        } else if (tableName.equalsIgnoreCase("SRF")) {
            sqlString = SRF_TABLE;
        } else if (tableName.equalsIgnoreCase("GKO")) {
            // GKO_TABLE reaches gko through gkokomkeyi, kom, pro and kat.
            sqlString = GKO_TABLE;
        } else if (tableName.equalsIgnoreCase("ART")) {
            sqlString = ART_TABLE;
        } else if (tableName.equalsIgnoreCase("GOZ")) {
            // GOZ_TABLE has three TYPE_BLD branches matching gozobjkeyi against bld keys from boz
            // (ARTICLE, ELEMENT) or bvw (KOM), and one TYPE_ART branch requiring gozobjkeyi =
            // artkeyi and gozvarkeyi = artkavkeyi.
            sqlString = GOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("GTA")) {
            // GTA_TABLE uses the four GOZ branches and adds gtakeyi = gozgtakeyi, so a gta row is
            // read when any qualifying goz row refers to it.
            sqlString = GTA_TABLE;
        } else if (tableName.equalsIgnoreCase("AEZ")) {
            // AEZ_TABLE reaches aez through aezkavkeyi, kav and kat.
            sqlString = AEZ_TABLE;
        } else if (tableName.equalsIgnoreCase("PRS")) {
            sqlString = PRS_TABLE;
        } else if (tableName.equalsIgnoreCase("AFL")) {
            sqlString = AFL_TABLE;
        } else if (tableName.equalsIgnoreCase("PFL")) {
            // PFL_TABLE unions branches that each fix pfltyps to one LagoDbObjType value and match
            // pflobjkeyi against kat, kav, pro or art keys.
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
            // THN_TABLE combines four thntyps branches with UNION ALL: KOM against kom keys, BLD
            // against the bldbidkeyi of bld rows in temp, DVF against dva keys, and KYP against
            // kyp keys.
            sqlString = THN_TABLE;
        } else if (tableName.equalsIgnoreCase("BOZ")) {
            sqlString = BOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("WOB")) {
            sqlString = WOB_TABLE;
        } else if (tableName.equalsIgnoreCase("WFS")) {
            // WFS_TABLE keeps wfs rows whose wob row passes one of the four WOB_TABLE branches,
            // including every GENERAL one.
            sqlString = WFS_TABLE;
        } else if (tableName.equalsIgnoreCase("AUF")) {
            // AUF_TABLE links auf to wob through aufwobkeyi and applies the same four branches.
            sqlString = AUF_TABLE;
        } else if (tableName.equalsIgnoreCase("AFN")) {
            sqlString = AFN_TABLE;
        } else if (tableName.equalsIgnoreCase("AAT")) {
            sqlString = AAT_TABLE;
        } else if (tableName.equalsIgnoreCase("MJB")) {
            // MJB_TABLE matches mjbbldkeyi against bld keys of KOM-type bvw rows whose kom belongs
            // to a qualifying pro.
            sqlString = MJB_TABLE;
        } else if (tableName.equalsIgnoreCase("MNU")) {
            sqlString = MNU_TABLE;
        } else if (tableName.equalsIgnoreCase("MNI")) {
            sqlString = MNI_TABLE;
        } else if (tableName.equalsIgnoreCase("SHO")) {
            // SHO_TABLE compares shomaskeyi itself with the key list when shomtys is
            // MASTER_CATTYPE, and through kat when it is MASTER_CATALOG. The two parts are joined
            // with UNION ALL.
            sqlString = SHO_TABLE;
        } else if (tableName.equalsIgnoreCase("PSZ")) {
            sqlString = PSZ_TABLE;
        } else if (tableName.equalsIgnoreCase("STL")) {
            sqlString = STL_TABLE;
        } else if (tableName.equalsIgnoreCase("SCO")) {
            // SCO_TABLE keeps ARTICLE or PRICE sco rows only when both the art key and the osz key
            // qualify.
            sqlString = SCO_TABLE;
        } else if (tableName.equalsIgnoreCase("IOZ")) {
            sqlString = IOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("OSZ")) {
            sqlString = OSZ_TABLE;
        } else if (tableName.equalsIgnoreCase("LNK")) {
            // LNK_TABLE unions PRODUCTS links touching a qualifying pro at either end with
            // ARTICLES links touching a qualifying art.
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
            // SPZ_TABLE reaches spz through spzprokeyi, pro and kat.
            sqlString = SPZ_TABLE;
        } else if (tableName.equalsIgnoreCase("UOZ")) {
            // The uoz rows read here are the same rows UNJ_TABLE uses to pick unj keys.
            sqlString = UOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("UNJ")) {
            sqlString = UNJ_TABLE;
        } else if (tableName.equalsIgnoreCase("SNP")) {
            // SNP_TABLE keeps CORR_DOCUMENT snp rows whose kdc row is of DOCUMENT type and leads
            // through dva and dok to a qualifying kat.
            sqlString = SNP_TABLE;
        } else if (tableName.equalsIgnoreCase("OCZ")) {
            sqlString = OCZ_TABLE;
        } else {
            // The fallback text has no placeholder, so the replace below leaves it unchanged and
            // the whole table is read. The name goes into the SQL exactly as passed, so "xyz"
            // becomes "SELECT * FROM xyz".
            sqlString = "SELECT * FROM " + tableName;
        }
        // String.replace swaps every occurrence, including those inside the embedded BLD_BASE or
        // UOZ_BASE text. For example, if the configuration yields "(3,5)", KAT_TABLE becomes
        // "SELECT DISTINCT kat.* FROM kat WHERE katktykeyi IN (3,5)". A null replacement makes
        // replace throw NullPointerException, even for the fallback text.
        sqlString = sqlString.replace(PROJECT_TYPE_KEYS, config.getProjectTypeKeysForInClause());
        // The holder receives the finished SQL and the bindings list, which is still empty here.
        return new SpicificSQLHolder(sqlString, bindings);
    }
}
