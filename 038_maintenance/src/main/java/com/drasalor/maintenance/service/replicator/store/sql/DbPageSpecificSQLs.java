/*
 * Builds, per table name, a SELECT statement whose joins reach that table's rows from configured
 * lists of kat, kty and dok keys, and returns it with its bindings in a SpicificSQLHolder. Each
 * statement is a static string holding the placeholders %KATKEYS%, %KTYKEYS% and %DOKKEYS%. Enum
 * constant values are concatenated into these strings when the class is initialized. prepareSQLs
 * picks a statement by a case-insensitive name match, falls back to a plain full-table select for
 * any other name, and then writes the key lists from the StoreConfiguration into the text. Several
 * statements embed the BLD_BASE or UOZ_BASE fragment through a WITH clause, so editing a fragment
 * changes every statement built on it.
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
 * Holds the table specific select sql statements.
 *
 *
 */
public class DbPageSpecificSQLs {
	/**
	 * Each annotation pairs the placeholders its statement uses with the sample list (1,2). The
	 * placeholder is replaced by the whole bracketed list, so the SQL writes IN %KATKEYS% without
	 * brackets of its own.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)" })
	private static final String KAT_TABLE = "SELECT DISTINCT kat.* FROM kat WHERE katkeyi IN %KATKEYS%";

	/**
	 * Reaches kaz through art and aez to pro rows of the selected kat keys. The condition
	 * artkavkeyi = aezkavkeyi ties the art row to the same kav as its aez link. The pro/dok pair
	 * keeps pro rows whose prosnei..prosnli range lies inside the doksnei..doksnli range of a
	 * selected dok. With dok 10..20, pro 12..15 passes, but pro 8..15 and pro 12..25 do not.
	 * DISTINCT collapses repeats that arise when one kaz row is reached through several pro or dok
	 * rows.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String KAZ_TABLE = "SELECT DISTINCT kaz.* FROM kaz, art, aez, pro, dok "
			+ "WHERE kazartkeyi = artkeyi AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi " + "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Joins on the vgb key that kyp and dok share, so it takes every kyp row under the vgb of each
	 * selected dok. No kat key takes part.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String KYP_TABLE = "SELECT DISTINCT kyp.* FROM kyp, dok "
			+ "WHERE kypvgbkeyi = dokvgbkeyi AND dokkeyi IN %DOKKEYS%";

	/**
	 * Selects kty rows by their own key. ATY, ETY, MNU, MNI, STL and the first SHO branch filter
	 * on the same %KTYKEYS% list.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String KTY_TABLE = "SELECT DISTINCT kty.* FROM kty WHERE ktykeyi IN %KTYKEYS%";

	/**
	 * Filters on aty's kty key column rather than on aty's own key.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String ATY_TABLE = "SELECT DISTINCT aty.* FROM aty WHERE atyktykeyi IN %KTYKEYS%";

	/**
	 * Like ATY_TABLE, this filters on the kty key column of ety.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String ETY_TABLE = "SELECT DISTINCT ety.* FROM ety WHERE etyktykeyi IN %KTYKEYS%";

	/**
	 * Takes all kav rows of the selected kat keys, with no dok restriction.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)" })
	private static final String KAV_TABLE = "SELECT DISTINCT kav.* FROM kav WHERE kavkatkeyi IN %KATKEYS%";

	/**
	 * Selects dok rows by their own key. Many statements below join dok only to read its snei/snli
	 * range or its vgb key.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DOK_TABLE = "SELECT DISTINCT dok.* FROM dok WHERE dokkeyi IN %DOKKEYS%";

	/**
	 * Two branches, split by coztyps. The ELEMENT branch matches cozobjkeyi to pro keys, and the
	 * ARTICLE branch matches it to art keys reached through aez. The article branch also requires
	 * aezkavkeyi = prokavkeyi, which KAZ_TABLE and ART_TABLE do not check, so it drops art rows
	 * linked through a kav other than their pro's. UNION removes rows that both branches find.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String COZ_TABLE = "SELECT DISTINCT coz.* FROM coz, pro, dok "
			+ "WHERE cozobjkeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "AND coztyps = "
			+ CatchwordAssignmentTypeEnum.ELEMENT.value
			+ " "
			+ "UNION "
			+ "SELECT DISTINCT coz.* FROM coz, art, aez, pro, dok "
			+ "WHERE cozobjkeyi = artkeyi "
			+ "AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "AND aezkavkeyi = prokavkeyi "
			+ "AND coztyps = "
			+ CatchwordAssignmentTypeEnum.ARTICLE.value;

	/**
	 * Uses only the element path: crpobjkeyi must be a pro key in range, and crptyps must equal
	 * CHGNOTTYPE_ELEMENT.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String CRP_TABLE = "SELECT DISTINCT crp.* FROM crp, pro, dok "
			+ "WHERE crpobjkeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "AND crptyps = "
			+ ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value;

	/**
	 * Keyed directly by pag's dok key column, with no join.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String PAG_TABLE = "SELECT DISTINCT pag.* FROM pag WHERE pagdokkeyi IN %DOKKEYS%";

	/**
	 * Filtered by kat key only, so dok ranges play no part.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)" })
	private static final String PAV_TABLE = "SELECT DISTINCT pav.* FROM pav WHERE pavkatkeyi IN %KATKEYS%";

	/**
	 * Keyed directly by rfa's dok key column.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String RFA_TABLE = "SELECT DISTINCT rfa.* FROM rfa WHERE rfadokkeyi IN %DOKKEYS%";

	/**
	 * Three branches keyed by kdctyps. DOCUMENT rows point at dva rows of the selected dok keys.
	 * ELEMENT rows point at pro rows in range. COMPONENT rows point at kom rows whose pro is in
	 * range. The KorTypeEnum value in each branch decides which key kdcobjkeyi is compared with,
	 * so a row of any other type matches no branch.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String KDC_TABLE = "SELECT DISTINCT kdc.* FROM kdc, dva "
			+ "WHERE kdcobjkeyi = dvakeyi " + "AND dvadokkeyi IN %DOKKEYS% "
			+ "AND kdctyps = " + KorTypeEnum.DOCUMENT.value + " " + "UNION "
			+ "SELECT DISTINCT kdc.* FROM kdc, pro, dok "
			+ "WHERE kdcobjkeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND kdctyps = "
			+ KorTypeEnum.ELEMENT.value + " " + "UNION "
			+ "SELECT DISTINCT kdc.* FROM kdc, kom, pro, dok "
			+ "WHERE kdcobjkeyi = komkeyi AND komprokeyi = prokeyi "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND kdctyps = " + KorTypeEnum.COMPONENT.value;

	/**
	 * Mirrors KDC_TABLE branch for branch, using kor columns and the same three KorTypeEnum
	 * values.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String KOR_TABLE = "SELECT DISTINCT kor.* FROM kor, dva "
			+ "WHERE korobjkeyi = dvakeyi " + "AND dvadokkeyi IN %DOKKEYS% "
			+ "AND kortyps = " + KorTypeEnum.DOCUMENT.value + " " + "UNION "
			+ "SELECT DISTINCT kor.* FROM kor, pro, dok "
			+ "WHERE korobjkeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND kortyps = "
			+ KorTypeEnum.ELEMENT.value + " " + "UNION "
			+ "SELECT DISTINCT kor.* FROM kor, kom, pro, dok "
			+ "WHERE korobjkeyi = komkeyi AND komprokeyi = prokeyi "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND kortyps = " + KorTypeEnum.COMPONENT.value;

	/**
	 * dva rows hang off dok through dvadokkeyi. DPC, DVF, KDC, KOR, SNP and THN reach dok through
	 * this same column.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DVA_TABLE = "SELECT DISTINCT dva.* FROM dva WHERE dvadokkeyi IN %DOKKEYS%";

	/**
	 * Goes through dva to reach dok, so a dpc row is taken only when its dva row belongs to a
	 * selected dok.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DPC_TABLE = "SELECT DISTINCT dpc.* FROM dpc, dva "
			+ "WHERE dpcdvakeyi = dvakeyi AND dvadokkeyi IN %DOKKEYS%";

	/**
	 * Keyed directly by dpe's dok key column.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DPE_TABLE = "SELECT DISTINCT dpe.* FROM dpe WHERE dpedokkeyi IN %DOKKEYS%";

	/**
	 * Like DPC_TABLE, this reaches dok through the dva row that dvfdvakeyi names.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DVF_TABLE = "SELECT DISTINCT dvf.* FROM dvf, dva "
			+ "WHERE dvfdvakeyi = dvakeyi AND dvadokkeyi IN %DOKKEYS%";

	/**
	 * Keyed directly by dve's dok key column.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DVE_TABLE = "SELECT DISTINCT dve.* FROM dve WHERE dvedokkeyi IN %DOKKEYS%";

	/**
	 * Keyed directly by dpg's dok key column.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String DPG_TABLE = "SELECT DISTINCT dpg.* FROM dpg WHERE dpgdokkeyi IN %DOKKEYS%";

	/**
	 * The pro filter reused throughout the file: pro rows of the selected kat keys whose
	 * snei..snli range lies inside a selected dok's range. With two dok rows, a pro row passes if
	 * it fits either one, and DISTINCT removes the repeat when it fits both.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String PRO_TABLE = "SELECT DISTINCT pro.* FROM pro, dok "
			+ "WHERE prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * A link qualifies when either its source key (lnksobkeyi) or its destination key (lnkdobkeyi)
	 * hits a selected object, so the other end may lie outside the selection. The PRODUCTS branch
	 * matches pro keys and the ARTICLES branch matches art keys. The brackets around each OR keep
	 * it from binding with the surrounding AND chain.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String LNK_TABLE = "SELECT DISTINCT lnk.* "
			+ "FROM lnk, pro, dok " + "WHERE (lnksobkeyi = prokeyi "
			+ "OR lnkdobkeyi = prokeyi) " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND lnktyps = "
			+ LinkTypeEnum.PRODUCTS.value + " " + "UNION "
			+ "SELECT DISTINCT lnk.* FROM lnk, art, aez, pro, dok "
			+ "WHERE (lnksobkeyi = artkeyi OR lnkdobkeyi = artkeyi) "
			+ "AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "AND lnktyps = "
			+ LinkTypeEnum.ARTICLES.value;

	/**
	 * lov rows of pro rows in range, joined through lovprokeyi.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String LOV_TABLE = "SELECT DISTINCT lov.* FROM lov, pro, dok "
			+ "WHERE lovprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Two branches take ppz rows whose ppzprokeyi or ppzsubkeyi is a pro in range. UNION drops a
	 * row that matches on both columns.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String PPZ_TABLE = "SELECT DISTINCT ppz.* FROM ppz, pro, dok "
			+ "WHERE ppzprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT ppz.* FROM ppz, pro, dok "
			+ "WHERE ppzsubkeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * kom rows hang off pro through komprokeyi. SRF, GKO, BLO, THN, MJB and the kom branch of
	 * BLD_BASE reach pro the same way.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String KOM_TABLE = "SELECT DISTINCT kom.* FROM kom, pro, dok "
			+ "WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Goes through kom to pro, so srf rows follow the kom selection.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String SRF_TABLE = "SELECT DISTINCT srf.* FROM srf, kom, pro, dok "
			+ "WHERE srfkomkeyi = komkeyi AND komprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Chains snp to kdc rows of type DOCUMENT, whose kdcobjkeyi is a dva key under a selected dok.
	 * Only snp rows typed CORR_DOCUMENT qualify, and no kat key is involved.
	 */
	@JUnitSQL(params = { "%DOKKEYS%=(1,2)" })
	private static final String SNP_TABLE = "SELECT DISTINCT snp.* FROM snp, kdc, dva "
			+ "WHERE snpobjkeyi = kdckeyi "
			+ "AND kdcobjkeyi = dvakeyi "
			+ "AND dvadokkeyi IN %DOKKEYS% "
			+ "AND kdctyps = "
			+ KorTypeEnum.DOCUMENT.value
			+ " "
			+ "AND snptyps = " + SnpTypeEnum.CORR_DOCUMENT.value;

