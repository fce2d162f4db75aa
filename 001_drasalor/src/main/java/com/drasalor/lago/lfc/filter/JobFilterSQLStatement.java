/*
 * Builds SQL that filters jobs (auf rows) together with the workflow object each job points to, on
 * top of the inherited statement builder. A set of static TableInfo join descriptors is grouped
 * into one array per workflow object type, and getTableInfo hands the array for this instance's
 * wobtype to the superclass. Accessors let callers fetch descriptors to join in; some return a
 * shared constant, others resolve through the inherited name lookup. getFieldNames turns a sort
 * key into ORDER BY columns, rewriting generic obj* aliases into the real column of the current
 * object type, or into NULL where no column exists.
 */
package com.drasalor.lago.lfc.filter;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.search.EnumTables;
import com.drasalor.lago.model.datasets.extenders.JobSortItemDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.ObjectUserAssignmentEnum;
import com.drasalor.lago.model.enums.WorkflowObjType;

class JobFilterSQLStatement extends AbstractFilterSQLStatement {
	
	/**
	 * SELECT object information for some select db additionally
	 */
	@JUnitSQL
	static private final String SQLCMD_SELECT_OBJECT =

			"SELECT prokeyi AS objkeyi, prokavkeyi AS objkavkeyi, " +
				WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation +
				" AS objtyps, probezc AS objbezc, prosnei AS objsnei, prosnli AS objsnli," +
				" provf1c AS objvf1c, provf2c AS objvf2c, provf3c AS objvf3c, provf4c AS objvf4c," +
				" provf5c AS objvf5c, provf6c AS objvf6c, provf7c AS objvf7c, provf8c AS objvf8c," +
				" provf9c AS objvf9c, provf10c AS objvf10c" +
				" FROM pro, wob WHERE prokeyi = wobobjkeyi AND prokavkeyi = wobvarkeyi and wobtyps = " +
				WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation +
				" UNION " +
				"SELECT prokeyi AS objkeyi, 0 AS objkavkeyi, " +
				WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation +
				" AS objtyps, probezc AS objbezc, prosnei AS objsnei, prosnli AS objsnli," +
				" provf1c AS objvf1c, provf2c AS objvf2c, provf3c AS objvf3c, provf4c AS objvf4c," +
				" provf5c AS objvf5c, provf6c AS objvf6c, provf7c AS objvf7c, provf8c AS objvf8c," +
				" provf9c AS objvf9c, provf10c AS objvf10c" +
				" FROM pro, wob WHERE prokeyi = wobobjkeyi AND prokavkeyi = wobvarkeyi and wobtyps = " +
				WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation +
				" UNION " +
				"SELECT dokkeyi AS objkeyi, dokkavkeyi AS objkavkeyi, " +
				WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation +
				" AS objtyps, katbezc || ' ['" + " || kvtbezc || '] ' || doksnei || '-' || doksnli" +
				" AS objbezc, doksnei AS objsnei, doksnli AS objsnli," +
				" dokvf1c AS objvf1c, dokvf2c AS objvf2c, dokvf3c AS objvf3c, dokvf4c AS objvf4c," +
				" dokvf5c AS objvf5c, dokvf6c AS objvf6c, dokvf7c AS objvf7c, dokvf8c AS objvf8c," +
				" dokvf9c AS objvf9c, dokvf10c AS objvf10c" +
				" FROM dok, kat, kav, kvt, wob " +
				" WHERE dokkeyi = wobobjkeyi AND dokkavkeyi = wobvarkeyi and wobtyps = " +
				WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation +
				" and dokkavkeyi = kavkeyi AND kavkatkeyi = katkeyi AND kavkvtkeyi = kvtkeyi" +
				" UNION " +
				"SELECT bldkeyi AS objkeyi, 0 AS objkavkeyi, " +
				WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation +
				" AS objtyps, bldbezc AS objbezc, NULL AS objsnei, NULL AS objsnli," +
				" bldvf1c AS objvf1c, bldvf2c AS objvf2c, bldvf3c AS objvf3c, bldvf4c AS objvf4c," +
				" bldvf5c AS objvf5c, bldvf6c AS objvf6c, bldvf7c AS objvf7c, bldvf8c AS objvf8c," +
				" bldvf9c AS objvf9c, bldvf10c AS objvf10c" +
				" FROM bld, wob WHERE bldkeyi = wobobjkeyi and wobtyps = " +
				WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation;
	
	
	protected static final String wob_string = "wob";
	
