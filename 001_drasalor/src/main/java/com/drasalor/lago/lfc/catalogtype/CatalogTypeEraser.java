/*
 * Deletes a catalog type (its kty row) and the data tied to it, along with any images, image types
 * and users that belong to no other catalog type. The public eraseCatalogType first calls
 * mayDelete, which refuses when kat rows still point at the type. eraseCatalogTypeImpl then
 * collects the exclusive user names, image type keys and image keys, and runs the long ordered
 * delete batch bound to the kty key. After that it removes the collected images (database rows and
 * LFS files), the image types and the users, and finally purges jobs left without afn rows. All
 * statements share the SQLAccess passed to the constructor.
 */
package com.drasalor.lago.lfc.catalogtype;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.sql.SqlBatch;
import com.drasalor.common.tools.sql.SqlBatch.Cmd;
import com.drasalor.common.tools.sql.SqlBatchProcessor;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.assetfile.AssetFileTools;
import com.drasalor.lago.lfc.document.template.DocumentTemplateEraser;
import com.drasalor.lago.lfc.image.ImageEraser;
import com.drasalor.lago.lfc.logo.LogoEraser;
import com.drasalor.lago.lfc.mediatype.MediaTypeErasor;
import com.drasalor.lago.model.datasets.BidKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;
import com.drasalor.lago.model.enums.ObjectClusterAssignments;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond the SQLAccess handed to the superclass; the statement arrays
 * are static and shared by all instances.
 */
public class CatalogTypeEraser extends AbstractCatalogTypeDAO {

	public CatalogTypeEraser(SQLAccess sqlAcc) {
		super(sqlAcc);
	}

	/**
	 * Returns the key only when the catalog type exists and at least one kat row points at it, and
	 * mayDelete refuses on any fetched row. A missing kty row yields no row, so a nonexistent key
	 * counts as deletable.
	 */
	private static final String checkDel = "SELECT ktykeyi"
			+ " FROM kty"
			+ " WHERE ktykeyi = :1"
			+ " AND EXISTS ("
			+ " SELECT 1"
			+ " FROM kat"
			+ " WHERE katktykeyi = kty.ktykeyi"
			+ " )";

	/**
	 * Collects user names (bnunamc) tied only to this catalog type. A name qualifies if it is
	 * linked through bcz to a cluster of this type and to no cluster of another type, or if it is
	 * assigned directly via obz with the CatalogType kind. Because AND binds tighter than OR, the
	 * closing NOT EXISTS, which excludes users assigned to another catalog type through obz,
	 * restricts only the obz branch. The single bind :1 is used in three places.
	 */
	private static final String selBnu =
		"SELECT /*+ INDEX(bnu pk_bnu) */ bnunamc "
			+ "FROM bnu "
			+ "WHERE bnunamc IN ( "
			+ "SELECT /*+ Ordered INDEX(c1 clt_i2) INDEX(b1 bczcltkeyi_FK) */ bczbnunamc "
			+ "FROM clt c1, bcz b1 "
			+ "WHERE cltktykeyi = :1 "
			+ "AND bczcltkeyi = cltkeyi "
			+ "AND NOT EXISTS ( "
			+ "SELECT /*+ Ordered INDEX(b2 bczbnunamc_FK) */ 1 "
			+ "FROM bcz b2, clt c2 "
			+ "WHERE b2.bczbnunamc = b1.bczbnunamc "
			+ "AND c2.cltkeyi = b2.bczcltkeyi "
			+ "AND c2.cltktykeyi <> c1.cltktykeyi "
			+ ") "
			+ ") " // end bczbnunamc
			+ "OR bnunamc IN ( "
			+ "SELECT /*+ INDEX(obz obz_i2) */ obzbnunamc "
			+ "FROM obz "
			+ "WHERE obzobjkeyi = :1 "
			+ "AND obztyps = " + ObjectUserAssignmentEnum.CatalogType.value
			+ " ) " // end obzobjkeyi
			+ "AND NOT EXISTS ( "
			+ "SELECT /*+ INDEX(obz obzbnunamc_FK) */ 1 "
			+ "FROM obz "
			+ "WHERE obzbnunamc = bnu.bnunamc "
			+ "AND obztyps = " + ObjectUserAssignmentEnum.CatalogType.value
			+ " "
			+ "AND obzobjkeyi <> :1 "
			+ ")"; // end exists obz

	/**
	 * Total user count, which eraseCatalogTypeImpl compares with the size of the selBnu result.
	 */
	private static final String selBnuCount = "SELECT count(*) FROM bnu";


	/**
	 * Image type keys linked through bkz to this catalog type and to no other one; image types
	 * shared with another catalog type are not selected.
	 */
	private static final String selBty =
		"SELECT /*+ Ordered INDEX(z1 bkzktykeyi_FK) */ btykeyi " +
			"FROM bkz z1, bty " +
			"WHERE bkzktykeyi = :1 " +
			"AND btykeyi = bkzbtykeyi " +
			"AND NOT EXISTS ( " +
			"SELECT /*+ INDEX(z2 pk_bkz) */ 1 " +
			"FROM bkz z2 " +
			"WHERE z2.bkzbtykeyi = z1.bkzbtykeyi " +
			"AND z2.bkzktykeyi <> z1.bkzktykeyi " +
			")"; // end btykeyi

