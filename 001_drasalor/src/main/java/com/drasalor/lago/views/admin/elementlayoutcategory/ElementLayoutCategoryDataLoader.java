/*
 * Supplies rows of element layout categories to a structured data table, with columns defined by
 * ElementLayoutColumnEnum. preloadRowDatas clears an id-keyed cache and refills it from the
 * category handler inside a database template run. loadRowDatas then resolves entry keys against
 * that cache and falls back to a single-row database lookup that also fills the cache.
 * handleRowDataUpdate removes changed ids from the cache so the next lookup fetches them again.
 * The column value provider maps column ids to category fields.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.IElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryModel;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.lago.views.common.DbProcedure;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ElementLayoutCategoryDataLoader extends AdminDataLoader implements IDataLoader<ElementLayoutCategoryModel>
{
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Cache shared by preload, load and update handling; keyed by category id.
	 */
	private Map<Integer, ElementLayoutCategoryModel> categoriesById = new HashMap<Integer, ElementLayoutCategoryModel>();
	private final IElementLayoutCategoryHandler categoryHandler;
	/**
	 * Null until first asked for or set; see getInitialSorting.
	 */
	private SortKey sortKey;

	public ElementLayoutCategoryDataLoader(final CMCursorFactory cursorFactory, final IElementLayoutCategoryHandler categoryHandler, Locale locale)
	{
		super(cursorFactory, locale);
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(ElementLayoutColumnEnum.values()));
		this.categoryHandler = categoryHandler;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo()
	{
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<ElementLayoutCategoryModel> getColumnValueProvider()
	{
		return new CategoryColumnValueProvider();
	}

	private class CategoryColumnValueProvider implements IColumnValueProvider<ElementLayoutCategoryModel>
	{
		@Override
		public String getValue(final String columnId, final ElementLayoutCategoryModel category)
		{
			// Only Name and ImportName carry values; any other known column yields an empty
			// string.
			final ElementLayoutColumnEnum columnEnum = ElementLayoutColumnEnum.getEnum(columnId);
			final String value;
			switch (columnEnum)
			{
			case Name:
			{
				value = category.getName();
				break;
			}
			case ImportName:
			{
				value = category.getImportName();
				break;
			}
			default:
			{
				value = "";
				break;
			}
			}
			return value;
		}

		@Override
		public DateFormat getDateFormat()
		{
			// Returns the JVM default-locale format instead of the loader's locale; no date
			// columns are filled here.
			return DateFormat.getInstance();
		}
	};

	@Override
	public int getRowKeyLength()
	{
		// Key length is taken from the field count of an empty KtyKeyObj, the same key type
		// getKeyRowFromKeyObject serializes.
		return new KtyKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(final ElementLayoutCategoryModel rowData)
	{
		return new int[] { rowData.getId() };
	}

	@Override
	public SortKey getInitialSorting()
	{
		// The first call with nothing set falls back to the Name column; a value passed to
		// setInitialSorting wins afterwards.
		if (this.sortKey == null)
		{
			sortKey = new SortKey(ElementLayoutColumnEnum.Name.id, false);
		}
		return sortKey;
	}

	@Override
	public void setInitialSorting(SortKey sortKey)
	{
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<ElementLayoutCategoryModel> preloadRowDatas(String sortColumnId)
	{
		// Clearing first means categories removed from the database do not survive a reload.
		categoriesById.clear();

		DbProcedure loadProc = new DbProcedure()
		{
			@Override
			public void run(SQLAccess sqlAcc) throws ComoException
			{
				for (ElementLayoutCategoryModel cat : categoryHandler.getCategoriesForTable())
				{
					int id = cat.getId();
					categoriesById.put(id, cat);
				}

			}
		};
		try
		{
			// Any ComoException from the handler is rethrown unchecked, because the interface
			// method declares no checked exceptions.
			dbTemplate.run(loadProc);
		}
		catch (ComoException e)
		{
			throw new RuntimeException(e);
		}

		// The order comes from the HashMap, not from sortColumnId; no sorting is done here.
		return categoriesById.values().iterator();
	}

	@Override
	public List<ElementLayoutCategoryModel> loadRowDatas(List<IEntryKey> entryKeys)
	{
		List<ElementLayoutCategoryModel> models = new ArrayList<ElementLayoutCategoryModel>();
		for (IEntryKey iEntryKey : entryKeys)
		{
			// Key part 0 is the category id. For keys with ids 4 and 9, where only 4 is cached, 9
			// is fetched via getById; if that also returns null, the result holds just one model.
			int id = iEntryKey.getKeyPart(0);
			ElementLayoutCategoryModel ptFromCache = categoriesById.get(id);
			if (ptFromCache != null)
			{
				models.add(ptFromCache);
			}
			else
			{
				ElementLayoutCategoryModel modelFromDb = loadFromDbAndUpdateCache(id);
				if (modelFromDb != null)
				{
					models.add(modelFromDb);
				}
			}
		}

		return models;
	}

	/**
	 * Looks up a category missing from the cache; a hit is cached and logged with its id and name,
	 * a miss returns null and leaves the cache untouched.
	 */
	private ElementLayoutCategoryModel loadFromDbAndUpdateCache(int id)
	{
		try
		{
			ElementLayoutCategoryModel cat = this.categoryHandler.getById(id);
			if (cat != null)
			{
				this.categoriesById.put(id, cat);
				Logger.APPLICATION.log(String.format("Reloaded category %d/%s", id, cat.getName()));
			}
			return cat;
		}
		catch (ComoException e)
		{
			throw new RuntimeException(e);
		}
	}

	public String getKeyRowFromKeyObject(int id)
	{
		return new DataSetEntryKey(new KtyKeyObj(id)).serialize();
	}

	@Override
	public void handleRowDataUpdate(List<String> rowDataKeys)
	{
		for (String key : rowDataKeys)
		{
			try
			{
				Integer id = Integer.valueOf(key);
				categoriesById.remove(id);
			}
			catch (NumberFormatException e)
			{
				continue;
			}
		}
	}
}
