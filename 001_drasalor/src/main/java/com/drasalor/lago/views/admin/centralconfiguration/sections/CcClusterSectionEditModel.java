/*
 * Edits one section of a configuration in two property groups: a general group read through the
 * central config accessor and a cluster-specific group read through the cluster accessor. The
 * constructor builds both groups and one EditSectionModelHelper per group, each bound to the same
 * configuration, section and listener but to a different accessor. init then adds and fills the
 * groups, general group first, and saveChanges writes through the cluster helper only.
 */
package com.drasalor.lago.views.admin.centralconfiguration.sections;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CentralConfigResId;
import com.drasalor.lago.views.admin.AdminException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class CcClusterSectionEditModel extends DefaultPEModel implements IRemotelyAccessedPEModel
{

    /**
     * Holds the cluster-specific settings; it is filled and saved through clusterGroupHelper.
     */
    private final PropertiesGroup clusterGroup;
    private final PropertiesGroup basicGroup;


    /**
     * One helper per group; each reads and writes through its own accessor.
     */
    private EditSectionModelHelper clusterGroupHelper;
    private EditSectionModelHelper basicGroupHelper;



    public CcClusterSectionEditModel(String                             configuration,
            String                             section,
            IAccessor                          centralConfigAccessor,
            IAccessor                          clusterCentralConfigAccessor,
            Locale                             locale,
            CcSectionEditModel.ICcSectionEditModelListener sectionEditListener) {
        super();




        ResourceMgr resourceMgr = ResourceMgr.getInstance(locale);
        // The cluster group gets the fixed id "ID_CLUSTER" and a caption looked up in the given
        // locale.
        clusterGroup = new BridgePropertiesGroup("ID_CLUSTER", resourceMgr.getText(CentralConfigResId.ClusterSpecificSettings));
        basicGroup = BridgePropertiesGroup.generalPropertiesGroup(locale);

        basicGroupHelper = new EditSectionModelHelper(configuration, section, centralConfigAccessor, resourceMgr, sectionEditListener, basicGroup);
        clusterGroupHelper = new EditSectionModelHelper(configuration, section, clusterCentralConfigAccessor, resourceMgr, sectionEditListener, clusterGroup);
    }








    @Override
    public void init()
    {
        try {
            addPropertiesGroup(this.basicGroup);
            // The general group is filled with true and the cluster group below with false, so the
            // two groups are filled differently.
            basicGroupHelper.fillGroup(true);

            addPropertiesGroup(this.clusterGroup);
            clusterGroupHelper.fillGroup(false);
        } catch (ComoException e) {
            // init declares no checked exception, so a ComoException from filling is rethrown as
            // an unchecked AdminException with the original as cause.
            throw new AdminException("Central Configuration can't be edited", e);
        }
    }




    @Override
    public String saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException
    {
        // progressMonitor and answer are ignored; the returned string is whatever the cluster
        // helper's save produces.
        return clusterGroupHelper.saveChanges();
    }



    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty)
    {
        // No property forces others to be resubmitted when it changes.
        return Collections.emptyList();
    }



    @Override
    public List<IPropertyId> getAllProperties()
    {
        // Returns a new list, so callers can change it without touching the list held by the
        // superclass.
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

}
