/*
 * Routes a plus-button event to SearchPanelController.addCriteriaRow. The source action's parent
 * id is passed along, so the new empty row is registered relative to the row whose button was
 * clicked.
 */
package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;

public class PlusActionListener implements IPEActionListener<PropertiesGroupActionEvent> {

    private final SearchPanelController parent;

    public PlusActionListener(SearchPanelController parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(PropertiesGroupActionEvent event) {
        String rowId = event.getSource().getParentId();
        parent.addCriteriaRow(rowId);
    }
}
