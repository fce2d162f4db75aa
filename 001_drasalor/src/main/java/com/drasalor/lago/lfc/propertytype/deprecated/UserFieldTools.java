/*
 * Converts field definitions to and from the UserFieldTO transfer object. getUserField copies a
 * field's name, type, length, scope, pattern, parse expression and flag bits into a new transfer
 * object. When the field has a positive menu key, it also reads the menu and its items through the
 * master data accessor to fill in the menu name, the submenu state and the default item position.
 * The static getLagoField goes the other way: it packs the transfer object's booleans back into
 * one flags int and builds a new AbstractLagoField. The constructor fetches the fields resources
 * accessor once.
 */
package com.drasalor.lago.lfc.propertytype.deprecated;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.lfc.propertytype.common.resources.CommonResources;
import com.drasalor.lago.lfc.resources.IFieldsResourcesAccessor;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.webservices.common.transfers.objects.UserFieldTO;
import com.drasalor.webservices.common.utils.Utils;

import java.util.Locale;

public class UserFieldTools {
	private final SQLAccess sqlAccess;
	private final IMasterDataAccessor masterAccessor;
	private IFieldsResourcesAccessor resAccessor;
	private Locale locale;

	public UserFieldTools(SQLAccess sqlAccess, IMasterDataAccessor masterAccessor, Locale locale) {
		this.sqlAccess = sqlAccess;
		this.masterAccessor = masterAccessor;
		this.locale = locale;
		// A ComoException from the resources lookup is rethrown unchecked, so construction fails
		// instead of leaving resAccessor null.
		try {
			resAccessor = this.masterAccessor.getFieldsResourcesAccessor();
		} catch (ComoException ce) {
			throw new RuntimeException("Can't load fields resources", ce);
		}
	}

	/**
	 * Builds the transfer object for one field. index and realDBModelIdx are stored as given. A
	 * non-empty alternativeName replaces the field's own name, including the localized name used
	 * for an unused field type.
	 */
	public UserFieldTO getUserField(ILagoField lagoField, int index, int realDBModelIdx, String alternativeName)
			throws ComoException {
		UserFieldTO userField = null;

		short menuKey = (short) 0;
		userField = new UserFieldTO();
		if (FieldTypesEnum.FIELDTYPE_UNUSED.equals(lagoField.getType())) {
			userField.setName(Utils.getResourceString(CommonResources.class, locale, "noNameField"));
		} else {
			userField.setName(lagoField.getName());
		}
		if (null != alternativeName && alternativeName.length() > 0) {
			userField.setName(alternativeName);
		}
		userField.setType(lagoField.getType().value);
		userField.setMenuKey(lagoField.getMenuKey());
		userField.setLength(lagoField.getLength());
		userField.setIdx(index);
		userField.setRealDBModelIndex(realDBModelIdx);
		userField.setScope(lagoField.getScope().value);
		userField.setRealDBModelName(lagoField.getDBFieldName());
		userField.setPattern(lagoField.getPattern());
		userField.setParseExp(lagoField.getParseExp());
		menuKey = (short) lagoField.getMenuKey();
		userField.setEditable(LagoFieldFlags.isEditable(lagoField.getFlags()));
		userField.setNotEmpty(LagoFieldFlags.isNotEmpty(lagoField.getFlags()));
		// The transfer object holds the inverse of the not-placeholder bit: placeholder is true
		// when that bit is clear.
		userField.setPlaceholder(!LagoFieldFlags.isNotPlaceholder(lagoField.getFlags()));
		userField.setPrivileged(LagoFieldFlags.isCategory_1(lagoField.getFlags()));
		userField.setRestricted_update(LagoFieldFlags.isRestrictedUpdate(lagoField.getFlags()));
		userField.setRestricted_update2(LagoFieldFlags.isRestrictedUpdate2(lagoField.getFlags()));
		userField.setExport_for_lagomobile(LagoFieldFlags.isExportForMobile(lagoField.getFlags()));
		userField
				.setEditable_in_translationworkflow(LagoFieldFlags.isEditableInTranslationWorkflow(lagoField.getFlags()));
		userField.setText_chunk(LagoFieldFlags.isTextChunk(lagoField.getFlags()));
		userField.setIndexable(LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(lagoField.getFlags()));
		userField.setCreateHeadVariantIfDiffers(
				LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.isSet(lagoField.getFlags()));
		userField.setHideDuringExportAllowed(LagoFieldFlags.HIDE_DURING_EXPORT.isSet(lagoField.getFlags()));

		// Menu details are filled only for a positive key; for key 0 the menu name, menu values
		// and default position keep the transfer object's defaults.
		if (menuKey > 0) {
			MnuKeyObj menuKeyObj = new MnuKeyObj(menuKey);
			short defaultPosNum = -1;
			IMenuAccessor menuAcc = masterAccessor.getMenuAccessor();
			MnuData menu = menuAcc.getMenu(menuKeyObj);

			// Get default value
			MniData[] items = menuAcc.getMenuItems(menuKeyObj);
			// Takes the position number of the first item whose mnidfgs is positive. For example,
			// items with mnidfgs 0, 1, 1 and positions 10, 20, 30 give 20, and no such item leaves
			// -1.
			for (int i = 0; i < items.length && defaultPosNum == -1; i++) {
				if (items[i].getMnidfgs() > 0) {
					defaultPosNum = items[i].getMninums();
				}
			}

			// A menu missing from the master data leaves subMenu unset; otherwise the menu counts
			// as having a submenu when its mnumnukeys is positive.
			if (menu != null) {
				userField.setSubMenu(menu.getMnumnukeys() > 0);
			}
			// loadMenuItems yields an empty string, so menuValues ends up empty for every menu.
			userField.setMenuValues(loadMenuItems(menuKeyObj));
			userField.setMenuName(getMenuName(menuKeyObj));
			userField.setMenuDefaultItemPosNum(defaultPosNum);
		}
		return userField;
	}

