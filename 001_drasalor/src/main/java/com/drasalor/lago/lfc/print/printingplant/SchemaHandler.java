package com.drasalor.lago.lfc.print.printingplant;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.model.datasets.DdzData;
import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.DzsData;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads print schemas (dzs), schema assignments (ddz) and schema parts (dvz) for one catalog type.
 */
public class SchemaHandler
{
	/**
	 * Gets the print schemas defined for a certain catalog type from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param catalogTypeKey			{@link KtyKeyObj Key} of the catalog type to get the schemas for
	 * @return							Found print schemas
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static DzsData[] getSchemas(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException
	{
		List<DzsData> result = new ArrayList<DzsData>();
		
		// Bind index 0 fills :1 with the catalog type key.
		String sql = DataHandler.parseSQL(new DzsData(), "SELECT %A FROM dzs WHERE dzsktykeyi = :1", null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
		{
			DzsData data = new DzsData();
			DataHandler.getRow(data, sqlAcc, 0);
			result.add(data);	
		}
		
		// Returns an empty array when the type has no schemas.
		return result.toArray(new DzsData[result.size()]);
	}
	
	/**
	 * Gets all schema parts associated with a certain catalog type from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param catalogTypeKey			{@link KtyKeyObj Key} of the catalog type to get the schema parts for
	 * @return							Found schema parts
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static DvzData[] getSchemaParts(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException
	{
		List<DvzData> result = new ArrayList<DvzData>();
		
		// Walks dvz to ddz to dzs: the parts of every assignment of every schema of the type. With
		// no ORDER BY, row order is not fixed.
		String sql = DataHandler.parseSQL(
			new DvzData(),
			  "SELECT %A"
			+ " FROM dvz"
			+ " WHERE dvzddzkeyi IN ( SELECT ddzkeyi"
			                                + " FROM ddz"
			                                + " WHERE ddzdzskeyi IN ( SELECT dzskeyi"
			                                                                      + " FROM dzs"
			                                                                      + " WHERE dzsktykeyi = :1"
			                                                                      + " )"
			                                + " )",
	
            null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
		{
			DvzData data = new DvzData();
			DataHandler.getRow(data, sqlAcc, 0);
			result.add(data);	
		}
		
		return result.toArray(new DvzData[result.size()]);
	}
	
	/**
	 * Gets all schema assignments associated with a certain catalog type from the DB
	 * @param sqlAcc					{@link SQLAccess} handle to use for the transaction
	 * @param catalogTypeKey			{@link KtyKeyObj Key} of the catalog type to get the schema assignments for
	 * @return							Found schema assignments
	 * @throws ComoException			may occur if {@link SQLAccess} handle faults on querying the DB
	 */
	public static DdzData[] getSchemaAssignments(SQLAccess sqlAcc, KtyKeyObj catalogTypeKey) throws ComoException
	{
		List<DdzData> result = new ArrayList<DdzData>();
		
		// Assignments of all schemas of the type, in no fixed order.
		String sql = DataHandler.parseSQL(
			new DdzData(),
			  "SELECT %A"
			+ " FROM ddz"
			+ " WHERE ddzdzskeyi IN ("  + " SELECT dzskeyi"
			                                           + " FROM dzs"
			                                           + " WHERE dzsktykeyi = :1"
			                                           + " )",
	
            null, null, false);
		sqlAcc.compile(sql);
		sqlAcc.bind(0, catalogTypeKey.getKtykeyi());
		sqlAcc.execute();
		
		while(sqlAcc.fetch())
		{
			DdzData data = new DdzData();
			DataHandler.getRow(data, sqlAcc, 0);
			result.add(data);	
		}
		
		return result.toArray(new DdzData[result.size()]);
	}
	
	/**
	 * Only static methods; no instances.
	 */
	private SchemaHandler()
	{
		
	}
}
