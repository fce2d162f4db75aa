/*
 * Enumerates the property identifiers used by the layout interaction code, each constant carrying
 * a fixed string that getPropertyId returns to satisfy IPropertyId. The strings are what callers
 * see, not the constant names, so any lookup by string must use the value given in the
 * constructor.
 */
package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

public enum LayoutInteractionPropertyId implements IPropertyId {

    ID_VARIANTS_DATA("ID_VARIANTS_DATA"),
    ID_PLANNING_DATA("ID_PLANNING_DATA"),
    ID_PLANNING_MODE_DATA("ID_PLANNING_MODE_DATA"),
    ID_PLANNING_HEAD_VARIANTS("ID_PLANNING_HEAD_VARIANTS"),
    ID_PLANNING_CONTENT_VARIANTS("ID_PLANNING_CONTENT_VARIANTS"),
    ID_PLANNING_EQUIVALENCE_VARIANTS("ID_PLANNING_EQUIVALENCE_VARIANTS"),
    ID_VARIANT_CLICKED_CONTROL("ID_VARIANT_CLICKED_CONTROL"),
    ID_PRELAYOUT_TREE_LAYOUT("ID_PRELAYOUT_TREE_LAYOUT"),
    ID_PRELAYOUT_TREE("ID_PRELAYOUT_TREE"),
    ID_SWITCH_TREE_MODE("ID_SWITCH_TREE_MODE"),
    ID_SELECTION("ID_SELECTION"),
    ID_LAYOUT_COMMAND("ID_LAYOUT_COMMAND"),
    ID_LAYOUT_DIALOG("ID_LAYOUT_DIALOG"),
    ID_LAYOUT_RADIO_BUTTON_DIALOG("ID_LAYOUT_RADIO_BUTTON_DIALOG"),
    ID_LAYOUT_DIRTY("ID_LAYOUT_DIRTY"),
    ID_LAYOUT_PRINT_OUTPUT_URL("ID_LAYOUT_PRINT_OUTPUT_URL"),
    ID_LAYOUT_WEB_TEXT_URL("ID_LAYOUT_WEB_TEXT_URL"),
    ID_PROGRAM_NAVIGATION_PARAMS("ID_PROGRAM_NAVIGATION_PARAMS"),
    ID_PREVIEW_JOB_STATUS("ID_PREVIEW_JOB_STATUS"),
    ID_RASTER_FIELD_TABLE_CONFIGURATION("ID_RASTER_FIELD_TABLE_CONFIGURATION"),
    ID_RASTER_FIELD_TABLE_METAINFO("ID_RASTER_FIELD_TABLE_METAINFO"),
    ID_RASTER_FIELD_DETAILS_MODE_CONFIGURATION("ID_RASTER_FIELD_DETAILS_MODE_CONFIGURATION"),
    ID_CURRENT_SECONDARY_VIEW("ID_CURRENT_SECONDARY_VIEW"),
    ID_SAVE_REQUEST_MANDATORY("ID_SAVE_REQUEST_MANDATORY"),
    ID_SAVE_REQUEST_OPTIONAL("ID_SAVE_REQUEST_OPTIONAL"),
    /**
     * The string here lacks the ID_ prefix that the constant name has, so getPropertyId returns
     * DOCUMENT_LIST_RELOAD_NEEDED, and matching this property by name() gives a different text.
     */
    ID_DOCUMENT_LIST_RELOAD_NEEDED("DOCUMENT_LIST_RELOAD_NEEDED"),
    ID_MODEL_REBUILDED("ID_MODEL_REBUILDED"),
    ID_USER_HAS_OPEN_JOBS("ID_USER_HAS_OPEN_JOBS"),
    ID_SHOW_COMPRESSION_STATISTICS("ID_SHOW_COMPRESSION_STATISTICS"),
    ID_COMPRESSION_STATISTICS("ID_COMPRESSION_STATISTICS"),
    ;

    private final String propertyId;

    /**
     * Each constant stores its own string once at class initialisation; the field is final, so the
     * identifier cannot change at run time.
     */
    private LayoutInteractionPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    @Override
    public String getPropertyId() {
        return propertyId;
    }
}
