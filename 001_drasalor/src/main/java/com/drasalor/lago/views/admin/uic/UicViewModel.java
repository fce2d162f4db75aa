/*
 * Backs the admin table of UI configurations: one string column holding each configuration's name,
 * with rows keyed by the configuration's integer key written as a string. The constructor builds
 * the table property from one loader's column description and gives a second loader of the same
 * kind to the base view to supply rows. The new and edit actions get their models from
 * UicModelFactory, copy yields no model, and delete removes the first selected row through the
 * data provider and then refreshes the table. The row loader sorts all configurations into a cache
 * during preload, serves the first row request from that cache and loads from the provider
 * afterwards.
 */
package com.drasalor.lago.views.admin.uic;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.UicData;
import com.drasalor.lago.model.datasets.UicKeyObj;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.webservices.common.lfc.document.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This model class is responsible for the view which can be used by administrators to configure the UI for users
 * 
 */
public class UicViewModel extends StandardModuleView {

	/**
	 * This is both the id of the table's only column and the column used for the default initial
	 * sorting.
	 */
	public static final String DEFAULT_SORT_COLUMN = "Name";

	private final IUicViewDataProvider dataProvider;

	/**
	 * Constructor.
	 */
	public UicViewModel(final Locale locale, final ModelConfigurationAccessor configurationAccessor, final String userName,
			final IUicViewDataProvider dataProvider) {
		super(locale, UicViewModel.class.getSimpleName(), configurationAccessor, new DefaultSaveResultAdapter(), StandardModuleViewSettings
				.newSettings(), true);
		this.dataProvider = dataProvider;
		UicTableDataLoader dataLoader = new UicTableDataLoader(locale, userName, dataProvider);
		// Column metadata comes from this loader. The loader passed to setMasterData is a separate
		// instance with the same arguments, so it keeps its own cache and first-load flag.
		ITablePropertyData<StructuredDataTO> masterData = IF.getPropertyDataFactory().createTablePropertyData(
				generateMasterDataPropertyId(), dataLoader.getStructuredDataInfo().asTO(), "");
		setMasterData(masterData, new UicTableDataLoader(locale, userName, dataProvider));
	}

	/**
	 * {@inheritDoc}.<br>
	 * This method creates a create UIC model and returns it.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForNewMode(final String additionalActionId,
			final List<String> masterSelection) {
		return UicModelFactory.createForNewMode(getLocale(), dataProvider);
	}

	/**
	 * {@inheritDoc}.<br>
	 * Does nothing.  One UIC cannot be copied.
	 */
	@Override
	public IRemotelyAccessedPEModel createEditingModelForCopyMode(final List<String> masterSelection) {
		// Returning null means no copy model is offered for any selection.
		return null;
	}

	/**
	 * The first selected value is deleted from the selectable list.<br>
	 * It is also deleted from the persistence.
	 * 
	 * @param masterSelection
	 *            selection of the user
	 * @throws ComoException
	 */
	@Override
	public void delete(final List<String> masterSelection) throws ComoException {
		// Only the first selected key is used, and an empty selection does nothing. The key must
		// parse as an int, so "17" becomes UicKeyObj(17); a non-numeric key throws
		// NumberFormatException before anything is deleted.
		if (masterSelection.size() > 0) {
			String rowKey = masterSelection.get(0);
			dataProvider.delete(new UicKeyObj(Integer.parseInt(rowKey)));
			// The table is reloaded after the delete so the removed row disappears from it.
			refreshMasterData();
		}
	}

	/**
	 * {@inheritDoc}.<br>
	 * This method creates a modify UIC model and returns it.
	 */
	@Override
	protected IRemotelyAccessedPEModel createEditingModel(final List<String> editedMasterObjects) {
		// As in delete, only the first key is edited, and an empty list yields null instead of a
		// model.
		if (editedMasterObjects.size() > 0) {
			String rowKey = editedMasterObjects.get(0);
			return UicModelFactory.createForEditMode(getLocale(), dataProvider,
					new UicKeyObj(Integer.parseInt(rowKey)));
		}
		return null;
	}

	/* **************************
	 * private subtypes
	 * **************************
	 */

	private static class UicTableDataLoader implements IDataLoader<StructuredDataTO> {

