/*
 * Shows suppliers of type Supplier by passing the abstract base view that type together with the
 * view item and the mail-template download and upload action items from SuppliersViewConfigItem.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.popup.IPopupWindowCreator;

import java.util.Locale;

public class SuppliersView extends AbstractSuppliersView {

	public SuppliersView(Locale locale, AdminDataProvider dataProvider, ModelConfigurationAccessor configurationAccessor, IPopupWindowCreator popupCreator) {
		super(SupplierTypesEnum.Supplier, SuppliersViewConfigItem.VIEW_SUPPLIERS, SuppliersViewConfigItem.ACTION_SUPPLIERS_MAIL_TEMPLATE_DOWNLOAD,
				SuppliersViewConfigItem.ACTION_SUPPLIERS_MAIL_TEMPLATE_UPLOAD, locale, dataProvider, configurationAccessor, popupCreator);
	}

	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return SuppliersViewConfigItem.SUBGROUP_SUPPLIERS_TOOLBAR;
	}

}
