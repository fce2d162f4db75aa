/*
 * Shows a Date property in a DatePicker through DatePropertyBinder, giving the picker the data's
 * object id. When a default icon id is present, a 38-pixel iconBase div is placed before the
 * picker, carrying that id as a class and the data's default name as a tooltip when it is not
 * blank. removeIcon takes that div off again and drops the picker's fieldWithIcon class. The
 * picker is made to fill the wrapper.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.DatePropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.datepicker.DatePicker;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps DatePicker instance with IComponentBinder.
 */
public class DateFieldComponentWrapper extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public DateFieldComponentWrapper(final ITypedPropertyData<Date> data) {
		super(new DatePropertyBinder(new DatePicker(), data));
		Component component = this.getContentComponent();
		component.setId(data.getObjectId());
		if (StringUtils.isNotBlank(data.getDefaultIconId())) {
			this.addClassName("fieldWrapper");
			// The picker is removed and added again after the icon so the icon is the first child,
			// the only position removeIcon checks.
			remove(component);
			component.addClassName("fieldWithIcon");
			PaladinoDiv icon = new PaladinoDiv();
			icon.setId("iconBase_" + data.getDefaultIconId());
			icon.setWidth(38, Unit.PIXELS);
			icon.setHeight(38, Unit.PIXELS);
			icon.addClassName("iconBase");
			icon.addClassName(data.getDefaultIconId());
			if (StringUtils.isNotBlank(data.getDefaultName())) {
				icon.setTooltip(data.getDefaultName(), false);
			}
			add(icon);
			add(component);
		}
		if (component instanceof HasSize hasSizeComponent) {
			hasSizeComponent.setSizeFull();
		}
	}
	
	@Override
	public void removeIcon() {
		DatePicker component = getDateField();
		if (component != null) {
			component.removeClassName("fieldWithIcon");
		}
		if (getComponentCount() > 0) {
			Component cmp = getComponentAt(0);
			if (cmp instanceof PaladinoDiv pDiv) {
				if (pDiv.getId().isPresent() && pDiv.getId().get().startsWith("iconBase")) {
					remove(pDiv);
				}
			}
		}

	}

	public DatePicker getDateField() {
		return (DatePicker) getContentComponent();
	}

}