	/**
	 * Root of every join tree: its condition and parent are both null, and the constructor passes
	 * it to the superclass as tableInfo_free[0].
	 */
	protected static final TableInfo auf = new TableInfo(null, "auf", null, false, null);

	/**
	 * Each descriptor holds an optional alias, a table name or subquery, the join condition, a
	 * flag, and the aliases whose columns the condition uses, so those tables must be present
	 * first.
	 */
	protected static final TableInfo afn = new TableInfo(null,
			"afn",
			"aufkeyi = afn.afnaufkeyi", true, null);
	
	/**
	 * afnobz and obzkty are in none of the arrays below. They are reached only through getAfnobz
	 * and getObzkty, and afnobz keeps only obz rows of the catalog assignment type.
	 */
	protected static final TableInfo afnobz = new TableInfo(null,
			"obz",
			"afn.afnbnunamc = obz.obzbnunamc AND obz.obztyps = " + ObjectUserAssignmentEnum.CatalogType.value,
			true, null);
	
	protected static final TableInfo obzkty = new TableInfo(null,
			"kty",
			"obz.obzobjkeyi = kty.ktykeyi", 
			true, null);	
	
	/**
	 * The alias afnbcz lets the condition name this bcz instance explicitly, and the trailing
	 * "afn" makes it depend on afn.
	 */
	protected static final TableInfo afnbcz = new TableInfo("afnbcz",
			"bcz",
			"afnbnunamc = afnbcz.bczbnunamc", 
			true, "afn");
	
	protected static final TableInfo aat = new TableInfo(null,
			"aat",
			"aufkeyi = aat.aataufkeyi", 
			true, null);
	
	protected static final TableInfo wob = new TableInfo(null,
			wob_string,
			"aufwobkeyi = wob.wobkeyi", 
			true, null);
	
	protected static final TableInfo abp = new TableInfo(null,
			"abp",
			"wob.wobabpkeyi = abp.abpkeyi", 
			false, "wob");
	
	protected static final TableInfo sta = new TableInfo(null,
			"sta",
			"wob.wobstakeys = sta.stakeys", 
			false, "wob");
	
	protected static final TableInfo kav = new TableInfo(null,
			"kav",
			"wob.wobvarkeyi = kav.kavkeyi", 
			true, "wob");
	
	protected static final TableInfo kvt = new TableInfo(null,
			"kvt",
			"kav.kavkvtkeyi = kvt.kvtkeyi", 
			true, "kav");
	
	protected static final TableInfo kat = new TableInfo(null,
			"kat",
			"kav.kavkatkeyi = kat.katkeyi", 
			true, "kav");
	
	/**
	 * The _viadok and _viapro variants join kat from dok or pro directly instead of through kav,
	 * for the type-specific arrays.
	 */
	protected static final TableInfo kat_viadok = new TableInfo(null,
			"kat",
			"dok.dokkatkeyi = kat.katkeyi", 
			true, "dok");
	
	protected static final TableInfo kat_viapro = new TableInfo(null,
			"kat",
			"pro.prokatkeyi = kat.katkeyi", 
			true, "pro");

	/**
	 * Only wob rows of the picture object type reach bld, and bldcltocz, bvw, mmd and pbz hang off
	 * this join.
	 */
	protected static final TableInfo bld = new TableInfo(null,
			"bld",
			"wob.wobtyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " AND wob.wobobjkeyi = bld.bldkeyi",
			true, "wob");	
	
