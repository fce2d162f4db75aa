/*
 * Keeps one Vaadin component and one property-editor data object in sync in both directions.
 * bind() sets the bound flag, registers listeners and then pushes validation state, the prompt and
 * the value into the component. Listeners exist only while the binder is bound, the component is
 * attached and no runWithoutListeners call is active; attach re-binds a bound binder and detach
 * drops the listeners. User edits arrive through valueChanged and data changes through
 * propertyChanged or propertyChange, and value propagation in both directions runs with listeners
 * suspended so writes do not echo back as events. Static helpers set labels, label widths, error
 * messages and the border error indicator.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPrompted;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.drasalor.paladino.ui.ifconnector.PromptUtil;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.VColorFieldPicker;
import com.drasalor.paladino.ui.ifconnector.components.VExtraText;
import com.drasalor.paladino.ui.ifconnector.components.VTextArea;
import com.drasalor.paladino.ui.ifconnector.components.base.IHasPaladinoUI;
import com.drasalor.paladino.ui.ifconnector.components.base.ITooltipable;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.VLightTable;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VGrid;
import com.drasalor.paladino.ui.ifconnector.components.vgrid.VTreeGrid;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.CheckBoxComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ComboBoxComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.IFAssignmentListComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.LabelComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.TextFieldComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.layout.IFComponentInnerWrapper;
import com.drasalor.paladino.ui.ifconnector.layout.VLayoutComponentFactory;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrCommentsView;
import com.vaadin.flow.component.AttachEvent;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.ComponentEventListener;
import com.vaadin.flow.component.DetachEvent;
import com.vaadin.flow.component.HasOrderedComponents;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.HasStyle;
import com.vaadin.flow.component.HasValue;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.checkbox.Checkbox;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.shared.Registration;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * handles setting idf property ({@link IFComponent}) values into vaadin
 * property {@link Component} and propagating user changes back into idf
 * structures
 */
