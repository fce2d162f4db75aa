/*
 * Serves the media type table to the structured-data list. The constructor loads the media types
 * once, through a loader built on a cursor that is closed afterwards. getDataPaged converts that
 * cached list to rows and sorts it, while loadRows fetches chosen rows again by key through the
 * same loader. Column metadata and the column value provider both come from the MediaTypeDefs
 * constants. Their order must match the column order that MediaTypeUtils.convert produces, because
 * sorting indexes row data by constant position.
 */
package com.drasalor.webservices.common.lfc.mediatype.list;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.webservices.loaders.mediatype.MediaTypesLoader;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.mediatype.MediaTypeDefs;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.media.MediaTypeTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class MediaTypeListDataProvider implements IFileWritingDataLoader<StructuredDataTO> {
	private CMCursorFactory cursorFactory;
	private Locale locale;
	private List<MediaTypeTO> mediaTypes;
	private MediaTypesLoader loader;
	
	public MediaTypeListDataProvider(CMCursorFactory cursorFactory, RightsChecker rightsChecker, Locale locale, IMasterDataAccessor masterDataAccessor) {
		this.cursorFactory = cursorFactory;
		this.locale = locale;
		// A ComoException while opening the cursor or loading is rethrown unchecked, so
		// construction fails instead of leaving mediaTypes unset.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			loader = new MediaTypesLoader(sqlAcc, locale, rightsChecker, masterDataAccessor);
			mediaTypes = loader.getMediaTypes();
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId,
			final boolean descending) throws ComoException {
		// Every call returns the whole cached list, whatever page, parent or request is given.
		List<StructuredDataTO> ret = MediaTypeUtils.convert(mediaTypes, locale);
		
		int idx = 0;
		// An empty id, or one that matches no constant, leaves the index at 0, the name column; an
		// id equal to the third constant's string gives 2, the archive column of yes or dash
		// values.
		if (!"".equals(sortColumnId)) {
			for (int i = 0; i < MediaTypeDefs.values().length; i++) {
				if (MediaTypeDefs.values()[i].toString().equals(sortColumnId)) {
					idx = i;
					break;
				}
			}
		}
		final int index = idx;
		
		Collections.sort(ret, new Comparator<StructuredDataTO>() {
			CMComparator cmp = new CMComparator();
			@Override
			public int compare(StructuredDataTO o1, StructuredDataTO o2) {
				// Multiplying by -1 reverses the comparator's order for descending sorts.
				return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[index], o2.getColumnData()[index]);
			}
		});
		
		return ret;
		
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(locale, Arrays.asList(MediaTypeDefs.values()), false).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(final List<String> rowKeys) throws ComoException {
		return MediaTypeUtils.convert(loader.getMediaTypes(Lists.transform(rowKeys, new Function<String, BtyKeyObj>(){
			@Override
			public BtyKeyObj apply(String in) {
				// Keys are the decimal strings set by MediaTypeUtils.convert; a non-numeric key
				// makes parseInt throw NumberFormatException.
				return new BtyKeyObj(Integer.parseInt(in));
			}
		})),
				locale);
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}

}
