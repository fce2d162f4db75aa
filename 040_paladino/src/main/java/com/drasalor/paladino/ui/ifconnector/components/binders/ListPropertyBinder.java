/*
 * Keeps an IListPropertyData model and a VExtraList component in step. From model to component,
 * propagateIfValueImpl applies the size, the full option list and the options whose data equals an
 * entry of the model value. propagateIfValue then either shows a "?" prompt for don't-care or
 * rebuilds the options in model order. From component to model, the value-change listener maps the
 * selected options back to their data, stores that list, revalidates it and sets the error
 * indicator. handlePropertyChange also reacts to readOnly and rowDataToUpdate.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.validation.IValidationResult;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.VExtraList;
import com.vaadin.flow.component.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Binder maintaining the consistency of an IListPropertyData and a VExtraList
 * component.
 *
 */
public class ListPropertyBinder extends SimplePropertyBinder {

	private static final long serialVersionUID = 1L;

	private final class ExtraListPropertyChangeListener implements IPropertyChangeListener {
		@Override
		public void propertyChanged(PEPropertyChangeEvent event) {
			// Null events and events that are not value changes are ignored.
			if (event != null && event.isValueChanged()) {
				try (var ctx = paladinoUI.configueThreadLocals()) {
					runWithoutListeners(ListPropertyBinder.this::propagateVaadinValueImpl);
				} catch (Exception e) {
					PaladinoErrorHandler.handleUncaughtException(e);
				}
			}
		}
	}

	private transient final IPropertyChangeListener extraListListener = new ExtraListPropertyChangeListener();

	private final transient IListPropertyData data;
	private final VExtraList extraList;

	public ListPropertyBinder(VExtraList vaadinProperty, IListPropertyData ifProperty) {
		super(vaadinProperty, ifProperty);
		this.extraList = vaadinProperty;
		this.data = ifProperty;
	}

	@Override
	public void handlePropertyChange(String propertyName, boolean initialPropagation) {
		super.handlePropertyChange(propertyName, initialPropagation);
		if (IPropertyData.Properties.readOnly.name().equals(propertyName)) {
			updateSpecificProperties();
		} else if (ITablePropertyData.Properties.rowDataToUpdate.name().equals(propertyName)) {
			updateExtraListOptions(data.getSelectedItems());
		}
	}

	@Override
	public void updateSpecificProperties() {
		this.extraList.setEnabled(!this.data.isReadOnly());
	}

	@Override
	public void propagateIfValue() {
		super.propagateIfValue();
		runWithoutListeners(() -> {
			if (data.isCurrentlyDontCare()) {
				decorateAsDontCare();
			} else {
				// Passing null makes updateExtraListOptions fall back to the model's current
				// value.
				updateExtraListOptions(null);
			}
		});
	}

	@Override
	protected void propagateIfValueImpl() {
		runWithoutListeners(() -> {
			propagateListDimensions();
			Set<IPropertyOption<?>> selected = new HashSet<>();

			// An option is selected when its data equals an entry of the model value. For example,
			// value [a, c] with option data a, b, c selects the a and c options. Entries that are
			// not IPropertyOption are skipped. Because a HashSet collects the selection, its order
			// is not kept.
			for (int i = 0; data.getValue() instanceof List<?> && i < ((List<?>) data.getValue()).size(); i++) {
				for (Object propertyOption : data.getPropertyOptions()) {
					if (propertyOption instanceof IPropertyOption<?> option) {
						Object currentValue = data.getValue();
						if (currentValue instanceof List<?> listValue && listValue.get(i).equals(option.getData())) {
							selected.add(option);
						}
					}
				}
			}

			List<IPropertyOption<?>> options = new ArrayList<>(data.getPropertyOptions());
			extraList.setAllOptions(options);
			extraList.setValue(new ArrayList<>(selected));
		});
	}

	private void propagateListDimensions() {
		// -1 marks a dimension as unset, and a pixel size takes precedence over a percentage. For
		// example, width 200 with percent width 50 gives 200 px. When both are -1, the component's
		// size is left unchanged.
		if (data.getWidth() != -1) {
			extraList.setWidth(data.getWidth(), Unit.PIXELS);
		} else if (data.getPercentWidth() != -1) {
			extraList.setWidth(data.getPercentWidth(), Unit.PERCENTAGE);
		}

		if (data.getHeight() != -1)
			extraList.setHeight(data.getHeight(), Unit.PIXELS);
		else if (data.getPercentHeight() != -1) {
			extraList.setHeight(data.getPercentHeight(), Unit.PERCENTAGE);
		}
	}

	/**
	 * The selection falls back from the argument to the model value and then to an empty list. For
	 * a non-empty selection, each option is added to availableOptions in one branch or the other.
	 * An empty selection takes every option at once, so the full option set ends up available in
	 * either case.
	 */
	private void updateExtraListOptions(List<?> selectedItems) {
		Set<IPropertyOption<?>> availableOptions = new HashSet<>();
		Set<IPropertyOption<?>> selected = new HashSet<>();
		if (selectedItems == null && data.getValue() instanceof List<?> val) {
			selectedItems = val;
		}
		if (selectedItems == null) {
			selectedItems = Collections.emptyList();
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			for (IPropertyOption<?> option : (List<IPropertyOption<?>>) data.getPropertyOptions()) {
				if (selectedItems.get(i).equals(option.getData())) {
					selected.add(option);
					availableOptions.add(option);
				} else {
					availableOptions.add(option);
				}
			}
		}
		if (selectedItems.isEmpty()) {
			availableOptions.addAll(data.getPropertyOptions());
		}
		// The HashSet has no defined order, so restorSort rebuilds the list in the model's option
		// order.
		ArrayList<IPropertyOption<?>> sorted = restorSort(availableOptions);
		extraList.setAllOptions(new ArrayList<>(sorted));
		runWithoutListeners(() -> extraList.setValue(new ArrayList<>(selected)));
	}

	private ArrayList<IPropertyOption<?>> restorSort(Set<IPropertyOption<?>> availableOptions) {
		ArrayList<IPropertyOption<?>> sorted = new ArrayList<>();
		for (IPropertyOption<?> option : (List<IPropertyOption<?>>) data.getPropertyOptions()) {
			if (availableOptions.contains(option)) {
				sorted.add(option);
			}
		}
		return sorted;
	}

	@Override
	protected void propagateVaadinValueImpl() {
		List<Object> datas = new ArrayList<>();
		// A value that is not a List gives an empty list, so the model is never set to null here.
		if (extraList.getValue() instanceof List<?> options) {
			datas.addAll(options.stream().map(IPropertyOption.class::cast).map(IPropertyOption::getData).toList());
		}

		data.setValue(datas);
		data.revalidate();
		IValidationResult validationResult = data.getValidationResult();
		// The error indicator is set only when a validation result exists, and it is on exactly
		// when the state is INVALID.
		if (validationResult != null) {
			setErrorIndicator(extraList, validationResult.getState().equals(IValidationResult.State.INVALID));
		}
	}

	@Override
	protected void decorateAsDontCare() {
		this.extraList.setInputPrompt("?");
	}

	@Override
	protected void addListeners() {
		if (!isListenerRegistrationAllowed()) {
			return;
		}

		super.addListeners();

		// The listener is added only when a component is present, and removeListeners applies the
		// same check.
		if (extraList != null) {
			extraList.addValueChangeListener(extraListListener);
		}
	}

	@Override
	protected void removeListeners() {
		super.removeListeners();
		if (extraList != null) {
			extraList.removeValueChangeListener(extraListListener);
		}
	}
}
