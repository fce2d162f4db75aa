/*
 * Implements the squinch database access with plain SQL run through SQLAccess cursors. Each method
 * takes a fresh cursor from the inherited cursor factory inside try-with-resources, so the cursor
 * is closed both on return and on a thrown ComoException. No cursor or query state is kept between
 * calls. Row-returning queries use the %A placeholder and are passed with a data set template to
 * DataHandler.parseSQL, and each fetched row is copied into a new data set object. The cache given
 * to the constructor is only handed to the caching superclass.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.squinch;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.ComponentFilter;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.squinch.Polygon;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SearchfilterData;
import com.drasalor.lago.model.datasets.SortItemData;
import com.drasalor.lago.model.datasets.SpzData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SquinchModelDbAccLfc extends CachingUncheckedDataSetLoader implements ISquinchModelDbAcc
{

	/**
	 * Central configuration accessor, returned unchanged by getCentralConfig.
	 */
	private final IAccessor centralCfgAcc;
	
	/**
	 * ctor
	 * @param cursorFactory
	 * @param centralCfgAcc
	 * @param cache
	 */
	public SquinchModelDbAccLfc(CMCursorFactory cursorFactory, IAccessor centralCfgAcc, Cache cache)
	{
		// The superclass receives the cursor factory and cache; the cursorFactory the query
		// methods use is not declared here but inherited.
		super(cursorFactory, cache);
		
		this.centralCfgAcc = centralCfgAcc;
	}
	
	
	@Override
	public IAccessor getCentralConfig()
	{
		return this.centralCfgAcc;
	}


	/**
	 * Get all components respectively their area shares which are assigned to the element
	 * @param pageKavKey
	 * @param pageSpreadGridStartPosition
	 * @param pageSpreadGridEndPosition
	 * @return
	 * @throws ComoException
	 */
	@Override
	public List<SpzData> getComponentAreaShares(KavKeyObj pageKavKey, int pageSpreadGridStartPosition, int pageSpreadGridEndPosition) throws ComoException
	{
		List<SpzData> componentAreaShares = new ArrayList<>();
		
		try(SQLAccess sqlAcc = this.cursorFactory.getCursor())
		{
			// Keeps rows whose srfsnei is at most the end position and whose srfsnli is at least
			// the start position: with start 4 and end 5, a row with srfsnei 3 and srfsnli 4
			// matches, while one with srfsnei 6 does not.
			String stmt =
				"SELECT %A " +
				"FROM spz, srf " +
				"WHERE srfsnei <= :1 AND srfsnli >= :2 " +
				"AND spzkavkeyi = :3 " +
				"AND spzsrfkeyi = srfkeyi";
		
			sqlAcc.compile(DataHandler.parseSQL(new SpzData(), stmt, null, null, false));
		
			// Bind indexes are zero based, so index 0 fills :1 with the end position and index 1
			// fills :2 with the start position; swapping the two would change which rows match.
			sqlAcc.bind(0, pageSpreadGridEndPosition);
			sqlAcc.bind(1, pageSpreadGridStartPosition);
			sqlAcc.bind(2, pageKavKey.getKavkeyi());
		
			sqlAcc.execute();
		
			while (sqlAcc.fetch())
			{
				SpzData spzData = new SpzData();
				DataHandler.getRow(spzData, sqlAcc, 0);
				componentAreaShares.add(spzData);
			}
		
			// The select is ended before the cursor closes; an empty result leaves the returned
			// list empty, never null.
			sqlAcc.endSelect();
		}
		
		return componentAreaShares;
	}
	
	
	/**
	 * Get all components which are assigned to the element and correct page
	 * @param componentsKeys
	 * @param pageKavKey
	 * @return
	 * @throws ComoException
	 */
	@Override
	public List<KomData> getComponents(List<Integer> componentsKeys, KavKeyObj pageKavKey) throws ComoException
	{
		List<KomData> komDatas = new ArrayList<>();
		
		// Builds the komkeyi restriction from every given component key; the keys go into the
		// statement text, so only :1 remains a bind parameter.
		InClauseCreator inCreator = new InClauseCreator("komkeyi");
		for(int componentKey : componentsKeys)
		{
			inCreator.addkey(componentKey);
		}
		// Rows for the page's own variant key are accepted, and so are rows whose komkavkeyi is 0
		// or NULL, so components not tied to one variant come back for every page.
		String stmt = "SELECT %A FROM kom WHERE (" + inCreator.getClause() + ") AND (" + "komkavkeyi = :1 OR komkavkeyi = 0 OR komkavkeyi IS NULL)";
		
		
		try(SQLAccess sqlAcc = this.cursorFactory.getCursor())
		{
			sqlAcc.compile(DataHandler.parseSQL(new KomData(), stmt, null, null, false));
		
			// Set page kav key
			sqlAcc.bind(0, pageKavKey.getKavkeyi());

			sqlAcc.execute();
		
			while (sqlAcc.fetch())
			{
				KomData komData = new KomData();
				DataHandler.getRow(komData, sqlAcc, 0);
				komDatas.add(komData);
			}
			sqlAcc.endSelect();
		}
		
		return komDatas;	
	}

	
	/**
	 * Get all components of an element
	 * @param prokey
	 * @return
	 * @throws ComoException
	 */
	@Override
	public List<KomData> getComponents(ProKeyObj prokey) throws ComoException
	{
		List<KomData> allComponents;
		SortItemData[] sortItems = new SortItemData[1];
		sortItems[0] = new SortItemData();
		sortItems[0].setField((short) 5);
		
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
		{
			ComponentFilter compFilter = new ComponentFilter(sqlAcc);
			
			// The filter shares this method's cursor and is asked for the element's component
			// keys, restricted to the element's own variant key passed as a one-element array.
			SearchfilterData[] sfilters = compFilter.getComponentsKeys(prokey.getProkeyi(), new int[] {prokey.getProkavkeyi()}, null, sortItems);
			List<KomKeyObj> komPks = new ArrayList<>();
			
			for (int i = 0; i < sfilters.length; i++)
			{
				// Each filter hit becomes a key object built from its key and variant key, the
				// form DataSetLoader.load takes.
				komPks.add(new KomKeyObj(sfilters[i].getKey(), sfilters[i].getKavkey()));
			}			
			// With no keys the loader is never called and an empty list is returned.
			if (!komPks.isEmpty())
			{			
				// load all selected components
				DataSetLoader komLoader = new DataSetLoader(sqlAcc);
				allComponents = komLoader.load(komPks);			
			}
			else
			{
				allComponents = new ArrayList<>();
			}						
		}		
		return allComponents;	
	}

	
	@Override
	public void updateDataSet(DataSet dataSet) throws ComoException
	{
		// Writes the data set through DataHandler.updRow on its own cursor, which is closed
		// whether the update succeeds or fails.
		try(SQLAccess sqlAcc = this.cursorFactory.getCursor())
		{
			DataHandler.updRow(dataSet, sqlAcc);
		}
	}
		
	
	@Override
	public Polygon.Point getRasterFieldMinSize(Collection<ProKeyObj> proKeys) throws ComoException
	{
		// The restriction compares the pair of prokeyi and prokavkeyi, so each ProKeyObj matches
		// only its own variant row.
		InClauseCreator inCreator = new InClauseCreator("(prokeyi, prokavkeyi)");
		for(ProKeyObj proKey : proKeys)
		{
			inCreator.addkey(proKey.getProkeyi(), proKey.getProkavkeyi());
		}
		// MIN runs separately over rafbrei and over rafhoei across all joined rows, so the two
		// values can come from different rows: rows (10, 30) and (20, 15) give the point (10, 15).
		String stmt = "SELECT MIN(rafbrei), MIN(rafhoei) FROM pro, raf WHERE (" + inCreator.getClause() + ") AND rafkeyi = prorafkeyi";
		
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor())
		{
			// The keys are already written into the statement text and there are no bind
			// parameters, so the statement is compiled as it stands without parseSQL.
			sqlAcc.compile(stmt);
			sqlAcc.execute();
			// An aggregate query without GROUP BY yields exactly one row, which is read into a
			// Polygon.Point of the two minimums.
			sqlAcc.fetch();
			Polygon.Point minSize = new Polygon.Point(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));
			
			sqlAcc.endSelect();
			// Returning inside the try block still closes the cursor afterwards.
			return minSize;
		}
	}
	
}
