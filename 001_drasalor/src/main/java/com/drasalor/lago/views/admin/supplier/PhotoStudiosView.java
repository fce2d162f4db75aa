/*
 * Sets up the shared supplier view for photo studios: the constructor hands AbstractSuppliersView
 * the supplier type, the view item and the two mail template actions from
 * PhotoStudiosViewConfigItem, and the toolbar group id comes from the same enum.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.lago.lfc.interaction.propertyeditor.config.ModelConfigurationAccessor;
import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminDataProvider;
import com.drasalor.lago.views.popup.IPopupWindowCreator;

import java.util.Locale;

public class PhotoStudiosView extends AbstractSuppliersView {

	public PhotoStudiosView(Locale locale, AdminDataProvider dataProvider,
			ModelConfigurationAccessor configurationAccessor, IPopupWindowCreator popupCreator) {
		super(SupplierTypesEnum.Photostudio, PhotoStudiosViewConfigItem.VIEW_PHOTO_STUDIOS,
				PhotoStudiosViewConfigItem.ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_DOWNLOAD,
				PhotoStudiosViewConfigItem.ACTION_PHOTO_STUDIOS_MAIL_TEMPLATE_UPLOAD, locale, dataProvider,
				configurationAccessor, popupCreator);
	}

	/**
	 * Points the toolbar at the photo studio subgroup, whose children are the actions declared
	 * under it in the enum.
	 */
	@Override
	public IConfigurableUiItem getToolbarConfigurationId() {
		return PhotoStudiosViewConfigItem.SUBGROUP_PHOTO_STUDIOS_TOOLBAR;
	}
}
