/*
 * Immutable value holder pairing a field name with a Tristate trigger and a default value string;
 * all three are set once in the constructor and only read afterwards.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.types.Tristate;

public class PropertyFixedField {
    
    private final String name;
    
    private final Tristate trigger;    
    
    private final String defaultValue;

    public PropertyFixedField(String name, Tristate trigger, String defaultValue){
        this.name = name;
        this.trigger = trigger;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public Tristate getTrigger() {
        return trigger;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

}