	protected static final TableInfo bldcltocz = new TableInfo("bldcltocz",
			"ocz",
			"bldcltocz.ocztyps = " + LagoDbObjType.DBOBJTYPE_BLD.value + " AND bldcltocz.oczobjkeyi = bld.bldkeyi", 
			true, "bld");	
	
	/**
	 * Keeps only bvw rows with type 0, and no row at all when blddels is 1.
	 */
	protected static final TableInfo bvw = new TableInfo(null,
			"bvw",
			"bvw.bvwbldkeyi = bld.bldkeyi AND bvw.bvwtyps = 0 AND bld.blddels <> 1", 
			false, "bld");	
	
	protected static final TableInfo mmd = new TableInfo(null,
			"mmd",
			"mmd.mmdbldkeyi = bld.bldkeyi", 
			true, "bld");	
	
	protected static final TableInfo pbz = new TableInfo(null,
			"pbz",
			"pbz.pbzbldkeyi = bld.bldkeyi", 
			false, "bld");	
	
	protected static final TableInfo poo = new TableInfo(null,
			"poo",
			"poo.pookeyi = pbz.pbzpookeyi", 
			false, "pbz");
	
	/**
	 * Wraps the union as a derived table aliased obj, giving every object type the same obj*
	 * columns. The two pro branches differ only in emitting prokavkeyi or 0 as the variant key.
	 * dok builds objbezc from catalog, variant and page range, and bld has no variant and NULL
	 * page numbers. The join matches on type, object key and variant.
	 */
	protected static final TableInfo obj = new TableInfo("obj",
			"( " + SQLCMD_SELECT_OBJECT + " )", 
			"wob.wobtyps = obj.objtyps AND wob.wobobjkeyi = obj.objkeyi AND wob.wobvarkeyi = obj.objkavkeyi", 
			true, "wob");
	
	/**
	 * A wob variant key of 0 also matches, so a project referenced without a variant still joins.
	 */
	protected static final TableInfo pro =
			new TableInfo(null,
					"pro",
					"wob.wobtyps = " +
					WorkflowObjType.DBOBJTYPE_PRO.dbRepresentation + " AND " +					
					"wob.wobobjkeyi = pro.prokeyi AND " +
					"(wob.wobvarkeyi = pro.prokavkeyi OR " +
					"wob.wobvarkeyi = 0" +
					")",  
					false, "wob");

	/**
	 * Page-range overlap on the same variant: dok pages 5-10 and pro pages 8-20 match because 10
	 * >= 8 and 5 <= 20.
	 */
	protected static final TableInfo pro_viadok =
			new TableInfo(null,
					"pro",
					"dok.dokkavkeyi = pro.prokavkeyi AND dok.doksnli >= pro.prosnei AND dok.doksnei <= pro.prosnli",  
					true, "dok");
	
	protected static final TableInfo dok =
			new TableInfo(null,
					"dok",
					"wob.wobtyps = " +
					WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation+ " AND " +
					"wob.wobobjkeyi = dok.dokkeyi AND " +
					"wob.wobvarkeyi = dok.dokkavkeyi", 
					false, "wob");
	
	protected static final TableInfo dok_viapro =
			new TableInfo(null,
					"dok",
					"prokavkeyi = dok.dokkavkeyi AND prosnli >= dok.doksnei AND prosnei <= dok.doksnli",  
					true, "pro");

	/**
	 * The condition uses kat.katpavkeyi, so kat is listed as a second parent beside wob; in the
	 * dok and pro arrays that kat is the matching _via variant.
	 */
	protected static final TableInfo pag =
			new TableInfo(null,
					"pag",
					"wob.wobtyps = " +
					WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation+ " AND " +
					"wob.wobobjkeyi = pag.pagdokkeyi AND " +
					"pag.pagpavkeyi = kat.katpavkeyi", 
					false, "wob", "kat");

