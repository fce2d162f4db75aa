/*
 * Serves rows for a property-type admin table. The constructor loads the definitions once through
 * a database cursor, choosing them by one key, by a category or by a catalog type. Each
 * getDataPaged call keeps the definitions under one parent, turns them into rows through
 * PropertyColumnTools, and can sort them by a column. Sorting and the table info both take the
 * column order from PropertyColumnTools.filtered(accessor, true), and that order must match the
 * order in which the cells are built.
 */
package com.drasalor.webservices.common.lfc.property2;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.deprecated.PropertyTypesLoader;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.lfc.userfieldsadmin.UserFieldColumns;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.PropertiesTableInitializationTO;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** dataloader for the userfields table */
public class PropertiesTableDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	/**
	 * Filled once in the constructor; every getDataPaged call filters this same list by parent.
	 */
	private List<AdminPropertyFieldTO> propertyTypeDefinitions;
	private Locale locale;
	private IMasterDataAccessor accessor;


	public PropertiesTableDataLoader(Locale locale, CMCursorFactory cursorFactory, PropertiesTableInitializationTO userfieldTableInitializationTO,
			IMasterDataAccessor masterDataAccessor) {
		this.locale = locale;
		this.accessor = masterDataAccessor;
		// try-with-resources closes the cursor once loading finishes. A ComoException comes out of
		// the constructor wrapped in an unchecked RuntimeException.
		try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
			PropertyTypesLoader propertyTypeLoader = new PropertyTypesLoader(sqlAcc, masterDataAccessor, locale);
			// Priority: a positive fty wins, then any category other than -1, then catalogType;
			// for example fty 0 with category 4 takes the category branch.
			if (userfieldTableInitializationTO.fty > 0) {
				// The single definition found for the key becomes a one-element list, so the rest
				// of the class handles every branch the same way.
				propertyTypeDefinitions = Lists.newArrayList(propertyTypeLoader.getPropertyType(new FtyKeyObj(userfieldTableInitializationTO.fty)));
			} else if (userfieldTableInitializationTO.category != -1) {
				propertyTypeDefinitions = propertyTypeLoader.getPropertyTypeDefinitionsCategory(userfieldTableInitializationTO.category);
			} else {
				propertyTypeDefinitions = propertyTypeLoader.getPropertyTypesField(userfieldTableInitializationTO.catalogType);
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber,
			@Nullable String parentKey, int requestUID, @Nullable String sortColumnId,
			boolean descending) {

		// A null parentKey selects the top level, 0; a non-numeric key throws
		// NumberFormatException.
		int _parent = nullsafeIntegerParse(parentKey);
		// Passing true adds the order cell first, matching the sortable column list built below.
		List<StructuredDataTO> ret = PropertyColumnTools.convert(propertyTypeDefinitions, _parent, locale, accessor, true);

		// for sorting
		List<String> columnList = Lists.transform(
				PropertyColumnTools.filtered(accessor, true),
				new Function<UserFieldColumns, String>() {

					@Override
					public String apply(UserFieldColumns in) {
						return String.valueOf(in);
					}
		});
		// columnList holds String.valueOf for each column in cell order, so its index is the cell
		// index. With ORDER first, String.valueOf(NAME) maps to index 1. A null or unknown
		// sortColumnId gives -1 and leaves the rows in definition order.
		int sortColumnIndex = columnList.indexOf(sortColumnId);
		if (sortColumnIndex > -1) {
			// Sorts ret in place with a locale collator, and the sign flip reverses the result for
			// descending order.
			Collections.sort(ret, new Comparator<StructuredDataTO>() {
				CMComparator cmp = new CMComparator(Collator.getInstance(locale));

				@Override
				public int compare(StructuredDataTO o1, StructuredDataTO o2) {
					return (descending ? -1 : 1) * cmp.compare(o1.getColumnData()[sortColumnIndex], o2.getColumnData()[sortColumnIndex]);
				}
			});
		}

		return ret;
	}

	/**
	 * Treats null as "0" before parsing, so a missing parent means the top level.
	 */
	private int nullsafeIntegerParse(@Nullable String parentKey) {
		String parent = parentKey != null ? parentKey : "0";
		int _parent = Integer.parseInt(parent);
		return _parent;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {

		// Builds the info from the same sortable column list that getDataPaged searches, so header
		// ids and cell positions agree.
		return new StructuredDataInfo(
				locale, PropertyColumnTools.filtered(accessor, true), false
				).asTO();
	}

	/**
	 * Always an empty list, whatever keys are passed.
	 */
	@Override
	public List<StructuredDataTO> loadRows(@Nullable List<String> rowKeys) {
		return Collections.emptyList();
	}

	@Override
	@Nullable
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Each call builds a new info object, so the column list and the indexing check are worked
		// out again.
		return new StructuredDataTOColumnValueProvider(getStructuredDataInfoTo().getColumnIds(), locale);
	}

}
