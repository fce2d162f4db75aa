/*
 * Builds the toolbar for the snapshots list once, at construction time. It adds a
 * bridge-operations group holding a refresh button, then an additional group with download, stop
 * and delete buttons. The public string constants are the group and button ids that click handlers
 * can compare with a clicked button's id.
 */
package com.drasalor.maintenance.views.snapshots.toolbar;

import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.maintenance.connector.controller.NxLagoToolbarController;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarButton;
import com.drasalor.netix.component.toolbar.core.data.NxToolbarGroup;

/**
 * Контроллер панели инструментов для отображения списка снимков.
 */
public class SnapshotsToolbarController extends NxLagoToolbarController
{
	/**
	 * These are public so that code handling clicks can match a button's id against them instead
	 * of repeating the literals.
	 */
	public static final String GROUP_ADDITIONAL = "GROUP_ADDITIONAL";
	public static final String BUTTON_DOWNLOAD = "BUTTON_DOWNLOAD";
	public static final String BUTTON_STOP = "BUTTON_STOP";
	public static final String BUTTON_DELETE = "BUTTON_DELETE";

	/*===========================================================================================================*/
	/*= COSNTRUCTORS                                                                                            =*/
	/*===========================================================================================================*/
	public SnapshotsToolbarController()
	{
		init();
	}

	/*===========================================================================================================*/
	/*= PRIVATE                                                                                                 =*/
	/*===========================================================================================================*/
	private void init()
	{
		// Groups are added in this call order, so the bridge-operations group comes before the
		// additional group.
		addGroupBridgeOperations();
		addGroupAdditional();
	}

	private void addGroupBridgeOperations()
	{
		addGroup(createGroupBridgeOpearations("BUTTON_REFRESH"));
	}

	private void addGroupAdditional()
	{
		NxToolbarGroup groupAdditional = new NxToolbarGroup(GROUP_ADDITIONAL);

		// One button variable is reused for all three buttons, and each button is added to the
		// group before the variable is reassigned. The download tooltip is literal text, while
		// stop and delete take localized dialog texts; stop shows the common cancel label.
		NxToolbarButton button = new NxToolbarButton(BUTTON_DOWNLOAD, "toolbar/download.svg");
		button.setTooltip("Download snapshot");
		groupAdditional.addButton(button);

		button = new NxToolbarButton(BUTTON_STOP, "toolbar/stop.svg");
		button.setTooltip(getText(DialogsResId.Common_Cancel_Label));
		groupAdditional.addButton(button);

		button = new NxToolbarButton(BUTTON_DELETE, "toolbar/delete.svg");
		button.setTooltip(getText(DialogsResId.DeleteActionLabel));
		groupAdditional.addButton(button);

		addGroup(groupAdditional);
	}

}
