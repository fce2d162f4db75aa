package com.drasalor.lago.lfc.interaction.wizard;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

/**
 * Predefined IPropertyIDs for the wizard model.
 */
public enum WizardPropertyId implements IPropertyId {
    WizardPageNumber("InteractionWizardPageNumber"),
    WizardPageCount("InteractionWizardPageCount");
    
    private final String propId;
    
    /**
     * Creates a new Wizard property id.
     * 
     * @param aPropId The string representation of the property id.
     */
    private WizardPropertyId(final String aPropId) {
        propId = aPropId;
    }
    
    @Override
    public String getPropertyId() {
        return propId;
    }
    
    /**
     * Returns the enum representation of a given string representation.
     * 
     * @return The enum representation
     */
    public static WizardPropertyId getEnum(final String aValue) {
        // Any string other than the page number id, unknown ones included, maps to
        // WizardPageCount. A null argument throws NullPointerException.
        WizardPropertyId enumValue;
        if (aValue.equals(WizardPageNumber.propId)) {
            enumValue = WizardPropertyId.WizardPageNumber;
        } else {
            enumValue = WizardPropertyId.WizardPageCount;
        }
        return enumValue;
    }
}
