/*
 * Physically deletes element rows from the pro table, along with their dependent rows in many
 * other tables and their workflow objects. It works either on whole base elements (every row with
 * a given prokeyi) or only on chosen (prokeyi, prokavkeyi) variant pairs. The public erase methods
 * split a request into groups, and erase0 handles one group at a time: it sets the prolvfs flag on
 * the affected pro rows, runs one of two fixed SQL batches over the chunked IN clauses, and then
 * removes the workflow objects of the deleted keys. Within each batch the child tables come first
 * and pro comes last, because several deletes find their rows through subqueries on kom, kor, pro
 * and kav. All database work goes through the SQLAccess given to the constructor.
 */
package com.drasalor.lago.lfc.element;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoSession;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.BlobTypeEnum;
import com.drasalor.lago.model.enums.CatchwordAssignmentTypeEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.KorTypeEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.LastElementVariantFlagEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class PhysicalElementEraser {
	/**
	 * Placeholder found in both flag-update statements. It is replaced by plain string
	 * substitution with one IN clause from SqlTools.getInClauses; it is not a bind variable.
	 */
	private static final String PROKEYS="%PROKEYS%";
	/**
	 * Database access used by every query, update and batch in this class and passed on to
	 * Workflow, WorkflowObjectLoader and Query. It is set once, in the constructor.
	 */
	SQLAccess sqlAcc;

	// delete only a list of variants of a base element
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_SPZ =
			"DELETE FROM spz WHERE ( spzprokeyi, spzkavkeyi ) IN $IN$";
	/**
	 * Finds the kom rows of each pair through a subquery, so it must run before
	 * REMOVEVARIANTDEFS_KOM_PRO removes those kom rows; otherwise it would match nothing.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_SRF =
			"DELETE FROM srf WHERE ( srfkomkeyi, srfkavkeyi ) IN ( SELECT komkeyi, komkavkeyi FROM kom WHERE ( komprokeyi, komkavkeyi ) IN $IN$ )";
	/**
	 * This statement and the blo and bvw deletes after it select rows by the kom entries of each
	 * pair, each with a fixed type value and the kom row's own komkavkeyi. All three rely on kom
	 * still being filled.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_THN_KOM_PRO =
			 "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, 5, komkavkeyi FROM kom WHERE ( komprokeyi, komkavkeyi ) IN $IN$ )";
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_BLO_KOM_PRO =
			"DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, 2, komkavkeyi FROM kom WHERE ( komprokeyi, komkavkeyi ) IN $IN$ )";


	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_BVW_PRO =
			"DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, 0, komkavkeyi FROM kom WHERE ( komprokeyi, komkavkeyi ) IN $IN$ )";

	/**
	 * Unlike the kom delete, this join also picks kom rows of the base whose komkavkeyi is 0 and
	 * pairs them with the pair's prokavkeyi. For pair (7,3), gko rows (k,3) go for kom rows of
	 * base 7 with variant 3 or 0. The variant-0 kom rows themselves survive, since
	 * REMOVEVARIANTDEFS_KOM_PRO only matches komkavkeyi = 3.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_GKO_PRO =
			"DELETE FROM gko WHERE ( gkokomkeyi, gkokavkeyi ) IN (SELECT komkeyi, prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ( prokeyi, prokavkeyi ) IN $IN$ )";

	/**
	 * Uses the same kom selection as the gko delete, applied here to the container key tczcobkeyi
	 * and in the next statement to the target key tcztobkeyi. Both are limited to tcz rows typed
	 * as kom.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_TCZ_PRO =
			"DELETE FROM tcz WHERE ( tczcobkeyi, tczvarkeyi ) IN (SELECT komkeyi, prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ( prokeyi, prokavkeyi ) IN $IN$ ) AND tcztyps = "+LagoDbObjType.DBOBJTYPE_KOM.value;
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_TCZ_PRO_TARGET =
			"DELETE FROM tcz WHERE ( tcztobkeyi, tczvarkeyi ) IN (SELECT komkeyi, prokavkeyi FROM kom, pro WHERE komprokeyi = prokeyi AND ( komkavkeyi = prokavkeyi OR komkavkeyi = 0 ) AND ( prokeyi, prokavkeyi ) IN $IN$ ) AND tcztyps = "+LagoDbObjType.DBOBJTYPE_KOM.value;

	/**
	 * Removes the kom rows themselves. It sits after every statement whose subquery reads kom.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_KOM_PRO =
			"DELETE FROM kom WHERE ( komprokeyi, komkavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PSZ_PRO =
			"DELETE FROM psz WHERE ( pszprokeyi, pszkavkeyi ) IN $IN$";


	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PPZ_PRO =
			"DELETE FROM ppz WHERE ( ppzprokeyi, ppzkavkeyi ) IN $IN$";

	/**
	 * ppz rows are cleared both where the element is the owner (previous statement) and where it
	 * is the sub element (ppzsubkeyi).
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PPZ_PRO_SUB =
			"DELETE FROM ppz WHERE ( ppzsubkeyi, ppzkavkeyi ) IN $IN$";

	/**
	 * lnk rows of type 0 are removed whether the element is the link's source here or its
	 * destination in the next statement.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_LNK_PRO_SRC =
			"DELETE FROM lnk WHERE lnktyps = 0 AND ( lnksobkeyi, lnkkavkeyi ) IN $IN$";
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_LNK_PRO_DST =
			"DELETE FROM lnk WHERE lnktyps = 0 AND ( lnkdobkeyi, lnkkavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_COZ_PRO =
			"DELETE FROM coz WHERE coztyps = "+CatchwordAssignmentTypeEnum.ELEMENT.value+" AND ( cozobjkeyi, cozkavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_ICF_PRO =
			"DELETE FROM icf WHERE ( icfprokeyi, icfkavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_BLO_PRO =
			"DELETE FROM blo WHERE blotyps = 5 AND ( bloobjkeyi, blokavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PEZ_PRO =
			"DELETE FROM pez WHERE ( pezprokeyi, pezkavkeyi ) IN $IN$";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_AEZ_PRO =
			"DELETE FROM aez WHERE ( aezprokeyi, aezkavkeyi ) IN $IN$";

	/**
	 * pfl names the variant column pflvarkeyi and limits the match to properties owned by
	 * elements.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PFL_PRO =
			"DELETE FROM pfl WHERE ( pflobjkeyi, pflvarkeyi ) IN $IN$ AND pfltyps = "+GenericPropertyOwnerEnum.Element.value;

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_THN_PRO =
			"DELETE FROM thn WHERE thntyps = "+ThumbtypEnum.THN_PRO.value+" AND ( thnobjkeyi, thnkavkeyi ) IN $IN$";

	/**
	 * Free-draw blobs are found through kor rows. For that reason this delete and the krk delete
	 * run before REMOVEVARIANTDEFS_KOR_PRO removes the kor rows they look up.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_BLO_KOR_PRO =
			"DELETE FROM blo WHERE blotyps = "+BlobTypeEnum.BLOB_CORR_FREE_DRAW.value+" AND ( bloobjkeyi, blokavkeyi ) IN ( SELECT korkeyi, korvarkeyi FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND ( korobjkeyi, korvarkeyi ) IN $IN$ ) ";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_KRK_KOR_PRO =
			"DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN ( SELECT korkeyi, korsdskeyi FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND ( korobjkeyi, korvarkeyi ) IN $IN$ ) ";

	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_KOR_PRO =
			"DELETE FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND ( korobjkeyi, korvarkeyi ) IN $IN$";

	/**
	 * Declared before the pos delete but placed after it in the batch array. The array order, not
	 * the declaration order, decides what runs first.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_PRO_PRO =
			"DELETE FROM pro WHERE ( prokeyi, prokavkeyi ) IN $IN$";

	/**
	 * Finds each variant's kavkvtkeyi through a join of pro and kav. It must run before the pro
	 * delete, because that join matches nothing once the pro rows are gone.
	 */
	@JUnitSQL(params = "$IN$=((1,1),(1,2))")
	private static final String REMOVEVARIANTDEFS_POS_PRO =
			"DELETE FROM pos WHERE ( posprokeyi, poskvtkeyi ) IN ( SELECT prokeyi, kavkvtkeyi FROM pro, kav WHERE prokavkeyi = kavkeyi AND ( prokeyi, prokavkeyi ) IN $IN$ )";

	/**
	 * Runs in array order for erase0 when only some variants go, with $IN$ taking a list of
	 * (prokeyi, kavkeyi) tuples. The order keeps each subquery's source table (kom, kor, pro, kav)
	 * until every statement reading it has run, which is why pro is last.
	 */
	private static final SqlBatch.Cmd[] removeVariantDefs = //
			new SqlBatch.Cmd[] { new SqlBatch.Cmd(REMOVEVARIANTDEFS_SPZ, "spz (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_SRF, "srf (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_THN_KOM_PRO, "thn (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_BLO_KOM_PRO, "blo (pro/kom)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_BVW_PRO, "bvw (pro)"),  new SqlBatch.Cmd(REMOVEVARIANTDEFS_GKO_PRO, "gko (pro)"),
					new SqlBatch.Cmd(REMOVEVARIANTDEFS_TCZ_PRO, "tcz (pro/container)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_TCZ_PRO_TARGET, "tcz (pro/target)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_KOM_PRO, "kom (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_PSZ_PRO, "psz (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_PPZ_PRO, "ppz (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_PPZ_PRO_SUB, "ppz (pro/sub)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_LNK_PRO_SRC, "lnk (pro/src)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_LNK_PRO_DST, "lnk (pro/dest)"),
					new SqlBatch.Cmd(REMOVEVARIANTDEFS_COZ_PRO, "coz (pro)"),
					new SqlBatch.Cmd(REMOVEVARIANTDEFS_ICF_PRO, "icf (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_BLO_PRO, "blo (pro)"),
					new SqlBatch.Cmd(REMOVEVARIANTDEFS_PEZ_PRO, "pez (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_AEZ_PRO, "aez (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_PFL_PRO, "pfl (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_THN_PRO, "thn (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_BLO_KOR_PRO, "blo (kor)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_KRK_KOR_PRO, "krk (kor)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_KOR_PRO, "kor (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_POS_PRO, "pos (pro)"), new SqlBatch.Cmd(REMOVEVARIANTDEFS_PRO_PRO, "pro (pro)") };

    // delete all variants of a base element
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_SPZ_PRO =
			"DELETE FROM spz WHERE spzprokeyi IN $IN$";
	/**
	 * Same steps as above, keyed by prokeyi alone, so they hit every variant of the listed bases.
	 * Here $IN$ takes a plain key list.
	 */
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_SRF_PRO =
			"DELETE FROM srf WHERE srfkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi IN $IN$ )";
	/**
	 * kaz is cleared only in this all-variants batch; the per-variant list has no kaz step.
	 */
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_KAZ_PRO =
			"DELETE FROM kaz WHERE kazkomkeyi IN ( SELECT komkeyi FROM kom WHERE komprokeyi IN $IN$ )";
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_THN_KOM_PRO =
			 "DELETE FROM thn WHERE ( thnobjkeyi, thntyps, thnkavkeyi ) IN ( SELECT komkeyi, 5, komkavkeyi FROM kom WHERE komprokeyi IN $IN$ )";
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_BLO_KOM_PRO =
			"DELETE FROM blo WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( SELECT komkeyi, 2, komkavkeyi FROM kom WHERE komprokeyi IN $IN$ )";


	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_BVW_PRO =
			"DELETE FROM bvw WHERE ( bvwobjkeyi, bvwtyps, bvwkavkeyi ) IN ( SELECT komkeyi, 0, komkavkeyi FROM kom WHERE komprokeyi IN $IN$ )";

	/**
	 * With no variant filter, every gko row of every kom row of the base is deleted, including kom
	 * rows whose komkavkeyi is 0.
	 */
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_GKO_PRO =
			"DELETE FROM gko WHERE gkokomkeyi IN (SELECT komkeyi FROM kom WHERE komprokeyi IN $IN$ )";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_TCZ_PRO =
			"DELETE FROM tcz WHERE tczcobkeyi IN (SELECT komkeyi FROM kom WHERE komprokeyi IN $IN$ ) AND tcztyps = "+LagoDbObjType.DBOBJTYPE_KOM.value;
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_TCZ_PRO_TARGET =
			"DELETE FROM tcz WHERE tcztobkeyi IN (SELECT komkeyi FROM kom WHERE komprokeyi IN $IN$ ) AND tcztyps = "+LagoDbObjType.DBOBJTYPE_KOM.value;

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_KOM_PRO =
			"DELETE FROM kom WHERE komprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTDEFS_PSZ_PRO =
			"DELETE FROM psz WHERE  pszprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_PPZ_PRO =
			"DELETE FROM ppz WHERE ppzprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_PPZ_PRO_SUB =
			"DELETE FROM ppz WHERE ppzsubkeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_LNK_PRO_SRC =
			"DELETE FROM lnk WHERE lnktyps = 0 AND lnksobkeyi IN $IN$";
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_LNK_PRO_DST =
			"DELETE FROM lnk WHERE lnktyps = 0 AND lnkdobkeyi IN $IN$";
	/**
	 * boz, like kaz, is handled only in this batch.
	 */
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_BOZ_PRO =
			"DELETE FROM boz WHERE bozobjkeyi IN $IN$ AND boztyps = 1";
	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_COZ_PRO =
			"DELETE FROM coz WHERE cozobjkeyi IN $IN$ AND coztyps = "+CatchwordAssignmentTypeEnum.ELEMENT.value;

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_ICF_PRO =
			"DELETE FROM icf WHERE icfprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_BLO_PRO =
			"DELETE FROM blo WHERE bloobjkeyi IN $IN$ AND blotyps = "+BlobTypeEnum.BLOB_PROMEM.value;

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_PEZ_PRO =
			"DELETE FROM pez WHERE pezprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_AEZ_PRO =
			"DELETE FROM aez WHERE aezprokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_PFL_PRO =
			"DELETE FROM pfl WHERE pflobjkeyi IN $IN$ AND pfltyps = "+GenericPropertyOwnerEnum.Element.value;

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_THN_PRO =
			"DELETE FROM thn WHERE thntyps = "+ThumbtypEnum.THN_PRO.value+" AND thnobjkeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_BLO_KOR_PRO =
			"DELETE FROM blo WHERE blotyps = "+BlobTypeEnum.BLOB_CORR_FREE_DRAW.value+" AND ( bloobjkeyi, blokavkeyi ) IN ( SELECT korkeyi, korvarkeyi FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND korobjkeyi IN $IN$ ) ";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_KRK_KOR_PRO =
			"DELETE FROM krk WHERE ( krkkorkeyi, krksdskeyi ) IN ( SELECT korkeyi, korsdskeyi FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND korobjkeyi IN $IN$ ) ";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_KOR_PRO =
			"DELETE FROM kor WHERE kortyps = "+KorTypeEnum.ELEMENT.value+" AND korobjkeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2,3)")
	private static final String REMOVEALLVARIANTSDEFS_PRO_PRO =
			"DELETE FROM pro WHERE prokeyi IN $IN$";

	@JUnitSQL(params = "$IN$=(1,2)")
	private static final String REMOVEALLVARIANTSDEFS_POS_PRO =
			"DELETE FROM pos WHERE ( posprokeyi, poskvtkeyi ) IN ( SELECT prokeyi, kavkvtkeyi FROM pro, kav WHERE prokavkeyi = kavkeyi AND prokeyi IN $IN$ )";

	/**
	 * Runs in array order on each prokeyi IN clause. Compared with removeVariantDefs it adds only
	 * the kaz and boz steps, and it keeps the same rule that subquery sources are deleted after
	 * their readers.
	 */
	private static final SqlBatch.Cmd[] removeAllVariantsDefs = //
		new SqlBatch.Cmd[] { new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_SPZ_PRO, "spz (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_SRF_PRO, "srf (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_KAZ_PRO, "kaz (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_THN_KOM_PRO, "thn (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_BLO_KOM_PRO, "blo (pro/kom)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_BVW_PRO, "bvw (pro)"),  new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_GKO_PRO, "gko (pro)"),
				new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_TCZ_PRO, "tcz (pro/container)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_TCZ_PRO_TARGET, "tcz (pro/target)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_KOM_PRO, "kom (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTDEFS_PSZ_PRO, "psz (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_PPZ_PRO, "ppz (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_PPZ_PRO_SUB, "ppz (pro/sub)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_LNK_PRO_SRC, "lnk (pro/src)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_LNK_PRO_DST, "lnk (pro/dest)"),
				new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_BOZ_PRO, "boz (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_COZ_PRO, "coz (pro)"),
				new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_ICF_PRO, "icf (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_BLO_PRO, "blo (pro)"),
				new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_PEZ_PRO, "pez (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_AEZ_PRO, "aez (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_PFL_PRO, "pfl (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_THN_PRO, "thn (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_BLO_KOR_PRO, "blo (kor)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_KRK_KOR_PRO, "krk (kor)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_KOR_PRO, "kor (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_POS_PRO, "pos (pro)"), new SqlBatch.Cmd(REMOVEALLVARIANTSDEFS_PRO_PRO, "pro (pro)") };

	/**
	 * Stores the access for later calls; nothing is opened or checked here.
	 */
	public PhysicalElementEraser(SQLAccess sqlAcc) {
		super();
		this.sqlAcc = sqlAcc;
	}

	/**
	 * Deletes all variant definitions of the given base elements from the
	 * database, together with their workflow objects.
	 *
	 * @param baseElementKeys keys of the base elements
	 * @return deleted element keys
	 * @throws ComoException
	 */
	public List<ProKeyObj> erase(IntArray baseElementKeys) throws ComoException {
		// Variant key 0 is only filler: with allVariants true, erase0 reads just prokeyi from each
		// key.
		List<ProKeyObj> keys=new ArrayList<ProKeyObj>();
		for (Integer baseKey:baseElementKeys) {
			keys.add(new ProKeyObj(baseKey, 0));
		}
		return erase(keys, true);
	}

	/**
	 * Deletes the given element variant definitions from the database. If the
	 * given list contains all variants of an element, the element is deleted
	 * as a whole, otherwise only the given variant definitions are deleted.
	 *
	 * @param elementKeys keys of the element variants
	 * @param allVariants if true, all variants of the given base elements are deleted
	 * @return deleted element keys
	 * @throws ComoException
	 */
	 public List<ProKeyObj> erase(Collection<ProKeyObj> elementKeys, boolean allVariants) throws ComoException {
		// Each pair holds (keys, allVariants) and becomes one erase0 call. With allVariants true,
		// the caller's collection is passed on unchanged as a single group.
		final List<Pair<Collection<ProKeyObj>, Boolean>> groups;
		 if (allVariants) {
			 groups=Arrays.asList(Pair.createPair(elementKeys, true));
		 } else {
			 groups=new ArrayList<Pair<Collection<ProKeyObj>, Boolean>>();
			 final Collection<ProKeyObj> variants=new ArrayList<ProKeyObj>();
				// Groups the requested keys by base element, so each base can be compared with its
				// row count in pro.
				final ListMap<Integer, ProKeyObj> lookUp=new ListMap<Integer, ProKeyObj>();
				for (ProKeyObj proKey:elementKeys) {
					lookUp.add(proKey.getProkeyi(), proKey);
				}
				// Compiled once. The loop only rebinds :1 and executes again, and endSelect in the
				// finally block closes each select even when binding or fetching throws.
				sqlAcc.compile("SELECT COUNT(1) FROM pro WHERE prokeyi = :1");
				for (Integer baseKey:lookUp.keySet()) {
					final Collection<ProKeyObj> variantKeys=lookUp.get(baseKey);
					try {
						sqlAcc.bind(0, baseKey.intValue());
						sqlAcc.execute();
						sqlAcc.fetch();
						// Example: base 7 has three pro rows. Asking for (7,1),(7,2) gives 3 > 2,
						// so both pairs join the shared partial group. Asking for all three gives
						// 3 > 3 false, so base 7 gets its own group and goes through the
						// all-variants batch.
						if (sqlAcc.getLongValue(0)>variantKeys.size()) {
							variants.addAll(variantKeys);  // append variants to be deleted
						} else {
							groups.add(Pair.createPair(variantKeys, true)); // create group for base element - all variants are in given set
						}
					} finally {
						sqlAcc.endSelect();
					}
				}
				// All partially deleted bases share this one group. Because it is added last, it
				// is erased after every whole-element group.
				if (!variants.isEmpty()) {
					groups.add(Pair.createPair(variants, false)); // create group for variants - at least one variant not in given set
				}
		 }
		 final List<ProKeyObj> result=new ArrayList<ProKeyObj>();
		 // erase0 runs once per group in list order, and the returned keys are concatenated.
		 for (Pair<Collection<ProKeyObj>, Boolean> group:groups) {
			 final List<ProKeyObj> groupResult=erase0(group.getFirst(), group.getSecond());
			 result.addAll(groupResult);  // append result
		 }
		 return result;
	}

	@JUnitSQL(params= {"%PROKEYS%=((1,1), (1,2))", ":1i=1", ":2i=2"})
	private static String updateElementLastVariantFlagSqlCmd=
		"UPDATE pro SET prolvfs = "+LastElementVariantFlagEnum.Delete.value
		+" WHERE (prokeyi, prokavkeyi) IN %PROKEYS%"
		+" AND NOT EXISTS ( SELECT 1 FROM pro WHERE prokeyi = :1 AND prokavkeyi IN (SELECT kavkeyi FROM kav WHERE kavkatkeyi = :2 ) AND (prokeyi, prokavkeyi) NOT IN %PROKEYS% )";

	/**
	 * For each category (kavkatkeyi) of the given variants and each base element, flags the
	 * requested pro rows unless the base keeps another variant of that category outside the
	 * request. Example: base 7 has variants 1 and 2 in category 9. Deleting only (7,1) leaves
	 * (7,2), so NOT EXISTS fails and nothing is flagged; deleting both flags both rows. An empty
	 * collection does nothing.
	 */
	public static void updateElementLastVariantFlag(SQLAccess sqlAcc, Collection<ProKeyObj> elementKeys) throws ComoException {
		if (!elementKeys.isEmpty()) {
			// flag the elements whose deleted variants are the last ones of their category
			//	map to variants of base element
			List<KavKeyObj> elementVariantsKeys=elementKeys.stream().map(ProKeyObj::getProkavkeyi).map(KavKeyObj::new).toList();
			// get list of KavData for given keys
			Map<Integer, List<KavData>> katMap=DataSetTools.getRows(sqlAcc, KavData.class, elementVariantsKeys).stream().collect(Collectors.groupingBy(KavData::getKavkatkeyi));
			for (Map.Entry<Integer,List<KavData>> katEntry:katMap.entrySet()) {
				Set<Integer> kavKeys=katEntry.getValue().stream().map(KavData::getKavkeyi).collect(Collectors.toSet());
				Map<Integer, List<ProKeyObj>> proMap=elementKeys.stream().collect(Collectors.groupingBy(ProKeyObj::getProkeyi));
				for (Map.Entry<Integer, List<ProKeyObj>> proEntry:proMap.entrySet()) {
					// consider project elements with variants of given category
					List<ProKeyObj> projectElementKeys=proEntry.getValue().stream().filter(p->kavKeys.contains(p.getProkavkeyi())).toList();
					// Each chunk gets a fresh copy of the SQL with %PROKEYS% replaced in both
					// places and is compiled anew. Bind index 0 fills :1 with the base key and
					// index 1 fills :2 with the category key.
					for(String inPRO:SqlTools.getInClauses(projectElementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
						String sqlCmd=updateElementLastVariantFlagSqlCmd.replace(PROKEYS, inPRO);
						sqlAcc.compile(sqlCmd);
						sqlAcc.bind(0, proEntry.getKey().intValue());
						sqlAcc.bind(1, katEntry.getKey().intValue());
						sqlAcc.execute();
					}
				}
			}
		}
	}

	@JUnitSQL(params= {"%PROKEYS%=(1,2)", ":1i=2"})
	private static String updateProjectElementLastVariantFlagSqlCmd=
		"UPDATE pro SET prolvfs = "+LastElementVariantFlagEnum.Delete.value
		+" WHERE prokeyi IN %PROKEYS%";

	/**
	 * Unconditional form: flags every pro row of the listed bases, with one UPDATE per IN-clause
	 * chunk and no category check. An empty array does nothing.
	 */
	public static void updateElementLastVariantFlag(SQLAccess sqlAcc, IntArray elementKeys) throws ComoException {
		if (!elementKeys.isEmpty()) {
			for(String inPRO:SqlTools.getInClauses(elementKeys)) {
				String sqlCmd=updateProjectElementLastVariantFlagSqlCmd.replace(PROKEYS, inPRO);
				sqlAcc.compile(sqlCmd);
				sqlAcc.execute();
			}
		}
	}

	/**
	 * Erases one group, and the order matters. The flag update and, for whole elements, the lookup
	 * of existing pro keys run before the batch, because the batch's last statement deletes those
	 * pro rows. Workflow cleanup runs after the batch and receives the collected keys.
	 */
	private List<ProKeyObj> erase0(Collection<ProKeyObj> elementKeys, boolean allVariants) throws ComoException {
		final SqlBatch.Cmd[] cmdList;
		final String[] inPROs;
		final List<ProKeyObj> result;
		if (allVariants) {
			// flag all variants of the base elements as deleted
			IntArray baseKeys=new IntArray();
			for (ProKeyObj proKey:elementKeys) {
				// addUni keeps each base key once, even when several of its variants were passed
				// in.
				baseKeys.addUni(proKey.getProkeyi());
			}
			updateElementLastVariantFlag(sqlAcc, baseKeys);
			cmdList=removeAllVariantsDefs;
			inPROs=SqlTools.getInClauses(baseKeys);
			// Queried before the deletes, so the result names every variant row about to be
			// removed rather than the caller's filler keys.
			result=getAllElementKeys(inPROs);
		} else {
			updateElementLastVariantFlag(sqlAcc, elementKeys);
			cmdList=removeVariantDefs;
			inPROs=SqlTools.getInClauses(elementKeys, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class));
			// Copied into a new list, so the returned list does not share the caller's collection.
			result=new ArrayList<ProKeyObj>( elementKeys);
		}

		final SqlBatch batch=new SqlBatch(cmdList);
		final SqlBatchProcessor processor=new SqlBatchProcessor(batch, false);
		processor.executeIn(sqlAcc, inPROs);
		// delete the workflow objects of the deleted elements
		deleteWorkflow(result, allVariants);
		return result; // return deleted element keys
	}

	/**
	 * Lets Workflow remove its data for the given wob keys first, passing the session user's name
	 * or null when the session has no user. The wob rows themselves are then deleted chunk by
	 * chunk.
	 */
	private void deleteWobs(WobKeyObj[] wobKeys) throws ComoException {
		LagoUser lagoUser=LagoSession.getCurrent().getUser();
		final Workflow workflow=new Workflow(sqlAcc, null, lagoUser!=null ? lagoUser.getName() : null);
		workflow.deleteWorkflow(wobKeys);

		for (String inWob:SqlTools.getInClauses(wobKeys, new SqlTools.DataSetKeyDescriptor(WobKeyObj.class))) {
			sqlAcc.compile(SQLCMD_DELETE_WOB.replace("%WOBKEYS%", inWob));
			sqlAcc.execute();
		}
	}

	@JUnitSQL(params= {"%WOBKEYS%=(1,2,3)"})
	private static final String SQLCMD_DELETE_WOB="DELETE FROM wob WHERE wobkeyi IN %WOBKEYS%";

	/**
	 * %A and %T stay in the text; only %PROKEYS% is replaced here before the string goes to Query
	 * together with ProKeyObj.class.
	 */
	@JUnitSQL(params= {"%A=prokeyi,prokavkeyi", "%T=pro", "%PROKEYS%=(1,2,3)"})
	private static final String SQLCMD_SELECT_ALL_PRO="SELECT %A FROM %T WHERE prokeyi IN %PROKEYS%";
	/**
	 * Collects the (prokeyi, prokavkeyi) keys of every pro row whose base key appears in any given
	 * IN clause, with one query per clause. An empty array gives an empty list.
	 */
	private List<ProKeyObj> getAllElementKeys(String[] elementKeysArr) throws ComoException {
		List<ProKeyObj> result=new ArrayList<>();
		Query<ProKeyObj> query=null;
		for (String inPRO:elementKeysArr) {
			query=new Query<>(SQLCMD_SELECT_ALL_PRO.replace("%PROKEYS%", inPRO), ProKeyObj.class, sqlAcc);
			result.addAll(query.list());
		}
		return result;
	}

	/**
	 * Returns the base keys that own a wob in globalWobList and whose requested variants in
	 * elementKeys are all among the pro rows stored for those bases when this method queries.
	 * Example: with a wob for base 7 and a request of (7,1),(7,2), base 7 is returned only if the
	 * query still yields both pairs.
	 */
	private Set<Integer> getDeletedElementKeys(List<ProKeyObj> elementKeys, List<WobData> globalWobList) throws ComoException {
		Set<Integer> deleteProKeys=new HashSet<>();
		IntArray baseKeys=new IntArray();
		// baseKeys serves both as the input for the pro query and as the filter in the loop below.
		globalWobList.forEach(w->baseKeys.addUni(w.getWobobjkeyi()));
		String[] inPROs=SqlTools.getInClauses(baseKeys);
		Set<ProKeyObj> allElementKeys=new HashSet<>();
		allElementKeys.addAll(getAllElementKeys(inPROs));
		ListMap<Integer,ProKeyObj> elementMap=new ListMap<>();
		elementKeys.forEach(e->elementMap.add(e.getProkeyi(), e));
		for (Integer prokey:elementMap.keySet()) {
			if (baseKeys.contains(prokey)) {
				List<ProKeyObj> proKeys=elementMap.get(prokey);
				// collect the base keys whose given variants are all still found in the database
				if (allElementKeys.containsAll(proKeys)) {
					deleteProKeys.add(prokey);
				}
			}
		}
		return deleteProKeys;
	}

	/**
	 * Loads the wob rows of the given elements and deletes them in up to two passes. For whole
	 * elements, every loaded wob goes at once. Otherwise the first pass takes only wobs with a
	 * nonzero wobvarkeyi, and a second pass runs when wobs with variant 0 exist; it uses wobs from
	 * variantWobList whose object key is among the bases picked by getDeletedElementKeys.
	 */
	private void deleteWorkflow(List<ProKeyObj> elementKeys, boolean allVariants) throws ComoException {
		WobData wobDatas[]=WorkflowObjectLoader.getWorkflowDataOfElements(elementKeys.toArray(new ProKeyObj[elementKeys.size()]), sqlAcc);
		if (wobDatas.length>0) {
			// With allVariants true the predicate holds for every wob, so variant-0 wobs are
			// included as well.
			List<WobData> variantWobList= Arrays.stream(wobDatas).filter(w->w.getWobvarkeyi()!=0||allVariants).toList();
			// Delete all workflow instance for all variant defs
			// and for global element defs if they are deleted from database
			if (!variantWobList.isEmpty()) {
				WobKeyObj[] wobKeys=variantWobList.stream().map(WobData::createKeyObj).toArray(WobKeyObj[]::new);
				deleteWobs(wobKeys);
			}
			if (!allVariants) {
				List<WobData> globalWobList=Arrays.stream(wobDatas).filter(w->w.getWobvarkeyi()==0).toList();
				if (!globalWobList.isEmpty()) {
					Set<Integer> deleteProKeys=getDeletedElementKeys(elementKeys, globalWobList);
					WobKeyObj[] wobKeys=variantWobList.stream().filter(w->deleteProKeys.contains(w.getWobobjkeyi())).map(WobData::createKeyObj).toArray(WobKeyObj[]::new);
					deleteWobs(wobKeys);
				}
			}
		}
	}
}
