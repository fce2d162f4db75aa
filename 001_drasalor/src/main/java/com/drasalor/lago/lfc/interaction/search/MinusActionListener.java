/*
 * Routes a minus-button event to SearchPanelController.removeCriteriaRow. The parent id of the
 * event's source action is used as the id of the criteria row to delete from the model.
 */
package com.drasalor.lago.lfc.interaction.search;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;

public class MinusActionListener implements IPEActionListener<PropertiesGroupActionEvent> {

    private final SearchPanelController parent;

    public MinusActionListener(SearchPanelController parent) {
        this.parent = parent;
    }

    @Override
    public void actionPerformed(PropertiesGroupActionEvent event) {
        String rowId = event.getSource().getParentId();
        parent.removeCriteriaRow(rowId);
    }
}
