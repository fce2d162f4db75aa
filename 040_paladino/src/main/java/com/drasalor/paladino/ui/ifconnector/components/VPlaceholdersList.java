/*
 * Edits a placeholder text value with a text field next to a dot button. Typing pushes the text to
 * the property data after a pause. A SimplePropertyBinder, bound in bindComponent, copies the
 * model's value back into the field. The button shows the dialog held in the dialog field when one
 * exists and isn't attached. A multi-select list of all placeholders is built when the component
 * is constructed.
 */
package com.drasalor.paladino.ui.ifconnector.components;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPlaceholderPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.components.binders.SimplePropertyBinder;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.layout.ComponentPropertiesBinder;
import com.vaadin.flow.component.button.Button;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.listbox.MultiSelectListBox;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.component.textfield.TextField;
import com.vaadin.flow.data.renderer.ComponentRenderer;
import com.vaadin.flow.data.value.ValueChangeMode;

import java.util.ArrayList;
import java.util.Collection;

public class VPlaceholdersList extends IBoundComponent {

	private static final long serialVersionUID = 1L;

	private final IPlaceholderPropertyData propertyData;
	private final ComponentPropertiesBinder componentPropertiesBinder;
	private final SimplePropertyBinder ifPropertyBinder;

	private final HorizontalLayout layout = new HorizontalLayout();
	private final TextField textField;
	private final Button button;
	private VDialog dialog;
	private final MultiSelectListBox<IPropertyOption> optionsList;

	public VPlaceholdersList(IPlaceholderPropertyData data) {
		super();

		this.propertyData = data;

		textField = new TextField();
		textField.setSizeFull();
		// LAZY mode with a 500 ms timeout sends the value only after typing pauses for 500 ms, so
		// the model isn't updated on every keystroke.
		textField.setValueChangeMode(ValueChangeMode.LAZY);
		textField.setValueChangeTimeout(500);
		// The first text comes from getInputText, while later updates from the binder use
		// getValue.
		textField.setValue(propertyData.getInputText());
		layout.add(textField);

		button = new Button();
		button.addClassName("extra-dot-button");
		layout.add(button);
		button.addClickListener(e -> {
			try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
				// The dialog is shown only when one exists and isn't already attached, so repeated
				// clicks don't show it twice.
				if (getDialog() != null) {
					if (!getDialog().isAttached()) {
						getDialog().show();
					}
				}
			} catch (Exception exc) {
				PaladinoErrorHandler.handleUncaughtException(exc);
			}
		});

		addClassName("NoExclamationMark");
		
		optionsList = createSelectList();

		componentPropertiesBinder = new ComponentPropertiesBinder(propertyData, this);

		// binding from Vaadin to Interaction Framework
		textField.addValueChangeListener(event -> {
			propertyData.setValue(event.getValue());
		});

		// binding from Interaction Framework to Vaadin
		ifPropertyBinder = new SimplePropertyBinder(textField, (IPropertyData) propertyData) {

			private static final long serialVersionUID = 1L;

			@Override
			protected void updateSpecificProperties() {
				// do nothing for now
			}

			@Override
			protected void propagateIfValueImpl() {
				String text = VPlaceholdersList.this.propertyData.getValue();
				VPlaceholdersList.this.textField.setValue(text);
			}

			@Override
			protected void propagateVaadinValueImpl() {
				String text = VPlaceholdersList.this.textField.getValue();
				VPlaceholdersList.this.propertyData.setValue(text);
			}
		};

		add(layout);

	}

	/**
	 * Only the button changes state; the text field and the component's own enabled state stay as
	 * they are, since super isn't called.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	public void setInputPrompt(String prompt) {
		textField.setPlaceholder(prompt);
	}

	/**
	 * Copies every placeholder option into a list box and renders each one as a label, with an
	 * empty string when the option or its text is null.
	 */
	private MultiSelectListBox<IPropertyOption> createSelectList() {
		MultiSelectListBox<IPropertyOption> retList = new MultiSelectListBox<>();
		Collection<IPropertyOption> items = new ArrayList<>();
		for (IPropertyOption option : propertyData.getAllPlaceholders()) {
			items.add(option);
		}
		retList.setItems(items);
		retList.setRenderer(new ComponentRenderer<NativeLabel, IPropertyOption>(item -> new NativeLabel(item != null && item.getText() != null ? item.getText() : "")));
		return retList;
	}

	private VDialog getDialog() {
		if (dialog == null) {
		}
		return dialog;
	}

	public String getValue() {
    return this.textField.getValue();
  }
  
	/**
	 * Component properties are bound first, then the value binder; unbind releases them in the
	 * same order.
	 */
	@Override
	protected void bindComponent() {
		componentPropertiesBinder.bind();
		ifPropertyBinder.bind();

	}

	@Override
	protected void unbindComponent() {
		componentPropertiesBinder.unbind();
		ifPropertyBinder.unbind();
	}

}
