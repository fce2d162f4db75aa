/*
 * Produces localized maintenance status labels for MaintenanceStatusEnum, using a ResourceMgr that
 * is bound to one locale when the object is built.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;
import com.drasalor.lago.resources.enums.EnumsResourcesResId;

import java.util.Locale;

public class MaintenanceStatusEnumText {
    private final ResourceMgr resourceMgr;

    /**
     * The locale is fixed for the object's lifetime, so a new instance is needed for another
     * locale.
     */
    public MaintenanceStatusEnumText(Locale locale) {
        resourceMgr = ResourceMgr.getInstance(locale);
    }

    /**
     * Each of the four statuses reads a MaintenanceStatus-prefixed key. Unlisted values return "",
     * and a null status throws NullPointerException.
     */
    public String getMaintenanceStatus(MaintenanceStatusEnum status) {
        switch (status) {
            case New:
                return resourceMgr.getText(EnumsResourcesResId.MaintenanceStatusNew);
            case InWork:
                return resourceMgr.getText(EnumsResourcesResId.MaintenanceStatusInWork);
            case Completed:
                return resourceMgr.getText(EnumsResourcesResId.MaintenanceStatusCompleted);
            case OnHold:
                return resourceMgr.getText(EnumsResourcesResId.MaintenanceStatusOnHold);
        }

        return "";
    }
}
