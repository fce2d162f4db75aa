/*
 * Turns a prelayout object tree into the property groups and transfer objects that a whiteboard
 * layout view reads, and builds that view's toolbar actions, view settings and variant and
 * planning trees. A prelayout model passed to startObject is walked spread by spread. Spreads are
 * grouped into range and row groups, each spread gets its own content group, and its pages,
 * components, elements and raster fields become transfer objects stored as property data in that
 * group. The contentGroupId field carries the current spread's content group from buildSpread to
 * the per-object builders. The rasterFieldTableMetaInfo field carries table column metadata from
 * raster-field building back to startObject, which publishes it. buildInitialStructure creates the
 * fixed groups, such as SpreadGroup and ViewSettingGroup, that the later build steps add into.
 */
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
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.misc.ArrayTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.document.CompressionStatisticsModel;
import com.drasalor.lago.lfc.interaction.impl.util.ToggleActionGroupUtil;
import com.drasalor.lago.lfc.interaction.layout.containers.AdvertisingCircleAccessor;
import com.drasalor.lago.lfc.interaction.layout.containers.VariantInfoAccessor;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IListPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IMenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPopupPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyChangeListener;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.IStructuredSelectPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.MenuOptionComparator;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroupActionSet;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.MenuOption;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.PropertyOption;
import com.drasalor.lago.lfc.layout.icons.IconPositionEnum;
import com.drasalor.lago.lfc.layout.icons.IconSizeEnum;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageGrid;
import com.drasalor.lago.lfc.layout.model.PageGridLines;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.PageLayoutUtils;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.stickering.StickerComponent;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutColorsEnum;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImageType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectZOrderComparator;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.prelayout.tables.TableMatrixPLModel;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.lfc.tablegen.TabMatrixGen;
import com.drasalor.lago.model.datasets.AdcKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.MpgData;
import com.drasalor.lago.model.datasets.MpgKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.ActionsResId;
import com.drasalor.lago.resources.enums.CommonResourcesResId;
import com.drasalor.lago.resources.enums.CommonStringsResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutPageTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutSpreadTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutTableTO;
import com.drasalor.webservices.common.transfers.objects.layout.RasterfieldDetailsModeConfigurationTO;
import com.drasalor.webservices.common.transfers.objects.layout.VariantChooserRowTO;
import com.drasalor.webservices.common.transfers.objects.special.PairStringTO;
import com.drasalor.webservices.common.transfers.objects.special.StringArrayTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTOComparator;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import org.apache.commons.lang3.StringUtils;

/**
 * Implements IPrelayoutDriver. startObject and endObject are the callbacks through which a
 * prelayout walk drives the build. The public build, refresh and rebuild methods are called
 * directly to set up or update single parts of the view. Each instance is bound to the interaction
 * model, property factory and settings given to its constructor.
 */
public class LayoutInteractionModelBuilder implements IPrelayoutDriver {

	// Actions
	public static final String ACTION_SET_VISIBILITY = "ACTION_SET_VISIBILITY";
	public static final String ACTION_SET_LAYOUT = "ACTION_SET_LAYOUT";
	public static final String ADJUST_RASTER_FIELDS = "AdjustRasterFields";

	// Toolbar actions
	public static final String ACTION_ZOOM_OUT = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_OUT.getId();
	public static final String ACTION_ZOOM_IN = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ZOOM_IN.getId();
	public static final String ACTION_PAGE_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_PAGE_LAYOUT_MODE.getId();
	public static final String ACTION_ASSIGNMENT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_ASSIGNMENT_MODE.getId();
	public static final String ACTION_LAYOUT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_MODE.getId();
	public static final String ACTION_DATA_EDIT_MODE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_LAYOUT_DATA_EDITING.getId();
	public static final String ACTION_UNPLACE = WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_UNPLACE.getId();
	/**
	 * Unlike the ids around it, this id and the other plain literal ids in this block are not read
	 * from the toolbar config items.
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
	 * The poll and reset-poll ids are registered by buildInitialStructure as actions of
	 * MiscellaneousGroup, with empty labels, rather than placed in a toolbar action set.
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
	 * buildPage, buildElement, getComponentIdentifier and getSpreadIdentifier write these same
	 * prefixes as string literals. As a result, an id such as 'LeftPage-' followed by a document
	 * key can be recognised by these constants.
	 */
	public static final String LEFT_PAGE_ID_START = "LeftPage-";
	public static final String RIGHT_PAGE_ID_START = "RightPage-";
	public static final String COMPONENT_ID_START = "Component-";
	public static final String ELEMENT_ID_START = "Element-";

	// Group IDs
	public static final String GROUPID_SPREADS = "SpreadGroup";
	/**
	 * These are the constant group ids. The builder methods pass the same strings as literals: for
	 * example 'SpreadGroup' is the parent of every range group, and 'ViewSettingGroup' receives
	 * the view properties.
	 */
	public static final String GROUPID_VIEW_SETTINGS = "ViewSettingGroup";
	public static final String GROUPID_COMMON_ACTIONS = "TOOLBAR_GROUP";
	public static final String GROUPID_VISIBILITY_ACTIONS = "VisibilityActionGroup";
	public static final String GROUPID_ADDITIONAL_VIEWS = "AdditionalViewsGroup";
	public static final String GROUPID_VARIANTS_VIEW = "VariantsViewGroup";
	public static final String GROUPID_PLANNING_VIEW = "PlanningViewGroup";
	public static final String GROUPID_ASSEMBLY_VIEW = "AssemblyViewGroup";
	public static final String GROUPID_CANVAS_VIEW = "CanvasViewGroup";
	/**
	 * These are message patterns filled by CMMessageFormat. In the row pattern, {0} is a range
	 * group id and {1} is a 1-based row number. For example, the second row of
	 * 'SpreadRangeGroup-dokkey-7' is 'SpreadRowGroup-SpreadRangeGroup-dokkey-7-2'.
	 */
	public static final String GROUPID_SPREAD_ROW = "SpreadRowGroup-{0}-{1}";
	/**
	 * {0} is 'dokkey-' or 'dokkavkey-' followed by the matching key value; the variants-direction
	 * toggle decides which, as traverseArrangedSpreads shows.
	 */
	public static final String GROUPID_SPREAD_RANGE_GROUP = "SpreadRangeGroup-{0}";
	/**
	 * {0} is the spread identifier without its 'Spread-' prefix, in the form document key, '@',
	 * first page, '-', last page.
	 */
	public static final String GROUPID_SPREAD_CONTENTS = "SpreadContentGroup-{0}";
	public static final String GROUPID_MISCELLANEOUS = "MiscellaneousGroup";
	public static final String ACTION_CANCEL_DIALOG = "CancelDialog";

	// Checkboxes

	public static final String CHECKBOX_DOCUMENT_STICKER_VISIBILITY = "CheckBoxDocumentStickerVisibility";
	/**
	 * These are the ids of the check-box options under the info-sticker toggle.
	 * refreshRasterFieldTableMatrixes looks them up by these ids so it can reuse an existing
	 * option instead of creating a new one.
	 */
	public static final String CHECKBOX_RASTERFIELD_STICKER_VISIBILITY = "CheckBoxRasterFieldStickerVisibility";
	public static final String CHECKBOX_PAGE_STICKER_VISIBILITY = "CheckBoxPageStickerVisibility";
	public static final String CHECKBOX_RASTERFIELD_TABLE_STICKER_VISIBILITY = "CheckBoxRasterFieldTableStickerVisibility";

	// Radio Options
	public static final String RADIO_OPTION_NO_TABLE_MATRIX = "RadioOptionNoTableMatrix";
	/**
	 * This radio group holds the table-matrix options. RADIO_OPTION_NO_TABLE_MATRIX is the option
	 * activated when the prelayout model has no current table matrix.
	 */
	public final static String RADIO_GROUPID_TABLE_MATRIX = "TableMatrixRadioGroup";
	/**
	 * This is the radio group of the max-horizontal-documents menu. Its option ids are '0' to '5',
	 * and traverseArrangedSpreads parses the selected one as the maximum number of spreads per
	 * row.
	 */
	public static final String RADIO_GROUPID_MAX_HOR_DOCUMENTS = "MaxHorizontalDocuments";

	public static final String ACTION_CREATE_AFL = "ACTION_CREATE_AFL";

	/**
	 * Radio group of the three push-away modes that buildPushAwayRasterFieldsAction offers on the
	 * adjust-raster-fields toggle.
	 */
	public static final String RADIO_GROUPID_ADJUST_RASTER_FIELDS = "GroupAdjustRasterFields";

	/**
	 * Text id under which buildCommonActions registers the localized progress text shown while
	 * hires thumbnails are refreshed.
	 */
	public static final String TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS = "TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS";

	/**
	 * Static list shared by all instances and filled once by the static initializer. getLagoAction
	 * searches it by control id and returns the first match.
	 */
	public final static List<LagoUiAction> TOOLBAR_ACTIONS = new ArrayList<>();

	public static final int COLOR_TRANSPARENT = -1;

	/**
	 * Row key of the all-variants node in the variant trees. Its child rows use 'AllVariants_'
	 * followed by the variant key, as buildVariantsList builds them.
	 */
	public static final String ROWKEY_ALL_VARIANTS = "AllVariants";

	/**
	 * Largest row length offered in the max-horizontal-documents menu; buildCommonActions creates
	 * options for 1 to 5 plus '0' for all.
	 */
	public static final int MAX_HORIZONTAL_DOCUMENT_COUNT = 5;

	// Fields

	private final IPropertyDataFactory propDataFactory;

	/**
	 * Target of the build steps: groups, property data, object mappings and toolbar action sets
	 * are added to this model, and settings, data providers and layout models are read from it.
	 */
	private final IWhiteboardPrelayoutInteractionModel interactionModel;

	// Settings
	public final AbstractPrelayoutSettings settings;

	/**
	 * Id of the content group of the spread being built. buildSpread sets it, and buildComponent,
	 * buildElement and the one-argument buildRasterfield read it. endObject sets it to null when a
	 * SPREAD ends, so building those objects outside a spread build passes a null group id.
	 */
	private String contentGroupId;

	/**
	 * Column metadata of the last raster-field table built by applyRasterFieldTable. startObject
	 * publishes it as the table meta-info property, or removes that property while it is null. The
	 * value survives between builds until resetTableMeta clears it.
	 */
	private StructuredDataInfoTO rasterFieldTableMetaInfo;

	/**
	 * Read once in the constructor. When false, raster-field background images carry no caption
	 * name.
	 */
	private boolean isShowAssetCaptions;

	/**
	 * Builds the planning tree rows for buildPlanningModeViewContent. It is created in the
	 * constructor on the same interaction model and exposed through getTreeDataBuilder.
	 */
	protected final LayoutModelTreeDataBuilder limTreeDataBuilder;

	/**
	 * Cached adjust-raster-fields toggle, created on the first call of
	 * buildPushAwayRasterFieldsAction and returned unchanged after that.
	 */
	private IPropertiesGroupAction pushAwayRasterFieldsAction;

	/**
	 * Table descriptors keyed by descriptor id. buildVisibilityActions adds the table-matrix
	 * entries, and each refreshRasterFieldTableMatrixes call replaces the table-component entries.
	 * A HashMap has no fixed order, which is why the menu options built from it are sorted.
	 */
	private Map<String, RasterFieldTableDescriptor> rasterFieldTableDescriptors = new HashMap<>();

	/**
	 * When true, LFS_IMAGE images use their icon name as the URL instead of asking the data
	 * provider for an LFS file URL.
	 */
	private boolean isTestEnvironment;


