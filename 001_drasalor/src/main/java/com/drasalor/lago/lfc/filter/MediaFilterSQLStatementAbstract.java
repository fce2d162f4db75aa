/*
 * Defines the shared join catalogue for media filter SQL statements. Each static TableInfo pairs a
 * table with the condition that links it to bld or to another entry. When the trailing arguments
 * are given, they name the entries that the condition reads from. Subclasses choose their subset
 * through getTableInfo and the abstract getters, so different paths to the same table (kom via bvw
 * or via pro, kat via kav or via pro) can exist side by side. createOrderField maps a sort item
 * onto the alias of the table found for its field. getSql_forInnerClause renders the statement
 * through the base-class writer, without an ORDER BY clause.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.extenders.BldSortItemDataExt;
import com.drasalor.lago.model.enums.BoztypEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

/**
 * Has no instance state of its own, and the constants are shared by every subclass, so editing a
 * join condition here changes every statement that lists that entry.
 */
abstract class MediaFilterSQLStatementAbstract extends AbstractFilterSQLStatement {
	/**
	 * Has no join condition because a subclass passes it to the constructor as the main table, as
	 * MediaNoCluFilterSQLStatement does.
	 */
	static final TableInfo bld = new TableInfo(null, "bld", null, 
			false, null);
	static final TableInfo bid = new TableInfo(null, "bid", "bid.bidkeyi = bld.bldbidkeyi", 
			false, null);
	static final TableInfo bty = new TableInfo(null, "bty", "bty.btykeyi = bld.bldbtykeyi", 
			false, null);
	
	static final TableInfo mmd = new TableInfo(null, "mmd", "mmd.mmdbldkeyi = bld.bldkeyi", 
			false, null);
	
	static final TableInfo pbz = new TableInfo(null, "pbz", 
			"pbz.pbzbldkeyi = bld.bldkeyi", false, null);
	static final TableInfo poo = new TableInfo(null, "poo", 
			"poo.pookeyi = pbz.pbzpookeyi", false, 
			"pbz");

	static final TableInfo sbz = new TableInfo(null, "sbz", "sbz.sbzbldkeyi = bld.bldkeyi", 
			false, null);
	
	/**
	 * The first argument is the name that the condition qualifies columns with (bldcltocz),
	 * distinct from the table text "ocz", so the same table can be joined again under another
	 * name; the type value limits rows to those belonging to bld objects.
	 */
	static final TableInfo bldcltocz = new TableInfo("bldcltocz", "ocz", 
			"bldcltocz.ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value +
			" AND bldcltocz.oczobjkeyi = bld.bldkeyi", true, "bld");
	static final TableInfo bldclt = new TableInfo("bldclt", "clt", 
			"bldclt.cltkeyi = bldcltocz.oczcltkeyi", true, 
			"bldcltocz");
	
	/**
	 * The condition also tests bld columns, so listing bvw carries the blddels check on bld along
	 * with the bvw link.
	 */
	static final TableInfo bvw = new TableInfo(null, "bvw", "bvw.bvwbldkeyi = bld.bldkeyi AND" +
			" bvw.bvwtyps = 0 AND bld.blddels <> 1", 
			false, null);
	/**
	 * Uses the same komtyps list as kom_via_pro, so both routes to kom admit the same kom rows.
	 */
	static final TableInfo kom_viabvw = new TableInfo(null, "kom", "bvw.bvwobjkeyi = kom.komkeyi AND" +
			" kom.komtyps IN (2,3,5)", false, "bvw");
	/**
	 * A kom row with komkavkeyi 0 matches every pro with that prokeyi; for example, komkavkeyi 7
	 * matches only the pro whose prokavkeyi is 7.
	 */
	static final TableInfo pro_via_kom = new TableInfo(null, "pro", "kom.komprokeyi = pro.prokeyi" +
			" AND pro.prodels = 0 AND (kom.komkavkeyi = 0 OR kom.komkavkeyi = pro.prokavkeyi)", 
			false, "kom");
	/**
	 * Treats prosnei..prosnli and doksnei..doksnli as ranges and keeps pairs that overlap: pro
	 * 10..20 joins dok 15..30, because 20 >= 15 and 10 <= 30, but not dok 21..30.
	 */
	static final TableInfo dok_via_pro = new TableInfo(null, "dok", "pro.prokatkeyi = dok.dokkatkeyi" +
			" AND pro.prosnli >= dok.doksnei AND pro.prosnei <= dok.doksnli", 
			false, "pro");
	