		private final IUicViewDataProvider dataProvider;
		private final Locale locale;
		private final String userName;
		/**
		 * A LinkedHashMap keeps insertion order, so the iterator returned by preload yields rows
		 * in the sorted order. Keying by the string row key lets loadRowDatas find rows by entry
		 * key.
		 */
		private final Map<String, StructuredDataTO> cache;

		private SortKey sortKey;

		public UicTableDataLoader(final Locale locale, final String userName, final IUicViewDataProvider dataProvider) {
			this.locale = locale;
			this.userName = userName;
			this.dataProvider = dataProvider;
			this.cache = new LinkedHashMap<String, StructuredDataTO>();
		}

		@Override
		public StructuredDataInfo getStructuredDataInfo() {
			StructuredDataInfo datainfo = new StructuredDataInfo(locale, new ArrayList<>(), false);
			datainfo.addColumn(UicViewModel.DEFAULT_SORT_COLUMN, FieldTypeEnum.STRING, null);
			return datainfo;
		}

		@Override
		public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
			return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfo(), locale);
		}

		@Override
		public int getRowKeyLength() {
			return 0;
		}

		@Override
		public int[] getRowKey(StructuredDataTO rowData) {
			// The single key part is the decimal key set in preload, parsed back to an int.
			return new int[] { Integer.parseInt(rowData.getKey()) };
		}

		@Override
		public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {

			cache.clear();
			// The provider's list is copied into a new ArrayList because Collections.sort reorders
			// it in place. Stamp columns are not requested.
			final List<UicData> uiConfigurations = new ArrayList<UicData>(this.dataProvider.getAllUiConfigurations(userName, false));
			// Rows are sorted with the locale-aware data-set comparator on field 1 of UicData.
			Collections.sort(uiConfigurations, DataSetComparator.createComparator(locale, new UicData(), 1));
			for (UicData uicData : uiConfigurations) {
				StructuredDataTO row = new StructuredDataTO();
				// The key is written as the decimal form of uickeyi, which is the form getRowKey,
				// delete and createEditingModel parse back.
				row.setKey(String.valueOf(uicData.getUickeyi()));
				row.setColumnData(new String[] { uicData.getUicbezc() });
				cache.put(row.getKey(), row);
			}

			return cache.values().iterator();
		}

		// the first load is served from the cache filled by preloadRowDatas
		private boolean firstLoading = true;

		@Override
		public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
			List<StructuredDataTO> retval = new ArrayList<StructuredDataTO>();

			// On the first call, rows are taken from the preload cache and keys with no cached row
			// are skipped. The flag is then cleared and the cache emptied, so every later call
			// reads from the provider.
			if (firstLoading) {
				for (IEntryKey entryKey : entryKeys) {
					StructuredDataTO row = cache.get(String.valueOf(entryKey.getKeyPart(0)));
					if (row != null) {
						retval.add(row);
					}
				}
				firstLoading = false;
				cache.clear();
			} else {
				final List<UicKeyObj> shopList = new ArrayList<UicKeyObj>();
				for (IEntryKey entryKey : entryKeys) {
					shopList.add(new UicKeyObj(entryKey.getKeyPart(0)));
				}
				// If no entry keys are given, the provider is not called and an empty list is
				// returned.
				if (shopList.size() > 0) {
					final UicData[] dataSets = dataProvider.loadSorted(shopList.toArray(new UicKeyObj[shopList.size()]), UicData.class);
					for (UicData uicData : dataSets) {
						StructuredDataTO row = new StructuredDataTO();
						row.setKey(String.valueOf(uicData.getUickeyi()));
						row.setColumnData(new String[] { uicData.getUicbezc() });
						retval.add(row);
					}
				}
			}

			return retval;
		}

		@Override
		public SortKey getInitialSorting() {
			// The default is an ascending sort on the name column, created on first use. A later
			// setInitialSorting replaces it, and setting null brings the default back on the next
			// call.
			if (sortKey == null) {
				sortKey = new IDataLoader.SortKey(UicViewModel.DEFAULT_SORT_COLUMN, false);
			}
			return sortKey;
		}

		@Override
		public void setInitialSorting(SortKey sortKey) {
			this.sortKey = sortKey;
		}

		@Override
		public Comparator<String> getColumnValueComparator(String columnId, boolean descending) {
			return null;
		}

	}
}
