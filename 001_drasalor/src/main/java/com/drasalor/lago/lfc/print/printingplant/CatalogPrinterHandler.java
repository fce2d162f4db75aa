package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.KdrKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler class for manipulating entries in table kdr
 */
public class CatalogPrinterHandler
{
	/**
	 * Reads all {@link KdrData catalog assignments} of certain printing plants from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printingPlantKeys			{@link DruKeyObj keys} of the printing plants
	 * @return							Array of the {@link KdrData catalog assignments} found
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the printer's catalogs
	 */
	public static KdrData[] getCatalogAssignments(SQLAccess sqlAcc, DruKeyObj[] printingPlantKeys) throws ComoException
	{
		// The keys are split into several IN clauses, and one query runs per clause on the same
		// handle; rows are appended in clause order.
		List<KdrData> result = new ArrayList<KdrData>();
		
		String[] inClauses = SqlTools.getInClauses(printingPlantKeys, new SqlTools.DataSetKeyDescriptor(DruKeyObj.class));
		for (String inClause : inClauses)
		{
			// %A expands to the KdrData columns. The key values are part of the SQL text, not
			// bound parameters.
			String sql = DataHandler.parseSQL(new KdrData(), "SELECT %A FROM kdr WHERE kdrdrukeyi IN " + inClause, null, null, false);
			sqlAcc.compile(sql);
			sqlAcc.execute();
			
			while(sqlAcc.fetch())
			{
				KdrData kdr = new KdrData();
				// Reads the row from column 0, matching the %A column order.
				DataHandler.getRow(kdr, sqlAcc, 0);
				result.add(kdr);
			}
		}
		
		// Returns an empty array, not null, when no row matches.
		return result.toArray(new KdrData[result.size()]);
	}
	
	/**
	 * Reads all {@link KdrData catalog assignments} of certain catalogs from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param catalogKeys				{@link KatKeyObj keys} of the catalogs
	 * @return							Array of the {@link KdrData catalog assignments} found
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the printer's catalogs
	 */
	public static KdrData[] getCatalogAssignments(SQLAccess sqlAcc, KatKeyObj[] catalogKeys) throws ComoException
	{
		// Same chunked lookup as the plant variant, filtered on kdrkatkeyi.
		List<KdrData> result = new ArrayList<KdrData>();
		
		String[] inClauses = SqlTools.getInClauses(catalogKeys, new SqlTools.DataSetKeyDescriptor(KatKeyObj.class));
		for (String inClause : inClauses)
		{
			String sql = DataHandler.parseSQL(new KdrData(), "SELECT %A FROM kdr WHERE kdrkatkeyi IN " + inClause, null, null, false);
			sqlAcc.compile(sql);
			sqlAcc.execute();
			
			while(sqlAcc.fetch())
			{
				KdrData kdr = new KdrData();
				DataHandler.getRow(kdr, sqlAcc, 0);
				result.add(kdr);
			}
		}
		
		return result.toArray(new KdrData[result.size()]);
	}

	/**
	 * Inserts actual data objects of {@link KdrData catalog assignments}.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printers					{@link KdrData Catalog assignments} to insert to DB
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on insertion
	 */
	public static void insert(SQLAccess sqlAcc, KdrData[] printers) throws ComoException
	{
		// Rows are written one by one; a ComoException ends the loop, leaving the earlier rows
		// written on this handle.
		for (KdrData kdr : printers)
		{			
			DataHandler.insRow(kdr, sqlAcc, true);
		}									
	}
	
	/**
	 * Updates actual data objects of {@link KdrData catalog assignments}.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printers					{@link KdrData Catalog assignments} to update in DB
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on updating
	 */
	public static void update(SQLAccess sqlAcc, KdrData[] printers) throws ComoException
	{
		// A ComoException stops the loop at the failing row; later rows are not updated.
		for (KdrData kdr : printers)
		{			
			DataHandler.updRow(kdr, sqlAcc);
		}
	}
	
	/**
	 * Deletes catalog assignments from DB.
	 * @param sqlAcc				Handle to use for the transaction on DB
	 * @param printers				{@link KdrKeyObj Keys} of the catalog assignments to delete
	 * @throws ComoException		may occur if {@link SQLAccess} handle faults on deletion
	 */
	public static void delete(SQLAccess sqlAcc, KdrKeyObj[] printers) throws ComoException
	{
		for (KdrKeyObj key : printers)
		{			
			DataHandler.delRow(key, sqlAcc);
		}
	}
	
	/**
	 * Only static methods; no instances.
	 */
	private CatalogPrinterHandler()
	{
		
	}
}