	/**
	 * Rebuilds a field from the transfer object. The twelve flags below are set, the same ones
	 * getUserField reads, so a round trip keeps them.
	 */
	public static ILagoField getLagoField(UserFieldTO userFieldTO) {
		ILagoField lagoField = null;
		int flags = 0;

		// set flags
		if (userFieldTO.isEditable()) {
			flags = LagoFieldFlags.setEditable(flags);
		}
		if (userFieldTO.isNotEmpty()) {
			flags = LagoFieldFlags.setNotEmpty(flags);
		}
		if (!userFieldTO.isPlaceholder()) {
			flags = LagoFieldFlags.setNotPlaceholder(flags);
		}
		if (userFieldTO.isPrivileged()) {
			flags = LagoFieldFlags.setCategory_1(flags);
		}
		if (userFieldTO.isRestricted_update()) {
			flags = LagoFieldFlags.setRestrictedUpdate(flags);
		}
		if (userFieldTO.isRestricted_update2()) {
			flags = LagoFieldFlags.setRestrictedUpdate2(flags);
		}
		if (userFieldTO.isExport_for_lagomobile()) {
			flags = LagoFieldFlags.setExportForLagoMobile(flags);
		}
		if (userFieldTO.isEditable_in_translationworkflow()) {
			flags = LagoFieldFlags.setEditableInTranslationWorkflow(flags);
		}
		if (userFieldTO.isText_chunk()) {
			flags = LagoFieldFlags.setTextChunk(flags);
		}
		if (userFieldTO.isIndexable()) {
			flags = LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.setFlag(flags);
		}
		if (userFieldTO.isCreateHeadVariantIfDiffers()) {
			flags = LagoFieldFlags.CREATE_HEAD_VARIANT_IF_DIFFERS.setFlag(flags);
		}
		if (userFieldTO.isHideDuringExportAllowed()) {
			flags = LagoFieldFlags.HIDE_DURING_EXPORT.setFlag(flags);
		}

		// Only the name, type, menu key, length, pattern, DB model name, parse expression and
		// scope are read from the transfer object, plus the packed flags; idx, realDBModelIndex
		// and the menu details are not. Type and scope are narrowed to short before the enum
		// lookup.
		lagoField = new AbstractLagoField(userFieldTO.getName(), FieldTypesEnum.getEnum((short) userFieldTO.getType()),
				userFieldTO.getMenuKey(), 0, flags, (short) userFieldTO.getLength(), userFieldTO.getPattern(),
				userFieldTO.getRealDBModelName(), userFieldTO.getParseExp(),
				FieldScopeEnum.getEnum((short) userFieldTO.getScope()));
		return lagoField;
	}

	/**
	 * Menu items are no longer loaded.
	 * 
	 * @param menuKey
	 * @return -> always an empty string
	 * @throws ComoException
	 */
	@Deprecated
	private String loadMenuItems(MnuKeyObj menuKey) throws ComoException {
		return "";
	}

	/**
	 * Get the name of the menu
	 * 
	 * @param menuKey
	 * @return -> The name of the menu in the masterdata
	 * @throws ComoException
	 */
	private String getMenuName(MnuKeyObj menuKey) throws ComoException {
		MnuData mnuData = null;
		String name = null;

		// A menu missing from the master data yields the fixed text <UNKNOWN NAME> instead of
		// null.
		mnuData = masterAccessor.getMenuAccessor().getMenu(menuKey);
		if (mnuData != null) {
			name = mnuData.getMnubezc();
		} else {
			name = "<UNKNOWN NAME>";
		}
		return name;
	}
}
