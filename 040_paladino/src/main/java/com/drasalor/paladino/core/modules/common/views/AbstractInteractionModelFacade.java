/*
 * Base class for facades that own a view model and drive it through an IFModelLifeCycleManager.
 * create must run first: it builds the model through the subclass, registers the facade as its
 * listener and initialises it under getModelId. After that, configure, refresh, save,
 * populateBridge and the dialog helpers work on that model, and dispose detaches the listener.
 * Message and radio-button dialogs are built from model property data and write the pressed button
 * back into that data. Progress dialogs repeat a group action on a background scheduler until the
 * progress property disappears, using executeGroupAction, which also handles toggle and option
 * actions.
 */
package com.drasalor.paladino.core.modules.common.views;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.interaction.impl.util.IFModelLifeCycleManager;
import com.drasalor.lago.lfc.interaction.moduleview.ViewModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEActionListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModelListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IRadioButtonMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ISimpleMessageData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ModelChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.RadioButtonMessageContainer;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.RadioButtonMessageData;
import com.drasalor.lago.lfc.uiconfig.model.UicConfigModel;
import com.drasalor.lago.views.popup.IObservablePopupWindowView;
import com.drasalor.lago.views.popup.IPopupProgressWindowView;
import com.drasalor.lago.views.popup.IPopupRadioButtonWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowCreator;
import com.drasalor.lago.views.popup.IPopupWindowObserver;
import com.drasalor.lago.views.popup.IPopupWindowView;
import com.drasalor.paladino.core.context.AbstractPaladinoContextDataProvider;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.special.PairStringArrayTO;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractInteractionModelFacade<I, M extends ViewModel> extends AbstractPaladinoContextDataProvider implements IInteractionModelFacade<I>, IPEModelListener {
	protected final IFModelLifeCycleManager modelLifeCycleManager;
	protected final IMasterAccessor masterAccessor;
	protected final IPopupWindowCreator popupWindowCreator;
	/**
	 * Null until create runs; every other method that touches the model needs create first.
	 */
	protected M model;
	/**
	 * Non-null exactly while a progress poll runs, and it is also the guard that allows only one
	 * poll at a time.
	 */
	private ScheduledExecutorService progressPollingExecutorService = null;

	protected AbstractInteractionModelFacade(final ModelConfigurationAccessor configurationAccessor, IMasterAccessor masterAccessor,
			IPopupWindowCreator messageBoxCreator, UicConfigModel uicModel) {
		this.masterAccessor = masterAccessor;
		this.popupWindowCreator = messageBoxCreator;
		this.modelLifeCycleManager = new IFModelLifeCycleManager(configurationAccessor, uicModel);
	}

	protected abstract M createModel();

	protected abstract String getModelId();

	protected abstract String getBridgeGroupId();

	@Override
	public void create() {
		model = createModel();
		// The listener is added before the lifecycle manager initialises the model, and dispose
		// removes it before the model is disposed.
		model.addModelListener(this);
		modelLifeCycleManager.init(model, getModelId());
	}

	@Override
	public void refresh(I to) {
		// Hands a new initialization object to the existing model instead of creating another.
		model.resetInitializationObject(to);
	}

	@Override
	public void configure() {
		modelLifeCycleManager.configure(model);
	}

	@Override
	public void dispose() {
		model.removeModelListener(this);
		modelLifeCycleManager.dispose(model);
	}

	@Override
	public void save(final ICMProgressMonitor progressMonitor, final IPEModel.AnswerOption answerOption) {
		try {
			// A checked ComoException is rethrown unchecked, so save declares no checked
			// exception.
			model.saveChanges(progressMonitor, answerOption);
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

	@Override
	public void populateBridge(final IBridgeView bridge, boolean scrollToFocusedProperty) {
		// A facade with a null bridge group id leaves the bridge untouched.
		if (getBridgeGroupId() != null) {
			bridge.setAndPopulateModel(model, getBridgeGroupId(), scrollToFocusedProperty);
		}
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
	}

	protected void showMessageDialog(final IPropertyId messageDialogId) {

		final IPropertyData<?> data = model.getPropertyData(messageDialogId);
		// Property data of any other type, or none at all, means no dialog is shown.
		if (!(data instanceof ISimpleMessageData)) {
			return;
		}
		final ISimpleMessageData msgData = (ISimpleMessageData) data;
		// The observer closes the popup first, then stores the pressed button id as the property
		// value, which is how the answer reaches the model.
		final IPopupWindowView<String> popup = popupWindowCreator.getMessagePopupWindow(new IPopupWindowObserver() {
			@Override
			public <T> void clickPopupButton(IPEDialog.ButtonId type, IPopupWindowView<T> popupWindowViewImpl) {
				popupWindowViewImpl.close();
				msgData.setValue(type);
			}
		},
				msgData.getTitle(), 500, -1);

		popup.addData(msgData.getMessage());
		// One control per button, in the collection's iteration order, each labelled with its own
		// button text.
		msgData.getButtons().forEach(btnId -> popup.addControl(btnId, msgData.getButtonText(btnId)));

		popup.setDialogId(msgData.getObjectId());
		popup.show(true);

	}

	protected void showRadioButtonMessageDialog(final IPropertyId messageDialogId) {

		final IPropertyData<?> data = model.getPropertyData(messageDialogId);

		if (!(data instanceof IRadioButtonMessageData)) {
			return;
		}

		final RadioButtonMessageData msgData = (RadioButtonMessageData) data;
		final IObservablePopupWindowView<RadioButtonMessageContainer, IPopupRadioButtonWindowObserver> popup = popupWindowCreator.getRadioButtonMessagePopupWindow(
				new IPopupRadioButtonWindowObserver() {

					@Override
					public <T, U> void clickPopupButton(IPEDialog.ButtonId type, IObservablePopupWindowView<T, U> popupWindowViewImpl) {
						popupWindowViewImpl.close();
						msgData.setValue(type);
					}

					@Override
					public void clickRadioButton(String radioButtonOption) {
						msgData.setSelectedRadioButton(radioButtonOption);
					}
				},
				msgData.getTitle(), 500, -1);

		popup.setFocusAtDefaultButton(msgData.getDefaultButton());

		// The container bundles the message, the options, the current choice and the disabled
		// options that the popup displays.
		final RadioButtonMessageContainer radioButtons = new RadioButtonMessageContainer(msgData.getMessage(), "", msgData.getRadioButtonOptions(),
				msgData.getSelectedRadioButton(), msgData.getDisabledOptions());
		popup.addData(radioButtons);
		msgData.getButtons().forEach(btnId -> popup.addControl(btnId, msgData.getButtonText(btnId)));

		popup.setDialogId(msgData.getObjectId());
		popup.show(true);
	}

	protected void showProgressDialog(final String pollingActionGroupId, final String pollingActionId, final String stopPollingActionId,
			final IPropertyId progressPropertyId, final int pollingInterval, final IPropertyId resourceContainerPropertyId, final String resourceId) {

		// A second call while a poll is running returns without showing anything.
		if (progressPollingExecutorService != null) {
			return;
		}

		// Closing from the popup also stops the poll and runs the stop action.
		IPopupProgressWindowView popup = popupWindowCreator.getProgressPopupWindow(popupProgressWindowView -> {
			popupProgressWindowView.close();
			stopProgressPolling(pollingActionGroupId, stopPollingActionId);
		}, "");

		popup.setDialogId(progressPropertyId.getPropertyId());
		// The resource container property holds string pairs, and resourceId picks the message
		// shown while progress is indeterminate.
		final PairStringArrayTO pairStringArray = (PairStringArrayTO) (model.getPropertyData(resourceContainerPropertyId)).getValue();
		final String message = pairStringArray.asMap().get(resourceId);

		popup.updateIndeterminate(message, null);
		// A single thread, so polling runs never overlap.
		progressPollingExecutorService = Executors.newSingleThreadScheduledExecutor();

		// The first run comes after pollingInterval seconds, and each later one pollingInterval
		// seconds after the previous run ends. With 2, for example, the runs fall at about 2 s and
		// then 2 s after each finishes. Runs take place on the executor's thread, not the
		// caller's.
		progressPollingExecutorService.scheduleWithFixedDelay(() -> {

			// Passes no additional action id, so executeGroupAction either flips a toggle or
			// activates an action without options.
			executeGroupAction(pollingActionGroupId, model.getGroup(pollingActionGroupId).getActionByID(pollingActionId), null);

			// The progress property disappearing from the model marks the end of the work.
			if (model.getPropertyData(progressPropertyId) == null && popup != null) {
				stopProgressPolling(pollingActionGroupId, stopPollingActionId);
				popup.close();
				popup.updateUI();
			}
		}, pollingInterval, pollingInterval, TimeUnit.SECONDS);

		popup.show(true);
	}

	private void stopProgressPolling(final String pollingActionGroupId, final String stopPollingActionId) {

		if (progressPollingExecutorService == null) {
			return;
		}

		// After shutdown no further periodic runs start; a run already in progress finishes.
		progressPollingExecutorService.shutdown();
		executeGroupAction(pollingActionGroupId, model.getGroup(pollingActionGroupId).getActionByID(stopPollingActionId), null);
		// Cleared last, so a later showProgressDialog can start a new poll.
		progressPollingExecutorService = null;
	}

	/**
	 * A null or empty additionalActionId counts as blank. With a blank id, a toggle flips its
	 * selection. A blank id, or one equal to the action's own object id, activates the action only
	 * when it has no options or the id is non-null. Any other id activates that option instead.
	 * Example: a null id on a non-toggle action with two options enters the second branch, both
	 * tests fail, and nothing is activated, yet handleGroupAction below still runs.
	 */
	protected void executeGroupAction(final String groupId, final IPropertiesGroupAction action, final String additionalActionId) {
		//check if a button was pressed (in case of a toggle button)
		if ((additionalActionId == null || additionalActionId.isEmpty()) && action.isToggle()) {
			action.setSelected(!action.isSelected());
		} else if ((additionalActionId == null || additionalActionId.isEmpty()) || additionalActionId.equals(action.getObjectId())) {
			if (action.getOptions().isEmpty() || additionalActionId != null) {
				action.activate();
			}
		} else {
			action.setAdditionalOptionActivated(additionalActionId, null);
		}
		try {
			// The model's group handler runs unless some listener is legacy and the action is not
			// a toggle.
			boolean legacyListener = false;
			final List<IPEActionListener<PropertiesGroupActionEvent>> listeners = action.getListeners();
			for (IPEActionListener<PropertiesGroupActionEvent> listener : listeners) {
				// One legacy listener settles it, so the scan stops there.
				if (listener instanceof IPEActionListener.ILegacyPEActionListener) {
					legacyListener = true;
					break;
				}
			}
			if(!legacyListener || action.isToggle()) {
				model.handleGroupAction(groupId, action.getObjectId(), additionalActionId);
			}
		} catch (ComoException e) {
			throw new ComoRuntimeException(e);
		}
	}

}
