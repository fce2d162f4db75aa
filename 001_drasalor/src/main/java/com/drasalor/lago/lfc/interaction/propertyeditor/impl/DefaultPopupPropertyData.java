/*
 * Backs a popup or combo-box property whose value must match one of a list of options, held by an
 * option holder. The two factories differ in the value converter: a popup has none, while a combo
 * box needs one, and that converter makes the control editable and lets unknown values become new
 * options. setValue looks the value up among the options, may add it as a user-entered option,
 * copies the option's text into the prompt when prompts are shown, and only then stores the value.
 * The prompt, focus-lost and user-entered-options flags are plain observable properties, and
 * setting them fires no change event.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.IComboBoxValueConverter;
import com.drasalor.lago.lfc.interaction.propertyeditor.IOptionHolder;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.CommonProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.BooleanProperty;
import com.drasalor.lago.lfc.interaction.propertyeditor.internal.prperties.StringProperty;

import java.util.List;
import java.util.Optional;

public class DefaultPopupPropertyData<T> extends DefaultPropertyData<T> implements
		IPopupPropertyData<T> {

	/**
	 * Owns the option list and the optional converter; every option query and isEditable reads
	 * through it.
	 */
	private final IOptionHolder<T> optionHolder;
	private final BooleanProperty showPrompt;
	private final StringProperty prompt;
	private final BooleanProperty submitChangeEventOnFocusLost;
	private final BooleanProperty allowsUserEnteredOptions;
	/**
	 * Stored and returned as given, with no copy and no null check.
	 */
	private List<IPropertiesGroupAction> actions;

	/**
	 * Defaults are a visible empty prompt, submit-on-focus-lost on and user-entered options
	 * allowed.
	 */
	private DefaultPopupPropertyData(final IPropertyId id,
			final IComboBoxValueConverter<T> valueConverter,
			final List<IPropertiesGroupAction> actions) {
		super(id);
		this.optionHolder = new DefaultOptionHolder<>(valueConverter);
		this.showPrompt = new BooleanProperty("showPrompt", this); //$NON-NLS-1$
		this.showPrompt.setValue(true);
		this.prompt = new StringProperty("prompt", this); //$NON-NLS-1$
		this.prompt.setValue(""); //$NON-NLS-1$
		this.submitChangeEventOnFocusLost = new BooleanProperty(CommonProperty.SUBMIT_CHANGEE_EVENT_ON_FOCUS_LOST.value, this);
		this.submitChangeEventOnFocusLost.setValue(true);
		this.allowsUserEnteredOptions = new BooleanProperty(IPropertyData.Properties.allowsUserEnteredOptions.name(), this);
		this.allowsUserEnteredOptions.setValue(true);
		this.actions = actions;
	}

	
	/**
	 * A null converter makes isEditable false and means setValue drops any value that matches no
	 * option.
	 */
	public static <T> IPopupPropertyData<T> createPopupData(IPropertyId id, List<IPropertiesGroupAction> actions) {
		return new DefaultPopupPropertyData<>(id, null, actions);
	}
	
	
	public static <T> IPopupPropertyData<T> createComboBoxData(IPropertyId id, IComboBoxValueConverter<T> valueConverter, List<IPropertiesGroupAction> actions) {
		if(valueConverter == null) {
			throw new IllegalArgumentException("The parameter valueConverter may not be NULL");
		}
		return new DefaultPopupPropertyData<>(id, valueConverter, actions);
	}

	@Override
	public void setValue(final T value) {
		if (value != null) {
			Optional<IPropertyOption<T>> option = optionHolder.getPropertyOptions().stream().filter(o -> value.equals(o.getData())).findFirst();
			if (!option.isPresent() && optionHolder.getUserEnteredValueConverter() != null) {
				// A value that already is a PropertyOption becomes the option itself instead of
				// being wrapped again.
				if (value instanceof PropertyOption) {
					option = Optional.of((PropertyOption)value);				
				} else {
					option = Optional.of(new PropertyOption<>(optionHolder.getUserEnteredValueConverter().convertToUserEnteredValue(value), value));
				}
				optionHolder.getPropertyOptions().add(option.get());
			}
	
			if (option.isPresent()) {
				if (isShowPrompt()) {
					this.prompt.setValue(option.get().getText());
				}
				// Only reached when a matching or newly added option exists, which keeps the value
				// inside the option list.
				super.setValue(value);
			}
		} else {
			super.setValue(value);
		}
	}

	@Override
	public boolean isEditable() {
		return optionHolder.getUserEnteredValueConverter() != null;
	}
	
	@Override
	public boolean isUserEnteredValue() {
		// True when a non-null value matches the data of no option.
		if(getValue() == null) {
			return false;
		}
		return getPropertyOptions()
			.stream()
			.noneMatch(o -> o.getData().equals(getValue()));
	}

	@Override
	public List<IPropertyOption<T>> getPropertyOptions() {
		return optionHolder.getPropertyOptions();
	}

	@Override
	public void setPropertyOptions(final List<? extends IPropertyOption<T>> optionsList) {
		this.optionHolder.setPropertyOptions(optionsList);
		firePropertyChanged(false);
	}

	@Override
	public IComboBoxValueConverter<T> getUserEnteredValueConverter() {
		return optionHolder.getUserEnteredValueConverter();
	}

	@Override
	public boolean isShowPrompt() {
		return this.showPrompt.getValue();
	}

	@Override
	public void setShowPrompt(final boolean show) {
		this.showPrompt.setValue(show);
	}

	@Override
	public String getPrompt() {
		return this.prompt.getValue();
	}

	@Override
	public void setPrompt(final String prompt) {
		this.prompt.setValue(prompt);
	}

	@Override
	public boolean isSubmitChangeEventOnFocusLost() {
		return this.submitChangeEventOnFocusLost.getValue();
	}

	@Override
	public void setSubmitChangeEventOnFocusLost(final boolean submit) {
		this.submitChangeEventOnFocusLost.setValue(submit);
	}

	@Override
	public int size() {
		final List<IPropertyOption<T>> propertyOptions = this.optionHolder.getPropertyOptions();
		// Treats a missing option list as zero options.
		return propertyOptions != null ? propertyOptions.size() : 0;
	}

	@Override
	public boolean isAllowsUserEnteredOptions() {
		return this.allowsUserEnteredOptions.getValue();
	}
	@Override
	public void setAllowsUserEnteredOptions(boolean allowsUserEnteredOptions) {
		this.allowsUserEnteredOptions.setValue(allowsUserEnteredOptions);
		
	}

	@Override
	public List<IPropertiesGroupAction> getAssociatedActions() {
		return actions;
	}
}
