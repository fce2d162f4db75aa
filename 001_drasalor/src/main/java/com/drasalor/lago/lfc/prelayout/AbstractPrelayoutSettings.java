package com.drasalor.lago.lfc.prelayout;

import com.drasalor.common.nullable.NonNull;
import com.drasalor.common.tools.config.ConfigTool;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.centralconfig.CentralConfigAggregator;
import com.drasalor.lago.lfc.centralconfig.CentralConfigDefs;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds two kinds of settings. Plain boolean fields are session flags that callers set. The other
 * getters read the central config "LAGO" sections through the accessor on every call, with nothing
 * cached here. Most read failures are logged and replaced by a fallback, so a missing or broken
 * entry rarely reaches the caller as an exception.
 */
public class AbstractPrelayoutSettings {
	protected final IAccessor accessor;

	private boolean showGrid;
	private boolean transparentElements;
	private boolean hideRasterComps;
	private boolean matrixMode;
	private boolean showElements;
	private boolean showComponents;
	private boolean layoutAllVariants;
	private boolean showDocumentInfo;
	private boolean validatePlanning;
	private boolean showTableMatrixStickers;
	private boolean showDepartmentNameStickers;
	private boolean showImageAlreadyPlacedIndicator;
	private boolean editRasterfields;
	private boolean showRasterFields;
	private boolean showPagePreview;
	private boolean useImagePreviews;
	private boolean showSwitchOuts;
	private boolean preferArticleImagesDefault;
	/**
	 * These two start as true. All the other flags start as false until a caller sets them.
	 */
	private boolean copyElementsDialogAllowed = true;
	private boolean rollbackDocumentLocksOnFail = true;

	public static final int DEFAULT_ALPHA_VALUE = 100;
	public static final int DEFAULT_FONT_SIZE = 10;
	public static final int DEFAULT_STICKER_FONT_SIZE_MIN = 7;
	public static final int DEFAULT_STICKER_FONT_SIZE_MAX = 14;
	public static final int DEFAULT_TABLE_HEIGHT_IN_PERCENTAGE = 50;
	public static final int DEFAULT_TABLE_WIDTH_IN_PERCENTAGE = 80;

	public static final int RGB_MAX_VALUE = 16777215;
	public static final int DEFAULT_SLIDER_VALUE = 100;
	public static final double DEFAULT_SLIDER_MAX_VALUE_DOCUMENT_VIEW = 1000.0;
	public static final double DEFAULT_SLIDER_MAX_VALUE_PRELAYOUT_VIEW = 400.0;
	public static final int DEFAULT_SLIDER_MIN_VALUE = 10;

	public static final String DEFAULT_BACKGROUND_COLOR = "#666666";
	public static final String DEFAULT_FONT_NAME = "Arial";
	public static final String DEFAULT_TEXT_COLOR = "#ffffff";

	public AbstractPrelayoutSettings(IAccessor accessor) {
		super();
		// The accessor is stored as given. Every config getter dereferences it, so it must be set
		// before any of them is called.
		this.accessor = accessor;
	}

	/**
	 * @return the showGrid
	 */
	public boolean isShowGrid() {
		return showGrid;
	}

	/**
	 * @param showGrid the showGrid to set
	 */
	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/**
	 * @return the transparentElements
	 */
	public boolean isTransparentElements() {
		return transparentElements;
	}

	/**
	 * @param transparentElements the transparentElements to set
	 */
	public void setTransparentElements(boolean transparentElements) {
		this.transparentElements = transparentElements;
	}

	/**
	 * @return the hideRasterComps
	 */
	public boolean isHideRasterComps() {
		return hideRasterComps;
	}

	public boolean isSyncLayoutIfSameArticle() {
		return CentralConfigAggregator.isSyncLayoutIfSameArticle(accessor);
	}

	/**
	 * @param hideRasterComps the hideRasterComps to set
	 */
	public void setHideRasterComps(boolean hideRasterComps) {
		this.hideRasterComps = hideRasterComps;
	}

	/**
	 * @return the matrixMode
	 */
	public boolean isMatrixMode() {
		return matrixMode;
	}

	/**
	 * @param matrixMode the matrixMode to set
	 */
	public void setMatrixMode(boolean matrixMode) {
		this.matrixMode = matrixMode;
	}

	/**
	 * @return the showElements
	 */
	public boolean isShowElements() {
		return showElements;
	}

	/**
	 * @param showElements the showElements to set
	 */
	public void setShowElements(boolean showElements) {
		this.showElements = showElements;
	}

	/**
	 * @return the showComponents
	 */
	public boolean isShowComponents() {
		return showComponents;
	}

	/**
	 * @param showComponents the showComponents to set
	 */
	public void setShowComponents(boolean showComponents) {
		this.showComponents = showComponents;
	}

	/**
	 * @return the layoutAllVariants
	 */
	public boolean isLayoutAllVariants() {
		return layoutAllVariants;
	}

	/**
	 * @param layoutAllVariants the layoutAllVariants to set
	 */
	public void setLayoutAllVariants(boolean layoutAllVariants) {
		this.layoutAllVariants = layoutAllVariants;
	}

	/**
	 * @return the showDocumentInfo
	 */
	public boolean isShowDocumentInfo() {
		return showDocumentInfo;
	}

	/**
	 * @param showDocumentInfo the showDocumentInfo to set
	 */
	public void setShowDocumentInfo(boolean showDocumentInfo) {
		this.showDocumentInfo = showDocumentInfo;
	}

