/*
 * Abstract base that fixes the project type key for one properties view and lets each subclass
 * supply the property owner and the UI, group, model and toolbar configuration ids the view reads.
 */
package com.drasalor.lago.views.admin.properties;

import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;

public abstract class PropertiesViewContext {
    public final KtyKeyObj projectTypeKey;

    public PropertiesViewContext(KtyKeyObj projectTypeKey) {this.projectTypeKey = projectTypeKey;}

    public abstract GenericPropertyOwnerEnum getPropertiesOwner();

    public abstract IConfigurableUiItem getGeneralGroupId();

    public abstract IConfigurableUiItem getCurrentUIConfigId();

    public abstract IConfigurableUiItem getCurrentModelConfigurationId();

    public abstract IConfigurableUiItem  getCurrentToolbarConfigurationId();
}