	/**
	 * The dpgsnrs = 0 test picks exactly one dpg row per document and variant.
	 */
	protected static final TableInfo dpg_first =
			new TableInfo(null,
					"dpg",
					"dok.dokkeyi = dpg.dpgdokkeyi AND dok.dokkavkeyi = dpg.dpgkavkeyi AND 0 = dpg.dpgsnrs",  
					true, "dok");
	
	protected static final TableInfo aez_viapro =
			new TableInfo(null,
					"aez",
					"pro.prokeyi = aez.aezprokeyi AND pro.prokavkeyi = aez.aezkavkeyi", 
					false, "pro");
	
	/**
	 * art rows with artdels = 1 are left out.
	 */
	protected static final TableInfo art_viapro =
			new TableInfo("art",
					"art ",
					"aez.aezartkeyi = art.artkeyi AND aez.aezkavkeyi = art.artkavkeyi AND art.artdels <> 1", 
					false, "aez");
	
	/**
	 * Package-visible superset that also contains the obj subquery; getTableInfo never returns it.
	 */
	final static TableInfo[] tableInfo_obj =
			new TableInfo[] {auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat,
							 bld, bldcltocz, bvw, pbz, poo, mmd, obj, pro, dok, pag, dpg_first,
							 aez_viapro, art_viapro
							 };
	
	/**
	 * Used for DBOBJTYPE_GENERAL, null and any unlisted type, so all object tables can join
	 * through wob.
	 */
	private final static TableInfo[] tableInfo_free=
			new TableInfo[] {auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat,
				 	 		 bld, bldcltocz, bvw, pbz, poo, mmd, pro, dok, pag, dpg_first,
				 	 		 aez_viapro, art_viapro
					 		};
	
	/**
	 * The dok and pro arrays swap in kat, pro and dok variants that join across the two types,
	 * while the bld array carries no catalog or variant tables.
	 */
	private final static TableInfo[] tableInfo_dok=
			new TableInfo[] {auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat_viadok, 
							 pro_viadok, dok, pag, dpg_first,
							 aez_viapro, art_viapro
							};

	private final static TableInfo[] tableInfo_pro=
			new TableInfo[] {auf, afn, afnbcz, aat, wob, abp, sta, kav, kvt, kat_viapro, 
					 	 	 pro, dok_viapro, pag, dpg_first,
			 	 	 		 aez_viapro, art_viapro
							};
	
	private final static TableInfo[] tableInfo_bld=
			new TableInfo[] {auf, afn, afnbcz, aat, wob, abp, sta,
						 	 bld, bldcltocz, bvw, pbz, poo, mmd
							};
	
	/**
	 * Chooses the table array and the obj* column mapping; it stays null when the caller gives no
	 * type.
	 */
	final WorkflowObjType wobtype;
	
	/**
	 * wobtype may be null here. getTableInfo and getSortFunction then treat it like
	 * DBOBJTYPE_GENERAL.
	 */
	JobFilterSQLStatement(WorkflowObjType wobtype, boolean isOracle, String upperFunc) {
		super(isOracle, tableInfo_free[0], upperFunc);
		this.wobtype = wobtype;
		
		// The index hint on wob is added only when one concrete object type is filtered.
		if (null != wobtype && !(WorkflowObjType.DBOBJTYPE_GENERAL.equals(wobtype)))
		{
			super.appendHint("INDEX(wob pk_wob)");
		}
	}
	