	/**
	 * Image keys to delete. The first branch takes images whose type is exclusive to this catalog
	 * type, using the same bkz test as selBty. The second takes images assigned through ocz with
	 * the Image kind to clusters of this type and not assigned the same way to a cluster of
	 * another type. UNION drops duplicates, so an image found by both branches appears once.
	 */
	private static final String selBld =
	    "SELECT /*+ INDEX(b1 pk_bld) */ bldkeyi "
			+ "FROM bld b1 "
			+ "WHERE bldkeyi IN ( "
			+ "SELECT /*+ INDEX(b2 bldbtykeyi_FK) */ b2.bldkeyi "
			+ "FROM bld b2 "
			+ "WHERE b2.bldbtykeyi IN ( "
			+ "SELECT /*+ INDEX(z1 bkzktykeyi_FK) */ bkzbtykeyi "
			+ "FROM bkz z1 "
			+ "WHERE bkzktykeyi = :1 "
			+ "AND NOT EXISTS ( "
			+ "SELECT /*+ INDEX(z2 pk_bkz) */ 1 "
			+ "FROM bkz z2 "
			+ "WHERE z2.bkzbtykeyi = z1.bkzbtykeyi "
			+ "AND z2.bkzktykeyi <> z1.bkzktykeyi "
			+ ") "
			+ ") " // end bldbtykeyi
			+ "UNION "
			+ "SELECT /*+ Ordered INDEX(c1 clt_i2) INDEX(o1 oczcltkeyi_FK) */ oczobjkeyi "
			+ "FROM clt c1, ocz o1 "
			+ "WHERE cltktykeyi = :1 "
			+ "AND oczcltkeyi = cltkeyi "
			+ "AND ocztyps =" + ObjectClusterAssignments.Image.value + " "
			+ "AND NOT EXISTS ( "
			+ "SELECT /*+ Ordered INDEX(o2 ocz_i2) INDEX(c2 pk_clu) */ 1 "
			+ "FROM ocz o2, clt c2 "
			+ "WHERE o2.oczobjkeyi = o1.oczobjkeyi "
			+ "AND o2.ocztyps = o1.ocztyps "
			+ "AND c2.cltkeyi = o2.oczcltkeyi "
			+ "AND c2.cltktykeyi <> c1.cltktykeyi "
			+ ") " // end oczobjkeyi
			+ ")"; // end bldkeyi

	/**
	 * Removes aat rows of every auf job that has no afn row, across the whole table and not only
	 * for this catalog type. It must run before delAuf: once those auf rows are gone, this
	 * subquery matches nothing and the aat rows stay.
	 */
	private static final String delAat =
		"DELETE /*+ INDEX(aat aataufkeyi_FK) */ FROM aat "
			+ "WHERE aataufkeyi IN ( "
			+ "SELECT aufkeyi "
			+ "FROM auf "
			+ "WHERE NOT EXISTS ( "
			+ "SELECT /*+ INDEX(afn afn_I2) */ 1 "
			+ "FROM afn "
			+ "WHERE afnaufkeyi = auf.aufkeyi "
			+ ") "
			+ ")"; // end aufkeyi

	/**
	 * Deletes the job rows that have no afn entry; the affected row count of this statement is
	 * what deleteJobs logs.
	 */
	private static final String delAuf =
		"Delete FROM auf "
			+ "WHERE NOT EXISTS ( "
			+ "SELECT /*+ INDEX(afn afn_I2) */ 1 "
			+ "FROM afn "
			+ "WHERE afnaufkeyi = auf.aufkeyi "
			+ ")";

