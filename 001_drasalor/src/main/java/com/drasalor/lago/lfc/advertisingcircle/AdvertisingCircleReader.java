package com.drasalor.lago.lfc.advertisingcircle;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.AdcData;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.AvzData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.StringData;
import com.drasalor.lago.model.datasets.extenders.AvzSortItemDataExt;
import com.drasalor.lago.model.enums.HirAssignmentTypeEnum;
import com.drasalor.lago.model.enums.HirMasterTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class provides methods for reading advertising circles and their
 * assignments from the database.
 */
public class AdvertisingCircleReader {

	
	//---------------------------------------------------------------------
	// Fields
	//---------------------------------------------------------------------
	
	/** SQL access object used for statement execution during data handling */
	private SQLAccess sqlAcc = null;


	//---------------------------------------------------------------------
	// SQL statements
	//---------------------------------------------------------------------

	private static final String SQL_GET_ALL_ADC_KTY =
		"SELECT %A FROM %T WHERE adcktykeyi = :1 ORDER BY adcbezc";

	private static final String SQL_GET_ALL_ADC_CLUSTER =
		"SELECT %A FROM %T WHERE adccltkeyi = :1 ORDER BY adcbezc";

	/**
	 * The ohztyps filter limits hierarchy assignments to advertising circle assignments, joined to
	 * adc via ohzobjkeyi.
	 */
	private static final String SQL_GET_ADC_FOR_HIR = 
			"SELECT %A FROM ohz, %T WHERE ohzhirkeyi = :1 AND ohztyps = "
			+HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value
			+" AND ohzobjkeyi = adckeyi ORDER BY adcbezc";

	
	/**
	 * %INCLAUSE% is followed directly by %WHERECLAUSE%, so any non-empty where clause must begin
	 * with AND.
	 */
	private static final String SQL_GET_AVZ_FOR_KAT = 
		"SELECT %A FROM %T, kvt WHERE avzkvtkeyi = kvtkeyi AND %INCLAUSE% %WHERECLAUSE% ORDER BY kvtbezc";

	/**
	 * adcbezc must stay as the first column after %A, because the file export reads it by
	 * position.
	 */
	private static final String SQL_GET_AVZ = 
		"SELECT %A, adcbezc FROM kvt, %T, adc WHERE avzadckeyi = adckeyi AND avzkvtkeyi = kvtkeyi AND %WHERECLAUSE% ORDER BY %ORDERBY%";

	private static final String SQL_GET_ALL_ADC_FOR_HIR = 
		"SELECT %A FROM ohz, %T WHERE ohztyps = "
		+HirAssignmentTypeEnum.ASSIGNMENT_ADVERTISINGCIRCLE.value
		+" AND ohzobjkeyi = adckeyi AND %INCLAUSE% ORDER BY adcbezc";
	

	//---------------------------------------------------------------------
	// Constructor
	//---------------------------------------------------------------------
	
    /**
     * Public constructor.
     * 
     * @param sqlAcc	sql access used for statement execution
     */
	public AdvertisingCircleReader(SQLAccess sqlAcc) {
		
		this.sqlAcc = sqlAcc;
	}

	
	//---------------------------------------------------------------------
	// Get all
	//---------------------------------------------------------------------

	/**
	 * Selects records from adc table according to the key of the
	 * catalog type the adcs are assigned to.
	 * 
	 * @param ktykey the catalog type key
	 * @return	list of adc data objects
	 * @throws ComoException	select query failed to execute	
	 */
	public AdcData[] getAll(KtyKeyObj ktykey) throws ComoException {

		// Delegates with the catalog type master so the adcktykeyi select is used.
		return (getAll(ktykey.getKtykeyi(), HirMasterTypeEnum.MASTER_CATTYPE)); 
	}