	@Override
	protected TableInfo[] getTableInfo(){
		
		// Without the null case, switching on a null wobtype would throw a NullPointerException.
		switch (this.wobtype){
		case null:
		case DBOBJTYPE_GENERAL:
			return tableInfo_free;
		case DBOBJTYPE_DOK:
			return tableInfo_dok;
		case DBOBJTYPE_PRO:
			return tableInfo_pro;
		case DBOBJTYPE_BLD:
			return tableInfo_bld;
		default:
			return tableInfo_free;
		}
	}
	
	
	public final String getSql_forInnerClause() throws ComoException {

		StringBuilder buf = new StringBuilder();
		// Writes the statement without ORDER BY so the text can be nested as an inner query; the
		// meaning of the true flag lies in the superclass.
		writeSqlWithoutOrderByClause(buf, true);
		return buf.toString();
	}

	
	public TableInfo getAfnobz(){
		return afnobz;
	}
	
	public TableInfo getObzkty(){
		return obzkty;
	}
	
	public TableInfo getAuf() {
		return auf;
	}
	
	public TableInfo getAfn() {
		return afn;
	}
	
	public TableInfo getAfnBcz() {
		return afnbcz;
	}
	
	public TableInfo getAat() {
		return aat;
	}
	
	public TableInfo getWob() {
		return wob;
	}
	
	public TableInfo getSta() {
		return sta;
	}
	
	/**
	 * Unlike getKvt, which always returns the constant, getKat, getKav, getPro, getDok and getArt
	 * go through the inherited name lookup on the active array and return null if that lookup
	 * throws.
	 */
	public TableInfo getKat() {
		try{
			return getTableInfo("kat");
		}catch(ComoException exc){
			return null;
		}
	}
	
	public TableInfo getKvt() {
		return kvt;
	}
	
	public TableInfo getKav() {
		try{
			return getTableInfo("kav");
		}catch(ComoException exc){
			return null;
		}
	}
	
	public TableInfo getPro() {
		try{
			return getTableInfo("pro");
		}catch(ComoException exc){
			return null;
		}
	}
	
	public TableInfo getDok() {
		try{
			return getTableInfo("dok");
		}catch(ComoException exc){
			return null;
		}
	}
	
	public TableInfo getPag() {
		return pag;
	}
	
	public TableInfo getArt() {
		
		try{
			return getTableInfo("art");
		}catch(ComoException exc){
			return null;
		}
	}

	/**
	 * Unlike the lookups above, a failed lookup here propagates as ComoException.
	 */
	public TableInfo getBld() throws ComoException {
		return getTableInfo("bld");
	}
		
	public TableInfo getBldCluOcz() {
		return bldcltocz;
	}
	
	public TableInfo getMmd() {
		return mmd;
	}
	
	public TableInfo getBvw() {
		return bvw;
	}
	