	static final TableInfo kom_via_pro = new TableInfo(null, "kom", "pro.prokeyi = kom.komprokeyi AND" +
			" (pro.prokavkeyi = kom.komkavkeyi OR 0 = kom.komkavkeyi)" +
			" AND kom.komtyps IN (2,3,5)", false, "pro");
	/**
	 * Reads both kom and kat, hence the two trailing names; when komkavkeyi is 0 it matches every
	 * kav of the kat, otherwise only the kav with that key.
	 */
	static final TableInfo kav_via_kom_kat = new TableInfo(null, "kav", 
			"(kom.komkavkeyi = kav.kavkeyi OR (0 = kom.komkavkeyi AND kat.katkeyi = kav.kavkatkeyi))", 
			false, "kom", "kat");  
	static final TableInfo kat_via_kav = new TableInfo(null, "kat", 
			"kav.kavkatkeyi = kat.katkeyi", false, "kav");
	static final TableInfo kat_via_pro = new TableInfo(null, "kat", 
			"pro.prokatkeyi = kat.katkeyi", false, "pro");

	static final TableInfo boz = new TableInfo(null, "boz", "boz.bozbldkeyi = bld.bldkeyi AND bld.blddels <> 1", false, null);
	
	static final TableInfo bozpro = new TableInfo(null, "pro", "pro.prokeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ELEMENT.value + " AND pro.prodels <> 1", 
											false, "boz");
	static final TableInfo aez_via_pro = new TableInfo(null, "aez", 
			"pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", false, "pro");
	/**
	 * Reaches art only through aez, so aez_via_pro has to be in the same statement, as the
	 * trailing "aez" states.
	 */
	static final TableInfo art_via_pro = new TableInfo("art", "art ", 
			"aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi AND art.artdels <> 1", false, "aez");
	static final TableInfo kav_via_pro = new TableInfo(null, "kav", 
			"pro.prokavkeyi = kav.kavkeyi", false, "pro");
	
	static final TableInfo bozart = new TableInfo("art", "art ", 
			"art.artkeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " AND art.artdels <> 1",
			false, "boz");
	static final TableInfo aez_via_art = new TableInfo(null, "aez", 
			"art.artkeyi = aez.aezartkeyi AND art.artkavkeyi = aez.aezkavkeyi", false, "art");
	static final TableInfo pro_via_art = new TableInfo(null, "pro", 
			"aez.aezprokeyi = pro.prokeyi AND aez.aezkavkeyi = pro.prokavkeyi AND pro.prodels <> 1", false, "aez");
	static final TableInfo kav_via_art = new TableInfo(null, "kav", 
            "art.artkavkeyi = kav.kavkeyi", false, "art");

	// articles sharing the element of the article assigned via boz (art2 -> aez2a -> aez2b -> art)
	static final TableInfo bozart2 = new TableInfo("art2", "art", 
			"art2.artkeyi = boz.bozobjkeyi AND boz.boztyps = " + BoztypEnum.BOZ_ARTICLE.value + " AND art2.artdels <> 1",
			false, "boz");	
	/**
	 * A self-join on aez: the names aez2a and aez2b keep the two copies apart in the conditions,
	 * and aez2b matches every aez row with the same pro and variant as aez2a.
	 */
	static final TableInfo aez2a = new TableInfo("aez2a", "aez", 
			"art2.artkeyi = aez2a.aezartkeyi AND art2.artkavkeyi = aez2a.aezkavkeyi", false, "art2");
	static final TableInfo aez2b = new TableInfo("aez2b", "aez", 
			"aez2a.aezprokeyi = aez2b.aezprokeyi AND aez2a.aezkavkeyi = aez2b.aezkavkeyi", false, "aez2a");
	static final TableInfo art1 = new TableInfo("art", "art ", 
			"aez2b.aezartkeyi = art.artkeyi AND aez2b.aezkavkeyi = art.artkavkeyi", false, "aez2b");
	
