package com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.menu;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.genericproperties.GenericPropertiesTool;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.PflData;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link IPropertyChangeListener} implementation. Updates the options in the data for the child property option,
 * when changes occur. <br/>
 * For instance, maybe the parent menu has two options, <code>foo</code> and <code>bar</code>. <br/>
 * Menu <code>A</code> is the menu used by the parent. <br/>
 * Menu <code>B</code> is a menu used by the <code>foo</code> option. <br/>
 * Menu <code>C</code> is a menu used by the <code>bar</code> option. <br/>
 * Now, menu <code>B</code> is the menu for the child property, if <code>foo</code> is selected at the parent prop. <br/>
 * Menu <code>C</code> is used at the child property, if <code>bar</code> is the selected parent's option.
 */
public class HierarchicMenuListener implements IPropertyChangeListener {

    private final GenericPropertiesTool gpTool;
    /**
     * Children's menu is based on the parent menu's value.
     */
    private final IPopupPropertyData<MniData> parentData;
    /**
     * Update options of this child property, when the options in the parent property data changes.
     */
    private final IPopupPropertyData<MniData> childData;
    /**
     * The menu to retrieve the children's {@link MniData entries} from.
     */
    private final short childMenuKey;
    /** if the list of options may contain an empty option. */
    private final boolean emptyItemAllowed;
    /** the generic properties that are being edited. */
    private final List<PflData> editedObjects;
    /**
     * Must be <code>true</code>, until the first change event has been handled. <br/>
     * <br/>
     * When the first event is handled, children data is initialized with the corresponding option. Initialization
     * is necessary to cause initialization of children no matter whether they are currently disabled or not. <br/>
     * Initialization has to be done only once, that's where we need this flag.
     */
    private boolean firstInitialization = true;

    /**
     * {@link IPropertyChangeListener} implementation.
     * 
     * @param gpTool to set
     * @param parentData to set
     * @param childData to set
     * @param childMenuKey to set
     * @param emptyItemAllowed whether the list of options may contain an empty option
     * @param editedObjects the generic properties that are being edited.
     */
    public HierarchicMenuListener(final GenericPropertiesTool gpTool,
            final IPopupPropertyData<MniData> parentData, final IPopupPropertyData<MniData> childData,
            final short childMenuKey, final boolean emptyItemAllowed, final List<PflData> editedObjects) {
        this.gpTool = gpTool;
        this.editedObjects = editedObjects;
        // Only parentData and childData are rejected when null, because both are dereferenced on
        // every event.
        if (parentData == null) {
            throw new IllegalArgumentException("The parameter parentData may not be NULL");
        }
        if (childData == null) {
            throw new IllegalArgumentException("The parameter childData may not be NULL");
        }
        this.emptyItemAllowed = emptyItemAllowed;
        this.childMenuKey = childMenuKey;
        this.parentData = parentData;
        this.childData = childData;
    }

    @Override
    public void propertyChanged(final PEPropertyChangeEvent event) {
        // This listener serves exactly one parent, so an event from any other source is treated as
        // a wiring error and thrown rather than ignored.
        if (!this.parentData.getId().equals(event.getSourceId())) {
            throw new IllegalStateException("Expected a change event from "
                    + this.parentData.getId().getPropertyId() + " got from " + event.getSourceId().getPropertyId());
        }
        // Events that carry no value change leave the child's options and selection untouched.
        if (!event.isValueChanged()) {
            return;
        }
        // A parent showing mixed values across the edited objects gives the child nothing to
        // derive options from, so the child is emptied and marked don't-care as well.
        if (this.parentData.isCurrentlyDontCare()) {
            // set empty options
            final List<PropertyOption<MniData>> propertyOptions = new ArrayList<PropertyOption<MniData>>();
            this.childData.setPropertyOptions(propertyOptions);
            this.childData.setCurrentlyDontCare(true);
            // next time we do have values
            this.firstInitialization = false;
        } else {
            final MniData parentSelection = this.parentData.getValue();
            // The child's options depend on both the child menu and the parent's current
            // selection: picking foo yields the items tied to foo.
            final List<PropertyOption<MniData>> propertyOptions = this.gpTool.createOptionList(this.childMenuKey,
                    parentSelection, this.emptyItemAllowed);

            // initialize the child first
            this.childData.setPropertyOptions(propertyOptions);
            // Only the first concrete parent value loads the child's value from the edited
            // objects. Every later parent change resets the child to a default instead.
            if (this.firstInitialization) {
                this.gpTool.initGenericProperty(this.editedObjects, this.childData, null);
                this.firstInitialization = false;
            } else {
                // after the first initialization, select the default option in children
                if (!propertyOptions.isEmpty()) {
                    // The default is the first option whose getMnidfgs() is positive. Without one,
                    // the first option is taken. An empty option list keeps the child's previous
                    // value.
                    final MniData defaultOption = MenuUtils.getDefaultOption(propertyOptions);
                    if (defaultOption != null) {
                        this.childData.setValue(defaultOption);
                    } else {
                        final MniData firstOption = propertyOptions.get(0).getData();
                        this.childData.setValue(firstOption);
                    }
                }
            }
        }
    }
}