	public TableInfo getPoo() {
		return poo;
	}
	
	
	/**
	 * Returns one entry per ORDER BY column. Each entry is either a plain column name or a
	 * FieldSqlInfo expression, which is why the array is Object[]. An empty array means no sort
	 * column.
	 */
	Object[] getFieldNames(JobSortItemDataExt fieldKey) {
		
		String fieldName = null;
		String[] fieldNames = null;
		
		switch (fieldKey)
		{
		case NONE:
			fieldName = null;
			break;

		case NAME:
		case KEY:
		case STATE:
		case NAME_SUBMITTER:
		case NAME_DONE:
		case DATE_CREATED:
		case DATE_DONE:
		case INFO:
		case COMMENT:
		case DURATION:
			fieldName = fieldKey.getSortFieldName();
			break;
		case RECEIVERS:
			fieldName = JobFilterField.afnbnunamc.fieldName;
			break;
		case OBJ_TYPE:
			fieldName = JobFilterField.wobtyps.fieldName;
			break;
		case OBJ_VARIANT:
			fieldName = JobFilterField.kvtbezc.fieldName;
			break;
		case OBJ_CATALOG:
			fieldName = JobFilterField.katbezc.fieldName;
			break;
		case OBJ_WORKINGPLAN:
			fieldName = JobFilterField.abpbezc.fieldName;
			break;
		case OBJ_STATUS:
			fieldName = JobFilterField.stabezc.fieldName;
			break;
		case OBJ_USERFIELD1:
			fieldName = JobFilterField.objvf1c.fieldName;
			break;
		case OBJ_USERFIELD2:
			fieldName = JobFilterField.objvf2c.fieldName;
			break;
		case OBJ_USERFIELD3:
			fieldName = JobFilterField.objvf3c.fieldName;
			break;
		case OBJ_USERFIELD4:
			fieldName = JobFilterField.objvf4c.fieldName;
			break;
		case OBJ_USERFIELD5:
			fieldName = JobFilterField.objvf5c.fieldName;
			break;
		case OBJ_USERFIELD6:
			fieldName = JobFilterField.objvf6c.fieldName;
			break;
		case OBJ_USERFIELD7:
			fieldName = JobFilterField.objvf7c.fieldName;
			break;
		case OBJ_USERFIELD8:
			fieldName = JobFilterField.objvf8c.fieldName;
			break;
		case OBJ_USERFIELD9:
			fieldName = JobFilterField.objvf9c.fieldName;
			break;
		case OBJ_USERFIELD10:
			fieldName = JobFilterField.objvf10c.fieldName;
			break;
		case OBJ_NAME:
			fieldName = JobFilterField.objbezc.fieldName;
			break;
		case OBJ_WORKINGPAGES:
			// Page-based keys sort by several columns in order; DOC_PAGINA, for example, yields
			// pagpags, doksnei, doksnli, katkeyi.
			fieldNames = new String[] {
					JobFilterField.objsnei.fieldName,
					JobFilterField.objsnli.fieldName,
					JobFilterField.katkeyi.fieldName
				};
			break;
		case DOC_PAGINA:
			fieldNames = new String[] {
						JobFilterField.pagpags.fieldName,
						JobFilterField.doksnei.fieldName,
						JobFilterField.doksnli.fieldName,
						JobFilterField.katkeyi.fieldName
					};
			break;
		case DPG_FIELD1:
			fieldName = JobFilterField.dpg_firstsheet_dpgvf1c.fieldName;
			break;
		case DPG_FIELD2:
			fieldName = JobFilterField.dpg_firstsheet_dpgvf2c.fieldName;
			break;
		case DPG_FIELD3:
			fieldName = JobFilterField.dpg_firstsheet_dpgvf3c.fieldName;
			break;
		case DPG_FIELD4:
			fieldName = JobFilterField.dpg_firstsheet_dpgvf4c.fieldName;
			break;
		case DPG_FIELD5:
			fieldName = JobFilterField.dpg_firstsheet_dpgvf5c.fieldName;
			break;
			
		case ATTACHMENTS:
		case DATE_START:
		case DATE_TO:
		case OBJ_FOLLOWSTATE:
			{
				// For these keys fieldNames becomes an empty array, so the loop below runs zero
				// times and nothing is sorted.
				String message = "sort column not supported yet: " + fieldKey;
				Logger.APPLICATION.log(message);
				fieldNames = new String[0];
				fieldName = null;
			}
			break;
		default:
			{
				String message = "Unknown field: " + fieldKey + " in JobFilterSQLStatement";
				Logger.APPLICATION.log(message);
				fieldName = null;
			}
		}
		
		// NONE and unknown keys arrive here with both values null and get the empty array.
		if (null == fieldNames)
		{
			// in this case we should just have one fieldName column
			if(null == fieldName)
				return new String[0];
			fieldNames = new String[] { fieldName };
		}

		Object[] fields = new Object[fieldNames.length];
		for (int i = 0; i < fieldNames.length; i++)
		{
			// obj* names are rewritten first. Other names that no table in the active array can
			// supply become a NULL expression under the same alias, so the column count stays
			// stable; any other name is used as is.
			FieldSqlInfo function = this.getSortFunction(fieldNames[i]);
			if(null != function)
				fields[i] = function;
			else
			if(null == fieldNames[i])		
				fields[i] = new FieldSqlInfo("auf", "NULL", false, fieldNames[i]);
			else
			if(!isSupportedField(fieldNames[i]))
				fields[i] = new FieldSqlInfo("auf", "NULL", false, fieldNames[i]);
			else
				fields[i] = fieldNames[i];
		}
		
		return fields;
	}
	
