/*
 * Provides four texts under resource 289 and computes each one's packed int id from that number
 * and the constant's CMText number.
 */
package com.drasalor.lago.resources.enums;

import java.lang.reflect.Field;

import com.drasalor.common.resource.CMResourceMgr;
import com.drasalor.common.resource.annotation.CMResource;
import com.drasalor.common.resource.annotation.CMText;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.resources.util.BlockTextId;

/**
 * 289 exceeds 255, so the resource part spans more than one byte: 289 is 0x121, which gives the
 * prefix 0x1210000 in getId.
 */
@CMResource(id = 289, path = "/com/drasalor/lago/resources/xml/ClusterPropertyDataRes.xml")
public enum ClusterPropertyDataResId implements BlockTextId {

    @CMText(id = 1)
    ClusterAssignmentDlg_title,
    @CMText(id = 2)
    ClusterAssignmentDlg_msg,
    @CMText(id = 3)
    ClusterAssignmentDlg_availableClusters,
    @CMText(id = 4)
    ClusterAssignmentDlg_assignedClusters;

    static {
        CMResourceMgr.getInstance().init(ClusterPropertyDataResId.class);
    }

    /**
     * ClusterAssignmentDlg_assignedClusters, text id 4, returns 0x1210000 | 4 = 0x1210004.
     */
    @Override
    public int getId() {
        int textId = 0;
        try {
            final Field field = getClass().getField(name());
            final CMText annotation = field.getAnnotation(CMText.class);
            textId = annotation.id();
        } catch (NoSuchFieldException | SecurityException e) {
            Logger.APPLICATION.log(e);
        }
        // resource id in the upper bits, text id in the lower 16 bits
        return 0x1210000 | (textId & 0xffff);
    }
}
