/*
 * Holds the string value and editor state of a rich-text editor property. That state covers
 * toolbar visibility, undo and redo flags with their remote actions, actions for placeholder
 * highlighting and history reset, a component bean, force-update and history flags, and the
 * current text selection. Of all the setters, only setTextSelection notifies anyone, calling the
 * registered selection listeners; the others just store the value.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.common.tools.types.Pair;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.lago.views.text.markup.ComponentBean;

import java.awt.Point;
import java.util.LinkedHashSet;
import java.util.Set;

public class CKEditorPropertyData extends DefaultTypedPropertyData<String>  {

    /**
     * Public constant; nothing in this class reads it.
     */
    public static final int MAX_HISTORY_STEPS = 333;

    private boolean toolbarVisible = true;
    private boolean canUndo = false;
    private boolean canRedo = false;
    private boolean forceValueUpdate = false;
    private boolean historyEnable = false;
    private ComponentBean componentBean;
    private IRemoteAction undoAction = null;
    private IRemoteAction redoAction = null;
    private IRemoteAction toggleHighlightOfPlaceHolderAction = null;
    private IRemoteAction resetHistoryAction = null;
    /**
     * Insertion-ordered set: listeners are notified in the order they registered, and adding one
     * twice has no effect. The add and remove methods return whether the set changed.
     */
    private Set<ITextSelectionListener> textSelectionListeners = new LinkedHashSet<>();
    /**
     * The field is final and the pair is updated in place, so a pair obtained from
     * getTextSelection reflects later selections.
     */
    private final Pair<Point,Point> textSelection = new Pair<>(new Point(0,0),new Point(0,0));

    /**
     * Fixes the value type to STRING and the control to CK_EDITOR.
     */
    public CKEditorPropertyData(IPropertyId id) {
        super(id, PropertyValueTypeEnum.STRING, ControlType.CK_EDITOR);
    }

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }
    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }
    public boolean isCanUndo() {
        return canUndo;
    }
    public void setCanUndo(boolean canUndo) {
        this.canUndo = canUndo;
    }
    public boolean isCanRedo() {
        return canRedo;
    }
    public void setCanRedo(boolean canRedo) {
        this.canRedo = canRedo;
    }

    public IRemoteAction getUndoAction() {
        return undoAction;
    }

    public void setUndoAction(IRemoteAction undoAction) {
        this.undoAction = undoAction;
    }

    public IRemoteAction getRedoAction() {
        return redoAction;
    }

    public void setRedoAction(IRemoteAction redoAction) {
        this.redoAction = redoAction;
    }

    public IRemoteAction getToggleHighlightOfPlaceHolderAction() {
        return toggleHighlightOfPlaceHolderAction;
    }

    public void setToggleHighlightOfPlaceHolderAction(IRemoteAction toggleHighlightOfPlaceHolderAction) {
        this.toggleHighlightOfPlaceHolderAction = toggleHighlightOfPlaceHolderAction;
    }

    public ComponentBean getComponentBean() {
        return componentBean;
    }

    public void setComponentBean(ComponentBean componentBean) {
        this.componentBean = componentBean;
    }

    public IRemoteAction getResetHistoryAction() {
        return resetHistoryAction;
    }

    public void setResetHistoryAction(IRemoteAction resetHistoryAction) {
        this.resetHistoryAction = resetHistoryAction;
    }

    /**
     * Stores start and end as Points whose x is the row and y is the column; for example,
     * (2,5,3,0) gives start (2,5) and end (3,0). No order between start and end is checked. Each
     * listener gets its own new Pair, so changing it leaves the stored selection unchanged.
     */
    public void setTextSelection(int startRow, int startColumn, int endRow, int endColumn){
        textSelection.setFirst(new Point(startRow,startColumn));
        textSelection.setSecond(new Point(endRow,endColumn));

        textSelectionListeners.forEach(
                textSelectionListener -> textSelectionListener.textSelectionChanged(new Pair<>(new Point(startRow,startColumn),
                                                                                               new Point(endRow,endColumn))));
    }

    public Pair<Point, Point> getTextSelection() {
        return textSelection;
    }

    public boolean addTextSelectionListener(ITextSelectionListener textSelectionListener) {
        return textSelectionListeners.add(textSelectionListener);
    }

    public boolean removeTextSelectionListener(ITextSelectionListener textSelectionListener) {
        return textSelectionListeners.remove(textSelectionListener);
    }

    public boolean isForceValueUpdate() {
        return forceValueUpdate;
    }

    public void setForceValueUpdate(boolean forceValueUpdate) {
        this.forceValueUpdate = forceValueUpdate;
    }

    public boolean isHistoryEnable() {
        return historyEnable;
    }

    public void setHistoryEnable(boolean historyEnable) {
        this.historyEnable = historyEnable;
    }

    public interface ITextSelectionListener {
        void textSelectionChanged(Pair<Point, Point> selection);
    }

}
