/*
 * Represents one row of a tree: rowKey identifies the row and parentRowKey links it to its parent,
 * and both are exposed through the ITransferObject methods getRealKey and getParentKey. Equality
 * and hashing use only parentRowKey, rowKey and iconId, so other state can change while the row
 * sits in a hash set, but those three cannot. The icon id can grow into a comma-separated list
 * through addIconId. The row owns a list of property-group actions that setRowActions refills
 * rather than reassigns.
 */
package com.drasalor.webservices.common.transfers.objects.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.webservices.common.transfers.ITransferObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class VariantChooserRowTO implements ITransferObject {
    private String rowKey = "";
    private String iconId = "";
    private String parentRowKey = "";
    private boolean mayHaveChildren;
    private String name = "";
    private int visibilityState;
    private boolean partlyVisibleChilds;
    private int editState;
    private boolean partlyEditableChilds;
    private boolean physicalAvailable;

    /**
     * hasChildren is protected and is not tied to mayHaveChildren; each one is set on its own. key
     * has a setter but no getter in this class, and it takes no part in equals or hashCode.
     */
    protected boolean hasChildren;
    protected int key;
    private String planningStateIconId = "";
    private boolean isDisbandable;
    private boolean isModifiable;
    private int deepLevel = 0;
    /**
     * This list is final and never reassigned: setRowActions refills it, and getRowActions returns
     * the same live list, so changes a caller makes through that list alter the row.
     */
    private final List<IPropertiesGroupAction> rowActions = new ArrayList<IPropertiesGroupAction>();

    /**
     * @return einen Key, der eindeutig im Baum ist
     */
    @Override
    public String getRealKey() {
        // Delegates to getRowKey, so the tree key is exactly the rowKey last set, an empty string
        // by default.
        return getRowKey();
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(final String rowKey) {
        this.rowKey = rowKey;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(final String iconId) {
        this.iconId = iconId;
    }

    /**
     * Requires a non-null iconId, since isEmpty is called on it. Example: starting from an empty
     * id, adding "a" and then "b" gives "a, b".
     */
    public void addIconId(final String ico) {
        if (iconId.isEmpty()) {
            setIconId(ico);
        } else {
            // Because iconId takes part in equals and hashCode, appending here changes the row's
            // hash, so do it before the row goes into a hash-based collection.
            iconId += ", " + ico;
        }
    }

    public String getParentRowKey() {
        return parentRowKey;
    }

    public void setParentRowKey(final String parentRowKey) {
        this.parentRowKey = parentRowKey;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPlanningStateIconId() {
        return planningStateIconId;
    }

    public void setPlanningStateIconId(final String planningStateIconId) {
        this.planningStateIconId = planningStateIconId;
    }

    public int getVisibilityState() {
        return visibilityState;
    }

    public void setVisibilityState(final int visibilityState) {
        this.visibilityState = visibilityState;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(final int editState) {
        this.editState = editState;
    }

    public boolean isMayHaveChildren() {
        return mayHaveChildren;
    }

    public void setMayHaveChildren(final boolean mayHaveChildren) {
        this.mayHaveChildren = mayHaveChildren;
    }

    public boolean isPhysicalAvailable() {
        return physicalAvailable;
    }

    public void setPhysicalAvailable(final boolean physicalAvailable) {
        this.physicalAvailable = physicalAvailable;
    }

    public boolean isPartlyVisibleChilds() {
        return partlyVisibleChilds;
    }

    public void setPartlyVisibleChilds(final boolean partlyVisibleChilds) {
        this.partlyVisibleChilds = partlyVisibleChilds;
    }

    public boolean isPartlyEditableChilds() {
        return partlyEditableChilds;
    }

    public void setPartlyEditableChilds(final boolean partlyEditbaleChilds) {
        this.partlyEditableChilds = partlyEditbaleChilds;
    }

    public boolean isDisbandable() {
        return isDisbandable;
    }

    public void setDisbandable(final boolean isDisbandable) {
        this.isDisbandable = isDisbandable;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public void setHasChildren(final boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setKey(final int key) {
        this.key = key;
    }

    public boolean isModifiable() {
        return isModifiable;
    }

    public void setModifiable(final boolean isModifiable) {
        this.isModifiable = isModifiable;
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentRowKey, rowKey, iconId);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes means an instance of a subclass never equals a plain
        // VariantChooserRowTO, even when the keys match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final VariantChooserRowTO other = (VariantChooserRowTO) obj;
        // Name, states, flags and actions are ignored, so two rows with the same keys and icon ids
        // are equal even if their names differ.
        return Objects.equals(parentRowKey, other.parentRowKey) && Objects.equals(rowKey, other.rowKey)
                && Objects.equals(iconId, other.iconId);
    }


	
	/**
    * @return den Key vom Parent Node
    */
	@Override
	public String getParentKey() {
		return getParentRowKey();
	}

	public void setRowActions(final Collection<IPropertiesGroupAction> rowActions) {
        // The list is cleared first, so passing null or an empty collection leaves the row with no
        // actions.
        this.rowActions.clear();
        if (rowActions != null) {
            this.rowActions.addAll(rowActions);
        }
    }

    public Collection<IPropertiesGroupAction> getRowActions() {
        return rowActions;
    }

    public int getDeepLevel() {
        return deepLevel;
    }

    public void setDeepLevel(final int deepLevel) {
        this.deepLevel = deepLevel;
    }
}