	/**
	 * Selects records from adc table according to the key of the
	 * cluster the adcs are assigned to.
	 * 
	 * @param clukey the cluster key
	 * @return	list of adc data objects
	 * @throws ComoException	select query failed to execute	
	 */
	public AdcData[] getAll(CltKeyObj clukey) throws ComoException {

		// Delegates with the cluster master so the adccltkeyi select is used.
		return (getAll(clukey.getCltkeyi(), HirMasterTypeEnum.MASTER_CLUSTER)); 
	}

	
	/**
	 * @param hirmaskeyi the hir master key
	 * @param masterType the hierarchy master type
	 * @return	list of adc data objects
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public AdcData[] getAll(int hirmaskeyi, HirMasterTypeEnum masterType)
			throws ComoException {

		java.util.List<?> al = null;

		Query<AdcData> qry = null;

		// Prepare cursor

		switch (masterType) {

			case MASTER_CATTYPE :
				qry = new Query<>(SQL_GET_ALL_ADC_KTY, AdcData.class, this.sqlAcc);
				break;

			case MASTER_CLUSTER :
				qry = new Query<>(SQL_GET_ALL_ADC_CLUSTER, AdcData.class, this.sqlAcc);
				break;

			// This branch returns null only if SafeGuard.fail returns.
			default :
				SafeGuard.fail("Unknown hierarchy master type.");
				return null;
		}

		// Execute cursor 

		try {
			qry.bind(0, hirmaskeyi);
			al = qry.list();
		} catch (Exception exc) {
			throw new ComoException("AdvertisingCircleReader.getAll(): Could not execute select query",
											ErrorType.DATABASE_EXECUTE_FAILED);
		}
		
		// Returns an empty array when no circle is assigned to the master key.
		return al.toArray(new AdcData[al.size()]);
	}


	/**
	 * Get all advertising circles in the hierarchy which are relevant
	 * for the given hirkey.
	 * 
	 * @param dataClass the data class required in the result list.
	 * @param hirkey hierarchy node key
	 * @return	list of advertising circle data objects
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public <T extends AbstractDataSet>   List<T> getAll(Class<T> dataClass, HirKeyObj hirkey)
			throws ComoException {

		// A missing node key is reported as ComoException with REMOTE_EXCEPTION, not as a database
		// failure.
		if (hirkey == null) {
			throw new ComoException("advertising circle hir node key missing", 
					ErrorType.REMOTE_EXCEPTION);
		}
		
		List<T> adclist = null;		
		
		try {
			Query<T> qry = new Query<>(SQL_GET_ADC_FOR_HIR,dataClass, this.sqlAcc);
			qry.bind(0, hirkey.getHirkeyi());
			adclist = qry.list();
		} catch (Exception exc) {
			throw new ComoException("AdvertisingCircleReader.getAll(HirKeyObj): Could not execute select query",
											ErrorType.DATABASE_EXECUTE_FAILED);
		}

		return adclist;		

	}

	/**
	 * Same query as the generic overload, copied into an AdcData array.
	 */
	public AdcData[] getAll(HirKeyObj hirkey) throws ComoException {
        return getAll(AdcData.class, hirkey).toArray(AdcData[]::new);
    }


