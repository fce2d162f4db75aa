package com.drasalor.lago.lfc.interaction.layout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.message.CMMessageFormat;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPropertyId;
import com.drasalor.lago.lfc.layout.icons.IconPositionEnum;
import com.drasalor.lago.lfc.layout.icons.IconSizeEnum;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.RasterFieldAssignmentStateEnum;
import com.drasalor.lago.lfc.layout.tools.ColorUtils;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDriver;
import com.drasalor.lago.lfc.prelayout.LayoutObjectType;
import com.drasalor.lago.lfc.prelayout.model.MediaProvider;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutColorsEnum;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutComponent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutImage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObjectUtils;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.scripting2.ScriptAccessor;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.util.BlockTextId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.BackgroundImage;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectDecorationTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutStickerTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class LayoutInteractionModelBuilder implements IPrelayoutDriver {
	private final IPropertyDataFactory propDataFactory;
	/** reference to layout interaction model */
	private final IWhiteboardPrelayoutInteractionModel interactionModel;
	public final AbstractPrelayoutSettings settings;
	/** id of content container for elements of the prelayout */
	private String contentGroupId;
	private boolean isShowAssetCaptions;

	/**
	 * Registers the component under its identifier, builds its transfer object and adds it to the
	 * content group. A ComoException while resolving the thumbnail is logged, and the component is
	 * still added.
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

			final ThnKeyObj prelayoutThumbnailKey = layoutComponent.getPrelayoutThumbnailKey();
			final short komvnrs = (short) layoutComponent.getKomvnrs();
			String thumbnailUrl = layoutDataProvider.getThumbnailUrl(prelayoutThumbnailKey, komvnrs);
			backgroundImage.setUrl(thumbnailUrl);
			if (isImageComponent(layoutComponent)) {
				// The caption comes from the first image data whose key equals the component's
				// komlf1i. Without a match, the name stays unset.
				final Optional<BldData> optBldData = prelayoutComponentImages.stream().filter(bldData -> bldData.getBldkeyi() == layoutComponent.getKomlf1i()).findFirst();
				if (optBldData.isPresent()) {
					final BldData bldData = optBldData.get();
					backgroundImage.setName(bldData.getBldbezc());
				}
			}
			componentTO.setBackgroundImages(Arrays.asList(backgroundImage));
		} catch (final ComoException e) {
			Logger.APPLICATION.error(e);
		}
		componentTO.setX(component.getBounds().x);
		componentTO.setY(component.getBounds().y);
		componentTO.setWidth(component.getBounds().width);
		componentTO.setHeight(component.getBounds().height);
		componentTO.setzOrder(component.getZOrder());
		// The spread is three parent levels above the component.
		final PrelayoutSpread spread = component.getParent().getParent().getParent();
		componentTO.setDragBoundsX(0f);
		componentTO.setDragBoundsY(0f);
		// Components may be dragged across every page of the spread. With a page width of 210,
		// first page 2 and last page 3, the width is 210 * (3 - 2 + 1) = 420.
		componentTO.setDragBoundsW((float) spread.getPageSize().getWidth() * (spread.getSpread().getLastPage() - spread.getSpread().getFirstPage() + 1));
		componentTO.setDragBoundsH((float) spread.getPageSize().getHeight());
		componentTO.setBorderColor(ColorUtils.colorToInt(component.getColor()));
		// Components with a background image get opaque white. Only components without one use
		// their own background colour.
		if (componentTO.getBackgroundImages().isEmpty()) {
			componentTO.setBackgroundColor(ColorUtils.colorToInt(component.getBackground()));
		} else {
			componentTO.setBackgroundColor(0xFFFFFFFF);
		}
		componentTO.setDragable(isModifyable(component, true));
		componentTO.setResizeable(isModifyable(component, true));
		componentTO.setMultiselectable(true);
		final List<LayoutStickerTO> stickers = new ArrayList<>();
		stickers.add(createSticker(LayoutObjectType.STICKER_PERMANENT, component.getName(), true));
		if (!stickers.isEmpty())
			try {
				componentTO.setStickerTOs(stickers);
			} catch (final Exception e) {
				Logger.APPLICATION.error(e);
				throw new RuntimeException(e);
			}
		final ITypedPropertyData<Object> objPropData = propDataFactory.createObjectData(DefaultPropertyId.valueOf(componentId));
		objPropData.setValue(componentTO);
		interactionModel.addToGroup(contentGroupId, objPropData);
	}

	protected boolean isImageComponent(final LayoutComponent layoutComponent) {
		if (layoutComponent != null) {
			final short komlf1i = (short) layoutComponent.getKomlf1i();
			final ComponentTypeEnum componentType = layoutComponent.getComponentType();
			// A component counts as an image only for TYPE_PICT with a nonzero komlf1i. The value
			// is truncated to short first, so 65536 becomes 0 and is rejected.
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
	 * Returns the image data for the component's komlf1i, truncated to short. It is empty for a
	 * null component, a null result, or a load failure, which is logged.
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
		// Uses the builder's own content group as the target.
		buildRasterfield(rasterfield, contentGroupId);
	}

	/**
	 * @param rasterfield the rasterfield to represent
	 * @param targetContentGroupId id of the content group that receives the representation
	 */
	private void buildRasterfield(final PrelayoutRasterField rasterfield, final String targetContentGroupId) {
		final LayoutObjectTO rasterfieldTO = new LayoutObjectTO();
		final PrelayoutPage prelayoutPage = rasterfield.getParent();
		// Double-page layouts already place rasterfields in spread coordinates, so the offset is
		// 0. Single pages are shifted by their page index. With a page width of 210, index 1 and
		// bounds.x 15, the x becomes 15 + 210 * 1 = 225.
		int rasterfieldOffset = prelayoutPage.hasDoublePageLayout() ? 0 : (int) prelayoutPage.getPageIndex();
		String rasterfieldId = rasterfield.getUniqueId();
		// Only the rasterfield whose id equals the model's expanded id is marked expanded. The
		// flag is written back to the rasterfield so both sides agree. The expanded id must not be
		// null here.
		rasterfieldTO.setTableStrickerExpanded(interactionModel.getExpandedTableStrickerRasterFieldId().equals(rasterfieldId));
		rasterfield.setTableStickerExpanded(rasterfieldTO.isTableStickerExpanded());
		interactionModel.addObjectMapping(rasterfieldId, rasterfield);
		rasterfieldTO.setId(rasterfieldId);
		rasterfieldTO.setType(LayoutObjectType.RASTERFIELD);
		PageSize pageSize = rasterfield.getParent().getParent().getPageSize();
		if (rasterfield.getBounds() != null) {
			float x = rasterfield.getBounds().x + ((float) pageSize.getWidth() * rasterfieldOffset);
			rasterfieldTO.setX(x);
			rasterfieldTO.setY(rasterfield.getBounds().y);
			rasterfieldTO.setWidth(rasterfield.getBounds().width);
			rasterfieldTO.setHeight(rasterfield.getBounds().height);
		}
		rasterfieldTO.setzOrder(rasterfield.getZOrder());
		GraphicsViewRect bounds = null;
		if (rasterfield.getParent().hasDoublePageLayout()) {
			// For a double-page layout, the drag area spans pageCount + 1 page widths from the
			// origin. With a page count of 1 and a width of 210, it is 420 wide and one page high.
			bounds = new GraphicsViewRect(0f, 0f, (float) pageSize.getWidth() * (rasterfield.getParent().getPageLayoutModel().getPageCount() + 1), (float) pageSize.getHeight());
		} else {
			bounds = rasterfield.getParent().getBounds();
			// Single-page drag bounds keep the page's size but start at the page's shifted x and
			// at y 0. This matches the x offset applied to the rasterfield above.
			bounds.x = 0f + ((float) pageSize.getWidth() * rasterfieldOffset);
			bounds.y = 0f;
		}
		rasterfieldTO.setDragBoundsX(bounds.x);
		rasterfieldTO.setDragBoundsY(bounds.y);
		rasterfieldTO.setDragBoundsW(bounds.width);
		rasterfieldTO.setDragBoundsH(bounds.height);
		rasterfieldTO.setBorderColor(ColorUtils.colorToInt(rasterfield.getColor()));
		rasterfieldTO.setTextColor(PrelayoutColorsEnum.RASTERFIELD_TEXT_DEFAULT.getColorValue());
		// Without a background colour, the rasterfield is drawn on opaque white.
		rasterfieldTO.setBackgroundColor(null == rasterfield.getBackground() ? 0xFFFFFFFF : ColorUtils.colorToInt(rasterfield.getBackground()));
		boolean adjustable = rasterfield.isAdjustable();
		// Rasterfields pass their own adjustable flag, while components always pass true.
		rasterfieldTO.setDragable(isModifyable(rasterfield, adjustable));
		rasterfieldTO.setResizeable(isModifyable(rasterfield, adjustable));
		rasterfieldTO.setMultiselectable(true);
		rasterfieldTO.setHasAssignments(!rasterfield.getAssignedElements().isEmpty());
		rasterfieldTO.setSwitchout(rasterfield.isSwitchOut());
		// The switch-out is displayed only when one exists and the mode for showing switch-outs is
		// enabled.
		rasterfieldTO.setShowSwitchOut(rasterfield.getSwitchOut() != null && interactionModel.isModeShowSwitchOutsEnabled());
		determineSwitchOutColor(rasterfieldTO, rasterfield.getSwitchOut());
		// The rasterfield's colour is cleared only after it was copied into the border colour, so
		// this must stay after that call.
		rasterfield.setColor(null);
		ILayoutInteractionModelDataProvider layoutDataProvider = interactionModel.getLayoutDataProvider();
		try {
			DokKeyObj documentKey = rasterfield.getParent().getDocument().getKey();
			int absolutePageNumber = rasterfield.getParent().getPageNumber();
			// The assignment state is looked up by the page number plus the rasterfield's own page
			// offset. Any failure aborts the whole build as a RuntimeException.
			int pageNumber = absolutePageNumber + rasterfield.getRasterFieldPageOffset();
			short rasterFieldNumber = rasterfield.getRasterFieldNumber();
			RasterFieldAssignmentStateEnum rasterFieldAssignmentState = layoutDataProvider.getRasterFieldAssignmentState(documentKey, pageNumber, rasterFieldNumber);
			rasterfieldTO.setAssignmentState(rasterFieldAssignmentState);
		} catch (final Exception e) {
			Logger.APPLICATION.error(e);
			throw new RuntimeException(e);
		}
		List<LayoutStickerTO> stickers = new ArrayList<>();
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
		// With details visible, thumbnails come from the first assigned element only, via the
		// media provider. Plain mode is requested only in RASTER mode with the plain-mode setting
		// on. Without an assignment or a known element, no thumbnails are shown. With details
		// hidden, the rasterfield's own images are used.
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
					images = Collections.emptyList();
				}
			} else {
				images = Collections.emptyList();
			}
		} else {
			rasterfieldTO.setDetailsText("");
			images = rasterfield.getImages();
		}
		// Only the subset returned here becomes background images, in that order.
		final List<PrelayoutImage> imagesToDisplay = getIdentifiedAmountsOfThumbnailsToDisplay(images);
		final ArrayList<BackgroundImage> backgroundImages = new ArrayList<BackgroundImage>();
		for (final PrelayoutImage image : imagesToDisplay) {
			final BackgroundImage backgroundImage = new BackgroundImage();
			final String extractImageURL = extractImageURL(image);
			backgroundImage.setUrl(extractImageURL);
			// Image names are sent only when asset captions are shown.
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
		// All decorations share the bottom-right position. They are added in this order: split,
		// customized, linked offer, history, uplift.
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
		// Only the first assigned element decides the linked-offer icon.
		if (!rasterfield.getAssignedElements().isEmpty()) {
			ProKeyObj proKeyObj = assignedElements.get(0);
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
		// The uplift decoration is only added when the good threshold is strictly above the bad
		// one. Values above good get the plus icon, values below bad get minus, and everything in
		// between, bounds included. With good 10 and bad -5, 12 gives plus, -7 gives minus, and 10
		// or -5 give neutral. A value that does not parse is logged and no uplift decoration is
		// added.
		if (upliftThresholdGood > upliftThresholdBad) {
			final String upliftStringValue = rasterfield.getUpliftValue();
			if (null != upliftStringValue) {
				try {
					try {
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
						// The tooltip pattern receives the localized verdict text and the unparsed
						// uplift string.
						tooltip = CMMessageFormat.format(tooltip, new Object[] { layoutDataProvider.getResourceText(upliftTitle), upliftStringValue });
						decorationTO = new LayoutObjectDecorationTO();
						decorationTO.setIconId(upliftIconName);
						decorationTO.setIconSize(IconSizeEnum.ICON_64X64.getValue());
						decorationTO.setIconPosition(IconPositionEnum.BOTTOM_RIGHT.getValue());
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
		// The table is applied after stickers and decorations, before the object is published to
		// the group.
		applyRasterFieldTable(rasterfield, rasterfieldTO);
		IPropertyId propertyId = DefaultPropertyId.valueOf(rasterfieldId);
		PropertiesGroup propertiesGroup = interactionModel.getGroup(targetContentGroupId);
		// Rebuilding a rasterfield that is already in the target group updates the existing
		// property in place instead of adding a second entry with the same id.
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

} // end of LayoutInteractionModelBuilder
