/*
 * Makes a list of Boolean property datas mutually exclusive: when one changes to TRUE, every other
 * one is set to FALSE. Unchecking a box changes nothing else, so all of them may end up FALSE. The
 * listener registers on each box in its constructor and detaches during an update so that its own
 * setValue calls do not trigger it again.
 */
package com.drasalor.lago.lfc.interaction.impl.util;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;

import java.util.List;

public class ToggleCheckBoxGroupUtil implements IPropertyChangeListener{

    private final List<ITypedPropertyData<Boolean>> checkBoxes;

    private ToggleCheckBoxGroupUtil(List<ITypedPropertyData<Boolean>> checkBoxes) {
        this.checkBoxes = checkBoxes;

        register();
    }

    public static void createToggleGroup(List<ITypedPropertyData<Boolean>> checkBoxes) {
        if (checkBoxes == null) {
            throw new IllegalArgumentException("The parameter checkBoxes may not be NULL");
        }

        new ToggleCheckBoxGroupUtil(checkBoxes);
    }

    private void register() {
        for (ITypedPropertyData<Boolean> checkBox: checkBoxes) {
            checkBox.addPropertyChangeListener(this);
        }
    }

    private void unregister() {
        for (ITypedPropertyData<Boolean> checkBox: checkBoxes) {
            checkBox.removePropertyChangeListener(this);
        }
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Events that report no value change are ignored.
        if (!event.isValueChanged()) {
            return;
        }
        unregister();

        // Only an exact TRUE value clears the others; FALSE or null leaves the group as it is.
        if (Boolean.TRUE.equals(((ITypedPropertyData) event.getSource()).getValue())) {
            for (ITypedPropertyData<Boolean> checkBox: checkBoxes) {
                // The source is skipped by identity, so it keeps its TRUE value.
                if (checkBox == event.getSource()) {
                    continue;
                }
                checkBox.setValue(Boolean.FALSE);
            }
        }
        // Reattaches to every box so the next user change is handled.
        register();
    }
}