	/**
	 * Derives a table prefix from a column name and checks it against the aliases, then the table
	 * names, of the active array.
	 */
	private boolean isSupportedField(String fieldName){
		
		if(null == fieldName || 0 == fieldName.length())
			return false;
		
		// With a dot, the prefix is the text before it. Without one, the name needs at least 7
		// characters and its first three are taken: "kvtbezc" gives "kvt", which is missing from
		// the bld array, so there it sorts as NULL.
		int firstDot = fieldName.indexOf('.');
		String tableAlias ;
		if(-1 < firstDot)
			tableAlias = fieldName.substring(0, firstDot);
		else
		if(7 > fieldName.length())
			return false;
		else
			tableAlias = fieldName.substring(0, 3);
		
		String tableAliasLC = tableAlias.toLowerCase();
		
		TableInfo[] infos = this.getTableInfo();
		for (int i = 0; i < infos.length; i++)
			if(infos[i].tableAlias.equals(tableAliasLC))
				return true;
		
		for (int i = 0; i < infos.length; i++)
			if(infos[i].tableName.equals(tableAliasLC))
				return true;
		
		return false;
	}
	
	/**
	 * Maps a generic obj* alias to an expression on the current type's table and returns null for
	 * any other name. The result keeps the alias, so an outer ORDER BY can still refer to it.
	 */
	private FieldSqlInfo getSortFunction(String fieldAlias){
		
		if(null == fieldAlias)
			return null;
		String contextObjTable;
		String orgFieldName;
		
		if(fieldAlias.startsWith("obj")){
			switch (this.wobtype) {
			case null:
			case DBOBJTYPE_GENERAL:
				contextObjTable = EnumTables.auf.tablename;
				orgFieldName = "NULL";
				break;
			case DBOBJTYPE_DOK:
				if(fieldAlias.equals(JobFilterField.objbezc.fieldName)){
					try {
						// The composed name reads kvtbezc, so kvt is joined as a side effect. A
						// failed join is only logged, and the expression is still returned.
						this.addJoinTable(this.getKvt(), false);
					} catch (ComoException e) {
						Logger.APPLICATION.error(e);
					}
					contextObjTable = EnumTables.kat.tablename;
					orgFieldName = "katbezc || ' [' || kvtbezc || '] ' || doksnei || '-' || doksnli";
				} else{
					contextObjTable = EnumTables.dok.tablename;
					// The type's table name replaces the three-letter obj prefix: objvf3c becomes
					// that name followed by vf3c.
					orgFieldName = contextObjTable + fieldAlias.substring(3);
				}
				break;
			case DBOBJTYPE_PRO:
				contextObjTable = EnumTables.pro.tablename;
				orgFieldName = contextObjTable + fieldAlias.substring(3);
				break;
			case DBOBJTYPE_BLD:
				// bld rows have no page numbers, matching the NULLs the object union selects for
				// them.
				if(	fieldAlias.equals(JobFilterField.objsnei.fieldName)
					|| fieldAlias.equals(JobFilterField.objsnli.fieldName)
				){
					contextObjTable = EnumTables.auf.tablename;
					orgFieldName = "NULL";
				} else {
					contextObjTable = EnumTables.bld.tablename;
					orgFieldName = contextObjTable + fieldAlias.substring(3);
				}
				break;
			default:
				contextObjTable = EnumTables.auf.tablename;
				orgFieldName = "NULL";
				break;
			}
		} else {
			return null;
		}
		
		return new FieldSqlInfo(contextObjTable, orgFieldName, false, fieldAlias);
	}
}
