/*
 * Persists one group of data sets of the same class, as grouped by DocumentPersistor, through
 * DataHandler and SQLAccess. create compiles command 3 once and binds and executes it for each
 * data set. update puts data sets with equal non-key values into groups: large groups are sent as
 * IN-clause statements and the rest go one row at a time. delete removes all rows by key through
 * IN clauses, and read reloads the saved rows afterwards.
 */
package com.drasalor.lago.lfc.document.save;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements {@link PStrategy} with generic functionality based on DataHandler.
 */
class PStrategyDefault extends PStrategy
{
	/**
	 * If a group of equal non-key values has 9 data sets, they are executed one by one. If it has
	 * 10 or more, they share one UPDATE ... IN statement for each IN clause.
	 */
	private static final int GROUP_THRESHOLD = 10;
	
	
	
	@Override
	void read(SQLAccess sqlAcc, List<AbstractDataSet> outList) throws ComoException
	{
		//Collect the keys of the saved data sets to reload them in one go
		ArrayList<DataSetKey> dataKeyList = new ArrayList<DataSetKey>();
		for(int i = 0; i < dataList.size(); i++)
		{
			// A data set with no key is given back as its key-cleared copy and is not reloaded.
			DataSetKey dataKey = keyOf(i);
			if(null != dataKey)
			{
				dataKeyList.add(dataKey);
			}
			else
			{
				outList.add(valueOf(i));
			}
		}
		
		DataSetKey[] keyList = dataKeyList.toArray(new DataSetKey[dataKeyList.size()]);
		DataSetLoader loader = new DataSetLoader(sqlAcc);
		// Rows are reloaded with one loadAll call and appended after any unkeyed entries, so
		// outList does not keep the order of dataList.
		for(DataSet data : loader.loadAll(keyList))
		{
			outList.add(data);
		}
	}
	
	
	private DataSetKey keyOf(int index)
	{
		return keyOf(dataList.get(index));
	}
	
	private DataSetKey keyOf(AbstractDataSet data)
	{
		final DataSetKey key;
		// An element that is a DataSetKey is its own key; any other element is cast to DataSet, so
		// an element that is neither throws ClassCastException.
		if(data instanceof DataSetKey)
		{
			key = (DataSetKey) data;
		}
		else
		{
			key = ((DataSet) data).createKeyObj();
		}
		
		return key;
	}
	
	
	private DataSet valueOf(int index)
	{
		return valueOf(dataList.get(index));
	}
	
	private DataSet valueOf(AbstractDataSet data)
	{
		final DataSet value;
		if(data instanceof DataSet)
		{
			//Copy of the data set with its key fields cleared
			value = (DataSet) data.clone();
			// In update, this cleared copy is the grouping value: data sets that differ only in
			// their key fields give copies with equal field values.
			for(int idx : value.getKeyList())
			{
				switch(value.getFieldType(idx))
				{
				case 1:
					value.setShortField(idx, (short) 0);
					break;
					
				case 2:
					value.setLongField(idx, 0);
					break;
					
				case 16:
					value.setLongLongField(idx, 0L);
					break;
					
				// Key fields of any other field type keep their values.
				default:
					break;
				}
			}
		}
		else
		{
			value = ((DataSetKey) data).createReferencedDataSet();
		}
		
		return value;
	}
	
	
	
	@Override
	void create(SQLAccess sqlAcc) throws ComoException
	{
		//Assume same DataSet
		AbstractDataSet tpl = dataList.get(0);
		// dataList is never empty here, because saveChanges only visits strategies that have data
		// sets. All elements share the class of tpl because getStrategy groups by getClass.
		int versionIdx = DataHandler.findVersionField(tpl);
		execute(sqlAcc, 3, false, versionIdx, dataList);
	}
	
	
	@Override
	void update(SQLAccess sqlAcc) throws ComoException
	{
		List<AbstractDataSet> singleDataList;
		AbstractDataSet tpl = dataList.get(0);
		
		int versionIdx = DataHandler.findVersionField(tpl);
		
		int commandId = 4;
		String baseCommand = "UPDATE %T SET %N WHERE %Q IN ";
		// When a version field exists (index above -1), command 9 and the %F placeholder are used
		// in place of 4 and %N.
		if(versionIdx > -1)
		{
			commandId = 9;
			baseCommand = "UPDATE %T SET %F WHERE %Q IN ";
		}
		
		//Generate query
		DataSetKey key = keyOf(0);
		// The key field list of the first element is used for every element.
		baseCommand = DataHandler.parseSQL(tpl, baseCommand, null, key.getKeyList(), false, versionIdx); //Assume DataSets consist of the identical fields
		
		ListMap<DataSet, AbstractDataSet> lookUp = new ListMap<DataSet, AbstractDataSet>();
		for(int i = 0, n = dataList.size(); i < n; i++)
		{
			DataSet valueKey = valueOf(i);
			lookUp.add(valueKey, dataList.get(i));
		}
		
		
		//Groups with identical values are updated in one command, smaller groups one by one
		singleDataList = new ArrayList<AbstractDataSet>();
		for(DataSet valueKey : lookUp.keySet())
		{
			List<AbstractDataSet> valueDataList = lookUp.get(valueKey);
			if(valueDataList.size() < GROUP_THRESHOLD)
			{
				singleDataList.addAll(valueDataList);
			}
			else
			{
				List<DataSetKey> keyList = new ArrayList<>(valueDataList.size());
				for(AbstractDataSet valueData : valueDataList)
				{
					keyList.add(keyOf(valueData));
				}
				
				// getInClauses may split the keys into several IN clauses. Each one runs the same
				// base command, bound with the group's shared values.
				for(String aIN : SqlTools.getInClauses(keyList, new SqlTools.DataSetKeyDescriptor(key.getClass())))
				{
					sqlAcc.compile(baseCommand + aIN);
					DataHandler.bindAll(valueKey, sqlAcc, true, versionIdx);
					sqlAcc.execute();
				}
			}
		}
		
		if(singleDataList.size() > 0)
		{
			execute(sqlAcc, commandId, true, versionIdx, singleDataList);
		}
	}
	
	
	
	protected void execute(SQLAccess sqlAcc, int commandId, boolean omitVersionField, int versionIdx, List<? extends AbstractDataSet> subDataList) throws ComoException
	{
		// The command is compiled once from the first element; each later element only rebinds its
		// values before execute.
		DataHandler.compile(subDataList.get(0), sqlAcc, commandId, null, null, null, versionIdx); //Assume all DataSets in this list are the same class and use the same commandString
		for(AbstractDataSet data : subDataList)
		{
			DataHandler.bindAll(data, sqlAcc, omitVersionField, versionIdx);
			sqlAcc.execute();
		}
	}
	
	
	
	@Override
	void delete(SQLAccess sqlAcc) throws ComoException
	{
		DataSetKey key = keyOf(0);
		// Here the IN clauses are built from the data sets themselves, so each DELETE is compiled
		// and executed without any bound values.
		for(String aIN : SqlTools.getInClauses(dataList, new SqlTools.DataSetKeyDescriptor(key.getClass())))
		{
			String sql = DataHandler.parseSQL(key, "DELETE FROM %T WHERE %Q IN " + aIN);
			sqlAcc.compile(sql);
			sqlAcc.execute();
		}
	}
}
