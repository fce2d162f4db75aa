/*
 * Backs the property editor for one element layout category with a general group that holds
 * mandatory name and import name fields. The constructor builds the group, then attaches length
 * validators from ElementLayoutCategoryField. saveChanges writes the edited values into a copy and
 * saves it through the category handler. The original model receives the values only after that
 * save succeeds.
 */
package com.drasalor.lago.views.admin.elementlayoutcategory;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.elementlayoutcategory.handler.IElementLayoutCategoryHandler;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryConverter;
import com.drasalor.lago.lfc.elementlayoutcategory.model.ElementLayoutCategoryModel;
import com.drasalor.lago.lfc.interaction.impl.validation.MandatoryValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.AdminViewResId;
import com.drasalor.lago.views.admin.AdminEditModel;

import java.util.Arrays;
import java.util.Locale;

public class ElementLayoutCategoryEditModel extends AdminEditModel
{
	private final ElementLayoutCategoryModel category;
	private final IElementLayoutCategoryHandler categoryHandler;

	public ElementLayoutCategoryEditModel(ElementLayoutCategoryModel category, IElementLayoutCategoryHandler categoryHandler, Locale locale)
	{
		super(locale);
		this.category = category;
		this.categoryHandler = categoryHandler;
		// The group has to exist before the validators are attached, since
		// createAndAttachFieldLengthValidators is handed the same fields the group created.
		createGeneralGroup();
		createAndAttachFieldLengthValidators(Arrays.asList(ElementLayoutCategoryField.values()));
		// add here further groups
	}

	private void createGeneralGroup()
	{
		final PropertiesGroup generalGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);
		addPropertiesGroup(generalGroup);
		final String generalGroupId = generalGroup.getObjectId();

		IPropertyData<String> nameProp = createStringPropertyData(ElementLayoutCategoryField.NAME);
		// Each property gets a mandatory validator, is added to the general group and only then
		// receives its initial value from the category.
		nameProp.addValidator(new MandatoryValidator<>(locale));
		addToGroup(generalGroupId, nameProp);
		nameProp.setValue(category.getName());

		IPropertyData<String> importNameProp = createStringPropertyData(ElementLayoutCategoryField.IMPORT_NAME);
		importNameProp.addValidator(new MandatoryValidator<>(locale));
		addToGroup(generalGroupId, importNameProp);
		importNameProp.setValue(category.getImportName());
	}

	@Override
	public Object saveChanges(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answer) throws ComoException
	{
		// Working on a copy keeps the original category unchanged if the save throws.
		ElementLayoutCategoryModel categoryCopy = ElementLayoutCategoryConverter.createCopy(category);
		transferInputValuesToModel(categoryCopy);
		try
		{
			ElementLayoutCategoryModel model = this.categoryHandler.save(categoryCopy);
			int savedCategoryId = model.getId();
			// The original is updated only after a successful save, so the editor's model reflects
			// the persisted values.
			transferInputValuesToModel(category); // apply the saved input values to the original model
			// The saved id is returned as a string, for example "17" for id 17.
			return String.valueOf(savedCategoryId);
		}
		catch (ComoException e)
		{
			// A uniqueness violation becomes a ComoException with the localized name-conflict
			// text, formatted with the attempted name. Any other ComoException is wrapped
			// unchecked.
			if (e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				final String msg = resourceMgr.getText(AdminViewResId.Category_NameConflict);
				final String userMsg = CMMessageFormat.format(msg, new Object[] { categoryCopy.getName() });
				throw new ComoException(userMsg, ErrorType.DATABASE_UNIQUENESS_VIOLATION, e);
			}
			throw new RuntimeException(e);
		}
	}

	private void transferInputValuesToModel(ElementLayoutCategoryModel model)
	{
		model.setName(getStringValue(ElementLayoutCategoryField.NAME));
		model.setImportName(getStringValue(ElementLayoutCategoryField.IMPORT_NAME));
	}

	@Override
	public IConfigurableUiItem getModelConfigurationId()
	{
		return ElementLayoutCategoryModuleViewConfigItem.SUBGROUP_ELEMENT_LAYOUT_CATEGORIES_BRIDGE;
	}

}
