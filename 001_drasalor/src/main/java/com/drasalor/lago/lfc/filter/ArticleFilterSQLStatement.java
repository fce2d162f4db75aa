/*
 * Describes the tables an article filter query can join and adds variant restrictions to its WHERE
 * clause. Each static TableInfo pairs a table name, sometimes under an alias, with the SQL
 * condition that joins it; the trailing arguments name the other tables that condition reads. The
 * base statement is built with art as its main table and reads the array through getTableInfo. The
 * table wob appears twice, under the aliases dokwob and prowob, and sta, abp and zpl are each
 * joined once through each of them, so those conditions must refer to the alias.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;

final class ArticleFilterSQLStatement extends AbstractFilterSQLStatement {

	/**
	 * This instance field lists static entries that are declared textually below it, but it is
	 * initialised only when an instance is built, after class initialisation has set every static
	 * field, so no element is null.
	 */
	private final TableInfo[] tableInfo = { art, aty, kav, kvt, kat, kty, //
			sai, prs, afl, fty, aez, pro, ety, raf, rsz, kom, lva, kyp, //
			dep, defaultpav, //
			pag, dok, vgb, vol, dpg, //
			dokwob, doksta, dokabp, dokzpl, //
			prowob, prosta, proabp, prozpl,//
			cm_, // IMPORTANT: cm_ is last entry, do not add anything after
	};
	private static final TableInfo art = new TableInfo(null, "art", null, false, null);
	private static final TableInfo aty = new TableInfo(null, "aty", "art.artatykeyi = aty.atykeyi", false, null);
	private static final TableInfo kav = new TableInfo(null, "kav", "art.artkavkeyi = kav.kavkeyi", false, null);
	/**
	 * The trailing argument names the table, other than art, whose columns the join condition also
	 * reads; lva, kyp and pag below name two such tables.
	 */
	private static final TableInfo kvt = new TableInfo(null, "kvt", "kav.kavkvtkeyi = kvt.kvtkeyi", false, "kav");
	private static final TableInfo kat = new TableInfo(null, "kat", "kav.kavkatkeyi = kat.katkeyi", false, "kav");
	private static final TableInfo kty = new TableInfo(null, "kty", "art.artktykeyi = kty.ktykeyi", false, null);
	private static final TableInfo sai = new TableInfo(null, "sai", "kat.katsaikeyi = sai.saikeyi", true, "kat");
	private static final TableInfo prs = new TableInfo(null, "prs",
			"art.artkeyi = prs.prsartkeyi AND art.artkavkeyi = prs.prskavkeyi", true, null);
	private static final TableInfo afl = new TableInfo(null, "afl",
			"art.artkeyi = afl.aflartkeyi AND art.artkavkeyi = afl.aflkavkeyi", true, null);
	private static final TableInfo fty = new TableInfo(null, "fty", "afl.aflftykeyi = fty.ftykeyi", false, "afl");
	private static final TableInfo aez = new TableInfo(null, "aez",
			"art.artkeyi = aez.aezartkeyi AND art.artkavkeyi = aez.aezkavkeyi", true, null);
	private static final TableInfo pro = new TableInfo(null, "pro",
			"aez.aezprokeyi = pro.prokeyi AND aez.aezkavkeyi = pro.prokavkeyi", false, "aez");
	private static final TableInfo ety = new TableInfo(null, "ety", "pro.proetykeyi = ety.etykeyi", false, "pro");
	private static final TableInfo raf = new TableInfo(null, "raf", "pro.prorafkeyi = raf.rafkeyi", false, "pro");
	private static final TableInfo rsz = new TableInfo(null, "rsz", "pro.prorszkeyi = rsz.rszkeyi", true, "pro");
	/**
	 * A kom row with komkavkeyi 0 or NULL joins to every pro variant, while any other value joins
	 * only to the pro with that same variant key.
	 */
	private static final TableInfo kom = new TableInfo(null, "kom",
			"pro.prokeyi = kom.komprokeyi AND (kom.komkavkeyi = 0 OR kom.komkavkeyi IS NULL OR pro.prokavkeyi = kom.komkavkeyi)",
			true, "pro");
	private static final TableInfo lva = new TableInfo(null, "lva",
			"kom.komtyps = 5 AND kom.komlf1i = lva.lvakeyi AND (lva.lvakvtkeyi = 0 OR lva.lvakvtkeyi IS NULL OR kav.kavkvtkeyi = lva.lvakvtkeyi)",
			false, "kom", "kav");
	private static final TableInfo kyp = new TableInfo(null, "kyp",
			"kom.komkypkeyi = kyp.kypkeyi AND (kyp.kypkvtkeyi = 0 OR kyp.kypkvtkeyi IS NULL OR kav.kavkvtkeyi = kyp.kypkvtkeyi)",
			false, "kom", "kav");
	private static final TableInfo dep = new TableInfo(null, "dep", "dep.depkeyi = art.artdepkeyi", true, null);
	/**
	 * The Java name differs from the table name; the dependency "pav" of pag and the condition of
	 * pag refer to this entry by its table name pav.
	 */
	private static final TableInfo defaultpav = new TableInfo(null, "pav", "kat.katpavkeyi = pav.pavkeyi", false, "kat");
	private static final TableInfo pag = new TableInfo(null, "pag",
			"dok.dokkeyi = pag.pagdokkeyi AND pav.pavkeyi = pag.pagpavkeyi", false, "pav", "dok");
	/**
	 * Joins each dok of the same catalogue whose range doksnei..doksnli overlaps the range
	 * prosnei..prosnli of pro: for pro 10..20 and dok 15..30, both 20 >= 15 and 10 <= 30 hold,
	 * while for dok 21..30 the test 20 >= 21 fails.
	 */
	private static final TableInfo dok = new TableInfo(null, "dok",
			"pro.prokatkeyi = dok.dokkatkeyi AND pro.prosnli >= dok.doksnei AND pro.prosnei <= dok.doksnli", true,
			"pro");
	private static final TableInfo vgb = new TableInfo(null, "vgb", "dok.dokvgbkeyi = vgb.vgbkeyi", false, "dok");
	private static final TableInfo vol = new TableInfo(null, "vol", "dok.dokvolkeyi = vol.volkeyi", true, "dok");
	private static final TableInfo dpg = new TableInfo(null, "dpg",
			"dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs", true, "dok");
	private static final TableInfo dokwob = new TableInfo("dokwob", //
			"wob", //
			"dokwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value //
					+ " AND dokwob.wobobjkeyi = dok.dokkeyi AND dokwob.wobvarkeyi = dok.dokkavkeyi",
			true, "dok");
	/**
	 * Unlike dokwob, prowob also accepts wob rows with wobvarkeyi 0, so such a row matches a pro
	 * in any variant.
	 */
	private static final TableInfo prowob = new TableInfo("prowob", //
			"wob", //
			"prowob.wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value //
					+ " AND prowob.wobobjkeyi = pro.prokeyi AND (prowob.wobvarkeyi = pro.prokavkeyi OR prowob.wobvarkeyi = 0)",
			true, "pro");

	// Voraussetzung: dokwob wurde als LEFT OUTER JOIN mit dem Dokument kniepft.
	private static final TableInfo doksta = new TableInfo("doksta", //
			"sta", //
			"doksta.stakeys = dokwob.wobstakeys", true, "dokwob");
	// Voraussetzung: prowob wurde als LEFT OUTER JOIN mit dem Provisionsvorgang
	// geknpft.
	private static final TableInfo prosta = new TableInfo("prosta", //
			"sta", "prosta.stakeys = prowob.wobstakeys", true, "prowob");

	// Voraussetzung: dokwob wurde als LEFT OUTER JOIN mit dem Dokument geknpft.
	private static final TableInfo dokabp = new TableInfo("dokabp", //
			"abp", "dokabp.abpkeyi = dokwob.wobabpkeyi", true, "dokwob");
	// Voraussetzung: prowob wurde als LEFT OUTER JOIN mit dem Provisionsvorgang
	// geknpft.
	private static final TableInfo proabp = new TableInfo("proabp", //
			"abp", "proabp.abpkeyi = prowob.wobabpkeyi", true, "prowob");

	// Voraussetzung: dokwob wurde als LEFT OUTER JOIN mit dem Dokument kniepft.
	private static final TableInfo dokzpl = new TableInfo("dokzpl", //
			"zpl", //
			"dokzpl.zplkeyi = dokwob.wobzplkeyi", true, "dokwob");

	// Voraussetzung: prowob wurde als LEFT OUTER JOIN mit einem
	// Provisionsvorgang kntpft.
	private static final TableInfo prozpl = new TableInfo("prozpl", //
			"zpl", //
			"prozpl.zplkeyi = prowob.wobzplkeyi", true, "prowob");

	private static final TableInfo cm_ = new TableInfo("cm_", //
			"art", null, false, null);

	/**
	 * Passes art, which has no join condition of its own, as the main table.
	 */
	ArticleFilterSQLStatement(boolean isORacle, String upper) {
		super(isORacle, art, upper);
	}

	@Override
	protected TableInfo[] getTableInfo() {
		return tableInfo;
	}

	/**
	 * A non-null variants array is used as an explicit key list when it is non-empty or when there
	 * is no usable catalogue key (null or katkeyi 0). Otherwise a non-null catalogue key selects
	 * all variants of that catalogue through a subquery; this also covers variants == null. For
	 * example, variants [] with katkeyi 7 gives artkavkeyi IN (SELECT ... WHERE kavkatkeyi = 7).
	 * If both arguments are null, nothing is added.
	 */
	public final void appendVariantsClause(KatKeyObj katkey, KavKeyObj[] variants) {
		if (null != variants && (0 != variants.length || null == katkey || 0 == katkey.getKatkeyi())) {
			InClauseCreator gen = new InClauseCreator(true, "artkavkeyi");
			for (int i = 0; i < variants.length; i++) {
				gen.addkey(variants[i].getKavkeyi());
			}
			super.appendWhereClause(gen.getClause());
		} else if (null != katkey) {
			final String SQL = "artkavkeyi IN (SELECT /*+ INDEX(kav kav_i2) */ kavkeyi FROM kav WHERE kavkatkeyi = "
					+ katkey.getKatkeyi() + ")";
			super.appendWhereClause(SQL);
		}

	}
}