	/**
	 * Get all assignments to the specified advertising circles, which are relevant
	 * for the catalog and comply to the optional variant type filter.
	 * 
	 * @param circles the adc array
	 * @param ktykey optional catalog type filter
	 * @param katkey optional variant type filter
	 * @param catalogDate the catalog date
	 * @return list of assignment objects
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public AvzData[] getAssignments(AdcKeyObj circles[], KtyKeyObj ktykey, KatKeyObj katkey, Date catalogDate) 
	                                                                              throws ComoException {

		// Null or empty input returns null, not an empty array, so callers must check for null.
		if (null == circles || 0 == circles.length) {
			return null;
		}
		
		// A default date counts as no date, so no validity filter is added.
		if (CMDate.isDefaultDate(catalogDate)) {
			catalogDate = null;
		}
		
		InClauseCreator adcclause = new InClauseCreator(true, "avzadckeyi");
		for (int i = 0; i < circles.length; i++) {
			adcclause.addkey(circles[i].getAdckeyi());
		}
		
		// Every fragment starts with AND because it is appended right after the IN clause. With no
		// optional filters the where clause stays empty.
		String AND = " AND ";

		StringBuilder whereClause = new StringBuilder();

		if (null != ktykey) {
			whereClause.append(AND);
			whereClause.append("kvtktykeyi = "+ktykey.getKtykeyi());
		}

		if (null != katkey) {
			whereClause.append(AND);
			whereClause.append("kvtkeyi IN (SELECT kavkvtkeyi FROM kav WHERE kavkatkeyi = ");
			whereClause.append(katkey.getKatkeyi());
			whereClause.append(")");
		}
		
		if (null != catalogDate) {
			whereClause.append(AND);
			// Uses three bindings. :1 and :2 both take catalogDate, and :3 takes the default range
			// end, bound below in that order.
			whereClause.append("avzvfrd <= :1 AND (avzvtod >= :2 OR avzvtod <= :3)");
		}

		String sql = SQL_GET_AVZ_FOR_KAT;
		sql        = sql.replace("%WHERECLAUSE%", whereClause.toString());
		sql        = sql.replace("%INCLAUSE%", adcclause.getClause());
		
		java.util.List<?> al = null;

		try {
			Query<AvzData> qry = new Query<>(sql, AvzData.class, this.sqlAcc);
			if (null != catalogDate) {
				qry.bind(0, catalogDate);
				qry.bind(1, catalogDate);
				qry.bind(2, CMDate.getDefaultDateRangeEnd());
			}
			al = qry.list();			
		} catch (Exception exc) {
			throw new ComoException("AdvertisingCircleReader.getVariantTypes(AdcKeyObj[],KatKeyObj,Date): "+
											"Could not execute select query",
											ErrorType.DATABASE_EXECUTE_FAILED);
		}

		return al.toArray(new AvzData[al.size()]);
	}

	
	/**
	 * Get all assignments for the specified advertising circles.
	 * 
	 * @param circles the adc array
	 * @return list of assignment objects
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public AvzData[] getAssignments(AdcKeyObj circles[], Date dateFrom, Date dateTo, 
	                                                    short sortKey) throws ComoException {

		if (null == circles || 0 == circles.length) {
			return null;
		}
		
		InClauseCreator adcclause = new InClauseCreator(true, "avzadckeyi");
		for (int i = 0; i < circles.length; i++) {
			adcclause.addkey(circles[i].getAdckeyi());
		}

		java.util.List<Date> bindings = new ArrayList<Date>();
		String sql = getAssignments(adcclause, dateFrom, dateTo, sortKey, bindings);
		return getAssignments(sql, bindings);
	}


	/**
	 * Get all assignments for the specified variant types.
	 * 
	 * @param kvtkeys the kvt key array
	 * @return list of assignment objects
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public AvzData[] getAssignments(KvtKeyObj kvtkeys[], Date dateFrom, Date dateTo, 
	                                                     short sortKey) throws ComoException {

		if (null == kvtkeys || 0 == kvtkeys.length) {
			return null;
		}
		
		InClauseCreator kvtclause = new InClauseCreator(true, "avzkvtkeyi");

		for (int i = 0; i < kvtkeys.length; i++) {
			kvtclause.addkey(kvtkeys[i].getKvtkeyi());
		}	

		java.util.List<Date> bindings = new ArrayList<Date>();
		String sql = getAssignments(kvtclause, dateFrom, dateTo, sortKey, bindings);
		return getAssignments(sql, bindings);
	}


	/**
	 * Builds the assignment select for any IN clause, on avzadckeyi or avzkvtkeyi, and fills
	 * bindings as a side effect. The caller must bind them in list order starting at index 0.
	 */
	private String getAssignments(InClauseCreator kvtclause, Date dateFrom, Date dateTo, 
	            short sortKey, java.util.List<Date> bindings) {

		// Default dates are treated as absent, so each one adds no condition and no binding.
		if (CMDate.isDefaultDate(dateFrom)) {
			dateFrom = null;
		}
		
		if (CMDate.isDefaultDate(dateTo)) {
			dateTo = null;
		}

		StringBuilder buf = new StringBuilder();
		buf.append(kvtclause.getClause());

		if (null != dateFrom) {
			// Binds two values in this order, dateFrom for :1 and the default range end for :2.
			// The caller binds the list by index, so list order must match the placeholder
			// numbers.
			buf.append(" AND (avzvtod >= :1 OR avzvtod <= :2 OR avzvtod IS NULL) ");
			bindings.add(dateFrom);
			bindings.add(CMDate.getDefaultDateRangeEnd());
		}

		if (null != dateTo) {
			buf.append(" AND (avzvfrd <= :");
			// Placeholders are numbered by how many dates were already bound. With both dates the
			// bindings are [dateFrom, range end, dateTo], so dateTo goes to :3. With only dateTo
			// it goes to :1.
			buf.append((null == dateFrom) ? 1 : 3);
			buf.append(" OR avzvfrd IS NULL) ");
			bindings.add(dateTo);
		}

		String sql = SQL_GET_AVZ;
		sql        = sql.replace("%WHERECLAUSE%", buf.toString());

		buf = new StringBuilder();
		// Sort keys 1, 4, 5 and 6 take their column list from AvzSortItemDataExt. Any key not
		// listed falls back to key order.
		switch (sortKey) {
			
			case 1:
			case 4:
			case 5:
			case 6: 
				buf.append(AvzSortItemDataExt.GetSortFieldName(sortKey));
				break;
								
			// sort by circle
			case 2: 
				buf.append("adcbezc, kvtbezc, avzvfrd, avzvtod");
				break;

			// sort by variant type
			case 3: 
				buf.append("kvtbezc, adcbezc, avzvfrd, avzvtod");
				break;

			default:
				buf.append("avzkvtkeyi, avzadckeyi, avznums");
				break;
		}
		
		sql = sql.replace("%ORDERBY%", buf.toString());
		return sql;
	}


