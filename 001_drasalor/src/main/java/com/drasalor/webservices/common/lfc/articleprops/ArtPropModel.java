/*
 * Presents one property type's settings within an article type as an editable property model: a
 * single opened group holding a mandatory flag, a menu preset popup and one popup for each
 * attribute user field whose name the central configuration supplies. The constructor only builds
 * the properties; init loads the assignment through the data provider and fills options and
 * values; saveChanges copies the edited values back into that same assignment object and hands it
 * to the provider. init must therefore run before saveChanges, which writes into the loaded
 * assignment.
 */
package com.drasalor.webservices.common.lfc.articleprops;

import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.admin.userfield.EditArticlePropertyDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.enums.PropFixedFieldsEnum;
import com.drasalor.lago.resources.enums.EditUserFieldResId;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;
import com.drasalor.webservices.common.transfers.objects.admin.AdminAssignedPropertyTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Edits the assignment of a property type to an article type: the mandatory flag, the preset menu
 * item and the attribute type fields (AttrUsrFld1-5) that the central configuration
 * (LAGO/AttributeTypes) names.
 */
public class ArtPropModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

	private static final String ID_ASSIGNMENT_GROUP = "ID_ASSIGNMENT_GROUP";

	private final EditArticlePropertyDataProvider dataProvider;
	private final AtyKeyObj atyKey;
	private final FtyKeyObj ftyKey;
	private final ITypedPropertyData<Boolean> mandatory;
	private final IPopupPropertyData<Integer> menuPreset;
	/**
	 * Only the attribute fields that got a configured name, in the order userFields returns them;
	 * init and saveChanges walk this list, so an unconfigured field keeps whatever value the
	 * loaded assignment holds.
	 */
	private final List<IPopupPropertyData<Integer>> attributeFields = new ArrayList<>();
	/**
	 * Null until init runs; afterwards the object that saveChanges edits and passes back to the
	 * provider.
	 */
	private AdminAssignedPropertyTO assignment;

	public ArtPropModel(CMCursorFactory cursorFactory, Locale locale, RightsChecker rightsChecker,
			IMasterDataAccessor masterDataAccessor, int fty, int aty) {
		this.dataProvider = new EditArticlePropertyDataProvider(cursorFactory, masterDataAccessor, locale, rightsChecker);
		this.atyKey = new AtyKeyObj(aty);
		this.ftyKey = new FtyKeyObj(fty);

		IPropertyDataFactory factory = IF.getPropertyDataFactory();
		ResourceMgr resMgr = ResourceMgr.getInstance(locale);

		BridgePropertiesGroup group = new BridgePropertiesGroup(ID_ASSIGNMENT_GROUP,
				resMgr.getText(EditUserFieldResId.AssignmentSettings));
		group.setOpened(true);
		addPropertiesGroup(group);

		mandatory = factory.createBooleanData(ArtPropMetaData.MANDATORY);
		mandatory.setDefaultName(resMgr.getText(EditUserFieldResId.FieldMandatory));
		addToGroup(ID_ASSIGNMENT_GROUP, mandatory);

		menuPreset = factory.createPopupPropertyData(ArtPropMetaData.MENU_ITEMS, Integer.class);
		menuPreset.setDefaultName(resMgr.getText(EditUserFieldResId.MenuPreset));
		addToGroup(ID_ASSIGNMENT_GROUP, menuPreset);

		try {
			IAccessor centralConfig = masterDataAccessor.getGlobalCentralConfigAccessor();
			for (ArtPropMetaData attr : ArtPropMetaData.userFields()) {
				// A null name from the central configuration means the field is not configured, so
				// no popup is created for it.
				String name = centralConfig.getValue("LAGO", "AttributeTypes", attr.getPropertyId());
				if (name != null) {
					IPopupPropertyData<Integer> field = factory.createPopupPropertyData(attr, Integer.class);
					field.setDefaultName(name);
					field.setPropertyOptions(fixedFieldProperties(resMgr));
					addToGroup(ID_ASSIGNMENT_GROUP, field);
					attributeFields.add(field);
				}
			}
		} catch (ComoException e) {
			// Caught here because the constructor does not declare the checked ComoException; it
			// is passed to the inherited logAndThrowRTException.
			logAndThrowRTException(e);
		}
	}

	/**
	 * The choices of an attribute type field: unused (inherited from the property type), yes, no.
	 */
	public static List<IPropertyOption<Integer>> fixedFieldProperties(ResourceMgr resMgr) {
		// Returns a fixed-size list from Arrays.asList in the order unused, yes, no, with texts
		// taken from the given ResourceMgr; each call builds new option objects.
		return Arrays.asList(
				new PropertyOption<Integer>(resMgr.getText(EnumsResourcesResId.PropFixedFieldsUnused), PropFixedFieldsEnum.VALUE_UNUSED.value),
				new PropertyOption<Integer>(resMgr.getText(EnumsResourcesResId.PropFixedFieldsYes), PropFixedFieldsEnum.VALUE_YES.value),
				new PropertyOption<Integer>(resMgr.getText(EnumsResourcesResId.PropFixedFieldsNo), PropFixedFieldsEnum.VALUE_NO.value));
	}

	@Override
	public void init() {
		assignment = dataProvider.loadAssignedProperty(atyKey, ftyKey);

		List<IPropertyOption<Integer>> menuOptions = new ArrayList<>();
		// The empty option goes first, ahead of the loaded menu items; when menuItems is null it
		// is the only option.
		menuOptions.add(new ArtPropEmptyOption());
		if (assignment.menuItems != null) {
			for (MniData mni : assignment.menuItems) {
				// Each menu item is shown by its mnibezc text and stored by its mnikeyi key, so
				// menuPreset values are menu item keys.
				menuOptions.add(new PropertyOption<Integer>(mni.getMnibezc(), mni.getMnikeyi()));
			}
		}
		menuPreset.setPropertyOptions(menuOptions);

		mandatory.setValue(assignment.mandatory);
		menuPreset.setValue(assignment.mniPreset);
		for (IPopupPropertyData<Integer> field : attributeFields) {
			field.setValue(getFixedField((ArtPropMetaData) field.getId()));
		}
	}

	/**
	 * Maps the field id to its stored value, e.g. AttrUsrFld3 gives fixedField3; the default
	 * branch serves AttrUsrFld5 and any other id.
	 */
	private int getFixedField(ArtPropMetaData attr) {
		switch (attr) {
		case AttrUsrFld1:
			return assignment.fixedField1;
		case AttrUsrFld2:
			return assignment.fixedField2;
		case AttrUsrFld3:
			return assignment.fixedField3;
		case AttrUsrFld4:
			return assignment.fixedField4;
		default:
			return assignment.fixedField5;
		}
	}

	/**
	 * Counterpart of getFixedField with the same mapping, so any id outside AttrUsrFld1 to
	 * AttrUsrFld4 writes fixedField5.
	 */
	private void setFixedField(ArtPropMetaData attr, int value) {
		switch (attr) {
		case AttrUsrFld1:
			assignment.fixedField1 = value;
			break;
		case AttrUsrFld2:
			assignment.fixedField2 = value;
			break;
		case AttrUsrFld3:
			assignment.fixedField3 = value;
			break;
		case AttrUsrFld4:
			assignment.fixedField4 = value;
			break;
		default:
			assignment.fixedField5 = value;
			break;
		}
	}

	@Override
	public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
		// An empty list: a change to one property here needs no other property submitted with it.
		return Collections.emptyList();
	}

	@Override
	public final List<IPropertyId> getAllProperties() {
		// Hands out a new list holding the superclass's properties, so a caller changing the
		// returned list leaves the model's own list untouched.
		return new ArrayList<IPropertyId>(super.getAllProperties());
	}

	@Override
	public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) {
		// Null and false both save as false.
		assignment.mandatory = Boolean.TRUE.equals(mandatory.getValue());
		// An unset popup saves as 0, e.g. no preset chosen gives mniPreset 0; the attribute fields
		// below follow the same rule.
		assignment.mniPreset = menuPreset.getValue() != null ? menuPreset.getValue() : 0;
		for (IPopupPropertyData<Integer> field : attributeFields) {
			setFixedField((ArtPropMetaData) field.getId(), field.getValue() != null ? field.getValue() : 0);
		}
		return dataProvider.saveAssignedProperty(assignment, atyKey);
	}
}
