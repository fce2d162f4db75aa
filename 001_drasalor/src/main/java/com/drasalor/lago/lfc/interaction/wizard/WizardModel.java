package com.drasalor.lago.lfc.interaction.wizard;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IConstrainValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Specialized used to represent wizards. A wizard is handled as a sequence of
 * pages. Such a page is a model that contains state information to be edited
 * and might have special validation rules.
 */

public abstract class WizardModel extends DefaultPEModel implements IRemotelyAccessedPEModel {
    // page index before the first page has been shown.
    private static final int INIT_STEP_IDX = -1;
    
    /**
     * Fixed at construction and returned unchanged by getMode.
     */
    private final IPEModel.PEModelMode mode;
    
    /**
     * Page number exposed as a property; it starts at INIT_STEP_IDX and a value change moves the
     * wizard to that page.
     */
    private final IPropertyData<Integer> stepIdx;
    private final IPropertyData<Integer> stepCount;
    
    private final WizardPropertyChangeListener changeListener;
    
    /**
     * Current page model; null until init() or the first page switch, so step-dependent methods
     * must not be called before that.
     */
    private IStepModel step;
    /**
     * Index of the page currently loaded in step; INIT_STEP_IDX until the first switch.
     */
    private int previousStepIdx;
    
    /**
     * Creates a new Wizard Model.
     * 
     * @param aMode The mode for the wizard
     * @param aStepCount The page count of the wizard
     */
    protected WizardModel(final IPEModel.PEModelMode aMode, final int aStepCount) {
        previousStepIdx = INIT_STEP_IDX;
        mode = aMode;
        changeListener = new WizardPropertyChangeListener(this);
        final IPropertyDataFactory factory = IF.getPropertyDataFactory();
        stepIdx = factory.createIntegerData(WizardPropertyId.WizardPageNumber);
        // -1 means no page is shown yet, so the first switch to page 0 is not ignored as a repeat.
        stepIdx.setValue(Integer.valueOf(INIT_STEP_IDX));
        registerPropertyData(stepIdx);
        stepCount = factory.createIntegerData(WizardPropertyId.WizardPageCount);
        stepCount.setValue(Integer.valueOf(aStepCount));
        registerPropertyData(stepCount);
        // When the page number property changes value, the values of the page being left are
        // flushed before the new page is loaded.
        final IPropertyChangeListener changeListener = new IPropertyChangeListener() {
            @Override
            public void propertyChanged(final PEPropertyChangeEvent aEvent) {
                if (aEvent.isValueChanged()) {
                    step.flushDataValues();
                    switchPage(stepIdx.getValue().intValue());
                }
            }
        };
        stepIdx.addPropertyChangeListener(changeListener);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final List<IPropertyId> getAllProperties() {
        // The page number and page count ids are always last, in that order, and added even if the
        // superclass list lacks them.
        final List<IPropertyId> result = new ArrayList<IPropertyId>();
        // put the two wizard properties to the end of the list ...
        final IPropertyId pageNum = DefaultPropertyId.valueOf(WizardPropertyId.WizardPageNumber.getPropertyId());
        final IPropertyId pageCount = DefaultPropertyId.valueOf(WizardPropertyId.WizardPageCount.getPropertyId());
        result.addAll(super.getAllProperties());
        // ... remove wizard related properties ...
        result.remove(pageNum);
        result.remove(pageCount);
        // ... and put them to the end of the list.
        Collections.addAll(result, pageNum, pageCount);
        return result;
    }
    
    @Override
    public final List<IPropertyId> getPropertiesToSubmitOnChange(final IPropertyId aPropertyId) {
        final List<IPropertyId> result;
        // The page number is handled by the wizard itself, so changing it submits nothing.
        if (aPropertyId.getPropertyId().equals(WizardPropertyId.WizardPageNumber.getPropertyId())) {
            result = Collections.emptyList();
        } else {
            // Ids are compared as strings, so an id of another IPropertyId type still matches.
            // Properties outside the current page, such as the page count, get an empty list.
            final List<? extends IPropertyId> stepProperties = step.getAllProperties();
            // compare the properties by their string ids ...
            final String propId = aPropertyId.getPropertyId();
            boolean isFound = false;
            for (int i = 0, count = stepProperties.size(); i < count && !isFound; ++i) {
                isFound = stepProperties.get(i).getPropertyId().equals(propId);
            }
            if (isFound) {
                result = step.getPropertiesToSubmitOnChange(aPropertyId);
                // ensure that changes in the step property data are notified to
                // the model ...
                for (int i = 0, count = result.size(); i < count; ++i) {
                    // Routes later edits of these properties to the current step through
                    // WizardPropertyChangeListener.
                    getPropertyData(result.get(i)).addPropertyChangeListener(changeListener);
                }
            } else {
                result = Collections.emptyList();
            }
        }
        return result;
    }
    
    public boolean isSerializeValidator(final IPropertyId aPropertyId, final IConstrainValidator aValidator) {
        return step.isSerializeValidator(aPropertyId, aValidator);
    }
    
    @Override
    public void init() {
        switchPage(0);
    }
    
    @Override
    public IPEModel.PEModelMode getMode() {
        return mode;
    }
    
    /**
     * Switches to the new page.
     * 
     * @param aNewStepIdx The index of the new page
     */
    private void switchPage(final int aNewStepIdx) {
        // A switch to the page already shown, or to an index at or past the page count, does
        // nothing.
        if (previousStepIdx != aNewStepIdx && aNewStepIdx < stepCount.getValue().intValue()) {
            if (previousStepIdx != INIT_STEP_IDX) {
                // Must run before step is replaced, since it reads the old page's property list.
                // On the first switch there is no old page.
                removePropertiesChangeListener();
            }
            step = getStepModel(aNewStepIdx);
            // register step property data to know
            // about it ...
            final List<? extends IPropertyId> allProperties = step.getAllProperties();
            for (final IPropertyId prop : allProperties) {
                // Only registers the data. Listeners are added later, by
                // getPropertiesToSubmitOnChange or addPropertiesChangeListener.
                registerPropertyData(step.getPropertyData(prop));
            }
            previousStepIdx = aNewStepIdx;
        }
    }
    
    /**
     * Remove all PropertiesChangeListener.
     */
    public final void removePropertiesChangeListener() {
        // remove listeners from step property data ...
        final List<? extends IPropertyId> allProperties = step.getAllProperties();
        for (final IPropertyId prop : allProperties) {
            // Looks up the model's registry, so properties that are not registered are skipped.
            final IPropertyData<?> data = getPropertyData(prop);
            if (data != null) {
                data.removePropertyChangeListener(changeListener);
                // Also unregisters the data, so the old page's properties leave the model.
                unregisterPropertyData(data);
            }
        }
    }
    
    /**
     * Add all PropertiesChangeListener.
     */
    public final void addPropertiesChangeListener() {
        // add listeners to step property data ...
        final List<? extends IPropertyId> allProperties = step.getAllProperties();
        for (final IPropertyId prop : allProperties) {
            final IPropertyData<?> data = getPropertyData(prop);
            if (data != null) {
                data.addPropertyChangeListener(changeListener);
            }
        }
    }
    
    /**
     * Returns the step model that corresponds to the given index.
     * 
     * @param anIndex The index of the page
     * @return The corresponding model
     */
    protected abstract IStepModel getStepModel(final int anIndex);
    
    /**
     * Changes listener on the properties data of the step models and forwards
     * events accordingly.
     */
    private static final class WizardPropertyChangeListener implements IPropertyChangeListener {
        private final WizardModel parent;
        /**
         * Re-entry guard: writing the value into the step can fire change events back here, which
         * would recurse. The finally block resets it even if the write throws.
         */
        private boolean isChangeEvent;
        
        /**
         * Creates a new property change listener.
         * 
         * @param aParent The Wizard model as target of the updates
         */
        private WizardPropertyChangeListener(final WizardModel aParent) {
            isChangeEvent = false;
            parent = aParent;
        }
        
        @Override
        public void propertyChanged(final PEPropertyChangeEvent aEvent) {
            if (isChangeEvent) {
                return;
            }
            try {
                isChangeEvent = true;
                if (aEvent.isValueChanged()) {
                    final IPropertyData<?> source = parent.getPropertyData(aEvent.getSourceId());
                    // Copies the changed value into the current step under the same id.
                    parent.step.setPropertyDataValue(source.getId(), source.getValue());
                }
            } finally {
                isChangeEvent = false;
            }
        }
    }
    
    @Override
    public Object saveChanges(final ICMProgressMonitor aMonitor, final IPEModel.AnswerOption anAnswer) throws ComoException {
        // The wizard saves nothing here and returns null.
        return null;
    }
    
    /**
     * Checks whether the wizard might go to the next page.
     * 
     * @return <code>true</code>: The wizard might switch to the next page
     */
    public boolean mayNext() {
        // Example with 3 pages: index 1 gives 2 < 3, true. Index 2 gives 3 < 3, false.
        return previousStepIdx + 1 < stepCount.getValue().intValue();
    }
    
    /**
     * Switches to the next page.
     */
    public void nextPage() {
        if (mayNext()) {
            // The page number listener flushes the values of the page being left, before it is replaced.
            stepIdx.setValue(Integer.valueOf(previousStepIdx + 1));
        }
    }
    
    /**
     * Checks whether the wizard might go to the previous page.
     * 
     * @return <code>true</code>: The wizard might switch to the previous page
     */
    public boolean mayPrev() {
        // True only from index 1 upward, since 0 - 1 is not greater than -1.
        return previousStepIdx - 1 > INIT_STEP_IDX;
    }
    
    /**
     * Switches to the previous page.
     */
    public void prevPage() {
        if (mayPrev()) {
            stepIdx.setValue(Integer.valueOf(previousStepIdx - 1));
        }
    }
    
    public int getPreviousStepIdx() {
        return previousStepIdx;
    }
    
    /**
     * Returns the current step count.
     * 
     * @return The current step count
     */
    public int getStepCount() {
        return stepCount.getValue().intValue();
    }
    
    public IStepModel getStep() {
        return step;
    }

    /**
     * Rebuilds the model for the current index. Unlike switchPage, it re-adds listeners to the new
     * data. It needs a page already shown, because step is read first.
     */
    public void relaodPage() {
        removePropertiesChangeListener();
        step = getStepModel(previousStepIdx);
        // register step property data to know
        // about it ...
        final List<? extends IPropertyId> allProperties = step.getAllProperties();
        for (final IPropertyId prop : allProperties) {
            registerPropertyData(step.getPropertyData(prop));
        }
        addPropertiesChangeListener();
    }

}