	/**
	 * @return the validatePlanning
	 */
	public boolean isValidatePlanning() {
		return validatePlanning;
	}

	/**
	 * @param validatePlanning the validatePlanning to set
	 */
	public void setValidatePlanning(boolean validatePlanning) {
		this.validatePlanning = validatePlanning;
	}

	/**
	 * @return the showTableMatrixStickers
	 */
	public boolean isShowTableMatrixStickers() {
		return showTableMatrixStickers;
	}

	/**
	 * @param showTableMatrixStickers the showTableMatrixStickers to set
	 */
	public void setShowTableMatrixStickers(boolean showTableMatrixStickers) {
		this.showTableMatrixStickers = showTableMatrixStickers;
	}

	/**
	 * @return the showDepartmentNameStickers
	 */
	public boolean isShowDepartmentNameStickers() {
		return showDepartmentNameStickers;
	}

	/**
	 * @param showDepartmentNameStickers the showDepartmentNameStickers to set
	 */
	public void setShowDepartmentNameStickers(boolean showDepartmentNameStickers) {
		this.showDepartmentNameStickers = showDepartmentNameStickers;
	}

	/**
	 * @return the showImageAlreadyPlacedIndicator
	 */
	public boolean isShowImageAlreadyPlacedIndicator() {
		return showImageAlreadyPlacedIndicator;
	}

	/**
	 * @param showImageAlreadyPlacedIndicator the showImageAlreadyPlacedIndicator to set
	 */
	public void setShowImageAlreadyPlacedIndicator(boolean showImageAlreadyPlacedIndicator) {
		this.showImageAlreadyPlacedIndicator = showImageAlreadyPlacedIndicator;
	}

	/**
	 * Edit rasterfields.
	 */
	public boolean isEditRasterfields() {
		return editRasterfields;
	}

	/**
	 * Show element split functionality in page planning and preview docs.
	 */
	public boolean isElementSplitVisible() {
		return LagoFeature.ELEMENT_SPLIT.isVisible();
	}

	/**
	 * Edit rasterfields.
	 */
	public void setEditRasterfields(boolean editRasterfields) {
		this.editRasterfields = editRasterfields;
	}

	/**
	 * Show rasterfields.
	 */
	public boolean isShowRasterFields() {
		return showRasterFields;
	}

	/**
	 * Show rasterfields.
	 */
	public void setShowRasterFields(boolean showRasterFields) {
		this.showRasterFields = showRasterFields;
	}
	
	/**
	 * This writes the same field as setHideRasterComps, so both setters change isHideRasterComps.
	 */
	public void setHideRasterComponents(boolean hideRasterComps) {
		this.hideRasterComps = hideRasterComps;
	}

	/**
	 * Integer.decode accepts "#", "0x" or "0X" hex prefixes. For example, "#666666" gives 6710886,
	 * "#ffffff" gives 16777215 and "#0000ff" gives 255. An empty entry, or any exception while
	 * reading or decoding, returns the decoded default.
	 */
	private int getDcPrelayoutColor(String configEntry, String defaultValue) {
		// invalid hex numbers in the config entry fall back to the default color
		int color = Integer.decode(defaultValue);
		try {
			String value = getDcPrelayoutValue(configEntry);
			if (!value.isEmpty()) {
				color = Integer.decode(value);
			}
			return color;
		} catch (Exception e) {
			return color;
		}
	}

