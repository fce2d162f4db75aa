/*
 * Turns property-type definitions into table rows and decides which columns those rows have.
 * convert keeps the definitions whose parent key equals the requested parent and maps each to a
 * row keyed by its ftyKey. The row's cells come from toTableCells, and the row counts as having
 * children when another definition points to it. filtered lists the columns, and toTableCells
 * builds the cells in the same order under the same two conditions: isSortable and the
 * property-indexing setting. Any column added to one must be added to the other.
 */
package com.drasalor.webservices.common.lfc.property2;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Iterables;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.indexing.utils.IndexedSearchConfigUtils;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.webservices.common.lfc.userfieldsadmin.UserFieldColumns;
import com.drasalor.webservices.common.transfers.objects.admin.AdminPropertyFieldTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PropertyColumnTools {

	public static List<StructuredDataTO> convert(List<AdminPropertyFieldTO> propertyTypeDefinitions, final int parent, Locale locale, IMasterDataAccessor accessor,
			boolean isSortable) {

		// Keeps only direct children: with parent 0, only definitions whose ftyftyKey is 0 remain.
		List<AdminPropertyFieldTO> filter = Lists.filter(propertyTypeDefinitions, new Predicate<AdminPropertyFieldTO>() {

			@Override
			public boolean apply(AdminPropertyFieldTO element) {
				return element.ftyftyKey == parent;
			}
		});

		List<StructuredDataTO> transform = Lists.transform(filter, new Function<AdminPropertyFieldTO, StructuredDataTO>() {

			@Override
			public StructuredDataTO apply(final AdminPropertyFieldTO example) {
				StructuredDataTO out = new StructuredDataTO();
				out.setKey(String.valueOf(example.ftyKey));
				List<String> cols = toTableCells(accessor, locale, example, isSortable);
				out.setColumnData(cols.toArray(new String[0]));
				// a row has children if any definition names it as parent
				out.setMayHaveChildren(Iterables.find(propertyTypeDefinitions, new Predicate<AdminPropertyFieldTO>() {

					@Override
					public boolean apply(AdminPropertyFieldTO element) {
						// The search runs over the full definition list, not just the filtered
						// one, so a child is found even though it sits under another parent than
						// this call's.
						return element.ftyftyKey == example.ftyKey;
					}
				}) != null);
				return out;
			}
		});
		return transform;
	}


	/** returns columns of user field table, but filters out un needed columns */
	public static List<UserFieldColumns> filtered(IMasterDataAccessor accessor, boolean isSortable) {
		// ORDER comes first only for sortable tables, which shifts every later column index by
		// one.
		List<UserFieldColumns> ret = new ArrayList<>();
		if (isSortable) {
			ret.add(UserFieldColumns.ORDER);
		}
		ret.add(UserFieldColumns.NAME);
		ret.add(UserFieldColumns.TYPE);
		ret.add(UserFieldColumns.SCOPE);
		ret.add(UserFieldColumns.LENGTH);
		ret.add(UserFieldColumns.EDITABLE);
		ret.add(UserFieldColumns.NOT_EMPTY);
		ret.add(UserFieldColumns.PRIVELIGED);
		ret.add(UserFieldColumns.TEXT_CHUNK);
		ret.add(UserFieldColumns.PLACEHOLDER);
		ret.add(UserFieldColumns.EXPORT_MOBILE);
		ret.add(UserFieldColumns.TRANSLATABLE);
		try {
			// If reading the setting throws, the exception is swallowed and INDEXABLE is left out.
			// toTableCells runs the same check so its cell count stays aligned.
			if (IndexedSearchConfigUtils.isPropertyIndexingEnabledCC(accessor.getGlobalCentralConfigAccessor())) {
				ret.add(UserFieldColumns.INDEXABLE);
			}
		} catch (ComoException e) {
		}
		ret.add(UserFieldColumns.CREATE_HEAD_VARIANT_IF_DIFFERS);

		return ret;
	}

	/**
	 * Produces 12 to 14 cells: ORDER adds one when isSortable, and INDEXABLE adds one when
	 * indexing is enabled. A sortable table with indexing on yields 14.
	 */
	public static List<String> toTableCells(IMasterDataAccessor accessor, Locale locale, AdminPropertyFieldTO example, boolean isSortable) {
		// "-" stands for both "no" and "not applicable": it is used for the order cell, the length
		// cell and a missing menu.
		String YES = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_yes);
		String NO = "-";
		List<String> cols = new ArrayList<String>();
		//		UserFieldColumns.ORDER,
		if (isSortable) {
			// The order cell shows idx only for definitions assigned to the context, so idx 3
			// unassigned shows "-".
			String index = example.contextAssigned ? String.valueOf(example.idx) : NO;
			cols.add(index);
		}
		//		UserFieldColumns.NAME,
		String name = example.name;

		// The localized name is added in brackets only when it is present, non-empty and
		// different; name "color" with localized "Farbe" gives "color [Farbe]".
		if ((example.localizedName != null) && !example.localizedName.isEmpty() && !example.localizedName.equals(name)) {
			cols.add(name + " [" + example.localizedName + "]");
		} else {
			cols.add(name);
		}

		//		UserFieldColumns.TYPE,
		String typeString = FieldTypesEnum2Resource.getText(locale, FieldTypesEnum.getEnum((short) example.type));
		// A non-zero menuKey replaces the field-type text with the menu popup label and a "%s"
		// slot. The slot is filled with the menu's description, or "-" when no menu is found. A
		// lookup failure is logged and rethrown unchecked.
		if (example.menuKey != 0) {
			typeString = ResourceMgr.getInstance(locale).getText(EditUserFieldResId.MenuPopup) + " [ %s ]";
			try {
				MnuKeyObj menuKey = new MnuKeyObj((short) example.menuKey);
				MnuData menu = accessor.getMenuAccessor().getMenu(menuKey);
				if (menu != null) {
					typeString = String.format(typeString, menu.getMnubezc());
				} else {
					typeString = String.format(typeString, NO);
				}
			} catch (ComoException e) {
				Logger.DATABASE.error(e.getLocalizedMessage(), e);
				throw new RuntimeException(e);
			}

		}
		// The cells after this one are scope, then length (shown only for char-type fields, "-"
		// otherwise), then the yes/no flags in column order.
		cols.add(typeString);


		//		UserFieldColumns.SCOPE,
		cols.add(FieldScopeEnum2Resource.getText(locale, FieldScopeEnum.getEnum((short) example.scope)));

		//		UserFieldColumns.LENGTH,
		cols.add((example.type == FieldTypesEnum.FIELDTYPE_CHAR.value) ? String.valueOf(example.length) : NO);

		//		UserFieldColumns.EDITABLE
		cols.add((example.editable) ? YES : NO);

		//		UserFieldColumns.NOT_EMPTY,
		cols.add((example.notEmpty) ? YES : NO);

		//		UserFieldColumns.PRIVELIGED,
		cols.add((example.privileged) ? YES : NO);

		//		UserFieldColumns.TEXT_CHUNK,
		cols.add((example.textChunk) ? YES : NO);

		//		UserFieldColumns.PLACEHOLDER,
		cols.add((example.placeholder) ? YES : NO);

		//		UserFieldColumns.EXPORT_MOBILE,
		cols.add((example.exportForLagomobile) ? YES : NO);

		//		UserFieldColumns.TRANSLATABLE,
		cols.add((example.editableInTranslationWorkflow) ? YES : NO);

		//		UserFieldColumns.INDEXABLE,
		try {
			// Shares the indexing check with filtered; a failed check leaves this cell out in both
			// places.
			if (IndexedSearchConfigUtils.isPropertyIndexingEnabledCC(accessor.getGlobalCentralConfigAccessor())) {
				cols.add((example.indexable) ? YES : NO);
			}
		} catch (ComoException e) {
		}

		//		UserFieldColumns.CREATE_HEAD_VARIANT_IF_DIFFERS
		cols.add((example.createHeadVariantIfDiffers) ? YES : NO);

		// The list is mutable and built new on each call.
		return cols;
	}
}
