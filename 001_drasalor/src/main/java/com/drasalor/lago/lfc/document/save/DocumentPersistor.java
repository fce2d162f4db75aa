package com.drasalor.lago.lfc.document.save;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.model.datasets.DokKeyObj;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the persistence layer for documents.
 */
public class DocumentPersistor
{
	private final SQLAccess sqlAcc;
	
	
	
	public DocumentPersistor(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}
	
	
	
	/**
	 * Saves the modifications and returns the reloaded updated and created data sets.
	 */
	public DataSetArrayBinary saveDocument(DokKeyObj documentKey, DataSetArrayBinary changes) throws ComoException
	{
		DataSetArrayBinary updated = new DataSetArrayBinary();

		// Deletes run first, then updates, then inserts; deleted rows are not reloaded, hence the
		// null output list.
		saveChanges(changes.getDelList(), PStrategy.DELETER, null);
		saveChanges(changes.getSaveList(), PStrategy.UPDATER, updated.getSaveList());
		saveChanges(changes.getNewList(), PStrategy.CREATOR, updated.getNewList());
		
		return updated;
	}
	
	
	/**
	 * Performs the given save and outputs the saved DataSets into allOutList.
	 * @param allDataList
	 * 		Input List
	 * @param allOutList
	 * 		Output List
	 */
	private void saveChanges(List<AbstractDataSet> allDataList, PStrategy.Visitor visitor, List<AbstractDataSet> allOutList) throws ComoException
	{
		// Each class group is written and then reloaded before the next group starts.
		for(PStrategy strategy : getStrategy(allDataList))
		{
			// getStrategy never builds an empty group; the check also protects the get(0) calls in
			// the strategies.
			if(strategy.dataList.size() > 0)
			{
				visitor.visit(strategy, sqlAcc);
				
				if(null != allOutList)
				{
					strategy.read(sqlAcc, allOutList);
				}
			}
		}
	}
	
	
	
	/**
	 * Groups the data sets per data set class.
	 */
	private Collection<PStrategy> getStrategy(List<AbstractDataSet> allDataList)
	{
		// HashMap order means groups of different classes are written in no fixed order.
		Map<Class<?>, PStrategy> lookUp = new HashMap<Class<?>, PStrategy>();
		
		for(AbstractDataSet data : allDataList)
		{
			PStrategy strategy = lookUp.get(data.getClass());
			if( null == strategy )
			{
				// Every data set class is handled by PStrategyDefault.
				strategy = new PStrategyDefault();
				lookUp.put(data.getClass(), strategy);
			}
			strategy.dataList.add(data);
		}
		
		return lookUp.values();
	}
}
