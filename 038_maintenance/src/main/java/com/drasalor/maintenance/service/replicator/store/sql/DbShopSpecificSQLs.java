/*
 * Builds, for one table name at a time, the SELECT that picks that table's rows belonging to the
 * configured kat keys, kty keys and shop selection. prepareSQLs picks a query template by a
 * case-insensitive name match and falls back to a whole-table SELECT for any other name. It then
 * fills the %...% macros with IN-list text read from StoreConfiguration. Most templates reach
 * their table in one of three ways: through pro rows restricted by psz, through dok or kav rows
 * restricted by kat key, or through the shared bld key set BLD_BASE. The class holds no state and
 * cannot be instantiated, and each call builds a new string.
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
import com.drasalor.lago.model.enums.SnpTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.model.enums.UozTypeEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.maintenance.service.replicator.store.StoreConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is used to hold the specific sql statements for the replikation.
 */
public class DbShopSpecificSQLs {

    /**
     * Row filter on psz. A row passes when its pszkavkeyi is in the variants-only list, which
     * admits that kav key for any shop, or when its (pszshokeyi, pszkavkeyi) pair is in the pair
     * list. The pair test is a row-value IN, so the database must accept tuple comparisons.
     */
    private static final String PSZ_SHOPS_PART = "(pszkavkeyi IN %SHOPVARIANTS_ONLY% OR (pszshokeyi, pszkavkeyi) IN %SHOPKEYS_WITH_VARIANTS%)";
    private static final String JUNIT_PSZ_SHOPS_PART = "(pszkavkeyi IN (1,2) OR (pszshokeyi, pszkavkeyi) IN ((17,1),(18,2)))";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String KAT_TABLE = "SELECT DISTINCT kat.* FROM kat WHERE katkeyi IN %KATKEYS%";

    /**
     * kaz rows are reached through their art row and that art row's kav row. Only the kav row's
     * kat key is tested, so the shop filter plays no part.
     */
    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String KAZ_TABLE = "SELECT DISTINCT kaz.* FROM kaz, art, kav WHERE kazartkeyi = artkeyi AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";

    /**
     * kyp is joined to dok on the shared vgb key rather than on dokkeyi, so one kyp row can match
     * several dok rows; DISTINCT removes the repeats.
     */
    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String KYP_TABLE = "SELECT DISTINCT kyp.* FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi IN %KATKEYS%";

    /**
     * The kty, aty and ety queries use %KTYKEYS%, which prepareSQLs fills from
     * getProjectTypeKeysForInClause rather than from the kat key list.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String KTY_TABLE = "SELECT DISTINCT kty.* FROM kty WHERE ktykeyi IN %KTYKEYS%";

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String ATY_TABLE = "SELECT DISTINCT aty.* FROM aty WHERE atyktykeyi IN %KTYKEYS%";

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String ETY_TABLE = "SELECT DISTINCT ety.* FROM ety WHERE etyktykeyi IN %KTYKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String KAV_TABLE = "SELECT DISTINCT kav.* FROM kav WHERE kavkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DOK_TABLE = "SELECT DISTINCT dok.* FROM dok WHERE dokkatkeyi IN %KATKEYS%";

    /**
     * Two UNION branches, and UNION also drops rows found by both. ELEMENT-type rows whose pro row
     * is in a selected kat and passes the psz shop filter. ARTICLE-type rows whose art row belongs
     * to a kav row of a selected kat. The coztyps test in each branch ties cozobjkeyi to the table
     * that branch joins it with.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String COZ_TABLE =
            "SELECT DISTINCT coz.* FROM coz, pro, psz WHERE cozobjkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND coztyps = " + CatchwordAssignmentTypeEnum.ELEMENT.value
                    + " UNION SELECT DISTINCT coz.* FROM coz, art, kav WHERE cozobjkeyi = artkeyi AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS% AND coztyps = " + CatchwordAssignmentTypeEnum.ARTICLE.value;

    /**
     * Takes only CHGNOTTYPE_ELEMENT rows, which follow the same pro-plus-psz path as PRO_TABLE.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String CRP_TABLE =
            "SELECT DISTINCT crp.* FROM crp, pro, psz WHERE crpobjkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND crptyps = " + ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value;

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String PAG_TABLE = "SELECT DISTINCT pag.* FROM pag, dok WHERE pagdokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String PAV_TABLE = "SELECT DISTINCT pav.* FROM pav WHERE pavkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String RFA_TABLE = "SELECT DISTINCT rfa.* FROM rfa, dok WHERE rfadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    /**
     * Three UNION branches, one per kdctyps value. DOCUMENT rows are reached through dva and dok
     * with only the kat filter. ELEMENT rows are reached through a pro row that passes the shop
     * filter. COMPONENT rows are reached through kom to such a pro row.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String KDC_TABLE =
            "SELECT DISTINCT kdc.* FROM kdc, dva, dok WHERE kdcobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS% AND kdctyps = " + KorTypeEnum.DOCUMENT.value
                    + " UNION SELECT DISTINCT kdc.* FROM kdc, pro, psz WHERE kdcobjkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND kdctyps = " + KorTypeEnum.ELEMENT.value
                    + " UNION SELECT DISTINCT kdc.* FROM kdc, kom, pro, psz WHERE kdcobjkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " AND kdctyps = " + KorTypeEnum.COMPONENT.value;
    /**
     * Uses the same three branches as KDC_TABLE, applied to kor columns and kortyps.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String KOR_TABLE =
            "SELECT DISTINCT kor.* FROM kor, dva, dok WHERE korobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS% AND kortyps = " + KorTypeEnum.DOCUMENT.value
                    + " UNION SELECT DISTINCT kor.* FROM kor, pro, psz WHERE korobjkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND kortyps = " + KorTypeEnum.ELEMENT.value
                    + " UNION SELECT DISTINCT kor.* FROM kor, kom, pro, psz WHERE korobjkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " AND kortyps = " + KorTypeEnum.COMPONENT.value;

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DVA_TABLE = "SELECT DISTINCT dva.* FROM dva, dok WHERE dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DPE_TABLE = "SELECT DISTINCT dpe.* FROM dpe, dok WHERE dpedokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    /**
     * dpc and dvf hang off dva, so they need two joins, first to dva and then to dok, before the
     * kat filter can be applied.
     */
    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DPC_TABLE = "SELECT DISTINCT dpc.* FROM dpc, dva, dok WHERE dpcdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DVF_TABLE = "SELECT DISTINCT dvf.* FROM dvf, dva, dok WHERE dvfdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DVE_TABLE = "SELECT DISTINCT dve.* FROM dve, dok WHERE dvedokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String DPG_TABLE = "SELECT DISTINCT dpg.* FROM dpg, dok WHERE dpgdokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";

