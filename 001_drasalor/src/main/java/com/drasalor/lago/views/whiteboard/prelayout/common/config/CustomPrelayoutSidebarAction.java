/*
 * Immutable descriptor of a custom sidebar action, made of an id, a parent action id, display text
 * and a PropertyType. Equality and hashing use the id, display text and parent id but ignore the
 * property type. Two descriptors that differ only in type therefore count as the same key in the
 * hash maps of PrelayoutModeActionCache.
 */
package com.drasalor.lago.views.whiteboard.prelayout.common.config;

import java.util.Objects;

public class CustomPrelayoutSidebarAction {

    private final String actionId;
    private final String parentActionid;
    private final String diplayText;
    private final PropertyType propertyType;

    public CustomPrelayoutSidebarAction(final String actionId, final String parentActionId, final String displayText, final PropertyType propertyType) {
        this.actionId = actionId;
        this.parentActionid = parentActionId;
        this.diplayText = displayText;
        this.propertyType = propertyType;
    }

    public String getActionId() {
        return actionId;
    }

    public String getParentActionid() {
        return parentActionid;
    }

    public String getDiplayText() {
        return diplayText;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    @Override
    public int hashCode() {
        // Must hash the same three fields that equals compares, or equal descriptors could land in
        // different buckets and map lookups would miss.
        return Objects.hash(actionId, diplayText, parentActionid);
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        // Compares exact runtime classes instead of using instanceof, so a subclass instance never
        // equals a base instance and equals stays symmetric.
        final Class<? extends CustomPrelayoutSidebarAction> clazz = getClass();
        if (clazz != object.getClass()) {
            return false;
        }

        final CustomPrelayoutSidebarAction other = (CustomPrelayoutSidebarAction) object;
        return Objects.equals(actionId, other.actionId)
                && Objects.equals(diplayText, other.diplayText)
                && Objects.equals(parentActionid, other.parentActionid);
    }

    @Override
    public String toString() {
        return "CustomPrelayoutSidebarAction [actionId=" + actionId + ", parentActionid=" + parentActionid + ", diplayText=" + diplayText + ", propertyType="
                + propertyType + "]";
    }
}