	/**
	 * Retrieve property value from the central config prelayout section.
	 * @param name Name of property to get value for.
	 * @return Retrieved value or empty string.
	 */
	@NonNull
	private String getDcPrelayoutValue(String name) {
		// The empty string is the "not configured" marker. Callers test it with isEmpty, and a
		// read failure also yields it after logging.
		String value = "";
		try {
			value = accessor.getValue("LAGO", "Prelayout", name);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return value;
	}

	private boolean getDcCompressorValue(String value, boolean defaultValue) {
		// On a read failure this returns false, whatever defaultValue was passed. The default
		// applies only when the read succeeds.
		boolean result = false;
		try {
			result  = accessor.getBooleanValue("LAGO", "Compressor", value, defaultValue);
		} catch (ComoException ce) {
			Logger.APPLICATION.error(ce);
		}
		return result;
	}

	/**
	 * Retrieve boolean property value from the central config prelayout section.
	 * @param name Name of property to get value for.
	 * @return Retrieved value or the default value.
	 */
	private boolean getDcPrelayoutBool(String name, boolean defaultValue) {
		return ConfigTool.readBool(getDcPrelayoutValue(name), defaultValue);
	}

	/**
	 * Retrieve integer property value from the central config prelayout section.
	 * @param name Name of property to get value for.
	 * @return Retrieved value or the default value.
	 */
	private int getDcPrelayoutInt(String name, int defaultValue) {
		return ConfigTool.readInt(getDcPrelayoutValue(name), defaultValue);
	}

	/**
	 * ComponentFrameColor can hold one colour for all types, such as "#ff0000". It can also hold
	 * entries of the form "<enum name>:<colour>", matched case-sensitively against
	 * componentType.name(). The first matching entry wins. Null means no frame colour applies,
	 * including when the entry is empty.
	 */
	public Color getComponentFrameColor(ComponentTypeEnum componentType) {
		String colorValue = getDcPrelayoutValue("ComponentFrameColor");
			if (!"".equals(colorValue)) {
			String[] strings = ConfigTool.readList(colorValue);
			if (strings.length == 1) {
				// A single entry such as "TEXT:#ff0000" fails to decode here and is then tried as
				// a per-type entry in the loop below.
				try {
					Color colorForAllComponentTypes = Color.decode(strings[0].trim());
					if (colorForAllComponentTypes != null)
							return colorForAllComponentTypes;
				} catch (NumberFormatException e) {
					// no color defined
				}
			}
			for (String componentTypeColor : strings) {
				String[] split = componentTypeColor.split(":");
				if (split.length == 2) {
					if (componentType.name().equals(split[0].trim())) {
						try {
							return Color.decode(split[1].trim());
						} catch (NumberFormatException e) {
							// no color defined
						}
					}
				}
			}
			}
		return null;
	}

	public boolean isArticleAssignmentWithoutDepartmentAllowed() {
		return getDcPrelayoutBool("AllowArticleAssignmentWithoutDepartment", true);
	}

	public boolean isUseArtDepKey() {
		// This defaults to true. A null value or a read failure keeps true.
		boolean isUseArtDepKey = true;
		try {
			String value = accessor.getValue("LAGO", "Departments", "UseArtDepKey");
			if (null != value) {
				isUseArtDepKey = ConfigTool.readBool(value, isUseArtDepKey);
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return isUseArtDepKey;
	}

	/**
	 * Restrict element creation, read from the central config.
	 */
	public boolean isRestrictElementCreation() {
		boolean restrictElementCreation = false;
		try {
			String value = accessor.getValue("LAGO", "Elements", "RestrictedElementCreation");
			if (null != value) {
				restrictElementCreation = ConfigTool.readBool(value, restrictElementCreation );
			}
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return restrictElementCreation;
	}

	/**
	 * Whether shop colors are used in pickup frames.
	 */
	public boolean isUseShopColor() {
		return getDcPrelayoutBool("UseShopColor", false);
	}

	public String getRasterFieldInfoToken() {
		return getDcPrelayoutValue("RasterFieldInfoText");
	}

	public int getRasterFieldInfoTextFontColor() {
		return getDcPrelayoutColor("RasterFieldInfoTextFontColor", DEFAULT_TEXT_COLOR);
	}

	public String getRasterFieldInfoTextFontName() {
		String fontName = getDcPrelayoutValue("RasterFieldInfoTextFontName");
		return (fontName.isEmpty())? DEFAULT_FONT_NAME : fontName;
	}

	public int getRasterFieldInfoTextFontSize() {
		return getDcPrelayoutInt("RasterFieldInfoTextFontSize", DEFAULT_FONT_SIZE);
	}

	public int getRasterFieldInfoTextBackgroundColor() {
		return getDcPrelayoutColor("RasterFieldInfoTextBackgroundColor", DEFAULT_BACKGROUND_COLOR);
	}

	public String getDocumentInfoToken() {
		return getDcPrelayoutValue("DocumentInfoText");
	}

	public int getDocumentInfoTextMaxRows() {
		return getDcPrelayoutInt("DocumentInfoTextMaxRows", 0);
	}

	public int getDocumentInfoTextCharsPerRow() {
		return getDcPrelayoutInt("DocumentInfoTextCharsPerRow", 0);
	}

	public String getDocumentHeaderToken() {
		return getDcPrelayoutValue("DocumentHeaderText");
	}

	public int getMaxImagesProRasterfield() {
		return getDcPrelayoutInt("MaxImagesPerRasterField", 1);
	}

	/**
	 * Returns width of image inside raster field, 0 if not configured.
	 */
	public int getWidthOfImagesProRasterfield() {
		return getDcPrelayoutInt("RasterFieldAssetWidth", 0);
	}

	/**
	 * Returns height of image inside raster field, 0 if not configured.
	 */
	public int getHeightOfImagesProRasterfield() {
		return getDcPrelayoutInt("RasterFieldAssetHeight", 0);
	}

	/**
	 * Returns offset of image inside raster field.
	 */
	public int getOffsetOfImagesProRasterfield() {
		return getDcPrelayoutInt("RasterFieldAssetOffset", 10);
	}

	public int getDepartmentAnnotationFieldHeight() {
		return  getDcPrelayoutInt("DepartmentAnnotationEditFieldHeight", 150);
	}
	
	public int getDocumentInfoTextSize() {
		return getDcPrelayoutInt("DocumentInfoTextSize", DEFAULT_FONT_SIZE);
	}

	public int getDocumentInfoTextColor() {
		return getDcPrelayoutColor("DocumentInfoTextColor", DEFAULT_TEXT_COLOR);
	}

	public int getDocumentInfoBackgroundColor() {
		return getDcPrelayoutColor("DocumentInfoBackgroundColor", "#0000ff");
	}

	public String[] getRasterFieldStyleDefinitions() throws ComoException {
		return accessor.getTags("LAGO", "PrelayoutRasterFieldStyleDefinitions");
	}

	public int getRasterFieldTableAlphaValue() {
		// The valid range is 0 to 100 inclusive. For example, 150 or -5 falls back to 100.
		int alphaValue = getDcPrelayoutInt("RasterFieldTableAlphaValue", DEFAULT_ALPHA_VALUE);
		return (alphaValue >= 0 && alphaValue <= 100)? alphaValue : DEFAULT_ALPHA_VALUE;
	}

	/**
	 * Returns article property names whose values should be shown on the rasterfield overlay.
	 */
	public String getRasterFieldInfoArticlePropertyNames() {
		return getDcPrelayoutValue("RasterFieldArticlePropNames");
	}

	public int getRasterFieldTableFontSize() {
		int fontSize = getDcPrelayoutInt("RasterFieldTableFontSize", DEFAULT_FONT_SIZE);
		// Sizes below 1, including 0 and negatives, fall back to 10.
		if (fontSize < 1 ) {
			return DEFAULT_FONT_SIZE;
		}
		return fontSize;
	}

	public int getRasterFieldTableFontForegroundColor() {
		int fontColor = getDcPrelayoutColor("RasterFieldTableFontColor", "#ffffff");
		// Decoded values outside 0..0xFFFFFF fall back to white. For example, "-1" gives -1 and
		// "#1000000" gives 16777216; both return 16777215.
		if (fontColor < 0 || fontColor > RGB_MAX_VALUE) {
			return RGB_MAX_VALUE;
		}
		return fontColor;
	}

	/**
	 * When the entry is empty, this returns 0 rather than DEFAULT_BACKGROUND_COLOR, because bgCol
	 * is always replaced by desiredColor. A present but undecodable entry gives 0x666666.
	 */
	public int getRasterFieldTableBackgroundColor() {
		String backgroundColorAsString = getDcPrelayoutValue("RasterFieldTableBackgroundColor");
		int desiredColor = 0;
		if (!StringUtils.isEmpty(backgroundColorAsString)) {
			desiredColor = getDcPrelayoutColor("RasterFieldTableBackgroundColor", "#666666");
		}
		int bgCol = getDcPrelayoutColor("RasterFieldTableBackgroundColor", DEFAULT_BACKGROUND_COLOR);
		if (bgCol != desiredColor) {
			bgCol = desiredColor;
		}
		return bgCol;
	}

	public String getRasterFieldTableSize() {
		String tableSize = getDcPrelayoutValue("RasterFieldTableSize");
		if (tableSize.isEmpty())
			tableSize = getDcPrelayoutValue("RasterFieldTableSize");
		return tableSize;
	}

	public String getRasterFieldTableFontName() {
		String fontName = getDcPrelayoutValue("RasterFieldTableFontName");
		if (fontName.isEmpty())
			fontName = getDcPrelayoutValue("RasterFieldTableFontName");
		return (fontName.isEmpty()) ? DEFAULT_FONT_NAME : fontName;
	}

	public int getRasterFieldTableWidth() {
		// The size entry is "width,height" in percent. For example, "80,50" gives width 80.
		return getSizePart(getRasterFieldTableSize(), 0, DEFAULT_TABLE_WIDTH_IN_PERCENTAGE);
	}

	public int getRasterFieldTableHeight() {
		return getSizePart(getRasterFieldTableSize(), 1, DEFAULT_TABLE_HEIGHT_IN_PERCENTAGE);
	}

	/**
	 * Parses table size string.
	 */
	private static int getSizePart(String value, int idx, int defaultValue) {
		if (null  != value && value.length() > 0) {
			String[] split = value.split(",");
			if (idx >= 0 && idx < split.length) {
				try {
					return Integer.parseInt(split[idx]);
				} catch (NumberFormatException e) {
				}
			}
		}
		return defaultValue;
	}

	public List<String> getRasterFieldTableMatrixNames() {
		List<String> tableMatrixes = new ArrayList<>();
		String dcPrelayoutValue = getDcPrelayoutValue("RasterFieldTableMatrixNames");
		if (StringUtils.isEmpty(dcPrelayoutValue))
			dcPrelayoutValue = getDcPrelayoutValue("RasterFieldTableMatrixNames");
		if (!StringUtils.isEmpty(dcPrelayoutValue)) {
			// Names are kept untrimmed and in order. Their positions pair with the flags in
			// RasterFieldTableMatrixSummarizations, so the order must not change. String.split
			// drops trailing empty entries but keeps inner ones.
			String[] split = dcPrelayoutValue.split(",");
			tableMatrixes.addAll(Arrays.asList(split));
		}
		return tableMatrixes;
	}

	public boolean isUseSummarizationForTableMatrix(RasterFieldTableDescriptor rasterFieldTableDescriptor) {
		// Only TableMatrix descriptors can be summarized. Null or other types return false.
		if (null != rasterFieldTableDescriptor && RasterFieldTableDescriptor.RasterFieldTableType.TableMatrix.equals(rasterFieldTableDescriptor.getTableType())) {
			List<String> rasterFieldTableMatrixNames = getRasterFieldTableMatrixNames();
			for (int i = 0; i < rasterFieldTableMatrixNames.size(); i++) {
				String currName = rasterFieldTableMatrixNames.get(i);
				// The name match is case-insensitive. With duplicate names, the first position
				// decides.
				if (currName.equalsIgnoreCase(rasterFieldTableDescriptor.getValue())) {
					String dcPrelayoutValue = getDcPrelayoutValue("RasterFieldTableMatrixSummarizations");
					// Flags are positional. For example, names "A,B" with summarizations "n,y"
					// summarize only B. A missing or shorter flag list means false, and only "y"
					// (any case) means true.
					String[] split = dcPrelayoutValue.split(",");
					if (split.length>i) {
						return "y".equalsIgnoreCase(split[i]);
					} else {
						return false;
					}
				}
			}
			return false;
		}
		return false;
	}

	public boolean isForcedAssignElementLayout() {
		return getDcPrelayoutBool("AssignElementLayoutPlanning", false);
	}

	public boolean isAssignElementLayoutAskUser() {
		return getDcPrelayoutBool("AssignElementLayoutAskUser", true);
	}

	public boolean isShowRasterfieldBackgroundWithoutElement() {
		return getDcPrelayoutBool("ShowRasterfieldBackgroundWithoutElement", false);
	}

	public boolean isArrangeVariantsAlongYAxis() {
		return getDcPrelayoutBool("yAxisForVariants", false);
	}

	public boolean isUnplaceResetElement() {
		return getDcPrelayoutBool("UnplaceResetElement", false);
	}

	/**
	 * Returns the configured rasterfield number of the page element, -1 if it could not be read.
	 */
	public int getPageElementRasterFieldNumber() {
		// 0 is passed as the default for a missing entry. -1 is returned only when the read fails.
		int pageElementRasterFieldNumber = -1;
		try {
			pageElementRasterFieldNumber = accessor.getIntValue("LAGO", "Elements", "PageElementRasterFieldNumber", 0);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getMessage());
		}
		return pageElementRasterFieldNumber;
	}

	public boolean isBriefingEnabled() {
		return false;
	}

	public boolean isAdCircleForTypeDisplayEnabled() {
		boolean showAdCircleForType = false;
		try {
			// This is true when the entry is missing, but false when the read fails.
			showAdCircleForType = accessor.getBooleanValue(
					"LAGO", "VariantGroups", "VariantGroupInfoEnabled", true);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return showAdCircleForType;
	}

	/**
	 * @return the showPagePreview
	 */
	public boolean isShowPagePreview() {
		return showPagePreview;
	}

	public boolean isShowPickupViewEnabled() {
		boolean showCaptions = true;
		try {
			showCaptions = accessor.getBooleanValue(
					"LAGO", "Prelayout", "EnablePickupView", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		return showCaptions;
	}

	/**
	 * @param showPagePreview the showPagePreview to set
	 */
	public void setShowPagePreview(boolean showPagePreview) {
		this.showPagePreview = showPagePreview;
	}
	
	public List<Integer> getRasterfieldTableColumnMaxWidths() {
		// The widths are comma-separated and trimmed. Non-numeric or empty inner entries become
		// 100; for example, "120, x, 80" gives [120, 100, 80]. An empty entry gives an immutable
		// empty list.
		String maxColumnWidthsData = getDcPrelayoutValue("RasterFieldTableColumnMaxWidths");
		if (maxColumnWidthsData.isEmpty())
			maxColumnWidthsData = getDcPrelayoutValue("RasterFieldTableColumnMaxWidths");
		if (maxColumnWidthsData.isEmpty())
			return Collections.emptyList();

		List<Integer> maxColumnWidths = Arrays.stream(maxColumnWidthsData
				.split(","))
				.map(String::trim)
				.map(value -> {
					int returnValue = 100;
					try {
						return Integer.parseInt(value);
					} catch (NumberFormatException nfe) {}
					return returnValue;
				}).collect(Collectors.toList());
		return maxColumnWidths;
	}
		
	/**
	 * Shows the column headers to the matrix tables in raster field
	 */
	public boolean isShowRasterFieldTableHeaders() {
		return getDcPrelayoutBool("RasterFieldTableHeaders", true);
	}

	public boolean isUseImagePreviews() {
		return useImagePreviews;
	}

	public void setUseImagePreviews(boolean useImagePreviews) {
		this.useImagePreviews = useImagePreviews;
	}

	public boolean isUndoSupported() {
		return LagoFeature.PRELAYOUT_UNDO.isVisible();
	}

	public boolean isSaveElementLayout() {
		return false;
	}

	public boolean isRasterFieldDetailsVisible() {
		return LagoFeature.RASTERFIELD_DETAILS.isVisible();
	}

	public boolean isSavePlaceComponent() {
		return false;
	}

	public boolean isSavePlaceElement() {
		return false;
	}

	public boolean isSaveRasterField() {
		return false;
	}	
	
	public boolean isLayoutWithAllVariants() {
		return LagoFeature.LAYOUTPLANNINGWITHALLVARIANTS.isVisible();
	}

	/**
	 * @return Kpi uplift value above which the font color of the number in the kpi uplift field will be changed to green.
	 *     If not configured, -1 will be returned.
	 */
	public int getUpliftThresholdGood() {
		return getDcPrelayoutInt("UpliftGoodThreshold", -1);
	}

	/**
	 * @return Kpi uplift value below which the font color of the number in the kpi uplift field will be changed to red.
	 *     If not configured, -1 will be returned.
	 */
	public int getUpliftThresholdBad() {
		return getDcPrelayoutInt("UpliftBadThreshold", -1);
	}

	/**
	 * @return Fieldname that refers to the uplift value.
	 */
	public String getUpliftFieldname() {
		return getDcPrelayoutValue("UpliftFieldname");
	}

	public boolean isShowSwitchOuts() {
		return showSwitchOuts;
	}

	public void setShowSwitchOuts(boolean showSwitchOuts) {
		this.showSwitchOuts = showSwitchOuts;
	}

	public boolean isAlwaysUseRfa() {
		return getDcPrelayoutBool("AlwaysUseRasterFieldAdaptions", false);
	}

	public String getDepartmentAssignmentValidationLevel() {
		return getDcPrelayoutValue("MissingDepartmentAssignmentValidation");
	}

	/**
	 * @return Default value for the setting 'prefer article images over own images'
	 */
	public boolean isPreferArticleImagesDefault() {
		return preferArticleImagesDefault;
	}

	/**
	 * @param preferArticleImagesDefault Value to use as default for the setting 'prefer article images over own images'
	 */
	public void setPreferArticleImagesDefault(boolean preferArticleImagesDefault) {
		this.preferArticleImagesDefault = preferArticleImagesDefault;
	}

	public boolean isPrelayoutAssignMatchingElementLayouts() {
		return getDcPrelayoutBool("AssignMatchingElementLayouts", false);
	}

	/**
	 * @return Flag to control display of user messages when assigning matching element layouts.
	 */
	public boolean isPreylayoutAssignMatchingElementLayoutsShowMessage() {
		return getDcPrelayoutBool("AssignMatchingElementLayoutsShowMessages", false);
	}

	/**
	 * @return If images from products should be preferred over page images for rasterfields.
	 */
	public boolean isPreferArticleImages() {
		// The fallback is the session flag, so setPreferArticleImagesDefault must run before this
		// call for it to take effect.
		return getDcPrelayoutBool("RasterFieldPreferArticleImages", preferArticleImagesDefault);
	}

	public boolean isAutoLockDocuments() {
		return CentralConfigAggregator.isAutoLockDocumentsEnabled(accessor);
	}

	/**
	 * This is only applicable if 'Regional Switch Out' is enabled.
	 * Regional Switch Out means that for each region specific article data is provided on a product.
	 *
	 * @return flag defining, if the current configuration requires that duplicate article data for regional switches is forbidden to occur
	 */
	public boolean isRegionalSwitchOutErrorOnDuplicateData() {
		return CentralConfigAggregator.isRegionalSwitchOutErrorOnDuplicateData(accessor);
	}

	/**
	 * If the 'Regional Switch Out' feature is enabled it is possible for each article to have several datasets with different region attributes in the same product.
	 *
	 * @return the name of the field that is used to discover the region dependent data for articles displayed on a rasterfield.
	 */
	public String getRegionalSwitchOutElementField() {
		return CentralConfigAggregator.getRegionalSwitchOutElementField(accessor);
	}

	public boolean isResequencingRasterFields() {
		return LagoFeature.RESEQUENCING.isVisible();
	}

	public boolean isDisplayOnlyHeadVariants() {
		return getDcPrelayoutBool("DisplayOnlyHeadVariants", false);
	}

	public void setRollbackDocumentLocksOnFail(boolean rollbackDocumentLocksOnFail) {
		this.rollbackDocumentLocksOnFail = rollbackDocumentLocksOnFail;
	}

	public boolean isRollbackDocumentLocksOnFail() {
		return rollbackDocumentLocksOnFail;
	}

	/**
	 * @return Value to define how rasterfields shall be created/placed.
	 */
	public RasterFieldCreationMode getRasterFieldCreationMode() {
		// Enum.valueOf matches the constant name exactly and case-sensitively. An empty or unknown
		// value leaves FillGaps.
		String dcPrelayoutValue = getDcPrelayoutValue("RasterFieldCreationMode");
		RasterFieldCreationMode valueOf = RasterFieldCreationMode.FillGaps;
		try {
			valueOf = RasterFieldCreationMode.valueOf(dcPrelayoutValue);
		} catch (IllegalArgumentException e) {
			// this is expected-> no rasterfield creation mode is set
		}
		return valueOf;
	}

	public boolean isRasterFieldCreationForceEqualNumbers() {
		return getDcPrelayoutBool("RasterFieldCreationForceEqualNumbers", false);
	}

	/**
	 * @return TRUE, if pickup view shall provide button to select all visible rasterfields of pages.
	 */
	public boolean isSelectAllRasterFieldsEnabled() {
		return getDcPrelayoutBool("SelectAllRasterfieldsButton", false);
	}

	/**
	 * @return TRUE, if pickup view shall provide button 'open document in PIM'.
	 */
	public boolean isOpenInPIMEnabled() {
		return getDcPrelayoutBool("OpenInPIMButton", false);
	}

	public boolean isRemindOfOpenJobs() {
		return getDcPrelayoutBool("RemindOfOpenJobs", false);
	}

	public boolean isWarnByPageSwapping() {
		return getDcPrelayoutBool("WarnByPageSwapping", true);
	}

	public boolean isRefrshBeforePreviewGeneration() {
		return getDcPrelayoutBool("RefreshBeforePreviewGeneration", false);
	}

	public String getRasterFieldDetailsScriptName() {
		return getDcPrelayoutValue("RasterFieldDetailsScriptName");
	}
	// text size to start with
	public int getRasterfieldDetailsDefaultTextSize() {
		return getDcPrelayoutInt("RasterFieldDetailsDefaultTextSize", 12);
	}
	
	public String getRasterfieldDetailsFontName() {
		return getDcPrelayoutValue("RasterFieldDetailsDefaultTextFontName"); 
	}

	public int getRasterfieldDetailsAssetCaptionSize() {
		return getDcPrelayoutInt("RasterFieldDetailsAssetCaptionSize", 10);
	}

	/**
	 * Flag to define if rasterfield layout of page layouts shall be taken over to page planning if page planning is initialized for a page and saved
	 */
	public boolean isRasterFieldLayoutMode() {
		return getDcPrelayoutBool("RasterFieldLayoutMode", false);
	}

	public boolean isApplyPageLayoutOnChange() {
		return getDcPrelayoutBool("ApplyPageLayoutOnPageLayoutChange", false);
	}

	public boolean isDeletePageElementComponentsOnPageLayoutChange() {
		return getDcPrelayoutBool("DeletePageElementCompsOnPageLayoutChange", false);
	}

	public boolean isApplyElementLayoutOnComponentCreation() {
		return getDcPrelayoutBool("ApplyElementLayoutOnComponentCreation", false);
	}

	public boolean isResetCachesOnProductEditModeSaving() {
		return CentralConfigAggregator.isResetCachesOnProductEditModeSaving(accessor);
	}

	public boolean isUnplaceElementOnPageLayoutChange() {
		return getDcPrelayoutBool("UnplaceElementOnPageLayoutChange", false);
	}
	
	public boolean isCompressDocumentsOnSave() {
		return getDcPrelayoutBool("CompressDocumentsOnSave", false);
	}

	public boolean isCompressionVisible() {
		return LagoFeature.COMPRESSION.isVisible();
	}

	public boolean isShowSwitchoutIcons() {
		return getDcPrelayoutBool("ShowSwitchouts", false);
	}

	/**
	 * If set, the rasterfields will be added/removed according to the selected page layout variant size.
	 */
	public boolean isSyncRasterFieldNumberBySize() {
		return getDcPrelayoutBool("SynchronizeRasterFieldNumberBySize", true);
	}

	/** 
	 * returns the name of the script, which should be executed when printing a page and some information from the raster fields shall be put to the page preview
	 * it is configured in central configuration Prelayout section with the tag "PrintPageFooterRasterFieldDetails"
	 * leave it empty (remove the tag) to disable this feature
	 */
	public String getPrintPageFooterRasterFieldDetails() {
		return getDcPrelayoutValue("PrintPageFooterRasterFieldDetails");
	}

	/** 
	 * returns the name of the script, which should be executed when printing a page and some information from the rasterfields with head variants assigned
	 * shall be put to the page preview
	 * it is configured in central configuration Prelayout section with the tag "PrintPageFooterHeadVariantsInfoName"
	 * leave it empty (remove the tag) to disable this feature
	 */
	public String getPrintPageFooterHeadVariantsInfoName() {
		return getDcPrelayoutValue("PrintPageFooterHeadVariantsInfoName");
	}

	/**
	 * Whether the variants in the rasterfields of an element layout
	 * must also be found in the element itself.
	 */
	public boolean isRasterVariantsNeedToFitElementVariants() {
		return getDcPrelayoutBool("CheckRasterVariantsFitElementVariants", false);
	}
	
	public int getPageInfoTextSize() {
		return getDcPrelayoutInt("PageInfoTextSize", DEFAULT_FONT_SIZE);
	}

	public int getPageInfoTextColor() {
		return getDcPrelayoutColor("PageInfoTextColor", DEFAULT_TEXT_COLOR);
	}

	public int getPageInfoBackgroundColor() {
		return getDcPrelayoutColor("PageInfoBackgroundColor", "#0000ff");
	}

	public int getPageInfoTextMaxRows() {
		return getDcPrelayoutInt("PageInfoTextMaxRows", 0);
	}

	public int getPageInfoTextCharsPerRow() {
		return getDcPrelayoutInt("PageInfoTextCharsPerRow", 0);
	}

	public String getPageInfoToken() {
		return getDcPrelayoutValue("PageInfoText");
	}
	
	public boolean isAutomaticUpdateOfSearchfoldersOnSave() throws ComoException {
		// A read failure is logged and rethrown unchecked as a RuntimeException, not as the
		// declared ComoException.
		try {
			return accessor.getBooleanValue("LAGO", "Prelayout", "UpdateSearchFoldersOnSave", false);
		} catch (ComoException e1) {
			Logger.APPLICATION.error("error during dissolving of central config entry 'DC_TAG_UPDATE_SEARCH_FOLDERS_ON_SAVE' " + e1.getMessage());
			throw new RuntimeException(e1);
		}
	}
	
	/**
	 * @return True, if central config has defined that calculator feature shall be used. 
	 */
	public boolean isCalculatorFeatureEnabled() {
		boolean calculatorFeatureEnabled = false;
		try {
			calculatorFeatureEnabled = accessor.getBooleanValue(
					"LAGO", "Features", "Calculators", false);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Exception while reading config from cc: calculators: " + e.getMessage(), e);
		}
		return calculatorFeatureEnabled;
	}

	/**
	 * Retrieve names of specified calulator scripts that shall be hidden in calulator lists (even if script is active).
	 * @return Configured script names or empty string if nothing is specified.
	 */
	public String getHiddenCalculatorScripts() {
		return getDcPrelayoutValue("HiddenCalculators");
	}

	/**
	 * Retrieve configured script contexs in which calulator scripts are searched.
	 * @return Configured context names or empty string, if nothing is configured (no context restriction).
	 */
	public String getSpecifiedCalculatorContexts() {
		return getDcPrelayoutValue("CalculatorContexts");
	}

	public String getStickerCategoryName(SQLAccess sqlAcc) throws ComoException {
		// This deliberately shadows the field. The value comes from the global central config
		// accessor built for sqlAcc, not from this instance's accessor.
		IAccessor accessor = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc).getGlobalCentralConfigAccessor();
		String name = accessor.getValue("LAGO", "Prelayout", "StickerCategory");
		return name;
	}

	/**
	 * Unlike the prelayout helpers, this and getStickerFontSizeMax pass read failures to the
	 * caller. No range check is applied, so the minimum may exceed the maximum.
	 */
	public int getStickerFontSizeMin() throws ComoException {
		return accessor.getIntValue("LAGO", "Prelayout", "StickerFontSizeMin", DEFAULT_STICKER_FONT_SIZE_MIN);
	}

	public int getStickerFontSizeMax() throws ComoException {
		return accessor.getIntValue( "LAGO", "Prelayout", "StickerFontSizeMax", DEFAULT_STICKER_FONT_SIZE_MAX);
	}

	public boolean isCompressorSingleLevelOverride() {
		return getDcCompressorValue("SingleLevelOverride", false);
	}

	public CentralConfigAggregator.VariantsDisplayMode getVariantsDisplayMode() {
		String value = getDcPrelayoutValue("VariantsDisplayMode");
		// An empty entry means VARIANT_GROUPS. Any other text is mapped by getEnum.
		if (StringUtils.isEmpty(value)) {
			return CentralConfigAggregator.VariantsDisplayMode.VARIANT_GROUPS;
		}
		return CentralConfigAggregator.VariantsDisplayMode.getEnum(value);
	}

	/**
	 * @return True, if compression is enabled in the central config.
	 */
	public boolean isCompressionEnabled() {
		return CentralConfigAggregator.isCompressionEnabled(accessor);
	}

	public boolean isCustomerMenards() {
		try {
			return CentralConfigDefs.DC_VAL_CUSTOMER_MENADRS.equals(accessor.getCustomer());
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			return false;
		}
	}

	public boolean isDisplayPlanningModeEnabled() {
		boolean displayPlanningModeEnabled = false;
		try {
			// This is true when the entry is missing, but false when the read fails.
			displayPlanningModeEnabled = accessor.getBooleanValue(
					"LAGO", "Prelayout", "DisplayPlanningMode", true);
		} catch (ComoException e) {
			Logger.APPLICATION.error("Exception while reading config from cc: DC_TAG_PRELAYOUT_DISPLAY_PLANNING_MODE: " + e.getMessage(), e);
		}
		return displayPlanningModeEnabled;
	}

	/**
	 * @return the values defines how strict a match between department assigned to rasterfield or element needs to be
	 * for the element to be assigned to the rasterfield, -1 if it could not be read.
	 */
	public int isDepartmentMatchModeEnabled(int defaultValue) {
		try {
			return accessor.getIntValue("LAGO", "Prelayout", "EleRasterAssignmentDepartmentMatchMode", defaultValue);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
		}
		return -1;
	}

	public boolean isApplyPageLayoutOnDocumentCloseNeeded(boolean defaultValue) {
		try {
			// A read failure gives false, whatever defaultValue was passed.
			return accessor.getBooleanValue("LAGO", "Prelayout", "ApplyPageLayoutOnDocumentClose", defaultValue);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
		}
		return false; // if the config can't be read, do nothing
	}
	
	public boolean isElementSplitAndMergeAutomatic() {
		try {
			return accessor.getBooleanValue("LAGO", "Prelayout", "AutomaticElementSplitAndMerge", false);
		} catch (ComoException t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			return false; // if the config can't be read, do nothing
		}
	}

	public boolean isPageLayoutPlainMode() {
		try {
			return accessor.getBooleanValue("LAGO", "Prelayout", "PageLayoutPlainMode", false);
		} catch (ComoException t) {
			Logger.APPLICATION.error(t.getLocalizedMessage(), t);
			return false;
		}
	}

	public void setCopyElementsDialogAllowed(boolean copyElementsDialogAllowed) {
		this.copyElementsDialogAllowed = copyElementsDialogAllowed;
	}

	public boolean isCopyElementsDialogAllowed() {
		return copyElementsDialogAllowed;
	}

	public String[] getComponentPickupConfigurations() {
		try {
			// An empty entry splits into a one-element array holding "". Only a read failure
			// yields an empty array, so callers should skip blank entries.
			String configurations = accessor.getValue("LAGO", "ComponentPickupConfigurations",
					"Configurations", "");
			return configurations.split(",");
		} catch (ComoException ce) {
			Logger.APPLICATION.error("Failed to get Component pickup configurations.", ce);
		}
		return new String[0];
	}

	public boolean isSaveBeforeProductDataMode() {
		try {
			return accessor.getBooleanValue("LAGO", "Prelayout",
					"SaveBeforeProductDataMode", false);
		} catch (ComoException ce) {
			Logger.APPLICATION.error("Failed to get the value for prelayout save bofore product data mode.", ce);
		}
		return false;
	}
	
	public boolean isShowConfirmDialogOnAdditionalArticleAssignment() {
		return accessor.getBooleanValue(CentralConfigDefs.DC_TAG_PRELAYOUT_SHOW_CONFIRM_DIALOG_ON_ADDITIONAL_ARTICLE_ASSIGNMENT);
	}
}