	private AvzData[] getAssignments(String sql, java.util.List<Date> bindings) throws ComoException {
		
		java.util.List<?> al = null;

		try {
			Query<AvzData> qry = new Query<>(sql, AvzData.class, this.sqlAcc);
			for (int i = 0; i < bindings.size(); i++) {
				qry.bind(i, bindings.get(i));
			}
			al = qry.list();
		} catch (Exception exc) {
			throw new ComoException("AdvertisingCircleReader.getAssignments(KvtKeyObj[]): "+
											"Could not execute select query",
											ErrorType.DATABASE_EXECUTE_FAILED);
		}

		return al.toArray(new AvzData[al.size()]);
	}


	/**
	 * Same as getAssignments(KvtKeyObj[], Date, Date, short) sorted by variant type, but
	 * returns for each assignment the name of its advertising circle followed by the
	 * assignment itself:
	 *  
	 * advertisingcircle1
	 * avz1
	 * advertisingcircle2
	 * avz2
	 * ...
	 *  
	 * @param kvtkeys the kvt key array
	 * @return array of data sets - order as described above.
	 * @throws ComoException	Select query failed to execute	 	 
	 */
	public DataSet[] getKauflandAssignmentsFileExport(KvtKeyObj kvtkeys[], Date dateFrom, Date dateTo)
																			throws ComoException {

		if (null == kvtkeys || 0 == kvtkeys.length) {
			return null;
		}
		
		InClauseCreator kvtclause = new InClauseCreator(true, "avzkvtkeyi");
		for (int i = 0; i < kvtkeys.length; i++) {
			kvtclause.addkey(kvtkeys[i].getKvtkeyi());
		}
		
		java.util.List<Date> bindings = new ArrayList<Date>();
		// Sort key 3 orders by variant type name first, then circle name.
		String sql = getAssignments(kvtclause, dateFrom, dateTo, (short) 3, bindings);

		// Runs on the shared sqlAcc instead of a Query so the extra adcbezc column can be read
		// next to each fetched AvzData row.
		sql           = DataHandler.parseSQL(new AvzData(), sql, null, null, false);
		this.sqlAcc.compile(sql);
		for (int i = 0; i < bindings.size(); i++) {
			this.sqlAcc.bind(i, bindings.get(i));
		}		
		this.sqlAcc.execute();

		// adcbezc is selected right after the avz columns
		int adcbezcIndex = AvzData.numAvzFields();

		java.util.List<DataSet> result = new ArrayList<DataSet>();

		while (true) {			
			AvzData avz = new AvzData();
			boolean found = DataHandler.fetchRow(avz, this.sqlAcc, null);
			if (!found) {
				break;
			}
			StringData adcbezc = new StringData();			
			adcbezc.setValue(this.sqlAcc.getStringValue(adcbezcIndex));
			// Each row adds two entries, the circle name and then the assignment, so the result
			// holds twice as many entries as rows.
			result.add(adcbezc);
			result.add(avz);
		}
		
		return result.toArray(new DataSet[result.size()]);
	}




	/**
	 * Same method as getAll(HirKeyObj), except that we allow loading adcs for 
	 * several hirs here.
	 * 
	 * @param hirs selected hierarchy nodes for in clause
	 * @return	list of adc data objects
	 * @throws ComoException	select query failed to execute	 	 
	 */
	public AdcData[] getAll(HirKeyObj hirs[]) throws ComoException {

		if (null == hirs || 0 == hirs.length) {
			return null;
		}

		InClauseCreator hirclause = new InClauseCreator(true, "ohzhirkeyi");
		for (int i = 0; i < hirs.length; i++) {
			hirclause.addkey(hirs[i].getHirkeyi());
		}
		
		// The hierarchy keys are placed in the IN clause itself, so this query has no bindings.
		String sql = SQL_GET_ALL_ADC_FOR_HIR;
		sql        = sql.replace("%INCLAUSE%", hirclause.getClause());
		
		java.util.List<?> al = null;

		try {
			Query<AdcData> qry = new Query<>(sql, AdcData.class, this.sqlAcc);
			al = qry.list();			
		} catch (Exception exc) {
			throw new ComoException("AdvertisingCircleReader.getAll(HirKeyObj[]): "+
											"Could not execute select query",
											ErrorType.DATABASE_EXECUTE_FAILED);
		}
		
		return al.toArray(new AdcData[al.size()]);
	}

	
	/**
	 * Without an ORDER BY, the rows come back in no set order.
	 */
	public List<AvzData> getAssignments(KtyKeyObj ktyKey) throws ComoException {
		Query<AvzData> qry = new Query<>("SELECT %A FROM avz, adc WHERE avzadckeyi = adckeyi AND adcktykeyi = :1", 
														AvzData.class, this.sqlAcc);
		qry.bind(0, ktyKey.getKtykeyi());
		return qry.list();
	}


}
