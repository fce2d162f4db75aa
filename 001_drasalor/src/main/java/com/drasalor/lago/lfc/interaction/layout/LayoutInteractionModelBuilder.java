package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.uiconfig.impl.LagoUiAction;
import com.drasalor.lago.views.config.toolbar.WhiteboardLayoutToolbarConfigItem;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

	// Actions
	public static final String ACTION_SET_VISIBILITY = "ACTION_SET_VISIBILITY";
	public static final String ACTION_SET_LAYOUT = "ACTION_SET_LAYOUT";
	/**
	 * This constant is separate from ACTION_ADJUST_RASTER_FIELDS below, which takes its value from
	 * the toolbar config item. The two are equal only if that item's ID is also
	 * "AdjustRasterFields".
	 */
	public static final String ADJUST_RASTER_FIELDS = "AdjustRasterFields";

	// Toolbar actions
	public static final String ACTION_ZOOM_OUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_OUT.getId();
	/**
	 * These IDs call getId() while the class initializes, so they are not compile-time constants.
	 * They cannot be used as switch case labels, and other classes read them at run time instead
	 * of inlining them. Changing an item's ID in WhiteboardLayoutToolbarConfigItem changes the
	 * matching constant here.
	 */
	public static final String ACTION_ZOOM_IN = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_IN.getId();
	public static final String ACTION_PAGE_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE.getId();
	public static final String ACTION_ASSIGNMENT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE.getId();
	public static final String ACTION_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE.getId();
	public static final String ACTION_DATA_EDIT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING.getId();
	public static final String ACTION_UNPLACE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId();
	/**
	 * This constant and the next one are plain literals, unlike their neighbours. They are not
	 * tied to any toolbar config item and remain compile-time constants.
	 */
	public static final String ACTION_UNPLACE_DELETE = "UnplaceDeleteAction";
	public static final String ACTION_UNPLACE_DELETE_RFA = "UnplaceDeleteRfaAction";
	public static final String ACTION_REFRESH_ALL = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REFRESH_ALL.getId();
	public static final String ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELDS_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_RASTERFIELD_DETAILS_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_COMPONENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_COMPONENTS_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_ELEMENTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_ELEMENTS_AREA_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_INFO_STICKER_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_INFO_STICKERS_VISIBILITY.getId();
	public static final String ACTION_APPLY_PAGE_LAYOUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId();
	public static final String ACTION_OPTION_APPLY_PAGE_LAYOUT = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT.getId();
	public static final String ACTION_OPTION_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY.getId();
	public static final String ACTION_REMOVE_DOCUMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REMOVE_DOCUMENT.getId();
	public static final String ACTION_REDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_REDO.getId();
	public static final String ACTION_UNDO = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNDO.getId();
	public static final String ACTION_SAVE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE.getId();
	public static final String ACTION_PRINT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PRINT.getId();
	public static final String ACTION_OPTION_PRINT = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT.getId();
	public static final String ACTION_OPTION_PRINT_PREVIEW = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW.getId();
	public static final String ACTION_OPTION_PRINT_PLR = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR.getId();
	public static final String ACTION_OPTION_PRINT_PLR_SWITCHOUTS = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS.getId();
	public static final String ACTION_CREATE_DOC_PREVIEW_JOB = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_DOC_PREVIEW_JOB.getId();
	public static final String ACTION_OPTION_APPLY_PAGE_LAYOUT_AND_CREATE_PREVIEW = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB.getId();
	public static final String ACTION_OPTION_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_AND_CREATE_PREVIEW = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB.getId();
	/**
	 * These two poll actions are literals as well, with no toolbar config item behind them.
	 */
	public static final String ACTION_POLL_DOC_PREVIEW_JOB = "PollDocPreviewJobAction";
	public static final String ACTION_RESET_POLL_DOC_PREVIEW_JOB = "ResetPollDocPreviewJobAction";
	public static final String ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY.getId();
	public static final String ACTION_TOGGLE_SWITCHOUTS_VISIBILITY = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_SWITCHOUTS_VISIBILITY.getId();
	public static final String ACTION_VARIANTS_DIRECTION = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_VARIANTS_DIRECTION.getId();
	public static final String ACTION_MAX_HORIZONTAL_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CHOOSE_MAX_HORIZONTAL_DOCUMENTS.getId();
	public static final String ACTION_RESEQUENCE_RASTERFIELDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_RESEQUENCING_RASTERFIELDS.getId();
	public static final String ACTION_SPLIT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_RASTERFIELD.getId();
	public static final String ACTION_SPLIT_HORIZONTALLY = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY.getId();
	public static final String ACTION_SPLIT_VERTICALLY = WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_VERTICALLY.getId();
	public static final String ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNC_LAYOUT_IF_SAME_ARTICLE.getId();
	public static final String ACTION_SET_MY_JOBS_DONE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE.getId();
	public static final String ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS.getId();
	public static final String ACTION_SPLIT_ELEMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SPLIT_ELEMENT.getId();
	public static final String ACTION_COMPRESS_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_COMPRESS_DOCUMENTS.getId();
	public static final String ACTION_SYNCHRONIZE_DOCUMENTS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SYNCHRONIZE_DOCUMENTS.getId();
	public static final String ACTION_SELECT_ALL_RASTER_FIELDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SELECT_ALL_RASTER_FIELDS.getId();
	public static final String ACTION_OPEN_IN_PIM = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_IN_PIM.getId();
	public static final String ACTION_ASSET_ORDERS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSET_ORDERS.getId();
	public static final String ACTION_WEB_TEXT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_WEB_TEXT.getId();
	public static final String ACTION_SAVE_TO_MENARDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SAVE_TO_MENARDS.getId();
	public static final String ACTION_OPEN_DOCUMENT_IN_PIM = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM.getId();
	public static final String ACTION_OPEN_ELEMENT_IN_PIM = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM.getId();
	public static final String ACTION_OPEN_ARTICLE_IN_PIM = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM.getId();
	public static final String ACTION_SWAP_PAGES = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SWAP_PAGES.getId();
	/**
	 * Like SelectAllAssets on the next line, this is a literal ID with no config item. It is
	 * distinct from ACTION_SWAP_PAGES, whose ID comes from the toolbar config.
	 */
	public static final String ACTION_SWAP_PAGELAYOUTS = "SwapPageLayouts";
	public static final String ACTION_SELECT_ALL_ASSETS = "SelectAllAssets";

	public static final String ACTION_TOGGLE_PICKUP_VIEW = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_TOGGLE_PICKUP_VIEW.getId();
	public static final String ACTION_CREATE_ELEMENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_CREATE_ELEMENT.getId();
	public static final String ACTION_PICKUP_COMPONENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PICKUP_COMPONENT.getId();
	public static final String ACTION_REPLACE_ASSET_IN_COMPONENT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_REPLACE_ASSET_IN_COMPONENT.getId();
	public static final String ACTION_ADJUST_RASTER_FIELDS = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ADJUST_RASTER_FIELDS.getId();

	// Tree ID start strings

	public static final String SPREAD_ID_START = "Spread-";
	/**
	 * No prefix in this group, SPREAD_ID_START included, is a prefix of another, so a startsWith
	 * test on a tree ID matches exactly one kind. Keep this true when adding a new prefix.
	 */
	public static final String LEFT_PAGE_ID_START = "LeftPage-";
	public static final String RIGHT_PAGE_ID_START = "RightPage-";
	public static final String COMPONENT_ID_START = "Component-";
	public static final String ELEMENT_ID_START = "Element-";

	// Group IDs
	public static final String GROUPID_SPREADS = "SpreadGroup";
	public static final String GROUPID_VIEW_SETTINGS = "ViewSettingGroup";
	public static final String GROUPID_COMMON_ACTIONS = "TOOLBAR_GROUP";
	public static final String GROUPID_VISIBILITY_ACTIONS = "VisibilityActionGroup";
	public static final String GROUPID_ADDITIONAL_VIEWS = "AdditionalViewsGroup";
	public static final String GROUPID_VARIANTS_VIEW = "VariantsViewGroup";
	public static final String GROUPID_PLANNING_VIEW = "PlanningViewGroup";
	public static final String GROUPID_ASSEMBLY_VIEW = "AssemblyViewGroup";
	public static final String GROUPID_CANVAS_VIEW = "CanvasViewGroup";
	/**
	 * This pattern and the next two use java.text.MessageFormat placeholder syntax. Arguments 2
	 * and 7 give "SpreadRowGroup-2-7", and 4 gives "SpreadRangeGroup-4". If MessageFormat formats
	 * a number of 1000 or more, locale grouping applies, so 1200 can come out as "1,200" inside
	 * the ID.
	 */
	public static final String GROUPID_SPREAD_ROW = "SpreadRowGroup-{0}-{1}";
	public static final String GROUPID_SPREAD_RANGE_GROUP = "SpreadRangeGroup-{0}";
	public static final String GROUPID_SPREAD_CONTENTS = "SpreadContentGroup-{0}";
	public static final String GROUPID_MISCELLANEOUS = "MiscellaneousGroup";
	public static final String ACTION_CANCEL_DIALOG = "CancelDialog";

	// Checkboxes

	public static final String CHECKBOX_DOCUMENT_STICKER_VISIBILITY = "CheckBoxDocumentStickerVisibility";
	public static final String CHECKBOX_RASTERFIELD_STICKER_VISIBILITY = "CheckBoxRasterFieldStickerVisibility";
	public static final String CHECKBOX_PAGE_STICKER_VISIBILITY = "CheckBoxPageStickerVisibility";
	public static final String CHECKBOX_RASTERFIELD_TABLE_STICKER_VISIBILITY = "CheckBoxRasterFieldTableStickerVisibility";

	// Radio Options
	public static final String RADIO_OPTION_NO_TABLE_MATRIX = "RadioOptionNoTableMatrix";
	public final static String RADIO_GROUPID_TABLE_MATRIX = "TableMatrixRadioGroup";
	public static final String RADIO_GROUPID_MAX_HOR_DOCUMENTS = "MaxHorizontalDocuments";

	public static final String ACTION_CREATE_AFL = "ACTION_CREATE_AFL";

	public static final String RADIO_GROUPID_ADJUST_RASTER_FIELDS = "GroupAdjustRasterFields";

	public static final String TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS = "TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS";

	/**
	 * Every instance of the class shares this list. final fixes only the reference: the ArrayList
	 * stays mutable, so an entry added through one builder is visible to all of them.
	 */
	public final static List<LagoUiAction> TOOLBAR_ACTIONS = new ArrayList<>();

	public static final int COLOR_TRANSPARENT = -1;

	public static final String ROWKEY_ALL_VARIANTS = "AllVariants";

	public static final int MAX_HORIZONTAL_DOCUMENT_COUNT = 5;

	// Fields

	private final IPropertyDataFactory propDataFactory;

	private final IWhiteboardPrelayoutInteractionModel interactionModel;

	// Settings
	public final AbstractPrelayoutSettings settings;

	private String contentGroupId;

	private StructuredDataInfoTO rasterFieldTableMetaInfo;

	private boolean isShowAssetCaptions;

	protected final LayoutModelTreeDataBuilder limTreeDataBuilder;

	private IPropertiesGroupAction pushAwayRasterFieldsAction;

	/**
	 * The map starts empty rather than null. Putting a key that is already present replaces the
	 * descriptor stored for it.
	 */
	private Map<String, RasterFieldTableDescriptor> rasterFieldTableDescriptors = new HashMap<>();

	private boolean isTestEnvironment;

}
