/*
 * Renders one asset tile of a light table: a square box, 160 pixels per side times the scale from
 * scaleSupplier, holding an image frame with a deleted mask, a status bar with text lines and a
 * status dot, and a grid of action buttons. setAsset rebuilds every child from an Asset in a fixed
 * order: image, status bar, status dot, then actions. The actions step uses the line count and
 * heights worked out before it. The selected, deleted and locked flags live in fields, and
 * applyClass turns them into the tile's CSS class. Custom actions from the constructor are copied
 * for each button; default actions open links or add the asset to the DAM shopping cart.
 */
package com.drasalor.paladino.ui.ifconnector.components.lighttable.itemrenderer;

import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertiesGroupUploadAction;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.common.runtimefields.RuntimeFields;
import com.drasalor.lago.views.mam.shoppingcart.ShoppingCartViewModel;
import com.drasalor.paladino.ui.common.layouts.GridLayout;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoDiv;
import com.drasalor.paladino.ui.ifconnector.components.base.PaladinoVerticalLayout;
import com.drasalor.paladino.ui.ifconnector.components.interfaces.IBoundComponent;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.LazyContainer;
import com.drasalor.paladino.ui.ifconnector.components.lighttable.items.Asset;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.ButtonComponentWrapper;
import com.drasalor.paladino.ui.ifconnector.components.wrappers.UploadComponentWrapper;
import com.drasalor.paladino.ui.modules.shared.CssDrawUtils;
import com.drasalor.paladino.ui.modules.shared.UiUtils;
import com.drasalor.webservices.common.transfers.objects.media.MediaTO;
import com.vaadin.flow.component.Component;
import com.vaadin.flow.component.HasSize;
import com.vaadin.flow.component.Unit;
import com.vaadin.flow.component.html.Div;
import com.vaadin.flow.component.html.Image;
import com.vaadin.flow.component.html.NativeLabel;
import com.vaadin.flow.component.orderedlayout.HorizontalLayout;
import com.vaadin.flow.server.AbstractStreamResource;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DefaultLightTableRenderer extends AbstractLightTableRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared factory that creates every action behind the buttons, including the per-button copies
	 * of custom actions.
	 */
	protected static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
	
	protected static final int COLOR_MERCURY = 0xE7E7E7;
	/**
	 * The width constant also sets the renderer's height, so the tile is square; at scale 1, 113
	 * of its 160 pixels go to the image and 47 are left for status and actions.
	 */
	protected static final int IMAGE_FRAME_SIZE_WIDTH  = 160;
	protected static final int IMAGE_FRAME_SIZE_HEIGHT = 113;
	/**
	 * Added on both sides of the unlocked status dot, so the dot is 18 + 2 * 1 = 20 pixels.
	 */
	protected static final int DEFAULT_STATUS_BORDER_SIZE = 1;
	
	public static final int DEFAULT_STATUS_BAR_WIDTH  = 160;
	/**
	 * Side of each action button, and also part of the 40-pixel column pitch (30 plus a 10-pixel
	 * gap) that sets the width of the actions grid.
	 */
	public static final int DEFAULT_ACTION_SIZE = 30;
	public static final int DEFAULT_LABEL_GROUP_WIDTH  = 131;
	public static final int DEFAULT_LABEL_GROUP_HEIGHT = 110;
	
	/**
	 * Used as a percentage width for each text label, not as pixels.
	 */
	public static final int DEFAULT_LG_LABEL_WIDTH = 98; 
	
	/**
	 * Caps the grid columns and also separates the one-row layout from the multi-row layout in
	 * addActions.
	 */
	public static final int ITEM_ACTIONS_MAX_COLUMN = 4; 
	
	/**
	 * applyClass keeps exactly one of these four renderer classes on the tile at a time.
	 */
	public static final String RENDERER_STYLE_STD = "lightTableItemRenderer";
	public static final String RENDERER_STYLE_SELECTED = "lightTableItemRendererSelected";
	public static final String RENDERER_STYLE_DELETED  = "lightTableItemRendererImageDeleted";
	public static final String RENDERER_STYLE_SELECTED_DELETED  = "lightTableItemRendererSelectedAndImageDeleted";
	
	public static final String STYLE_IMAGE_FRAME = "imageFrame";
	public static final String STYLE_THUMBNAIL   = "thumbnail"; 
	public static final String STYLE_IMAGE_DELETE_INDICATOR = "imageDeletedIndicator";
	
	public static final String STYLE_STATUS = "status";
	public static final String STYLE_STATUS_COLOR = "statusColor";
	public static final String STYLE_STATUS_LOCKED = "statusLocked";
	
	public static final String STYLE_LABEL_GROUP = "labelGroup";
	
	public static final String STYLE_ITEM_TEXT1 = "itemText1";
	public static final String STYLE_ITEM_TEXT2 = "itemText2";
	
	public static final String STYLE_ACTIONS  = "itemActions";
	public static final String STYLE_ACTION   = "itemAction";
	
	public static final String SHOPPING_CART_ACTION_ID = "assetShoppingCart";
	public static final String ASSET_PREVIEW_ACTION_ID = "assetPreview";
	public static final String ASSET_SAVE_EXTERN_ACTION_ID = "assetSaveExtern";
	
	public static final String DND_SEPARATOR = "\n";
	
	/**
	 * Fixed at construction and used by getAssetKey, equals and hashCode, while setAsset may later
	 * be given any Asset.
	 */
	protected final String assetKey;

	/**
	 * Set from outside, whereas deleted and locked are copied from each asset in setAsset.
	 */
	protected boolean selected;
	protected boolean deleted;
	protected boolean locked;
	
	//Image Frame
	protected Div   imageFrame;
	protected Image image;
	protected PaladinoDiv imageDeleted;
	
	//statusBar
	protected PaladinoDiv  statusBar;
	protected PaladinoVerticalLayout labelGroup;
	protected GridLayout  actions;
	protected PaladinoDiv statusColor;
	/**
	 * A value above zero turns on the extra detail lines and makes the tile taller in
	 * addTextStatus; zero or less keeps the two-line layout.
	 */
	protected final int additionalMediaDetailsCounter;
	
	//Item Actions
	private final transient List<IPropertiesGroupAction> itemActions;
	private boolean hideAssetStatus;
	/**
	 * When true, the default buttons are placed before the custom ones and are included in the
	 * one-row column count.
	 */
	private final boolean showDefaultActionsWithCustom;
	
	/**
	 * Sizes the tile before any asset is set, with the same scaled square that setAsset applies
	 * again; this relies on the inherited scaleSupplier being usable already.
	 */
	public DefaultLightTableRenderer(final String assetKey, final List<IPropertiesGroupAction> itemActions, final int additionalMediaDetailsCounter, 
									 final boolean hideAssetStatus, final boolean showDefaultActionsWithCustom) {
		super();
		this.assetKey = assetKey;
		// Matches what applyClass would choose with both selected and deleted false.
		setClassName(RENDERER_STYLE_STD);
		
		this.itemActions = itemActions;
		this.additionalMediaDetailsCounter = additionalMediaDetailsCounter;
		this.hideAssetStatus = hideAssetStatus;
		this.showDefaultActionsWithCustom = showDefaultActionsWithCustom;
		
		setWidth(getScaledValue(IMAGE_FRAME_SIZE_WIDTH), Unit.PIXELS);
		setHeight(getScaledValue(IMAGE_FRAME_SIZE_WIDTH), Unit.PIXELS);
		
	}

	@Override
	public String getAssetKey() {
		return assetKey;
	}

	@Override
	public void setSelected(final boolean selected) {
		this.selected = selected;
		
		// Re-applied on every change, so the CSS class never lags behind the flag.
		applyClass();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isDeleted() {
		return deleted;
	}
	
	protected void setDeleted(final boolean deleted) {
		this.deleted = deleted;
		
		applyClass();
	}
	/**
	 * Has no setter; only setAsset updates it. It also switches the frame and status dot to the
	 * locked style.
	 */
	public boolean isLocked() {
		return locked;
	}
	
	/**
	 * True when the tile sits in a LazyContainer that is itself inside a HorizontalLayout, checked
	 * by walking three ancestors, each of which may be missing.
	 */
	protected boolean isInCoverFlow() {
		Component parent= getParent().orElse(null);
		Component parent2 = parent != null ? parent.getParent().orElse(null) : null;
		Component parent3 = parent2 != null ? parent2.getParent().orElse(null) : null;
		
		return parent != null && parent2 instanceof LazyContainer && parent3 instanceof HorizontalLayout; 
	}
	
	protected boolean isInDam() {
		// Exact, case-sensitive match; it decides whether the shopping cart button exists and
		// whether the default action count is 3 or 2.
		return "DAM".equals(paladinoUI.getCurrentModuleName());
	}
	
	protected void applyClass() {
		
		// All four classes are removed first, so switching state never leaves an old class behind.
		removeClassName(RENDERER_STYLE_STD);
		removeClassName(RENDERER_STYLE_SELECTED);
		removeClassName(RENDERER_STYLE_DELETED);
		removeClassName(RENDERER_STYLE_SELECTED_DELETED);
		
		// Both flags together get one combined class rather than two separate ones.
		if (selected && deleted) {
			addClassName(RENDERER_STYLE_SELECTED_DELETED);
		}
		else if (selected) {
			addClassName(RENDERER_STYLE_SELECTED);
		} else if (deleted) {
			addClassName(RENDERER_STYLE_DELETED);
		} else {
			addClassName(RENDERER_STYLE_STD);
		}
	}
		

	private float getScaledValue(final int value) {
		// A limit of -1 means no cap, so the full scale applies.
		return getScaledValue(value, -1f);
	}
	
	/**
	 * The scale is capped at the limit when the limit is positive: at scale 1.5 with limit 1.2, 30
	 * becomes 36; at scale 1.0 it stays 30.
	 */
	private float getScaledValue(final int value, final float limit) {
		Float scale = scaleSupplier.get();
		
		if (limit > 0f) {
			scale = scale.floatValue() <= limit ? scale : limit;
			return value * scale.floatValue();
		}
		return value * scale.floatValue();
	}
	
	/**
	 * Float overload, used for values such as offsets and bar heights that may already be scaled.
	 */
	private float getScaledValue(final float value, final float limit) {
		Float scale = scaleSupplier.get();
		
		if (limit > 0f) {
			scale = scale.floatValue() <= limit ? scale : limit;
			return value * scale.floatValue();
		}
		return value * scale.floatValue();
	}
	
	
	@Override
	public void setAsset(final Asset asset) {
		// Clears old children so repeated calls replace the content instead of stacking it; the
		// component fields are then replaced too.
		removeAll();
			
		// Text and buttons stop growing past 1.2 times, while the frame and image follow the full
		// scale: at scale 2 the frame is 320 pixels wide but a button is 36.
		final float scaleLimit = 1.2f;
		final float rendererHeight = getScaledValue(IMAGE_FRAME_SIZE_WIDTH);
		
		// Both flags must be set before addImageFrame and addAssetStatus, which read locked.
		setDeleted(asset.isDeleted());
		locked = asset.isLocked();
		
		setWidth(getScaledValue(IMAGE_FRAME_SIZE_WIDTH), Unit.PIXELS);
		// Starting height; addTextStatus may raise it when detail lines are on.
		setHeight(rendererHeight, Unit.PIXELS);
		
		float imageHeight = getScaledValue(IMAGE_FRAME_SIZE_HEIGHT);
		addImageFrame(asset, imageHeight);
				
		// Status bar ==================================================
		statusBar = new PaladinoDiv();
		statusBar.setClassName(STYLE_STATUS);
		
		statusBar.setHeight(getScaledValue(DEFAULT_ACTION_SIZE, scaleLimit), Unit.PIXELS);
		statusBar.setStyle("bottom", HasSize.getCssSize(imageHeight, Unit.PIXELS));

		final int paddingLG = 1;
		labelGroup = new PaladinoVerticalLayout();
		labelGroup.setSpacing(false);
		labelGroup.setPadding(false);
		labelGroup.setMargin(false);
		labelGroup.setClassName(STYLE_LABEL_GROUP);
		labelGroup.setWidth(getScaledValue(DEFAULT_LABEL_GROUP_WIDTH), Unit.PIXELS);
		labelGroup.setStyle("padding-top", HasSize.getCssSize(getScaledValue(paddingLG), Unit.PIXELS));

		// Must come after labelGroup and statusBar are created, because it adds labels to the
		// first and sets the height of the second.
		int linesCounter = addTextStatus(asset, scaleLimit);

		// 19 pixels per line with the cap: 2 lines at scale 1 give 38.
		float labelGroupHeight = getScaledValue(linesCounter * 19, scaleLimit);
		labelGroup.setHeight(labelGroupHeight, Unit.PIXELS);
		statusBar.add(labelGroup);
		
		// Set after addTextStatus, so the status bar's final height is the label group's height.
		statusBar.setHeight(labelGroupHeight, Unit.PIXELS);
		
		// Added after the label group, so the dot follows the text inside the bar.
		addAssetStatus(asset);
		
		add(statusBar);
		// End Status bar ==============================================
		
				
		addActions(asset, linesCounter, rendererHeight, imageHeight, scaleLimit);
		
	}
	
	
	private void addImageFrame(final Asset asset, float imageHeight) {
		
		imageFrame = new Div();
		imageFrame.setClassName(STYLE_IMAGE_FRAME);
		float scaledValue = getScaledValue(IMAGE_FRAME_SIZE_WIDTH);
		imageFrame.setWidth(scaledValue, Unit.PIXELS);
		imageFrame.setHeight(imageHeight, Unit.PIXELS);
		
		// Reads the lock flag that setAsset has just copied from the asset.
		if (locked) {
			imageFrame.addClassName(STYLE_STATUS_LOCKED);
		}
		
		//Image
		image = creatImage(asset, imageHeight);
		
		image.setClassName(STYLE_THUMBNAIL);
		// Leaves sizing of the thumbnail to its style class inside the fixed-size frame.
		image.setSizeUndefined();

		imageFrame.add(image);
		add(imageFrame);
				
		// Mask Image
		imageDeleted = new PaladinoDiv();
		imageDeleted.setClassName(STYLE_IMAGE_DELETE_INDICATOR);
		imageDeleted.setWidth(scaledValue, Unit.PIXELS);
		imageDeleted.setHeight(imageHeight, Unit.PIXELS);
		// A negative top offset equal to the image height moves the mask back over the image
		// frame's area.
		imageDeleted.setStyle("top", "-" + HasSize.getCssSize(imageHeight, Unit.PIXELS));
		add(imageDeleted);
		
	}
	
	private Image creatImage(final Asset asset, final float imageHeight) {
		
		// A stream resource always wins; URLs are tried only when the asset has none.
		AbstractStreamResource resource = asset.getResource(); 
		
		if (resource != null) {
			return new Image(resource, "");
		}  else {
			// The preview is tested before the high-resolution image, so a high-resolution URL is
			// used only when the preview test fails, for example when the preview URL is blank.
			if (mayCreatePreviewImage(asset, imageHeight)) {
				return createPreviewImage(asset);
			} else if (mayCreateHiResImage(asset, imageHeight)) {
				return createHiResImage(asset);
			} else if (mayCreateThumbnailImage(asset)) {
				return createThumbnailImage(asset);
			}
			else {
				return createDefaultImage();
			}
		}
	}

	private boolean mayCreateThumbnailImage(final Asset asset) {
		String thumbnailUrl = asset.getThumbnailUrl();
		// With a single argument, isNoneBlank behaves like isNotBlank.
		return StringUtils.isNoneBlank(thumbnailUrl);
	}
	private boolean mayCreatePreviewImage(final Asset asset, final float imageHeight) {
		final double sizeForPV = 208.0; //TODO : Generalize. If we change the Size, wee need to adjust this size.
		float scaledValue = getScaledValue(IMAGE_FRAME_SIZE_WIDTH);
		
		String previewURL = asset.getPreviewURL();
		
		// At scale 1.3 the width is 208, which is not greater; at 1.31 it is 209.6 and passes. The
		// 113-pixel height passes only above about 1.84, so the width decides first.
		return (scaledValue > sizeForPV || imageHeight > sizeForPV) && StringUtils.isNotBlank(previewURL);
	}

	private boolean mayCreateHiResImage(final Asset asset, final float imageHeight) {
		final double sizeForHR = 368.0; //TODO : Generalize. If we change the Size, wee need to adjust this size.
		float scaledValue = getScaledValue(IMAGE_FRAME_SIZE_WIDTH);
		
		String hiResURL = asset.getHiResURL();
		
		// At scale 2.3 the width is exactly 368 and fails; at 2.4 it is 384 and passes, if the URL
		// is not blank.
		return (scaledValue > sizeForHR || imageHeight > sizeForHR) && StringUtils.isNotBlank(hiResURL);
	}
	
	private Image createDefaultImage() {
		// Fallback used when there is neither a resource nor any usable URL.
		return new Image("./icons/svg/assets.svg?v=1.0", "");
	}

	private Image createThumbnailImage(final Asset asset) {
		String thumbnailUrl = asset.getThumbnailUrl();
		return new Image(thumbnailUrl, "");
	}
	private Image createPreviewImage(final Asset asset) {
		String previewURL = asset.getPreviewURL();
		return new Image(previewURL, "");
	}
	private Image createHiResImage(final Asset asset) {
		String hiResURL = asset.getHiResURL();
		return new Image(hiResURL, "");
	}
	
	
	private int addTextStatus(final Asset asset, float scaleLimit) {
		
		// Starts at 1 for the name line, which is always added.
		int linesCounter = 1;

		NativeLabel line1 = new NativeLabel();
		line1.setWidth(DEFAULT_LG_LABEL_WIDTH, Unit.PERCENTAGE);
		line1.setClassName(STYLE_ITEM_TEXT1);
		line1.setText(asset.getName());
		
		labelGroup.add(line1);
		
		// Detail lines are on only for a counter above zero.
		boolean amdEnabled = !(additionalMediaDetailsCounter <= 0);
		
		float customStatusbBarHeight = -1f;
		
		if (amdEnabled && !asset.getAdditionalDetails().isEmpty()) {
			
			for (String item : asset.getAdditionalDetails()) {
				// Blank details are skipped and do not count as lines, so if all details are blank
				// the count stays 1.
				if (StringUtils.isNotBlank(item)) {
					NativeLabel line2 = new NativeLabel();
					line2.setWidth(DEFAULT_LG_LABEL_WIDTH, Unit.PERCENTAGE);
					line2.setClassName(STYLE_ITEM_TEXT2);
					line2.setText(item);
					labelGroup.add(line2);
					
					linesCounter++;
				}
			}
			
			// With a counter of 3: 4 * 14 - 22 = 34, so the tile becomes 160 + 34 = 194 pixels at
			// scale 1 and the status bar gets 34 + 16 = 50 before capping.
			final int additionalDetailsHeight = ((additionalMediaDetailsCounter + 1) * 14) - 22;
			
			int rendererHeightNew = DefaultLightTableRenderer.IMAGE_FRAME_SIZE_WIDTH + additionalDetailsHeight;
			setHeight(getScaledValue(rendererHeightNew), Unit.PIXELS);
			
			customStatusbBarHeight = getScaledValue(additionalDetailsHeight + 16, scaleLimit);
			
			//adjust the statusbar
			statusBar.setHeight(customStatusbBarHeight, Unit.PIXELS);
		
		} else {
			NativeLabel line2 = new NativeLabel();
			line2.setWidth(DEFAULT_LG_LABEL_WIDTH, Unit.PERCENTAGE);
			line2.setClassName(STYLE_ITEM_TEXT2);
			
			// isNotEmpty lets whitespace-only information through; otherwise the last change date
			// is used, and the creation date when that is null.
			if (StringUtils.isNotEmpty(asset.getAdditionalInformation())) {
				line2.setText(asset.getAdditionalInformation());
			} else {
				line2.setText(asset.getLastChangeDate() != null ? asset.getLastChangeDate() : asset.getCreationDate());
			}
			
			labelGroup.add(line2);
			
			linesCounter++;
		}
		return linesCounter;
	}
	
	private void addAssetStatus(final Asset asset) {
		
		// These sizes are fixed pixels and are not scaled.
		final int statusSize = 18;
		final int lockedSize = 27;
		final int borderRadius = 10;
		
		// A locked asset always shows its marker, even when the asset status is hidden.
		if (!hideAssetStatus || locked) {
			// Color coding
			statusColor = new PaladinoDiv();
			// the unlocked status dot includes its border on both sides
			int statusWidthNew = locked ? lockedSize : statusSize + 2 * DEFAULT_STATUS_BORDER_SIZE;
			int statusHeightNew = locked ? lockedSize : statusSize + 2 * DEFAULT_STATUS_BORDER_SIZE;
			statusColor.setWidth(statusWidthNew, Unit.PIXELS);
			statusColor.setHeight(statusHeightNew, Unit.PIXELS);
			
			if (locked) {
				statusColor.addClassName(STYLE_STATUS_LOCKED);
			} else {
				statusColor.addClassName(STYLE_STATUS_COLOR);
				// The 1-pixel border is the DEFAULT_STATUS_BORDER_SIZE already counted in the
				// 20-pixel size.
				statusColor.setStyle("border", HasSize.getCssSize(1f, Unit.PIXELS) + " solid " + CssDrawUtils.intColorToHexString(COLOR_MERCURY) );
				statusColor.setStyle("border-radius", HasSize.getCssSize(borderRadius, Unit.PIXELS));
				
				//Status bar color 1
				statusColor.setStyle("background-color", CssDrawUtils.intColorToHexString(asset.getStatusColor()));
			}
			
			statusBar.add(statusColor);
			
		}
	}
	
	
	private void addActions(final Asset asset, final int linesCounter, final float rendererHeight,  final float imageHeight,  final float scaleLimit) {
		
		final int rowHeight = 33;
		
		boolean hasCustomActions = this.itemActions != null && !this.itemActions.isEmpty();

		int columnsCount;
		float actionsBarHeight;

		// One to four custom actions use one row: in DAM, with defaults shown and 2 custom
		// actions, 3 + 2 = 5 is capped to 4 columns while the height stays one row.
		if(hasCustomActions && this.itemActions.size() <= ITEM_ACTIONS_MAX_COLUMN) {
			// If less or equal than 4 buttons: than at most one row.
			int defaultActions = getDefaultShownActionsCount();
			int actionsCount = defaultActions + this.itemActions.size();
			columnsCount = actionsCount <= ITEM_ACTIONS_MAX_COLUMN ? actionsCount : ITEM_ACTIONS_MAX_COLUMN;
			actionsBarHeight = getScaledValue(rowHeight);
		}
		else if(hasCustomActions && this.itemActions.size() >= ITEM_ACTIONS_MAX_COLUMN) {
			//More than 4 buttons: full rows of 4, multi-lines
			columnsCount = ITEM_ACTIONS_MAX_COLUMN;
			// 6 custom actions give ceil(6 / 4.0) = 2 rows, so 66 before scaling.
			Double heightUp = Math.ceil(this.itemActions.size()/(double) ITEM_ACTIONS_MAX_COLUMN);
			actionsBarHeight = getScaledValue(rowHeight * heightUp.intValue());
		}
		else
		{
			//no custom actions case
			columnsCount = getDefaultActionsCount();
			actionsBarHeight = getScaledValue(rowHeight);
		}
		
		//TODO ==> 33 maybe to be set somewhere else. Size of the text.
		
		final int gap = 10;
		
		actions = new GridLayout(columnsCount);
		actions.setClassName(STYLE_ACTIONS);

		// Vertical alignment
		int linesOffset = linesCounter > 2 ? linesCounter * 5 : 0;
		
		// At scale 1 with two lines: (160 - 113 - 33) / 2 = 7, so bottom is 113 - 7 = 106 pixels.
		float offset = ((rendererHeight - imageHeight - actionsBarHeight)/2f) + linesOffset;
		offset = getScaledValue(offset, scaleLimit);
		actions.setStyle("bottom", HasSize.getCssSize(imageHeight - offset, Unit.PIXELS));
		
		// Horizontal alignment
		actions.setWidth(getScaledValue((DEFAULT_ACTION_SIZE + gap) * columnsCount, scaleLimit), Unit.PIXELS);
		// actionsBarHeight is already scaled and is scaled again here with the cap.
		actions.setHeight(getScaledValue(actionsBarHeight, scaleLimit), Unit.PIXELS);
		

		// Default buttons go in before custom ones, so they take the first grid cells.
		if ((hasCustomActions == false) || showDefaultActionsWithCustom) {
			addDefaultActions(asset, scaleLimit);
		}
		if(hasCustomActions) {
			for (IPropertiesGroupAction itemAction : itemActions ) {
				// Each custom action gets a fresh copy, so the objects in itemActions are not
				// bound to this renderer's buttons.
				IBoundComponent cmp = createButtonWithClonedAction(itemAction, scaleLimit);
				actions.add(cmp);
			}
		} 
		
		add(actions);
	}

	private int getDefaultShownActionsCount() {
		return this.showDefaultActionsWithCustom ? getDefaultActionsCount() : 0;
	}

	/**
	 * Must match the number of buttons addDefaultActions adds in each module.
	 */
	private int getDefaultActionsCount() {
		return isInDam() ? 3 : 2;
	}
	
	private void addDefaultActions(final Asset asset, final float scaleLimit) {
		
		if (isInDam()) {
			// Order is cart (only in DAM), preview, save external: 3 buttons in DAM, 2 elsewhere.
			ButtonComponentWrapper shoppingCartAction = createShoppingCartButton(asset, scaleLimit);
			actions.add(shoppingCartAction);
		}
		
		ButtonComponentWrapper previewAction = createAssetPreviewButton(asset, scaleLimit);
		actions.add(previewAction);
		
		ButtonComponentWrapper saveExternalAction = createAssetSaveExternButton(asset, scaleLimit);
		actions.add(saveExternalAction);
	}

	
	private ButtonComponentWrapper createShoppingCartButton(Asset asset, float scaleLimit) {
		String id = SHOPPING_CART_ACTION_ID;
		IPropertiesGroupAction itemAction = FACTORY.createAction(id, id /*Fill with Icon Id*/, "" /*Fill with Tooltip*/);
		itemAction.addListener( e-> {
			// Runs inside the UI's thread-local context; any exception, including a non-numeric
			// asset key, is logged with the asset name and not rethrown.
			try (AutoCloseable closeableContext = this.paladinoUI.configueThreadLocals();) {
				addToShoppingCart(asset);
			} catch (Exception ex) {
				Logger.APPLICATION.error("Error while adding asset to shopping cart. Asset: " + asset.getName(), ex);
			}
		});
		ButtonComponentWrapper btnWrapper = createButton(itemAction, scaleLimit);
		btnWrapper.setId(IConfigurationModel.createId(SHOPPING_CART_ACTION_ID, asset.getKey()));
		
		return btnWrapper;
	}
	
	private ButtonComponentWrapper createAssetPreviewButton(Asset asset, float scaleLimit) {
		String id = ASSET_PREVIEW_ACTION_ID;
		IPropertiesGroupAction itemAction = FACTORY.createAction(id, id /*Fill with Icon Id*/, "" /*Fill with Tooltip*/);
		// With a blank preview URL the button is still created but has no listener.
		if(StringUtils.isNotBlank(asset.getPreviewURL())) {
			itemAction.addListener( e-> UiUtils.openLink(asset.getPreviewURL(), false, paladinoUI));
		}
		ButtonComponentWrapper btnWrapper = createButton(itemAction, scaleLimit);
		btnWrapper.setId(IConfigurationModel.createId(ASSET_PREVIEW_ACTION_ID, asset.getKey()));
		
		return btnWrapper;
	}
	
	private ButtonComponentWrapper createAssetSaveExternButton(Asset asset, float scaleLimit) {
		String id = ASSET_SAVE_EXTERN_ACTION_ID;
		IPropertiesGroupAction itemAction = FACTORY.createAction(id, id /*Fill with Icon Id*/, "" /*Fill with Tooltip*/);
		if(StringUtils.isNotBlank(asset.getHiResURL())) {
			itemAction.addListener( e-> UiUtils.openLink(asset.getHiResURL(), false, paladinoUI));
		}
		ButtonComponentWrapper btnWrapper = createButton(itemAction, scaleLimit);
		btnWrapper.setId(IConfigurationModel.createId(ASSET_SAVE_EXTERN_ACTION_ID, asset.getKey()));
		
		return btnWrapper;
	}
	
	private ButtonComponentWrapper createButton(final IPropertiesGroupAction itemAction, float scaleLimit) {
		// Common setup for default buttons: style class, capped size, and the renderer's data.
		ButtonComponentWrapper btnWrapper = VComponentFactory.createButton(itemAction, true);
		btnWrapper.addClassName(STYLE_ACTION);

		btnWrapper.setWidth(getScaledValue(DEFAULT_ACTION_SIZE, scaleLimit), Unit.PIXELS);
		btnWrapper.setHeight(getScaledValue(DEFAULT_ACTION_SIZE, scaleLimit), Unit.PIXELS);
		
		// Takes the renderer's data value at the moment the button is built; a later setData on
		// the renderer does not reach existing buttons.
		btnWrapper.setData(getData());
		
		return btnWrapper;
	}

	private IBoundComponent createButtonWithClonedAction(final IPropertiesGroupAction itemAction, float scaleLimit) {
		IBoundComponent cmp;

		if(itemAction instanceof IPropertiesGroupUploadAction) {
			final IPropertiesGroupUploadAction pgup = (IPropertiesGroupUploadAction)itemAction;
			// Upload copies keep the id, icon, tooltip, accepted formats and upload listener;
			// nothing else is carried over.
			IPropertiesGroupUploadAction cloneAction = FACTORY.createUploadAction(pgup.getObjectId(), pgup.getIconId(), pgup.getToolTip());
			cloneAction.setAcceptableFormats(pgup.getAcceptableFormats());
			cloneAction.setFileUploadedListener(pgup.getFileUploadedListener());
			final UploadComponentWrapper btnWrapper = VComponentFactory.createUploadButton(cloneAction, true);
			btnWrapper.setData(getData());
			cmp = (IBoundComponent)btnWrapper;
		}
		else {
			IPropertiesGroupAction cloneAction = FACTORY.createAction(itemAction.getObjectId(), itemAction.getIconId(), itemAction.getToolTip());
			// The same listener objects are added to the copy, not duplicated; the factory's
			// result must be an IPEAction or this cast fails.
			itemAction.getListeners().forEach(((IPEAction) cloneAction)::addListener);
			final ButtonComponentWrapper btnWrapper = VComponentFactory.createButton(cloneAction, true);
			btnWrapper.setData(getData());
			cmp = (IBoundComponent)btnWrapper;
		}
		cmp.addClassName(STYLE_ACTION);

		cmp.setWidth(getScaledValue(DEFAULT_ACTION_SIZE, scaleLimit), Unit.PIXELS);
		cmp.setHeight(getScaledValue(DEFAULT_ACTION_SIZE, scaleLimit), Unit.PIXELS);

		return cmp;
	}
	
	void addToShoppingCart(Asset asset) {
		// If the session variable is missing or is not a navigation helper, the method does
		// nothing.
		AbstractNavigationHelper navigationHelper = paladinoUI.getSessionVariable(RuntimeFields.DAM_MAIN_NAVIGATION_HELPER) instanceof AbstractNavigationHelper anh ? anh : null;
		
		
		if(navigationHelper != null) {
			
			
			MediaTO mediaTO = new MediaTO();
			
			// Integer.parseInt throws NumberFormatException for a non-numeric key; on the button
			// path this is caught and logged.
			mediaTO.setKey(Integer.parseInt(asset.getKey()));
			mediaTO.setBidKey(asset.getBidKey());
			mediaTO.setName(asset.getName());
			mediaTO.setFileName(asset.getFileName());
			
			mediaTO.setCreationDate(asset.getCreationDate());
			mediaTO.setDeleted(asset.isDeleted());
			mediaTO.setLastChangeDate(asset.getLastChangeDate());
			
			mediaTO.setThumbnailUrl(asset.getThumbnailUrl());
			mediaTO.setPreviewURL(asset.getPreviewURL());
			mediaTO.setHiResURL(asset.getHiResURL());
			mediaTO.setValid(asset.isValid());
			mediaTO.setLocked(asset.isLocked());
			
			mediaTO.setStatusColor(asset.getStatusColor());
			
			// Passes the asset as a single-element list.
			ShoppingCartViewModel.addToShoppingCart(navigationHelper, Arrays.asList(mediaTO));		
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the superclass hash with the asset key, in line with equals.
		int result = super.hashCode();
		result = prime * result + ((assetKey == null) ? 0 : assetKey.hashCode());
		return result;
	}

	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Exact class comparison, so a subclass instance never equals a DefaultLightTableRenderer.
		if (getClass() != obj.getClass())
			return false;
		DefaultLightTableRenderer other = (DefaultLightTableRenderer) obj;
		if (assetKey == null) {
			if (other.assetKey != null)
				return false;
		} else if (!assetKey.equals(other.assetKey))
			return false;
		return true;
	}

	public int getRendererWidth() {
		
		// Returns the unscaled 160, so it differs from the real pixel size when the scale is not 1
		// or detail lines made the tile taller.
		return IMAGE_FRAME_SIZE_WIDTH;
	}

	public int getRendererHeight() {
		// Uses the width constant as well, matching the square tile.
		return IMAGE_FRAME_SIZE_WIDTH;
	}
	
	
}
