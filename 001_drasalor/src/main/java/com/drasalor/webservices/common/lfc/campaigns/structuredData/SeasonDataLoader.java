/*
 * Serves season rows to a structured-data table with a single Name column, for the KtyKeyObj key
 * taken from the first value of the initialization array. getDataPaged loads every season the user
 * may see. It turns each one into a row whose key is the serialized season key and whose only
 * column is the season name, then sorts the rows by name. loadRows goes the other way:
 * createDataSetKey parses the row keys back into SaiKeyObj keys, and those records are loaded
 * again. Each call opens its own cursor from the factory and closes it before returning.
 */
package com.drasalor.webservices.common.lfc.campaigns.structuredData;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.seasons.SeasonLoader;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.SaiData;
import com.drasalor.lago.model.datasets.SaiKeyObj;
import com.drasalor.lago.resources.enums.SeasonsDetailsResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.filtersort.entry.fields.FieldTypeEnum;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.DataSetEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumn;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.special.IntArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class SeasonDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private final Locale locale;
	private final RightsChecker checker;
	private final CMCursorFactory cursorFactory;
	private final KtyKeyObj ktyKey;

	public SeasonDataLoader(CMCursorFactory cursorFactory, RightsChecker checker, Locale locale, IntArrayTO initializationTO) {
		this.cursorFactory = cursorFactory;
		// Only the first initialization value is read; an empty values array makes this line throw
		// ArrayIndexOutOfBoundsException.
		ktyKey = new KtyKeyObj(initializationTO.getValues()[0]);
		this.locale = locale;
		this.checker = checker;
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
			boolean descending) throws ComoException {
		List<StructuredDataTO> retval = new ArrayList<>();
		// The cursor is opened per call and closed by try-with-resources, so no connection is held
		// between requests.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			SeasonLoader lfcLoader = new SeasonLoader(sqlAcc, locale);
			CltKeyObj[] clusterFileter = null;
			// A null filter means all clusters; otherwise only clusters the rights checker allows
			// for this key are queried.
			if (!checker.maySeeAllClusters()) {
				clusterFileter = checker.getAccessibleClusters(ktyKey);
			}
			SaiData[] saiDatas = lfcLoader.getAllSeasons(ktyKey, clusterFileter);
			for (SaiData data : saiDatas) {
				StructuredDataTO to = new StructuredDataTO();
				to.setKey(getRowKey(data.createKeyObj()));
				to.setColumnData(new String[] { data.getSaibezc() });
				retval.add(to);
			}
			// Sorting always uses the name column, the only column, compared through CMComparator
			// wrapping a Collator for the loader's locale.
			CMComparator comparator = new CMComparator(Collator.getInstance(locale));
			Collections.sort(retval, new Comparator<StructuredDataTO>() {
				@Override
				public int compare(StructuredDataTO o1, StructuredDataTO o2) {
					return comparator.compare(o1.getColumnData()[0], o2.getColumnData()[0]);
				}
			});
			// Descending order comes from reversing the ascending result. Collections.sort is
			// stable, so rows with equal names also end up in reverse order.
			if (descending) {
				Collections.reverse(retval);
			}
		}
		return retval;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, Arrays.asList(SeasonDataTableColumnEnum.values()), false).asTO();
	}

	/**
	 * Reads the key string of an already built row as an int array through StringTools.
	 */
	public int[] getRowKey(StructuredDataTO rowData) {
		return StringTools.stringToIntArray(rowData.getKey());
	}

	// row key transformations

	/**
	 * Creates the Data Set Key from the row key
	 *
	 * @param rowKey The row key
	 * @return The DataSetKey object
	 */
	public static SaiKeyObj createDataSetKey(String rowKey) {
		// Meant to undo getRowKey(DataSetKey); loadRows depends on this to turn the row keys it
		// receives back into season keys.
		return DataSetEntryKey.fromString(rowKey, SaiKeyObj.class);
	}

	/**
	 * Creates the row key from a given data set key
	 *
	 * @param saiKey DataSetKey
	 * @return The row key string
	 */
	public static String getRowKey(DataSetKey saiKey) {
		return new DataSetEntryKey(saiKey).serialize();
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		List<StructuredDataTO> seasonsTO = new ArrayList<>();
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			// Each row key is parsed into a SaiKeyObj, and all of them are fetched together in one
			// loadAll call.
			List<SaiKeyObj> saiKeys = rowKeys.stream().map(entry -> createDataSetKey(entry)).collect(Collectors.toList());
			DataSetLoader dataLoader = new DataSetLoader(sqlAcc);
			SaiData[] saiDatas = dataLoader.loadAll(saiKeys.toArray(new SaiKeyObj[0]), SaiData.class);
			// A null or empty result leaves the returned list empty; rows follow the order of the
			// array that loadAll returns.
			if (saiDatas != null && saiDatas.length > 0) {
				for (SaiData data : saiDatas) {
					StructuredDataTO rowTO = new StructuredDataTO();
					rowTO.setKey(getRowKey(data.createKeyObj()));
					rowTO.setColumnData(new String[] { data.getSaibezc() });
					seasonsTO.add(rowTO);
				}
			}
		} catch (ComoException e) {
			// A ComoException is logged and then rethrown unchecked as RuntimeException, so a
			// failed load reaches callers without the declared checked exception.
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		return seasonsTO;
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

	/**
	 * Describes the one column of the season table: Name, typed STRING, headed by the season-name
	 * text resource, with field index 2.
	 */
	public static enum SeasonDataTableColumnEnum implements IColumn {

		Name(2, SeasonsDetailsResId.SeasonName_Column);

		private final int fieldIndex;

		private final BlockTextId textId;

		private SeasonDataTableColumnEnum(int fieldIndex, BlockTextId textId) {
			this.fieldIndex = fieldIndex;
			this.textId = textId;
		}

		@Override
		public String getId() {
			return name();
		}

		@Override
		public FieldTypeEnum getDefaultType() {
			return FieldTypeEnum.STRING;
		}

		@Override
		public BlockTextId getDefaultText() {
			return textId;
		}

		@Override
		public int getFieldIndex() {
			return fieldIndex;
		}

		@Override
		public boolean isValueNeededForVariableColumnNameResolution() {
			return false;
		}

		@Override
		public boolean isInvisibleDataColumn() {
			return false;
		}

		public static SeasonDataTableColumnEnum getDefaultColumn() {
			return Name;
		}

		/**
		 * Finds a column by its id, which is the constant's name. An unknown or null id falls back
		 * to the default, so getEnum("Name") and getEnum("x") both return Name.
		 */
		public static SeasonDataTableColumnEnum getEnum(String id) {
			SeasonDataTableColumnEnum result = getDefaultColumn();
			for (SeasonDataTableColumnEnum column : SeasonDataTableColumnEnum.values()) {
				if (column.getId().equals(id)) {
					result = column;
					break;
				}
			}
			return result;
		}
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// The provider gets its column ids from the same StructuredDataInfo as
		// getStructuredDataInfoTo, so it stays aligned with the one-column layout.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}
}
