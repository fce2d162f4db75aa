/*
 * Applies changes sent as JSON to a view controller; only a dialogButtonClicked object is handled.
 * From it an NxDialogButtonClickEvent is built with the current dialog, the dialog id, the button
 * id and optional data, then passed to dialogButtonClicked, after which the current dialog is
 * cleared unless the handler replaced it. Any exception, including one from the handler or a
 * missing required key, is rethrown as NxException.
 */
package com.drasalor.netix.component.view.core.controller;

import com.drasalor.netix.component.common.core.NxException;
import com.drasalor.netix.component.dialog.core.event.NxDialogButtonClickEvent;

import org.json.JSONObject;

public class NxViewControllerTools {

    private static final String DIALOG_BUTTON_CLICKED = "dialogButtonClicked";
    private static final String DIALOG_BUTTON_ID = "buttonId";
    private static final String DIALOG_ID = "dialogId";
    private static final String DIALOG_DATA = "dialogData";

    public static void applyViewChanges(final NxViewBaseController controller, final JSONObject changes) {

        try {
            if (changes.has(NxViewControllerTools.DIALOG_BUTTON_CLICKED)) {
                JSONObject buttonClickedObj = changes.getJSONObject(NxViewControllerTools.DIALOG_BUTTON_CLICKED);
                if (buttonClickedObj != null) {
                    // Captured before the handler runs; the check after it compares object
                    // references, not dialog ids.
                    final Object clickedDialog = controller.getCurrentDisplayedDialog();
                    NxDialogButtonClickEvent event =
                            new NxDialogButtonClickEvent(
                                    controller.getCurrentDisplayedDialog(),
                                    buttonClickedObj.getString(NxViewControllerTools.DIALOG_ID),
                                    buttonClickedObj.getString(NxViewControllerTools.DIALOG_BUTTON_ID));
                    // Absent dialogData gives null data rather than an empty string.
                    event.setData(buttonClickedObj.optString(NxViewControllerTools.DIALOG_DATA, null));

                    controller.dialogButtonClicked(event);
                    // Runs only after the handler returns. If the handler throws, the dialog stays
                    // current. A dialog the handler shows through showDialog stays current.
                    if (controller.getCurrentDisplayedDialog() == clickedDialog) {
                        controller.removeDisplayedDialog();
                    }
                }
            }

        } catch (Exception e) {
            throw new NxException("Error converting JSON", e);
        }
    }
}
