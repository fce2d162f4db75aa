/*
 * Provides string-valued property data shown as a script field with a dialog. It holds the
 * placeholder tree items and the syntax checker that the script editor uses. Both are null until
 * their setters are called after construction.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IScriptContentPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.lfc.interaction.propertyeditor.scriptcontent.ScriptContentDataHelper;

import java.util.List;

/**
 * Implementation of IScriptContentPropertyData
 */
public class ScriptContentPropertyData extends DefaultTypedPropertyData<String> implements IScriptContentPropertyData
{
    /**
     * The tree of placeholders offered in the script dialog, stored by reference as passed in.
     */
    private List<ScriptContentDataHelper.PlaceholderTreeItem> placeholderItems;
    /**
     * Returned by getSyntaxChecker; null unless setSyntaxChecker was called.
     */
    private IScriptContentPropertyData.ScriptChecker checker;

    public ScriptContentPropertyData(final IPropertyId id)
    {
        super(id, PropertyValueTypeEnum.STRING, ControlType.SCRIPT_FIELD_WITH_DIALOG);
    }


    @Override
    public List<ScriptContentDataHelper.PlaceholderTreeItem> getPlaceholderItems()
    {
        return placeholderItems;
    }


    public void setPlaceholderItems(List<ScriptContentDataHelper.PlaceholderTreeItem> placeholderItems)
    {
        // Replaces the reference without copying the list.
        this.placeholderItems = placeholderItems;
    }


    @Override
    public IScriptContentPropertyData.ScriptChecker getSyntaxChecker()
    {
        return checker;
    }


    public void setSyntaxChecker(IScriptContentPropertyData.ScriptChecker checker)
    {
        this.checker = checker;
    }
}