    /**
     * Core shop-filter pattern reused by most templates. A pro row is kept only when some psz row
     * has the same pro key and the same kav key and passes %PSZ_SHOP_PART%. Several psz rows can
     * match one pro row, for example the same kav key listed for two shops, so DISTINCT is needed
     * to return each pro row once.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String PRO_TABLE = "SELECT DISTINCT pro.* FROM pro, psz WHERE prokatkeyi IN %KATKEYS%" + " AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * A lnk row is taken when either its source key or its destination key points at a selected
     * row. PRODUCTS rows test both ends against shop-filtered pro rows. ARTICLES rows test both
     * ends against art rows of the selected kat keys. Because of the OR, the object at the other
     * end of a link may lie outside the selection.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String LNK_TABLE =
            "SELECT DISTINCT lnk.* FROM lnk, pro, psz WHERE (lnksobkeyi = prokeyi OR lnkdobkeyi = prokeyi) AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND lnktyps = " + LinkTypeEnum.PRODUCTS.value
                    + " UNION SELECT DISTINCT lnk.* FROM lnk, art, kav WHERE (lnksobkeyi = artkeyi OR lnkdobkeyi = artkeyi) AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS% AND lnktyps = " + LinkTypeEnum.ARTICLES.value;

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String LOV_TABLE =
            "SELECT DISTINCT lov.* FROM lov, pro, psz WHERE lovprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * A ppz row qualifies if either ppzprokeyi or ppzsubkeyi points to a selected pro row. The two
     * cases are written as separate branches instead of an OR, and UNION drops the rows that both
     * branches find.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String PPZ_TABLE =
            "SELECT DISTINCT ppz.* FROM ppz, pro, psz WHERE ppzprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT ppz.* FROM ppz, pro, psz WHERE ppzsubkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
    /**
     * kom rows inherit the selection of their pro row. SRF, GKO and the kom-based branches
     * elsewhere reach pro the same way.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String KOM_TABLE =
            "SELECT DISTINCT kom.* FROM kom, pro, psz WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String SRF_TABLE =
            "SELECT srf.* FROM srf, kom, pro, psz WHERE srfkomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * Only CORR_DOCUMENT-type snp rows whose object is a DOCUMENT-type kdc row are taken. Both
     * type tests are needed, because snpobjkeyi and kdcobjkeyi are plain keys whose target depends
     * on the type column.
     */
    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String SNP_TABLE =
            "SELECT DISTINCT snp.* FROM snp, kdc, dva, dok WHERE snpobjkeyi = kdckeyi AND kdcobjkeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%" + " AND kdctyps = " + KorTypeEnum.DOCUMENT.value
                    + " AND snptyps = " + SnpTypeEnum.CORR_DOCUMENT.value;

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String GKO_TABLE =
            "SELECT DISTINCT gko.* FROM gko, kom, pro, psz WHERE gkokomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * art rows are selected through aez, which pairs an art key and a kav key with a pro row.
     * Requiring artkavkeyi = aezkavkeyi ties the aez row to the art row's own kav key before the
     * pro shop filter applies.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String ART_TABLE =
            "SELECT DISTINCT art.* FROM art, aez, pro, psz WHERE aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * Four UNION branches over goz. The first takes TYPE_BLD rows whose bld key is linked by boz
     * to art rows of the selected kat keys. The second takes TYPE_BLD rows linked by boz to
     * shop-filtered pro rows. The third takes TYPE_BLD rows linked by bvw to kom rows of such pro
     * rows. The fourth takes TYPE_ART rows placed directly on art rows, where gozvarkeyi must
     * equal the art row's kav key.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String GOZ_TABLE =
            "SELECT DISTINCT goz.* FROM goz, boz, art, kav WHERE gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " AND bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
                    + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%" + " UNION SELECT DISTINCT goz.* FROM goz, boz, pro, psz WHERE gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value
                    + " AND bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT goz.* FROM goz, bvw, kom, pro, psz WHERE gozobjkeyi = bvwbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " AND bvwobjkeyi = komkeyi AND bvwtyps = "
                    + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT goz.* FROM goz, art, kav WHERE gozobjkeyi = artkeyi AND gozvarkeyi = artkavkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";

