/*
 * Table hierarchy value provider for AEZ datasets. Only header generation does real work: each
 * mapped field name is translated by an AezFieldTranslator built for the given catalog type and
 * locale. Values are always an empty list, and the parent key and generated key are always empty
 * strings. The provider also owns a single AezData instance, created in the constructor and
 * exposed through getAezData.
 */
package com.drasalor.lago.lfc.interaction.assembly.tablehierarchy.valueprovider;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.catalogtype.CatalogType;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.resources.fields.AezFieldTranslator;
import com.drasalor.lago.model.datasets.AezData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * TableHierarchy value provider for AEZ elements
 */
public class AezTableHierarchyValueProvider extends AbstractTableHierarchyValueProvider<AezData> {

	private final AezData aezData;
	private final AezFieldTranslator aezFieldTranslator;

	public AezTableHierarchyValueProvider(CMCursorFactory cursorFactory, IMasterAccessor masterAccessor, KtyKeyObj ktyKey, Locale locale,
			IPlaceholderDataProvider placeholderDataProvider, CatalogType catalogType) {
		super(cursorFactory, masterAccessor, ktyKey, locale, placeholderDataProvider);
		// Created once per provider and returned as the same instance by getAezData.
		aezData = new AezData();
		// Runs after the super constructor, so the base fields are already set before a null
		// catalog type is rejected.
		SafeGuard.notNull(catalogType);
		aezFieldTranslator = new AezFieldTranslator(catalogType, locale);
	}

	@Override
	public List<String> getHeaders(List<String> mappedFields, List<AezData> allDataSets) {
		if (mappedFields != null)
			return mappedFields.stream().map(aezFieldTranslator::getFieldName).toList();

		// A null mappedFields list yields no headers rather than failing.
		return Collections.emptyList();
	}

	@Override
	public List<String> getValues(List<String> mappedFields, AezData dataSet) {
		return Collections.emptyList();
	}

	@Override
	public String getParentKey(AezData dataSet) {
		// An empty parent key means an element built from this value would report no parent
		// through hasParentKey.
		return "";
	}

	@Override
	public String generateKey(AezData dataSet, String someAdditionalInformation) {
		return "";
	}

	public AezData getAezData() {
		return aezData;
	}
}
