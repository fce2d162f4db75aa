/*
 * Builds a module view whose content area holds one image comparison control, filled from the
 * given document image infos, and a toolbar with a single back button. The constructor creates the
 * back action, then a full-size horizontal box wrapping the comparator property, and attaches that
 * box to the inherited content area. It then calls customizeToolbar, which wires the button to the
 * supplied callback. The document list is bound once, at construction.
 */
package com.drasalor.lago.views.common.documentscompare;

import com.drasalor.lago.lfc.interaction.moduleview.CustomModuleView;
import com.drasalor.lago.lfc.interaction.moduleview.StandardModuleViewSettings;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.uiconfig.model.ConfigurableUiItem;
import com.drasalor.lago.resources.enums.DialogsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.views.admin.DefaultSaveResultAdapter;
import com.drasalor.lago.views.common.IRemoteAction;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.media.ImageComparatorImageInfoTO;

import java.util.List;

/**
 * View-Model showing an image comparison of documents.
 */
public class DocumentsCompareViewModel extends CustomModuleView {

	/**
	 * View identifier passed to the superclass; the two ids below name the child box and the
	 * comparator property inside this view.
	 */
	public static final String VIEW_ID = "DocumentsCompareViewModel";

	public static final String COMPARE_CONTENT_BOX_ID = "CompareContentBox";
	public static final String COMPARE_CONTROL_ID = "CompareControl";

	/**
	 * The {@link ConfigurableUiItem} that is responsible for the Toolbar in the
	 * {@link DocumentsCompareViewModel}
	 */
	public static final ConfigurableUiItem TOOLBAR_CONFIG_ID = ConfigurableUiItem.SUBGROUP_PIM_DOCUMENT_TOOLBAR;
	/**
	 * The navigation {@link PropertiesGroupActionSet} id.
	 */
	public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";

	/**
	 * The top level layout of this component.
	 */
	private final IFLayoutContainer compareContent;

	/**
	 * The "StepBack" {@link IPropertiesGroupAction} id.
	 */
	public static final String ACTION_BUTTON_BACK_ID = "backButton";

	/**
	 * The "StepBack" action to navigate back to the previous view.
	 */
	private final IPropertiesGroupAction stepBackAction;

	/**
	 * The callback for the StepBack action
	 */
	private final IRemoteAction stepBackFunction;

	/**
	 * docInfos is handed as given to the comparator property, so its order and content are what
	 * the control receives; stepBackFunction may be null.
	 */
	public DocumentsCompareViewModel(final IMasterAccessor masterAccessor, final ModelConfigurationAccessor configurationAccessor,
			final IRemoteAction stepBackFunction, List<ImageComparatorImageInfoTO> docInfos) {
		// FACTORY, FACTORY_LAYOUT and resourceMgr, used in the steps below, are not declared in
		// this class and come through the CustomModuleView hierarchy.
		super(masterAccessor.getLocale(), VIEW_ID, configurationAccessor, new DefaultSaveResultAdapter(),
				StandardModuleViewSettings.newSettings(), false);

		this.stepBackFunction = stepBackFunction;

		// The id doubles as the second argument and the tooltip is looked up through resourceMgr;
		// the action must exist before customizeToolbar attaches its listener.
		this.stepBackAction = FACTORY.createAction(ACTION_BUTTON_BACK_ID, ACTION_BUTTON_BACK_ID,
				resourceMgr.getText(DialogsResId.BackToPreviousViewToolTip));

		this.compareContent = FACTORY_LAYOUT.createHBox(COMPARE_CONTENT_BOX_ID);
		this.compareContent.setPercentWidth(100);
		this.compareContent.setPercentHeight(100);

		// The comparator is keyed by COMPARE_CONTROL_ID and sized at 100% inside a 100% box, so it
		// takes the whole content area.
		ITypedPropertyData<List<ImageComparatorImageInfoTO>> imageComparator = FACTORY.createImageComparatorData(DefaultPropertyId.valueOf(COMPARE_CONTROL_ID), docInfos);
		imageComparator.setPercentWidth(100);
		imageComparator.setPercentHeight(100);
		this.compareContent.addChild(imageComparator);

		this.getContentAreaLayout().addChild(this.compareContent);

		customizeToolbar();
	}

	/**
	 * Customize the toolBar due to the {@link #TOOLBAR_CONFIG_ID}.
	 */
	private void customizeToolbar() {
		final PropertiesGroupActionSet viewActionSet = new PropertiesGroupActionSet(ACTION_SET_NAVIGATION_OPTIONS, resourceMgr.getText(PreLayoutViewResId.ActionSetView));
		// The callback is checked at click time, so a view built with a null stepBackFunction
		// still shows the button, but clicking it does nothing.
		this.stepBackAction.addListener(e -> {
						if (this.stepBackFunction != null) {
							this.stepBackFunction.call();
						}
		});
		viewActionSet.addAction(this.stepBackAction);

		addToToolbar(viewActionSet);
	}
}