    /**
     * The branches match GOZ_TABLE one for one, joined through gozgtakeyi, so the gta rows
     * returned are exactly those referenced by the goz rows that GOZ_TABLE returns.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String GTA_TABLE =
            "SELECT DISTINCT gta.* FROM gta, goz, boz, art, kav WHERE gtakeyi = gozgtakeyi AND gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " AND bozobjkeyi = artkeyi AND boztyps = "
                    + BoztypEnum.BOZ_ARTICLE.value + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%"
                    + " UNION SELECT DISTINCT gta.* FROM gta, goz, boz, pro, psz WHERE gtakeyi = gozgtakeyi AND gozobjkeyi = bozbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " AND bozobjkeyi = prokeyi AND boztyps = "
                    + BoztypEnum.BOZ_ELEMENT.value + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT gta.* FROM gta, goz, bvw, kom, pro, psz WHERE gtakeyi = gozgtakeyi AND gozobjkeyi = bvwbldkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_BLD.value + " AND bvwobjkeyi = komkeyi AND bvwtyps = "
                    + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT gta.* FROM gta, goz, art, kav WHERE gtakeyi = gozgtakeyi AND gozobjkeyi = artkeyi AND gozvarkeyi = artkavkeyi AND goztyps = " + GenericTagAssignmentTypeEnum.TYPE_ART.value
                    + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";

    /**
     * aezkavkeyi = prokavkeyi keeps only aez rows made in the pro row's own kav key, so the psz
     * test on that kav key decides whether the row is kept.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String AEZ_TABLE =
            "SELECT DISTINCT aez.* FROM aez, pro, psz WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * prs rows are matched on both art key and kav key against an aez row that meets the AEZ_TABLE
     * conditions. AFL_TABLE below takes the same path for afl.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String PRS_TABLE =
            "SELECT DISTINCT prs.* FROM prs, aez, pro, psz WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String AFL_TABLE =
            "SELECT DISTINCT afl.* FROM afl, aez, pro, psz WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * pfl holds rows for several object types in one table. The three branches select rows for the
     * kat keys themselves, rows for the kav rows of those kat keys, and rows for shop-filtered pro
     * rows, each gated by its own pfltyps value.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String PFL_TABLE =
            "SELECT DISTINCT pfl.* FROM pfl WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAT.value + " AND pflobjkeyi IN %KATKEYS%"
                    + " UNION SELECT DISTINCT pfl.* FROM pfl, kav WHERE pfltyps = " + LagoDbObjType.DBOBJTYPE_KAV.value + " AND pflobjkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%" + " UNION SELECT DISTINCT pfl.* FROM pfl, pro, psz WHERE pfltyps = "
                    + LagoDbObjType.DBOBJTYPE_PRO.value + " AND pflobjkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * Single-column set of bld keys used as the WITH temp body by the templates below. It takes
     * keys linked by boz to art rows of the selected kat keys, by boz to shop-filtered pro rows,
     * and by bvw to kom rows of those pro rows. It also takes keys linked by bvw to kyp rows
     * sharing a dok vgb key, and by bvw directly to a dok vgb key. Every branch must keep
     * returning exactly one column, because callers read the set with IN (SELECT * FROM temp). The
     * art branch checks only the kat key, not the shop filter.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BLD_BASE =
            "SELECT DISTINCT bozbldkeyi FROM boz, art, kav WHERE bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
                    + " AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS% UNION SELECT DISTINCT bozbldkeyi FROM boz, pro, psz WHERE bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% UNION SELECT DISTINCT bvwbldkeyi FROM bvw, kom, pro, psz WHERE bvwobjkeyi = komkeyi AND bvwtyps = "
                    + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT bvwbldkeyi FROM bvw, kyp, dok WHERE bvwobjkeyi = kypkeyi AND kypvgbkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " AND dokkatkeyi IN %KATKEYS%"
                    + " UNION SELECT DISTINCT bvwbldkeyi FROM bvw, dok WHERE bvwobjkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * WITH temp names the BLD_BASE key set once, and the outer query keeps mmd rows whose bld key
     * is in it. The macros still inside BLD_BASE are filled within the CTE by the same replace
     * calls as the rest of the query.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String MMD_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT mmd.* FROM mmd WHERE mmdbldkeyi IN (SELECT * FROM temp)";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BLD_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT bld.* FROM bld WHERE bldkeyi IN (SELECT * FROM temp)";

    /**
     * bid rows are found through the bld rows that reference them via bldbidkeyi. A bid row shared
     * by several selected bld rows is returned once because of DISTINCT.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BID_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT bid.* FROM bid, bld WHERE bidkeyi = bldbidkeyi AND bldkeyi IN (SELECT * FROM temp)";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BFL_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT bfl.* FROM bfl WHERE bflbldkeyi IN (SELECT * FROM temp)";

    /**
     * Five UNION branches, shaped like BLD_BASE but returning the bvw rows themselves. Here the
     * BOZ_ARTICLE branch goes through aez to a shop-filtered pro row instead of through kav, so
     * the shop filter does limit the art-linked rows in this query.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BVW_TABLE =
            "SELECT DISTINCT bvw.* FROM bvw, bld, boz, art, aez, pro, psz WHERE bvwbldkeyi = bldkeyi AND bldkeyi = bozbldkeyi AND bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value
                    + " AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT bvw.* FROM bvw, bld, boz, pro, psz WHERE bvwbldkeyi = bldkeyi AND bldkeyi = bozbldkeyi AND bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% UNION SELECT DISTINCT bvw.* FROM bvw, kom, pro, psz WHERE bvwobjkeyi = komkeyi AND bvwtyps = "
                    + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT bvw.* FROM bvw, kyp, dok WHERE bvwobjkeyi = kypkeyi AND kypvgbkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " AND dokkatkeyi IN %KATKEYS%"
                    + " UNION SELECT DISTINCT bvw.* FROM bvw, dok WHERE bvwobjkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * Four branches, one per blotyps constant, for kom, pro, vgb and kyp objects. Each branch
     * matches its keys with an IN subquery, which filters rather than joins, so a blo row appears
     * at most once per branch. Because each branch tests a different blotyps constant, UNION ALL
     * is used without a duplicate check.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BLO_TABLE =
            "SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value + " AND bloobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro, psz WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%)"
                    + " UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_PROMEM.value
                    + " AND bloobjkeyi IN (SELECT DISTINCT prokeyi FROM pro, psz WHERE prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%)"
                    + " UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_VGBVGB.value + " AND bloobjkeyi IN (SELECT DISTINCT dokvgbkeyi FROM dok WHERE dokkatkeyi IN %KATKEYS%)"
                    + " UNION ALL SELECT blo.* FROM blo WHERE blotyps = " + BlobTypeEnum.BLOB_KYPKYP.value + " AND bloobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi IN %KATKEYS%)";

    /**
     * BOZ_ARTICLE rows follow the aez path to a shop-filtered pro row, while BOZ_ELEMENT rows go
     * to the pro row directly. Both branches test boztyps so that bozobjkeyi is compared against
     * the matching key.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String BOZ_TABLE =
            "SELECT DISTINCT boz.* FROM boz, art, aez, pro, psz WHERE bozobjkeyi = artkeyi AND boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT boz.* FROM boz, pro, psz WHERE bozobjkeyi = prokeyi AND boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * The GENERAL branch has no kat or shop filter, so every wob row of that type is selected
     * whatever the configuration. The other branches take BLD-type rows whose key is in BLD_BASE,
     * PRO-type rows of shop-filtered pro rows, and DOK-type rows of dok rows in the selected kat
     * keys. WFS, AUF, AFN and AAT repeat these four branches to pick the rows that hang off the
     * selected wob rows.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String WOB_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT wob.* FROM wob WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
                    + " UNION SELECT DISTINCT wob.* FROM wob WHERE wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " AND wobobjkeyi IN (SELECT * FROM temp)"
                    + " UNION SELECT DISTINCT wob.* FROM wob, pro, psz WHERE wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% UNION SELECT DISTINCT wob.* FROM wob, dok WHERE wobobjkeyi = dokkeyi AND wobtyps = "
                    + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * Four UNION ALL branches by thntyps. THN_KOM rows are matched by kom key and THN_DVF rows by
     * dva key. THN_KYP rows are matched by kyp key. THN_BLD rows are matched against the bid key
     * of a BLD_BASE bld row (thnobjkeyi = bldbidkeyi), not against the bld key itself.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String THN_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KOM.value + " AND thnobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro, psz WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%)"
                    + " UNION ALL SELECT thn.* FROM thn, bld WHERE thntyps = " + ThumbtypEnum.THN_BLD.value
                    + " AND thnobjkeyi = bldbidkeyi AND bldkeyi IN (SELECT * FROM temp)" + " UNION ALL SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_DVF.value
                    + " AND thnobjkeyi IN (SELECT DISTINCT dvakeyi FROM dva, dok WHERE dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%)" + " UNION ALL SELECT thn.* FROM thn WHERE thntyps = " + ThumbtypEnum.THN_KYP.value
                    + " AND thnobjkeyi IN (SELECT DISTINCT kypkeyi FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi IN %KATKEYS%)";

    /**
     * wfs rows are reached through a wob row that must meet one of the four WOB_TABLE conditions.
     * The GENERAL branch therefore brings in every wfs row of a GENERAL wob row.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String WFS_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
                    + " UNION SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " AND wobobjkeyi IN (SELECT * FROM temp)"
                    + " UNION SELECT DISTINCT wfs.* FROM wfs, wob, pro, psz WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT wfs.* FROM wfs, wob, dok WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
                    + " AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String AUF_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
                    + " UNION SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " AND wobobjkeyi IN (SELECT * FROM temp)"
                    + " UNION SELECT DISTINCT auf.* FROM auf, wob, pro, psz WHERE aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT auf.* FROM auf, wob, dok WHERE aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
                    + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * afn and aat sit below auf, so they put afnaufkeyi = aufkeyi (or aataufkeyi = aufkeyi) in
     * front of the AUF_TABLE conditions on wob.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String AFN_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
                    + " UNION SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " AND wobobjkeyi IN (SELECT * FROM temp)"
                    + " UNION SELECT DISTINCT afn.* FROM afn, auf, wob, pro, psz WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT afn.* FROM afn, auf, wob, dok WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
                    + " AND dokkatkeyi IN %KATKEYS%";

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%="  + JUNIT_PSZ_SHOPS_PART })
    private static final String AAT_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
                    + " UNION SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation + " AND wobobjkeyi IN (SELECT * FROM temp)"
                    + " UNION SELECT DISTINCT aat.* FROM aat, auf, wob, pro, psz WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
                    + " AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                    + " UNION SELECT DISTINCT aat.* FROM aat, auf, wob, dok WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = " + WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
                    + " AND dokkatkeyi IN %KATKEYS%";

    /**
     * Only BVW_KOM rows lead to mjb rows. mjb is matched to bvw on the bld key, so every mjb row
     * of a bld key used by a selected kom row qualifies.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String MJB_TABLE =
            "SELECT DISTINCT mjb.* FROM mjb, bvw, kom, pro, psz WHERE mjbbldkeyi = bvwbldkeyi AND bvwobjkeyi = komkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_KOM.value + " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS%"
                    + " AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String MNU_TABLE = "SELECT DISTINCT mnu.* FROM mnu WHERE mnuktykeyi IN %KTYKEYS%";

    /**
     * mni joins mnu on the mnukeys column rather than a keyi column, and the kty filter is applied
     * to the mnu row.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String MNI_TABLE = "SELECT DISTINCT mni.* FROM mni, mnu WHERE mnimnukeys = mnukeys AND mnuktykeyi IN %KTYKEYS%";

    /**
     * Applies the same two-way test as PSZ_SHOPS_PART to sho columns. A sho row is kept when its
     * shovarkeyi is in the variants-only list or its (shokeyi, shovarkeyi) pair is listed. The
     * sample pairs select shop key 1 together with 1 or 2.
     */
    @JUnitSQL(params = { "%SHOPVARIANTS_ONLY%=(1,2)", "%SHOPKEYS_WITH_VARIANTS%=((1,1),(1,2))" })
    private static final String SHO_TABLE = "SELECT DISTINCT sho.* FROM sho WHERE shovarkeyi IN %SHOPVARIANTS_ONLY% OR (shokeyi, shovarkeyi) IN %SHOPKEYS_WITH_VARIANTS%";

