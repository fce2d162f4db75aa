package com.drasalor.lago.lfc.interaction.propertyeditor.config;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;

/**
 * Is a wrapper class around a {@link PropertiesGroup} for creating DTOs of a properties group's data model.
 * 
 *
 */
public class PEModelWrapperForPropertiesGroup extends DefaultPEModel {
    /** The rootGroup of the model. */
    private final PropertiesGroup rootGroup;

    /**
     * Creates a new PEModelWrapperForPropertiesGroup.
     *
     * @param rootGroup the rootGroup of the model
     */
    public PEModelWrapperForPropertiesGroup(PropertiesGroup rootGroup) {
        this.rootGroup = rootGroup;
        // The wrapped group is registered at construction, so the model's content is this group.
        addPropertiesGroup(this.rootGroup);
    }

    /**
     * init adds nothing, so only the group from the constructor is present.
     */
    @Override
    public void init() {
        // intentionally empty
    }
}
