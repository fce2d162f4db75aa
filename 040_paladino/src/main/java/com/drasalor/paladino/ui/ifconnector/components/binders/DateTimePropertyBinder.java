/*
 * Binds a date-time picker to date-valued property data in both directions: propagateIfValueImpl
 * sizes the picker and shows the data's date and time, and propagateVaadinValueImpl converts the
 * picked value back to a Date. The constructor applies the UI locale to the picker.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;

import java.time.LocalDateTime;
import java.util.Date;

/**
 * Supports the Interface Factory components:
 * - SODateField
 * - SOTIDateField
 */
public class DateTimePropertyBinder extends SimplePropertyBinder {

	private static final long serialVersionUID = 1L;

	private final DateTimePicker dateField;
	private final transient ITypedPropertyData<Date> data;

	public DateTimePropertyBinder(DateTimePicker dateField, ITypedPropertyData<Date> data){
		super(dateField, data, true);
		this.dateField = dateField;
		if(this.dateField != null) {
			this.dateField.setLocale(
					paladinoUI.getLocale()
					);
		}
		this.data = data;
	}

	@Override
	public void updateSpecificProperties() {
		// Enabled exactly when the data is not read-only.
		this.dateField.setEnabled(!data.isReadOnly());
		this.dateField.setVisible(data.isVisible());
	}

	@Override
	protected void decorateAsDontCare() {
		// Both the date and the time part show "?" while the value is cleared inside
		// runWithoutListeners.
		runWithoutListeners(() -> {
			dateField.setDatePlaceholder("?");
			dateField.setTimePlaceholder("?");
			dateField.setValue(null);
		});
	}

	@Override
	protected void propagateIfValueImpl() {

		// A width or height of -1 means unset; pixels win over percent, and with neither set the
		// picker keeps its current size.
		if(this.data.getWidth()!=-1){
			dateField.setWidth(this.data.getWidth(), Unit.PIXELS);
		}else if(this.data.getPercentWidth()!=-1){
			dateField.setWidth(this.data.getPercentWidth(), Unit.PERCENTAGE);
		}

		if(this.data.getHeight()!=-1){
			dateField.setHeight(this.data.getHeight(), Unit.PIXELS);
		}else if(this.data.getPercentHeight()!=-1){
			dateField.setHeight(this.data.getPercentHeight(), Unit.PERCENTAGE);
		}

		// Datefield value
		if(!data.isCurrentlyDontCare()){
			Date ifValue = data.getValue();
			// A null or default date clears the picker.
			if(ifValue != null && !CMDate.isDefaultDate(ifValue)) {
				LocalDateTime ldt = CMDate.dateToLocalDateTime(ifValue);
				dateField.setValue(ldt);    
			} else {
				dateField.setValue(null);
			}
		}
		else{
			decorateAsDontCare();
		}
	}

	@Override
	protected void propagateVaadinValueImpl() {
		// A cleared picker writes null rather than a default date, so a default date read from the
		// data comes back as null.
		if (dateField.getValue() != null) {
			Date date = CMDate.localDateTimeToDate(dateField.getValue());
			data.setValue(date);
		} else {
			data.setValue(null);
		}
	}

}
