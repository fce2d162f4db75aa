/*
 * Serves the element types of one catalog type as a one-column list of structured rows, for
 * display and file export through IFileWritingDataLoader. The constructor does all the database
 * work: it loads the element types for the catalog type in the init transfer object, keeps those
 * the rights checker reports as visible, and sorts them by name with a locale collator.
 * getDataPaged then maps that cached list to rows keyed by element type key and may re-sort them
 * on the one column EtyCols defines. The column metadata and the value provider are both built
 * from EtyCols.
 */
package com.drasalor.webservices.common.lfc.elementtype.structured;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.elementtype.ElementTypeLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.TypeListInitTO;

import java.text.Collator;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class ElementTypeDataLoader implements IFileWritingDataLoader<StructuredDataTO> {
	
	private Locale locale;
	/**
	 * Visible element types in ascending name order, filled once by the constructor and read by
	 * every getDataPaged call.
	 */
	private List<EtyData> elementTypes;

	public ElementTypeDataLoader(RightsChecker rightsChecker, Locale locale, CMCursorFactory cursorFactory, TypeListInitTO initializationTO) {
		this.locale = locale;
		// Stays empty when the loader returns no array, so the filter and sort below work on an
		// empty list.
		List<EtyData> elements = Collections.emptyList();
		List<EtyKeyObj> keys;
		// The cursor is closed by try-with-resources as soon as both loads finish.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			ElementTypeLoader loader = new ElementTypeLoader(sqlAcc);
			keys = Arrays.asList(loader.getElementTypeKeysForCatType(new KtyKeyObj(initializationTO.kty)));
			EtyData[] elementTypeArray = loader.getElementTypes(keys.toArray(new EtyKeyObj[0]));
			if (elementTypeArray != null) {
				elements = Arrays.asList(elementTypeArray);
			}
		} catch (ComoException e) {
			// Database failures are rethrown unchecked, so no loader is constructed if its element
			// types cannot be read.
			throw new RuntimeException(e);
		}
		
		// Visibility is asked for the same keys that were loaded, and the answer is held in a set
		// so each element type is checked by key lookup.
		HashSet<EtyKeyObj> visibleArticleTypesTmp = new HashSet<>(Arrays.asList(rightsChecker.createElementRightsChecker().getVisibleElementTypes(keys.toArray(new EtyKeyObj[0]))));
		elementTypes = Lists.filter(elements, new Predicate<EtyData>() {

			@Override
			public boolean apply(EtyData element) {
				return visibleArticleTypesTmp.contains(element.createKeyObj());
			}
		});

		// Sorting by name here gives the default order that getDataPaged keeps when no sort column
		// matches.
		Collections.sort(elementTypes, new Comparator<EtyData>() {
			private CMComparator cmc = new CMComparator(Collator.getInstance(locale));

			@Override
			public int compare(EtyData o1, EtyData o2) {
				return cmc.compare(o1.getEtybezc(), o2.getEtybezc());
			}
		});
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, String parentKey, int requestUID, String sortColumnId, boolean descending) throws ComoException {
		// Each row carries the name as its only column and the numeric element type key, as a
		// string, as its row key; for example key 17 named Alpha becomes key "17" with column data
		// ["Alpha"].
		List<StructuredDataTO> ret = Lists.transform(elementTypes, new Function<EtyData, StructuredDataTO>() {

			@Override
			public StructuredDataTO apply(EtyData in) {
				StructuredDataTO structuredDataTO = new StructuredDataTO();
				structuredDataTO.setColumnData(new String[] { in.getEtybezc() });
				structuredDataTO.setKey(String.valueOf(in.getEtykeyi()));
				return structuredDataTO;
			}
		});

		//creates a list of column ids representing the column structure 
		List<String> columnList = Lists.transform(Arrays.asList(EtyCols.values()), new Function<EtyCols, String>() {

			@Override
			public String apply(EtyCols in) {
				return String.valueOf(in);
			}

		});

		// Column ids are the EtyCols enum names, so only "NAME" gives index 0; a null or unknown
		// id gives -1, and the rows keep the constructor's ascending name order.
		final int sortColumnIndex = columnList.indexOf(sortColumnId);
		if (sortColumnIndex > -1) {
			Collections.sort(ret, new Comparator<StructuredDataTO>() {
				CMComparator cmp = new CMComparator(Collator.getInstance(locale));

				@Override
				public int compare(StructuredDataTO o1, StructuredDataTO o2) {
					// Descending order comes from negating the collator result, so names B and A
					// compare as positive when ascending and negative when descending.
					return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[sortColumnIndex], o2.getColumnData()[sortColumnIndex]);
				}
			});
		}
		return ret;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		// Column metadata is built from every EtyCols value, the same set that getDataPaged uses
		// to resolve sortColumnId.
		return new StructuredDataInfo(locale, Arrays.asList(EtyCols.values()), false).asTO();
	}

	@Override
	public List<StructuredDataTO> loadRows(List<String> rowKeys) throws ComoException {
		return null;
	}

	@Override
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// The provider gets its column ids from the metadata above, so they match the ids
		// getDataPaged sorts on.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}
}
