package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler class for manipulating {@link VdzData variant assignment} entries in the DB
 */
public class VariantPrinterHandler
{
	/**
	 * Gets all variant assignments refering to variants specified by keys from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param variantKeys				{@link KavKeyObj Keys} of variants to get associations for
	 * @return							Found {@link VdzData variant assignments}
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static VdzData[] getVariantAssignments(SQLAccess sqlAcc, KavKeyObj[] variantKeys) throws ComoException
	{
		List<VdzData> result = new ArrayList<VdzData>();
		
		// Keys are split into several IN clauses, with one query per clause; results are
		// concatenated.
		String[] inClauses = SqlTools.getInClauses(variantKeys, new SqlTools.DataSetKeyDescriptor(KavKeyObj.class));
		for (String inClause : inClauses)
		{
			// The kav subquery keeps only vdz rows whose variant still exists in kav; rows
			// pointing to missing kav keys are not returned.
			String sql = DataHandler.parseSQL(new VdzData(), "SELECT %A FROM vdz WHERE vdzkavkeyi IN ( SELECT kavkeyi FROM kav WHERE kavkeyi IN " + inClause + " )", null, null, false);
			sqlAcc.compile(sql);
			sqlAcc.execute();
			
			while(sqlAcc.fetch())
			{
				VdzData vdz = new VdzData();
				DataHandler.getRow(vdz, sqlAcc, 0);
				result.add(vdz);
			}
		}
		
		return result.toArray(new VdzData[result.size()]);
	}
	
	/**
	 * Inserts actual data objects of {@link VdzData variant assignments} to the DB.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printers					{@link VdzData Variant assignments} to insert
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on insertion
	 */
	public static void insert(SQLAccess sqlAcc, VdzData[] printers) throws ComoException
	{
		for (VdzData vdz : printers)
		{
			// Uses saveRow, while the other insert methods in these handlers call insRow.
			DataHandler.saveRow(vdz, sqlAcc);
		}									
	}
	
	/**
	 * Updates actual data objects of {@link VdzData variant assignments} in the DB.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printers					{@link VdzData Variant assignments} to update
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on updating
	 */
	public static void update(SQLAccess sqlAcc, VdzData[] printers) throws ComoException
	{
		// A ComoException stops the loop; rows after the failing one are not updated.
		for (VdzData vdz : printers)
		{			
			DataHandler.updRow(vdz, sqlAcc);
		}
	}
	
	/**
	 * Deletes {@link VdzData variant assignments} from the DB.
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param printers					{@link VdzKeyObj Keys} of variant assignments to delete
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on deletion
	 */
	public static void delete(SQLAccess sqlAcc, VdzKeyObj[] printers) throws ComoException
	{
		// Each key is deleted on its own; an empty array does nothing.
		for (VdzKeyObj key : printers)
		{			
			DataHandler.delRow(key, sqlAcc);
		}
	}
	
	private VariantPrinterHandler()
	{
		
	}
	
}