	static final TableInfo ety = new TableInfo(null, "ety", 
			"pro.proetykeyi = ety.etykeyi", false, "pro");
	
	static final TableInfo kvt = new TableInfo(null, "kvt", 
			"kvt.kvtkeyi = kav.kavkvtkeyi", false, "kav");
	
	static final TableInfo pav = new TableInfo(null, "pav", 
			"pav.pavkeyi = pag.pagpavkeyi", false, "pag");
	static final TableInfo pag = new TableInfo(null, "pag", 
			"dok.dokkeyi = pag.pagdokkeyi", false, "dok");
	static final TableInfo dokstr = new TableInfo(null, "str", 
			"dok.dokstrkeyi = str.strkeyi", true, "dok");
	static final TableInfo vgb = new TableInfo(null, "vgb", 
			"dok.dokvgbkeyi = vgb.vgbkeyi", false, "dok");
	static final TableInfo vol = new TableInfo(null, "vol", 
			"dok.dokvolkeyi = vol.volkeyi", true, "dok");
	/**
	 * Keeps only dpg rows of the dok's own variant with dpgsnrs 0.
	 */
	static final TableInfo dpg = new TableInfo(null, "dpg", 
			"dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs", 
			true, "dok");
	static final TableInfo afl = new TableInfo(null, "afl", 
			"aez.aezartkeyi = afl.aflartkeyi AND aez.aezkavkeyi = afl.aflkavkeyi", 
			true, "aez");
	
	/**
	 * For bld the wob row must have wobvarkeyi 0; dokwob requires the dok's variant, and prowob
	 * accepts either the pro's variant or 0.
	 */
	static final TableInfo bldwob = new TableInfo("bldwob", "wob", "bldwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value +
			" AND bldwob.wobobjkeyi = bld.bldkeyi AND bldwob.wobvarkeyi = 0", 
			true, "bld");
	static final TableInfo dokwob = new TableInfo("dokwob", "wob", "dokwob.wobtyps = " + LagoDbObjType.DBOBJTYPE_DOK.value +
			" AND dokwob.wobobjkeyi = dok.dokkeyi AND dokwob.wobvarkeyi = dok.dokkavkeyi", 
			true, "dok");
	static final TableInfo prowob = new TableInfo("prowob", "wob", "prowob.wobtyps = " + LagoDbObjType.DBOBJTYPE_PRO.value +
			" AND prowob.wobobjkeyi = pro.prokeyi AND (prowob.wobvarkeyi = pro.prokavkeyi OR prowob.wobvarkeyi = 0)", 
			true, "pro");

	/**
	 * The table text carries an SQL comment naming the copy; the three sta entries differ only in
	 * their name and in which wob copy they read.
	 */
	static final TableInfo bldsta = new TableInfo("bldsta", "sta /*bldsta*/", "bldsta.stakeys = bldwob.wobstakeys", 
			true, "bldwob");
	static final TableInfo doksta = new TableInfo("doksta", "sta /*doksta*/", "doksta.stakeys = dokwob.wobstakeys", 
			true, "dokwob");
	static final TableInfo prosta = new TableInfo("prosta", "sta /*prosta*/", "prosta.stakeys = prowob.wobstakeys", 
			true, "prowob");