	/**
	 * gko rows of kom rows whose pro is in range.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String GKO_TABLE = "SELECT DISTINCT gko.* FROM gko, kom, pro, dok "
			+ "WHERE gkokomkeyi = komkeyi AND komprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Takes art rows linked through aez to a pro in range. The match uses both the art key and the
	 * kav key, so each art row is taken only under the kav of its aez link.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String ART_TABLE = "SELECT DISTINCT art.* FROM art, aez, pro, dok "
			+ "WHERE aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Four UNION branches. The first three take goz rows typed TYPE_BLD whose object is the bld
	 * key of a boz row on an art (BOZ_ARTICLE), a boz row on a pro (BOZ_ELEMENT), or a bvw row on
	 * a kom (BVW_KOM). The fourth takes goz rows typed TYPE_ART attached directly to an art, where
	 * gozvarkeyi must also equal artkavkeyi.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String GOZ_TABLE = "SELECT DISTINCT goz.* FROM goz, boz, art, aez, pro, dok "
			+ "WHERE gozobjkeyi = bozbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bozobjkeyi = artkeyi "
			+ "AND boztyps = "
			+ BoztypEnum.BOZ_ARTICLE.value
			+ " "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT goz.* FROM goz, boz, pro, dok "
			+ "WHERE gozobjkeyi = bozbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bozobjkeyi = prokeyi "
			+ "AND boztyps = "
			+ BoztypEnum.BOZ_ELEMENT.value
			+ " "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT goz.* FROM goz, bvw, kom, pro, dok "
			+ "WHERE gozobjkeyi = bvwbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bvwobjkeyi = komkeyi "
			+ "AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KOM.value
			+ " "
			+ "AND komprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT goz.* FROM goz, art, aez, pro, dok "
			+ "WHERE gozobjkeyi = artkeyi "
			+ "AND gozvarkeyi = artkavkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_ART.value
			+ " "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Each branch is the GOZ_TABLE branch in the same position with gta joined in through
	 * gozgtakeyi. The result is therefore the set of gta rows referenced by the goz rows that
	 * GOZ_TABLE selects.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String GTA_TABLE = "SELECT DISTINCT gta.* FROM gta, goz, boz, art, aez, pro, dok "
			+ "WHERE gtakeyi = gozgtakeyi "
			+ "AND gozobjkeyi = bozbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bozobjkeyi = artkeyi "
			+ "AND boztyps = "
			+ BoztypEnum.BOZ_ARTICLE.value
			+ " "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT gta.* FROM gta, goz, boz, pro, dok "
			+ "WHERE gtakeyi = gozgtakeyi "
			+ "AND gozobjkeyi = bozbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bozobjkeyi = prokeyi "
			+ "AND boztyps = "
			+ BoztypEnum.BOZ_ELEMENT.value
			+ " "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT gta.* FROM gta, goz, bvw, kom, pro, dok "
			+ "WHERE gtakeyi = gozgtakeyi "
			+ "AND gozobjkeyi = bvwbldkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_BLD.value
			+ " "
			+ "AND bvwobjkeyi = komkeyi "
			+ "AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KOM.value
			+ " "
			+ "AND komprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT gta.* FROM gta, goz, art, aez, pro, dok "
			+ "WHERE gtakeyi = gozgtakeyi "
			+ "AND gozobjkeyi = artkeyi "
			+ "AND gozvarkeyi = artkavkeyi "
			+ "AND goztyps = "
			+ GenericTagAssignmentTypeEnum.TYPE_ART.value
			+ " "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * aez rows of pro rows in range. ART, PRS, AFL, OSZ and SCO pick their art and kav keys from
	 * these rows.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String AEZ_TABLE = "SELECT DISTINCT aez.* FROM aez, pro, dok "
			+ "WHERE aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * prs has no pro link of its own. It is matched to aez on the art key and the kav key, the
	 * same pair that ART_TABLE checks.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String PRS_TABLE = "SELECT DISTINCT prs.* FROM prs, aez, pro, dok "
			+ "WHERE aezartkeyi = prsartkeyi "
			+ "AND prskavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Same aez match as PRS_TABLE, applied to afl's art and kav columns.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String AFL_TABLE = "SELECT DISTINCT afl.* FROM afl, aez, pro, dok "
			+ "WHERE aezartkeyi = aflartkeyi "
			+ "AND aflkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Four branches by pfltyps. They take kat objects directly by key, kav objects of the selected
	 * kat, pro objects in range, and art objects typed DBOBJTYPE_PRS whose pflvarkeyi matches the
	 * art's kav. Only the last two depend on dok keys.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String PFL_TABLE = "SELECT DISTINCT pfl.* FROM pfl WHERE pfltyps = "
			+ LagoDbObjType.DBOBJTYPE_KAT.value
			+ " "
			+ "AND pflobjkeyi IN %KATKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT pfl.* FROM pfl, kav WHERE pfltyps = "
			+ LagoDbObjType.DBOBJTYPE_KAV.value
			+ " "
			+ "AND pflobjkeyi = kavkeyi "
			+ "AND kavkatkeyi IN %KATKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT pfl.* FROM pfl, pro, dok "
			+ "WHERE pfltyps = "
			+ LagoDbObjType.DBOBJTYPE_PRO.value
			+ " "
			+ "AND pflobjkeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT pfl.* FROM pfl, art, aez, pro, dok "
			+ "WHERE pfltyps = "
			+ LagoDbObjType.DBOBJTYPE_PRS.value
			+ " "
			+ "AND pflobjkeyi = artkeyi "
			+ "AND pflvarkeyi = artkavkeyi "
			+ "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi "
			+ "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * Yields, as one unnamed key column, each bld key reachable from the selection. The paths are
	 * boz on art or pro, bvw on kom, bvw on kyp under the dok's vgb, and bvw on the dok's vgb
	 * itself. UNION aligns columns by position, so the bozbldkeyi and bvwbldkeyi selects merge
	 * into one column and duplicates drop out. Statements below embed it as WITH temp AS (...) and
	 * test IN (SELECT * FROM temp), which works only while it returns exactly one column. No table
	 * name in prepareSQLs selects it on its own.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BLD_BASE = "SELECT DISTINCT bozbldkeyi "
			+ "FROM boz, art, aez, pro, dok "
			+ "WHERE bozobjkeyi = artkeyi " + "AND boztyps = "
			+ BoztypEnum.BOZ_ARTICLE.value + " " + "AND aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi " + "AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "UNION "
			+ "SELECT DISTINCT bozbldkeyi FROM boz, pro, dok "
			+ "WHERE bozobjkeyi = prokeyi " + "AND boztyps = "
			+ BoztypEnum.BOZ_ELEMENT.value + " " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "UNION "
			+ "SELECT DISTINCT bvwbldkeyi FROM bvw, kom, pro, dok "
			+ "WHERE bvwobjkeyi = komkeyi " + "AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KOM.value + " "
			+ "AND komprokeyi = prokeyi " + "AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% " + "UNION "
			+ "SELECT DISTINCT bvwbldkeyi FROM bvw, kyp, dok "
			+ "WHERE bvwobjkeyi = kypkeyi " + "AND kypvgbkeyi = dokvgbkeyi "
			+ "AND bvwtyps = " + MediaUsageTypeEnum.BVW_KYP.value + " "
			+ "AND dokkeyi IN %DOKKEYS% " + "UNION "
			+ "SELECT DISTINCT bvwbldkeyi FROM bvw, dok "
			+ "WHERE bvwobjkeyi = dokvgbkeyi " + "AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_VGB.value + " " + "AND dokkeyi IN %DOKKEYS%";

	/**
	 * mmd rows attached to any bld key from BLD_BASE.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String MMD_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") SELECT DISTINCT mmd.* FROM mmd WHERE mmdbldkeyi IN (SELECT * FROM temp)";

	/**
	 * Returns the bld rows whose keys BLD_BASE collects.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BLD_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") SELECT DISTINCT bld.* FROM bld WHERE bldkeyi IN (SELECT * FROM temp)";

	/**
	 * Follows bld to bid through bldbidkeyi. DISTINCT makes a bid row shared by several bld rows
	 * appear once.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BID_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") SELECT DISTINCT bid.* FROM bid, bld WHERE bidkeyi = bldbidkeyi AND "
			+ "bldkeyi IN (SELECT * FROM temp)";

	/**
	 * bfl rows attached to any bld key from BLD_BASE.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BFL_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") SELECT DISTINCT bfl.* FROM bfl WHERE bflbldkeyi IN (SELECT * FROM temp)";

	/**
	 * Five branches along the same paths as BLD_BASE, returning bvw rows. The first two take every
	 * bvw row of a bld that boz links to an art or pro in range, whatever that row's bvwtyps is.
	 * The last three take bvw rows by their own object key and type (BVW_KOM, BVW_KYP, BVW_VGB).
	 * So a bld reached through boz brings all of its bvw rows along.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BVW_TABLE = "SELECT DISTINCT bvw.* FROM bvw, bld, boz, art, aez, pro, dok "
			+ "WHERE bvwbldkeyi = bldkeyi AND bldkeyi = bozbldkeyi AND bozobjkeyi = artkeyi AND boztyps = "
			+ BoztypEnum.BOZ_ARTICLE.value
			+ " AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT bvw.* FROM bvw, bld, boz, pro, dok "
			+ "WHERE bvwbldkeyi = bldkeyi "
			+ "AND bldkeyi = bozbldkeyi AND bozobjkeyi = prokeyi AND boztyps = "
			+ BoztypEnum.BOZ_ELEMENT.value
			+ " "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%  "
			+ "UNION "
			+ "SELECT DISTINCT bvw.* FROM bvw, kom, pro, dok "
			+ "WHERE bvwobjkeyi = komkeyi AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KOM.value
			+ " "
			+ "AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei "
			+ "AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT bvw.* FROM bvw, kyp, dok "
			+ "WHERE bvwobjkeyi = kypkeyi AND kypvgbkeyi = dokvgbkeyi AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KYP.value
			+ " "
			+ "AND dokkeyi IN %DOKKEYS% "
			+ "UNION "
			+ "SELECT DISTINCT bvw.* FROM bvw, dok "
					+ "WHERE bvwobjkeyi = dokvgbkeyi AND bvwtyps = " + MediaUsageTypeEnum.BVW_VGB.value
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * Four branches by blotyps. Each branch takes object keys from its own IN subquery: kom keys
	 * of pro in range, pro keys in range, vgb keys of the selected dok, and kyp keys under those
	 * vgb keys. UNION ALL appends the four results without the duplicate removal that UNION
	 * performs.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BLO_TABLE = "SELECT blo.* FROM blo "
			+ "WHERE blotyps = " + BlobTypeEnum.BLOB_KOMKOM.value
			+ " "
			+ "AND bloobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro, dok "
			+ "WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%) "
			+ "UNION ALL "
			+ "SELECT blo.* FROM blo "
			+ "WHERE blotyps = "
			+ BlobTypeEnum.BLOB_PROMEM.value
			+ " "
			+ "AND bloobjkeyi IN (SELECT DISTINCT prokeyi FROM pro, dok "
			+ "WHERE prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%) "
			+ "UNION ALL "
			+ "SELECT blo.* FROM blo "
			+ "WHERE blotyps = "
			+ BlobTypeEnum.BLOB_VGBVGB.value
			+ " "
			+ "AND bloobjkeyi IN (SELECT DISTINCT dokvgbkeyi FROM dok WHERE dokkeyi IN %DOKKEYS%) "
			+ "UNION ALL " + "SELECT blo.* FROM blo " + "WHERE blotyps = "
			+ BlobTypeEnum.BLOB_KYPKYP.value + " "
			+ "AND bloobjkeyi IN (SELECT DISTINCT kypkeyi "
			+ "FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi "
			+ "AND dokkeyi IN %DOKKEYS%)";

	/**
	 * boz rows typed BOZ_ARTICLE on an art in range, or typed BOZ_ELEMENT on a pro in range. These
	 * are the two opening branches of BLD_BASE, here returning the boz rows themselves.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String BOZ_TABLE = "SELECT DISTINCT boz.* FROM boz, art, aez, pro, dok WHERE bozobjkeyi = artkeyi AND boztyps = "
			+ BoztypEnum.BOZ_ARTICLE.value
			+ " AND aezartkeyi = artkeyi AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% "
			+ "UNION SELECT DISTINCT boz.* FROM boz, pro, dok WHERE bozobjkeyi = prokeyi AND boztyps = "
			+ BoztypEnum.BOZ_ELEMENT.value
			+ " AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% ";

	/**
	 * The GENERAL branch has no key filter, so every wob row of that type is taken whatever the
	 * configuration holds. The other branches take BLD rows keyed from BLD_BASE, PRO rows keyed to
	 * pro in range, and DOK rows keyed to the selected dok keys. WFS, AUF, AFN and AAT repeat
	 * these four branches through their wob link.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String WOB_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") SELECT DISTINCT wob.* FROM wob WHERE wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
			+ " " + "UNION SELECT DISTINCT wob.* FROM wob WHERE wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation
			+ " "
			+ "AND wobobjkeyi IN (SELECT * FROM temp) "
			+ "UNION SELECT DISTINCT wob.* FROM wob, pro, dok WHERE wobobjkeyi = prokeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
			+ " "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% "
			+ "UNION SELECT DISTINCT wob.* FROM wob, dok WHERE wobobjkeyi = dokkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * Four branches by thntyps. They take kom keys of pro in range, bid keys of the bld rows from
	 * BLD_BASE, dva keys of the selected dok (THN_DVF), and kyp keys under the dok's vgb. The
	 * THN_BLD branch compares thnobjkeyi with bldbidkeyi, not bldkeyi.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String THN_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") "
			+ "SELECT thn.* FROM thn "
			+ "WHERE thntyps = "
			+ ThumbtypEnum.THN_KOM.value
			+ " "
			+ "AND thnobjkeyi IN (SELECT DISTINCT komkeyi FROM kom, pro, dok "
			+ "WHERE komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%) "
			+ "UNION ALL "
			+ "SELECT thn.* FROM thn "
			+ "WHERE thntyps = "
			+ ThumbtypEnum.THN_BLD.value
			+ " "
			+ "AND thnobjkeyi IN (SELECT bldbidkeyi FROM bld WHERE bldkeyi IN (SELECT * FROM temp)) "
			+ "UNION ALL "
			+ "SELECT thn.* FROM thn "
			+ "WHERE thntyps = "
			+ ThumbtypEnum.THN_DVF.value
			+ " "
			+ "AND thnobjkeyi IN (SELECT DISTINCT dvakeyi FROM dva WHERE dvadokkeyi IN %DOKKEYS%) "
			+ "UNION ALL "
			+ "SELECT thn.* FROM thn "
			+ "WHERE thntyps = "
			+ ThumbtypEnum.THN_KYP.value
			+ " "
			+ "AND thnobjkeyi IN (SELECT DISTINCT kypkeyi "
			+ "FROM kyp, dok WHERE kypvgbkeyi = dokvgbkeyi "
			+ "AND dokkeyi IN %DOKKEYS%)";

	/**
	 * wfs rows of the wob rows that WOB_TABLE selects, matched through wfswobkeyi. This includes
	 * the wfs rows of every GENERAL-typed wob.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String WFS_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") " + "SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
			+ " " + "UNION SELECT DISTINCT wfs.* FROM wfs, wob WHERE wfswobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation
			+ " AND wobobjkeyi IN (SELECT * FROM temp) " +

			"UNION SELECT DISTINCT wfs.* FROM wfs, wob, pro, dok WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
			+ " AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% UNION "
			+ "SELECT DISTINCT wfs.* FROM wfs, wob, dok WHERE wfswobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * auf rows of the same four wob branches, matched through aufwobkeyi.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String AUF_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") " + "SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
			+ " " + "UNION SELECT DISTINCT auf.* FROM auf, wob WHERE aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation
			+ " AND wobobjkeyi IN (SELECT * FROM temp) " +

			"UNION SELECT DISTINCT auf.* FROM auf, wob, pro, dok WHERE aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
			+ " AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% UNION "
			+ "SELECT DISTINCT auf.* FROM auf, wob, dok WHERE aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * Goes one step further, from afn through auf to wob, using the same four wob branches.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String AFN_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") " + "SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
			+ " " + "UNION SELECT DISTINCT afn.* FROM afn, auf, wob WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation
			+ " AND wobobjkeyi IN (SELECT * FROM temp) " +

			"UNION SELECT DISTINCT afn.* FROM afn, auf, wob, pro, dok WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
			+ " AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS%  UNION "
			+ "SELECT DISTINCT afn.* FROM afn, auf, wob, dok WHERE afnaufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * aat rows reached through auf and wob, using the same four wob branches as AFN_TABLE.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String AAT_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") "
			+ "SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_GENERAL.dbRepresentation
			+ " "
			+ "UNION SELECT DISTINCT aat.* FROM aat, auf, wob WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation
			+ " "
			+ "AND wobobjkeyi IN (SELECT * FROM temp) "
			+ "UNION SELECT DISTINCT aat.* FROM aat, auf, wob, pro, dok WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = prokeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation
			+ " "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% "
			+ "UNION SELECT DISTINCT aat.* FROM aat, auf, wob, dok WHERE aataufkeyi = aufkeyi AND aufwobkeyi = wobkeyi AND wobobjkeyi = dokkeyi AND wobtyps = "
			+ WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation
			+ " AND dokkeyi IN %DOKKEYS%";

	/**
	 * Follows only the kom path: mjb rows that share a bld key with a BVW_KOM bvw row on a kom
	 * whose pro is in range.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String MJB_TABLE = "SELECT DISTINCT mjb.* FROM mjb, bvw, kom, pro, dok "
			+ "WHERE mjbbldkeyi = bvwbldkeyi AND bvwobjkeyi = komkeyi AND bvwtyps = "
			+ MediaUsageTypeEnum.BVW_KOM.value
			+ " AND komprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei "
			+ "AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS%";

	/**
	 * mnu rows of the kty keys in the list.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String MNU_TABLE = "SELECT DISTINCT mnu.* FROM mnu WHERE mnuktykeyi IN %KTYKEYS%";

	/**
	 * Joins on the mnukeys columns, not a keyi column, to reach mnu rows of the kty list.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String MNI_TABLE = "SELECT DISTINCT mni.* FROM mni, mnu "
			+ "WHERE mnimnukeys = mnukeys AND mnuktykeyi IN %KTYKEYS%";

	/**
	 * shomaskeyi holds either a kty key or a kat key, told apart by shomtys. Each key list is
	 * applied only with its matching ShomtysEnum value, and UNION ALL appends the two results.
	 */
	@JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)" })
	private static final String SHO_TABLE = "SELECT DISTINCT sho.* FROM sho WHERE shomaskeyi IN %KTYKEYS% AND shomtys = "
			+ ShomtysEnum.MASTER_CATTYPE.value
			+ " "
			+ "UNION ALL SELECT DISTINCT sho.* FROM sho WHERE shomaskeyi IN %KATKEYS% AND shomtys = "
			+ ShomtysEnum.MASTER_CATALOG.value;

	/**
	 * psz rows of pro rows in range.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String PSZ_TABLE = "SELECT DISTINCT psz.* FROM psz, pro, dok "
			+ "WHERE pszprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei "
			+ "AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% ";

	/**
	 * stl rows whose vgb has a vgbktykeyi in the kty list. No dok or kat filter applies.
	 */
	@JUnitSQL(params = "%KTYKEYS%=(1,2)")
	private static final String STL_TABLE = "SELECT stl.* FROM stl, vgb WHERE stlvgbkeyi = vgbkeyi AND vgbktykeyi IN %KTYKEYS%";

	/**
	 * ioz rows typed DBOBJTYPE_BLD on bld keys from BLD_BASE, plus ioz rows typed DBOBJTYPE_PRO on
	 * pro keys in range.
	 */
	@JUnitSQL(params = { "%KTYKEYS%=(1,2)", "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String IOZ_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") "
			+ "SELECT DISTINCT ioz.* FROM ioz WHERE iozobjkeyi IN (SELECT * FROM temp) AND ioztyps = "
			+ LagoDbObjType.DBOBJTYPE_BLD.value
			+ " "
			+ "UNION "
			+ "SELECT DISTINCT ioz.* FROM ioz WHERE iozobjkeyi IN (SELECT DISTINCT prokeyi FROM pro, dok WHERE prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% ) AND ioztyps = "
			+ LagoDbObjType.DBOBJTYPE_PRO.value + "";

	/**
	 * Both conditions must hold. First, scoobjkeyi must be an art key reached through aez from a
	 * pro in range. Second, scooszkeyi must be an osz row whose oszvarkeyi is a kav of a selected
	 * kat. Only sco rows typed ARTICLE or PRICE are considered, and the bracketed OR keeps that
	 * test from binding with the AND clauses.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String SCO_TABLE = "SELECT DISTINCT sco.* FROM sco "
			+ "WHERE (scotyps = " + ScotypEnum.ARTICLE.value + " OR scotyps = "
			+ ScotypEnum.PRICE.value + ") " + "AND scoobjkeyi IN "
			+ "(SELECT DISTINCT art.artkeyi "
			+ "FROM art, aez, pro, dok WHERE aezartkeyi = artkeyi "
			+ "AND artkavkeyi = aezkavkeyi AND aezprokeyi = prokeyi "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei "
			+ "AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% ) "
			+ "AND scooszkeyi IN (SELECT DISTINCT osz.oszkeyi "
			+ "FROM osz, kav WHERE oszvarkeyi = kavkeyi AND kavkatkeyi IN %KATKEYS%)";

	/**
	 * ocz rows typed DBOBJTYPE_BLD whose object key is a bld key from BLD_BASE.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String OCZ_TABLE = "WITH temp AS (" + BLD_BASE
			+ ") "
			+ "SELECT DISTINCT ocz.* FROM ocz WHERE oczobjkeyi IN (SELECT * FROM temp) AND ocztyps = "
			+ LagoDbObjType.DBOBJTYPE_BLD.value + "";

	/**
	 * osz rows whose object and variant keys match an aez row's art and kav keys, for pro rows in
	 * range.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String OSZ_TABLE = "SELECT DISTINCT osz.* FROM osz, aez, pro, dok "
			+ "WHERE aezartkeyi = oszobjkeyi AND oszvarkeyi = aezkavkeyi AND aezprokeyi = prokeyi AND "
			+ "prokatkeyi IN %KATKEYS% AND prosnei >= doksnei AND prosnli <= doksnli "
			+ "AND dokkeyi IN %DOKKEYS%";

	/**
	 * spz rows of pro rows in range.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String SPZ_TABLE = "SELECT DISTINCT spz.* FROM spz, pro, dok "
			+ "WHERE spzprokeyi = prokeyi AND prokatkeyi IN %KATKEYS% "
			+ "AND prosnei >= doksnei AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS%";

	/**
	 * Three branches by uoztyps. ELEMENT rows sit on pro rows in range, with uozvarkeyi equal to
	 * prokavkeyi. DOCUMENT rows sit on selected dok rows, with uozvarkeyi equal to dokkavkeyi.
	 * CATALOG rows sit on the selected kat keys. It returns whole uoz rows, so it serves both as
	 * the UOZ result and as the source of uozunjkeyi for UNJ.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String UOZ_BASE = "SELECT DISTINCT uoz.* FROM uoz, pro, dok "
			+ "WHERE uozobjkeyi = prokeyi AND uozvarkeyi = prokavkeyi "
			+ "AND prokatkeyi IN %KATKEYS% AND prosnei >= doksnei "
			+ "AND prosnli <= doksnli AND dokkeyi IN %DOKKEYS% AND uoztyps = "
			+ UozTypeEnum.ELEMENT.value
			+ " "
			+ "UNION "
			+ "SELECT DISTINCT uoz.* FROM uoz, dok "
			+ "WHERE uozobjkeyi = dokkeyi AND uozvarkeyi = dokkavkeyi "
			+ "AND dokkeyi IN %DOKKEYS% AND uoztyps = "
			+ UozTypeEnum.DOCUMENT.value
			+ " "
			+ "UNION "
			+ "SELECT DISTINCT uoz.* FROM uoz, kat "
			+ "WHERE uozobjkeyi = katkeyi AND katkeyi IN %KATKEYS% AND uoztyps = "
			+ UozTypeEnum.CATALOG.value;

	/**
	 * Wraps UOZ_BASE in a WITH clause and reads it back unchanged, so the rows equal those of
	 * UOZ_BASE alone.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String UOZ_TABLE = "WITH temp AS (" + UOZ_BASE
			+ ") SELECT DISTINCT temp.* FROM temp";

	/**
	 * unj rows referenced by the uozunjkeyi column of the uoz rows that UOZ_BASE selects.
	 */
	@JUnitSQL(params = { "%KATKEYS%=(1,2)", "%DOKKEYS%=(1,2)" })
	private static final String UNJ_TABLE = "WITH temp AS (" + UOZ_BASE
			+ ") "
			+ "SELECT DISTINCT unj.* FROM unj WHERE unjkeyi IN (SELECT uozunjkeyi FROM temp)";

	/**
	 * Prepares the sql string for the requested table.
	 * 
	 * @param pTableName
	 *            tablename
	 * @param pConfig
	 *            replicator configuration
	 * @return holder with the sql string for the requested table and its bindings
	 */
	public static SpicificSQLHolder prepareSQLs(final String pTableName,
			final StoreConfiguration pConfig) {
		// sqlString stays null only until the chain below runs, because every branch, including
		// the fallback, assigns a string. pTableName must not be null, since equalsIgnoreCase is
		// called on it.
		String sqlString = null;

		List<SQLBinding<?>> bindings = new ArrayList<SQLBinding<?>>();

		// Matching ignores case, so "pag" and "PAG" get the same statement. Each name appears in
		// the chain only once, so the order of the tests does not change which statement is
		// chosen.
		if (pTableName.equalsIgnoreCase("KAT")) {
			sqlString = KAT_TABLE;
		} else if (pTableName.equalsIgnoreCase("KTY")) {
			sqlString = KTY_TABLE;
		} else if (pTableName.equalsIgnoreCase("ATY")) {
			sqlString = ATY_TABLE;
		} else if (pTableName.equalsIgnoreCase("ETY")) {
			sqlString = ETY_TABLE;
		} else if (pTableName.equalsIgnoreCase("KAV")) {
			sqlString = KAV_TABLE;
		} else if (pTableName.equalsIgnoreCase("DOK")) {
			sqlString = DOK_TABLE;
		} else if (pTableName.equalsIgnoreCase("PAG")) {
			sqlString = PAG_TABLE;
		} else if (pTableName.equalsIgnoreCase("PAV")) {
			sqlString = PAV_TABLE;
		} else if (pTableName.equalsIgnoreCase("RFA")) {
			sqlString = RFA_TABLE;
		} else if (pTableName.equalsIgnoreCase("KDC")) {
			sqlString = KDC_TABLE;
		} else if (pTableName.equalsIgnoreCase("DVA")) {
			sqlString = DVA_TABLE;
		} else if (pTableName.equalsIgnoreCase("DPC")) {
			sqlString = DPC_TABLE;
		} else if (pTableName.equalsIgnoreCase("DPE")) {
			sqlString = DPE_TABLE;
		} else if (pTableName.equalsIgnoreCase("DVF")) {
			sqlString = DVF_TABLE;
		} else if (pTableName.equalsIgnoreCase("DVE")) {
			sqlString = DVE_TABLE;
		} else if (pTableName.equalsIgnoreCase("DPG")) {
			sqlString = DPG_TABLE;
		} else if (pTableName.equalsIgnoreCase("PRO")) {
			sqlString = PRO_TABLE;
		} else if (pTableName.equalsIgnoreCase("LOV")) {
			sqlString = LOV_TABLE;
		} else if (pTableName.equalsIgnoreCase("PPZ")) {
			sqlString = PPZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("KOM")) {
			sqlString = KOM_TABLE;
		} else if (pTableName.equalsIgnoreCase("SRF")) {
			sqlString = SRF_TABLE;
		} else if (pTableName.equalsIgnoreCase("GKO")) {
			sqlString = GKO_TABLE;
		} else if (pTableName.equalsIgnoreCase("ART")) {
			sqlString = ART_TABLE;
		} else if (pTableName.equalsIgnoreCase("GOZ")) {
			sqlString = GOZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("GTA")) {
			sqlString = GTA_TABLE;
		} else if (pTableName.equalsIgnoreCase("AEZ")) {
			sqlString = AEZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("PRS")) {
			sqlString = PRS_TABLE;
		} else if (pTableName.equalsIgnoreCase("AFL")) {
			sqlString = AFL_TABLE;
		} else if (pTableName.equalsIgnoreCase("PFL")) {
			sqlString = PFL_TABLE;
		} else if (pTableName.equalsIgnoreCase("MMD")) {
			sqlString = MMD_TABLE;
		} else if (pTableName.equalsIgnoreCase("BLD")) {
			sqlString = BLD_TABLE;
		} else if (pTableName.equalsIgnoreCase("BID")) {
			sqlString = BID_TABLE;
		} else if (pTableName.equalsIgnoreCase("BFL")) {
			sqlString = BFL_TABLE;
		} else if (pTableName.equalsIgnoreCase("BVW")) {
			sqlString = BVW_TABLE;
		} else if (pTableName.equalsIgnoreCase("BLO")) {
			sqlString = BLO_TABLE;
		} else if (pTableName.equalsIgnoreCase("THN")) {
			sqlString = THN_TABLE;
		} else if (pTableName.equalsIgnoreCase("BOZ")) {
			sqlString = BOZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("WOB")) {
			sqlString = WOB_TABLE;
		} else if (pTableName.equalsIgnoreCase("WFS")) {
			sqlString = WFS_TABLE;
		} else if (pTableName.equalsIgnoreCase("AUF")) {
			sqlString = AUF_TABLE;
		} else if (pTableName.equalsIgnoreCase("AFN")) {
			sqlString = AFN_TABLE;
		} else if (pTableName.equalsIgnoreCase("AAT")) {
			sqlString = AAT_TABLE;
		} else if (pTableName.equalsIgnoreCase("MJB")) {
			sqlString = MJB_TABLE;
		} else if (pTableName.equalsIgnoreCase("MNU")) {
			sqlString = MNU_TABLE;
		} else if (pTableName.equalsIgnoreCase("MNI")) {
			sqlString = MNI_TABLE;
		} else if (pTableName.equalsIgnoreCase("SHO")) {
			sqlString = SHO_TABLE;
		} else if (pTableName.equalsIgnoreCase("PSZ")) {
			sqlString = PSZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("STL")) {
			sqlString = STL_TABLE;
		} else if (pTableName.equalsIgnoreCase("SCO")) {
			sqlString = SCO_TABLE;
		} else if (pTableName.equalsIgnoreCase("IOZ")) {
			sqlString = IOZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("OSZ")) {
			sqlString = OSZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("LNK")) {
			sqlString = LNK_TABLE;
		} else if (pTableName.equalsIgnoreCase("COZ")) {
			sqlString = COZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("CRP")) {
			sqlString = CRP_TABLE;
		} else if (pTableName.equalsIgnoreCase("KAZ")) {
			sqlString = KAZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("KOR")) {
			sqlString = KOR_TABLE;
		} else if (pTableName.equalsIgnoreCase("KYP")) {
			sqlString = KYP_TABLE;
		} else if (pTableName.equalsIgnoreCase("SPZ")) {
			sqlString = SPZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("UOZ")) {
			sqlString = UOZ_TABLE;
		} else if (pTableName.equalsIgnoreCase("UNJ")) {
			sqlString = UNJ_TABLE;
		} else if (pTableName.equalsIgnoreCase("SNP")) {
			sqlString = SNP_TABLE;
		} else if (pTableName.equalsIgnoreCase("OCZ")) {
			sqlString = OCZ_TABLE;
		} else {
			// Any name without a statement of its own, for example "XYZ", becomes SELECT * FROM
			// XYZ. That copies the whole table unfiltered, and the replacements below find no
			// placeholder in it.
			sqlString = "SELECT * FROM " + pTableName;
		}

		// String.replace substitutes every occurrence, which matters because UNION statements
		// repeat their placeholders; KOR_TABLE, for example, holds %DOKKEYS% three times. The text
		// goes in as is, so the configuration has to return a bracketed list. With a dok list of
		// (5,7), PAG becomes SELECT DISTINCT pag.* FROM pag WHERE pagdokkeyi IN (5,7).
		sqlString = sqlString.replace("%KTYKEYS%",
				pConfig.getProjectTypeKeysForInClause());
		sqlString = sqlString.replace("%KATKEYS%",
				pConfig.getProjectKeysForInClause());
		sqlString = sqlString.replace("%DOKKEYS%",
				pConfig.getDocumentKeysForInClause());

		// The key values travel inside sqlString itself; the holder carries the statement together
		// with the bindings list.
		return new SpicificSQLHolder(sqlString, bindings);
	}
}
