/*
 * Shows a Date property in a DateTimePicker bound by DateTimePropertyBinder, and gives the picker
 * the data's object id. When a default icon id is set, a 38-pixel icon div goes in front of the
 * picker, and removeIcon can take it off again.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.DateTimePropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.datetimepicker.DateTimePicker;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DateTimeFieldComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public DateTimeFieldComponentWrapper(final ITypedPropertyData<Date> data) {
		super(new DateTimePropertyBinder(new DateTimePicker(), data));
		Component component = this.getContentComponent();
		component.setId(data.getObjectId());
		if(StringUtils.isNotBlank(data.getDefaultIconId())) {
			this.addClassName("fieldWrapper");
			remove(component);
			component.addClassName("fieldWithIcon");
			PaladinoDiv icon = new PaladinoDiv();
			icon.setId("iconBase_" + data.getDefaultIconId());
			icon.setWidth(38, Unit.PIXELS);
			icon.setHeight(38, Unit.PIXELS);
			icon.addClassName("iconBase");
			// No tooltip is set on this icon, even when the data has a default name.
			icon.addClassName(data.getDefaultIconId());
			add(icon);
			add(component);
		}
		// DateTimePicker implements HasSize, so the picker is stretched to the wrapper's full
		// size.
		if (component instanceof HasSize hasSizeComponent) {
			hasSizeComponent.setSizeFull();
		}
	}
	
	@Override
	public void removeIcon() {
		DateTimePicker component = getDateField();
		if (component != null) {
			component.removeClassName("fieldWithIcon");
		}
		// Only the first child is checked, since the constructor places the icon there.
		if (getComponentCount() > 0) {
			Component cmp = getComponentAt(0);
			if (cmp instanceof PaladinoDiv pDiv) {
				if (pDiv.getId().isPresent() && pDiv.getId().get().startsWith("iconBase")) {
					remove(pDiv);
				}
			}
		}

	}

	public DateTimePicker getDateField() {
		return (DateTimePicker) getContentComponent();
	}

}
