/*
 * Loads automatic job settings from the database and turns each into a StructuredDataTO row for
 * the admin table. preloadRowDatas reads every setting in the clusters the rights checker allows.
 * It can keep only the types in typeFilter, and it fills just the sort column of each row.
 * loadRowDatas reloads settings by key with every column filled. A row key is the setting's single
 * integer key: convert serializes it through DefaultEntryKey, and getRowKey parses it back. The
 * initial sort defaults to the name column unless setInitialSorting replaced it first.
 */
package com.drasalor.lago.views.admin.autojobsettings;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.lago.lfc.automatjobsettings.AutoJobSettingsHandler;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.JseData;
import com.drasalor.lago.model.datasets.JseKeyObj;
import com.drasalor.lago.model.enums.AutoJobPriorityEnum;
import com.drasalor.lago.model.enums.AutoJobTypeEnum;
import com.drasalor.lago.resources.enum2resource.AutoJobPriorityEnum2Resource;
import com.drasalor.lago.resources.enum2resource.AutoJobTypeEnum2Resource;
import com.drasalor.lago.views.common.AdminDataLoader;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DefaultEntryKey;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.ColumnStructure;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AutoJobSettingsDataLoader extends AdminDataLoader implements IDataLoader<StructuredDataTO> {

	private final StructuredDataInfo structuredDataInfo;
	private final RightsChecker rightsChecker;
	private final AutoJobTypeEnum2Resource typeEnum2Resource;
	private final AutoJobPriorityEnum2Resource priorityEnum2Resource;
	private SortKey sortKey;
	/**
	 * A null or empty list turns type filtering off and lists all settings.
	 */
	private final List<AutoJobTypeEnum> typeFilter;

	public AutoJobSettingsDataLoader(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale) {
		// Passes a null filter, so settings of every type are listed.
		this(cursorFactory, rightsChecker, locale, null);
	}

	public AutoJobSettingsDataLoader(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale,
			List<AutoJobTypeEnum> typeFilter) {
		super(cursorFactory, locale);
		this.rightsChecker = rightsChecker;
		this.structuredDataInfo = new StructuredDataInfo(this.locale,
				Arrays.asList(AutoJobSettingsColumnEnum.values()), false);

		this.typeEnum2Resource = new AutoJobTypeEnum2Resource(this.locale);
		this.priorityEnum2Resource = new AutoJobPriorityEnum2Resource(this.locale);
		this.typeFilter = typeFilter;
	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return this.structuredDataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(
				ColumnStructure.createCheckedStructure(Arrays.asList(AutoJobSettingsColumnEnum.values())).getColumnIds(),
				this.locale);
	}

	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		// Depends on the key written by convert being readable by Integer.parseInt; a key that is
		// not numeric throws NumberFormatException.
		int[] result = new int[] { Integer.parseInt(rowData.getKey()) };
		return result;
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		// The cursor closes when this block returns, but the returned iterator runs its filter and
		// conversion later; they use only the loaded list and the resource lookups.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			List<JseData> settings = AutoJobSettingsHandler.loadAllAutoJobSettings(sqlAccess,
					this.rightsChecker.getAccessibleClusters());
			// Preloaded rows carry only this column's value. That is enough to sort them; the full
			// rows come from loadRowDatas.
			final AutoJobSettingsColumnEnum sortColumn = AutoJobSettingsColumnEnum.getEnum(sortColumnId);

			if (this.typeFilter != null && !this.typeFilter.isEmpty()) {
				return settings.stream()
						.filter(jse -> this.typeFilter.contains(AutoJobTypeEnum.getEnum(jse.getJsetyps())))
						.map(jse -> convert(jse, sortColumn)).iterator();
			}

			return settings.stream().map(jse -> convert(jse, sortColumn)).iterator();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	/**
	 * Fills every column, so rows loaded by key are complete.
	 */
	private StructuredDataTO convertComplete(JseData jseData) {
		return convert(jseData, AutoJobSettingsColumnEnum.values());
	}

	/**
	 * Sets the key from jsekeyi and only the columns passed in. For example, convert(jse, NAME)
	 * fills the name and leaves the other values at ColumnStructure's default.
	 */
	public StructuredDataTO convert(JseData jseData, AutoJobSettingsColumnEnum... columns) {
		final StructuredDataTO retval = new StructuredDataTO();

		retval.setKey(new DefaultEntryKey(new int[] { jseData.getJsekeyi() }).serialize());

		// The structure is built over all columns, so each value lands at its column's position
		// whatever subset is being filled.
		final ColumnStructure columnStructure = ColumnStructure
				.createCheckedStructure(Arrays.asList(AutoJobSettingsColumnEnum.values()));
		for (AutoJobSettingsColumnEnum column : columns) {
			String s;
			switch (column) {
			case NAME:
				s = jseData.getJsebezc();
				break;
			case AUTOMAT_NAME:
				s = jseData.getJsewrkc();
				break;
			case PRIORITY:
				s = this.priorityEnum2Resource.getText(AutoJobPriorityEnum.getEnum(jseData.getJsepris()));
				break;
			case TYPE:
				s = this.typeEnum2Resource.getText(AutoJobTypeEnum.getEnum(jseData.getJsetyps()), null);
				break;
			case AUTOMAT_INAC:
				s = jseData.getJseinac();
				break;
			// Not reached by the current five constants; a constant added without a case here
			// fails at this point.
			default:
				throw new ComoRuntimeException("The column is not supported");
			}

			columnStructure.setColumnValue(column, s);
		}

		retval.setColumnData(columnStructure.getColumnValues());

		return retval;
	}

	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		// Only the first key part of each entry key is used as the setting key.
		List<JseKeyObj> keyList = entryKeys.stream().map(s -> new JseKeyObj(s.getKeyPart(0))).toList();
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			return loadJseDatas(keyList).stream().map(this::convertComplete).toList();
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	public List<JseData> loadJseDatas(List<JseKeyObj> keyList) {
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			DataSetLoader loader = new DataSetLoader(sqlAccess);
			JseData[] datas = loader.loadSorted(keyList.toArray(new JseKeyObj[] {}), JseData.class);
			return Arrays.asList(datas);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public SortKey getInitialSorting() {
		// Created on first request if setInitialSorting has not supplied a key, and kept for later
		// calls.
		if (this.sortKey == null)
			this.sortKey = new SortKey(AutoJobSettingsColumnEnum.NAME.getId(), false);
		return this.sortKey;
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
