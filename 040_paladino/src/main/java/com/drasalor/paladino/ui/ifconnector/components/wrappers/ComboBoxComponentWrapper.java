/*
 * Presents a popup property as a VComboBox bound through ComboBoxPropertyBinder. The combo box can
 * be preceded by a 38-pixel icon box and followed by a row of 24-pixel action buttons. When the
 * data names a default icon, the combo box is taken out and added back after the icon so the icon
 * comes first; removeIcon undoes this by dropping the first child if it is an iconBase div.
 * Associated actions narrow the combo box by 26 pixels per button.
 */
package com.drasalor.paladino.ui.ifconnector.components.wrappers;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.VComboBox;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.binders.ComboBoxPropertyBinder;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Wraps ComboBox instance with IComponentBinder.
 */
public class ComboBoxComponentWrapper<T> extends IFComponentWrapper {
	private static final long serialVersionUID = 1L;

	public ComboBoxComponentWrapper(final IPopupPropertyData<T> data) {
		super(new ComboBoxPropertyBinder<>(new VComboBox<>(), data));
		VComboBox<T> comboBox = getComboBox();
		comboBox.setId(data.getObjectId());
		comboBox.addClassName("NoExclamationMark");
		if (StringUtils.isNotBlank(data.getDefaultIconId())) {
			this.addClassName("fieldWrapper");
			// Removing and re-adding the combo box puts the icon ahead of it in child order, which
			// removeIcon relies on when it checks only the first child.
			remove(comboBox);
			comboBox.addClassName("fieldWithIcon");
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
			add(comboBox);
		}
		if(data.getAssociatedActions()!=null && !data.getAssociatedActions().isEmpty()) {
			this.addButtons(data.getAssociatedActions());
		}
	}
	
	@Override
	public void removeIcon() {
		VComboBox<T> component = getComboBox();
		if (component != null) {
			component.removeClassName("fieldWithIcon");
		}
		if (getComponentCount() > 0) {
			Component cmp = getComponentAt(0);
			if (cmp instanceof PaladinoDiv pDiv) {
				// Only a div whose id starts with iconBase, as set in the constructor, is removed;
				// any other first child stays.
				if (pDiv.getId().isPresent() && pDiv.getId().orElse("").startsWith("iconBase")) {
					remove(pDiv);
				}
			}
		}

	}
	private void addButtons(List<IPropertiesGroupAction> buttonActions) {
		HorizontalLayout hLayout = new HorizontalLayout();
		hLayout.setSpacing(false);
		buttonActions.forEach(btnAction->hLayout.add(createButton(btnAction)));
		// Each 24-pixel button takes 26 pixels of row width; for three actions the row is 78px
		// wide and the combo box gets calc( 100% - 78px ).
		int width = 26*buttonActions.size();
		getComboBox().setWidth("calc( 100% - " + width + Unit.PIXELS.getSymbol() + " )");
		hLayout.setWidth(width, Unit.PIXELS);
		add(hLayout);
	}
	private ButtonComponentWrapper createButton(IPropertiesGroupAction action) {
		ButtonComponentWrapper  buttonComponentWrapper= VComponentFactory.createButton(action, this.isAttached());
		buttonComponentWrapper.setWidth(24,Unit.PIXELS);
		buttonComponentWrapper.setHeight(24,Unit.PIXELS);
		buttonComponentWrapper.addClassName("extraAdditionalButton");
		return buttonComponentWrapper;
	}
	public VComboBox<T> getComboBox() {
		return (VComboBox<T>) getContentComponent();
	}

}