	static final TableInfo bldabp = new TableInfo("bldabp", "abp /*bldabp*/", "bldabp.abpkeyi = bldwob.wobabpkeyi", 
			true, "bldwob");
	static final TableInfo dokabp = new TableInfo("dokabp", "abp /*dokabp*/", "dokabp.abpkeyi = dokwob.wobabpkeyi", 
			true, "dokwob");
	static final TableInfo proabp = new TableInfo("proabp", "abp /*proabp*/", "proabp.abpkeyi = prowob.wobabpkeyi", 
			true, "prowob");

	static final TableInfo bldzpl = new TableInfo("bldzpl", "zpl /*bldzpl*/", "bldzpl.zplkeyi = bldwob.wobzplkeyi", 
			true, "bldwob");
	static final TableInfo dokzpl = new TableInfo("dokzpl", "zpl /*dokzpl*/", "dokzpl.zplkeyi = dokwob.wobzplkeyi", 
			true, "dokwob");
	static final TableInfo prozpl = new TableInfo("prozpl", "zpl /*prozpl*/", "prozpl.zplkeyi = prowob.wobzplkeyi", 
			true, "prowob");

	final static String fail = "Table not supported "; 
	
	MediaFilterSQLStatementAbstract(boolean isOracle, TableInfo mainTable, String upperFunc) {
		super(isOracle, mainTable, upperFunc);
	}
	
	/**
	 * Returns null for a null item, and also when getTableForField finds no table for the field
	 * name, so callers must handle null. Otherwise it qualifies the field with that table's alias
	 * and names the value "order_aux_" plus the item's name(); an item named X gives order_aux_X.
	 */
	protected FieldSqlInfo createOrderField (BldSortItemDataExt bldSortItemExt) throws ComoException {
		if(null == bldSortItemExt) {
			return null;
		}
		// searching table alias
		TableInfo tableInfo = getTableForField(bldSortItemExt.getFieldname());
		if(null == tableInfo) {
			// not in order
			return null;
		}
		FieldSqlInfo field = new FieldSqlInfo(	tableInfo.tableAlias,
												bldSortItemExt.getFieldname(),
												bldSortItemExt.isStringField(), 
												"order_aux_" + bldSortItemExt.name());
		return field;
	}	
	
	/**
	 * Writes into a fresh buffer through the base-class writer, so the text has no ORDER BY
	 * clause; being final, every subclass produces it the same way.
	 */
	public final String getSql_forInnerClause() throws ComoException {
		StringBuilder buf = new StringBuilder();
		writeSqlWithoutOrderByClause(buf, true);
		return buf.toString();
	}
	
	/********************************************* abstract methods *******************************************************************/
	
	@Override
	abstract protected TableInfo[] getTableInfo();
	
	/**
	 * Each getter returns the entry that a subclass uses for that table; a subclass may return
	 * null where it has no such route, as getArt2 does in MediaNoCluFilterSQLStatement.
	 */
	abstract protected TableInfo getKat();

	abstract protected TableInfo getKvt();

	/**
	 * getKav, getArt and getPro may throw ComoException, which lets an implementation find the
	 * entry by name instead of returning a constant.
	 */
	abstract protected TableInfo getKav() throws ComoException;
	
	abstract protected TableInfo getArt() throws ComoException;
	
	abstract protected TableInfo getArt2();
	
	abstract protected TableInfo getEty();
	
	abstract protected TableInfo getPro() throws ComoException;
	
	abstract protected TableInfo getDok();
	
	abstract protected TableInfo getPag();
	
	abstract protected TableInfo getDokWob();

	abstract protected TableInfo getDokSta();
	
	abstract protected TableInfo getProWob();

	abstract protected TableInfo getProSta();
	
	abstract protected TableInfo getBvw();
	
	abstract protected TableInfo getBld();
	
	abstract protected TableInfo getBid();
	
	abstract protected TableInfo getBldCluOcz();
	
	abstract protected TableInfo getBldWob();
	
	abstract protected TableInfo getBldSta();
	
	abstract protected TableInfo getMmd();
	
	abstract protected TableInfo getPoo();
	

}
