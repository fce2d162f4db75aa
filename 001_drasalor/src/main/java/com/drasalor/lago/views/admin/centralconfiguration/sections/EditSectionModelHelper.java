/*
 * Builds and saves the value editors for one section of a central configuration. fillGroup reads
 * the section's tags from the accessor and adds one text editor per tag to the shared
 * PropertiesGroup. Each editor has a delete button that asks the listener for confirmation before
 * removing the tag. saveChanges writes back only edited values, trimming them first and recording
 * whether any trimming happened.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.impl.validation.MaxLengthValidator;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.CnfData;
import com.drasalor.lago.resources.enums.ConfigurablePropertiesDialogResId;
import com.drasalor.lago.views.admin.AdminException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Holds no lock; configurationName, section and group are fixed at construction and used by every
 * method.
 */
class EditSectionModelHelper
{
    /**
     * Appended to the property id to form each delete action's id.
     */
    private static final String TAG_TOKEN_DELETE = "_Delete";
    private static final String TAG_CSS_DELETE = "deleteButtonForBridge";
    private String configurationName;
    private String section;
    private IAccessor ccAccessor;
    private final ResourceMgr resourceMgr;
    private CcSectionEditModel.ICcSectionEditModelListener sectionEditListener;
    private PropertiesGroup group;
	/**
	 * Set only by saveChanges, so it reflects the most recent save.
	 */
	private boolean hasTrimmed;

    EditSectionModelHelper(String configurationName, String section, IAccessor centralConfigAccessor,
        ResourceMgr resourceMgr, CcSectionEditModel.ICcSectionEditModelListener sectionEditListener,
        PropertiesGroup group)
    {
        this.configurationName = configurationName;
        this.section = section;
        this.ccAccessor = centralConfigAccessor;
        this.resourceMgr = resourceMgr;
        this.sectionEditListener = sectionEditListener;
        this.group = group;
    }

    /**
     * Adds a value editor for every tag of the section to the group.
     * 
     * @param readOnly whether all editors of the group are set read-only
     * @throws ComoException
     */
    void fillGroup(boolean readOnly) throws ComoException
    {
        // tags and values alternate; the tags are at the even indices
        List<String> tagsAndValues = Arrays.asList(ccAccessor.getTags(configurationName, section));
        // For example, tags and values ["a", "1", "b", "2"] keep indices 0 and 2, giving editors
        // for "a" and "b".
        IntStream.range(0, tagsAndValues.size()).filter(n -> n % 2 == 0).mapToObj(tagsAndValues::get)
            .map(tag -> createValueEditorForTag(tag))
            .forEach(propertyData -> addValueEditorToModel(group, propertyData));

        if (readOnly)
        {
            group.getProperties().forEach(propertyData -> propertyData.setReadOnly(true));
        }
    }

    private ITypedPropertyData<String> createValueEditorForTag(String tag)
    {
        // property id is the tag name with spaces replaced by underscores
        String id = tag.replace(" ", "_");
        // For tag "My Tag" the action id becomes "My_Tag_Delete".
        IPropertiesGroupAction deleteAction = IF.getPropertyDataFactory().createAction(id + TAG_TOKEN_DELETE, 
            TAG_CSS_DELETE,
            resourceMgr.getText(ConfigurablePropertiesDialogResId.ConfigurableDialog_Button_Delete));
        // The listener captures the original tag, spaces included, for the accessor call.
        deleteAction.addListener(e -> deleteTag(tag));
        ITypedPropertyData<String> valueEditor = IF.getPropertyDataFactory().createTextData(DefaultPropertyId.valueOf(id),
            true, new IPropertiesGroupAction[] { deleteAction });
        // The default name keeps the original tag, which saveValueEditorValue later uses as the
        // key.
        valueEditor.setDefaultName(tag);
        // Limits the input to the field length CnfData reports for 3.
        valueEditor.addValidator(MaxLengthValidator.createValidator(resourceMgr.getLocale(),
            CnfData.getCnfFieldLength(3)));
        try
        {
            String tagValue = ccAccessor.getValue(configurationName, section, tag);
            valueEditor.setValue(tagValue);
        }
        catch (ComoException e)
        {
            // This runs inside a stream lambda, which cannot throw the checked ComoException.
            throw new AdminException("Central Configuration can't be edited", e);
        }

        valueEditor.setControlType(ControlType.TEXT_FIELD_WITH_BUTTONS);
        return valueEditor;
    }

    private void deleteTag(String tag)
    {
        // The tag is deleted only if the listener runs the action.
        sectionEditListener.mayDeleteTag(() -> {
            try
            {
                ccAccessor.deleteTag(configurationName, section, tag);
                if (sectionEditListener != null)
                {
                    sectionEditListener.tagDeleted(section, tag);
                }

            }
            catch (ComoException e)
            {
                throw new AdminException(e);
            }
        });
    }

    private void addValueEditorToModel(PropertiesGroup group, ITypedPropertyData<String> valueEditor)
    {
        group.addPropertyData(valueEditor);
    }

    String saveChanges() throws ComoException
    {
        // Unchanged editors are skipped, so a save without edits writes nothing.
        List<IPropertyData> changeValueEditors = group.getProperties().stream().filter(IPropertyData::isChanged)
            .collect(Collectors.toList());

        // Reset on each call, so a later save without trimming reports false.
        hasTrimmed = false;
        for (IPropertyData<String> valueEditor : changeValueEditors)
        {
			// For example, "  abc " becomes "abc", the editor shows "abc" and hasTrimmed turns
			// true.
			String trimmed = valueEditor.getValue().trim();
			if(trimmed.length() != valueEditor.getValue().length())
			{
				valueEditor.setValue(trimmed);
				hasTrimmed  = true;
			}
            // The trimmed value is what gets stored.
            saveValueEditorValue(valueEditor);
        }

        // The section name is returned as the save result.
        return section;
    }

    private void saveValueEditorValue(IPropertyData<String> valueEditor) throws ComoException
    {
        saveTagValue(valueEditor.getDefaultName(), valueEditor.getValue());
    }

    private void saveTagValue(String tag, String value) throws ComoException
    {
        ccAccessor.setValue(configurationName, section, tag, value);
    }

	/**
	 * Only meaningful after saveChanges has run.
	 */
	public boolean hasTrimmedValue()
	{
		return hasTrimmed;
	}

}