    /**
     * Registers each toolbar action id with its tooltip resource once per class load. The order of
     * the list decides which entry getLagoAction returns for an id that was added more than once.
     */
    static
    {
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ZOOM_OUT, PreLayoutViewResId.ActionZoomOutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ZOOM_IN, PreLayoutViewResId.ActionZoomInTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_UNPLACE, PreLayoutViewResId.ActionUnplaceTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REFRESH_ALL, PreLayoutViewResId.ActionRefreshTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_APPLY_PAGE_LAYOUT, PreLayoutViewResId.ActionPageLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REMOVE_DOCUMENT, PreLayoutViewResId.ActionRemoveDocumentTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_REDO, PreLayoutViewResId.ActionRedoTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_UNDO, PreLayoutViewResId.ActionUndoTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SAVE, PreLayoutViewResId.ActionSaveLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_PRINT, PreLayoutViewResId.ActionPrintTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPTION_PRINT_PREVIEW, PreLayoutViewResId.ActionPrintPreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_CREATE_DOC_PREVIEW_JOB, PreLayoutViewResId.ActionCreatePagePreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_VARIANTS_DIRECTION, PreLayoutViewResId.ActionToggleVariantsDirectionTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_MAX_HORIZONTAL_DOCUMENTS, PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_RESEQUENCE_RASTERFIELDS, PreLayoutViewResId.ActionResequenceRasterfieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SPLIT, PreLayoutViewResId.ActionSplitTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, PreLayoutViewResId.ActionSyncLayoutIfSameArticleTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SET_MY_JOBS_DONE, PreLayoutViewResId.ActionSetMyJobsDoneTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SPLIT_ELEMENT, PreLayoutViewResId.ActionSplitElementTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_COMPRESS_DOCUMENTS, PreLayoutViewResId.ActionCompressDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SYNCHRONIZE_DOCUMENTS, PreLayoutViewResId.ActionSynchronizeDocumentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SELECT_ALL_RASTER_FIELDS, PreLayoutViewResId.ActionSelectAllRasterFieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_OPEN_IN_PIM, PreLayoutViewResId.ActionOpenInPIMTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_WEB_TEXT, PreLayoutViewResId.ActionWebTextTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ASSET_ORDERS, PreLayoutViewResId.ActionAssetOrderTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_PICKUP_VIEW, PreLayoutViewResId.ActionTogglePickupView_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_CREATE_ELEMENT, PreLayoutViewResId.ActionCreateElement_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_PICKUP_COMPONENT, PreLayoutViewResId.ActionPickupComponent_tooltiptext));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_PAGE_LAYOUT_MODE, PreLayoutViewResId.ActionModePageLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_ASSIGNMENT_MODE, PreLayoutViewResId.ActionModeAssignmentTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_LAYOUT_MODE, PreLayoutViewResId.ActionModeLayoutTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_DATA_EDIT_MODE, PreLayoutViewResId.ActionDataEditModeTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, PreLayoutViewResId.ActionShowRasterFieldsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_COMPONENTS_VISIBILITY, PreLayoutViewResId.ActionShowComponentsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_ELEMENTS_VISIBILITY, PreLayoutViewResId.ActionShowElementsTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY, PreLayoutViewResId.ActionShowElementAreaTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_INFO_STICKER_VISIBILITY, PreLayoutViewResId.ActionChooseInfoStickers));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY, PreLayoutViewResId.ActionShowPagePreviewTooltip));
        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_TOGGLE_SWITCHOUTS_VISIBILITY, PreLayoutViewResId.ActionShowSwitchoutsTooltip));

        TOOLBAR_ACTIONS.add(new LagoUiAction(ACTION_SAVE, PreLayoutViewResId.ActionSaveLayoutTooltip));
    }

    /**
     * Stores the collaborators, reads the asset-caption switch from central config once, and
     * creates the tree data builder on the same interaction model. The interaction model must
     * already return a layout data provider, because the caption lookup calls it here.
     */
    public LayoutInteractionModelBuilder(IWhiteboardPrelayoutInteractionModel interactionModel, IPropertyDataFactory propDataFactory,
            AbstractPrelayoutSettings settings)
    {
        this.propDataFactory = propDataFactory;
        this.interactionModel = interactionModel;
        this.settings = settings;
        isShowAssetCaptions = isShowAssetCaptions();
        this.limTreeDataBuilder = new LayoutModelTreeDataBuilder(interactionModel);
    }

    /**
     * Reads the RasterFieldDetailsAssetCaptions switch from central config with a default of true.
     * A ComoException is logged and also yields true, so captions are shown unless the config
     * turns them off.
     */
    private boolean isShowAssetCaptions()
    {
        boolean showCaptions = true;
        try
        {
            showCaptions = interactionModel.getLayoutDataProvider().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "RasterFieldDetailsAssetCaptions",
                    true);
        }
        catch (ComoException e)
        {
            Logger.APPLICATION.error(e);
        }
        return showCaptions;
    }

    /**
     * Acts only on a PRELAYOUT_MODEL object and ignores other object types. It clears the model's
     * prelayout pages and rebuilds all spread groups from the model's children. Only after that
     * does it synchronise the table meta-info property, because rasterFieldTableMetaInfo is filled
     * while the raster fields are built during that traversal.
     */
    @Override
    public void startObject(PrelayoutObject prleayoutObject)
    {
        if (prleayoutObject.getObjectType() == PrelayoutObjectType.PRELAYOUT_MODEL)
        {
            // buildPage registers the pages again during the traversal below, so the old ones are
            // dropped first.
            interactionModel.removeAllPrelayoutPages();
            PrelayoutModel prelayoutModel = (PrelayoutModel) prleayoutObject;
            java.util.List allChildren = prelayoutModel.getAllChildren();
            traverseArrangedSpreads(allChildren);
            // No table was built in this or an earlier build, so the meta-info property is removed
            // from ViewSettingGroup if it exists.
            if (rasterFieldTableMetaInfo == null)
            {
                IPropertyData<?> property = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                if (property != null)
                {
                    interactionModel.removeFromGroup("ViewSettingGroup", property);
                }
            }
            else
            {
                IPropertyData<?> property = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                // The property is created the first time table metadata exists; later builds only
                // replace its value.
                if (property == null)
                {
                    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_METAINFO);
                    interactionModel.addToGroup("ViewSettingGroup", property);
                }
                ((IPropertyData) property).setValue(rasterFieldTableMetaInfo);
            }
        }
    }

    /**
     * Groups the spreads by document (or by variant) and splits each group into rows of at most the
     * selected number of documents.
     */
    private void traverseArrangedSpreads(List<PrelayoutObject<?>> spreadList)
    {
        AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
        // With the head-variants-only setting, a spread of a virtual document is skipped unless it
        // is a substitute document; other spreads are always kept.
        boolean displayOnlyHeadVariants = prelayoutSettings.isDisplayOnlyHeadVariants();

        ListMap<String, String> spreadRanges = new ListMap<>();
        Map<String, List<PrelayoutSpread>> groupedSpreadList = new LinkedHashMap<>();

        // The variants-direction toggle chooses the grouping key, and buildCommonActions selects
        // it by default. When it is selected, spreads sharing getDokkeyi() form one range group;
        // otherwise spreads sharing getDokkavkeyi() do.
        boolean isVariantsHorizontal = interactionModel.isActionSelected("TOOLBAR_GROUP", ACTION_VARIANTS_DIRECTION);
        int maxHorizontalDocuments = 0;
        // Exactly one selected radio option is expected. With none or several,
        // maxHorizontalDocuments stays 0, which, like option '0', puts a whole range group into a
        // single row.
        List<IMenuOption> selectedOptions = interactionModel.getSelectedOptions("TOOLBAR_GROUP", ACTION_MAX_HORIZONTAL_DOCUMENTS);
        if (selectedOptions.size() == 1)
        {
            maxHorizontalDocuments = Integer.parseInt(selectedOptions.get(0).getObjectId());
        }

        for (PrelayoutObject<?> prelayoutObject : spreadList)
        {
            if (prelayoutObject instanceof PrelayoutSpread)
            {
                PrelayoutSpread prelayoutSpread = (PrelayoutSpread) prelayoutObject;
                if (!displayOnlyHeadVariants || !prelayoutSpread.isVirtualDocument() || prelayoutSpread.isSubstituteDocument())
                {
                    // Example: with the toggle selected and a getDokkeyi() of 7, the group id is
                    // 'SpreadRangeGroup-dokkey-7'.
                    String groupId = CMMessageFormat.format("SpreadRangeGroup-{0}", new Object[] { isVariantsHorizontal ? "dokkey-" + prelayoutSpread.getDocumentKey().getDokkeyi()
                            : "dokkavkey-" + prelayoutSpread.getDocumentKey().getDokkavkeyi() });
                    // The LinkedHashMap keeps range groups in the order of their first spread, and
                    // each range group is added under SpreadGroup only once.
                    if (!groupedSpreadList.containsKey(groupId))
                    {
                        groupedSpreadList.put(groupId, new ArrayList<>());
                        interactionModel.addPropertiesGroup(new PropertiesGroup(groupId), "SpreadGroup", null);
                    }
                    // spreadRanges collects the prefixed spread ids of each range group and is
                    // handed to the model after all rows are built.
                    spreadRanges.add(groupId, LayoutInteractionModelBuilder.getSpreadIdentifier((PrelayoutSpread) prelayoutObject));
                    groupedSpreadList.get(groupId).add(prelayoutSpread);
                }
            }
        }

        for (Map.Entry<String, List<PrelayoutSpread>> groupEntry : groupedSpreadList.entrySet())
        {
            int rowCount = 0;
            int rowSpreadCount = 0;
            String currentRowGroupId = "unknown";
            for (PrelayoutSpread prelayoutSpread : groupEntry.getValue())
            {
                // A new row group starts at the first spread of a range group and whenever the
                // current row already holds maxHorizontalDocuments spreads. Example with a maximum
                // of 2 and five spreads: row 1 holds s1 and s2, row 2 holds s3 and s4, row 3 holds
                // s5. With a maximum of 0 the count never equals 0 after the first spread, so
                // every spread goes to row 1.
                if (0 == rowSpreadCount || maxHorizontalDocuments == rowSpreadCount)
                {
                    rowCount++;
                    currentRowGroupId = CMMessageFormat.format("SpreadRowGroup-{0}-{1}", new Object[] { groupEntry.getKey(), String.valueOf(rowCount) });
                    interactionModel.addPropertiesGroup(new PropertiesGroup(currentRowGroupId), groupEntry.getKey(), null);
                    rowSpreadCount = 0;
                }

                // buildSpread sets contentGroupId and builds the spread's whole subtree before the
                // next spread is taken.
                buildSpread(currentRowGroupId, prelayoutSpread);
                rowSpreadCount++;
            }
        }

        interactionModel.addSpreadRanges(spreadRanges);
    }

    /**
     * Clears contentGroupId when a SPREAD ends, so objects built afterwards do not land in the
     * previous spread's content group. Other object types are ignored.
     */
    @Override
    public void endObject(PrelayoutObject dataObj)
    {
        if (PrelayoutObjectType.SPREAD.equals(dataObj.getObjectType()))
        {
            contentGroupId = null;
        }
    }

	/**
	 * Builds the transfer object for one component, maps its id to the component, and adds the
	 * object as property data to the current contentGroupId. prelayoutComponentImages is the batch
	 * that traversePrelayoutObject loaded for all components of the spread; it is used here only
	 * for the background image name.
	 */
	private void buildComponent(final PrelayoutComponent component, final List<BldData> prelayoutComponentImages) {
		final LayoutObjectTO componentTO = new LayoutObjectTO();
		final String componentId = getComponentIdentifier(component);
		interactionModel.addObjectMapping(componentId, component);
		componentTO.setId(componentId);
		componentTO.setType(LayoutObjectType.COMPONENT);
		try {
			final BackgroundImage backgroundImage = new BackgroundImage();
			final LayoutComponent layoutComponent = component.getComponent();
			final ILayoutInteractionModelDataProvider layoutDataProvider = interactionModel.getLayoutDataProvider();

			// The thumbnail URL is derived from the component's prelayout thumbnail key and its
			// getKomvnrs() value narrowed to short.
			final ThnKeyObj prelayoutThumbnailKey = layoutComponent.getPrelayoutThumbnailKey();
			final short komvnrs = (short) layoutComponent.getKomvnrs();
			String thumbnailUrl = layoutDataProvider.getThumbnailUrl(prelayoutThumbnailKey, komvnrs);
			backgroundImage.setUrl(thumbnailUrl);
			// An image component looks up its BldData in the preloaded batch by matching
			// getBldkeyi() to its getKomlf1i(). Without a match, the image has a URL but no name.
			if (isImageComponent(layoutComponent)) {
				final Optional<BldData> optBldData = prelayoutComponentImages.stream().filter(bldData -> bldData.getBldkeyi() == layoutComponent.getKomlf1i()).findFirst();
				if (optBldData.isPresent()) {
					final BldData bldData = optBldData.get();
					backgroundImage.setName(bldData.getBldbezc());
				}
			}
			componentTO.setBackgroundImages(Arrays.asList(backgroundImage));
		} catch (final ComoException e) {
			// A failing data-provider call is only logged, and the component is still built
			// without the background images set above.
			Logger.APPLICATION.error(e);
		}
		componentTO.setX(component.getBounds().x);
		componentTO.setY(component.getBounds().y);
		componentTO.setWidth(component.getBounds().width);
		componentTO.setHeight(component.getBounds().height);
		componentTO.setzOrder(component.getZOrder());
		// Calling getParent three times walks from component to element to page to spread.
		final PrelayoutSpread spread = component.getParent().getParent().getParent();
		componentTO.setDragBoundsX(0f);
		componentTO.setDragBoundsY(0f);
		// The drag bounds cover the whole spread: the page width times the number of pages from
		// first to last. Example: a width of 210 over pages 3 to 4 gives 420.
		componentTO.setDragBoundsW((float) spread.getPageSize().getWidth() * (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
		componentTO.setDragBoundsH((float) spread.getPageSize().getHeight());
		componentTO.setBorderColor(ColorUtils.colorToInt(component.getColor()));
		// Once the background image list has been set it holds one image, so the constant
		// background value is used. The component's own background color applies only when that
		// list is empty.
		if (componentTO.getBackgroundImages().isEmpty()) {
			componentTO.setBackgroundColor(ColorUtils.colorToInt(component.getBackground()));
		} else {
			componentTO.setBackgroundColor(0xFFFFFFFF);
		}
		// The initial value passed is true, so dragging and resizing depend only on the
		// interaction model's modifiability check.
		componentTO.setDragable(isModifyable(component, true));
		componentTO.setResizeable(isModifyable(component, true));
		componentTO.setMultiselectable(true);
		final List<LayoutStickerTO> stickers = new ArrayList<>();
		// Each component gets exactly one full-width permanent sticker, which shows its name.
		stickers.add(createSticker(LayoutObjectType.STICKER_PERMANENT, component.getName(), true));
		if (!stickers.isEmpty())
			try {
				componentTO.setStickerTOs(stickers);
			} catch (final Exception e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		// The property id is the component id, so each component has one property in its spread's
		// content group.
		final ITypedPropertyData<Object> objPropData = propDataFactory.createObjectData(DefaultPropertyId.valueOf(componentId));
		objPropData.setValue(componentTO);
		interactionModel.addToGroup(contentGroupId, objPropData);
	}

	/**
	 * Returns true only for a TYPE_PICT component whose getKomlf1i(), narrowed to short, is
	 * non-zero. A null component gives false.
	 */
	protected boolean isImageComponent(final LayoutComponent layoutComponent) {
		if (layoutComponent != null) {
			final short komlf1i = (short) layoutComponent.getKomlf1i();
			final ComponentTypeEnum componentType = layoutComponent.getComponentType();
			return ComponentTypeEnum.TYPE_PICT.equals(componentType) && komlf1i != 0;
		}
		return false;
	}

	/**
	 * Returns interaction model.
	 */
	public IWhiteboardPrelayoutInteractionModel getInteractionModel() {
		return interactionModel;
	}

	/**
	 * Loads the BldData of one component through the assembly data supplier's placeholder
	 * provider, keyed by getKomlf1i() narrowed to short. Returns empty for a null component, for a
	 * null load result, or when a ComoException is thrown, which is logged.
	 */
	protected Optional<BldData> loadImageData(final LayoutComponent layoutComponent) {
		if (layoutComponent != null) {
			final IWhiteboardPrelayoutInteractionModel lim = getInteractionModel();
			final IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
			final IPlaceholderDataProvider placeholderDataProvider = assemblyDataSupplier.getPlaceholderDataProvider();
			final short komlf1i = (short) layoutComponent.getKomlf1i();
			final BldKeyObj bldKey = new BldKeyObj(komlf1i);
			try {
				final BldData bldData = (BldData) placeholderDataProvider.load(bldKey);
				if (bldData != null)
					return Optional.of(bldData);
			} catch (final ComoException ce) {
				Logger.APPLICATION.error(ce);
			}
		}
		return Optional.empty();
	}

	/**
	 * Create a representation of the given rasterfield in the layout interaction model.
	 * 
	 * @param rasterfield the rasterfield to represent
	 */
	private void buildRasterfield(final PrelayoutRasterField rasterfield) {
		// Relies on contentGroupId, which buildSpread sets for the spread currently being
		// traversed.
		buildRasterfield(rasterfield, contentGroupId);
	}

	/**
	 * @param rasterfield the rasterfield to represent
	 * @param targetContentGroupId id of the content group that receives the representation
	 */
	private void buildRasterfield(final PrelayoutRasterField rasterfield, final String targetContentGroupId) {
		final LayoutObjectTO rasterfieldTO = new LayoutObjectTO();
		final PrelayoutPage prelayoutPage = rasterfield.getParent();
		// On a page without a double-page layout, the x position is shifted by the page index
		// times the page width, which places the field on its own page within the spread. Example:
		// page index 1, page width 210 and bounds x 15 give 225. Double-page layouts use an offset
		// of 0.
		int rasterfieldOffset = prelayoutPage.hasDoublePageLayout() ? 0 : (int) prelayoutPage.getPageIndex();
		String rasterfieldId = rasterfield.getUniqueId();
		// The table sticker is expanded only for the raster field whose id the model currently
		// holds as expanded, and that flag is copied back onto the raster field.
		rasterfieldTO.setTableStrickerExpanded(interactionModel.getExpandedTableStrickerRasterFieldId().equals(rasterfieldId));
		rasterfield.setTableStickerExpanded(rasterfieldTO.isTableStickerExpanded());
		interactionModel.addObjectMapping(rasterfieldId, rasterfield);
		rasterfieldTO.setId(rasterfieldId);
		rasterfieldTO.setType(LayoutObjectType.RASTERFIELD);
		PageSize pageSize = rasterfield.getParent().getParent().getPageSize();
		// Without bounds, the position and size keep the transfer object's defaults.
		if (rasterfield.getBounds() != null) {
			float x = rasterfield.getBounds().x + ((float) pageSize.getWidth() * rasterfieldOffset);
			rasterfieldTO.setX(x);
			rasterfieldTO.setY(rasterfield.getBounds().y);
			rasterfieldTO.setWidth(rasterfield.getBounds().width);
			rasterfieldTO.setHeight(rasterfield.getBounds().height);
		}
		rasterfieldTO.setzOrder(rasterfield.getZOrder());
		GraphicsViewRect bounds = null;
		// For a double-page layout, the drag bounds are a rectangle starting at 0 whose width is
		// the page width times the page count plus one. Otherwise they are the page's own bounds,
		// moved to the field's x offset with y set to 0.
		if (rasterfield.getParent().hasDoublePageLayout()) {
			bounds = new GraphicsViewRect(0f, 0f, (float) pageSize.getWidth() * (rasterfield.getParent().getPageLayoutModel().getPageCount() + 1), (float) pageSize.getHeight());
		} else {
			bounds = rasterfield.getParent().getBounds();
			bounds.x = 0f + ((float) pageSize.getWidth() * rasterfieldOffset);
			bounds.y = 0f;
		}
		rasterfieldTO.setDragBoundsX(bounds.x);
		rasterfieldTO.setDragBoundsY(bounds.y);
		rasterfieldTO.setDragBoundsW(bounds.width);
		rasterfieldTO.setDragBoundsH(bounds.height);
		rasterfieldTO.setBorderColor(ColorUtils.colorToInt(rasterfield.getColor()));
		rasterfieldTO.setTextColor(PrelayoutColorsEnum.RASTERFIELD_TEXT_DEFAULT.getColorValue());
		// A null background uses the constant default instead of going through ColorUtils.
		rasterfieldTO.setBackgroundColor(null == rasterfield.getBackground() ? 0xFFFFFFFF : ColorUtils.colorToInt(rasterfield.getBackground()));
		// Dragging and resizing both require the field to be adjustable and the model to allow
		// modification.
		boolean adjustable = rasterfield.isAdjustable();
		rasterfieldTO.setDragable(isModifyable(rasterfield, adjustable));
		rasterfieldTO.setResizeable(isModifyable(rasterfield, adjustable));
		rasterfieldTO.setMultiselectable(true);
		rasterfieldTO.setHasAssignments(!rasterfield.getAssignedElements().isEmpty());
		rasterfieldTO.setSwitchout(rasterfield.isSwitchOut());
		// The switch-out frame is shown only if the field has a SwitchOut and the model's
		// show-switch-outs mode is on. The frame color is set only for fields already flagged as
		// switch-outs.
		rasterfieldTO.setShowSwitchOut(rasterfield.getSwitchOut() != null && interactionModel.isModeShowSwitchOutsEnabled());
		determineSwitchOutColor(rasterfieldTO, rasterfield.getSwitchOut());
		// The model color is cleared once it has been copied into the transfer object's border
		// color.
		rasterfield.setColor(null);
		ILayoutInteractionModelDataProvider layoutDataProvider = interactionModel.getLayoutDataProvider();
		try {
			// The assignment state is queried with the page number shifted by the field's page
			// offset; for example page 12 with an offset of 1 asks for page 13. Any exception
			// aborts the build as a RuntimeException.
			DokKeyObj documentKey = rasterfield.getParent().getDocument().getKey();
			int absolutePageNumber = rasterfield.getParent().getPageNumber();
			int pageNumber = absolutePageNumber + rasterfield.getRasterFieldPageOffset();
			short rasterFieldNumber = rasterfield.getRasterFieldNumber();
			RasterFieldAssignmentStateEnum rasterFieldAssignmentState = layoutDataProvider.getRasterFieldAssignmentState(documentKey, pageNumber, rasterFieldNumber);
			rasterfieldTO.setAssignmentState(rasterFieldAssignmentState);
		} catch (final Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		List<LayoutStickerTO> stickers = new ArrayList<>();
		// The stickers are the name at full width, followed by the department name and the info
		// message, each added only when non-empty.
		stickers.add(createSticker(LayoutObjectType.STICKER_PERMANENT, rasterfield.getName(), true));
		final String departmentName = rasterfield.getDepartmentName();
		if (StringUtils.isNotEmpty(departmentName)) {
			LayoutStickerTO sticker = createSticker(LayoutObjectType.STICKER_RASTERFIELD_DEPARTMENT, departmentName, false);
			stickers.add(sticker);
		}
		String message = rasterfield.getMessage();
		if (StringUtils.isNotEmpty(message)) {
			LayoutStickerTO sticker = createSticker(LayoutObjectType.STICKER_RASTERFIELD_INFO, message, false);
			stickers.add(sticker);
		}
		List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
		LayoutModel layoutModel = interactionModel.getLayoutModel();
		PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
		ScriptAccessor scriptAccessor = layoutDataProvider.getScriptAccessor();
		LayoutMode layoutMode = interactionModel.getLayoutMode();
		List<PrelayoutImage> images;
		// With raster-field details visible, the detail text is computed, and the images come from
		// the media provider for the first assigned element, filtered by the configured asset
		// mode. Plain mode is passed when the layout mode is RASTER and the plain setting is on.
		// Without details, the field's own images are used and the detail text is empty.
		if (interactionModel.isRasterFieldsDetailsVisible()) {
			final String rasterFieldDetails = PrelayoutObjectUtils.getRasterFieldDetails(interactionModel, scriptAccessor, rasterfield);
			rasterfieldTO.setDetailsText(rasterFieldDetails);
			if (!assignedElements.isEmpty()) {
				ProKeyObj proKeyObj = assignedElements.get(0);
				LayoutElement element = layoutModel.getElement(proKeyObj);
				if (element != null) {
					MediaProvider mediaProvider = prelayoutModel.getMediaProvider();
					MediaProvider.ImageMode assetFilter = getAssetFilter();
					images = mediaProvider.getImages(element, assetFilter, LayoutMode.RASTER.equals(layoutMode) && settings.isPageLayoutPlainMode());
				} else {
					// An assigned key that the layout model does not know yields no images.
					images = Collections.emptyList();
				}
			} else {
				images = Collections.emptyList();
			}
		} else {
			rasterfieldTO.setDetailsText("");
			images = rasterfield.getImages();
		}
		// In plain raster mode only the first image remains; see
		// getIdentifiedAmountsOfThumbnailsToDisplay.
		final List<PrelayoutImage> imagesToDisplay = getIdentifiedAmountsOfThumbnailsToDisplay(images);
		final ArrayList<BackgroundImage> backgroundImages = new ArrayList<BackgroundImage>();
		for (final PrelayoutImage image : imagesToDisplay) {
			final BackgroundImage backgroundImage = new BackgroundImage();
			final String extractImageURL = extractImageURL(image);
			backgroundImage.setUrl(extractImageURL);
			// Whether a caption is set depends on the config switch read in the constructor; the
			// occurrence count is copied for every image.
			backgroundImage.setName(isShowAssetCaptions ? image.getImageName() : null);
			backgroundImage.setOccurrenceCount(image.getOccurenceCount());
			backgroundImages.add(backgroundImage);
		}
		rasterfieldTO.setBackgroundImages(backgroundImages);
		if (!stickers.isEmpty())
			try {
				rasterfieldTO.setStickerTOs(stickers);
			} catch (final Exception e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		// Decorations are 24x24 or 64x64 icons at the bottom right. They are added in this order:
		// split element, customized size, linked offer, history, uplift.
		final List<LayoutObjectDecorationTO> decorations = new ArrayList<LayoutObjectDecorationTO>();
		LayoutObjectDecorationTO decorationTO = null;
		if (rasterfield.hasSplittedElement()) {
			decorationTO = new LayoutObjectDecorationTO();
			decorationTO.setIconId("layout_splitted_variant");
			decorationTO.setIconSize(IconSizeEnum.ICON_24X24.getValue());
			decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
			decorationTO.setVisibilityType(LayoutObjectType.STICKER_PERMANENT);
			decorationTO.setTooltip(rasterfield.getElementSplitTooltip());
			decorations.add(decorationTO);
		}
		if (rasterfield.isCustomized()) {
			decorationTO = new LayoutObjectDecorationTO();
			decorationTO.setIconId("layout_resize_rasterfield");
			decorationTO.setIconSize(IconSizeEnum.ICON_24X24.getValue());
			decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
			decorationTO.setVisibilityType(LayoutObjectType.STICKER_PERMANENT);
			final String resourceText = layoutDataProvider.getResourceText(PreLayoutViewResId.IconTooltip_RasterfieldAdjustment);
			decorationTO.setTooltip(resourceText);
			decorations.add(decorationTO);
		}
		if (!rasterfield.getAssignedElements().isEmpty()) {
			ProKeyObj proKeyObj = assignedElements.get(0);
			// Only the first assigned element is checked for a linked offer.
			if (layoutModel.isLinkedOffer(proKeyObj)) {
				decorationTO = new LayoutObjectDecorationTO();
				decorationTO.setIconId("layout_linked_articles");
				decorationTO.setIconSize(IconSizeEnum.ICON_24X24.getValue());
				decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
				decorationTO.setVisibilityType(LayoutObjectType.STICKER_PERMANENT);
				final String resourceText = layoutDataProvider.getResourceText(PreLayoutViewResId.IconTooltip_LinkedOffer);
				decorationTO.setTooltip(resourceText);
				decorations.add(decorationTO);
			}
		}
		// History counts when the field reports entries itself, or when the model holds a flag
		// under either the field's unique id or its key string.
		if (hasHistoryEntries(rasterfield, rasterfieldId)) {
			decorationTO = new LayoutObjectDecorationTO();
			decorationTO.setIconId("Rasterfield_History");
			decorationTO.setIconSize(IconSizeEnum.ICON_24X24.getValue());
			decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
			decorationTO.setVisibilityType(LayoutObjectType.STICKER_PERMANENT);
			decorationTO.setTooltip("");
			decorations.add(decorationTO);
		}
		AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
		int upliftThresholdGood = prelayoutSettings.getUpliftThresholdGood();
		int upliftThresholdBad = prelayoutSettings.getUpliftThresholdBad();
		// The uplift icon is added only when the good threshold is above the bad one and the field
		// has an uplift string. The comparisons are strict. With good 10 and bad -5, a value of
		// 12.5 gives uplift_plus, -7 gives uplift_minus, and both 10 and -5 give uplift_neutral.
		if (upliftThresholdGood > upliftThresholdBad) {
			final String upliftStringValue = rasterfield.getUpliftValue();
			if (null != upliftStringValue) {
				try {
					try {
						// A non-numeric uplift string is logged by the inner catch, and the field
						// is then built without the uplift icon.
						final float upliftValue = Float.parseFloat(upliftStringValue);
						String tooltip = layoutDataProvider.getResourceText(PreLayoutViewResId.IconTooltip_Uplift);
						final String upliftIconName;
						final BlockTextId upliftTitle;
						if (upliftValue > upliftThresholdGood) {
							upliftIconName = "uplift_plus";
							upliftTitle = PreLayoutViewResId.Phrase_UpliftGood;
						} else if (upliftValue < upliftThresholdBad) {
							upliftIconName = "uplift_minus";
							upliftTitle = PreLayoutViewResId.Phrase_UpliftBad;
						} else {
							upliftIconName = "uplift_neutral";
							upliftTitle = PreLayoutViewResId.Phrase_UpliftNeutral;
						}
						// The tooltip resource is a message pattern, filled with the localized
						// rating phrase and the raw uplift string.
						tooltip = CMMessageFormat.format(tooltip, new Object[] { layoutDataProvider.getResourceText(upliftTitle), upliftStringValue });
						decorationTO = new LayoutObjectDecorationTO();
						decorationTO.setIconId(upliftIconName);
						decorationTO.setIconSize(IconSizeEnum.ICON_64X64.getValue());
						decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
						// Unlike the other decorations, this one is 64x64, and its visibility
						// follows the raster-field info stickers.
						decorationTO.setVisibilityType(LayoutObjectType.STICKER_RASTERFIELD_INFO);
						decorationTO.setTooltip(tooltip);
						decorations.add(decorationTO);
					} catch (NumberFormatException e) {
						Logger.APPLICATION.error(e);
					}
				} catch (NumberFormatException e) {
					throw new RuntimeException(e);
				}
			}
		}
		if (!decorations.isEmpty())
			try {
				rasterfieldTO.setDecorationTOs(decorations);
			} catch (final Exception e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		// This call can also replace rasterFieldTableMetaInfo, which startObject publishes after
		// the traversal.
		applyRasterFieldTable(rasterfield, rasterfieldTO);
		IPropertyId propertyId = DefaultPropertyId.valueOf(rasterfieldId);
		// If the target group already holds typed property data under this id, it is updated in
		// place; otherwise new property data is created and added. This lets refreshRasterfields
		// rebuild a field that already has a property.
		PropertiesGroup propertiesGroup = interactionModel.getGroup(targetContentGroupId);
		IPropertyData<?> existingProperty = propertiesGroup.getPropertyData(propertyId);
		if (existingProperty instanceof ITypedPropertyData<?>) {
			@SuppressWarnings("unchecked")
			ITypedPropertyData<Object> objProp = (ITypedPropertyData<Object>) existingProperty;
			objProp.setValue(rasterfieldTO);
		} else {
			final IPropertyData<Object> propertyData = propDataFactory.createObjectData(propertyId);
			propertyData.setValue(rasterfieldTO);
			interactionModel.addToGroup(targetContentGroupId, propertyData);
		}
	}

    /**
     * Rebuilds the given raster fields outside a full traversal. Each field's content group id is
     * derived from the spread of its page, the same way buildSpread derives it. Fields whose group
     * does not exist in the model are skipped, null entries are skipped, and a null collection
     * does nothing.
     */
    public void refreshRasterfields(Collection<PrelayoutRasterField> rasterfields) {
        if (rasterfields != null) {
            rasterfields.stream()
                    .filter(Objects::nonNull)
                    .forEach(rasterfield -> {
                        String rasterfieldContentGroupId = CMMessageFormat.format("SpreadContentGroup-{0}", new Object[]{LayoutInteractionModelBuilder.getSpreadIdentifier(rasterfield.getParent().getParent(), false)});
                        if (interactionModel.getGroup(rasterfieldContentGroupId) != null) {
                            buildRasterfield(rasterfield, rasterfieldContentGroupId);
                        }
                    });
        }
    }

    /**
     * Returns true when any of three sources reports history. The checks short-circuit in order,
     * so the model flags are read only when the field itself reports no entries.
     */
    private boolean hasHistoryEntries(PrelayoutRasterField rasterfield, String rasterfieldId) {
        return
                // check if the history has more than 0 entries
                rasterfield.hasHistoryEntries()
                        ||
                        // check the flag stored for the rasterfield id
                        interactionModel.getHasHistoryEntriesFlag(rasterfieldId)
                        ||
                        // check the flag stored for the rasterfield key
                        interactionModel.getHasHistoryEntriesFlag(rasterfield.getKey().toString());
    }

    /**
     * Returns an empty list for null or empty input. In plain page-layout mode combined with
     * RASTER layout mode, it returns a one-element list with the first image. Otherwise it returns
     * the input list itself.
     */
    private List<PrelayoutImage> getIdentifiedAmountsOfThumbnailsToDisplay(List<PrelayoutImage> images) {
        if (images == null || images.isEmpty()) {
            return Collections.emptyList();
        } else {
            AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
            if (prelayoutSettings.isPageLayoutPlainMode() && LayoutMode.RASTER.equals(interactionModel.getLayoutMode())) {
                // in plain raster mode only the first image is displayed
                return List.of(images.get(0));
            } else {
                return images;
            }
        }
    }

    /**
     * Reads the RasterFieldDetailsAssetFilter id from central config and maps it with
     * ImageMode.get. A missing or empty value, or a ComoException (which is logged), keeps
     * COMPONENTS.
     */
    private MediaProvider.ImageMode getAssetFilter() {
        MediaProvider.ImageMode mode = MediaProvider.ImageMode.COMPONENTS;
        try {
            String assetModeId = interactionModel.getLayoutDataProvider().getCentralConfigAccessor()
                    .getValue("LAGO", "Prelayout",
                            "RasterFieldDetailsAssetFilter");
            if (assetModeId != null && !assetModeId.isEmpty()) {
                mode = MediaProvider.ImageMode.get(assetModeId);
            }
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
        }
        return mode;
    }

    /**
     * Attaches a table to the raster field's transfer object when the field has a table matrix;
     * fields without one are left unchanged. If the matrix has an error message, that message is
     * the table's only content. Otherwise the rows come from a sticker component or from the
     * matrix generator, and the column metadata is written to rasterFieldTableMetaInfo and
     * attached to the table. Both arguments must be non-null.
     */
    private void applyRasterFieldTable(PrelayoutRasterField rasterfield, LayoutObjectTO rasterfieldTO) {
        SafeGuard.notNull(rasterfield);
        SafeGuard.notNull(rasterfieldTO);
        TableMatrixPLModel tableMatrix = rasterfield.getTableMatrix();
        if (tableMatrix != null) {
            LayoutTableTO tableTO = new LayoutTableTO();
            if (tableMatrix.getTableErrorMessage() != null) {
                tableTO.setTableErrorMessage(tableMatrix.getTableErrorMessage());
            } else {
                StickerComponent stickerComponent = tableMatrix.getStickerComponent();
                if (stickerComponent != null) {
                    // Handle a sticker component
                    List<StructuredDataTO> rowList = new ArrayList<>();
                    try {
                        // Each sticker row becomes a StructuredDataTO keyed by its 0-based row
                        // index, with one text per column and no children.
                        for (int i = 0; i < stickerComponent.getRowCount(); i++) {
                            String[] columns = new String[stickerComponent.getColCount()];
                            for (int j = 0; j < stickerComponent.getColCount(); j++) {
                                columns[j] = stickerComponent.getText(i, j);
                            }
                            StructuredDataTO rowTO = new StructuredDataTO();
                            rowTO.setKey(String.valueOf(i));
                            rowTO.setMayHaveChildren(false);
                            rowTO.setColumnData(columns);
                            rowList.add(rowTO);
                        }
                        tableTO.setRows(rowList);

                        // the maximum width take into account the maximum values specified
                        // in the settings of the rasterfield editor
                        List<Integer> rasterfieldTableColumnMaxWidths = settings.getRasterfieldTableColumnMaxWidths();
                        // Configured maximum widths are applied to columns by position, and
                        // columns beyond the list get -1. Example: maximums [120, 80] with three
                        // columns give [120, 80, -1].
                        int[] maxColumWidths = (rasterfieldTableColumnMaxWidths != null)
                                ? ArrayTools.toIntArray(rasterfieldTableColumnMaxWidths)
                                : new int[0];
                        int[] columnWidths = new int[stickerComponent.getColCount()];
                        String[] columnIds = new String[stickerComponent.getColCount()];
                        for (int i = 0; i < stickerComponent.getColCount(); i++) {
                            columnWidths[i] = i < maxColumWidths.length ? maxColumWidths[i] : -1;
                            columnIds[i] = String.valueOf(i);
                        }
                        rasterFieldTableMetaInfo = new StructuredDataInfoTO();
                        // The data id is the id of the interaction model's current table matrix.
                        rasterFieldTableMetaInfo.setDataId(interactionModel.getCurrentTableMatrix().getId());
                        rasterFieldTableMetaInfo.setColumnIds(columnIds);
                        rasterFieldTableMetaInfo.setDefaultColumnNames(columnIds);
                        // In the sticker path, column widths are set only when maximums are
                        // configured. The column ids also serve as names, and headers are hidden.
                        if (0 < maxColumWidths.length) {
                            //Dont set the column widths, if there is none table max width
                            rasterFieldTableMetaInfo.setColumnWidths(columnWidths);
                        }
                        rasterFieldTableMetaInfo.setTreeStructure(false);
                        rasterFieldTableMetaInfo.setShowHeaders(false);
                    } catch (Exception e) {
                        Logger.APPLICATION.error(e);
                        throw new RuntimeException(e);
                    }


                } else {
                    String[] tableHeaders = null;
                    List<StructuredDataTO> rowList = new ArrayList<>();

                    TabMatrixGen tabMatrixGen = tableMatrix.getTableMatrixGenerator();
                    // Headers are taken from field names only when the setting asks for them and
                    // getHorCount() is 0. In every other case the column ids serve as the column
                    // names.
                    if (settings.isShowRasterFieldTableHeaders()) {
                        if (tabMatrixGen.getHorCount() == 0) {
                            // This table is not a cross table. A simple table will
                            // support headers
                            List<String> headers = new ArrayList<>();
                            for (int i = 0; i < tabMatrixGen.getMCColCount(); i++) {
                                headers.add(tabMatrixGen.getFieldName(tabMatrixGen.getColType(i)));
                            }
                            if (!headers.isEmpty()) {
                                tableHeaders = headers.toArray(new String[headers.size()]);
                            }
                        }
                    }
                    // Rows are read cell by cell with getFieldText, using getRowCount() rows and
                    // getMCColCount() columns, and each row is keyed by its 0-based index.
                    for (int i = 0; i < tabMatrixGen.getRowCount(); i++) {
                        String[] columns = new String[tabMatrixGen.getMCColCount()];
                        for (int j = 0; j < tabMatrixGen.getMCColCount(); j++) {
                            columns[j] = tabMatrixGen.getFieldText(i, j);
                        }
                        StructuredDataTO rowTO = new StructuredDataTO();
                        rowTO.setKey(String.valueOf(i));
                        rowTO.setMayHaveChildren(false);
                        rowTO.setColumnData(columns);
                        rowList.add(rowTO);
                    }
                    try {
                        tableTO.setRows(rowList);
                    } catch (Exception e) {
                        Logger.APPLICATION.error(e);
                        throw new RuntimeException(e);
                    }


                    // the maximum width take into account the maximum values specified
                    // in the settings of the rasterfield editor
                    List<Integer> rasterfieldTableColumnMaxWidths = settings.getRasterfieldTableColumnMaxWidths();
                    int[] maxColumWidths = (rasterfieldTableColumnMaxWidths != null) ? ArrayTools.toIntArray(rasterfieldTableColumnMaxWidths) : new int[0];
                    int[] columnWidths = new int[tabMatrixGen.getMCColCount()];
                    String[] columnIds = new String[tabMatrixGen.getMCColCount()];
                    for (int i = 0; i < tabMatrixGen.getMCColCount(); i++) {
                        columnWidths[i] = i < maxColumWidths.length ? maxColumWidths[i] : -1;
                        columnIds[i] = String.valueOf(i);
                    }
                    // In the matrix path, column widths are always set, with -1 for unconfigured
                    // columns, and header visibility follows the setting.
                    rasterFieldTableMetaInfo = new StructuredDataInfoTO();
                    rasterFieldTableMetaInfo.setDataId(interactionModel.getCurrentTableMatrix().getId());
                    rasterFieldTableMetaInfo.setColumnIds(columnIds);
                    rasterFieldTableMetaInfo.setDefaultColumnNames((null == tableHeaders) ? columnIds : tableHeaders);
                    rasterFieldTableMetaInfo.setColumnWidths(columnWidths);
                    rasterFieldTableMetaInfo.setTreeStructure(false);
                    rasterFieldTableMetaInfo.setShowHeaders(settings.isShowRasterFieldTableHeaders());
                }
            }
            // In the error-message case no new metadata is built, so whatever value the field
            // currently holds is attached, whether from an earlier table or null.
            try {
                tableTO.setDataInfo(rasterFieldTableMetaInfo);
                rasterfieldTO.setDataTable(tableTO);
            } catch (Exception e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
        }
    }

    private void buildElement(PrelayoutElement element) {
        LayoutObjectTO elementTO = new LayoutObjectTO();
        // create element id consisting of the key and the page number
        String elementId = "Element-" + element.getKey() + "@" + element.getParent().getPageNumber();
        interactionModel.addObjectMapping(elementId, element);

        // set element switch outs
        elementTO.setSwitchout(element.isSwitchOut());
        // The frame color is assigned only when the element is flagged as a switch-out and has a
        // SwitchOut.
        determineSwitchOutColor(elementTO, element.getSwitchOut());
        elementTO.setShowSwitchOut((element.getSwitchOut() != null) && interactionModel.isModeShowSwitchOutsEnabled());


        elementTO.setId(elementId);
        elementTO.setType(LayoutObjectType.ELEMENT);
        elementTO.setLayoutMode(interactionModel.getLayoutMode());

        // try to extract the image and map it to the border, but do so only if
        // a background image has been assigned to the element
        String imageUrl = extractImageURL(element.getImage());
        if (imageUrl != null) {
            BackgroundImage backgroundImage = new BackgroundImage();
            backgroundImage.setUrl(imageUrl);
            elementTO.setBackgroundImages(Arrays.asList(backgroundImage));
        }

        // The position and size come from the layout model's element bounds for this page number,
        // not from the prelayout object. The x value gets the same page-index offset as raster
        // fields.
        LayoutRect elementBounds = interactionModel.getLayoutModel().getElementBounds(element.getElement(), element.getParent().getPageNumber());

        PageSize pageSize = element.getParent().getParent().getPageSize();
        int offset = (element.getParent().hasDoublePageLayout()) ? 0 : (int) element.getParent().getPageIndex();

        elementTO.setX((float) elementBounds.getX() + (float) (pageSize.getWidth() * offset));
        elementTO.setY((float) elementBounds.getY());
        elementTO.setWidth((float) elementBounds.getWidth());
        elementTO.setHeight((float) elementBounds.getHeight());
        elementTO.setzOrder(element.getZOrder());

        GraphicsViewRect bounds = null;
        if (element.getParent().hasDoublePageLayout()) {
            bounds = new GraphicsViewRect(0.0F, 0.0F, (float) pageSize.getWidth() * (element.getParent().getPageLayoutModel().getPageCount() + 1), (float) pageSize.getHeight());
        } else {
            bounds = element.getParent().getBounds();
            bounds.x = 0.0F;
            bounds.y = 0.0F;
        }
        // As for components, the drag bounds span all pages of the spread.
        PrelayoutSpread spread = element.getParent().getParent();
        elementTO.setDragBoundsX(0.0F);
        elementTO.setDragBoundsY(0.0F);
        elementTO.setDragBoundsW((float) pageSize.getWidth() * (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
        elementTO.setDragBoundsH((float) pageSize.getHeight());

        // A null border or background color falls back to the element defaults, and the text color
        // is a constant.
        elementTO.setBorderColor(null == element.getColor()
                ? PrelayoutColorsEnum.ELEMENT_BORDER_DEFAULT.getColorValue() : ColorUtils
                .colorToInt(element.getColor()));
        elementTO.setTextColor(ColorUtils.rgbValuesToInt(255, 255, 255));
        elementTO.setBackgroundColor(null == element.getBackground()
                ? PrelayoutColorsEnum.ELEMENT_DEFAULT.getColorValue() : ColorUtils
                .colorToInt(element.getBackground()));
        // Elements can be dragged only on pages without a page layout, and they can never be
        // resized.
        elementTO.setDragable(isModifyable(element, !element.getParent().hasPageLayout()));
        elementTO.setResizeable(false);
        elementTO.setMultiselectable(true);

        List<LayoutStickerTO> stickers = new ArrayList<>();
        stickers.add(createSticker(LayoutObjectType.STICKER_PERMANENT, element.getElement().getName(), true));
        // The message sticker is shown only on pages without a page layout.
        if (!element.getParent().hasPageLayout() &&
                null != element.getMessage() && !element.getMessage().isEmpty()) {
            stickers.add(createSticker(LayoutObjectType.STICKER_RASTERFIELD_INFO, element.getMessage(), false));
        }
        if (!stickers.isEmpty()) {
            try {
                elementTO.setStickerTOs(stickers);
            } catch (Exception e) {
                Logger.APPLICATION.error(e);
                throw new RuntimeException(e);
            }
        }

        ITypedPropertyData<Object> objPropData = propDataFactory.createObjectData(DefaultPropertyId.valueOf(elementId));
        objPropData.setValue(elementTO);
        interactionModel.addToGroup(contentGroupId, objPropData);
    }

    /**
     * Converts the master page's getMpgwidi() value to float. When getMpgpgni() is above 1, it
     * divides the width by that count to get the width of one page. Example: 400 with a count of 2
     * gives 200; a count of 0 or 1 leaves the width unchanged.
     */
    static float getMasterPageWidth(MpgData masterPage) {
        float width = (float) Fixed.fixValue2Float(masterPage.getMpgwidi());
        // number of pages on the master page
        int pageCount = masterPage.getMpgpgni();
        if (pageCount > 1) {
            width = width / pageCount;
        }

        return width;
    }

	// builds the page transfer object (grid, snap lines, sticker) and attaches it to its spread
	void buildPage(final PrelayoutPage page) {
		final ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		final LayoutMode layoutMode = interactionModel.getLayoutMode();

		final LayoutPageTO pageTo = new LayoutPageTO();
		// Pages are draggable only in RASTER and ASSIGNMENT layout modes.
		pageTo.setDraggable(
				LayoutMode.RASTER.equals(layoutMode) || LayoutMode.ASSIGNMENT.equals(layoutMode));
		String pageId;
		// Single and left pages share the 'LeftPage-' prefix, and right pages get 'RightPage-'.
		// The rest of the id is the document key of the spread, so page numbers are not part of
		// it.
		if (page.isSinglePage() || page.isLeftSidePage()) {
			pageId = "LeftPage-" + page.getParent().getDocumentKey();
		} else {
			pageId = "RightPage-" + page.getParent().getDocumentKey();
		}
		pageTo.setId(pageId);
		page.setUniqueId(pageId);
		interactionModel.addPrelayoutPage(pageId, page);

		// The spread background is the base. A ColorUtils result of 0 is treated as unset and
		// replaced by the document default, and a non-zero page background then overrides it.
		int spreadBackgroundColor = ColorUtils.colorToInt(page.getParent().getBackground());
		if (0 == spreadBackgroundColor) {
			spreadBackgroundColor = PrelayoutColorsEnum.DOCUMENT_DEFAULT.getColorValue();
		}
		// set spread default background
		pageTo.setBackgroundColor(spreadBackgroundColor);

		int pageBackgroundColor = ColorUtils.colorToInt(page.getBackground());
		if (0 != pageBackgroundColor) { // set page specific background
			pageTo.setBackgroundColor(pageBackgroundColor);
		}

		pageTo.setHasPagelayout(page.hasPageLayout());
		final PrelayoutSpread spread = page.getParent();

		final int grey = ColorUtils.rgbValuesToInt(192, 192, 192);
		pageTo.setGridColor(grey);

		final LayoutDocument layoutDocument = page.getDocument();
		final PageGrid grid = layoutDocument.getPageGrid(page.getPageNumber());
		final List<Float> horSnapLines = new ArrayList<>();
		final List<Float> verSnapLines = new ArrayList<>();

		// Grid offsets depend on the page's position in the spread: the first page uses the outer
		// margin on its left, the last page uses it on its right, and inner margins are used
		// elsewhere. A one-page spread has index 0 and count 1, so it gets the outer margin on
		// both sides.
		final int spreadPageIndex = page.getSpreadPageIndex();
		final int spreadPageCount = spread.getSpread().size();
		if (grid != null) {
			if (spreadPageIndex == 0)
				pageTo.setLeftGridOffset(grid.getOuter());
			else
				pageTo.setLeftGridOffset(grid.getInner());

			if (spreadPageIndex == spreadPageCount - 1)
				pageTo.setRightGridOffset(grid.getOuter());
			else
				pageTo.setRightGridOffset(grid.getInner());

			pageTo.setTopGridOffset(grid.getTop());
			pageTo.setBottomGridOffset(grid.getBottom());

			// Grid lines are computed for the master page size when the page record points to a
			// master page that can be read. A missing page record, or a ComoException (which is
			// logged), falls back to the spread's page size.
			MpgData mpgData = null;
			try {
				final DpgData pageData = layoutDocument.getPageData(page.getPageNumber());
				if (pageData != null) {
					mpgData = dataProvider.getMasterPage(new MpgKeyObj(pageData.getDpgmpgkeyi()));
				}
			} catch (final ComoException ce) {
				Logger.APPLICATION.error(ce);
			}

			float pageWidth, pageHeight;
			if (mpgData != null) {
				pageWidth = getMasterPageWidth(mpgData);
				pageHeight = (float) Fixed.fixValue2Float(mpgData.getMpgheii());
			} else {
				pageWidth = (float) spread.getPageSize().getWidth();
				pageHeight = (float) spread.getPageSize().getHeight();
			}

			final PageGridLines lines = grid.getGridLines(spreadPageIndex, spreadPageCount, pageWidth, pageHeight);
			IntStream.range(0, lines.getHorGrid().length)
					.forEach(i -> horSnapLines.add(Float.valueOf(lines.getHorGrid()[i])));
			IntStream.range(0, lines.getVertGrid().length)
					.forEach(i -> verSnapLines.add(Float.valueOf(lines.getVertGrid()[i])));
		}

		// User-defined snap lines for this page index are added even when the page has no grid.
		// They are merged with the grid lines, each list is sorted ascending, and equal values
		// coming from both sources are kept twice.
		final float[] horizontalSnapLines = spread.getUserDefinedHorSnapLines(spreadPageIndex);
		final float[] verticalSnapLines = spread.getUserDefinedVertSnapLines(spreadPageIndex);

		IntStream.range(0, horizontalSnapLines.length)
				.forEach(i -> horSnapLines.add(Float.valueOf(horizontalSnapLines[i])));
		IntStream.range(0, verticalSnapLines.length)
				.forEach(i -> verSnapLines.add(Float.valueOf(verticalSnapLines[i])));

		final float[] horGrid = new float[horSnapLines.size()];
		final float[] vertGrid = new float[verSnapLines.size()];

		Collections.sort(horSnapLines);
		Collections.sort(verSnapLines);

		IntStream.range(0, horSnapLines.size()).forEach(i -> horGrid[i] = horSnapLines.get(i).floatValue());
		IntStream.range(0, verSnapLines.size()).forEach(i -> vertGrid[i] = verSnapLines.get(i).floatValue());

		pageTo.setHorGridLines(horGrid);
		pageTo.setVertGridLines(vertGrid);

		final DpgData pageData = layoutDocument.getPageData(page.getPageNumber());

		// A page counts as having an assigned grid only if its page record exists and
		// getDpggrdkeyi() is non-zero.
		pageTo.setHasAssignedGrid(pageData != null && pageData.getDpggrdkeyi() != 0);

		interactionModel.addObjectMapping(pageId, page);

		final String spreadId = getSpreadIdentifier(page.getParent());
		// The page attaches itself to the spread transfer object that buildSpread stored under the
		// spread id. If no such property or value exists, the page info sticker, the spread info
		// text and the attachment are all skipped.
		final IPropertyData<?> propertyData = interactionModel
				.getPropertyData(DefaultPropertyId.valueOf(spreadId));
		if (null != propertyData && null != propertyData.getValue()) {
			final LayoutSpreadTO spreadTo = (LayoutSpreadTO) ((ITypedPropertyData<?>) propertyData).getValue();

			// A non-empty page message is appended to the spread info, separated by ' - '.
			final String message = page.getMessage();
			if (null != message && !message.isEmpty()) {
				String newSpreadInfo = message;
				if (!spreadTo.getSpreadInfo().isEmpty()) {
					newSpreadInfo = spreadTo.getSpreadInfo() + " - " + newSpreadInfo;
				}
				spreadTo.setSpreadInfo(newSpreadInfo);
			}
			// If the page background equals the page-warning color, the spread frame and frame
			// text switch to the warning colors.
			if (PrelayoutColorsEnum.PAGE_WARNING.getColorValue() == pageBackgroundColor) {
				spreadTo.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_FRAME_WARNING.getColorValue());
				spreadTo.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_WARNING.getColorValue());
			}
			final LayoutStickerTO stickerTO = new LayoutStickerTO();
			stickerTO.setType(LayoutObjectType.STICKER_PAGE_INFO);
			stickerTO.setTextColor(settings.getPageInfoTextColor());
			stickerTO.setBackgroundColor(settings.getPageInfoBackgroundColor());
			stickerTO.setTextSize(settings.getPageInfoTextSize());
			stickerTO.setText(page.getPageInfoString());
			stickerTO.setFullWidth(true);
			pageTo.setStickerTO(stickerTO);

			if (page.isSinglePage() || page.isLeftSidePage()) {
				spreadTo.setLeftPageTO(pageTo);
			} else {
				spreadTo.setRightPageTO(pageTo);
			}

			// A blank page layout name is shown as '-'. A single page appends ' [A]'. A left page
			// appends ' [A' and a right page appends ' / B]', so when the left page is processed
			// first the result is ' [A / B]'.
			final String pageLayoutName = page.getPageLayout().getPageLayoutName().trim().isEmpty() ? "-"
					: page.getPageLayout().getPageLayoutName();

			if (page.isSinglePage()) {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " [" + pageLayoutName + "]");
			} else if (page.isLeftSidePage()) {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " [" + pageLayoutName);
			} else {
				spreadTo.setSpreadInfo(spreadTo.getSpreadInfo() + " / " + pageLayoutName + "]");
			}
		}
	}

	/**
	 * Builds one spread. It creates the spread's content group under the given row group, stores
	 * the spread transfer object there, registers the document population, and then builds all
	 * descendants through traversePrelayoutObject. contentGroupId is set here and stays set for
	 * the objects built from this spread until endObject clears it.
	 */
	private void buildSpread(final String groupId,
			final PrelayoutSpread spread) {
		final String spreadId = getSpreadIdentifier(spread);
		// The prefixed id is also stored on the spread object itself.
		spread.setUnitqueId(spreadId);

		// Content group ids use the unprefixed spread id, giving 'SpreadContentGroup-' followed by
		// the document key, '@', first page, '-' and last page.
		contentGroupId = CMMessageFormat.format("SpreadContentGroup-{0}",
				new Object[] { getSpreadIdentifier(spread, false) });
		interactionModel.addPropertiesGroup(new PropertiesGroup(contentGroupId), groupId, null);

		// spread
		interactionModel.addObjectMapping(spreadId, spread);

		final LayoutSpreadTO spreadTO = new LayoutSpreadTO();
		spreadTO.setId(spreadId);
		spreadTO.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_FRAME_DEFAULT.getColorValue());
		spreadTO.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_DEFAULT.getColorValue());
		final LayoutStickerTO stickerTO = new LayoutStickerTO();
		stickerTO.setType(LayoutObjectType.STICKER_DOCUMENT_INFO);
		stickerTO.setTextColor(settings.getDocumentInfoTextColor());
		stickerTO.setBackgroundColor(settings.getDocumentInfoBackgroundColor());
		stickerTO.setTextSize(settings.getDocumentInfoTextSize());
		stickerTO.setText(spread.getMessage());
		stickerTO.setFullWidth(true);
		spreadTO.setStickerTO(stickerTO);
		// Without a page size, the width and height keep their defaults. Otherwise the width is
		// the page width times the number of pages; for example 210 over pages 3 to 4 gives 420.
		if (spread.getPageSize() != null) {
			spreadTO.setWidth((float) spread.getPageSize().getWidth()
					* (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
			spreadTO.setHeight((float) spread.getPageSize().getHeight());
		}
		spreadTO.setPageFrom(spread.getSpread().getFirstPage());
		spreadTO.setPageTo(spread.getSpread().getLastPage());
		spreadTO.setStatusColor(ColorUtils.colorToInt(spread.getStatusColor()));
		spreadTO.setStatusName(spread.getStatus());

		spreadTO.setDokkeyi(spread.getDocumentKey().getDokkeyi());
		spreadTO.setDokkavkeyi(spread.getDocumentKey().getDokkavkeyi());
		try {
			// A page preview, if present, becomes the spread's background URL, and an LFS_IMAGE
			// preview also passes its file key. A ComoException here aborts the build.
			final PrelayoutImage pagePreview = spread.getPagePreview();
			if (pagePreview != null) {
				spreadTO.setBackgroundUrl(extractImageURL(pagePreview));
				if (PrelayoutImageType.LFS_IMAGE.equals(pagePreview.getImageType())) {
					spreadTO.setBackgroundLfsKey(pagePreview.getFileKey());
				}
			}
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}

		final LayoutDocument layoutDocument = spread.getDocument();

		final String currentUser = layoutDocument.getCurrentUser();
		final String whiteboardUser = interactionModel.getLayoutDataProvider().getUser();
		// The lock state is set only when the document has a non-empty current user. A user equal
		// to the data provider's user means locked by the current user; any other user means
		// locked by another user and also sets the locked text color. A null or empty user leaves
		// the lock state unset.
		if (currentUser != null && !currentUser.isEmpty())

		{
			if (currentUser.equals(whiteboardUser)) {
				spreadTO.setLockState(LayoutDocumentLockState.LOCKED_BY_CURRENT_USER.value);
			} else {
				spreadTO.setLockState(LayoutDocumentLockState.LOCKED_BY_ANOTHER_USER.value);
				spreadTO.setInfoFrameTextColor(PrelayoutColorsEnum.DOCUMENT_FRAME_TEXT_LOCKED.getColorValue());
			}
		}
		// Read-only spreads get the locked frame color, whatever their lock state.
		if (spread.isReadOnly()) {
			spreadTO.setInfoFrameColor(PrelayoutColorsEnum.DOCUMENT_LOCKED.getColorValue());
		}
		spreadTO.setCurrentUser(layoutDocument.getCurrentUser());
		spreadTO.setVirtual(layoutDocument.isVirtual());

		final ITypedPropertyData<Object> objPropData = propDataFactory
				.createObjectData(DefaultPropertyId.valueOf(spreadId));
		// The spread property is added before the traversal, so that buildPage can find it by
		// spread id and attach its page transfer objects.
		objPropData.setValue(spreadTO);
		interactionModel.addToGroup(contentGroupId, objPropData);

		// set document population
		interactionModel.addDocumentPopulation(spread.getDocumentKey().getDokkeyi(), spread.getPopulation());
		// Builds all descendants in z-order; see traversePrelayoutObject.
		traversePrelayoutObject(spread);
	}

  /**
   * Creates the fixed groups, the toolbar and visibility action sets, and the properties the view
   * exchanges with the model; the spread, variant and planning builders later add into these
   * groups. The variants, planning and assembly groups are nested under AdditionalViewsGroup,
   * which is added just before them.
   */
  public void buildInitialStructure() throws ComoException {

    PropertiesGroup miscellaneousGroup = new PropertiesGroup("MiscellaneousGroup");
    // CancelDialog and the two poll actions added further down are plain actions with empty labels
    // that live in MiscellaneousGroup.
    miscellaneousGroup.addAction(propDataFactory.createAction("CancelDialog", "", ""));
    interactionModel.addPropertiesGroup(miscellaneousGroup);

    interactionModel.addPropertiesGroup(new PropertiesGroup("SpreadGroup"));
    interactionModel.addPropertiesGroup(new PropertiesGroup("ViewSettingGroup"));

    interactionModel.addPropertiesGroup(new PropertiesGroup("CanvasViewGroup"));
    interactionModel.addPropertiesGroup(new PropertiesGroup("AdditionalViewsGroup"));
    interactionModel.addPropertiesGroup(new PropertiesGroup("VariantsViewGroup"), "AdditionalViewsGroup", null);
    interactionModel.addPropertiesGroup(new PropertiesGroup("PlanningViewGroup"), "AdditionalViewsGroup", null);
    interactionModel.addPropertiesGroup(new PropertiesGroup("AssemblyViewGroup"), "AdditionalViewsGroup", null);

    miscellaneousGroup.addAction(propDataFactory.createAction("PollDocPreviewJobAction", "", ""));

    miscellaneousGroup.addAction(propDataFactory.createAction("ResetPollDocPreviewJobAction", "", ""));
    // buildCommonActions can throw ComoException, which propagates to the caller of this method.
    buildCommonActions();

    PropertiesGroup visibilityGroup = new PropertiesGroup("VisibilityActionGroup");
    buildVisibilityActions(visibilityGroup);
    interactionModel.addPropertiesGroup(visibilityGroup);

    // Properties added with a null group id sit at the model's top level. The selection and
    // layout-command properties also notify the model listener when they change.
    IPropertyData<?> property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_SELECTION);
    StringArrayTO stringArray = new StringArrayTO();
    // The selection starts as an empty string array, not null.
    stringArray.setValues(new String[0]);
    ((ITypedPropertyData<StringArrayTO>) property).setValue(stringArray);
    property.addPropertyChangeListener(interactionModel.getModelListener());
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_COMMAND);
    property.addPropertyChangeListener(interactionModel.getModelListener());
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_LAYOUT_PRINT_OUTPUT_URL);
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createTextData(LayoutInteractionPropertyId.ID_LAYOUT_WEB_TEXT_URL);
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_PROGRAM_NAVIGATION_PARAMS);
    interactionModel.addToGroup(null, property);

    // The dirty, rebuilt and open-jobs flags all start as FALSE.
    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_LAYOUT_DIRTY);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup(null, property);

    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_MODEL_REBUILDED);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup("MiscellaneousGroup", property);

    property = propDataFactory.createBooleanData(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS);
    ((ITypedPropertyData<Boolean>) property).setValue(Boolean.FALSE);
    interactionModel.addToGroup("MiscellaneousGroup", property);
    // The localized open-jobs dialog text is registered under the property's own id.
    interactionModel.setTextResource(LayoutInteractionPropertyId.ID_USER_HAS_OPEN_JOBS.getPropertyId(),
        interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.Dialog_userHasOpenJobs));

    AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();

    // The table display settings are copied once from the prelayout settings into a configuration
    // object stored in ViewSettingGroup.
    LayoutTableConfigurationTO tableConfigurationTO = new LayoutTableConfigurationTO();
    tableConfigurationTO.setAlphaValue(prelayoutSettings.getRasterFieldTableAlphaValue());
    tableConfigurationTO.setBackgroundColor(prelayoutSettings.getRasterFieldTableBackgroundColor());
    tableConfigurationTO.setFontName(prelayoutSettings.getRasterFieldTableFontName());
    tableConfigurationTO.setFontSize(prelayoutSettings.getRasterFieldTableFontSize());
    tableConfigurationTO.setMaxHeightFactor(prelayoutSettings.getRasterFieldTableHeight());
    tableConfigurationTO.setMaxWidthFactor(prelayoutSettings.getRasterFieldTableWidth());
    tableConfigurationTO.setTextColor(prelayoutSettings.getRasterFieldTableFontForegroundColor());
    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_TABLE_CONFIGURATION);
    ((ITypedPropertyData<LayoutTableConfigurationTO>) property).setValue(tableConfigurationTO);
    interactionModel.addToGroup("ViewSettingGroup", property);

    RasterfieldDetailsModeConfigurationTO rasterfieldDetailsModeConfigurationTO = new RasterfieldDetailsModeConfigurationTO();
    rasterfieldDetailsModeConfigurationTO.setFontName(prelayoutSettings.getRasterfieldDetailsFontName());
    rasterfieldDetailsModeConfigurationTO
        .setDefaultTextSize(prelayoutSettings.getRasterfieldDetailsDefaultTextSize());
    rasterfieldDetailsModeConfigurationTO
        .setAssetCaptionSize(prelayoutSettings.getRasterfieldDetailsAssetCaptionSize());
    property = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_RASTER_FIELD_DETAILS_MODE_CONFIGURATION);
    ((ITypedPropertyData<RasterfieldDetailsModeConfigurationTO>) property)
        .setValue(rasterfieldDetailsModeConfigurationTO);
    interactionModel.addToGroup("ViewSettingGroup", property);

    // The secondary-view popup offers the variants and planning groups by their group ids, and it
    // starts on the variants view.
    IPopupPropertyData<String> currentAdditionalView = propDataFactory
        .createPopupPropertyData(LayoutInteractionPropertyId.ID_CURRENT_SECONDARY_VIEW, String.class);
    List<PropertyOption<String>> optionsAdditionalView = new ArrayList<>();
    optionsAdditionalView.add(new PropertyOption<String>(interactionModel.getLayoutDataProvider()
        .getResourceText(PreLayoutViewResId.VariantsView), "VariantsViewGroup"));
    optionsAdditionalView.add(new PropertyOption<String>(interactionModel.getLayoutDataProvider()
        .getResourceText(PreLayoutViewResId.PlanningView), "PlanningViewGroup"));
    currentAdditionalView.setPropertyOptions(optionsAdditionalView);
    currentAdditionalView.setValue("VariantsViewGroup");
    currentAdditionalView.addPropertyChangeListener(new IPropertyChangeListener() {

      @Override
      public void propertyChanged(PEPropertyChangeEvent pEevt) {

      }

    });
    interactionModel.addToGroup("ViewSettingGroup", currentAdditionalView);

    // The variants table has a single 'name' column, 130 wide, shown as a tree without headers.
    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidths = new ArrayList<>();
    int curColumnWidth;

    columnIDs.add("name");
    columnNames.add("name");
    curColumnWidth = 130;
    columnWidths.add(curColumnWidth);

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));
    int[] colWidths = new int[columnIDs.size()];
    for (int i = 0; i < colWidths.length; i++) {
      colWidths[i] = columnWidths.get(i).intValue();
    }
    structuredData.setColumnWidths(colWidths);
    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);

    @SuppressWarnings({ "unchecked", "rawtypes" })
    ITablePropertyData<VariantChooserRowTO> resultTable = propDataFactory.createTablePropertyData(
        LayoutInteractionPropertyId.ID_VARIANTS_DATA, structuredData,
        interactionModel.getLayoutDataProvider()
            .getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
    // The row accessor maps the 'name' column to the row's name. setText on any other column
    // throws IllegalArgumentException, getText on any other column returns '', and hasChildren
    // returns the same value as mayHaveChildren.
    resultTable.setRowDataAccessor(new IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO>() {

      @Override
      public void setText(String columnId, VariantChooserRowTO rowData, String text) {
        if ("name".equals(columnId)) {
          rowData.setName(text);
        } else {
          throw new IllegalArgumentException("Unknown column " + columnId);
        }
      }

      @Override
      public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren) {
      }

      @Override
      public boolean mayHaveChildren(VariantChooserRowTO rowData) {
        return rowData.isMayHaveChildren();
      }

      @Override
      public boolean hasChildren(VariantChooserRowTO rowData) {
        return mayHaveChildren(rowData);
      }

      @Override
      public String getText(String columnId, VariantChooserRowTO rowData) {
        if ("name".equals(columnId)) {
          return rowData.getName();
        }
        return "";
      }

      @Override
      public String getRowKey(VariantChooserRowTO rowData) {
        return rowData.getRowKey();
      }

      @Override
      public String getParentRowKey(VariantChooserRowTO rowData) {
        return rowData.getParentRowKey();
      }
    });
    interactionModel.addToGroup("VariantsViewGroup", resultTable);

    // Adds the prelayout tree and the compression statistics properties at top level.
    buildPrelayoutTreeData();

    // The optional and mandatory save-request lists hold action ids, used as both option labels
    // and values, and all of them start selected.
    List<String> optionIDs = new ArrayList<>();

    property = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_OPTIONAL,
        String.class);
    optionIDs.add(ACTION_REMOVE_DOCUMENT);
    optionIDs.add(ACTION_SET_MY_JOBS_DONE);
    optionIDs.add(ACTION_SET_MY_JOBS_DONE_ALL_VARIANTS);
    optionIDs.add(ACTION_REFRESH_ALL);
    optionIDs.add(ACTION_COMPRESS_DOCUMENTS);

    List<IPropertyOption<String>> optionsOptional = new ArrayList<>();

    for (String item : optionIDs) {
      optionsOptional.add(new PropertyOption<String>(item, item));
    }
    ((IListPropertyData<String>) property).setPropertyOptions(optionsOptional);
    ((IListPropertyData<String>) property).setValue(optionIDs);
    interactionModel.addToGroup("ViewSettingGroup", property);

    optionIDs = new ArrayList<>();

    property = propDataFactory.createListPropertyData(LayoutInteractionPropertyId.ID_SAVE_REQUEST_MANDATORY,
        String.class);
    optionIDs.add(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE);
    optionIDs.add(ACTION_SPLIT_ELEMENT);
    optionIDs.add(ACTION_OPTION_PRINT);
    optionIDs.add(ACTION_OPTION_PRINT_PREVIEW);
    // The preview-job id is added to the mandatory list only when the refresh-before-preview
    // setting is on.
    if (settings.isRefrshBeforePreviewGeneration()) {
      optionIDs.add(ACTION_CREATE_DOC_PREVIEW_JOB);
    }

    optionsOptional = new ArrayList<>();

    for (String item : optionIDs) {
      optionsOptional.add(new PropertyOption<String>(item, item));
    }
    ((IListPropertyData<String>) property).setPropertyOptions(optionsOptional);
    ((IListPropertyData<String>) property).setValue(optionIDs);
    interactionModel.addToGroup("ViewSettingGroup", property);
  }

  /**
   * Creates the top-level prelayout tree with three columns: name, visibility state and edit
   * state. When the planning view is available, the visibility column id gets the
   * '_disbandVariants' suffix. The widths are 100, 0 and 0, and the rows are read through a
   * VariantChooserRowDataAccessor. It also adds the compression statistics flag, starting FALSE,
   * and an empty statistics property.
   */
  public void buildPrelayoutTreeData() {
    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();
    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidths = new ArrayList<>();

    String idFirstColumn = "name";
    String idSecondColumn = "visibilityState" + (isPlanningViewAvailable() ? "_disbandVariants" : "");
    String idThirdColumn = "editState";

    columnIDs.addAll(Arrays.asList(new String[]{ idFirstColumn, idSecondColumn, idThirdColumn }));
    columnNames.addAll(Arrays.asList(new String[]{ idFirstColumn, idSecondColumn, idThirdColumn }));
    columnWidths.addAll(Arrays.asList(new Integer[]{ 100, 0, 0 }));

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));

    structuredData.setColumnWidths(columnWidths.stream().mapToInt(i -> i).toArray());
    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);
    @SuppressWarnings({ "unchecked", "rawtypes" })
    ITablePropertyData<VariantChooserRowTO> tablePropertyData = propDataFactory.createTablePropertyData(
        LayoutInteractionPropertyId.ID_PRELAYOUT_TREE, structuredData, "");
    tablePropertyData.setRowDataAccessor(new VariantChooserRowDataAccessor());
    interactionModel.addToGroup(null, tablePropertyData);

    ITypedPropertyData<Boolean> showCompressionStatisticsPropertyData = propDataFactory
        .createBooleanData(LayoutInteractionPropertyId.ID_SHOW_COMPRESSION_STATISTICS);
    showCompressionStatisticsPropertyData.setValue(Boolean.FALSE);
    interactionModel.addToGroup(null, showCompressionStatisticsPropertyData);

    ITypedPropertyData<CompressionStatisticsModel> compressionStatistics = propDataFactory
        .createObjectData(LayoutInteractionPropertyId.ID_COMPRESSION_STATISTICS);
    interactionModel.addToGroup(null, compressionStatistics);
  }

    /**
     * Builds GUI-specific actions and menu items
     */
    public void buildCommonActions() throws ComoException {

        ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
        // Four action sets are added to the toolbar in this order: file, layout, view and actions.
        // Most actions start disabled here.
        PropertiesGroupActionSet actionSet = new PropertiesGroupActionSet("ACTION_SET_FILE", dataProvider.getResourceText(PreLayoutViewResId.ActionSetFile));
        actionSet.addAction(propDataFactory.createAction(ACTION_REMOVE_DOCUMENT, "removeDocument", dataProvider.getResourceText( PreLayoutViewResId.ActionRemoveDocumentTooltip )));
        IPropertiesGroupAction action = propDataFactory.createAction(ACTION_SAVE, "save", dataProvider.getResourceText( PreLayoutViewResId.ActionSaveLayoutTooltip ));
        action.setEnabled(false);
        actionSet.addAction(action);    
        // Print carries a preview option, plus two more print options when the raster-field
        // details feature is visible.
        IPropertiesGroupAction printAction = propDataFactory.createAction(ACTION_PRINT, "print", dataProvider.getResourceText( PreLayoutViewResId.ActionPrintTooltip ), "", true);
        List<IMenuOption> printOptions = new ArrayList<IMenuOption>();
        // add print options
        printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPreviewTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PREVIEW, ACTION_PRINT) );
        if ( LagoFeature.RASTERFIELD_DETAILS.isVisible() ) {
        	printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPLRTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR, ACTION_PRINT) );
        	printOptions.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPrintPLSSwitchOutsTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_PRINT_PLR_SWITCHOUTS, ACTION_PRINT) );
        }
        printAction.setAdditionalOptions(printOptions);
        actionSet.addAction(printAction);    
        // The preview-job action offers two apply-page-layout variants as additional options.
        action = propDataFactory.createAction(ACTION_CREATE_DOC_PREVIEW_JOB, "refreshPreview", dataProvider.getResourceText( PreLayoutViewResId.ActionCreatePagePreviewTooltip ), "", true);
        interactionModel.setTextResource("TEXT_ID_PROGRESS_TEXT_REFRESH_HIRES_THUMBNAILS", interactionModel.getLayoutDataProvider().getResourceText( PreLayoutViewResId.ProgressText_RefreshHiresThumbnails));
        List<IMenuOption> options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ApplyPageLayoutAndCreateDocPreviewJobActionToolTip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_CREATE_DOC_PREVIEW_JOB, ACTION_CREATE_DOC_PREVIEW_JOB));
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ApplyPageLayoutForceEleLayoutAndCreateDocPreviewJobActionToolTip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_FORCE_ELE_LAYOUT_CREATE_DOC_PREVIEW_JOB, ACTION_CREATE_DOC_PREVIEW_JOB));
        action.setAdditionalOptions(options);
        action.setEnabled(false);
        actionSet.addAction(action);
        // The sync-layout action exists only when central config enables it. The compression
        // action exists only when its feature is visible, and then an indeterminate progress text
        // is also registered for it.
        if ( CentralConfigAggregator.isSyncLayoutIfSameArticle( interactionModel.getLayoutDataProvider().getCentralConfigAccessor() ) ) {
            action = propDataFactory.createAction(ACTION_SYNC_LAYOUT_IF_SAME_ARTICLE, "SyncLayoutIfSameArticle", dataProvider.getResourceText( PreLayoutViewResId.ActionSyncLayoutIfSameArticleTooltip ));
            action.setEnabled(false);
            actionSet.addAction(action);    
        }
        if ( LagoFeature.COMPRESSION.isVisible() ) {
            action = propDataFactory.createAction(ACTION_COMPRESS_DOCUMENTS, "compression", dataProvider.getResourceText( PreLayoutViewResId.ActionCompressDocumentsTooltip ));
            action.setEnabled(false);
            actionSet.addAction(action);
            interactionModel.setDisplayIndeterminateProgress(ACTION_COMPRESS_DOCUMENTS, dataProvider.getResourceText(TasksResId.CompressDocuments));
        }
        action = propDataFactory.createAction(ACTION_SYNCHRONIZE_DOCUMENTS, "synchronizeDocuments", dataProvider.getResourceText( PreLayoutViewResId.ActionSynchronizeDocumentsTooltip ));
        action.setEnabled(false);
        actionSet.addAction(action);
        // Set-my-jobs-done stays enabled and offers an option for all variants.
        action = propDataFactory.createAction(ACTION_SET_MY_JOBS_DONE, "SetJobToDone", dataProvider.getResourceText( PreLayoutViewResId.ActionSetMyJobsDoneTooltip ));
        options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSetMyJobsDoneAllVariantsTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_SET_MY_JOBS_DONE_ALL_VARIANTS) );
        action.setAdditionalOptions(options);
        actionSet.addAction(action);
        interactionModel.addToToolbar(actionSet);

        actionSet = new PropertiesGroupActionSet("ACTION_SET_LAYOUT", dataProvider.getResourceText(PreLayoutViewResId.ActionSetLayout));
        action = propDataFactory.createAction( ACTION_UNDO, "undo", dataProvider.getResourceText(PreLayoutViewResId.ActionUndoTooltip));
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction( ACTION_REDO, "redo", dataProvider.getResourceText(PreLayoutViewResId.ActionRedoTooltip));
        action.setEnabled(false);
        actionSet.addAction(action);
        // Apply-page-layout offers an option that enforces element layouts.
        action = propDataFactory.createAction( ACTION_APPLY_PAGE_LAYOUT, "applyPagelayout", dataProvider.getResourceText(PreLayoutViewResId.ActionPageLayoutTooltip), "", true);
        options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionPageLayoutEnforceElementLayouts), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_APPLY_PAGE_LAYOUT_ENFORCE_ELE_LAY) );
        action.setAdditionalOptions(options);
        actionSet.addAction(action);
        action = propDataFactory.createAction( ACTION_SPLIT, "split", dataProvider.getResourceText(PreLayoutViewResId.ActionSplitTooltip));
        options = new ArrayList<IMenuOption>();
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSplitTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_HORIZONTALLY) );
        options.add( MenuOption.createMenuOption(dataProvider.getResourceText(PreLayoutViewResId.ActionSplitVerticallyTooltip), WhiteboardLayoutToolbarConfigItem.ACTION_OPTION_WHITEBOARD_SPLIT_VERTICALLY) );
        action.setAdditionalOptions(options);
        action.setEnabled(false);
        actionSet.addAction(action);
        action = propDataFactory.createAction(ACTION_UNPLACE, "unplace", dataProvider.getResourceText(PreLayoutViewResId.ActionUnplaceTooltip), "", true);
        action.setEnabled(false);
        actionSet.addAction(action);
        // Resequencing is offered only when its feature is visible and raster-field numbers are
        // not synchronized by size.
        if (LagoFeature.RESEQUENCING.isVisible() && !settings.isSyncRasterFieldNumberBySize()) {
	        action = propDataFactory.createAction( ACTION_RESEQUENCE_RASTERFIELDS, "resequence", dataProvider.getResourceText(PreLayoutViewResId.ActionResequenceRasterfieldsTooltip));
	        action.setEnabled(false);
	        actionSet.addAction(action);
        }
        if ( LagoFeature.ELEMENT_SPLIT.isVisible() ) {
            action = propDataFactory.createAction(ACTION_SPLIT_ELEMENT, "split_variants", dataProvider.getResourceText(PreLayoutViewResId.ActionSplitElementTooltip));
            action.setEnabled(false);
            actionSet.addAction(action);
        }
        // The adjust-raster-fields toggle is the cached instance from
        // buildPushAwayRasterFieldsAction, so calling this method again reuses its state.
        actionSet.addAction( buildPushAwayRasterFieldsAction() );
        interactionModel.addToToolbar(actionSet);

        actionSet = new PropertiesGroupActionSet("ACTION_SET_VIEW", dataProvider.getResourceText(PreLayoutViewResId.ActionSetView));
        actionSet.addAction(propDataFactory.createAction(ACTION_REFRESH_ALL, "refresh", dataProvider.getResourceText( PreLayoutViewResId.ActionRefreshTooltip )));
        actionSet.addAction(propDataFactory.createAction(ACTION_ZOOM_IN, "zoomIn", dataProvider.getResourceText( PreLayoutViewResId.ActionZoomInTooltip )));
        actionSet.addAction(propDataFactory.createAction(ACTION_ZOOM_OUT, "zoomOut", dataProvider.getResourceText( PreLayoutViewResId.ActionZoomOutTooltip )));
        // The variants-direction toggle starts selected, so traverseArrangedSpreads groups spreads
        // by getDokkeyi() until the toggle changes.
        action = propDataFactory.createToggleAction(ACTION_VARIANTS_DIRECTION, "toggle_axis", dataProvider.getResourceText( PreLayoutViewResId.ActionToggleVariantsDirectionTooltip ));
        action.setSelected( true );
        actionSet.addAction(action);
        action = propDataFactory.createAction(ACTION_MAX_HORIZONTAL_DOCUMENTS, "wrap_columns", dataProvider.getResourceText( PreLayoutViewResId.ActionChooseMaxHorizontalDocumentsTooltip ));
        action.setOpensImmediately(true);
        List<IMenuOption> menuOptions = new ArrayList<>();
        // The option ids are '0' for all and '1' to '5', and traverseArrangedSpreads parses the
        // selected id as the maximum number of spreads per row. The label for 1 uses a singular
        // text; the others use a formatted plural.
        menuOptions.add( MenuOption.createRadioGroupOption(dataProvider.getResourceText(CommonStringsResId.CommonStrings_all), "0", "MaxHorizontalDocuments") );
        for (int i = 1; i <= 5; i++) {
        	menuOptions.add( MenuOption.createRadioGroupOption( 1==i ? dataProvider.getResourceText(PreLayoutViewResId.LabelMaxOneDocument) : CMMessageFormat.format(dataProvider.getResourceText(PreLayoutViewResId.LabelMaxDocuments), new Object[]{String.valueOf(i)}), String.valueOf(i), "MaxHorizontalDocuments") );
        }
        action.setAdditionalOptions(menuOptions);
        actionSet.addAction(action);
        
        interactionModel.addToToolbar(actionSet);

        // ACTION SET ACTIONS. There is no menu for those. It's just a group of single buttons. 
        IPropertiesGroupAction openWebTextAction;
        actionSet = new PropertiesGroupActionSet("ACTION_SET_ACTIONS", dataProvider.getResourceText( PreLayoutViewResId.ActionSetActions ));
        // The select-all and open-in actions depend on prelayout settings. The web-text action
        // starts disabled, and the asset-orders action opens immediately.
        if ( interactionModel.getPrelayoutSettings().isSelectAllRasterFieldsEnabled() ) {
            actionSet.addAction(propDataFactory.createAction(ACTION_SELECT_ALL_RASTER_FIELDS, "selectAllRasterFields", dataProvider.getResourceText( PreLayoutViewResId.ActionSelectAllRasterFieldsTooltip )));
        }
		if ( interactionModel.getPrelayoutSettings().isOpenInPIMEnabled() ) {
        	IPropertiesGroupAction openInPIMAction = propDataFactory.createAction(ACTION_OPEN_IN_PIM, "openInPIM", dataProvider.getResourceText( PreLayoutViewResId.ActionOpenInPIMTooltip ));
	        actionSet.addAction(openInPIMAction);
	        openInPIMAction.setOpensImmediately(true);
		}
        openWebTextAction = propDataFactory.createAction(ACTION_WEB_TEXT, "webText", dataProvider.getResourceText( PreLayoutViewResId.ActionWebTextTooltip ));
        actionSet.addAction(openWebTextAction);
        openWebTextAction.setEnabled(false);
        IPropertiesGroupAction showAssetOrdersAction = propDataFactory.createAction(ACTION_ASSET_ORDERS, "shoppingcart", dataProvider.getResourceText(PreLayoutViewResId.ActionAssetOrderTooltip));
        actionSet.addAction(showAssetOrdersAction);
        showAssetOrdersAction.setOpensImmediately(true);
        // The pickup-view toggle is added, unselected, only when isShowPickupViewEnabled returns
        // true.
        if ( isShowPickupViewEnabled() ) {
            IPropertiesGroupAction togglePickupViewAction = propDataFactory.createToggleAction(ACTION_TOGGLE_PICKUP_VIEW, "pickupView", dataProvider.getResourceText(PreLayoutViewResId.ActionTogglePickupView_tooltiptext));
            togglePickupViewAction.setSelected(false);
            actionSet.addAction(togglePickupViewAction);
        }
        IPropertiesGroupAction createElementAction = propDataFactory.createAction(ACTION_CREATE_ELEMENT, "createElement", dataProvider.getResourceText(PreLayoutViewResId.ActionCreateElement_tooltiptext));
        createElementAction.setEnabled(false);
        actionSet.addAction(createElementAction);
        IPropertiesGroupAction componentPickupAction = propDataFactory.createAction(ACTION_PICKUP_COMPONENT, "pickupComponent", dataProvider.getResourceText(PreLayoutViewResId.ActionPickupComponent_tooltiptext));
        componentPickupAction.setEnabled(false);
        actionSet.addAction(componentPickupAction);
        // An additional save action is added only for one configured customer value.
        String customer = dataProvider.getCustomer();
        if ( CentralConfigDefs.DC_VAL_CUSTOMER_MENADRS.equals( customer ) ) {
        	IPropertiesGroupAction saveToMenardsAction = propDataFactory.createAction(ACTION_SAVE_TO_MENARDS, "save", dataProvider.getResourceText(PreLayoutViewResId.ActionSaveToMenardsPromoTooltip));
            actionSet.addAction(saveToMenardsAction);
        }
        IPropertiesGroupAction replaceAssetInComponentAction = propDataFactory.createAction(ACTION_REPLACE_ASSET_IN_COMPONENT, "webText", dataProvider.getResourceText(PreLayoutViewResId.ActionReplaceAssetInComponentTooltip));
        actionSet.addAction(replaceAssetInComponentAction);
        interactionModel.addToToolbar(actionSet);
    }

	/**
	 * Creates the adjust-raster-fields toggle on the first call. It gets radio options NONE, ALL
	 * and NEAREST_NEIGHBOUR in the GroupAdjustRasterFields group, with NONE activated. Later calls
	 * return the same instance unchanged, so the current mode is kept.
	 */
	public IPropertiesGroupAction buildPushAwayRasterFieldsAction()
	{
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();

		if ( pushAwayRasterFieldsAction == null ) {
			pushAwayRasterFieldsAction = propDataFactory.createToggleAction( ACTION_ADJUST_RASTER_FIELDS,
					"AdjustRasterFields", 
					dataProvider.getResourceText( ActionsResId.AdjustRasterFieldsAction_tooltiptext ) );

			List <IMenuOption> menuOptions = new ArrayList <> ();
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_NoPushAway ), PushAwayMode.NONE.getValue(), "GroupAdjustRasterFields" ) );
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_PushAwayAll ), PushAwayMode.ALL.getValue(), "GroupAdjustRasterFields" ) );
			menuOptions.add( MenuOption.createRadioGroupOption( dataProvider.getResourceText( PreLayoutViewResId.ActionAdjustRasterFields_PushAwayNeighbour ), PushAwayMode.NEAREST_NEIGHBOUR.getValue(), "GroupAdjustRasterFields" ) );

			pushAwayRasterFieldsAction.setAdditionalOptions( menuOptions );
			pushAwayRasterFieldsAction.setAdditionalOptionActivated( PushAwayMode.NONE.getValue(), null );
		}

		return pushAwayRasterFieldsAction;
	}

	/**
	 * Reads the EnablePickupView switch from central config. A missing key gives false, while a
	 * ComoException is logged and leaves the result true.
	 */
	private boolean isShowPickupViewEnabled() {
		boolean showCaptions = true;
		try  {						
			showCaptions = 
					interactionModel.getLayoutDataProvider().getCentralConfigAccessor().getBooleanValue("LAGO", "Prelayout", "EnablePickupView", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error( e );
		}		
		return showCaptions;
	}

	/**
	 * Fills the given group with two action sets: mode toggles and visibility toggles. Before
	 * building the info-sticker options, it registers a descriptor for each configured
	 * table-matrix name, so those names are available as table radio options.
	 */
	public void buildVisibilityActions( PropertiesGroup propertiesGroup )
	{	
		boolean setRasterFieldLayoutMode;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		PropertiesGroupActionSet modesActionSet = new PropertiesGroupActionSet( "ACTION_SET_MODES", "" );		
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_PAGE_LAYOUT_MODE, "Raster_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModePageLayoutTooltip ) ) );		
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_ASSIGNMENT_MODE, "Assignement_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModeAssignmentTooltip ) ) );
		modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_LAYOUT_MODE, "Layout_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionModeLayoutTooltip ) ) );
		
		if( LagoFeature.PRELAYOUT_PRODUCT_EDIT_MODE.isVisible() )
			modesActionSet.addAction( propDataFactory.createToggleAction( ACTION_DATA_EDIT_MODE, "DataEdit_mode", dataProvider.getResourceText( PreLayoutViewResId.ActionDataEditModeTooltip ) ) );
		propertiesGroup.addActionSet( modesActionSet );

		// The mode toggles are registered as one toggle group only after all of them have been
		// added to the set.
		ToggleActionGroupUtil.createToggleGroup( modesActionSet );

		PropertiesGroupActionSet visibilityActionSet = new PropertiesGroupActionSet( "ACTION_SET_VISIBILITY", "" );

		// The components toggle is left out in raster-field layout mode.
		setRasterFieldLayoutMode = interactionModel.getPrelayoutSettings().isRasterFieldLayoutMode();
		if( setRasterFieldLayoutMode == false )
			visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_COMPONENTS_VISIBILITY, "ComponentsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowComponentsTooltip ) ) );

		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_ELEMENTS_VISIBILITY, "ElementsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowElementsTooltip ) ) );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_ELEMENTS_AREA_VISIBILITY, "ElementsAreaVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowElementAreaTooltip ) ) );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_RASTER_FIELDS_VISIBILITY, "RasterfieldVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterFieldsTooltip ) ) );

		if ( LagoFeature.RASTERFIELD_DETAILS.isVisible() )
				visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_RASTER_FIELD_DETAILS_VISIBILITY, "RasterfieldDetailsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterFieldDetailsTooltip ) ) );

		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_SWITCHOUTS_VISIBILITY, "SwitchoutsVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowSwitchoutsTooltip ) ) );

		IPropertiesGroupAction action = propDataFactory.createToggleAction( ACTION_TOGGLE_INFO_STICKER_VISIBILITY, "StickerVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionChooseInfoStickers ) );
		// The table-matrix descriptors are added once here and are kept by later refreshes, which
		// replace only the table-component descriptors.
		for ( String tableMatrix : settings.getRasterFieldTableMatrixNames() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = createRasterFieldTableDescriptor( tableMatrix, RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix );
			rasterFieldTableDescriptors.put( rasterFieldTableDescriptor.getId(), rasterFieldTableDescriptor );
		}
		refreshRasterFieldTableMatrixes( action );
		visibilityActionSet.addAction( action );
		visibilityActionSet.addAction( propDataFactory.createToggleAction( ACTION_TOGGLE_DOCUMENT_PREVIEW_VISIBILITY, "DocumentPreviewVisibility", dataProvider.getResourceText( PreLayoutViewResId.ActionShowPagePreviewTooltip ) ) );
		
		propertiesGroup.addActionSet( visibilityActionSet );
	}

	/**
	 * Returns the live descriptor map, not a copy, so callers see the changes made by later
	 * refreshes.
	 */
	public Map<String, RasterFieldTableDescriptor> getRasterFieldTableMatrixDescriptors(){
		return rasterFieldTableDescriptors;
	}

	/**
	 * Rebuilds the info-sticker toggle's options. It replaces the table-component descriptors from
	 * the model's current list, then lists four check boxes followed by table radio options, and
	 * finally sets the toggle's selection and the current table option. A null action does
	 * nothing.
	 */
	public void refreshRasterFieldTableMatrixes( IPropertiesGroupAction action )
	{
		if ( action == null )
			return;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		// remove old table component descriptors
		for ( Iterator<Map.Entry<String, RasterFieldTableDescriptor>> it = rasterFieldTableDescriptors.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<String, RasterFieldTableDescriptor> entry = it.next();
			// Entries are removed through the iterator, which the map allows during iteration.
			if ( RasterFieldTableDescriptor.RasterFieldTableType.TableComponent.equals( entry.getValue().getTableType() ) )
				it.remove();
		}

		// create descriptors for the currently defined table components
		for ( String tableComponent : interactionModel.getDefinedTableComponents() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = createRasterFieldTableDescriptor( tableComponent, RasterFieldTableDescriptor.RasterFieldTableType.TableComponent );
			rasterFieldTableDescriptors.put( rasterFieldTableDescriptor.getId(), rasterFieldTableDescriptor );
		}

		// show sticker options checkboxes:		
		List <IMenuOption> options = new ArrayList <> ();
		// Existing options are reused, so their checked state survives a refresh; only the missing
		// ones are created.
		IMenuOption option = action.getAdditionalOption( "CheckBoxRasterFieldStickerVisibility" );
		// reuse existing checkboxes, create only the missing ones
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowRasterfieldInfo ), "CheckBoxRasterFieldStickerVisibility", null ) );
		option = action.getAdditionalOption( "CheckBoxDocumentStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowDocumentInfo ), "CheckBoxDocumentStickerVisibility", null ) );
		option = action.getAdditionalOption( "CheckBoxPageStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.ActionShowPageInfo ), "CheckBoxPageStickerVisibility", null ) );

		option = action.getAdditionalOption( "CheckBoxRasterFieldTableStickerVisibility" );
		options.add( option != null ? option : MenuOption.createCheckBoxOption( dataProvider.getResourceText( PreLayoutViewResId.RasterFieldTableSticker), "CheckBoxRasterFieldTableStickerVisibility", null ) );
		
		// show table matrixes and table components as radio options:
		List <IMenuOption> tableOptions = new ArrayList <> ();
		// The table check box is found by comparing its text, ignoring case, with the localized
		// resource text rather than by its id.
		boolean tableStickerCheckBoxisSelected = false;
		
		// find out whether the table sticker checkbox is selected
		for(IMenuOption op : options)
			if (op.getText().equalsIgnoreCase( dataProvider.getResourceText( PreLayoutViewResId.RasterFieldTableSticker)))
			{
				tableStickerCheckBoxisSelected = op.isSelected();
				break;
			}
		
		for ( Map.Entry<String, RasterFieldTableDescriptor> descriptionEntry : rasterFieldTableDescriptors.entrySet() ) {
			RasterFieldTableDescriptor rasterFieldTableDescriptor = descriptionEntry.getValue();
			// Table radio options are listed only when the action already holds a table check box
			// and that box is selected.
			if(action.getAdditionalOption( "CheckBoxRasterFieldTableStickerVisibility" ) != null && tableStickerCheckBoxisSelected)
				tableOptions.add( MenuOption.createRadioGroupOption( rasterFieldTableDescriptor.getDisplayName(), 
						descriptionEntry.getKey(), 
						"TableMatrixRadioGroup" ) );			
		}
		// The options are sorted because the descriptor map is a HashMap with no fixed order.
		Collections.sort( tableOptions, new MenuOptionComparator() );
		options.addAll( tableOptions );

		// After building the menu options
		action.setAdditionalOptions( options );

		// De/select the action button entirely:
	
		action.setSelected( options.stream().filter( IMenuOption::isSelected ).count() > 0 ); 

		// select current table matrix in options
		RasterFieldTableDescriptor currentTableMatrix = interactionModel.getPrelayoutModel().getCurrentTableMatrix();
		// With no current table matrix, the 'no table matrix' radio option is activated; otherwise
		// the option whose id equals the current descriptor id is activated.
		if ( null == currentTableMatrix ) {
			action.setAdditionalOptionActivated( "RadioOptionNoTableMatrix", null );
		} else {
			action.setAdditionalOptionActivated( currentTableMatrix.getId(), null );
		}

	}

	/**
	 * Replaces the open-in action's options with one entry for each context flag that is true
	 * (document, element, article), and disables the action when none is true. Does nothing when
	 * that action is not registered, which happens when the setting that adds it is off.
	 */
	public void rebuildOpenInPIMButton( boolean hasDocumentContext, boolean hasElementContext , boolean hasArticleContext )
	{
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		IPropertiesGroupAction openInMPAction = interactionModel.getActionById( ACTION_OPEN_IN_PIM );
		if ( openInMPAction != null ) {
			List <IMenuOption> options =  new ArrayList <> ();

			if ( hasDocumentContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenDocumentInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_DOCUMENT_IN_PIM ) );
			if ( hasElementContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenElementInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ELEMENT_IN_PIM ) );
			if ( hasArticleContext )
				options.add( MenuOption.createMenuOption( dataProvider.getResourceText( PreLayoutViewResId.ActionOpenArticleInPIM ), WhiteboardLayoutToolbarConfigItem.ACTION_WHITEBOARD_OPEN_ARTICLE_IN_PIM ) );
		
			openInMPAction.setAdditionalOptions( options );
			openInMPAction.setEnabled( !options.isEmpty() );
			
		}
	}

	/**
	 * Drops all object mappings and empties SpreadGroup, which holds the range groups built by
	 * traverseArrangedSpreads. The other groups from buildInitialStructure remain.
	 */
	public void cleanupModel()
	{
		interactionModel.removeObjectMappings();
		
		if( interactionModel.getGroup( "SpreadGroup" ) != null )
			interactionModel.clearGroup( "SpreadGroup" );
	}

	/**
	 * Resolves a prelayout image to a URL. Returns null for a null image, for a key class that is
	 * not supported, for a thumbnail key whose getThnobjkeyi() is 0, and for an image type not
	 * handled below.
	 */
	private String extractImageURL( PrelayoutImage image )
	{
		String imageURL = null;
		
		ILayoutInteractionModelDataProvider dataProvider = interactionModel.getLayoutDataProvider();
		
		if ( image != null ) {
			PrelayoutImageType prelayoutImageType = image.getImageType();
			switch ( prelayoutImageType ) {
				case BINARY_DATA:
					Object obj = image.getImageKey();
					if ( obj instanceof ThnKeyObj ) {
						// map the thumbnail key to its thumbnail URL
						ThnKeyObj thnKey = (ThnKeyObj) obj;
						// Thumbnail URLs include the image's version.
						if( thnKey.getThnobjkeyi() != 0 )
							imageURL = dataProvider.getThumbnailUrl( thnKey, image.getVersion() );						
					} else {
						Logger.APPLICATION.error( "Unsupported image type key of " + obj.getClass().getSimpleName() );
					}
					break;

				// Descriptor images use their icon name directly as the URL.
				case IMAGE_DESCRIPTOR:
					imageURL = image.getIconName();
					break;

				// In a test environment the icon name stands in for the LFS file URL.
				case LFS_IMAGE:
					if ( isTestEnvironment ) {
						imageURL = image.getIconName();
					}
					else {
						imageURL = dataProvider.getLfsFileUrl( image.getFileKey() );
					}
					break;

				default:
					break;
			}
		}
		return imageURL;
	}

	/**
	 * Builds every descendant of the given object in z-order. Component image data is first loaded
	 * in one batch for all components, so buildComponent needs no lookup of its own. The object
	 * itself is skipped if getAllChildren includes it, and types other than component, element,
	 * raster field and page are ignored.
	 */
	private void traversePrelayoutObject( PrelayoutObject<?> prelayoutObject )
	{
		List<PrelayoutObject> allChildren = prelayoutObject.getAllChildren();
		PrelayoutObjectZOrderComparator zOrderComparator = new PrelayoutObjectZOrderComparator();
		// Sorting decides the build order, and with it the order in which properties are added to
		// the content group and page info is appended to the spread info.
		Collections.sort( allChildren, zOrderComparator );
		
		List <PrelayoutComponent> allPrelayoutComponents = allChildren.stream()
				.filter( PrelayoutComponent.class::isInstance )
				.map( PrelayoutComponent.class::cast )
				.collect( Collectors.toList() );
		
		List <BldData> prelayoutComponentImages = loadPrelayoutComponentImages( allPrelayoutComponents );
		
		for ( PrelayoutObject<?> prelayoutObjectChild : allChildren ) {
			if ( prelayoutObject.equals( prelayoutObjectChild ) ) {
				continue;
			}
			
			switch( prelayoutObjectChild.getObjectType() ) {
				case COMPONENT:
					buildComponent( ( PrelayoutComponent )prelayoutObjectChild, prelayoutComponentImages );
					break;
				case ELEMENT:
					buildElement( ( PrelayoutElement )prelayoutObjectChild );
					break;
				case RASTER_FIELD:
					buildRasterfield( ( PrelayoutRasterField )prelayoutObjectChild );
					break;
				case PAGE:
					buildPage( ( PrelayoutPage )prelayoutObjectChild );
					break;
				default:
					break;
			}
		}
	}

  /**
   * Collects the distinct BldKeyObj values built from the components' getKomlf1i() and loads them
   * in a single call. Returns an empty list for null or empty input, or when loading throws a
   * ComoException, which is logged.
   */
  private List<BldData> loadPrelayoutComponentImages(List<PrelayoutComponent> prelayoutComponents)
  {
    try
    {
      if (prelayoutComponents != null && !prelayoutComponents.isEmpty())
      {
        // get unique list of component's image keys
        List<BldKeyObj> componentImageKeyObjects = prelayoutComponents.stream().map(pc -> new BldKeyObj(pc.getComponent().getKomlf1i())).distinct().collect(Collectors.toList());
        // get the interaction model
        IWhiteboardPrelayoutInteractionModel lim = getInteractionModel();
        IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
        IPlaceholderDataProvider placeholderDataProvider = assemblyDataSupplier.getPlaceholderDataProvider();
        // at least one component exists -> query for image data
        return placeholderDataProvider.load(componentImageKeyObjects);
      }
    }
    catch (ComoException e)
    {
      Logger.APPLICATION.error("Failed to load prelayout component images. ", e);
    }

    return Collections.<BldData> emptyList();
  }

  /**
   * Returns false whenever initialValue is false, without asking the model; otherwise the model's
   * modifiability check decides.
   */
  private boolean isModifyable(PrelayoutObject<?> object, boolean initialValue)
  {
    return (initialValue && interactionModel.isModifyable(object));
  }

  /**
   * Builds 'Component-' plus the key, '-' and the unprefixed spread id, walking the component,
   * element, page and spread parents. A null component fails the SafeGuard check.
   */
  public static String getComponentIdentifier(PrelayoutComponent component)
  {
    SafeGuard.notNull(component);

    KomKeyObj komKey = component.getKey();
    PrelayoutElement prelayoutElement = component.getParent();
    PrelayoutPage prelayoutPage = prelayoutElement.getParent();
    PrelayoutSpread prelayoutSpread = prelayoutPage.getParent();
    String spreadIdentifier = getSpreadIdentifier(prelayoutSpread, false);

    return "Component-" + komKey + "-" + spreadIdentifier;
  }

  /**
   * Returns the prefixed form, which is used as the spread's property id and object-mapping key.
   */
  public static String getSpreadIdentifier(PrelayoutSpread spread)
  {
    return getSpreadIdentifier(spread, true);
  }

  public static String getSpreadIdentifier(PrelayoutSpread spread, boolean addPrefix)
  {
    String preFix = (addPrefix ? "Spread-" : "");
    return preFix + spread.getDocumentKey() + "@" + spread.getSpread().getFirstPage() + "-" + spread.getSpread().getLastPage();
  }

  /**
   * Builds the variant chooser rows for the configured display mode. VARIANT_GROUPS lists
   * advertising circles with their variants; VARIANTS gives an all-variants node followed by flat
   * variant rows; BOTH combines the two. Any other mode throws. The method also adds the
   * variant-clicked property to VariantsViewGroup once, holding an empty PairStringTO.
   */
  public List<VariantChooserRowTO> buildVariantViewSkeleton()
  {
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();
    VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
    AdvertisingCircleAccessor advertisingCircleAccessor = interactionModel.getAdvertisingCircleAccessor();
    AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
    CentralConfigAggregator.VariantsDisplayMode variantsDisplayMode = prelayoutSettings.getVariantsDisplayMode();
    VariantChooserRowTO allVariantsNode = null;

    switch (variantsDisplayMode)
    {
    case VARIANT_GROUPS:
      List<VariantChooserRowTO> advertisingCircles = buildAdvertisingCircles(variantInfoAccessor, advertisingCircleAccessor);
      variantChooserList.addAll(advertisingCircles);
      break;

    case VARIANTS:
      allVariantsNode = buildAllVariantsNode(false);
      variantChooserList.add(allVariantsNode);

      List<VariantChooserRowTO> variants = buildVariantsList(variantInfoAccessor, null);
      variantChooserList.addAll(variants);
      break;

    // In BOTH mode, the variants become children of the all-variants node only if circles exist.
    // With no circles, that node is marked as childless and the variants are listed flat. In both
    // cases the node and its variants are left out when no accessible head variant remains.
    case BOTH:
      allVariantsNode = buildAllVariantsNode(true);
      List<VariantChooserRowTO> advertisingCircleList = buildAdvertisingCircles(variantInfoAccessor, advertisingCircleAccessor);

      if (!advertisingCircleList.isEmpty())
      {
        List<VariantChooserRowTO> variantsList = buildVariantsList(variantInfoAccessor, allVariantsNode);

        if (!variantsList.isEmpty())
        {
          variantChooserList.add(allVariantsNode);
          variantChooserList.addAll(variantsList);
        }

        variantChooserList.addAll(advertisingCircleList);
      }
      else
      {
        allVariantsNode.setMayHaveChildren(false);
        List<VariantChooserRowTO> variantsList = buildVariantsList(variantInfoAccessor, null);

        if (!variantsList.isEmpty())
        {
          variantChooserList.add(allVariantsNode);
          variantChooserList.addAll(variantsList);
        }
      }
      break;
    default:
      throw new RuntimeException("This VariantsDisplayMode is not implemented yet: " + variantsDisplayMode);
    }

    // verify group
    ITypedPropertyData<Object> variantClickedControlData = (ITypedPropertyData<Object>) interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_VARIANT_CLICKED_CONTROL);

    // The property is created once and reused by later calls.
    if (variantClickedControlData == null)
    {
      variantClickedControlData = propDataFactory.createObjectData(LayoutInteractionPropertyId.ID_VARIANT_CLICKED_CONTROL);
      variantClickedControlData.setValue(new PairStringTO());
      variantClickedControlData.addPropertyChangeListener(interactionModel.getModelListener());
      interactionModel.addToGroup("VariantsViewGroup", variantClickedControlData);
    }

    return variantChooserList;
  }

  /**
   * Builds the 'AllVariants' row. Its states come from the variant keys of all physical variants
   * of each distinct getDokkeyi() in the layout model, restricted to the accessible variants.
   * Visibility and edit states are checked only if all of these are visible or editable. The
   * partly flags and physical availability are set from the same list.
   */
  public VariantChooserRowTO buildAllVariantsNode(boolean mayHaveChildren)
  {
    VariantInfoAccessor via = interactionModel.getVariantInfoAccessor();

    // build "All Variants"-Node
    VariantChooserRowTO allVariantsNode = new VariantChooserRowTO();
    LayoutModel layoutModel = interactionModel.getLayoutModel();
    List<DokKeyObj> documentKeys = layoutModel.getDocuments();
    List<Integer> baseDocumentKeys = documentKeys.stream().map(DokKeyObj::getDokkeyi).distinct().collect(Collectors.toList());
    List<KavKeyObj> variantKeys = baseDocumentKeys.stream().flatMap(baseDokKey -> layoutModel.getPhysicalDocumentVariants(baseDokKey).stream()).map(DokKeyObj::getDokkavkeyi).distinct().map(KavKeyObj::new).collect(Collectors.toList());
    allVariantsNode.setRowKey("AllVariants");
    allVariantsNode.setModifiable(true);
    allVariantsNode.setIconId("catalogvariant_16");
    allVariantsNode.setMayHaveChildren(mayHaveChildren);

    ILayoutInteractionModelDataProvider layoutDataProvider = interactionModel.getLayoutDataProvider();
    String resourceText = layoutDataProvider.getResourceText(CommonResourcesResId.All);
    allVariantsNode.setName(resourceText);

    List<KavKeyObj> accessibleVariants = via.getAccessibleVariants();
    variantKeys.retainAll(accessibleVariants);
    boolean isPartlyVisible = via.isPartlyVisible(variantKeys);
    boolean isPartlyEditable = via.isPartlyEditable(variantKeys);
    allVariantsNode.setPartlyVisibleChilds(isPartlyVisible);
    allVariantsNode.setPartlyEditableChilds(isPartlyEditable);
    allVariantsNode.setPhysicalAvailable(!variantKeys.isEmpty());
    boolean areAllVariantsVisible = via.isAllVisible(variantKeys);
    boolean areAllVariantsEditable = via.isAllEditable(variantKeys);
    allVariantsNode.setVisibilityState(areAllVariantsVisible ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
    allVariantsNode.setEditState(areAllVariantsEditable ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());

    return allVariantsNode;
  }

  /**
   * Collects the variant key of each non-virtual document among the model's documents, once each,
   * in first-seen order. Documents that the layout model does not know are skipped.
   */
  public List<KavKeyObj> getAllHeadVariants()
  {
    List<KavKeyObj> headVariants = new ArrayList<>();
    LayoutModel layoutModel = interactionModel.getLayoutModel();

    for (DokKeyObj dokKey : interactionModel.getDocuments())
    {
      LayoutDocument layoutDocument = layoutModel.getDocument(dokKey);

      if (layoutDocument != null && !layoutDocument.isVirtual())
      {
        KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());

        if (!headVariants.contains(kavKey))
          headVariants.add(kavKey);
      }
    }

    return headVariants;
  }

  /**
   * Builds one row per head variant that is also accessible, in the order sorted by the accessor.
   * Row keys are 'AllVariants_' plus the variant key, for example 'AllVariants_12'. The parent key
   * is the given node's key, or '' for top-level rows.
   */
  private List<VariantChooserRowTO> buildVariantsList(VariantInfoAccessor variantInfoAccessor, VariantChooserRowTO parentNode)
  {
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();
    List<KavKeyObj> variantsWithDocument = getAllHeadVariants();
    variantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());
    variantInfoAccessor.sort(variantsWithDocument);

    for (KavKeyObj kavKey : variantsWithDocument)
    {
      VariantChooserRowTO variantsNode = new VariantChooserRowTO();
      variantsNode.setModifiable(true);
      variantsNode.setRowKey("AllVariants_" + kavKey.getKavkeyi());
      variantsNode.setParentRowKey(parentNode != null ? parentNode.getRowKey() : "");
      variantsNode.setIconId("catalogvariant_16");
      variantsNode.setName(variantInfoAccessor.getDisplayName(kavKey));
      variantsNode.setVisibilityState(variantInfoAccessor.isVisible(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
      variantsNode.setEditState(variantInfoAccessor.isEditable(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
      variantsNode.setPhysicalAvailable(variantsWithDocument.contains(kavKey));
      variantChooserList.add(variantsNode);
    }

    return variantChooserList;
  }

  /**
   * For each circle, keeps the assigned variants that are both accessible and head variants; a
   * circle left with none produces no rows. Otherwise a circle row keyed by its number is followed
   * by one child row per variant keyed circle, '_' and variant, for example '34_12'. A child's
   * availability follows the physical variants of the current selection.
   */
  private List<VariantChooserRowTO> buildAdvertisingCircles(VariantInfoAccessor variantInfoAccessor, AdvertisingCircleAccessor advertisingCircleAccessor)
  {
    List<KavKeyObj> physicalVariantsOfSelection = interactionModel.getPhysicalVariantsOfSelection();
    List<VariantChooserRowTO> variantChooserList = new ArrayList<>();

    for (AdcKeyObj adcKey : advertisingCircleAccessor.getAdvertsisingCircleKeys())
    {
      List<KavKeyObj> assignedVariants = advertisingCircleAccessor.getAssignedVariants(adcKey);
      assignedVariants.retainAll(variantInfoAccessor.getAccessibleVariants());
      assignedVariants.retainAll(getAllHeadVariants());

      if (!assignedVariants.isEmpty())
      {
        VariantChooserRowTO advertisingCircleNode = new VariantChooserRowTO();
        advertisingCircleNode.setRowKey(String.valueOf(adcKey.getAdckeyi()));
        advertisingCircleNode.setIconId("variantgroup");
        advertisingCircleNode.setMayHaveChildren(true);
        advertisingCircleNode.setName(advertisingCircleAccessor.getDisplayName(adcKey));
        advertisingCircleNode.setVisibilityState(variantInfoAccessor.isAllVisible(assignedVariants) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
        advertisingCircleNode.setEditState(variantInfoAccessor.isAllEditable(assignedVariants) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
        advertisingCircleNode.setPhysicalAvailable(!assignedVariants.isEmpty());
        // A partly flag is set whenever the visible or editable subset is smaller than the whole
        // list, and that includes the case where none of them qualify.
        advertisingCircleNode.setPartlyVisibleChilds(variantInfoAccessor.getVisibleVariants(assignedVariants).size() != assignedVariants.size());
        advertisingCircleNode.setPartlyEditableChilds(variantInfoAccessor.getEditableVariants(assignedVariants).size() != assignedVariants.size());
        variantChooserList.add(advertisingCircleNode);

        for (KavKeyObj kavKey : assignedVariants)
        {
          VariantChooserRowTO variantsNode = new VariantChooserRowTO();
          variantsNode.setRowKey(advertisingCircleNode.getRowKey() + "_" + kavKey.getKavkeyi());
          variantsNode.setParentRowKey(advertisingCircleNode.getRowKey());
          variantsNode.setIconId("catalogvariant_16");
          variantsNode.setName(variantInfoAccessor.getDisplayName(kavKey));
          variantsNode.setVisibilityState(variantInfoAccessor.isVisible(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
          variantsNode.setEditState(variantInfoAccessor.isEditable(kavKey) ? VariantCheckStatesEnum.CHECKED.getState() : VariantCheckStatesEnum.UNCHECKED.getState());
          variantsNode.setPhysicalAvailable(physicalVariantsOfSelection.contains(kavKey));
          variantChooserList.add(variantsNode);
        }
      }
    }

    return variantChooserList;
  }

  /**
   * Adds an empty one-column tree table for planning-mode data to VariantsViewGroup. Its accessor
   * works like the variants table's, except that setText on an unknown column is ignored instead
   * of throwing.
   */
  public void buildPlanningModeViewSkeleton()
  {
    List<VariantChooserRowTO> planningModeList = new ArrayList<>();
    StructuredDataInfoTO structuredData = new StructuredDataInfoTO();

    List<String> columnIDs = new ArrayList<>();
    List<String> columnNames = new ArrayList<>();
    List<Integer> columnWidthes = new ArrayList<>();

    columnIDs.add("name");
    columnNames.add("name");
    columnWidthes.add(Integer.valueOf(130));

    structuredData.setColumnIds(columnIDs.toArray(new String[0]));
    structuredData.setDefaultColumnNames(columnNames.toArray(new String[0]));
    int[] colWidthes = new int[columnIDs.size()];

    for (int i = 0; i < colWidthes.length; i++)
    {
      colWidthes[i] = columnWidthes.get(i);
    }

    structuredData.setColumnWidths(colWidthes);

    structuredData.setTreeStructure(true);
    structuredData.setShowHeaders(false);
    ITablePropertyData<VariantChooserRowTO> resultTable = propDataFactory.createTablePropertyData(LayoutInteractionPropertyId.ID_PLANNING_MODE_DATA, structuredData, interactionModel.getLayoutDataProvider().getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));

    resultTable.setRowDataAccessor(new IStructuredSelectPropertyData.IRowDataAccessor<VariantChooserRowTO>()
    {
      @Override
      public void setText(String columnId, VariantChooserRowTO rowData, String text)
      {
        if ("name".equals(columnId))
          rowData.setName(text);
      }

      @Override
      public void setHasChildren(VariantChooserRowTO rowData, boolean hasChildren)
      {
        // not used, since sub nodes are defined in the below method
      }

      @Override
      public boolean mayHaveChildren(VariantChooserRowTO rowData)
      {
        return rowData.isMayHaveChildren();
      }

      @Override
      public boolean hasChildren(VariantChooserRowTO rowData)
      {
        return mayHaveChildren(rowData);
      }

      @Override
      public String getText(String columnId, VariantChooserRowTO rowData)
      {
        if ("name".equals(columnId))
          return rowData.getName();

        return "";
      }

      @Override
      public String getRowKey(VariantChooserRowTO rowData)
      {
        return rowData.getRowKey();
      }

      @Override
      public String getParentRowKey(VariantChooserRowTO rowData)
      {
        return rowData.getParentRowKey();
      }
    });

    resultTable.setRowData(planningModeList);
    interactionModel.addToGroup("VariantsViewGroup", resultTable);
  }

  /**
   * Runs only when the planning view is available. It adds the empty planning table and three
   * counters, all starting at 0, to PlanningViewGroup; buildPlanningViewContent and
   * refreshPopulationStates later fill them.
   */
  public void buildPlanningViewSkeleton()
  {
    if (isPlanningViewAvailable())
    {
      List<StructuredDataTO> planningList = new ArrayList<StructuredDataTO>();
      StructuredDataInfoTO structuredData = new StructuredDataInfoTO();

      structuredData.setColumnIds(new String[]{"name"});
      structuredData.setColumnWidths(new int[]{110});
      structuredData.setDefaultColumnNames(new String[]{"name"});
      structuredData.setTreeStructure(true);
      structuredData.setShowHeaders(false);

      ITablePropertyData<StructuredDataTO> resultTable = propDataFactory.createTablePropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA, structuredData, interactionModel.getLayoutDataProvider().getResourceText(CommonStringsResId.AbstractMediaPropertyDataController_emptyMenu));
      resultTable.setRowData(planningList);
      interactionModel.addToGroup("PlanningViewGroup", resultTable);

      ITypedPropertyData<Integer> propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_HEAD_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelHeadVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);

      propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_CONTENT_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelContentVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);

      propData = propDataFactory.createIntegerData(LayoutInteractionPropertyId.ID_PLANNING_EQUIVALENCE_VARIANTS);
      propData.setDefaultName(interactionModel.getLayoutDataProvider().getResourceText(PreLayoutViewResId.LabelEquivalenceVariantCount));
      propData.setValue(Integer.valueOf(0));
      interactionModel.addToGroup("PlanningViewGroup", propData);
    }
  }

  /**
   * Builds the view content for the planning view.
   *
   * @param documentVariants
   *     the highlighted planningviewData rows with same dokkey.
   */
  public void buildPlanningViewContent(final Set<DokKeyObj> documentVariants) {
    if (isPlanningViewAvailable()) {
      int headVariants = 0;
      int contentVariants = 0;
      int equivalenceVariants = 0;
      // determine dokkey for document population of selected rows
      int docBaseKey = 0;
      // docBaseKey becomes the shared getDokkeyi() of all given keys, or 0 if the keys differ or
      // the set is empty. Example: keys with 7 and 7 give 7, while 7 and 8 give 0. With 0, the
      // table is emptied and all three counters are set to 0.
      for (DokKeyObj dokKeyObj : documentVariants) {
        if ((0 != docBaseKey) && (dokKeyObj.getDokkeyi() != docBaseKey)) {
          docBaseKey = 0;
          break;
        }
        docBaseKey = dokKeyObj.getDokkeyi();
      }
      List<StructuredDataTO> planningList = new ArrayList<>();
      if (docBaseKey != 0) {
        final LayoutModel model = interactionModel.getLayoutModel();
        for (DokKeyObj documentKey : model.getDocumentVariants(docBaseKey)) {
          // Add variant key
          LayoutDocument document = model.getDocument(documentKey);
          StructuredDataTO variantRow = new StructuredDataTO();
          VariantInfoAccessor kavInfo = interactionModel.getVariantInfoAccessor();
          String displayName = kavInfo.getDisplayName(document.getVariantKey());
          variantRow.setColumnData(new String[]{displayName});
          // A document whose variant key equals its level-0 head variant becomes a head row 'H_'
          // plus the key, with a content row 'C_' under it and an equivalence row 'E_' under that.
          // One equal to level 1 becomes a 'C_' row under the level-0 head, with an 'E_' child.
          // Any other document becomes an 'E_' row under its level-1 content row.
          if (document.getHeadVariantLevel0().equals(document.getVariantKey())) {
            variantRow.setKey("H_" + document.getVariantKey().getKavkeyi());
            // The population-state icon is set only on head rows whose document has a page layout.
            if (PageLayoutUtils.hasPageLayout(interactionModel.getLayoutModel(), document)) {
              int baseDocKey = document.getKey().getDokkeyi();
              DocumentPopulation pop = interactionModel.getDocumentPopulation(baseDocKey);
              String iconName = String.valueOf(pop.getVariantState(document.getVariantKey()));
              variantRow.setColumnImages(new String[]{iconName});
            }
            variantRow.setMayHaveChildren(true);

            // add content & equivalent variant row
            StructuredDataTO contentRow = new StructuredDataTO();
            contentRow.setColumnData(variantRow.getColumnData());
            contentRow.setKey("C_" + document.getVariantKey().getKavkeyi());
            contentRow.setParentKey(variantRow.getKey());
            contentRow.setMayHaveChildren(true);
            planningList.add(contentRow);

            StructuredDataTO equivalentRow = new StructuredDataTO();
            equivalentRow.setColumnData(variantRow.getColumnData());
            equivalentRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            equivalentRow.setParentKey(contentRow.getKey());
            planningList.add(equivalentRow);
            headVariants++;
          } else if (document.getHeadVariantLevel1().equals(document.getVariantKey())) {
            variantRow.setKey("C_" + document.getVariantKey().getKavkeyi());
            String parentKey = "H_" + document.getHeadVariantLevel0().getKavkeyi();
            variantRow.setParentKey(parentKey);
            variantRow.setMayHaveChildren(true);

            StructuredDataTO equivalentRow = new StructuredDataTO();
            equivalentRow.setColumnData(variantRow.getColumnData());
            equivalentRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            equivalentRow.setParentKey(variantRow.getKey());
            planningList.add(equivalentRow);
            contentVariants++;
          } else {
            variantRow.setKey("E_" + document.getVariantKey().getKavkeyi());
            String parentKey = "C_" + document.getHeadVariantLevel1().getKavkeyi();
            variantRow.setParentKey(parentKey);
            equivalenceVariants++;
          }
          planningList.add(variantRow);
        }
        // Once all rows are collected, they are sorted by their first column with
        // StructuredDataTOComparator.
        Collections.sort(planningList, new StructuredDataTOComparator(0));
      }
      // Relies on the properties that buildPlanningViewSkeleton creates; that method is guarded by
      // the same availability check.
      IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA);
      ((ITablePropertyData) propertyData).setRowData(planningList);
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_HEAD_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(headVariants));
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_CONTENT_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(contentVariants));
      propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_EQUIVALENCE_VARIANTS);
      ((IPropertyData) propertyData).setValue((Object) Integer.valueOf(equivalenceVariants));
    }
  }

  /**
   * Creates the navigation tree structure for the planning layout mode. That means all variants of the
   * physical documents contained in the given <tt>Set</tt> have to be part of the tree.
   *
   * @param documentKeys All documents whose variants have to be included in the navigation tree.
   * @return The planning mode layout tree.
   */
  public List<VariantChooserRowTO> buildPlanningModeViewContent(final Set<DokKeyObj> documentKeys) {
    SafeGuard.notNull(documentKeys);

    // pick base keys of the physical documents
    final List<Integer> baseDocumentKeys = documentKeys.stream()
        .filter(this::isPhysicalDocument)
        .map(DokKeyObj::getDokkeyi)
        .collect(Collectors.toList());

    // Non-physical documents have been dropped here. Base keys can repeat at this point; the List
    // overload removes the repeats.
    return buildPlanningModeViewContent(baseDocumentKeys);
  }

  /**
   * Creates the navigation tree structure for the planning layout mode. That means all variants of the
   * documents contained in the given <tt>List</tt> have to be part of the tree.
   *
   * @param baseDocumentKeys All document whose variants have to be included in the navigation tree.
   * @return The planning mode layout tree.
   */
  public List<VariantChooserRowTO> buildPlanningModeViewContent(final List<Integer> baseDocumentKeys) {
    List<VariantChooserRowTO> newPlanningTreeData = new ArrayList<>();
    // The LinkedHashSet removes repeated base keys and keeps their order. Without a tree data
    // builder, an empty list is returned.
    if (limTreeDataBuilder != null) {
      newPlanningTreeData = limTreeDataBuilder.buildPlanningTreeData(new LinkedHashSet<>(baseDocumentKeys));
    }

    return newPlanningTreeData;
  }

  /**
   * Checks if the given document instance is physical.
   *
   * @param dokKey the given document key.
   * @return <tt>true</tt> if physical, else <tt>false</tt>.
   */
  protected boolean isPhysicalDocument(final DokKeyObj dokKey) {
    try {
      return interactionModel.getLayoutDataProvider().isPhysicalDocument(dokKey);
    } catch (ComoException ce) {
      // A lookup failure is logged and the document is treated as not physical.
      Logger.APPLICATION.error(ce.getLocalizedMessage(), ce);
      return false;
    }
  }

  /**
   * Builds the view content for the variant view.
   */
  public void buildVariantViewContent() {
    // determine dokkey if all focused documents share the same base key
    int docBaseKey = 0;
    // docBaseKey is the shared getDokkeyi() of the focused documents, or 0 if they differ or none
    // are focused.
    for (DokKeyObj currentDokKey : interactionModel.getSelectionContext().getFocusedDocumentKeys()) {
      if ((0 != docBaseKey) && (currentDokKey.getDokkeyi() != docBaseKey)) {
        docBaseKey = 0;
        break;
      }
      docBaseKey = currentDokKey.getDokkeyi();
    }

    List<KavKeyObj> physicalVariantsOfSelection = interactionModel.getPhysicalVariantsOfSelection();
    List<VariantChooserRowTO> rowsToUpdate = new ArrayList<VariantChooserRowTO>();
    VariantInfoAccessor variantInfoAccessor = interactionModel.getVariantInfoAccessor();
    IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PRELAYOUT_TREE);
    List<KavKeyObj> variantsWithDocument = getAllHeadVariants();

    variantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

    // Rows are handled by the shape of their key. 'AllVariants' is the all-variants node. Keys
    // containing '_', and every row in planning tree mode, are variant rows whose last
    // '_'-separated part is the variant key, so '34_12' and 'AllVariants_12' both give 12. Any
    // other key is parsed as an advertising circle number.
    for (VariantChooserRowTO row : (List<VariantChooserRowTO>) ((ITablePropertyData) propertyData).getRowData()) {

      if (row.getRowKey().equals("AllVariants")) {
        row.setPhysicalAvailable(!variantsWithDocument.isEmpty());

        List<KavKeyObj> visibleVariantsWithDocument
            = variantInfoAccessor.getVisibleVariants(variantsWithDocument);
        visibleVariantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

        List<KavKeyObj> editableVariantsWithDocument
            = variantInfoAccessor.getEditableVariants(variantsWithDocument);
        editableVariantsWithDocument.retainAll(variantInfoAccessor.getAccessibleVariants());

        // The partly flags are set only when some, but not all, head variants are visible or
        // editable. For example, 1 of 3 gives true, while 0 of 3 or 3 of 3 gives false.
        row.setPartlyVisibleChilds(!visibleVariantsWithDocument.isEmpty()
            && visibleVariantsWithDocument.size() != variantsWithDocument.size());
        row.setPartlyEditableChilds(!editableVariantsWithDocument.isEmpty()
            && editableVariantsWithDocument.size() != variantsWithDocument.size());
        rowsToUpdate.add(row);

      } else if (row.getRowKey().contains("_")
          || interactionModel.getTreeMode().equals(LayoutInteractionPropertyId.ID_PLANNING_DATA)) {
        String[] splits = row.getRowKey().split("_");
        KavKeyObj kavKey = new KavKeyObj(Integer.parseInt(splits[splits.length - 1]));
        // The visibility and edit states are recomputed from the accessor for this variant, and
        // availability follows the physical variants of the selection.
        row.setVisibilityState(variantInfoAccessor.isVisible(kavKey)
            ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
        row.setEditState(variantInfoAccessor.isEditable(kavKey)
            ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
        row.setPhysicalAvailable(physicalVariantsOfSelection.contains(kavKey));
        // With circle display enabled, any existing ' | ' prefix is stripped first, so 'G1 | Blue'
        // becomes 'Blue'. When the focused documents share one base key, the variant group info of
        // that variant's equivalent documents is then put in front again.
        if (settings.isAdCircleForTypeDisplayEnabled()) {
          try {
            String separator = " | ";
            if (row.getName().contains(separator)) {
              row.setName(row.getName()
                  .substring(row.getName()
                      .indexOf(separator) + separator.length()));
            }
            if (0 != docBaseKey) {
              String info = interactionModel.getLayoutDataProvider().getVariantGroupInfo(interactionModel
                  .getLayoutDataProvider().getEquivalentDocumentVariants(new DokKeyObj(docBaseKey, kavKey.getKavkeyi())));
              if (!info.isEmpty())
                row.setName(info + separator + row.getName());
            }
          } catch (ComoException ce) {
            // A ComoException from the data provider is rethrown as a RuntimeException.
            throw new RuntimeException(ce);
          }
        }

        // The planning-state icon is the variant's population state when the shared base document
        // exists and has a page layout, and '' otherwise.
        if (interactionModel.isShowPlanningStateInVariantsView()) {
          if (0 != docBaseKey) {
            LayoutDocument document = interactionModel.getLayoutModel().getDocument(new DokKeyObj(docBaseKey, kavKey.getKavkeyi()));
            if ((null != document) && (PageLayoutUtils.hasPageLayout(interactionModel.getLayoutModel(), document))) {
              DocumentPopulation.PopulationState variantState = interactionModel.getDocumentPopulation(docBaseKey).getVariantState(kavKey);
              row.setPlanningStateIconId(variantState.toString());
            } else {
              row.setPlanningStateIconId("");
            }
          } else {
            row.setPlanningStateIconId("");
          }
        }
        rowsToUpdate.add(row);
      } else {
        // A row key that is neither 'AllVariants', nor contains '_', nor parses as a number aborts
        // the update with a ComoRuntimeException.
        try {
          int adcKey = Integer.parseInt(row.getRowKey());
          List<KavKeyObj> assignedVariants
              = interactionModel.getAdvertisingCircleAccessor().getAssignedVariants(new AdcKeyObj(adcKey));

          assignedVariants.retainAll(variantInfoAccessor.getAccessibleVariants());
          assignedVariants.retainAll(variantsWithDocument);

          row.setVisibilityState(variantInfoAccessor.isAllVisible(assignedVariants)
              ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());
          row.setEditState(variantInfoAccessor.isAllEditable(assignedVariants)
              ? VariantCheckStatesEnum.UNCHECKED.getState() : VariantCheckStatesEnum.CHECKED.getState());

          row.setPhysicalAvailable(!assignedVariants.isEmpty());

          List<KavKeyObj> visibleAssignedVariants
              = variantInfoAccessor.getVisibleVariants(assignedVariants);

          List<KavKeyObj> editableAssignedVariants
              = variantInfoAccessor.getEditableVariants(assignedVariants);

          row.setPartlyVisibleChilds(!visibleAssignedVariants.isEmpty()
              && visibleAssignedVariants.size() != assignedVariants.size());
          row.setPartlyEditableChilds(!editableAssignedVariants.isEmpty()
              && editableAssignedVariants.size() != assignedVariants.size());
          rowsToUpdate.add(row);

        } catch (NumberFormatException e) {
          throw new ComoRuntimeException("Invalid advertising circle key: " + row.getRowKey());
        }
      }
    }
    // Only the rows processed above are pushed, as an update rather than as a new row list.
    if (!rowsToUpdate.isEmpty()) {
      ((ITablePropertyData) propertyData).setRowDataToUpdate(rowsToUpdate);
    }
  }

  /**
   * Refreshes population states on table data if refreshPopulationState was triggered from outside
   *
   * @param documentBaseKeys
   *     reference list on refreshed document base keys.
   */
  public void refreshPopulationStates(final Collection<Integer> documentBaseKeys) {
    if ((null == documentBaseKeys) || documentBaseKeys.isEmpty()) {
      return;
    }

    // determine dokkey for document population of selected rows
    int docBaseKey = 0;
    LayoutModel layoutModel = interactionModel.getLayoutModel();
    // The same shared-key rule applies: if all keys are equal the result is that key, otherwise 0.
    for (Integer currentDocBaseKey : documentBaseKeys) {
      if ((docBaseKey != 0) && (currentDocBaseKey.intValue() != docBaseKey)) {
        docBaseKey = 0;
        break;
      }
      docBaseKey = currentDocBaseKey.intValue();
    }
    if (isPlanningViewAvailable()) {
      List<StructuredDataTO> rowsToUpdate = new ArrayList<>();
      IPropertyData<?> propertyData = interactionModel.getPropertyData(LayoutInteractionPropertyId.ID_PLANNING_DATA);
      // A call made while the planning table is missing is logged and ignored.
      if (propertyData == null) {
        Logger.APPLICATION.error("Planning view does not exists but updated was triggered...");
        return;
      }

      for (StructuredDataTO row : (List<StructuredDataTO>) ((ITablePropertyData) propertyData).getRowData()) {
        // Only head rows carry population icons. Their key is 'H_' plus the variant key, so
        // substring(2) yields the key; for example 'H_12' gives 12.
        if (row.getKey().startsWith("H_")) {
          if (docBaseKey != 0) {
            int kavKey = Integer.parseInt(row.getKey().substring(2));
            DokKeyObj dokKey = new DokKeyObj(docBaseKey, kavKey);
            LayoutDocument document = layoutModel.getDocument(dokKey);

            // Documents without a page layout, and a base key of 0, get an empty icon.
            if (document != null && PageLayoutUtils.hasPageLayout(layoutModel, document)) {
              DocumentPopulation documentPopulation = interactionModel.getDocumentPopulation(docBaseKey);
              KavKeyObj variantKey = new KavKeyObj(kavKey);
              DocumentPopulation.PopulationState variantState = documentPopulation.getVariantState(variantKey);
              row.setColumnImages(new String[]{variantState.toString()});
            } else {
              row.setColumnImages(new String[]{""});
            }
          } else {
            row.setColumnImages(new String[]{""});
          }
          rowsToUpdate.add(row);
        }
      }

      if (!rowsToUpdate.isEmpty()) {
        ((ITablePropertyData) propertyData).setRowDataToUpdate(rowsToUpdate);
      }
    }
  }

  /**
   * Checks whether compression is enabled in the central config.
   *
   * @return <code>true</code> if compression is enabled, else <code>false</code>.
   */
  public boolean isPlanningViewAvailable() {
    try {
      return CentralConfigAggregator.isCompressionEnabled(interactionModel.getLayoutDataProvider().getCentralConfigAccessor());
    } catch (ComoException ce) {
      // A config read failure is rethrown as a RuntimeException instead of being treated as false.
      throw new RuntimeException(ce);
    }
  }

  /**
   * Clears the stored table metadata, so the next startObject removes the meta-info property
   * unless a raster-field table is built again.
   */
  public void resetTableMeta() {
    this.rasterFieldTableMetaInfo = null;
  }

  /**
   * Every sticker built here uses the raster-field info font, colors and size from the settings,
   * whatever its type; only the type, text and full-width flag vary.
   */
  private LayoutStickerTO createSticker(LayoutObjectType stickerType, String stickerText, boolean fullWidth) {
    LayoutStickerTO stickerTO = new LayoutStickerTO();
    stickerTO.setType(stickerType);
    stickerTO.setTextColor(settings.getRasterFieldInfoTextFontColor());
    stickerTO.setBackgroundColor(settings.getRasterFieldInfoTextBackgroundColor());
    stickerTO.setTextSize(settings.getRasterFieldInfoTextFontSize());
    stickerTO.setFontName(settings.getRasterFieldInfoTextFontName());
    stickerTO.setText(stickerText);
    stickerTO.setFullWidth(fullWidth);
    return stickerTO;
  }

  /**
   * Creates a raster field table descriptor.
   */
  public RasterFieldTableDescriptor createRasterFieldTableDescriptor(String componentName, RasterFieldTableDescriptor.RasterFieldTableType type) {
    // The descriptor is created for the interaction model's locale.
    Locale locale = interactionModel.getLocale();
    return RasterFieldTableDescriptor.cretaeRasterFieldTableDescriptor(locale, componentName, type);
  }

  public LayoutModelTreeDataBuilder getTreeDataBuilder() {
    return limTreeDataBuilder;
  }

  // -----------------------------------------------------------------------
  // SWITCH-OUTS
  // -----------------------------------------------------------------------

  protected void determineSwitchOutColor(final LayoutObjectTO layoutObject, final SwitchOut switchOut) {
    // Does nothing unless both arguments are non-null and the transfer object is already flagged
    // as a switch-out, so callers set that flag first. The frame color is chosen by switch-out
    // category: ARTICLE, PRICE and PROPERTY share one value, and any other category gets 0.
    if ((layoutObject == null) || (switchOut == null)|| !layoutObject.isSwitchout()) {
      return;
    }
    int switchOutFrameColor;

    switch(switchOut.getCategory()){
      case ELEMENT:
        switchOutFrameColor = 0xFF0000;
        break;
      case COMPONENT:
        switchOutFrameColor = 0xFFFF00;
        break;
      case ARTICLE:
        switchOutFrameColor = 0xFF00FF;
        break;
      case PRICE:
        switchOutFrameColor = 0xFF00FF;
        break;
      case PROPERTY:
        switchOutFrameColor = 0xFF00FF;
        break;
      default:
        switchOutFrameColor = 0;
    }

    layoutObject.setSwitchOutFrameColor(switchOutFrameColor);
  }

  /**
   * Returns the first static toolbar entry whose control id equals the given id. Returns empty for
   * a null id or an unknown one.
   */
  public Optional<LagoUiAction> getLagoAction(String actionId) {
    if (actionId != null) {
      return TOOLBAR_ACTIONS.stream()
              .filter(toolbarAction -> toolbarAction.getControlId().equals(actionId))
              .findFirst();
    } else {
      return Optional.empty();
    }
  }

  /**
   * Affects only LFS_IMAGE URLs in extractImageURL, and only for images resolved after it is set.
   */
  public void setTestEnvironment(boolean isTestEnvironment) {
    this.isTestEnvironment = isTestEnvironment;
  }
}
