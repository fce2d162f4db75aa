/*
 * Property view context for price properties that belong to one article type. It reports Price as
 * the property owner and points the general group, view, model and toolbar lookups at
 * price-property entries of the article type module configuration. It keeps the project type key,
 * which is handed to the base context, and an article type key that can be replaced later through
 * its setter.
 */
package com.drasalor.lago.views.admin.articletype;

import com.drasalor.lago.lfc.uiconfig.model.IConfigurableUiItem;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.views.admin.properties.PropertiesViewContext;

public class PricePropertiesViewContext extends PropertiesViewContext {

    private AtyKeyObj atyKey;

    public PricePropertiesViewContext(KtyKeyObj projectTypeKey, AtyKeyObj atyKey) {
        super(projectTypeKey);
        // The key goes through the setter and is stored exactly as given, including null.
        setAtyKey(atyKey);
    }

    @Override
    public GenericPropertyOwnerEnum getPropertiesOwner() {
        return GenericPropertyOwnerEnum.Price;
    }

    @Override
    public IConfigurableUiItem getGeneralGroupId() {
        return ArticleTypeModuleViewConfigItem.BRIDGE_GROUP_PRICE_PROPERTIES_GENERAL_FIELDS;
    }

    @Override
    public IConfigurableUiItem getCurrentUIConfigId() {
        return ArticleTypeModuleViewConfigItem.VIEW_PRICE_PROPERTIES;
    }

    @Override
    public IConfigurableUiItem getCurrentModelConfigurationId() {
        return ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_PROPERTIES_BRIDGE;
    }

    @Override
    public IConfigurableUiItem getCurrentToolbarConfigurationId() {
        return ArticleTypeModuleViewConfigItem.SUBGROUP_PRICE_PROPERTIES_TOOLBAR;
    }

    public AtyKeyObj getAtyKey() {
        return atyKey;
    }

    public void setAtyKey(AtyKeyObj atyKey) {
        this.atyKey = atyKey;
    }

}
