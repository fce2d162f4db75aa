/*
 * Adapts generic property types to the user-field editing interface, keyed by PtyKeyObj. Reads and
 * saves of a field go through a new GenericPropertyTypeAdmin built for each call from the shared
 * cursor factory, master-data accessor, rights checker and the catalog type passed in. Menu
 * lookups go through the master-data accessor. Assignment creation and row checks open their own
 * SQL cursor, closed by try-with-resources. Most methods log a ComoException and rethrow it
 * unchecked, because the interface methods they implement do not declare it.
 */
package com.drasalor.lago.lfc.interaction.admin.userfield;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.collections.Lists;
import com.drasalor.common.tools.collections.Procedure;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAccessor;
import com.drasalor.lago.lfc.propertytype.generic.GenericPropertyTypeAssignmentCreator;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.types.GenericPropertyTypeAdmin;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.HirKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PozKeyObj;
import com.drasalor.lago.model.datasets.PtyData;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Several interface methods tied to article-type assignments, sorting and dialogs return null or
 * -1 here or leave all state unchanged.
 */
public class EditGenericPropertyDataProvider extends LFCUncheckedDataSetLoader implements IEditUserFieldDataProvider<PtyKeyObj> {

	/**
	 * Shared by every call. It is passed to each GenericPropertyTypeAdmin and used directly for
	 * menus, catalog types and property-type lookups.
	 */
	private IMasterDataAccessor masterdataAccessor;
	/**
	 * Used only for the menu list and for the localized edit-rights check.
	 */
	private Locale locale;
	private RightsChecker rightsChecker;

	public EditGenericPropertyDataProvider(CMCursorFactory cursorFactory, IMasterDataAccessor masterdataAccessor, Locale locale, RightsChecker rightsChecker) {
		super(cursorFactory);
		this.masterdataAccessor = masterdataAccessor;
		this.locale = locale;
		this.rightsChecker = rightsChecker;
	}

