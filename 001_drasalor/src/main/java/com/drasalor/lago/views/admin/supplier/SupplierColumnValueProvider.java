/*
 * Turns a supplier transfer object into the display text of one table column, chosen by column id
 * through SupplierDefs.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.text.DateFormat;
import java.util.Locale;

class SupplierColumnValueProvider implements IColumnValueProvider<SupplierTO> {

	private final Locale locale;

	SupplierColumnValueProvider(Locale paramLocale) {
		this.locale = paramLocale;
	}

	@Override
	public String getValue(String columnId, SupplierTO entity) {
		// Column ids are SupplierDefs constant names; for example "EMAIL" yields entity.email.
		SupplierDefs column = SupplierDefs.getEnum(columnId);
		switch (column) {
		case ADDRESS_PART_1:
			return entity.addressPart1;
		case ADDRESS_PART_2:
			return entity.addressPart2;
		case CONTACT_PERSON:
			return entity.contactName;
		case EMAIL:
			return entity.email;
		case FAVORITE:
			// Only the favourite flag needs locale-aware formatting; the other columns are plain
			// strings.
			return IColumnValueProvider.formatBooleanValue(this.locale, entity.isFavorite);
		case FAX:
			return entity.fax;
		case NAME:
			return entity.name;
		case PHONE:
			return entity.phone;
		case EXTERNAL_KEY:
			return entity.externalKey;
		default:
			// CLUSTER has no case here and yields an empty string.
			return "";
		}
	}

	@Override
	public DateFormat getDateFormat() {
		// No column holds a date, so no date format is supplied.
		return null;
	}
}
