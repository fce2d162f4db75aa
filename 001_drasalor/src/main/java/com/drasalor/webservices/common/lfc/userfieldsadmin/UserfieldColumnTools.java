/*
 * Builds the rows of a user-field admin table from a list of descriptors. filtered picks the
 * columns: NAME, TYPE, LENGTH and EDITABLE whenever the list is non-empty, and each optional
 * column only if at least one descriptor has the matching capability flag. convert calls filtered
 * on the same list and then turns each descriptor into a StructuredDataTO. The cells are appended
 * in the same order as the columns, so the cell positions line up with the filtered list. Each row
 * also gets a key built from a prefix and the database field name, plus an attachment of boolean
 * flags stored as strings.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.common.tools.collections.Function;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Predicate;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.resources.enum2resource.FieldScopeEnum2Resource;
import com.drasalor.lago.resources.enum2resource.FieldTypesEnum2Resource;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Gets columns for a list of {@link UserfieldDescriptor} (filters columns based on matching features). This is used
 * filter/reduce/adapt columns in display.
 */
public class UserfieldColumnTools
{
	/**
	 * This method determines, what columns of userfield-descriptors have to be displayed. BE CAREFUL changing the
	 * order of the columns since {@link #convert} fills the column data in the same order.
	 * 
	 * @param data
	 *            user-fields
	 * @return names of columns to display
	 */
	public static List<UserFieldColumns> filtered(final List<UserfieldDescriptor> data)
	{
		// An empty input gives an empty column list, so even the fixed columns are left out.
		if (data.isEmpty())
			return Collections.emptyList();

		List<UserFieldColumns> ret = new ArrayList<UserFieldColumns>();

		// These two columns, and LENGTH and EDITABLE below, have no condition, and convert appends
		// their cells without checking the column list.
		ret.add(UserFieldColumns.NAME);
		ret.add(UserFieldColumns.TYPE);

		// An optional column appears as soon as one descriptor has the capability. For example,
		// with three fields where only one has featureScope, SCOPE is added and the other two rows
		// show "-" in it.
		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureScope;
			}
		}))
			ret.add(UserFieldColumns.SCOPE);
		// LENGTH comes after the optional SCOPE column, so convert must append the scope cell,
		// when present, before the length cell.
		ret.add(UserFieldColumns.LENGTH);

		ret.add(UserFieldColumns.EDITABLE);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureNotEmpty;
			}
		}))
			ret.add(UserFieldColumns.NOT_EMPTY);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featurePrivileged;
			}
		}))
			ret.add(UserFieldColumns.PRIVELIGED);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureTextChunk;
			}
		}))
			ret.add(UserFieldColumns.TEXT_CHUNK);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featurePlaceholder;
			}
		}))
			ret.add(UserFieldColumns.PLACEHOLDER);

		// This one capability adds two adjacent columns, filled in convert from restricted_update
		// and restricted_update2.
		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureUpdateRestrict;
			}
		}))
		{
			ret.add(UserFieldColumns.RESTRICTED_PLASEHOLDER_UPDATE);
			ret.add(UserFieldColumns.RESTRICTED_PLASEHOLDER_UPDATE_2);
		}

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureExportForMobile;
			}
		}))
			ret.add(UserFieldColumns.EXPORT_MOBILE);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureTranslatable;
			}
		}))
			ret.add(UserFieldColumns.TRANSLATABLE);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureIndexable;
			}
		}))
			ret.add(UserFieldColumns.INDEXABLE);

		if (Lists.exists(data, new Predicate<UserfieldDescriptor>()
		{
			@Override
			public boolean apply(final UserfieldDescriptor element)
			{
				return element.getCapabilities().featureCreateHeadVariantIfDiffers;
			}
		}))
			ret.add(UserFieldColumns.CREATE_HEAD_VARIANT_IF_DIFFERS);

		return ret;
	}

	/**
	 * Converts userfield-descriptors to displayable structured data.
	 */
	public static List<StructuredDataTO> convert(final List<UserfieldDescriptor> in, final Locale locale,
			final String keyPrefix, final IMasterDataAccessor masterDataAccessor)
	{
		// The columns are computed once from the whole input, so every row gets the same number of
		// cells in the same order.
		final List<UserFieldColumns> columns = filtered(in);
		return Lists.transform(in, new Function<UserfieldDescriptor, StructuredDataTO>()
		{
			// YES is resolved once per convert call, for the given locale. NO is a dash that also
			// stands for a missing menu, a non-char length and any flag that is unset.
			private final String YES = ResourceMgr.getInstance(locale).getText(CommonStringsResId.CommonStrings_yes);
			private final String NO = "-";

			@Override
			public StructuredDataTO apply(final UserfieldDescriptor in)
			{
				List<String> ret = new ArrayList<String>();

				String name = in.name;
				// The localized name is shown in brackets only when it is non-empty and differs,
				// for example "ufld1 [Colour]". Otherwise only the plain name is shown.
				if (!in.localizedName.isEmpty() && !in.localizedName.equals(name))
				{
					ret.add(name + " [" + in.localizedName + "]");
				}
				else
					ret.add(name);

				String typeString = FieldTypesEnum2Resource.getText(locale, FieldTypesEnum.getEnum((short) in.datatype));
				// A non-zero menuKey replaces the datatype text with the localized menu-popup
				// label followed by " [ %s ]". The placeholder is filled with the menu's
				// description, or with "-" when the accessor returns no menu.
				if (in.menuKey != 0)
				{
					typeString = ResourceMgr.getInstance(locale).getText(EditUserFieldResId.MenuPopup) + " [ %s ]";
					try
					{
						MnuKeyObj menuKey = new MnuKeyObj((short) in.menuKey);
						final MnuData menu = masterDataAccessor.getMenuAccessor().getMenu(menuKey);
						if (menu != null)
						{
							typeString = String.format(typeString, menu.getMnubezc());
						}
						else
						{
							typeString = String.format(typeString, NO);
						}
					}
					catch (ComoException e)
					{
						Logger.DATABASE.error(e.getLocalizedMessage(), e);
						throw new RuntimeException(e);
					}
				}

				ret.add(typeString);

				// From here on, each conditional append must mirror the column checks in filtered,
				// in the same order, or the cells shift under the wrong headers.
				if (columns.contains(UserFieldColumns.SCOPE))
					ret.add(in.getCapabilities().featureScope ? FieldScopeEnum2Resource.getText(locale, FieldScopeEnum.getEnum((short) in.scope)) : NO);
				// The length is shown only for char fields, for example "40" for a char field of
				// length 40. Every other type shows "-".
				ret.add(in.datatype == FieldTypesEnum.FIELDTYPE_CHAR.value ? String.valueOf(in.length) : NO);

				ret.add(in.editable ? YES : NO);

				if (columns.contains(UserFieldColumns.NOT_EMPTY))
					ret.add(in.getCapabilities().featureNotEmpty && in.notEmpty ? YES : NO);
				if (columns.contains(UserFieldColumns.PRIVELIGED))
					ret.add(in.getCapabilities().featurePrivileged && in.privileged ? YES : NO);
				if (columns.contains(UserFieldColumns.TEXT_CHUNK))
					ret.add(in.getCapabilities().featureTextChunk && in.text_chunk ? YES : NO);
				if (columns.contains(UserFieldColumns.PLACEHOLDER))
					ret.add(in.getCapabilities().featurePlaceholder && in.placeholder ? YES : NO);

				if (columns.contains(UserFieldColumns.RESTRICTED_PLASEHOLDER_UPDATE))
				{
					ret.add(in.getCapabilities().featureUpdateRestrict && in.restricted_update ? YES : NO);
				}

				if (columns.contains(UserFieldColumns.RESTRICTED_PLASEHOLDER_UPDATE_2))
				{
					ret.add(in.getCapabilities().featureUpdateRestrict && in.restricted_update2 ? YES : NO);
				}

				if (columns.contains(UserFieldColumns.EXPORT_MOBILE))
					ret.add(in.getCapabilities().featureExportForMobile && in.export_for_lagomobile ? YES : NO);

				if (columns.contains(UserFieldColumns.TRANSLATABLE))
					ret.add(in.getCapabilities().featureTranslatable && in.translatable ? YES : NO);
				if (columns.contains(UserFieldColumns.INDEXABLE))
					ret.add(in.getCapabilities().featureIndexable && in.indexable ? YES : NO);

				if (columns.contains(UserFieldColumns.CREATE_HEAD_VARIANT_IF_DIFFERS))
					ret.add(in.getCapabilities().featureCreateHeadVariantIfDiffers && in.createHeadVariantIfDiffers ? YES : NO);

				StructuredDataTO structuredDataTO = new StructuredDataTO();
				structuredDataTO.setColumnData(ret.toArray(new String[ret.size()]));
				// The key joins keyPrefix to the database field name, looked up from the data set
				// of the descriptor's table at dbFieldIndex.
				structuredDataTO.setKey(keyPrefix
						+ UserFieldAdminUtil.getDataSetForTable(in.table).getFieldName(in.dbFieldIndex));
				Map<String, String> attachment = new IdentityHashMap<String, String>();
				// "defined" is "true" for any datatype other than FIELDTYPE_UNUSED. The other
				// entries are the descriptor's flags converted with String.valueOf.
				attachment.put("defined", String.valueOf(in.datatype != FieldTypesEnum.FIELDTYPE_UNUSED.value));
				attachment.put("inherited", String.valueOf(in.inherited));
				attachment.put("editrights", String.valueOf(in.rightsToEdit));
				attachment.put("submenu", String.valueOf(in.subMenu));
				attachment.put("editableType", String.valueOf(in.editableDatatype));
				attachment.put("translatable", String.valueOf(in.getCapabilities().featureTranslatable));
				structuredDataTO.setAttachment(PairStringArrayTO.fromMap(attachment));
				return structuredDataTO;
			}
		});
	}

}
