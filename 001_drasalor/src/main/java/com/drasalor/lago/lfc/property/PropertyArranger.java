/*
 * Renumbers stored article properties so that each one's sequence value (aflnums) equals its
 * position in the given key array, counting from one. Each key is loaded, and the row is updated
 * only when its number differs; only the changed rows are returned. The work runs in its own
 * transaction unless the caller already holds one, in which case commit and rollback are left to
 * the caller.
 */
package com.drasalor.lago.lfc.property;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.AflKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The property arranger can be used to renumber a set of article properties
 * so that all added properties have a clean value sequence (aflnums).
 *
 */
public class PropertyArranger
{
    SQLAccess sqlAcc;
    
    public PropertyArranger(SQLAccess sqlAcc)
    {
	super();
	
	this.sqlAcc = sqlAcc;
    }
    
    
    
    public AflData[] renumber(AflKeyObj[] propertyKeys) throws ComoException
    {
	// Remember whether a transaction was already open, so that only one started here is committed
	// or rolled back here.
	boolean inTransaction = this.sqlAcc.isInTransaction();
	if (!inTransaction)
	{
	    this.sqlAcc.beginWork();
	}
	try
	{
	    /* 
	     * In a loop, all properties are fetched and renumbered as needed.
	     */
	    List<AflData> properties = new ArrayList<AflData>();
	    AflKeyObj key;
	    AflData aflData;
	    for (int i = 0; i < propertyKeys.length; i++)
	    {
		key = propertyKeys[i];
		
		aflData = new AflData();
		aflData.setAflartkeyi(key.getAflartkeyi());
		aflData.setAflftykeyi(key.getAflftykeyi());
		aflData.setAflkavkeyi(key.getAflkavkeyi());
		
		// A key with no matching row is skipped, but its position still counts, so the next row
		// found gets the following number.
		if (DataHandler.selRow(aflData, this.sqlAcc))
		{
		    // Example: the third key (i = 2) must carry aflnums 3; a row already at 3 is neither
		    // written nor returned.
		    if (aflData.getAflnums() != (short)(i + 1))
		    {
			aflData.setAflnums((short)(i + 1));
			DataHandler.updRow(aflData, this.sqlAcc);
			properties.add(aflData);
		    }
		}
	    }
	    if (!inTransaction)
	    {
		this.sqlAcc.commit();
	    }
	    return properties.toArray(new AflData[properties.size()]);
	}
	catch (Exception e)
	{
	    if (!inTransaction)
	    {
		try
		{
		    // A failed rollback is ignored so that the original exception is the one that reaches
		    // the caller.
		    this.sqlAcc.rollBack();
		}
		catch (Exception e1)
		{
		}
	    }
	    if (e instanceof ComoException)
	    {
		throw (ComoException)e;
	    }
	    throw new ComoException("An error occurred during the rearrangement of the article properties.",
					ErrorType.UNDEFINED,
					e);
	}
    }
}
