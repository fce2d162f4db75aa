/*
 * Supplies keyword rows to the structured-data table framework. The constructor caches a map from
 * media-type key to name, read once from master data. Each row is a StructuredDataTO whose key is
 * the keyword key and whose column values follow KeywordTableColumn order, with the type column
 * resolved through that map. Rows are read either all at once for the default language or for
 * given entry keys. Each read opens its own cursor from the factory and closes it afterwards.
 */
package com.drasalor.webservices.common.lfc.mediakeywords;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.interaction.impl.util.Functions;
import com.drasalor.lago.lfc.keyword.KeywordFilter;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;
import com.drasalor.lago.model.datasets.SlwData;
import com.drasalor.lago.model.datasets.SlwKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.keys.IEntryKey;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * IDataLoader implementation for loading structured data
 */
public class KeywordsDataLoader implements IDataLoader<StructuredDataTO> {

	private final CMCursorFactory cursorFactory;
	private final IMasterAccessor masterAccessor;
	private final Locale locale;
	private final StructuredDataInfo structureddataInfo;
	private final LanKeyObj defaultLanguage;
	/**
	 * Filled once in the constructor and only read afterwards, by convert2TO.
	 */
	private final Map<BtyKeyObj, String> mediaTypeNames;
	/**
	 * The only mutable field; it stays null until getInitialSorting or setInitialSorting assigns
	 * it.
	 */
	private SortKey sortKey;

	public KeywordsDataLoader(CMCursorFactory cursorFactory,
			IMasterAccessor masterAccessor, Locale locale, LanKeyObj dfaultLanguage) {
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		this.defaultLanguage = dfaultLanguage;
		this.structureddataInfo = new StructuredDataInfo(this.locale,
				Arrays.asList(KeywordTableColumn.values()), false);
		this.mediaTypeNames = new HashMap<BtyKeyObj, String>();
		// If the media types can't be read, the error is logged and construction fails with an
		// unchecked exception.
		try {
			// get mediatypes and their key - name mapping
			MediaType[] mediaTypes = this.masterAccessor
					.getMasterDataAccessor().getMediaTypes().getAll();
			for (MediaType mediaType : mediaTypes) {
				this.mediaTypeNames.put(mediaType.getMediaTypeDataKey(),
						mediaType.getMediaTypeData().getBtybezc());
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public StructuredDataInfo getStructuredDataInfo() {
		return structureddataInfo;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(
				structureddataInfo.getColumnIds(), locale);
	}

	/**
	 * Rows are keyed by a single int, the keyword key that convert2TO writes as a decimal string
	 * and getRowKey parses back; for example, key "42" gives {42}.
	 */
	@Override
	public int getRowKeyLength() {
		return 1;
	}

	@Override
	public int[] getRowKey(StructuredDataTO rowData) {
		return StringTools.stringToIntArray(rowData.getKey());
	}

	@Override
	public Iterator<StructuredDataTO> preloadRowDatas(String sortColumnId) {
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			KeywordFilter keywordFilter = new KeywordFilter(sqlAcc);
			// Both filter keys are passed as null, and only the default language is given.
			SlwData[] slwDatas = keywordFilter.filterMediaKeywords(null, null, defaultLanguage);
			return Functions.map(this::convert2TO, slwDatas).iterator();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each entry key's first part is taken as the keyword key and paired with the default
	 * language's key, so only rows in that language are requested. The records come from
	 * DataSetLoader.loadSorted and are converted one by one.
	 */
	@Override
	public List<StructuredDataTO> loadRowDatas(List<IEntryKey> entryKeys) {
		final SlwKeyObj[] slwKeys = new SlwKeyObj[entryKeys.size()];
		for (int i = 0; i < slwKeys.length; i++) {
			IEntryKey entryKey = entryKeys.get(i);
			slwKeys[i] = new SlwKeyObj(entryKey.getKeyPart(0), defaultLanguage.getLankeyi());
		}
		try (SQLAccess sqlAcc = cursorFactory.getCursor();) {
			DataSetLoader loader = new DataSetLoader(sqlAcc);
			SlwData[] slwDatas = loader.loadSorted(slwKeys, SlwData.class);
			return Functions.map(this::convert2TO, slwDatas);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public SortKey getInitialSorting() {
		// Lazily defaults to the KEYWORD_NAME column with flag true. A value given to
		// setInitialSorting takes precedence; setting null brings the default back on the next
		// call.
		if (this.sortKey == null) {
			this.sortKey = new SortKey(KeywordTableColumn.KEYWORD_NAME.getId(),
					true);
		}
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
	
	/**
	 * Index i of the column array matches KeywordTableColumn.values()[i], the same order passed to
	 * structureddataInfo. A keyword whose media type key is not in the cached map gets an empty
	 * type string instead of null.
	 */
	private StructuredDataTO convert2TO(SlwData slwData) {
		StructuredDataTO to = new StructuredDataTO();
		to.setKey("" + slwData.getSlwkeyi());
		KeywordTableColumn[] values = KeywordTableColumn.values();
		String[] columnData = new String[values.length];
		for (int i = 0; i < columnData.length; i++) {
			switch(values[i]) {
			case KEYWORD_NAME:
				columnData[i] = slwData.getSlwworc();
				break;
			case KEYWORD_TYPE:
				String type = this.mediaTypeNames.get(new BtyKeyObj(slwData.getSlwbtykeyi()));
				columnData[i] = type!=null?type:"";
				break;
			}
		}
		to.setColumnData(columnData);
		return to;
	}

}