    /**
     * Selects the psz rows themselves, filtered only by the shop selection and with no kat key
     * test.
     */
    @JUnitSQL(params = "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART)
    private static final String PSZ_TABLE = "SELECT DISTINCT psz.* FROM psz WHERE %PSZ_SHOP_PART%";

    /**
     * stl rows follow the kty key of their vgb row, not a kat key.
     */
    @JUnitSQL(params = "%KTYKEYS%=(1,2)")
    private static final String STL_TABLE = "SELECT stl.* FROM stl, vgb WHERE stlvgbkeyi = vgbkeyi AND vgbktykeyi IN %KTYKEYS%";

    /**
     * Two branches keyed by ioztyps. DBOBJTYPE_BLD rows take objects in BLD_BASE, and
     * DBOBJTYPE_PRO rows take shop-filtered pro rows.
     */
    @JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String IOZ_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT ioz.* FROM ioz WHERE iozobjkeyi IN (SELECT * FROM temp) AND ioztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value
                    + " UNION SELECT DISTINCT ioz.* FROM ioz WHERE iozobjkeyi IN (SELECT DISTINCT prokeyi FROM pro, psz WHERE prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%) AND ioztyps = "
                    + LagoDbObjType.DBOBJTYPE_PRO.value;

    /**
     * Keeps ARTICLE and PRICE rows whose object is an art row of the selected kat keys and whose
     * osz row also belongs to a kav row of those keys; both IN tests must hold. The brackets
     * around the OR are required, because AND binds tighter and would otherwise leave the ARTICLE
     * test outside the key tests.
     */
    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String SCO_TABLE = "SELECT DISTINCT sco.* FROM sco WHERE (scotyps = " + ScotypEnum.ARTICLE.value + " OR scotyps = " + ScotypEnum.PRICE.value + ")"
            + " AND scoobjkeyi IN (SELECT DISTINCT art.artkeyi FROM art, kav WHERE artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%)"
            + " AND scooszkeyi IN (SELECT DISTINCT osz.oszkeyi FROM osz, kav WHERE oszvarkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%)";

    @JUnitSQL(params = "%KATKEYS%=(1,2)")
    private static final String OSZ_TABLE = "SELECT DISTINCT osz.* FROM osz, kav WHERE oszvarkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";

    /**
     * Takes only DBOBJTYPE_BLD ocz rows, matched against the BLD_BASE key set.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String OCZ_TABLE =
            "WITH temp AS (" + BLD_BASE + ") SELECT DISTINCT ocz.* FROM ocz WHERE oczobjkeyi IN (SELECT * FROM temp) AND ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value;

    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String SPZ_TABLE =
            "SELECT DISTINCT spz.* FROM spz, pro, psz WHERE spzprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";

    /**
     * Three branches by uoztyps. DOCUMENT rows are for dok rows of the selected kat keys, and
     * ELEMENT rows are for shop-filtered pro rows. CATALOG rows are for the selected kat keys
     * themselves. The DOCUMENT and ELEMENT branches also require uozvarkeyi to equal the object
     * row's kav key, while the CATALOG branch has no such test.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String UOZ_BASE =
            "SELECT DISTINCT uoz.* FROM uoz, dok WHERE uozobjkeyi = dokkeyi AND uozvarkeyi = dokkavkeyi AND dokkatkeyi IN %KATKEYS% AND uoztyps = " + UozTypeEnum.DOCUMENT.value
                    + " UNION SELECT DISTINCT uoz.* FROM uoz, pro, psz WHERE uozobjkeyi = prokeyi AND uozvarkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART% AND uoztyps = "
                    + UozTypeEnum.ELEMENT.value + " UNION SELECT DISTINCT uoz.* FROM uoz, kat WHERE uozobjkeyi = katkeyi AND katkeyi IN %KATKEYS% AND uoztyps = " + UozTypeEnum.CATALOG.value;

    /**
     * Wraps UOZ_BASE in a CTE and selects DISTINCT temp.*, returning each uoz row from the three
     * branches once.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String UOZ_TABLE = "WITH temp AS (" + UOZ_BASE + ") SELECT DISTINCT temp.* FROM temp";

    /**
     * Selects the unj rows that UOZ_BASE rows reference through uozunjkeyi. An unj row is returned
     * once even when many uoz rows point to it, since IN only tests membership.
     */
    @JUnitSQL(params = { "%KATKEYS%=(1,2)", "%PSZ_SHOP_PART%=" + JUNIT_PSZ_SHOPS_PART })
    private static final String UNJ_TABLE =
            "WITH temp AS (" + UOZ_BASE + ") SELECT DISTINCT unj.* FROM unj WHERE unjkeyi IN (SELECT uozunjkeyi FROM temp)";

    /**
     * The private constructor means the class is used only through the static prepareSQLs.
     */
    private DbShopSpecificSQLs() {
    }

    /**
     * Returns one table's SQL, with every macro filled from config, wrapped in a
     * SpicificSQLHolder. tableName and config must be non-null. Names are compared
     * case-insensitively, so "kat" and "KAT" choose the same query.
     */
    public static SpicificSQLHolder prepareSQLs(final String tableName, final StoreConfiguration config) {

        String sqlString = null;
        // The list stays empty in this method because every key list is written into the SQL text,
        // so the holder carries no bound values.
        List<SQLBinding<?>> bindings = new ArrayList<SQLBinding<?>>();

        // A chain of equalsIgnoreCase tests in which the first match wins. Each name appears in
        // only one branch, so the order of the tests does not change the result.
        if (tableName.equalsIgnoreCase("KAT")) {
            sqlString = "SELECT DISTINCT kat.* FROM kat WHERE katkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("KTY")) {
            sqlString = "SELECT DISTINCT kty.* FROM kty WHERE ktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("ATY")) {
            sqlString = "SELECT DISTINCT aty.* FROM aty WHERE atyktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("ETY")) {
            sqlString = "SELECT DISTINCT ety.* FROM ety WHERE etyktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("KAV")) {
            sqlString = "SELECT DISTINCT kav.* FROM kav WHERE kavkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DOK")) {
            sqlString = "SELECT DISTINCT dok.* FROM dok WHERE dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("PAG")) {
            sqlString = "SELECT DISTINCT pag.* FROM pag, dok WHERE pagdokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("PAV")) {
            sqlString = "SELECT DISTINCT pav.* FROM pav WHERE pavkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("RFA")) {
            sqlString = "SELECT DISTINCT rfa.* FROM rfa, dok WHERE rfadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("KDC")) {
            // The longer multi-branch queries are taken from the constants above, so editing
            // KDC_TABLE changes what this branch runs.
            sqlString = KDC_TABLE;
        } else if (tableName.equalsIgnoreCase("DVA")) {
            sqlString = "SELECT DISTINCT dva.* FROM dva, dok WHERE dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DPC")) {
            sqlString = "SELECT DISTINCT dpc.* FROM dpc, dva, dok WHERE dpcdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DPE")) {
            sqlString = "SELECT DISTINCT dpe.* FROM dpe, dok WHERE dpedokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DVF")) {
            sqlString = "SELECT DISTINCT dvf.* FROM dvf, dva, dok WHERE dvfdvakeyi = dvakeyi AND dvadokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DVE")) {
            sqlString = "SELECT DISTINCT dve.* FROM dve, dok WHERE dvedokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("DPG")) {
            sqlString = "SELECT DISTINCT dpg.* FROM dpg, dok WHERE dpgdokkeyi = dokkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("PRO")) {
            sqlString =
                    "SELECT DISTINCT pro.* FROM pro, psz WHERE prokatkeyi IN %KATKEYS%" + " AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("LOV")) {
            sqlString =
                    "SELECT DISTINCT lov.* FROM lov, pro, psz WHERE lovprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("PPZ")) {
            sqlString =
                    "SELECT DISTINCT ppz.* FROM ppz, pro, psz WHERE ppzprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%"
                            + " UNION SELECT DISTINCT ppz.* FROM ppz, pro, psz WHERE ppzsubkeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("KOM")) {
            sqlString =
                    "SELECT DISTINCT kom.* FROM kom, pro, psz WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("SRF")) {
            sqlString =
                    "SELECT srf.* FROM srf, kom, pro, psz WHERE srfkomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("GKO")) {
            sqlString =
                    "SELECT DISTINCT gko.* FROM gko, kom, pro, psz WHERE gkokomkeyi = komkeyi AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("ART")) {
            sqlString =
                    "SELECT DISTINCT art.* FROM art, aez, pro, psz WHERE aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("GOZ")) {
            sqlString = GOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("GTA")) {
            sqlString = GTA_TABLE;
        } else if (tableName.equalsIgnoreCase("AEZ")) {
            sqlString =
                    "SELECT DISTINCT aez.* FROM aez, pro, psz WHERE aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("PRS")) {
            sqlString =
                    "SELECT DISTINCT prs.* FROM prs, aez, pro, psz WHERE prsartkeyi = aezartkeyi AND prskavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("AFL")) {
            sqlString =
                    "SELECT DISTINCT afl.* FROM afl, aez, pro, psz WHERE aflartkeyi = aezartkeyi AND aflkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND aezkavkeyi = prokavkeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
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
            sqlString = "SELECT DISTINCT mnu.* FROM mnu WHERE mnuktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("MNI")) {
            sqlString = "SELECT DISTINCT mni.* FROM mni, mnu WHERE mnimnukeys = mnukeys AND mnuktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("SHO")) {
            // Uses the two shop macros directly instead of %PSZ_SHOP_PART%, since the columns
            // tested are sho columns, not psz columns.
            sqlString = "SELECT DISTINCT sho.* FROM sho WHERE shovarkeyi IN %SHOPVARIANTS_ONLY% OR (shokeyi, shovarkeyi) IN %SHOPKEYS_WITH_VARIANTS%";
        } else if (tableName.equalsIgnoreCase("PSZ")) {
            // Here %PSZ_SHOP_PART% is the whole WHERE condition. The defaults set below keep it
            // valid SQL even when no shop lists are configured.
            sqlString = "SELECT DISTINCT psz.* FROM psz WHERE %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("STL")) {
            sqlString = "SELECT stl.* FROM stl, vgb WHERE stlvgbkeyi = vgbkeyi AND vgbktykeyi IN %KTYKEYS%";
        } else if (tableName.equalsIgnoreCase("SCO")) {
            sqlString = SCO_TABLE;
        } else if (tableName.equalsIgnoreCase("IOZ")) {
            sqlString = IOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("OSZ")) {
            sqlString = "SELECT DISTINCT osz.* FROM osz, kav WHERE oszvarkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("OCZ")) {
            sqlString = OCZ_TABLE;
        } else if (tableName.equalsIgnoreCase("LNK")) {
            sqlString = LNK_TABLE;
        } else if (tableName.equalsIgnoreCase("COZ")) {
            sqlString = COZ_TABLE;
        } else if (tableName.equalsIgnoreCase("CRP")) {
            sqlString = CRP_TABLE;
        } else if (tableName.equalsIgnoreCase("KAZ")) {
            sqlString = "SELECT DISTINCT kaz.* FROM kaz, art, kav WHERE kazartkeyi = artkeyi AND artkavkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("KOR")) {
            sqlString = KOR_TABLE;
        } else if (tableName.equalsIgnoreCase("KYP")) {
            sqlString = "SELECT DISTINCT kyp.* FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi AND dokkatkeyi IN %KATKEYS%";
        } else if (tableName.equalsIgnoreCase("SPZ")) {
            sqlString =
                    "SELECT DISTINCT spz.* FROM spz, pro, psz WHERE spzprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prokeyi = pszprokeyi AND prokavkeyi = pszkavkeyi AND %PSZ_SHOP_PART%";
        } else if (tableName.equalsIgnoreCase("UOZ")) {
            sqlString = UOZ_TABLE;
        } else if (tableName.equalsIgnoreCase("UNJ")) {
            sqlString = UNJ_TABLE;
        } else if (tableName.equalsIgnoreCase("SNP")) {
            sqlString = SNP_TABLE;
        } else {
            // Any other name selects the whole table. The name is placed in the SQL text exactly
            // as given, so it must be a plain table name. The replace calls below leave this
            // string unchanged, because it holds no macros.
            sqlString = "SELECT * FROM " + tableName;
        }

        // When no variants-only list is configured (null, empty or whitespace), "(-1)" is used so
        // that the result reads IN (-1). An empty IN () is not valid standard SQL. The list then
        // matches only rows whose key is -1.
        String shopVariantsOnlyForInClause = StringUtils.isNotBlank(config.getShopVariantsOnlyForInClause()) ? config.getShopVariantsOnlyForInClause() : "(-1)";
        // The same fallback applies to the pair list: "((-1,-1))" is a one-element list holding
        // one pair, which keeps the row-value IN well-formed. With both lists blank,
        // PSZ_SHOPS_PART becomes (pszkavkeyi IN (-1) OR (pszshokeyi, pszkavkeyi) IN ((-1,-1))).
        String shopKeysWithVariantsForInClause = StringUtils.isNotBlank(config.getShopKeysWithVariantsForInClause()) ? config.getShopKeysWithVariantsForInClause() : "((-1,-1))";
        // first replace the generic macros within the parts
        sqlString = sqlString.replace("%KTYKEYS%", config.getProjectTypeKeysForInClause());
        // String.replace swaps every literal occurrence, so a UNION query that names %KATKEYS% in
        // each branch gets the same list in all of them. The getter's text is inserted as is and
        // must already carry its brackets, for example "(3,5)". A null from this getter, or from
        // the kty getter above, makes replace throw NullPointerException, even for tables whose
        // query uses no macro.
        sqlString = sqlString.replace("%KATKEYS%", config.getProjectKeysForInClause());
        // These two replaces serve templates that name the shop macros directly, such as the sho
        // query.
        sqlString = sqlString.replace("%SHOPVARIANTS_ONLY%", shopVariantsOnlyForInClause);
        sqlString = sqlString.replace("%SHOPKEYS_WITH_VARIANTS%", shopKeysWithVariantsForInClause);
        // Fills the two macros inside PSZ_SHOPS_PART before splicing it in, because the query-wide
        // replaces above have already run and would not see macros added now. For example, a
        // variants-only list "(4)" and a pair list "((7,4))" turn %PSZ_SHOP_PART% into (pszkavkeyi
        // IN (4) OR (pszshokeyi, pszkavkeyi) IN ((7,4))).
        sqlString = sqlString.replace("%PSZ_SHOP_PART%", PSZ_SHOPS_PART.replace("%SHOPVARIANTS_ONLY%", shopVariantsOnlyForInClause).replace("%SHOPKEYS_WITH_VARIANTS%", shopKeysWithVariantsForInClause));

        // Each call builds its own string and binding list, so nothing is shared between calls or
        // between tables.
        return new SpicificSQLHolder(sqlString, bindings);
    }
}
