/*
 * Collects the string and property identifiers shared by the light table views: view names, action
 * set and action ids, print layout ids, administrative task options, sort keys and a few flags.
 * LightTablePrinterPDF uses the print layout ids as switch case labels to pick the grid and the
 * page count. Those ids must therefore stay compile-time constants initialised with string
 * literals, and their values must stay distinct, or that switch no longer compiles.
 */
package com.drasalor.lago.views.mam.lighttable;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;

/**
 * Holds only static constants, and being final it cannot be subclassed; callers reference its
 * fields directly.
 */
public final class LightTableIds
{
    /**
     * A property id built through DefaultPropertyId.valueOf from its name string, unlike most
     * members here, which are plain strings.
     */
    public static final IPropertyId ID_ASSET_PREVIEW = DefaultPropertyId.valueOf("ID_ASSET_PREVIEW");



    public static final String VIEW_ID_MEDIA_HIERARCHY = "MediaHierarchy";
    public static final String VIEW_ID_SEARCH_FOLDER = "SearchFolder";
    public static final String VIEW_ID_MEDIA_FOR_KEYS = "MediaForKeys";

    /**
     * Ids of action sets; the constants from here on are matched by their string values, so
     * changing a value changes which control or action it refers to.
     */
    public static final String ACTION_SET_VIEW_OPTIONS = "ViewActionSet";
    public static final String ACTION_SET_VIEW_ZOOM = "ZoomActionSet";
    public static final String ACTION_SET_VIEW_SEARCH_FOLDER = "SearchFolderActionSet";

    public static final String ACTION_SWITCH_PRESENTATION_MODE = "SwitchPresentationMode";
    public static final String ACTION_ZOOM_PREVIEW = "zoomPreviewSlider";
    public static final String ACTION_NEW_SEARCH_FOLDER = "newSearchFolderButton";
    public static final String ACTION_SAVE_SEARCH_FOLDER = "saveSearchFolderButton";
    public static final String ACTION_EXPORT_MEDIA_HIERARCHY = "exportSearchFolderButton";
    public static final String ACTION_DISCARD_SEARCH_FOLDER = "discardSearchFolderButton";
    public static final String ACTION_DELETE_SEARCH_FOLDER = "deleteSearchFolderButton";
    public static final String ACTION_START_SEARCH = "startSearchButton";
    public static final String ACTION_SEARCH_FOLDER = "openSearchFolderButton";
    public static final String ACTION_SELECT_ALL_ASSETS =  "SelectAllAssets";

    public static final String ACTION_EXPORT_HIERARCHY = "ExportAction";

    public static final String ACTION_PRINT_ASSETS = "PrintAction";
    /**
     * Print layout ids named columns by rows. LightTablePrinterPDF maps each one to a grid, e.g.
     * 1x2 gives one column and two rows per page. An id it does not list falls back to a single
     * cell and a single page.
     */
    public static final String ACTION_PRINT_ASSETS_1X1 = "PrintAction1x1";
    public static final String ACTION_PRINT_ASSETS_1X2 = "PrintAction1x2";
    public static final String ACTION_PRINT_ASSETS_2X3 = "PrintAction2x3";
    public static final String ACTION_PRINT_ASSETS_3X4 = "PrintAction3x4";
    /**
     * The printer matches this constant by its string value and lays it out as 4 columns by 6
     * rows, 24 assets per page.
     */
    public static final String ACTION_PRINT_ASSETS_4X6 = "PrintAction3x6";
    public static final String ACTION_PRINT_ASSETS_5X7 = "PrintAction5x7";
    public static final String ACTION_PRINT_ASSETS_6X8 = "PrintAction6x8";


    public static final String ACTION_ADD_SEARCH_RESULT_TO_CART = "AddSearchResultToCart";
    public static final String ACTION_SHOW_ASSET_ORDERS = "showAssetOrders";
    public static final String ACTION_SHOW_CLUSTER_VARIANTS = "ShowClusterVariants";
    public static final String ACTION_SHOW_ORIGINAL_OF_CLUSTER_VARIANT = "ShowOriginalOfClusterVariant";


    /** Export assets as excel file. */
    public static final String ACTION_EXPORT_ASSETS = "downloadXLSXButton";

    /** Start dialog for administrative tasks. */
    public static final String ACTION_ADMINISTRATIVE_TASKS = "administrativeTasksButton";

    /** Recreate FPO and/or preview for selected assets. */
    public static final String RECREATE_FPO       = "RECREATE_FPO";
    /**
     * Each value equals its constant's name, which is not the case for the combined FPO_PREVIEW
     * target further down.
     */
    public static final String RECREATE_PREVIEW   = "RECREATE_PREVIEW";

    public static final String RECREATE_FPO_PREVIEW = "RECREATE_FPO_PREVIEW";

    public static final String ADMINISTRATIVE_TASKS_OPTION_PYSICAL_DELETE_ASSET_ID = "AdministrativeTasksOptionPysicalDeleteAsset";



    public static final String ACTION_CREATE_AI_KEY_WORDS   = "createAIKeyWords";

    /** Reactivate the logically deleted asset. */
    public static final String ACTION_REACTIVATE_LOGICALLY_DELETED_ASSET   = "ReactivateLogicallyDeletedAsset";


    public static final String KEY_VIEW_MODE = "ViewMode";

    public static final String MAM_SEARCH_FOLDER_CSS_CLASS = "MAMSearchFolderContent";

    public static final String SORTING_ACTION_GROUP = "SortingActionGroup";
    public static final String SORT_LABEL = "sortLabel";
    public static final String SORT_CRITERIA = "sortCriteria";

    /**
     * The sort order is an IPropertyId, while the sort label and sort criteria keys above are
     * plain strings.
     */
    public static final IPropertyId SORT_ORDER = DefaultPropertyId.valueOf("sortOrder");

    /**
     * Boolean constants for passing a save-search flag by name instead of a bare true or false.
     */
    public static final boolean SAVE_SEARCH = true;
    public static final boolean DONT_SAVE_SEARCH = false;
    
    /**
     * FPO, PREVIEW and FPO_PREVIEW name the same three targets as the RECREATE options, but the
     * combined value is "FPO_AND_PREVIEW" rather than the constant's name, so compare against the
     * constant and not a literal.
     */
    public static final String FPO = "FPO";
    public static final String PREVIEW = "PREVIEW";
    public static final String FPO_PREVIEW = "FPO_AND_PREVIEW";


    /**
     * Option id and group id for cleaning up logically deleted assets among the administrative
     * tasks.
     */
    public static final String ADMINISTRATIVE_TASKS_OPTION_CLEANUP_LOGICALLY_DELETED_ASSETS = "CLEANUP_LOGICALLY_DELETED_ASSETS";
	public static final String GROUP_CLEANUP = "GROUP_CLEANUP";
	public static final String ACTION_SET_NAVIGATION_OPTIONS = "NavigationActionSet";
	public static final String ACTION_BUTTON_BACK = "backButton";

	public static final String ACTION_LIGHT_TABLE_CHECK_IN = "checkInAction";
	public static final String ACTION_OPEN_ASSET_IN_PROOF = "OpenAssetInProof";

    public static final String ACTION_HIDE_ASSETS = "actionHideAssets";

}