	/**
	 * Ordered batch run with the catalog type key bound to :1 in each statement; each Cmd pairs a
	 * statement with a short label. Rows reached through another table are deleted before that
	 * table: ucn, unj and unk before unt, ohz before hir, fdf and faz before fty, and everything
	 * selected via clt before clt. The obz and baz rows of agr go before the afn/bnu and bnu
	 * statements, which only take users with no obz or baz rows left. bcz follows those two
	 * because they read it, and kty comes last.
	 */
	private static final Cmd[] removeCatTypeDefs = {
			new Cmd(
					"DELETE /*+ INDEX(ucn pk_ucn) */ FROM ucn "
							+ "WHERE ucnuntkeyi IN ( "
							+ "SELECT /*+ INDEX(unt unt_i2) */ untkeyi "
							+ "FROM unt "
							+ "WHERE untktykeyi = :1 "
							+ ")", "ucn"), // end untkeyi
			new Cmd(
					"DELETE /*+ INDEX(unj unjuntkeyi_FK) */ FROM unj "
							+ "WHERE unjuntkeyi IN ( "
							+ "SELECT /*+ INDEX(unt unt_i2) */ untkeyi "
							+ "FROM unt "
							+ "WHERE untktykeyi = :1 "
							+ ")", "unj"), // end untkeyi
			new Cmd(
					"DELETE /*+ INDEX(unk pk_unk) */ FROM unk "
							+ "WHERE unkuntkeyi IN ( "
							+ "SELECT /*+ INDEX(unt unt_i2) */ untkeyi "
							+ "FROM unt "
							+ "WHERE untktykeyi = :1 "
							+ ")", "unk"), // end untkeyi
			new Cmd(
					"DELETE /*+ INDEX(unt unt_i2) */ FROM unt "
							+ "WHERE untktykeyi = :1",
					"unt"),
			new Cmd(
					"DELETE /*+ INDEX(ohz pk_ohz) */ FROM ohz "
							+ "WHERE ohzhirkeyi IN ( "
							+ "SELECT /*+ Ordered INDEX(clt clt_i2) INDEX(hir hir_i2) */ hirkeyi "
							+ "FROM clt, hir "
							+ "WHERE cltktykeyi = :1 "
							+ "AND hirmaskeyi = cltkeyi "
							+ "AND hirmtys = " + HirMasterTypeEnum.MASTER_CLUSTER.value + " "
							+ ")", "ohz(clt)"), // end ohzhirkeyi
			new Cmd(
					"DELETE /*+ INDEX(hir hir_i2) */ FROM hir "
							+ "WHERE ( hirmaskeyi, hirmtys ) IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi, " + HirMasterTypeEnum.MASTER_CLUSTER.value + " "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "hir(clt)"), // end cltkeyi
			new Cmd(
					"DELETE /*+ INDEX(ohz pk_ohz) */ FROM ohz "
							+ "WHERE ohzhirkeyi IN ( "
							+ "SELECT /*+ INDEX(hir hir_i2) */ hirkeyi "
							+ "FROM hir "
							+ "WHERE hirmaskeyi = :1 "
							+ "AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value + " "
							+ ")", "ohz(kty)"), // end hirkeyi
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz "
							+ "WHERE ( obzobjkeyi, obztyps ) IN " +
							" ( SELECT /*+ INDEX(hir hir_i2) */ hirkeyi, " +
							ObjectUserAssignmentEnum.PropertyCategory.value + " " +
							"FROM hir " +
							"WHERE hirmaskeyi = :1 " +
							"AND hirmtys = " +
							HirMasterTypeEnum.MASTER_CATTYPE.value + " " +
							")", "obz(hir/property category)"), // end hirkeyi
			new Cmd(
					"DELETE /*+ INDEX(hir hir_i2) */ FROM hir "
							+ "WHERE hirmaskeyi = :1 "
							+ "AND hirmtys = " + HirMasterTypeEnum.MASTER_CATTYPE.value,
					"hir(kty)"),
			new Cmd(
					"DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf "
							+ "WHERE ( fdfobjkeyi, fdfmtys ) IN ( "
							+ "SELECT /*+ INDEX(fty fty_i2) */ ftykeyi, " + FieldMasterTypeEnum.MASTER_PROPTYPE.value + " "
							+ "FROM fty "
							+ "WHERE ftyktykeyi = :1 "
							+ ")", "fdf(fty)"), // end ftykeyi
			new Cmd(
					"DELETE FROM faz "
							+ "WHERE fazftykeyi IN ( "
							+ "SELECT /*+ INDEX(fty fty_i2) */ ftykeyi "
							+ "FROM fty "
							+ "WHERE ftyktykeyi = :1 "
							+ ")", "faz"), // end ftykeyi
			new Cmd(
					"DELETE /*+ INDEX(fty fty_i2) */ FROM fty "
							+ "WHERE ftyktykeyi = :1",
					"fty"),
			new Cmd(
					"DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf "
							+ "WHERE ( fdfobjkeyi, fdfmtys ) IN ( "
							+ "SELECT /*+ INDEX(ety ety_i2) */ etykeyi, " + FieldMasterTypeEnum.MASTER_ELETYPE.value + " "
							+ "FROM ety " + "WHERE etyktykeyi = :1 "
							+ ")", "fdf(ety)"), // end etykeyi
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz "
							+ "WHERE ( obzobjkeyi, obztyps ) IN " +
							" ( SELECT /*+ INDEX(ety ety_i2) */ etykeyi, " +
							ObjectUserAssignmentEnum.ElementType.value + " " +
							"FROM ety " +
							"WHERE etyktykeyi = :1 " +
							")", "obz(ety)"), // end etykeyi
			new Cmd(
					"DELETE /*+ INDEX(ety ety_i2) */ FROM ety WHERE etyktykeyi = :1",
					"ety"),
			new Cmd(
					"DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf "
							+ "WHERE ( fdfobjkeyi, fdfmtys ) IN ( "
							+ "SELECT /*+ INDEX(aty aty_i2) */ atykeyi, " +
							FieldMasterTypeEnum.MASTER_ARTTYPE.value + " "
							+ "FROM aty "
							+ "WHERE atyktykeyi = :1 "
							+ ")", "fdf(aty)"), // end atykeyi
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz "
							+ "WHERE ( obzobjkeyi, obztyps ) IN " +
							" ( SELECT /*+ INDEX(aty aty_i2) */ atykeyi, " +
							ObjectUserAssignmentEnum.ArticleType.value + " " +
							"FROM aty " +
							"WHERE atyktykeyi = :1 " +
							")", "obz(aty)"), // end atykeyi
			new Cmd(
					"DELETE /*+ INDEX(aty aty_i2) */ FROM aty WHERE atyktykeyi = :1",
					"aty"),
			new Cmd(
					"DELETE /*+ INDEX(iky pk_iky) */ FROM iky WHERE ikyktykeyi = :1",
					"iky"),
			new Cmd(
					"DELETE FROM fca WHERE fcaktykeyi = :1",
					"fca"),
			new Cmd(
					"DELETE /*+ INDEX(fdf pk_fdf) */ FROM fdf "
							+ "WHERE fdfobjkeyi = :1 "
							+ "AND fdfmtys = " + FieldMasterTypeEnum.MASTER_CATTYPE.value,
					"fdf(kty)"),
			new Cmd(
					"DELETE /*+ INDEX(mni mni_i2) */ " +
							"FROM mni " +
							"WHERE mnimnukeys IN ( " +
							"SELECT mnukeys " +
							"FROM mnu " +
							"WHERE mnuktykeyi = :1 )",
					"mni"),
			new Cmd(
					"DELETE FROM mnu WHERE mnuktykeyi = :1",
					"mnu"),
			new Cmd(
					"DELETE /*+ INDEX(plf pk_plf) */ FROM plf "
							+ "WHERE plfmtys = 2 "
							+ "AND plfmaskeyi = :1",
					"plf(kty)"),
			new Cmd(
					"DELETE /*+ INDEX(rak rak_i2) */ FROM rak WHERE rakktykeyi = :1",
					"rak"),
			new Cmd(
					"DELETE /*+ INDEX(rsz rsz_i2) */ FROM rsz WHERE rszktykeyi = :1",
					"rsz"),
			new Cmd(
					"DELETE /*+ INDEX(bkz bkzktykeyi_FK) */ FROM bkz WHERE bkzktykeyi = :1",
					"bkz"),
			new Cmd(
					"DELETE /*+ INDEX(cmz pk_cmz) */ FROM cmz "
							+ "WHERE cmzcrckeyi IN ( "
							+ "SELECT /*+ INDEX(crc crc_i2) */ crckeyi "
							+ "FROM crc "
							+ "WHERE crcktykeyi = :1 "
							+ ")", "cmz"), // end crckeyi
			new Cmd(
					"DELETE /*+ INDEX(crc crc_i2) */ FROM crc WHERE crcktykeyi = :1",
					"crc"),
			new Cmd(
					"DELETE /*+ INDEX(coz pk_coz) */ FROM coz "
							+ "WHERE cozcwokeyi IN ( "
							+ "SELECT /*+ INDEX(cwo cwoktykeyi_FK) */ cwokeyi "
							+ "FROM cwo "
							+ "WHERE cwoktykeyi = :1 "
							+ ")", "coz"), // end cwokeyi
			new Cmd(
					"DELETE /*+ INDEX(cwo cwoktykeyi_FK) */ FROM cwo WHERE cwoktykeyi = :1",
					"cwo"),
			new Cmd(
					"DELETE /*+ INDEX(grd grd_i2) */ FROM grd WHERE grdktykeyi = :1",
					"grd"),
			new Cmd(
					"DELETE /*+ INDEX(iif iif_i2) */ FROM iif WHERE iifktykeyi = :1",
					"iif"),
			new Cmd(
					"DELETE /*+ INDEX(ior iorktykeyi_FK) */ FROM ior WHERE iorktykeyi = :1",
					"ior"),
			new Cmd(
					"DELETE /*+ INDEX(lnk lnklcakeyi_FK) */ FROM lnk "
							+ "WHERE lnklcakeyi IN ( "
							+ "SELECT /*+ INDEX(lca lcaktykeyi_FK) */ lcakeyi "
							+ "FROM lca "
							+ "WHERE lcaktykeyi = :1 "
							+ ")", "lnk"), // end lcakeyi
			new Cmd(
					"DELETE /*+ INDEX(lca lcaktykeyi_FK) */ FROM lca WHERE lcaktykeyi = :1",
					"lca"),
			new Cmd(
					"DELETE /*+ INDEX(pgs pgs_i2) */ FROM pgs WHERE pgsktykeyi = :1",
					"pgs"),
			new Cmd(
					"DELETE /*+ INDEX(sai sai_i2) */ FROM sai WHERE saiktykeyi = :1",
					"sai"),
			new Cmd(
					"DELETE /*+ INDEX(sbz sbzslwkeyi_FK) */ FROM sbz "
							+ "WHERE sbzslwkeyi IN ( "
							+ "SELECT /*+ INDEX(slw slwktykeyi_FK) */ slwkeyi "
							+ "FROM slw "
							+ "WHERE slwktykeyi = :1 "
							+ ")", "sbz"), // end slwkeyi
			new Cmd(
					"DELETE /*+ INDEX(slw slwktykeyi_FK) */ FROM slw WHERE slwktykeyi = :1",
					"slw"),
			new Cmd(
					"DELETE /*+ INDEX(tbm tbm_i2) */ FROM tbm WHERE tbmktykeyi = :1",
					"tbm"),
			new Cmd(
					"DELETE /*+ INDEX(blo pk_blo) */ FROM blo "
							+ "WHERE ( bloobjkeyi, blotyps, blokavkeyi ) IN ( "
							+ "SELECT /*+ INDEX(tex texktykeyi_FK) */ texkeyi, 10, texkvtkeyi "
							+ "FROM tex "
							+ "WHERE texktykeyi = :1 "
							+ ")", "blo(tex)"), // end texkeyi
			new Cmd(
					"DELETE /*+ INDEX(tex texktykeyi_FK) */ FROM tex WHERE texktykeyi = :1",
					"tex"),
			new Cmd(
					"DELETE /*+ INDEX(avz avzadckeyi_FK) */ FROM avz "
							+ "WHERE avzadckeyi IN ( "
							+ "SELECT /*+ INDEX(adc adc_i2) */ adckeyi "
							+ "FROM adc "
							+ "WHERE adcktykeyi = :1 "
							+ ")", "avz"), // end adckeyi
			new Cmd(
					"DELETE /*+ INDEX(adc adc_i2) */ FROM adc WHERE adcktykeyi = :1",
					"adc"),
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz " +
							"WHERE ( obzobjkeyi, obztyps ) IN " +
							"( SELECT /*+ INDEX(kvt kvt_i2) */ kvtkeyi, " +
							ObjectUserAssignmentEnum.VariantType.value + " " +
							"FROM kvt " + "WHERE kvtktykeyi = :1 )",
					"obz(kvt)"), // end kvtkeyi
			new Cmd(
					"DELETE /*+ INDEX(kvt kvt_i2) */ FROM kvt WHERE kvtktykeyi = :1",
					"kvt"),
			new Cmd(
					"DELETE /*+ INDEX(afn afnagrkeyi_FK) */ FROM afn "
							+ "WHERE afnagrkeyi IN ( "
							+ "SELECT /*+ Ordered INDEX(clt clt_i2) INDEX(agr agrcltkeyi_FK) */ agrkeyi "
							+ "FROM clt, agr "
							+ "WHERE cltktykeyi = :1 "
							+ "AND agrcltkeyi = cltkeyi "
							+ ")", "afn/agr"), // end agrkeyi

			new Cmd(
					"DELETE /*+ INDEX(obz obzagrkeyi_FK) */ FROM obz "
							+ "WHERE obzagrkeyi IN ( "
							+ "SELECT /*+ Ordered INDEX(clt clt_i2) INDEX(agr agrcltkeyi_FK) */ agrkeyi "
							+ "FROM clt, agr "
							+ "WHERE cltktykeyi = :1 "
							+ "AND agrcltkeyi = cltkeyi "
							+ ")", "obz/agr"), // end agrkeyi
			new Cmd(
					"DELETE /*+ INDEX(baz pk_baz) */ FROM baz "
							+ "WHERE bazagrkeyi IN ( "
							+ "SELECT /*+ Ordered INDEX(clt clt_i2) INDEX(agr agrcltkeyi_FK) */ agrkeyi "
							+ "FROM clt, agr "
							+ "WHERE cltktykeyi = :1 "
							+ "AND agrcltkeyi = cltkeyi "
							+ ")", "baz"), // end agrkeyi

			new Cmd(
					"DELETE /*+ INDEX(agr agrcltkeyi_FK) */ FROM agr "
							+ "WHERE agrcltkeyi IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "agr"), // end cltkeyi

			new Cmd(
					"DELETE /*+ INDEX(afn afnbnunamc_FK) */ FROM afn "
							+ "WHERE afnbnunamc IN ( "
							+ "SELECT /*+ Ordered INDEX(c1 clt_i2) INDEX(b1 bczcltkeyi_FK) */ bczbnunamc "
							+ "FROM clt c1, bcz b1 "
							+ "WHERE cltktykeyi = :1 "
							+ "AND bczcltkeyi = cltkeyi "
							+ "AND NOT EXISTS ( "
							+ "SELECT /*+ Ordered INDEX(b2 bczbnunamc_FK) */ 1 "
							+ "FROM bcz b2, clt c2 "
							+ "WHERE b2.bczbnunamc = b1.bczbnunamc "
							+ "AND c2.cltkeyi = b2.bczcltkeyi "
							+ "AND c2.cltktykeyi <> c1.cltktykeyi "
							+ ") " // end exists bcz
							+ "AND NOT EXISTS ( "
							+ "SELECT /*+ INDEX(obz obzbnunamc_FK */ 1 "
							+ "FROM obz "
							+ "WHERE obzbnunamc = b1.bczbnunamc "
							+ ") " // end exists obz
							+ "AND NOT EXISTS ( "
							+ "SELECT /*+ INDEX(baz bazbnunamc_FK */ 1 "
							+ "FROM baz "
							+ "WHERE bazbnunamc = b1.bczbnunamc "
							+ ") " // end exists baz
							+ ")", "afn/bnu"), // end bczbnunamc

			new Cmd(
					"DELETE /*+ INDEX(bnu pk_bnu) */ FROM bnu "
							+ "WHERE bnunamc IN ( "
							+ "SELECT /*+ Ordered INDEX(c1 clt_i2) INDEX(b1 bczcltkeyi_FK) */ bczbnunamc "
							+ "FROM clt c1, bcz b1 "
							+ "WHERE cltktykeyi = :1 "
							+ "AND bczcltkeyi = cltkeyi "
							+ "AND NOT EXISTS ( "
							+ "SELECT /*+ Ordered INDEX(b2 bczbnunamc_FK) */ 1 "
							+ "FROM bcz b2, clt c2 "
							+ "WHERE b2.bczbnunamc = b1.bczbnunamc "
							+ "AND c2.cltkeyi = b2.bczcltkeyi "
							+ "AND c2.cltktykeyi <> c1.cltktykeyi "
							+ ") " // end exists bcz
							+ "AND NOT EXISTS ( "
							+ "SELECT /*+ INDEX(obz obzbnunamc_FK */ 1 "
							+ "FROM obz "
							+ "WHERE obzbnunamc = b1.bczbnunamc "
							+ ") " // end exists obz
							+ "AND NOT EXISTS( "
							+ "SELECT /*+ INDEX(baz bazbnunamc_FK */ 1 "
							+ "FROM baz "
							+ "WHERE bazbnunamc = b1.bczbnunamc "
							+ ") " // end exists baz
							+ ")", "bnu"), // end bczbnunamc

			new Cmd(
					"DELETE /*+ INDEX(bcz bczcltkeyi_FK) */ FROM bcz "
							+ "WHERE bczcltkeyi IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "bcz"), // end cltkeyi

			new Cmd(
					"DELETE /*+ INDEX(ccn ccncltkeyi_FK) */ FROM ccn "
							+ "WHERE ccncltkeyi IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "ccn"), // end cltkeyi

			new Cmd(
					"DELETE /*+ INDEX(frd frdcltkeyi_FK) */ FROM frd "
							+ "WHERE frdcltkeyi IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "frd"), // end cltkeyi

			new Cmd(
					"DELETE /*+ INDEX(ocz oczcltkeyi_FK) */ FROM ocz "
							+ "WHERE oczcltkeyi IN ( "
							+ "SELECT /*+ INDEX(clt clt_i2) */ cltkeyi "
							+ "FROM clt "
							+ "WHERE cltktykeyi = :1 "
							+ ")", "ocz"), // end cltkeyi

			new Cmd(
					"DELETE /*+ INDEX(clt clt_i2) */ FROM clt "
							+ "WHERE cltktykeyi = :1",
					"clu"),
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz "
							+ "WHERE obzobjkeyi = :1 " +
							"AND obztyps = " + ObjectUserAssignmentEnum.CatalogType.value,
					"obz(kty)"), // end ktykeyi
			new Cmd(
					"DELETE FROM hco WHERE hcoktykeyi = :1",
					"hco"),
			new Cmd(
					"DELETE FROM kty WHERE ktykeyi = :1",
					"kty") };

	/**
	 * Image delete batch; executeIn fills each $IN$ marker from the lists built by
	 * SqlTools.getInClauses. The thn statement reads bld, so it precedes the bld delete, and it
	 * removes an asset's thumbnail only when no image outside the key list still uses that asset.
	 * After the bld rows go, references in lva and in bld's own bldbldkeyi are set to 0 rather
	 * than deleted.
	 */
	private static final Cmd[] removeImagesDefs = {
			new Cmd(
					"DELETE /*+ INDEX(boz pk_boz) */ FROM boz "
							+ "WHERE bozbldkeyi IN $IN$", "boz"),
			new Cmd(
					"DELETE /*+ INDEX(bvw bvwbldkeyi_FK) */ FROM bvw WHERE bvwbldkeyi IN $IN$",
					"bvw"),
			new Cmd(
					"DELETE /*+ INDEX(ior iorbldkeyi_FK) */ FROM ior WHERE iorbldkeyi IN $IN$",
					"ior"),
			new Cmd(
					"DELETE /*+ INDEX(mjb mjbbldkeyi_FK) */ FROM mjb WHERE mjbbldkeyi IN $IN$",
					"mjb"),
			new Cmd(
					"DELETE /*+ INDEX(mmd mmdbldkeyi_FK) */ FROM mmd WHERE mmdbldkeyi IN $IN$",
					"mmd"),
			new Cmd(
					"DELETE /*+ INDEX(obz obz_i2) */ FROM obz " +
							"WHERE obzobjkeyi IN $IN$ " +
							"AND obztyps IN ( " +
							ObjectUserAssignmentEnum.MediaObjectVisibility.value + ", " +
							ObjectUserAssignmentEnum.MediaObjectEditability.value + " )", "obz"),
			new Cmd(
					"DELETE /*+ INDEX(ohz ohz_i2) */ FROM ohz " +
							"WHERE ohzobjkeyi IN $IN$ " +
							"AND ohztyps = " + HirAssignmentTypeEnum.ASSIGNMENT_MEDIA_HIERARCHY.value,
					"ohz"),
			new Cmd(
					"DELETE /*+ INDEX(pbz pbzbldkeyi_FK) */ FROM pbz WHERE pbzbldkeyi IN $IN$",
					"pbz"),
			new Cmd(
					"DELETE /*+ INDEX(sbz pk_sbz) */ FROM sbz WHERE sbzbldkeyi IN $IN$",
					"sbz"),
			new Cmd(
					"DELETE FROM thn " +
							"WHERE thnobjkeyi IN " +
							"( SELECT bldbidkeyi FROM bld WHERE bldkeyi IN $IN$ ) " +
							"AND thntyps = " + ThumbtypEnum.THN_BLD.value + " " +
							"AND thnkavkeyi = 0 " +
							"AND NOT EXISTS " +
							"( SELECT 1 FROM bld WHERE bldkeyi NOT IN $IN$ AND bldbidkeyi = thnobjkeyi )",
					"thn"),
			new Cmd(
					"DELETE /*+ INDEX(bld pk_bld) */ FROM bld WHERE bldkeyi IN $IN$",
					"bld"),
			new Cmd(
					"UPDATE /*+ INDEX(lva lvabldkeyi_FK) */ lva SET lvabldkeyi = 0 WHERE lvabldkeyi IN $IN$",
					"update lva"),
			new Cmd(
					"UPDATE /*+ INDEX(bld bldbldkeyi_FK) */ bld SET bldbldkeyi = 0 WHERE bldbldkeyi IN $IN$",
					"update bld") };

	// Delete by user keys

	private static final Cmd[] removeUsersDefs = {
			new Cmd(
					"DELETE /*+ INDEX(afn afnbnunamc_FK) */ FROM afn "
							+ "WHERE afnbnunamc IN $IN$", "afn"),
			new Cmd(
					"DELETE /*+ INDEX(baz bazbnunamc_FK) */ FROM baz "
							+ "WHERE bazbnunamc IN $IN$", "baz"),
			new Cmd(
					"DELETE FROM bcz WHERE bczbnunamc IN $IN$",
					"bcz"),
			new Cmd(
					"DELETE /*+ INDEX(brz pk_brz) */ FROM brz "
							+ "WHERE brzbnunamc IN $IN$", "brz"),
			new Cmd(
					"DELETE /*+ INDEX(crp crpbnunamc_FK) */ FROM crp "
							+ "WHERE crpbnunamc IN $IN$", "crp"),
			new Cmd(
					"DELETE /*+ INDEX(fad fadbnunamc_FK) */ FROM fad "
							+ "WHERE fadbnunamc IN $IN$", "fad"),
			new Cmd(
					"DELETE /*+ INDEX(frd frdbnunamc_FK) */ FROM frd "
							+ "WHERE frdbnunamc IN $IN$", "frd"),
			new Cmd(
					"DELETE /*+ INDEX(ohz pk_ohz) */ FROM ohz "
							+ "WHERE ohzhirkeyi IN " +
							"( SELECT /*+ INDEX(hir hirbnunamc_FK) */ hirkeyi FROM hir " +
							"WHERE hirbnunamc IN $IN$ )",
					"ohz"),
			new Cmd(
					"DELETE /*+ INDEX(hir hirbnunamc_FK) */ FROM hir "
							+ "WHERE hirbnunamc IN $IN$", "hir"),
			new Cmd(
					"DELETE /*+ INDEX(obz obzbnunamc_FK) */ FROM obz "
							+ "WHERE obzbnunamc IN $IN$", "obz"),
			new Cmd(
					"DELETE /*+ INDEX(bnu pk_bnu) */ FROM bnu "
							+ "WHERE bnunamc IN $IN$", "bnu") };

	/**
	 * Removes the given users from afn, baz, bcz, brz, crp, fad, frd, hir and obz, then from bnu
	 * last, after every table that refers to a user by name. The ohz statement comes before the
	 * hir delete because its subquery selects from hir.
	 */
	private void deleteUsers(
			final String[] users) throws ComoException {

		// An empty array skips the batch entirely.
		if (users.length > 0) {
			// The names become IN-list strings for the $IN$ marker of every statement in
			// removeUsersDefs.
			String[] inClauses = SqlTools.getInClauses(users);
			SqlBatch batch = new SqlBatch(removeUsersDefs);
			SqlBatchProcessor processor =
				new SqlBatchProcessor(
						batch,
						false,
						"Delete users for catalog type ");
			processor.executeIn(sqlAcc, inClauses);
		}
	}

	/**
	 * Deletes the given images from the database with removeImagesDefs, then deletes four stored
	 * file types per asset through the LFS client. It returns normally unless a statement fails or
	 * the first LFS call for an asset reports code 8.
	 */
	private void deleteImages(
			final IntArray bldKeys, final LFSClient lfsClient) throws ComoException {

		int errCount = 0;

		//
		// Delete images from database and LFS
		//

		AssetFileTools tools = new AssetFileTools(sqlAcc);
		// Asset keys are resolved from every image key before the batch deletes those bld rows.
		// One entry is added per image key, so index idx in bidKeys matches index idx in bldKeys
		// in the loop below.
		List<BidKeyObj> bidKeys = new ArrayList<>();
		for (int idx = 0; idx < bldKeys.size(); idx++) {
			bidKeys.add(tools.getAssetFile(new BldKeyObj(bldKeys.get(idx))));
		}

		SqlBatch batch = new SqlBatch(removeImagesDefs);
		SqlBatchProcessor processor =
			new SqlBatchProcessor(
					batch,
					false,
					"Delete images for catalog type ");
		// Every database row is deleted before any LFS file, so an exception thrown from the loop
		// below leaves the rows already removed while some files remain.
		processor.executeIn(
				sqlAcc,
				SqlTools.getInClauses(bldKeys));

		for (int idx = 0; idx < bldKeys.size(); idx++) {
			BidKeyObj bidKey = bidKeys.get(idx);
			// Only this HIRES call checks for code 8, which aborts the whole loop with LFS_ERROR;
			// a code 8 from the FPO, PREV or UPREV call is only counted.
			int lfsErr = lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_HIRES.name, false);
			if (lfsErr == 8) {
				throw new ComoException("LFS login data invalid", ErrorType.LFS_ERROR);
			}
			// Codes 0 and 4 are not counted and any other code adds one, so a single asset can add
			// up to four. Example: two images where only one FPO delete returns 3 give errCount 1.
			if (lfsErr != 0 && lfsErr != 4) {
				errCount++;
			}
			lfsErr = lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_FPO.name, false);
			if (lfsErr != 0 && lfsErr != 4) {
				errCount++;
			}
			lfsErr = lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_PREV.name, false);
			if (lfsErr != 0 && lfsErr != 4) {
				errCount++;
			}
			lfsErr = lfsClient.del(bidKey.getBidkeyi(), FileTypes.TYPE_UPREV.name, false);
			if (lfsErr != 0 && lfsErr != 4) {
				errCount++;
			}
		}
		// Logs the image count, plus the error count when there were errors; nothing is logged for
		// an empty key list.
		if (bldKeys.size() > 0) {
			StringBuilder logStr = new StringBuilder("Images: ");
			logStr.append(bldKeys.size());
			logStr.append(" deleted");
			if (errCount > 0) {
				logStr.append(", ").append(errCount).append(" LFS erros");
			}
			Logger.APPLICATION.trace(logStr.toString());
		}
	}

	/**
	 * Purges jobs that no longer have any afn row; the catalog batch and the user batch both
	 * delete afn rows and can leave such jobs behind. It acts on the whole auf table, whatever the
	 * catalog type.
	 */
	private static void deleteJobs(final SQLAccess sqlAcc) throws ComoException {

		//
		// Delete orphan aufkeyi/aatkeyi's
		//

		int count = 0;

		// aat goes first, since its subquery needs the auf rows that the next statement deletes.
		sqlAcc.compile(delAat);
		sqlAcc.execute();

		sqlAcc.compile(delAuf);
		sqlAcc.execute();
		// getCount is read after delAuf, so the logged number is the count of deleted auf rows,
		// not aat rows.
		count = sqlAcc.getCount();
		if (count > 0) {
			StringBuilder logStr = new StringBuilder("Jobs: ");
			logStr.append(count);
			logStr.append(" deleted");
			Logger.APPLICATION.trace(logStr.toString());
		}
	}

	/**
	 * Passes each image type key to MediaTypeErasor in turn.
	 */
	private static void deleteImageTypes(
			final SQLAccess sqlAcc,
			final IntArray btyKeys) throws ComoException {

		// One BtyKeyObj is reused, and its key is overwritten before each call.
		BtyKeyObj btyKey = new BtyKeyObj();
		for (int idx = 0; idx < btyKeys.size(); idx++) {
			btyKey.setBtykeyi(btyKeys.get(idx));
			MediaTypeErasor.delete(sqlAcc, btyKey);
		}
	}

	/**
	 * Returns true when no kat row refers to the catalog type, which includes the case where the
	 * kty row does not exist. A null key is rejected with IllegalArgumentException before any
	 * query runs.
	 */
	public boolean mayDelete(final KtyKeyObj ktykey) throws ComoException {

		if (ktykey == null) {
			throw new IllegalArgumentException("ktyKey must not be null");
		}
		try {
			sqlAcc.compile(checkDel);
			sqlAcc.bind(0, ktykey.getKtykeyi());
			sqlAcc.execute();
			// A fetched row means catalogs exist, so the result is the negation of fetch.
			return !sqlAcc.fetch();
		}
		finally {
			// endSelect runs on success and on failure, so the select is closed before the next
			// compile on the shared SQLAccess.
			sqlAcc.endSelect();
		}
	}

	/**
	 * Builds the LFS client from the URL and credentials via ImageEraser.createLfsClient and
	 * delegates. Only the URL is checked for null here; user and password are passed on as given.
	 */
	public void eraseCatalogType(final KtyKeyObj ktyKey, final String lfsURL, final String lfsUser, final String lfsPasswd)
	throws ComoException {
		if (lfsURL == null) {
			throw new IllegalArgumentException("lfsURL must not be null");
		}
		eraseCatalogType(
			ktyKey,
			ImageEraser.createLfsClient(sqlAcc, lfsURL, lfsUser, lfsPasswd));
	}

	/**
	 * Refuses with CANNOT_DELETE_USED when catalogs exist and only then checks the client for
	 * null, so the kat query runs even when lfsClient is null. A null ktyKey fails inside
	 * mayDelete.
	 */
	public void eraseCatalogType(final KtyKeyObj ktyKey, final LFSClient lfsClient)
	throws ComoException {
		if (!mayDelete(ktyKey)) {
			throw new ComoException(
				"Catalogs exist in catalog type, deletion not allowed",
				ErrorType.CANNOT_DELETE_USED);
		}
		if (lfsClient == null) {
			throw new IllegalArgumentException("lfs client must not be null");
		}
		// eraseCatalogTypeImpl returns true on its only return path, so updateStamp runs whenever
		// the erase finishes without an exception.
		if (eraseCatalogTypeImpl(ktyKey, lfsClient)) {
			updateStamp();
		}
	}

	/**
	 * Runs the erase in a fixed order: collect exclusive users, image types and images; delete
	 * templates and logos; run the catalog batch; then delete images, image types, users and
	 * orphan jobs. Collection must come first because the batch deletes the bkz, clt, bcz, ocz and
	 * obz rows that selBnu, selBty and selBld join on.
	 */
	private boolean eraseCatalogTypeImpl(final KtyKeyObj ktyKey, final LFSClient lfsClient)
	throws ComoException {

		IntArray btyKeys = new IntArray();
		IntArray bldKeys = new IntArray();

		List<String> bnuList = new ArrayList<>();
		try {
			sqlAcc.compile(selBnu);
			sqlAcc.bind(0, ktyKey.getKtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				bnuList.add(sqlAcc.getStringValue(0));
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		//
		// If the list contains all users, clear it
		//

		try {
			// Prevents deleting every user: if selBnu returned as many names as bnu holds, the
			// list is emptied. Example: bnu has 5 rows and selBnu returned 5, so bnuList is
			// cleared and nobody is deleted; with 3 of 5, those 3 are deleted later.
			sqlAcc.compile(selBnuCount);
			sqlAcc.execute();
			if (sqlAcc.fetch()) {
				int count = sqlAcc.getLongValue(0);
				if (bnuList.size() == count) {
					bnuList.clear();
				}
			}
		}
		finally {
			sqlAcc.endSelect();
		}

		//
		// Get image type keys and blds to be deleted
		//

		try {
			// selBty binds the catalog type key once at index 0, and selBld does the same even
			// though its text uses :1 twice.
			sqlAcc.compile(selBty);
			sqlAcc.bind(0, ktyKey.getKtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				btyKeys.add(sqlAcc.getLongValue(0));
			}

			sqlAcc.compile(selBld);
			sqlAcc.bind(0, ktyKey.getKtykeyi());
			sqlAcc.execute();
			while (sqlAcc.fetch()) {
				bldKeys.add(sqlAcc.getLongValue(0));
			}
		}
		catch (ComoException ignored) {
			// errors while collecting the keys are ignored
		}
		finally {
			// A single endSelect in finally closes the select that ran last in this block.
			sqlAcc.endSelect();
		}

		// Document templates and logos of the catalog type are removed before the batch, whose
		// final statement deletes the kty row; the template eraser also gets the LFS client.
		DocumentTemplateEraser.deleteVgbs(sqlAcc, ktyKey, lfsClient);
		LogoEraser.deleteLgos(sqlAcc, ktyKey);

		// Delete catalog type
		SqlBatch batch = new SqlBatch(removeCatTypeDefs);
		SqlBatchProcessor processor = new SqlBatchProcessor(batch, false, "Delete catalog type ");
		// Binds the catalog type key to :1 for each statement of removeCatTypeDefs, executed in
		// array order.
		processor.execute(sqlAcc, ktyKey.getKtykeyi());

		// Delete blds and images from LFS
		if (bldKeys.size() > 0) {
			// Runs after the batch; the image keys were gathered earlier, so the batch removing
			// ocz and bkz rows does not change which images go.
			deleteImages(bldKeys, lfsClient);
		}

		if (btyKeys.size() > 0) {
			// Image types are erased after their images, since selBld picked up the images of
			// every exclusive type.
			deleteImageTypes(sqlAcc, btyKeys);
		}

		// Delete users collected above
		if (bnuList.size() > 0) {
			// Users are deleted after the catalog batch, which has already removed this type's bcz
			// and obz rows; a list emptied by the count check deletes nobody.
			deleteUsers(bnuList.toArray(new String[bnuList.size()]));
		}

		// Delete orphan jobs
		deleteJobs(sqlAcc);

		return true;
	}
}
