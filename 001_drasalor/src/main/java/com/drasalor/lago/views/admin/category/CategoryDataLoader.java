/*
 * Loads categories for the admin table, either all of them or the subcategories of one parent, and
 * renders each one as per-column text. preloadRowDatas fills an id-keyed cache inside a database
 * procedure. loadRowDatas serves rows from that cache and fetches misses one by one through the
 * category handler. handleRowDataUpdate evicts changed ids so that the next request reloads them.
 * Column text comes from CategoryColumnValueProvider, which the row data accessor also uses for a
 * flat, childless list. Database failures surface as unchecked RuntimeExceptions.
 */
package com.drasalor.lago.views.admin.category;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.category.handler.ICategoryHandler;
import com.drasalor.lago.lfc.category.model.CategoryModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.resources.enum2resource.ComponentTypeEnum2Resource;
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

public class CategoryDataLoader extends AdminDataLoader implements IDataLoader<CategoryModel> {
	private final RakKeyObj parentRakKey;
	private final StructuredDataInfo structuredDataInfo;
	/**
	 * Cache of loaded categories keyed by id. preloadRowDatas rebuilds it, loadRowDatas adds cache
	 * misses to it, and handleRowDataUpdate removes entries from it.
	 */
	private Map<Integer, CategoryModel> categoriesById = new HashMap<>();
	private final ICategoryHandler categoryHandler;
	private IDataLoader.SortKey sortKey;

