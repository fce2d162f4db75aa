/*
 * Turns a user-record field name into a localized label. A static table maps field names, taken
 * from BnuData.getBnuFieldName for a fixed set of indexes, to UserField text ids. resolveFieldName
 * looks the name up and fetches the text from the ResourceMgr for the locale.
 */
package com.drasalor.lago.views.admin.history;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.admin.user.UserField;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FieldResolver {
	/**
	 * Filled once in the static block and only read afterwards. A name not in it resolves to an
	 * empty string.
	 */
	protected static final Map<String, BlockTextId> FIELDS = new HashMap<>();
	static {
		FIELDS.put(BnuData.getBnuFieldName(20), UserField.PASSWORD.getResId());
		FIELDS.put(BnuData.getBnuFieldName(1), UserField.FULL_NAME.getResId());
		FIELDS.put(BnuData.getBnuFieldName(3), UserField.PHONE.getResId());
		FIELDS.put(BnuData.getBnuFieldName(4), UserField.ADDRESS.getResId());
		FIELDS.put(BnuData.getBnuFieldName(5), UserField.EMAIL.getResId());
		FIELDS.put(BnuData.getBnuFieldName(6), UserField.INFO.getResId());
		FIELDS.put(BnuData.getBnuFieldName(17), UserField.LOCKED.getResId());
		FIELDS.put(BnuData.getBnuFieldName(15), UserField.AUTHORITY_TYPE.getResId());
		FIELDS.put(BnuData.getBnuFieldName(8), UserField.MONDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(9), UserField.TUESDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(10), UserField.WEDNESDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(11), UserField.THURSDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(12), UserField.FRIDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(13), UserField.SATURDAY.getResId());
		FIELDS.put(BnuData.getBnuFieldName(14), UserField.SUNDAY.getResId());
	}

	/**
	 * Throws even when reached by reflection, so the class is used only through its static method.
	 */
	private FieldResolver() {
		throw new IllegalStateException(
				"Instances of this class shouldn't be created! "
						+ "This class is a helper class and only static methods of this class should be used");
	}

	public static final String resolveFieldName(Locale locale, String fieldName) {
		// A null locale falls back to the JVM default locale.
		Locale thisLocale = locale == null ? Locale.getDefault() : locale;
		BlockTextId resouceTextId = FIELDS.get(fieldName);
		if (resouceTextId != null) {
			ResourceMgr resourceMgr = ResourceMgr.getInstance(thisLocale);
			return resourceMgr.getText(resouceTextId);
		} else {
			return "";
		}
	}
}
