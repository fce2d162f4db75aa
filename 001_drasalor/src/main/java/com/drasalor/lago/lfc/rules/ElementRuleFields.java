/*
 * Property key names for element rules: target component type and number of components.
 */
package com.drasalor.lago.lfc.rules;

public class ElementRuleFields
{
    public static final String TARGET_COMPONENT_TYPE_PROPERTY_KEY = "TARGET_COMPONENT_TYPE_PROPERTY_KEY";
    public static final String NUMBER_OF_COMPONENTS_PROPERTY_KEY = "NUMBER_OF_COMPONENTS_PROPERTY_KEY";
}