	@Override
	public UserfieldDescriptor getField(KtyKeyObj catalogTypeKey, PtyKeyObj fieldKey, GenericPropertyOwnerEnum objectType, DataSetKey masterKey, @Nullable AbstractDataSet typeAssignment) {
		try {
			// The admin object is rebuilt for each call, so it holds no state between calls. The
			// optional typeAssignment argument is not used.
			UserfieldDescriptor editType = new GenericPropertyTypeAdmin(cursorFactory, masterdataAccessor, rightsChecker, catalogTypeKey).editType(fieldKey, objectType, masterKey);
			return editType;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteField(PtyKeyObj fieldKey) {
	}

	@Override
	public PtyKeyObj saveField(KtyKeyObj catalogTypeKey, PtyKeyObj key, UserfieldDescriptor propertyType, HirKeyObj categoryKey) {
		try {
			GenericPropertyTypeAdmin genericPropertyTypeAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterdataAccessor, rightsChecker, catalogTypeKey);
			// The category key and the incoming key are not passed on. The key returned is the one
			// that saveType produces from the descriptor.
			PtyKeyObj saveType = genericPropertyTypeAdmin.saveType(propertyType);
			return saveType;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void assignField(PtyKeyObj key, DataSetKey masterObjKey) {
		// Only the three master key classes below map to a master type. Any other key, including
		// null, leaves masterType null, and no assignment is written.
		GenericPropertyMasterEnum masterType;
		int masterKey;
		if (masterObjKey instanceof AtyKeyObj) {
			masterType = GenericPropertyMasterEnum.ArticleType;
			masterKey = ((AtyKeyObj) masterObjKey).getAtykeyi();
		} else if (masterObjKey instanceof BtyKeyObj) {
			masterType = GenericPropertyMasterEnum.AssetType;
			masterKey = ((BtyKeyObj) masterObjKey).getBtykeyi();
		} else if (masterObjKey instanceof EtyKeyObj) {
			masterType = GenericPropertyMasterEnum.ElementType;
			masterKey = ((EtyKeyObj) masterObjKey).getEtykeyi();
		} else {
			masterType = null;
			masterKey = 0;
		}
		if (masterType != null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				PozData pozData = new PozData();
				pozData.setPozobjkeyi(masterKey);
				pozData.setPozmtys(masterType.value);
				pozData.setPozptykeyi(key.getPtykeyi());
				// Sets the assignment's number field to -1 before it is handed to the creator.
				pozData.setPoznums((short) -1);
				GenericPropertyTypeAssignmentCreator.createPropertyAssignment(sqlAcc, pozData, masterdataAccessor);
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		}

	}

	@Override
	public MnuData getMenuData(MnuKeyObj menuKey) {
		try {
			// Checked failures are logged and turned into RuntimeException, the same way the other
			// menu lookups handle them.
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

	@Override
	public MnuKeyObj[] getSubMenuKeys(MnuKeyObj menuKey) {
		try {
			return UserFieldAdminUtil.getSubMenuKeys(masterdataAccessor.getMenuAccessor(), menuKey);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public MnuData[] getMenus(KtyKeyObj catalogTypeKey) {
		// Delegated without a try block, so any failure inside UserFieldAdminUtil reaches the
		// caller unchanged.
		return UserFieldAdminUtil.getMenus(masterdataAccessor, catalogTypeKey, locale);
	}

	@Override
	public boolean isNew(KtyKeyObj kty, PtyKeyObj key) {
		// A property-type key of 0 marks a field that has not been saved yet. The catalog type
		// plays no part in the test.
		return key.getPtykeyi() == 0;
	}

	@Override
	public void propagateSubMenuEditFlags(KtyKeyObj kty, final PtyKeyObj key, final UserfieldDescriptor field, final HirKeyObj hir, final boolean editable, final boolean editableInTranslation) {
		GenericPropertyTypeAdmin propertyTypeAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterdataAccessor, rightsChecker, kty);
		// Only the sub-fields of key are changed. The field argument itself is neither modified
		// nor saved here.
		List<UserfieldDescriptor> fields = propertyTypeAdmin.getSubFields(key);
		Lists.foreach(fields, new Procedure<UserfieldDescriptor>() {
			@Override
			public void apply(UserfieldDescriptor in) {
				in.editable = editable;
				in.translatable = editableInTranslation;
				// Each sub-field is saved in its own call. If a save throws part-way through the
				// list, the sub-fields before it stay saved and the rest keep their old flags.
				saveField(kty, key, in, hir);
			}
		});
	}

	@Override
	public void propagateScope(KtyKeyObj kty, final PtyKeyObj key, final UserfieldDescriptor field, final HirKeyObj hir, final int scope) {
		GenericPropertyTypeAdmin propertyTypeAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterdataAccessor, rightsChecker, kty);
		List<UserfieldDescriptor> fields = propertyTypeAdmin.getSubFields(key);
		Lists.foreach(fields, new Procedure<UserfieldDescriptor>() {
			@Override
			public void apply(UserfieldDescriptor in) {
				// Overwrites the scope of every sub-field with the same value, whatever each one
				// held before, then saves it the same way as propagateSubMenuEditFlags.
				in.scope = scope;
				saveField(kty, key, in, hir);
			}
		});
	}

	@Override
	public void processMenuChange(KtyKeyObj kty, PtyKeyObj key, UserfieldDescriptor field, HirKeyObj hir, short oldMenuKey, short newMenuKey) {
		GenericPropertyTypeAdmin propertyTypeAdmin = new GenericPropertyTypeAdmin(cursorFactory, masterdataAccessor, rightsChecker, kty);

		// delete old property types
		if (oldMenuKey > 0) {
			List<UserfieldDescriptor> subTypeKeys = propertyTypeAdmin.getSubFields(key);
			for (UserfieldDescriptor subType : subTypeKeys) {
				deleteField(new PtyKeyObj(subType.typekey));
			}
		}

		// create new property types
		if (newMenuKey > 0) {
			// Builds one new sub property type for each sub-menu of the new menu, in the order the
			// keys are returned.
			MnuKeyObj[] subMenuKeys = getSubMenuKeys(new MnuKeyObj(newMenuKey));
			int parentTypeKey = key.getPtykeyi();
			for (MnuKeyObj subMenuKey : subMenuKeys) {
				// Starts from a fresh descriptor for the field's owner type, then copies the
				// parent field's settings into it before giving it its own menu and name.
				UserfieldDescriptor subType = getField(kty, null, GenericPropertyOwnerEnum.getEnum((short) field.objectType), null, null);
				UserFieldAdminUtil.copyFieldSettings(field, subType);
				subType.menuKey = subMenuKey.getMnukeys();
				// The sub-type is named after its menu. decorateSubTypeName then adds a numeric
				// suffix if that name is already used.
				subType.name = getMenuData(subMenuKey).getMnubezc();
				decorateSubTypeName(kty, subType);
				subType.parenttypekey = parentTypeKey;
				// The keys form a chain rather than a flat list. With sub-menus A and B, A's
				// parent is key, and B's parent is the key just saved for A.
				parentTypeKey = saveField(kty, key, subType, null).getPtykeyi();
			}
		}
	}

	@Override
	public int getNextAvailableFieldCount(KtyKeyObj kty, PtyKeyObj key, UserfieldDescriptor field) {
		// Returns -1 whatever the inputs are.
		return -1;
	}

	@Override
	public int getMaxNameFieldLength() {
		return PtyData.getPtyFieldLength(5);
	}

	@Override
	public Set<String> getExistingNames(KtyKeyObj kty, UserfieldDescriptor field) {
		try {
			Set<String> names = new HashSet<String>();
			GenericPropertyTypeAccessor propAcc = masterdataAccessor.getGenericPropertyTypes(kty);
			// Names are gathered from every property type of the field's owner type in the catalog
			// type. Duplicates collapse into one entry in the set.
			for (PtyKeyObj ptyKey : propAcc.getPropertyKeysForType(GenericPropertyOwnerEnum.getEnum((short) field.objectType))) {
				names.add(propAcc.getPropertyType(ptyKey).getPropertyTypeData().getPtybezc());
			}
			return names;
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	public PtyData getPropertyTypeData(PtyKeyObj ptyKey) {
		// The row is looked up by its key alone. If no row matches, null is returned, not an empty
		// PtyData.
		PtyData type = new PtyData();
		try {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				type.setPtykeyi(ptyKey.getPtykeyi());
				if (!DataHandler.selRow(type, sqlAcc)) {
					type = null;
				}
			}
			return type;
		} catch (ComoException e) {
			// Unlike most methods here, the exception is not logged before it is rethrown.
			throw new RuntimeException(e);
		}
	}

	public boolean isAssigned(PozKeyObj pozKeyObj) {
		try {
			PtyKeyObj ptyKey = new PtyKeyObj(pozKeyObj.getPozptykeyi());
			// A property type with no catalog type cannot be assigned, so the method returns false
			// before any database access.
			KtyKeyObj ktyKey = masterdataAccessor.getCatalogType(ptyKey);
			if (ktyKey == null) {
				return false;
			} else {
				GenericPropertyMasterEnum masterType = GenericPropertyMasterEnum.getEnum(pozKeyObj.getPozmtys());
				int masterKey = pozKeyObj.getPozobjkeyi();
				GenericPropertyTypeAccessor ptyAcc = masterdataAccessor.getGenericPropertyTypes(ktyKey);
				// True only when the master object has property types in the catalog type and the
				// assignment row for the type in pozKeyObj exists.
				if (ptyAcc.getPropertyTypes(masterType, masterKey).size() == 0) {
					return false;
				}
				try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
					PozData pozData = new PozData();
					pozData.setPozobjkeyi(masterKey);
					pozData.setPozmtys(pozKeyObj.getPozmtys());
					pozData.setPozptykeyi(pozKeyObj.getPozptykeyi());
					// The lookup uses all three key parts from pozKeyObj: object, master type and
					// property type.
					return DataHandler.selRow(pozData, sqlAcc);
				}
			}
		} catch (ComoException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Changes subTypeField.name in place. getExistingNames reads the descriptor's objectType, so
	 * that must be set before this is called.
	 */
	private void decorateSubTypeName(KtyKeyObj kty, UserfieldDescriptor subTypeField) {
		// make the name unique by appending a number if it already exists
		String initialName = subTypeField.name;
		Set<String> existingNames = getExistingNames(kty, subTypeField);
		int i = 1;
		while (existingNames.contains(subTypeField.name) && i < 100) {
			// The suffix is always added to the original name, not to the last candidate. With
			// existing names Color and Color_1, the loop tries Color_1 and then stops at Color_2.
			// It stops after Color_99 even if that name is also taken.
			subTypeField.name = initialName + "_" + Integer.toString(i++);
		}
	}

	@Override
	public void saveAssignmentSettings(PtyKeyObj fieldKey, UserfieldDescriptor field, AtyKeyObj articleTypeKey, boolean isNew) {
		// do nothing
	}

	@Override
	public AdminAssignedPropertyTO loadAssignedProperty(AtyKeyObj atyKey, FtyKeyObj ftyKey) {
		// do nothing
		return null;
	}

	@Override
	public FazAtyFtyKeyObj saveAssignedProperty(AdminAssignedPropertyTO prop, AtyKeyObj atyKey) {
		// do nothing
		return null;
	}

	@Override
	public boolean mayEditField(KtyKeyObj projectTypeKey, UserfieldDescriptor field) {
		// Builds the localized admin for the field's own table, so the result depends on
		// field.table as well as on the project type.
		UserfieldAdminLocalizedLfc fieldAdmin = new UserfieldAdminLocalizedLfc(cursorFactory, masterdataAccessor, locale, rightsChecker, projectTypeKey, field.table);
		return fieldAdmin.mayEditField(field);
	}

	@Override
	public void propagateMandatoryFlag(KtyKeyObj kty, FtyKeyObj fty, AtyKeyObj articleTypeKey, boolean mandatory) {
		// nothing to do
	}

	@Override
	public List<FtyKeyObj> getSorting(AtyKeyObj articleTypeKey) throws ComoException {
		// Returns null, not an empty list, so callers must check for null before they iterate.
		return null;
	}

	@Override
	public void updateFtyTimestamps(List<AtyKeyObj> changedAtyKeys, List<FtyKeyObj> changedFtyKeys) throws ComoException {
		// nothing to do
	}

	@Override
	public AbstractSimpleDialog getSimpleDialog() {
		// Returns null, so no dialog is supplied for this field type.
		return null;
	}

}
