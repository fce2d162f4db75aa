/*
 * Lists named runtime values, each tagged with the PropertyValueTypeEnum kind of value it holds
 * (INT, OBJECT, BOOLEAN or LIST). The tag is fixed when each constant is built, read back through
 * getItemType, and joined with the constant name by toString.
 */
package com.drasalor.lago.views.common.runtimefields;

import com.drasalor.lago.lfc.interaction.propertyeditor.PropertyValueTypeEnum;

public enum RuntimeFields {
    SESSION_ID(PropertyValueTypeEnum.INT),
    TEXT_NAVIGATION_HELPER(PropertyValueTypeEnum.OBJECT),
    DAM_MAIN_NAVIGATION_HELPER(PropertyValueTypeEnum.OBJECT),
    DAM_CURRENT_SEARCH_CONTENT_VISIBLE(PropertyValueTypeEnum.BOOLEAN),
    DAM_SEARCH_FOLDER_CONTENT_VISIBLE(PropertyValueTypeEnum.BOOLEAN),
    DAM_DO_CURRENT_SEARCH(PropertyValueTypeEnum.BOOLEAN),
    DAM_DO_SORT_CRITERIA(PropertyValueTypeEnum.OBJECT),
    DAM_DO_SORT_ORDER(PropertyValueTypeEnum.BOOLEAN),
    DAM_CURRENT_SEARCH_DATALOADER(PropertyValueTypeEnum.OBJECT),
    DAM_CURRENT_SEARCH_LOADERDATA(PropertyValueTypeEnum.OBJECT),
    DAM_ASSETS_TO_UPDATE(PropertyValueTypeEnum.LIST),
    DAM_ASSETS_TO_SELECT(PropertyValueTypeEnum.LIST),
    DAM_SHOPPING_CART_ITEMS(PropertyValueTypeEnum.LIST),
    PIM_SHOPS_DO_INITIAL_SORTING(PropertyValueTypeEnum.BOOLEAN),
    ADMIN_TRANSFER_TYPE(PropertyValueTypeEnum.INT),
    PROJECT_CACHE(PropertyValueTypeEnum.OBJECT),
    PIM_COPIED_ARTICLES(PropertyValueTypeEnum.LIST),
    WHITEBOARD_PRELAYOUT_CACHE(PropertyValueTypeEnum.OBJECT),
    VAADIN_NEW(PropertyValueTypeEnum.BOOLEAN),
    PLACEHOLDER_LOOKUP(PropertyValueTypeEnum.OBJECT),
    HISTORY_CURRENT_SEARCH_CONTENT_VISIBLE(PropertyValueTypeEnum.BOOLEAN);
    /**
     * Set once by the constructor from the argument given in the constant list.
     */
    private final PropertyValueTypeEnum itemType;

    RuntimeFields(final PropertyValueTypeEnum itemType) {
        this.itemType = itemType;
    }

    public PropertyValueTypeEnum getItemType() {
        return this.itemType;
    }

    @Override
    public String toString() {
        // Joins the constant name and the tag name, so SESSION_ID prints as "SESSION_ID : INT".
        return this.name() + " : " + this.itemType.name();
    }
}
