/*
 * Builds a tree of UI views, each holding child views and actions on top of the shared control
 * state. Localizing a view recurses through its stored children and then its actions. A recursive
 * template reports itself as its own last child, so the structure seen through getViewChildren is
 * cyclic. localize follows only the stored children, so its recursion still ends.
 */
package com.drasalor.lago.lfc.uiconfig.impl;

import com.drasalor.lago.lfc.uiconfig.UiColumn;
import com.drasalor.lago.lfc.uiconfig.UiView;
import com.drasalor.lago.resources.util.BlockTextId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * {@link UiView} specific to LAGO.
 * <p>
 * 
 */
public class LagoUiView extends AbstractLagoUiControl implements UiView {
    
    private final List<LagoUiView> childUnits = new ArrayList<>();
    private final List<LagoUiAction> actions = new ArrayList<>();
    private final boolean template;
    // set only for recursive templates; the view then lists itself as its last child
    private final LagoUiView selfReference;
    
    public LagoUiView(String unitId, BlockTextId nameId) {
        this(unitId, nameId, false);
    }
    
    public LagoUiView(String unitId, BlockTextId nameId, boolean template) {
        this(unitId, nameId, template, false);
    }
    
    private LagoUiView(String unitId, BlockTextId nameId, boolean template, boolean recursive) {
        super(unitId, nameId);
        this.template = template;
        this.selfReference = recursive ? this : null;
    }
    
    /**
     * This is the only way to build a recursive view, and such a view is always a template.
     */
    public static LagoUiView createRecursiveTemplate(String unitId, BlockTextId nameId) {
        return new LagoUiView(unitId, nameId, true, true);
    }
    
    @Override
    public LagoUiAction[] getViewActions() {
        return this.actions.toArray(new LagoUiAction[this.actions.size()]);
    }
    
    public void addUnit(LagoUiView unit) {
        this.childUnits.add(unit);
    }
    
    @Override
    public LagoUiView[] getViewChildren() {
        // The array gets one extra slot for the self reference. Because the array is longer than
        // the list, toArray fills from index 0 and nulls the slot just after the last child, and
        // the next step overwrites that slot. Example: two stored children give length 3, with the
        // view itself at index 2.
        final LagoUiView[] retval = new LagoUiView[this.childUnits.size() + (this.selfReference != null ? 1 : 0)];
        this.childUnits.toArray(retval);
        if (this.selfReference != null) {
            retval[retval.length - 1] = this.selfReference;
        }
        return retval;
    }
    
    @Override
    public UiColumn[] getViewColumns() {
        return new UiColumn[0];
    }
    
    @Override
    public void localize(Locale locale) {
        super.localize(locale);
        
        for (final LagoUiView childUnit : this.childUnits) {
            childUnit.localize(locale);
        }
        
        for (final LagoUiAction action : this.actions) {
            action.localize(locale);
        }
    }
    
    public boolean isTemplate() {
        return this.template;
    }
}
