/*
 * Models one node of a placeholder tree, adding a node kind, an optional field, and up to three
 * evaluated results to the generic TreeNode. The three results are the value, the name and the
 * alternative name. They start out null and are filled in afterwards, either through their own
 * setters or through the PlaceholderEvaluationType-keyed accessors, which address the same three
 * fields. Only the value result changes what the node displays.
 */
package com.drasalor.lago.views.text.placeholder;

import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.lago.lfc.blob.story.placeholder.PlchFieldEnum;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.tree.TreeNode;

public class PlaceHolderTreeNode extends TreeNode {

    /**
     * Set once at construction; the first constructor gives no field, so nodes built that way
     * report a null field.
     */
    private final PlaceholderTreeNodeType treeNodeType;
    private final PlchFieldEnum field;
    private final boolean hasAlternativeFieldNames;

    /**
     * The three result slots stay null until a setter runs, so readers must expect null for any
     * slot not yet evaluated.
     */
    private EvaluatedPlaceholder placeholderName = null;
    private EvaluatedPlaceholder placeholderAltName = null;
    private EvaluatedPlaceholder placeholderValue = null;

    /**
     * Builds a node without a parent id, taking its display text as a BlockTextId, and leaves the
     * field null.
     */
    public PlaceHolderTreeNode(String id, BlockTextId displayText, PlaceholderTreeNodeType treeNodeType, boolean hasAlternativeFieldNames) {
        super(id, displayText);
        this.field = null;
        this.treeNodeType = treeNodeType;
        this.hasAlternativeFieldNames = hasAlternativeFieldNames;
    }

    /**
     * Builds a node linked to a parent id with plain display text and the given field.
     */
    public PlaceHolderTreeNode(String id, String parentId, String displayText, PlaceholderTreeNodeType treeNodeType, PlchFieldEnum field, boolean hasAlternativeFieldNames) {
        super(id, parentId, displayText);
        this.field = field;
        this.treeNodeType = treeNodeType;
        this.hasAlternativeFieldNames = hasAlternativeFieldNames;
    }

    public PlaceholderTreeNodeType getTreeNodeType() {
        return treeNodeType;
    }

    public boolean hasAlternativeFieldNames() {
        return hasAlternativeFieldNames;
    }

    public PlchFieldEnum getField() {
        return field;
    }

    public EvaluatedPlaceholder getPlaceholderName() {
        return placeholderName;
    }

    public void setPlaceholderName(EvaluatedPlaceholder placeholderName) {
        this.placeholderName = placeholderName;
    }

    public EvaluatedPlaceholder getPlaceholderAltName() {
        return placeholderAltName;
    }

    public void setPlaceholderAltName(EvaluatedPlaceholder placeholderAltName) {
        this.placeholderAltName = placeholderAltName;
    }

    public EvaluatedPlaceholder getPlaceholderValue() {
        return placeholderValue;
    }

    public void setPlaceholderValue(EvaluatedPlaceholder evaluatedPlaceholder) {
        this.placeholderValue = evaluatedPlaceholder;
    }

    /**
     * Maps the evaluation type to its slot and may return null for an unset slot; a null evalType
     * makes the switch throw NullPointerException before any case runs.
     */
    public EvaluatedPlaceholder getEvaluatedPlaceholder(PlaceholderEvaluationType evalType) {
        switch (evalType) {
            case VALUE:
                return placeholderValue;
            case NAME:
                return placeholderName;
            case ALT_NAME:
                return placeholderAltName;
            default:
                throw new IllegalArgumentException("Cannot handle " + PlaceholderEvaluationType.class.getSimpleName() + ":" + evalType);
        }
    }

    /**
     * Writes the same slots that the named setters write, so the two styles of access can be mixed
     * freely.
     */
    public void setEvaluatedPlaceholder(PlaceholderEvaluationType evalType, EvaluatedPlaceholder evPh) {
        switch (evalType) {
            case VALUE:
                this.placeholderValue = evPh;
                break;
            case NAME:
                this.placeholderName = evPh;
                break;
            case ALT_NAME:
                this.placeholderAltName = evPh;
                break;
            default:
                throw new IllegalArgumentException("Cannot handle " + PlaceholderEvaluationType.class.getSimpleName() + ":" + evalType);
        }
    }

    @Override
    public String getDisplayText() {
        // Without a value the inherited text shows unchanged; with one it becomes, for example,
        // "Width [42]" for text Width and result 42.
        if (getPlaceholderValue() == null) {
            return super.getDisplayText();
        }
        return CMMessageFormat.format("{0} [{1}]", super.getDisplayText(), getPlaceholderValue().getResult());
    }

    @Override
    public String toString() {
        // Prints the three slots through EvaluatedPlaceholder's own toString, or "null" for unset
        // ones.
        StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName());
        builder.append("[");
        builder.append(super.toString());
        builder.append(", name=");
        builder.append(this.placeholderName);
        builder.append(", altName=");
        builder.append(this.placeholderAltName);
        builder.append(", value=");
        builder.append(this.placeholderValue);
        builder.append("]");
        return builder.toString();
    }

}
