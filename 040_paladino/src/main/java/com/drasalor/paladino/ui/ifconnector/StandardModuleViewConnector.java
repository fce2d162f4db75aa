/*
 * Connects a standard module view model to a ModuleViewImpl by building the Vaadin content area
 * from the layout's content box. resetContent passes the layout to the superclass and gives the
 * customizer the prelayout interaction model when the view model is one. It then builds the
 * content component through VLayoutComponentFactory with that customizer and sets it, wrapped in a
 * full-size ContentWrapper, as the module view's content. disconnect unbinds and drops the content
 * component and clears the customizer's model. The customizer is also handed to popup windows by
 * StandardViewManager.
 */
package com.drasalor.paladino.ui.ifconnector;

import com.drasalor.lago.lfc.interaction.moduleview.ModuleViewLayoutAdapter;
import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPECustomDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentView;
import com.drasalor.paladino.core.modules.common.views.moduleview.ModuleContentViewObserver;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.common.views.ModuleViewImpl;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.IComponentCreationCustomizer;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.WhiteboardPrelayoutContentViewImpl;
import com.drasalor.webservices.common.transfers.objects.TaskStatusTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.List;

public class StandardModuleViewConnector extends AbstractModuleViewConnector<ModuleViewLayoutAdapter> {

	private IBoundComponent contentAreaCmp;
	/**
	 * A single customizer lives as long as the connector and only its model changes, so callers of
	 * getCustomizer keep a usable reference across resets.
	 */
	private final ComponentCreationCustomizer customizer = new ComponentCreationCustomizer();
	private ContentWrapper contentView;

	public StandardModuleViewConnector(final PaladinoUI ui, final ModuleViewImpl moduleViewImpl) {
		super(ui, moduleViewImpl);
	}

	@Override
	public void newCustomDialogAvailable(final IPECustomDialog customDialog) {
		// custom dialogs are ignored
	}

	@Override
	public void resetContent(final ModuleViewLayoutAdapter moduleViewLayout) {
		super.resetContent(moduleViewLayout);

		// Any other model type sets null, so resetting to an ordinary view clears a model left
		// over from an earlier prelayout view.
		this.customizer.setPrelayoutInteractionModel(
				moduleViewLayout.getModuleViewModel() instanceof final IWhiteboardPrelayoutInteractionModel model ? model
						: null);

		final IFLayoutContainer contentBox = this.moduleViewLayout.getContentBox();
		this.contentAreaCmp = createContentAreaComponent(contentBox);
		this.contentView = new ContentWrapper(this.contentAreaCmp);
		moduleViewImpl.setContentView(this.contentView);
	}

	IBoundComponent createContentAreaComponent(final IFLayoutContainer ifLayoutContainer) {
		final IBoundComponent contentBox = VLayoutComponentFactory.createComponent(ifLayoutContainer, this.customizer);
		contentBox.setSizeFull();
		return contentBox;
	}

	@Override
	public void disconnect() {
		super.disconnect();
		// The null check lets disconnect run before any resetContent and more than once;
		// StandardViewManager calls it before each new view.
		if (this.contentAreaCmp != null) {
			this.contentAreaCmp.unbind();
			this.contentAreaCmp = null;
		}
		this.contentView = null;
		this.customizer.setPrelayoutInteractionModel(null);
	}

	static class ComponentCreationCustomizer implements IComponentCreationCustomizer {

		private IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel;

		void setPrelayoutInteractionModel(
				final IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel) {
			this.prelayoutInteractionModel = prelayoutInteractionModel;
		}

		@Override
		public Component createComponent(final IFComponent ifComponent) {
			// Prelayout documents get their own view only while a prelayout model is set; without
			// one this branch is skipped and the structured-select check decides, otherwise null
			// is returned.
			if (ifComponent instanceof final ITypedPropertyData<?> propertyData
					&& ControlType.PRELAYOUT_DOCUMENTS.equals(propertyData.getControlType())
					&& this.prelayoutInteractionModel != null) {

				// The unchecked cast relies on PRELAYOUT_DOCUMENTS data carrying a list of
				// document controllers.
				@SuppressWarnings("unchecked")
				final ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> prelayoutDocumentsData = (ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>>) propertyData;
				final WhiteboardPrelayoutContentViewImpl contentView = new WhiteboardPrelayoutContentViewImpl(
						prelayoutDocumentsData, this.prelayoutInteractionModel);
				final WhiteboardPrelayoutContentBoundComponent boundContentView = new WhiteboardPrelayoutContentBoundComponent(
						contentView);
				boundContentView.bind();
				return boundContentView;
			} else if (ifComponent instanceof final IStructuredSelectPropertyData propertyData) {
				// Light table and cover flow share one component; every other structured-select
				// control type gets the generic structured data component.
				if (ControlType.LIGHT_TABLE.equals(propertyData.getControlType())
						|| ControlType.COVER_FLOW.equals(propertyData.getControlType())) {
					return VComponentFactory.createLightTableComponent(propertyData);
				} else {
					return VComponentFactory.createStructuredDataComponent(propertyData, null, false);
				}
			}
			return null;
		}
	}

	/**
	 * Full-size horizontal layout that holds the content component so it can serve as the module's
	 * content view; observers are ignored.
	 */
	private static class ContentWrapper extends HorizontalLayout
			implements ModuleContentView<ModuleContentViewObserver> {

		private static final long serialVersionUID = 1L;

		ContentWrapper(final IBoundComponent contentBox) {
			setSizeFull();
			add(contentBox);
		}

		@Override
		public void setObserver(final ModuleContentViewObserver observer) {
			// NO OP
		}
	}

	/**
	 * Lets the prelayout content view take part in the bind and unbind cycle of IBoundComponent by
	 * delegating both calls to it.
	 */
	private static class WhiteboardPrelayoutContentBoundComponent extends IBoundComponent {

		private static final long serialVersionUID = 1L;
		private final WhiteboardPrelayoutContentViewImpl contentView;

		WhiteboardPrelayoutContentBoundComponent(final WhiteboardPrelayoutContentViewImpl contentView) {
			this.contentView = contentView;
			add(contentView);
		}

		@Override
		protected void bindComponent() {
			this.contentView.bind();
		}

		@Override
		protected void unbindComponent() {
			this.contentView.unbind();
		}
	}

	@Override
	public void init() {
		// NO OP
	}

	/**
	 * Task notifications are ignored by this connector.
	 */
	public void newTaskStarted(final TaskStatusTO task) {
		// NO OP
	}

	public void taskStatusUpdated(final TaskStatusTO task) {
		// NO OP
	}

	@Override
	public ModuleContentView<ModuleContentViewObserver> getContentView() {
		return this.contentView;
	}

	public IComponentCreationCustomizer getCustomizer() {
		return this.customizer;
	}
}
