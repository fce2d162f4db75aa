/*
 * Holds one document variant's keys, its display name and three access flags (accessible, visible,
 * editable), which all start false. The keys and the name are fixed at construction, and only the
 * flags change afterwards.
 */
package com.drasalor.lago.lfc.interaction.layout.containers;

import com.drasalor.lago.model.datasets.AvzKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;

/**
 * Container for document variant related access flags.
 */
public class VariantInfoContainer {

    private final KavKeyObj kavKey;
    /**
     * Stays null when the two-argument constructor is used.
     */
    private final AvzKeyObj avzKey;
    private final String displayName;
    private boolean isAccessible = false;
    private boolean isVisible = false;
    private boolean isEditable = false;

    public VariantInfoContainer(KavKeyObj kavKey, String displayName) {
	this(kavKey, displayName, null);
    }

    public VariantInfoContainer(KavKeyObj kavKey, String displayName, AvzKeyObj avzKey) {
	this.kavKey = kavKey;
	this.displayName = displayName;
	this.avzKey = avzKey;
    }

    public boolean isAccessible() {
	return this.isAccessible;
    }

    public void setAccessible(boolean isAccessible) {
	this.isAccessible = isAccessible;
    }

    public boolean isVisible() {
	return this.isVisible;
    }

    public void setVisible(boolean isVisible) {
	this.isVisible = isVisible;
    }

    public boolean isEditable() {
	return this.isEditable;
    }

    public void setEditable(boolean isEditable) {
	this.isEditable = isEditable;
    }

    public KavKeyObj getKavKey() {
        return kavKey;
    }

    public AvzKeyObj getAvzKey() {
        return avzKey;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Clears only visibility and editability. The accessible flag keeps whatever value it was last
     * set to.
     */
    public void reset() {
	setVisible(false);
	setEditable(false);
    }

}