public class SimplePropertyBinder
		implements
			IComponentBinder,
			HasValue.ValueChangeListener<HasValue.ValueChangeEvent<?>>,
			IPropertyChangeListener,
			PropertyChangeListener,
			IHasPaladinoUI {

	private static final long serialVersionUID = 1L;

	/**
	 * Extra event property name that, next to the IPrompted prompt property, makes
	 * handlePropertyChange re-propagate the prompt.
	 */
	private static final String SHOW_PROMPT_PROPERTY = "showPrompt";

	/**
	 * Injected by PaladinoUI.autowireBean in the constructor and injected again on every attach.
	 */
	@Autowired
	protected transient PaladinoUI paladinoUI;

	/**
	 * Component driven by this binder; fixed for the binder's lifetime, while ifProperty can be
	 * replaced through setData.
	 */
	protected final Component vaadinProperty;

	protected IPropertyData ifProperty;

	/**
	 * Null unless the binder was built with prompted set to true; every prompt path checks for
	 * null before using it.
	 */
	protected PromptUtil promptUtil;

	/**
	 * At most one of this and textChangeRegistration is set by addListeners, because this one is
	 * only created when no text listener was registered.
	 */
	private Registration propertyChangeRegistration;

	private Registration textChangeRegistration;

	/**
	 * True between bind and unbind; detach leaves it set so the attach listener knows to re-bind.
	 */
	protected boolean bound;

	/**
	 * Nesting count of runWithoutListeners calls; while it is above zero addListeners and
	 * registerDataListeners refuse to register.
	 */
	private int listenerSuspensionDepth;

	/**
	 * Guards the framework listener on ifProperty against being added or removed twice.
	 */
	private boolean dataListenerRegistered;

	public SimplePropertyBinder(final Component vaadinProperty, final IPropertyData ifProperty) {
		this(vaadinProperty, ifProperty, false);
	}

	/**
	 * Autowiring comes first so paladinoUI is available to anything the constructor triggers;
	 * setData unbinds, so a new binder starts unbound and needs an explicit bind().
	 */
	public SimplePropertyBinder(final Component vaadinProperty, final IPropertyData ifProperty, final boolean prompted) {
		PaladinoUI.autowireBean(this);

		this.promptUtil = prompted ? new PromptUtil(this) : null;
		this.vaadinProperty = vaadinProperty;

		setData(ifProperty);

		// Style names are space separated; for "a  b" the split yields "a", "" and "b", and the
		// blank piece is skipped.
		String styleNames = ifProperty.getStyleNames();
		if (StringUtils.isNotBlank(styleNames)){
			String[] styles = styleNames.split(" ");
			for (String style : styles) {
				style = style.trim();
				if (StringUtils.isNotBlank(style))
					vaadinProperty.addClassName(style);
			}
		}

		if (this.vaadinProperty != null) {
			// The intersection cast makes the lambda serializable, so the listener can be stored
			// with the component.
			this.vaadinProperty.addAttachListener((ComponentEventListener<AttachEvent> & Serializable) event -> {
				// Re-injects the transient UI after re-attach, then restores listeners and state
				// only if the binder was bound before.
				PaladinoUI.autowireBean(this);
				if (bound) {
					bind();
				}
			});

			// Detach removes listeners but keeps the bound flag, so a later attach can bind again.
			this.vaadinProperty.addDetachListener((ComponentEventListener<DetachEvent> & Serializable) event -> {
				removeListeners();
			});
		}
	}

	@Override
	public PaladinoUI getPaladinoUI() {
		return paladinoUI;
	}

	/**
	 * Each event handler opens this in try-with-resources, so the thread-local context is closed
	 * when the handler ends.
	 */
	protected AutoCloseable configureThreadLocals() {
		return paladinoUI.configueThreadLocals();
	}

	@Override
	public void bind() {
		// The flag must be set before addListeners, which checks it.
		bound = true;
		addListeners();

		// Validation and subclass properties are pushed first, then the prompt, and the value last
		// inside a listener suspension.
		propagateIfProperties();
		if (promptUtil != null) {
			// Initial prompt push, routed through the same handler used for prompt change events.
			handlePropertyChange(IPrompted.Properties.prompt.name(), true);
		}
		propagateIfValue();
	}

	protected final boolean isListenerRegistrationAllowed() {
		// For example a bound but detached component, or one inside runWithoutListeners, gets no
		// listeners.
		return bound && vaadinProperty.isAttached() && listenerSuspensionDepth == 0;
	}

	protected final void runWithoutListeners(Runnable update) {
		// The depth is raised before removing listeners, so any addListeners call made by the
		// update does nothing.
		listenerSuspensionDepth++;
		try {
			removeListeners();
			update.run();
		} finally {
			// Runs even if the update throws; with nested calls only the outermost one, on
			// bringing the depth back to 0, restores listeners, and only if the binder is still
			// bound and attached.
			listenerSuspensionDepth--;
			if (isListenerRegistrationAllowed()) {
				addListeners();
			}
		}
	}

	protected void addListeners() {
		if (!isListenerRegistrationAllowed()) {
			return;
		}
		// Clearing old registrations first means repeated calls never stack duplicate listeners.
		removeListeners();

		// With a positive idle time a TextField gets its own value listener, which also suppresses
		// the generic one below so one change is not handled twice.
		if (getComponent() instanceof TextField txtField && VComponentFactory.getIdleTime() > 0) {
			textChangeRegistration = txtField.addValueChangeListener(this);
		}
		if (vaadinProperty instanceof HasValue && textChangeRegistration == null) {
			propertyChangeRegistration = ((HasValue<?, ?>) vaadinProperty).addValueChangeListener(this);
		}
		// Data-side listeners: property-editor changes and framework property changes.
		if (ifProperty != null) {
			ifProperty.addPropertyChangeListener(this);
			registerDataListeners();
		}
	}

	@Override
	public void unbind() {
		bound = false;
		// Clearing the flag first makes valueChanged and propertyChange ignore events that are
		// still in flight.
		removeListeners();
	}

	/**
	 * Each registration is set to null after removal, so a second call skips it.
	 */
	protected void removeListeners() {
		if (textChangeRegistration != null) {
			textChangeRegistration.remove();
			textChangeRegistration = null;
		}
		if (propertyChangeRegistration != null) {
			propertyChangeRegistration.remove();
			propertyChangeRegistration = null;
		}
		if (ifProperty != null) {
			ifProperty.removePropertyChangeListener(this);
			deregisterDataListeners();
		}
	}

	@Override
	public void valueChanged(HasValue.ValueChangeEvent<?> event) {
		// Events arriving while unbound are dropped.
		if (!bound) {
			return;
		}

		try (AutoCloseable context = configureThreadLocals();) {
			if (vaadinProperty instanceof TextField) {
				((TextField) vaadinProperty).setValue((String) event.getValue());
			}
			// The subclass copies the component value into the data with listeners suspended, so
			// the resulting data change does not re-enter this binder; validation is refreshed
			// afterwards.
			runWithoutListeners(this::propagateVaadinValueImpl);
			propagateIfProperties();
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		// Unlike the other handlers this one has no bound check and refreshes both properties and
		// value.
		try (AutoCloseable context = configureThreadLocals();) {
			propagateIfProperties();
			propagateIfValue();
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (!bound) {
			return;
		}

		try (AutoCloseable context = configureThreadLocals();) {
			// The framework change is routed by property name with listeners suspended.
			runWithoutListeners(() -> handlePropertyChange(evt.getPropertyName(), false));
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	public void handlePropertyChange(String evtPropertyName, boolean initialPropagation) {
		// Routes by property name: the validation result updates the error display, prompt names
		// re-propagate the prompt, and any other name is ignored.
		if (CommonProperty.VALIDATION_RESULT.value.equals(evtPropertyName)) {
			final Component component = vaadinProperty;

			final IValidationResult validationResult = ifProperty.getValidationResult();
			final IPropertyData.ErrorDisplayPosition errorDisplayPosition = ifProperty.getErrorDisplayPosition();
			// The error is shown on the component or on the ancestor chosen by the data's display
			// position.
			final Component componentForError = SimplePropertyBinder.getComponetForError(component,
					errorDisplayPosition);

			// A valid result or a don't-care state clears the error by passing a null message.
			if (validationResult.getState() == IValidationResult.State.VALID || ifProperty.isCurrentlyDontCare()) {
				SimplePropertyBinder.setErrorMessage(componentForError, null, paladinoUI.getTooltipEnable());
			} else {
				SimplePropertyBinder.setErrorMessage(componentForError, validationResult.getMessage(),
						paladinoUI.getTooltipEnable());
			}

		} else if (isPromptProperty(evtPropertyName)) {
			propagatePrompt();
		}
	}

	protected boolean isPromptProperty(String evtPropertyName) {
		return IPrompted.Properties.prompt.name().equals(evtPropertyName)
				|| SimplePropertyBinder.SHOW_PROMPT_PROPERTY.equals(evtPropertyName);
	}

	protected void propagatePrompt() {
		// Needs both a prompt helper and data that implements IPrompted.
		if (promptUtil != null && ifProperty instanceof IPrompted) {
			IPrompted prompted = (IPrompted) ifProperty;
			promptUtil.propagateInputPrompt(getEffectivePrompt(prompted));
		}
	}

	protected String getEffectivePrompt(IPrompted prompted) {
		String prompt = prompted.getPrompt();
		// Returns the raw prompt when showPrompt is set or the prompt is non-blank, otherwise "".
		// For example showPrompt true with "  " keeps "  ", while showPrompt false with "  "
		// yields "".
		return (prompted.isShowPrompt() || StringUtils.isNotBlank(prompt)) ? StringUtils.defaultString(prompt) : "";
	}

	/**
	 * @param component
	 * @param errorDisplayPosition
	 * @return the ancestor of the component selected by the display position, or
	 *         the last reachable one if the parent chain is shorter
	 */
	public static Component getComponetForError(Component component,
			final IPropertyData.ErrorDisplayPosition errorDisplayPosition) {
		// A null position, or any value other than byParent1 to byParent4, leaves levels at 0 and
		// returns the component itself.
		if (errorDisplayPosition != null) {
			int levels = 0;
			switch (errorDisplayPosition) {
				case byParent1 :
					levels = 1;
					break;
				case byParent2 :
					levels = 2;
					break;
				case byParent3 :
					levels = 3;
					break;
				case byParent4 :
					levels = 4;
					break;
			}

			// Walks up one parent per level; with byParent3 and a single parent, the loop logs
			// level 1 and returns that parent.
			for (int tmp = 0; levels > tmp; ++tmp) {
				Optional<Component> parentOpt = component.getParent();
				if (!parentOpt.isPresent()) {
					Logger.APPLICATION.info("Cannot get parent for given level:" + tmp);
					break;
				}
				component = parentOpt.get();
			}
		}
		return component;
	}

	public static void setLabel(final Component vaadinComponent, final IPropertyData<?> ifProperty) {
		if (vaadinComponent != null) {
			// A null property or a null default name gives an empty label, which is how callers
			// clear a label.
			String labelAsString = ifProperty == null || ifProperty.getDefaultName() == null
					? ""
					: ifProperty.getDefaultName();
			// Checkbox takes its label through its API; any other component gets the "label"
			// element property.
			if (vaadinComponent instanceof Checkbox) {
				((Checkbox) vaadinComponent).setLabel(labelAsString);
			} else {
				vaadinComponent.getElement().setProperty("label", labelAsString);
			}
		}
	}

	public static void handleLabelWidth(final Component vaadinComponent, final IFComponent ifComponent,
			final NativeLabel textLabel) {
		// The extra text label is shown only when a pixel or percent label width is set.
		boolean manageTextLabel = IFComponent.isValueSet(ifComponent.getLabelWidth())
				|| IFComponent.isValueSet(ifComponent.getLabelPercentWidth());
		// Only inner wrappers that are ordered containers with a size are handled; anything else
		// is left untouched.
		if (vaadinComponent instanceof HasOrderedComponents
				&& (vaadinComponent instanceof IFComponentInnerWrapper && vaadinComponent instanceof HasSize)) {
			HasOrderedComponents vComponentOrdered = (HasOrderedComponents) vaadinComponent;
			HasSize vComponentSize = (HasSize) vaadinComponent;
			// -1 means the text label is not yet a child of the wrapper.
			final int componentIndex = VLayoutComponentFactory.getIndex(vComponentOrdered, textLabel);
			String labelValue = getPropertyLabelText(ifComponent);

			textLabel.setText(labelValue);

			if (IFComponent.isValueSet(ifComponent.getLabelWidth())) {
				textLabel.setWidth(ifComponent.getLabelWidth(), Unit.PIXELS);
			} else if (IFComponent.isValueSet(ifComponent.getLabelPercentWidth())) {
				textLabel.setWidth(ifComponent.getLabelPercentWidth(), Unit.PERCENTAGE);
			}

			if (manageTextLabel) {
				// The label is inserted at index 0 and the wrapper gets the flexLayout class.
				if (componentIndex == -1) {
					final HasStyle styleable;
					if (vComponentOrdered instanceof HasStyle hs) {
						styleable = hs;
					} else {
						styleable = null;
					}
					if (styleable != null) {
						styleable.addClassName("flexLayout");
					}
					VLayoutComponentFactory.addAt(vComponentOrdered, textLabel, 0);
				}

				// clean main label so only inner label text is visible
				setLabel(vaadinComponent, null);

				// With the label at index 0, index 1 holds the wrapped main component.
				Component mainComponent = VLayoutComponentFactory.getAtIndex(vComponentOrdered, 1);
				if (mainComponent != null) {
					setLabel(mainComponent, null);
					if (mainComponent instanceof HasSize && vComponentOrdered instanceof HasSize) {
						HasSize mainComponentSize = (HasSize) mainComponent;
						HasSize vComponentOrderedSize = vComponentOrdered instanceof HasSize ? (HasSize) vComponentOrdered
								: null;

						// Both widths are summed, for example width 200 and label width 100 give
						// 300 pixels; for a combo box the wrapper is widened instead of the main
						// component.
						if (IFComponent.isValueSet(ifComponent.getLabelWidth())
								&& IFComponent.isValueSet(ifComponent.getWidth())) {
							if (mainComponent instanceof ComboBoxComponentWrapper) {
								vComponentOrderedSize.setWidth(
										(float) ifComponent.getWidth() + ifComponent.getLabelWidth(), Unit.PIXELS);
							} else {
								mainComponentSize.setWidth(
										(float) ifComponent.getWidth() + ifComponent.getLabelWidth(), Unit.PIXELS);
							}
						} else if (IFComponent.isValueSet(ifComponent.getLabelPercentWidth())
								&& IFComponent.isValueSet(ifComponent.getPercentWidth())) {
							if (mainComponent instanceof ComboBoxComponentWrapper) {
								vComponentOrderedSize.setWidth((float) ifComponent.getPercentWidth()
										+ ifComponent.getLabelPercentWidth(), Unit.PERCENTAGE);

							} else {
								mainComponentSize.setWidth((float) ifComponent.getPercentWidth()
										+ ifComponent.getLabelPercentWidth(), Unit.PERCENTAGE);
							}
						} else if (IFComponent.isValueSet(ifComponent.getWidth())) {
							mainComponentSize.setWidth(ifComponent.getWidth(), Unit.PIXELS);
						} else if (IFComponent.isValueSet(ifComponent.getPercentWidth())) {
							mainComponentSize.setWidth(ifComponent.getPercentWidth(), Unit.PERCENTAGE);
						} else if (IFComponent.isValueSet(ifComponent.getLabelWidth())) {
							// Only a label width is set: the main component takes the remaining
							// space, for example "calc( 100% - 100px )" for a label width of 100.
							if (!(mainComponent instanceof ComboBoxComponentWrapper))
								mainComponentSize.setWidth(
										"calc( 100% - " + ifComponent.getLabelWidth() + Unit.PIXELS.getSymbol() + " )");
						} else if (IFComponent.isValueSet(ifComponent.getLabelPercentWidth())) {
							if (!(mainComponent instanceof ComboBoxComponentWrapper))
								mainComponentSize.setWidth("calc( 100% - " + ifComponent.getLabelPercentWidth()
										+ Unit.PERCENTAGE.getSymbol() + " )");
						}

						// Except for combo boxes the wrapper fills its parent, leaving the main
						// component to carry the width.
						if (!(mainComponent instanceof ComboBoxComponentWrapper))
							vComponentOrderedSize.setWidth(100, Unit.PERCENTAGE);
					}
				}
			} else {
				// Without a label width the label is removed if present and the wrapper takes the
				// component width, its percent width or 100%.
				if (componentIndex != -1) {
					vComponentOrdered.remove(textLabel);
				}

				if (IFComponent.isValueSet(ifComponent.getWidth())) {
					vComponentSize.setWidth(ifComponent.getWidth(), Unit.PIXELS);
				} else if (IFComponent.isValueSet(ifComponent.getPercentWidth())) {
					vComponentSize.setWidth(ifComponent.getPercentWidth(), Unit.PERCENTAGE);
				} else {
					vComponentSize.setWidth(100, Unit.PERCENTAGE);
				}
			}
		}
	}

	public static String getPropertyLabelText(final IFComponent ifComponent) {
		String labelValue = "";
		// Non-property components give "", and property data may still return null from
		// getDefaultName.
		if (ifComponent instanceof IPropertyData<?>) {
			IPropertyData<?> propertyData = (IPropertyData<?>) ifComponent;
			labelValue = propertyData.getDefaultName();
		}
		return labelValue;
	}

	/**
	 * sets the error property and tooltip and updates the error indicator border
	 * 
	 * @param component
	 * @param errorMessage   null if there is no error
	 * @param tooltipEnable
	 */
	public static void setErrorMessage(Component component, final String errorMessage,
			final boolean tooltipEnable) {
		if (component != null) {
			// The element's "errorMessage" property is set to "" when there is no error, so it
			// never holds null.
			component.getElement().setProperty("errorMessage", errorMessage == null ? "" : errorMessage);
			Optional<Component> parent = component.getParent();

			// The tooltip goes on the component if it supports tooltips, otherwise on its parent
			// if that one does; with tooltips disabled only the indicator is set.
			if (tooltipEnable && component instanceof ITooltipable) {
				((ITooltipable) component).setTooltip(errorMessage, true);
				setErrorIndicator(component, errorMessage != null);
			} else if (tooltipEnable
					&& (parent.isPresent() && parent.get() instanceof ITooltipable)) {
				((ITooltipable) parent.get()).setTooltip(errorMessage, true);
				Optional<Component> vetParent = parent.get().getParent();
				// For an extra-text parent the border indicator is placed one level higher, on its
				// own parent when one exists.
				if (((ITooltipable) parent.get()) instanceof VExtraText && vetParent.isPresent()) {
					setErrorIndicator(vetParent.get(), errorMessage != null);
				} else {
					setErrorIndicator(parent.get(), errorMessage != null);
				}
			} else {
				setErrorIndicator(component, errorMessage != null);
			}

			// "invalid" is true exactly when a message was given.
			component.getElement().setProperty("invalid", errorMessage != null);
		}
	}

	public static void setErrorIndicator(final Component component, final boolean hasError) {
		// True for an inner wrapper around a text area; in the no-error case such a component gets
		// no border instead of the grey one.
		boolean isOnlyForErrorIndicator = component instanceof IFComponentInnerWrapper innerWrapper
				&& innerWrapper.getVaadinComponent() instanceof TextFieldComponentWrapper textFieldWrapper
				&& (Object) textFieldWrapper.getTextField() instanceof VTextArea;

		// because of the Label and CheckBox styles are handled in a different way than
		// other components
		if (component instanceof LabelComponentWrapper || component instanceof CheckBoxComponentWrapper
				|| component instanceof IFAssignmentListComponentWrapper || component instanceof CorrCommentsView
				|| component instanceof VGrid || component instanceof VTreeGrid
				|| component instanceof VLightTable
				|| (component instanceof VColorFieldPicker && ((VColorFieldPicker) component).isReadOnly())
				|| (component instanceof TextFieldComponentWrapper
						&& (Object) ((TextFieldComponentWrapper) component).getTextField() instanceof VTextArea)) {
			// The listed types get no border styling here; of them only a read-only color picker
			// is touched, having its border removed.
			if (component instanceof VColorFieldPicker) {
				component.getElement().getStyle().set("border-style", "none");
			}
		} else if (component != null) {
			// The error state gives a red 1px bottom border; the normal state gives the same
			// border in grey.
			if (hasError) {
				component.getElement().getStyle().set("border-color", "#FF0000");
				component.getElement().getStyle().set("border-style", "solid");
				component.getElement().getStyle().set("border-width", "0px 0px 1px 0px");
			} else if (isOnlyForErrorIndicator) {
				component.getElement().getStyle().set("border-style", "none");
			} else {
				component.getElement().getStyle().set("border-color", "#8F8F8F");
				component.getElement().getStyle().set("border-style", "solid");
				component.getElement().getStyle().set("border-width", "0px 0px 1px 0px");
			}
		}
	}

	public void registerDataListeners() {
		// Same conditions as the other listeners, plus the flag so the framework listener is
		// registered only once.
		if (isListenerRegistrationAllowed() && !dataListenerRegistered && ifProperty != null) {
			ifProperty.addFrameworkPropertyChangeListener(this);
			dataListenerRegistered = true;
		}
	}

	public void deregisterDataListeners() {
		if (dataListenerRegistered && ifProperty != null) {
			// The flag is cleared before removal and only when a registration exists.
			dataListenerRegistered = false;
			ifProperty.removeFrameworkPropertyChangeListener(this);
		}
	}

	protected void propagateIfProperties() {
		// Validation display is refreshed before the subclass hook runs.
		handlePropertyChange(CommonProperty.VALIDATION_RESULT.value, true);
		updateSpecificProperties();
	}

	public void propagateIfValue() {
		runWithoutListeners(() -> {
			// Propagation is skipped only for data that is in a don't-care state with a null
			// value; that case is decorated instead.
			boolean shouldPropagate = !ifProperty.isCurrentlyDontCare() || ifProperty.getValue() != null;
			if (shouldPropagate) {
				propagateIfValueImpl();
			} else {
				decorateAsDontCare();
			}
		});
	}

	/**
	 * Subclass hook: write the data value into the component; called with listeners suspended.
	 */
	protected void propagateIfValueImpl() {
		// do nothing by default
	}

	/**
	 * Subclass hook: copy the component value into the data; called with listeners suspended.
	 */
	protected void propagateVaadinValueImpl() {
		// do nothing by default
	}

	/**
	 * Subclass hook: push type-specific data properties into the component.
	 */
	protected void updateSpecificProperties() {
		// do nothing by default
	}

	/**
	 * Subclass hook: show the don't-care state in the component.
	 */
	protected void decorateAsDontCare() {
		// do nothing by default
	}

	@Override
	public IPropertyData getData() {
		return ifProperty;
	}

	@Override
	public void setData(final IPropertyData data) {
		// Unbinding first removes listeners from the old data before it is replaced; the caller
		// must call bind again afterwards.
		unbind();

		ifProperty = data;
	}

	public Component getVaadinProperty() {
		return vaadinProperty;
	}

	@Override
	public Component getComponent() {
		return vaadinProperty;
	}
}
