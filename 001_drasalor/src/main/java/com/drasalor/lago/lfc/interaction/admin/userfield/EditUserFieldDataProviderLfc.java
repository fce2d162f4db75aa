/*
 * Serves the user-field editor for fields keyed by FdfKeyObj, passing each request on to
 * UserfieldAdminLocalizedLfc, UserFieldEraser, UserFieldAdminUtil or the master-data accessor.
 * Field reads and writes build a new UserfieldAdminLocalizedLfc per call, choosing the table from
 * the first three characters of the column name or from the descriptor's table. Sub-fields tied to
 * sub-menus are handled by chaining getSubMenuKeys, getField and saveField, where the number of
 * sub-menus sets how many sub-field keys are derived from the parent key. Where a method catches
 * ComoException it logs it and rethrows it wrapped in a RuntimeException.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.types.UserFieldEraser;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FdfKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class EditUserFieldDataProviderLfc extends LFCUncheckedDataSetLoader implements IEditUserFieldDataProvider<FdfKeyObj> {
	
	/**
	 * Supplies article types and menus, and is handed to every field admin and eraser this class
	 * creates.
	 */
	private final IMasterDataAccessor masterdataAccessor;
	/**
	 * Passed to each UserfieldAdminLocalizedLfc and to menu listing so that names come back
	 * localized.
	 */
	private final Locale locale;
	private final RightsChecker rightsChecker;
	/**
	 * Only stored here and returned by getSimpleDialog.
	 */
	private final AbstractSimpleDialog simpleDialog;
	
	/**
	 * The cursor factory goes to the superclass, and the methods below read it back through the
	 * inherited cursorFactory field whenever they need SQL access.
	 */
	public EditUserFieldDataProviderLfc(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale, RightsChecker rightsChecker, AbstractSimpleDialog simpleDialog) {
		super(cursorFactory);
		this.masterdataAccessor = masterdataAccessor;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
		this.simpleDialog = simpleDialog;
	}
	
	/**
	 * A slot counts as new when it holds no live definition. The column name must have at least
	 * three characters, since its first three select the branch and a shorter name makes substring
	 * throw.
	 */
	@Override
	public boolean isNew(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			final boolean isNew;
			// Columns that do not start with "art" are checked against their stored
			// field-definition row, and article columns are checked against the cached article
			// type.
			if (!fieldKey.getFdffldc().substring(0, 3).equals("art")) {
				// Only the key columns are set, so that selRow can find the row and fill in the
				// rest, including the field type.
				FdfData fdf = new FdfData();
				fdf.setFdfobjkeyi(fieldKey.getFdfobjkeyi());
				fdf.setFdfmtys(fieldKey.getFdfmtys());
				fdf.setFdffldc(fieldKey.getFdffldc());
				// The slot is new when no row exists or when the row's type is FIELDTYPE_UNUSED.
				isNew = !DataHandler.selRow(fdf, sqlAccess) || fdf.getFdftyps() == FieldTypesEnum.FIELDTYPE_UNUSED.value;
			} else {
				AtyKeyObj artTypeKey = new AtyKeyObj(fieldKey.getFdfobjkeyi());
				ArtData artData = new ArtData();
				// The empty ArtData is used only to turn the column name into a field index.
				int idx = artData.findField(fieldKey.getFdffldc());
				ArticleType artType = masterdataAccessor.getArticleTypes(catalogTypeKey).getArticleType(artTypeKey);
				// New only if the article type has no field at that index and the index is one of
				// the type's own article fields.
				isNew = artType.getField(idx) == null && artType.isOwnArticleField(idx);
			}
			return isNew;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The descriptor is loaded by editUserfield from the key's object key and column name. The
	 * propagation methods in this class pass null for the last three arguments.
	 */
	@Override
	public UserfieldDescriptor getField(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, GenericPropertyOwnerEnum objectType, DataSetKey masterKey, @Nullable AbstractDataSet typeAssignment) {
		try {
			UserfieldAdminLocalizedLfc fieldAdmin = new UserfieldAdminLocalizedLfc(cursorFactory, masterdataAccessor, locale, rightsChecker, catalogTypeKey, fieldKey.getFdffldc().substring(0, 3));
			UserfieldDescriptor to = fieldAdmin.editUserfield(fieldKey.getFdfobjkeyi(), fieldKey.getFdffldc());
			return to;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The target table comes from userField.table, not from the key, and the key passed in is
	 * returned unchanged.
	 */
	@Override
	public FdfKeyObj saveField(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, UserfieldDescriptor userField, HirKeyObj hir) {
		try {
			UserfieldAdminLocalizedLfc fieldAdmin = new UserfieldAdminLocalizedLfc(cursorFactory, masterdataAccessor, locale,
				rightsChecker, catalogTypeKey, userField.table);
			fieldAdmin.saveUserfield(userField);
			return fieldKey;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * A cursor is opened just for the eraser and closed after removeUserField returns or throws.
	 */
	@Override
	public void deleteField(FdfKeyObj fieldKey) {
		try (SQLAccess sqlAccess = cursorFactory.getCursor()) {
			UserFieldEraser eraser = new UserFieldEraser(sqlAccess, masterdataAccessor);
			eraser.removeUserField(fieldKey, false, false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void assignField(FdfKeyObj fieldKey, DataSetKey masterObjKey) {
		// nothing to do
	}
	
	@Override
	public MnuData getMenuData(MnuKeyObj menuKey) {
		try {
			return masterdataAccessor.getMenuAccessor().getMenu(menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public MniData[] getMenuItems(MnuKeyObj menuKey) {
		try {
			return masterdataAccessor.getMenuAccessor().getMenuItems(menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * The length of this array is what the propagation and menu-change methods use as the number
	 * of sub-fields.
	 */
	@Override
	public MnuKeyObj[] getSubMenuKeys(MnuKeyObj menuKey) {
		try {
			return UserFieldAdminUtil.getSubMenuKeys(masterdataAccessor.getMenuAccessor(), menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public MnuData[] getMenus(KtyKeyObj catalogTypeKey) {
		return UserFieldAdminUtil.getMenus(masterdataAccessor, catalogTypeKey, locale);
	}
	
	/**
	 * Each sub-field linked to the field's menu is reloaded, gets both flags and is saved back.
	 * For example, a menu with 3 sub-menus asks getSubFieldKeys for 3 keys and rewrites each of
	 * them.
	 */
	@Override
	public void propagateSubMenuEditFlags(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, UserfieldDescriptor userField, HirKeyObj hir, boolean editable, boolean editableInTranslation) {
		int subFieldCount = getSubMenuKeys(new MnuKeyObj((short) userField.menuKey)).length;
		FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fieldKey, subFieldCount);
		
		for (FdfKeyObj subfieldKey : subFieldKeys) {
			UserfieldDescriptor subField = getField(catalogTypeKey, subfieldKey, null, null, null);
			subField.editable = editable;
			subField.translatable = editableInTranslation;
			saveField(catalogTypeKey, subfieldKey, subField, null);
		}
		
	}
	
	/**
	 * Works like propagateSubMenuEditFlags, except that only the scope of each sub-field is
	 * overwritten.
	 */
	@Override
	public void propagateScope(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, UserfieldDescriptor userField, HirKeyObj hir, int scope) {
		int subFieldCount = getSubMenuKeys(new MnuKeyObj((short) userField.menuKey)).length;
		FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fieldKey, subFieldCount);
		
		for (FdfKeyObj subFieldKey : subFieldKeys) {
			UserfieldDescriptor subField = getField(catalogTypeKey, subFieldKey, null, null, null);
			subField.scope = scope;
			saveField(catalogTypeKey, subFieldKey, subField, null);
		}
		
	}
	
	/**
	 * Menu keys of 0 or below mean no menu, so that phase is skipped. The old sub-fields are
	 * deleted before the new ones are written because both sets of keys come from the same
	 * fieldKey, and deleting afterwards could remove sub-fields that were just saved.
	 */
	@Override
	public void processMenuChange(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, UserfieldDescriptor userField, HirKeyObj hir, short oldMenuKey, short newMenuKey) {
		if (oldMenuKey > 0) {
			int subFieldCount = getSubMenuKeys(new MnuKeyObj(oldMenuKey)).length;
			FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fieldKey, subFieldCount);
			
			for (int i = 0; i < subFieldKeys.length; i++) {
				deleteField(subFieldKeys[i]);
			}
		}
		
		if (newMenuKey > 0) {
			MnuKeyObj[] subMenuKeys = getSubMenuKeys(new MnuKeyObj(newMenuKey));
			FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fieldKey, subMenuKeys.length);
			for (int i = 0; i < subMenuKeys.length; i++) {
				// Each new sub-field first copies the parent's settings, then takes its own
				// sub-menu key and that sub-menu's mnubezc text as its name.
				UserfieldDescriptor subField = getField(catalogTypeKey, subFieldKeys[i], null, null, null);
				UserFieldAdminUtil.copyFieldSettings(userField, subField);
				subField.menuKey = subMenuKeys[i].getMnukeys();
				subField.name = getMenuData(subMenuKeys[i]).getMnubezc();
				saveField(catalogTypeKey, subFieldKeys[i], subField, null);
			}
		}
	}
	
	/**
	 * Counts the free column slots that directly follow the ones used by the current sub-menus.
	 * For example, a last user-field index of 20 and a dbFieldIndex of 15 give a maximum of 5.
	 * With 2 sub-menus, slots 2 to 4 are checked, and if slots 2 and 3 are new but slot 4 is not,
	 * the result is 2.
	 */
	@Override
	public int getNextAvailableFieldCount(KtyKeyObj catalogTypeKey, FdfKeyObj fieldKey, UserfieldDescriptor userField) {
		int nextFieldCount = 0;
		DataSet dataSet = UserFieldAdminUtil.getDataSetForTable(userField.table);
		// A last index of -1 means the table has no user-field range, which leaves no room at all.
		int lastUserFieldIndex = UserFieldAdminUtil.getUserFieldRange(dataSet)[1];
		
		final int maxFieldCount;
		if (lastUserFieldIndex == -1) {
			maxFieldCount = 0;
		} else {
			maxFieldCount = lastUserFieldIndex - userField.dbFieldIndex;
		}
		
		final int subMenuCount;
		
		if (userField.menuKey == 0) {
			subMenuCount = 0;
		} else {
			subMenuCount = getSubMenuKeys(new MnuKeyObj((short) userField.menuKey)).length;
		}
		
		// When the sub-menu count is at or above maxFieldCount, the loop does not run and 0 is
		// returned.
		FdfKeyObj[] subFieldKeys = UserFieldAdminUtil.getSubFieldKeys(fieldKey, maxFieldCount);
		for (int i = subMenuCount; i < maxFieldCount; i++) {
			if (isNew(catalogTypeKey, subFieldKeys[i])) {
				nextFieldCount++;
			} else {
				break;
			}
			
		}
		return nextFieldCount;
	}
	
	/**
	 * The limit is the stored length of FdfData field 4.
	 */
	@Override
	public int getMaxNameFieldLength() {
		return FdfData.getFdfFieldLength(4);
	}
	
	/**
	 * An empty set is returned, so no name is reported as already taken by this provider.
	 */
	@Override
	public Set<String> getExistingNames(KtyKeyObj catalogTypeKey, UserfieldDescriptor userField) {
		return Collections.emptySet();
	}
	@Override
	public void saveAssignmentSettings(FdfKeyObj fieldKey, UserfieldDescriptor userField, AtyKeyObj articleTypeKey,
			boolean isNew) {
	}
	@Override
	public AdminAssignedPropertyTO loadAssignedProperty(AtyKeyObj atyKey, FtyKeyObj ftyKey) {
		return null;
	}
	@Override
	public FazAtyFtyKeyObj saveAssignedProperty(AdminAssignedPropertyTO prop, AtyKeyObj atyKey) {
		return null;
	}
	/**
	 * The field admin is built for the descriptor's table, and its mayEditField decides.
	 * ComoException is not caught here.
	 */
	@Override
	public boolean mayEditField(KtyKeyObj projectTypeKey, UserfieldDescriptor field) {
		UserfieldAdminLocalizedLfc fieldAdmin = new UserfieldAdminLocalizedLfc(cursorFactory, masterdataAccessor, locale, rightsChecker, projectTypeKey, field.table);
		return fieldAdmin.mayEditField(field);
	}
	@Override
	public void propagateMandatoryFlag(KtyKeyObj catalogTypeKey, FtyKeyObj fty, AtyKeyObj articleTypeKey,
			boolean mandatory) {
	}
	@Override
	public List<FtyKeyObj> getSorting(AtyKeyObj articleTypeKey) throws ComoException {
		return null;
	}
	@Override
	public void updateFtyTimestamps(List<AtyKeyObj> changedAtyKeys, List<FtyKeyObj> changedFtyKeys) throws ComoException {
	}
	@Override
	public AbstractSimpleDialog getSimpleDialog() {
		return simpleDialog;
	}
	
}
