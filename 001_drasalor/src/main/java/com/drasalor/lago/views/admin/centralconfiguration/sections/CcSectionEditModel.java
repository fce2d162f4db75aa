/*
 * Edits one section of a configuration as a single general property group, read and written
 * through an EditSectionModelHelper. The constructor only builds the group and helper; init must
 * run before editing to add the group and fill it. saveChanges saves through the helper and then,
 * when the helper reports a trimmed value and a dialog was given, shows a trimming warning in the
 * stored locale. The nested listener interface is how the helper reports tag deletion, and the
 * model identifies itself by the configurations view's bridge subgroup.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.lago.views.admin.centralconfiguration.configurations.CcConfigurationsViewConfigItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CcSectionEditModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{

    private final PropertiesGroup basicGroup;
    private EditSectionModelHelper basicGroupHelper;
    /**
     * May be null; saveChanges then skips the trimming warning.
     */
    private AbstractSimpleDialog simpleDialog;
    /**
     * Kept because saveChanges needs it again to look up the warning text.
     */
    private final Locale locale;
    

    public CcSectionEditModel(String                             configuration,
            String                             section,
            IAccessor                          centralConfigAccessor,
            Locale                             locale,
            ICcSectionEditModelListener        sectionEditListener,
            AbstractSimpleDialog               simpleDialog) {
        super();
        this.locale = locale;
        // The group exists from construction on, so the helper built below can be bound to it.
        basicGroup = BridgePropertiesGroup.generalPropertiesGroup(this.locale);
        
        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);

        this.simpleDialog = simpleDialog;
        basicGroupHelper = new EditSectionModelHelper(configuration, section, centralConfigAccessor, resourceMgr, sectionEditListener, basicGroup);
    }








    @Override
    public void init()
    {
        try {
            createBasicGroup();
        } catch (ComoException e) {
            // init declares no checked exception, so a ComoException from filling is wrapped in an
            // unchecked AdminException that keeps the cause.
            throw new AdminException("Central Configuration can't be edited", e);
        }
    }




    private void createBasicGroup() throws ComoException
    {
        addPropertiesGroup(this.basicGroup);
        // Unlike the general group in CcClusterSectionEditModel, which is filled with true, this
        // group is filled with false.
        basicGroupHelper.fillGroup(false);
    }




    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
    {
        // Save runs first because the trimmed flag checked next is read after it; the result is
        // returned even when a warning is shown.
        String result = basicGroupHelper.saveChanges();

        // The warning needs both conditions: a trimmed value with no dialog shows nothing, and a
        // dialog with no trimmed value shows nothing.
        if (basicGroupHelper.hasTrimmedValue() && simpleDialog != null) {
            simpleDialog.showMsg(ResourceMgr.getInstance(locale).getText(CentralConfigResId.TrimmingAppliedWarning));
        }
        return result;
    }



    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        return Collections.emptyList();
    }



    @Override
    public List<IPropertyId> getAllProperties()
    {
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }



    /**
     * Callbacks handed to EditSectionModelHelper for tag deletion: mayDeleteTag receives the
     * action to run on success, and tagDeleted reports the section and tag that were removed.
     */
    public static interface ICcSectionEditModelListener
    {


        void mayDeleteTag(Runnable onSuccess);



        void tagDeleted(String section, String tag);
    }








    @Override
    public IConfigurableUiItem getModelConfigurationId()
    {
        // The bridge subgroup of the root central configuration view is returned for every
        // instance.
        return CcConfigurationsViewConfigItem.SUBGROUP_CENTRAL_CONFIGURATION_BRIDGE;
    }


}
