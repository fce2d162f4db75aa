/*
 * Shows one lock in a property editor as a general group of three read-only string properties (id,
 * type and user), filled from the lock passed to the constructor. Nothing can be edited, and
 * saveChanges writes nothing and returns null.
 */
package com.drasalor.lago.views.monitor.lfs.locks;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.bridge.BridgePropertiesGroup;
import com.drasalor.lago.views.admin.AdminEditModel;
import com.drasalor.webservices.common.transfers.objects.LFSLockTO;

import java.util.Locale;

public class LocksEditModel extends AdminEditModel {

    private LFSLockTO lockData;

    private IPropertyData<String> type, id, user;

    public LocksEditModel(LFSLockTO lockData, Locale locale) {
        super(locale);
        this.lockData = lockData;
        // Must run after lockData is assigned, because building the group reads the lock's values.
        createBasicGroup();
    }

    private void createBasicGroup() {
        PropertiesGroup group = BridgePropertiesGroup.generalPropertiesGroup(locale);
        addPropertiesGroup(group);

        // The properties are added to the group in the order id, type, user, which differs from
        // the declaration order of LocksField.
        id = createStringPropertyData(LocksField.ID);
        id.setValue(String.valueOf(lockData.getFileId()));
        id.setReadOnly(true);
        addToGroup(group.getObjectId(), id);

        type = createStringPropertyData(LocksField.TYPE);
        type.setValue(lockData.getFileType());
        type.setReadOnly(true);
        addToGroup(group.getObjectId(), type);

        user = createStringPropertyData(LocksField.USER);
        user.setValue(String.valueOf(lockData.getUser()));
        user.setReadOnly(true);
        addToGroup(group.getObjectId(), user);

    }

    @Override
    public Object saveChanges(ICMProgressMonitor progressMonitor, IPEModel.AnswerOption answer) throws ComoException {

        return null;
    }
}
