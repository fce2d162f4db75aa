package com.drasalor.paladino.ui.modules.shared;

import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.server.Command;

import java.io.Serializable;
import java.util.List;

/**
 * Tools for the UI
 *
 */
public class UiUtils {

    /**
     * Static helpers only; no instances.
     */
    private UiUtils() {
    }

    /**
     * Opens a page in a new tab or in the current.
     *
     * @param link            The link to open.
     * @param inCurrentWindow 'true' window-name is _self otherwise _blank
     * @param paladinoUI      Can be null. If null it is searched for a current UI.
     */
    public static void openLink(String link, boolean inCurrentWindow, PaladinoUI paladinoUI) {

        String parameter = inCurrentWindow ? "_self" : "_blank";
        // Opening runs inside UI.access, which holds the session lock. Vaadin requires this when
        // the call comes from outside a request thread.
        if (paladinoUI != null) {
            paladinoUI.getUI().access(
                    (Command & Serializable) () -> {
                        paladinoUI.getUI().getPage().open(link, parameter);
                        PaladinoUI.push(paladinoUI.getUI());
                    });
        } else {
            if (UI.getCurrent() != null) {
                UI ui = UI.getCurrent();
                ui.access(
                        (Command & Serializable) () -> {
                            ui.getPage().open(link, parameter);
                            PaladinoUI.push(ui);
                        });

            } else {
                // Without a given UI and no current UI there is nowhere to open the page.
                throw new RuntimeException("UI context lost!");
            }
        }
    }

    /**
     * @param c  The component to check. Can be null.
     * @param id The id to check.
     * @return 'true' if the given id is set (not null) and the component c has this id.
     */
    public static boolean hasId(Component c, String id) {
        // A component without an id, or a null id argument, gives false.
        return c != null && c.getId().isPresent() && c.getId().get().equals(id);
    }

    /**
     * @param c   The component to check. Can be null.
     * @param ids The list of ids to check.
     * @return 'true' if the component c can checked on its id. The id exists and is one of the id set in the list.
     */
    public static boolean hasId(Component c, List<String> ids) {
        // A null list gives false rather than throwing.
        return c != null && c.getId().isPresent() && ids != null && ids.contains(c.getId().get());
    }
}