	/** For listing all categories. */
	public CategoryDataLoader(CMCursorFactory pm, ICategoryHandler categoryHandler, Locale locale) {
		super(pm, locale);
		// A null parent makes preloadRowDatas list every category.
		this.parentRakKey = null;
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(CategoryColumnEnum.values()));
		this.categoryHandler = categoryHandler;
	}
	/** For listing the subcategories of the given parent category. */
	public CategoryDataLoader(RakKeyObj parentRakKey, CMCursorFactory pm, ICategoryHandler categoryHandler, final Locale locale) {
		super(pm, locale);
		this.parentRakKey = parentRakKey;
		this.structuredDataInfo = createStructuredDataInfo(Arrays.asList(CategoryColumnEnum.values()));
		this.categoryHandler = categoryHandler;
	}
	
	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<CategoryModel> getColumnValueProvider() {
		return new CategoryColumnValueProvider();
	}

	@Override
	public int getRowKeyLength() {
		return new KtyKeyObj().numFields();
	}

	@Override
	public int[] getRowKey(final CategoryModel rowData) {
		return new int[] {rowData.getId()};
	}

	/**
	 * Defaults lazily to the Name column with the flag false, unless setInitialSorting has already
	 * stored a key.
	 */
	@Override
	public SortKey getInitialSorting() {
		if (sortKey == null) {
			sortKey = new SortKey(CategoryColumnEnum.Name.id, false);
		}
		return sortKey;
	}
	
	@Override
	public void setInitialSorting(final SortKey sortKey) {
		this.sortKey = sortKey;
	}

	@Override
	public Iterator<CategoryModel> preloadRowDatas(String sortColumnId) {
		// Cleared first so that categories removed since the last preload do not linger.
		categoriesById.clear();
		
		DbProcedure loadProc = new DbProcedure() {
			@Override
			public void run(SQLAccess sqlAcc) throws ComoException {
				// A parent key whose rakkeyi is 0 is treated the same as no parent, so the full
				// category list is loaded.
				List<CategoryModel> categories = (parentRakKey == null || parentRakKey.getRakkeyi() == 0) ?
						categoryHandler.getCategoriesForTable() :
						categoryHandler.getCategoriesForTable(parentRakKey);
				for (final CategoryModel cat : categories) {
					final int id = cat.getId();
					categoriesById.put(id, cat);
				}
			}
		};
					
		try {
			// dbTemplate runs the procedure with its SQL access. The checked ComoException is
			// wrapped because this interface method cannot declare it.
			dbTemplate.run(loadProc);
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

		// Iterates in HashMap order over the live cache values.
		return categoriesById.values().iterator();
	}

	@Override
	public List<CategoryModel> loadRowDatas(List<IEntryKey> entryKeys) {
		final List<CategoryModel> models = new ArrayList<>();
		
		for (final IEntryKey iEntryKey : entryKeys) {
			// The first key part is the category id, matching the single-element array that
			// getRowKey produces.
			final int id = iEntryKey.getKeyPart(0);
			final CategoryModel ptFromCache = categoriesById.get(id);
			
			if (ptFromCache != null) {
				models.add(ptFromCache);
			} else {
				// Ids missing from both the cache and the database are skipped, so the result can
				// be shorter than entryKeys.
				final CategoryModel modelFromDb = loadFromDbAndUpdateCache(id);
				if (modelFromDb != null) {
					models.add(modelFromDb);
				}
			}
		}
		
		return models;
	}

	/**
	 * Returns null without caching when the handler finds no category with this id. A found
	 * category is cached so that later requests for it skip the database.
	 */
	private CategoryModel loadFromDbAndUpdateCache(final int id) {
		try {
			final CategoryModel cat = categoryHandler.getById(id);
			if (cat != null) {
				categoriesById.put(id, cat);
				Logger.APPLICATION.log(String.format("Reloaded category %d/%s", id, cat.getName()));
			}
			return cat;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Serializes a KtyKeyObj built from the id into the same string form that entry keys use.
	 */
	public String getKeyRowFromKeyObject(int id) {
		return new DataSetEntryKey(new KtyKeyObj(id)).serialize();
	}

	@Override
	public void handleRowDataUpdate(final List<String> rowDataKeys) {
		for (final String key : rowDataKeys) {
			try {
				// For example, the key "42" evicts category 42, and the next loadRowDatas call for
				// it goes to the database.
				final Integer id = Integer.valueOf(key);
				categoriesById.remove(id);
			} catch (final NumberFormatException e) {
				// keys that are not numeric are not cached here
			}
		}
	}

	private class CategoryColumnValueProvider implements IColumnValueProvider<CategoryModel> {
		@Override
		public String getValue(String colId, CategoryModel category) {
			// Looks up the column from its string id, which is the constant name.
			final CategoryColumnEnum columnEnum = CategoryColumnEnum.getEnum(colId);
			final String value;
			
			switch (columnEnum) {
			case Name:
				value = category.getName();
				if (value.contains("_jh1")) {
					Logger.APPLICATION.log(String.format("Rendering name column for category %d/%s", category.getId(), category.getName()));
				}
				break;
			case ComponentType:
				// The component type is translated into locale-specific text, while the export
				// formats and asset types are formatted by the category handler.
				value = ComponentTypeEnum2Resource.getText(locale, category.getComponentType());
				break;
			case ExportFormats:
				value = categoryHandler.getExportFormatsString(category, locale);
				break;
			case AssetTypes:
				value = categoryHandler.getAssetTypesString(category, locale);
				break;
			default:
				value = "";
				break;
			}
			return value;
		}

		@Override
		public DateFormat getDateFormat() {
			return DateFormat.getInstance();
		}
	}

	/**
	 * Builds a read-only accessor: text edits and child flags are ignored, and no row has
	 * children, so the rows form a flat list.
	 */
	public IStructuredSelectPropertyData.IRowDataAccessor<CategoryModel> getRowDataAccessor() {
		return new IStructuredSelectPropertyData.IRowDataAccessor<CategoryModel>() {
			// Created once per accessor and reused for every getText call.
			private IColumnValueProvider<CategoryModel> columnValueProvider = getColumnValueProvider();

			@Override
			public void setText(String colId, CategoryModel rowData, String newText){}
			
			@Override
			public void setHasChildren(CategoryModel rowData, boolean hasChildren) {}
			
			@Override
			public boolean mayHaveChildren(CategoryModel rowData) {
				return false;
			}
			
			@Override
			public boolean hasChildren(CategoryModel rowData) {
				return false;
			}
			
			@Override
			public String getText(String colId, CategoryModel rowData) {
				return columnValueProvider.getValue(colId, rowData);
			}
			
			@Override
			public String getRowKey(CategoryModel rowData) {
				// A null row maps to an empty key. Any other row uses its real key rather than the
				// numeric id.
				return (rowData == null) ? "" : rowData.getRealKey();
			}
			
			@Override
			public String getParentRowKey(CategoryModel rowData) {
				return rowData.getParentKey();
			}
										
		};
	}
}
