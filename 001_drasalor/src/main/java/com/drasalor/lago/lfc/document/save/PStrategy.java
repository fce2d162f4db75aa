package com.drasalor.lago.lfc.document.save;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the interface for the persistence layer of documents.
 */
abstract class PStrategy
{
	/**
	 * Data sets of one class, filled before any visitor runs; implementations assume it is
	 * non-empty.
	 */
	final List<AbstractDataSet> dataList = new ArrayList<AbstractDataSet>();
	
	
	
	/**
	 * Appends the reloaded state of dataList to outList; called only after a create or update.
	 */
	abstract void read(SQLAccess sqlAcc, List<AbstractDataSet> outList) throws ComoException;
	
	abstract void create(SQLAccess sqlAcc) throws ComoException;
	
	abstract void update(SQLAccess sqlAcc) throws ComoException;
	
	abstract void delete(SQLAccess sqlAcc) throws ComoException;
	
	
	
	/**
	 * Implements saving functionality for a subset of data sets that were categorized in one group (i.e. one map key).
	 */
	interface Visitor
	{
		void visit(PStrategy strategy, SQLAccess sqlAcc) throws ComoException;
	}
	
	
	
	final static Visitor CREATOR = new Visitor()
	{
		@Override
		public void visit(PStrategy strategy, SQLAccess sqlAcc) throws ComoException
		{
			strategy.create(sqlAcc);
		}
	};
	
	
	final static Visitor UPDATER = new Visitor()
	{
		@Override
		public void visit(PStrategy strategy, SQLAccess sqlAcc) throws ComoException
		{
			strategy.update(sqlAcc);
		}
	};
	
	
	final static Visitor DELETER = new Visitor()
	{
		@Override
		public void visit(PStrategy strategy, SQLAccess sqlAcc) throws ComoException
		{
			strategy.delete(sqlAcc);
		}
	};
}
