/*
 * Maps a column id of the variant-types tree table to the matching text property of a row, and
 * supplies a medium-length date format for the view's locale.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;

import java.text.DateFormat;
import java.util.Locale;

/**
 * Provides values of dynamic tree table columns
 */
class ProjectVariantTypesColumnValueProvider implements IColumnValueProvider<ProjectVariantType> {
	private final Locale locale;

	ProjectVariantTypesColumnValueProvider(Locale locale) {
		if (locale == null) {
			throw new IllegalArgumentException("locale may not be NULL");
		}
		this.locale = locale;
	}

	@Override
	public String getValue(String columnId, ProjectVariantType variantType) {
		String retval = "";
		// Columns without a case below, such as COPY_FROM, fall through to default and return the
		// empty string set above.
		ProjectVariantTypeDefs column = ProjectVariantTypeDefs.getEnum(columnId);
		switch (column) {
		case ASSGNED_USERS:
			retval = variantType.getAssignedUsers();
			break;
		case CLUSTER:
			retval = variantType.getCluster();
			break;
		case IMPORT_KEY:
			retval = variantType.getImportKey();
			break;
		case LANGUAGE:
			retval = variantType.getLanguage();
			break;
		case NAME:
			retval = variantType.getName();
			break;
		case MASTER:
			retval = variantType.getMaster();
			break;
		default:
			break;
		}
		return retval;
	}

	@Override
	public DateFormat getDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
	}
}
