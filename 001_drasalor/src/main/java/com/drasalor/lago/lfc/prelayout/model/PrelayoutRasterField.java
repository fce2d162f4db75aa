/*
 * Wraps one layout raster field as a prelayout display object on a page and derives everything the
 * view shows for it: bounds, state icons, colours, label, info text, table sticker and
 * split-element tooltip. rebuild is the central step. It takes bounds from the field or its
 * element layout, asks the page's DocumentPopulation which elements sit at this field number,
 * absolute page offset and variant, and sets name and colours from the answer. Info texts and
 * tooltips are cached in the model's TokenCache. Identity rests on getKey, so equals and hashCode
 * depend on the parent page's variant key.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.elementtype.ElementTypeHierarchyAccessor;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.interaction.layout.RasterFieldTableDescriptor;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.stickering.StickerComponent;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.model.token.RasterfieldTokenKey;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.lfc.prelayout.tables.TableMatrixPLModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.scripting.CompiledScript;
import com.drasalor.lago.lfc.scripting.ScriptEvaluateHelperLFC;
import com.drasalor.lago.lfc.switchouts.SwitchOut;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class PrelayoutRasterField extends PrelayoutObject<PrelayoutPage> implements SwitchOutable {

	/**
	 * Prefix of every string built by createUniqueId.
	 */
	public static final String RASTER_FIELD_ID_START = "Rasterfield-";
	private final static PrelayoutImage ICON_EMPTY = new PrelayoutImage("RASTER_EMPTY");
	private final static PrelayoutImage ICON_PARTIAL = new PrelayoutImage("RASTER_PARTIAL");
	private final static PrelayoutImage ICON_POPULATED = new PrelayoutImage("RASTER_POPULATED");
	private final static PrelayoutImage ICON_CROWDED = new PrelayoutImage("RASTER_CROWDED");
	private final static PrelayoutImage ICON_CUSTOMIZED = new PrelayoutImage("RASTER_CUSTOMIZED");
	private final static PrelayoutImage ICON_LOCKED = new PrelayoutImage("RASTER_LOCKED");
	private final static PrelayoutImage ICON_SPLIT = new PrelayoutImage("ELEMENT_SPLIT");

	private final MRasterField rasterField;
	/**
	 * Starts as a float copy of the field rectangle; getCurrentBounds overwrites its width and
	 * height in place whenever it recomputes the size from the element layout.
	 */
	private final GraphicsViewRect origBounds;
	private TableMatrixPLModel tableMatrix;
	private String tooltip;
	private String elementSplitTooltip = "";
	/**
	 * Boxed so that null means the switch-out lookup has not run yet; isSwitchOut fills it on
	 * first use.
	 */
	private Boolean isSwitchOut;
	/**
	 * Set to true by rebuild when the split bundle holds more than one element key.
	 */
	private boolean hasSplittedElement;
	private List<PrelayoutImage> images = new ArrayList<>();
	private boolean hasHistoryEntries;
	protected boolean isTableStickerExpanded;

	PrelayoutRasterField(MRasterField rasterField) {
		this.origBounds = new GraphicsViewRect((float) rasterField.getX(), (float) rasterField.getY(), (float) rasterField.getWidth(), (float) rasterField.getHeight());
		this.rasterField = rasterField;
	}

	@Override
	public PrelayoutObjectType getObjectType() {
		return PrelayoutObjectType.RASTER_FIELD;
	}

	public int getElementLayoutKey() {
		return getRasterField().getEleLayoutKey();
	}

	public int getRasterFieldPageOffset() {
		return getRasterField().getPageOffset();
	}

	public short getRasterFieldNumber() {
		return getRasterField().getRasterFieldNumber();
	}

	/**
	 * The layout is looked up through the model's data provider by the field's element layout key;
	 * the result may be null, and every caller here checks for that.
	 */
	public ElementLayoutAccessor getElementLayout() throws ComoException {
		ILayoutModelDataProvider manager = getModel().getLayoutModel().getDataProvider();
		return manager.getElementLayout(new RafKeyObj(getElementLayoutKey()));
	}

	private GraphicsViewRect getCurrentBounds() {
		// Size is recomputed for non-custom fields, and for custom fields whose stored width and
		// height are both zero; other custom fields keep their own size.
		if ((!getRasterField().isCustom()) || ((0.0f == origBounds.width) && (0.0f == origBounds.height)) ) {
			// 100 x 100 is the fallback that stays when the element layout is missing or reading
			// it fails.
			origBounds.width = 100;
			origBounds.height = 100;
			try {
				ElementLayoutAccessor eleLayout = getElementLayout();
				if(eleLayout != null) {
					final LayoutPoint layoutSize = eleLayout.getLayoutSize();
					origBounds.width = (float) layoutSize.getX();
					origBounds.height = (float) layoutSize.getY();
				}
				else 
					Logger.APPLICATION.error("Element layout missing.");
			} catch (ComoException e) {
				Logger.APPLICATION.error(e);
			}
		}
		return origBounds;
	}

	public boolean isCustomized() {
		try {
			return isCustomizedImpl();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
			// A read failure is reported as customized, so the field is flagged rather than
			// silently shown as standard.
			return true;
		}
	}

	private boolean isCustomizedImpl() throws ComoException {
		boolean customized = false;
		
		final MRasterField field = getRasterField();
		// Non-custom fields are never customized, and adjusted custom fields always are; otherwise
		// the size is compared with the element layout.
		if (field.isCustom()) {
			if (field.isAdjusted()) {
				customized = true;
			}
			else {
				final ILayoutModelDataProvider mgr = getModel().getLayoutModel().getDataProvider();
				final ElementLayoutAccessor elementLayout = mgr.getElementLayout(new RafKeyObj(field.getEleLayoutKey()));
				if (elementLayout == null) {
					Logger.APPLICATION.error("Element layout missing.");
					return true;
				}
				
				final RafData rafData = elementLayout.getLayoutData();
				
				// Differences of at most 1 in fixed-point units are tolerated: a layout width of
				// 1000 against a converted field width of 1001 is not customized, against 1002 it
				// is.
				if (Math.abs(rafData.getRafbrei() - Fixed.float2FixValue(field.getWidth())) > 1 || Math.abs(rafData.getRafhoei() - Fixed.float2FixValue(field.getHeight())) > 1) {
					customized = true;
				}
			}
		}
		
		return customized;
	}

	public boolean isLocked() {
		return getRasterField().isLockedField();
	}

	@Override
	void rebuild() {
		PrelayoutPage page = getParent();
		PrelayoutSpread spread = page.getParent();

		GraphicsViewRect currentBounds = getCurrentBounds();
		// A copy is passed to setBounds so that the x shift below does not change origBounds.
		GraphicsViewRect bounds = new GraphicsViewRect(currentBounds.x, currentBounds.y, currentBounds.width, currentBounds.height);

		PageSize pageSize = spread.getPageSize();
		int rasterFieldPageOffset = getRasterFieldPageOffset();
		// Fields belonging to a following page are shifted right by whole page widths, e.g. x 20
		// with offset 1 and page width 210 becomes 230.
		bounds.x = (float) (bounds.x + rasterFieldPageOffset * pageSize.getWidth());

		setBounds(bounds);

		short pageIndex = page.getPageIndex();
		// Population lookups use the absolute page index, i.e. this page's index plus the field's
		// own page offset.
		int pageOffset = pageIndex + rasterFieldPageOffset;
		DocumentPopulation pagePopulation = page.getPopulation();

		short rasterFieldNumber = getRasterFieldNumber();
		KavKeyObj kavKey = getVariantKey();
		// States other than EMPTY, PARTIAL and POPULATED add no state icon.
		DocumentPopulation.PopulationState rasterFieldState = pagePopulation.getRasterFieldState(rasterFieldNumber, pageOffset, kavKey);
		switch (rasterFieldState) {
		case EMPTY:
			addIcon(ICON_EMPTY);
			break;
		case PARTIAL:
			addIcon(ICON_PARTIAL);
			break;
		case POPULATED:
			addIcon(ICON_POPULATED);
			break;
		default:
			break;
		}

		// The locked icon takes precedence; a locked field never shows the customized icon.
		if(isLocked())
			addIcon(ICON_LOCKED);
		else if(isCustomized())
			addIcon(ICON_CUSTOMIZED);
		
		images.clear();

		// Frame and area colours come straight from the field's packed colour integers; the
		// background may be replaced below depending on the element assignment.
		setColor(new Color(getRasterField().getFrameColor()));
		setBackground(new Color(getRasterField().getAreaColor()));

		List<ProKeyObj> assignedElementKeys = getAssignedElements();

		PrelayoutModel prelayoutModel = getModel();
		AbstractPrelayoutSettings prelayoutSettings = prelayoutModel.getSettings();
		String rasterfieldNumberText = getRasterfieldNumberText();
		// With no element the label is the bare field number, and the background is kept only if
		// the settings ask for it.
		if (assignedElementKeys.isEmpty()) {
			if (!prelayoutSettings.isShowRasterfieldBackgroundWithoutElement()) {
				// don't show, so set to null
				setBackground((Color) null);
			}
			setName(rasterfieldNumberText);
		}
		else if ((assignedElementKeys.size() == 1)) {
			LayoutModel layoutModel = prelayoutModel.getLayoutModel();
			ProKeyObj elementKey = assignedElementKeys.get(0);
			LayoutElement layoutElement = layoutModel.getElement(elementKey);

			String elementName = layoutElement == null ? "" : layoutElement.getName();
			rasterfieldNumberText = getRasterfieldNumberText(elementName);
			setName(rasterfieldNumberText);
			
			if (layoutElement == null) {
				setBackground(PrelayoutColorsEnum.RASTERFIELD_ELEMENT_NOT_FOUND.getColor());
			}
		}
		else {
			// Several elements on one field get their own background colour and only the number as
			// label.
			setBackground(PrelayoutColorsEnum.RASTERFIELD_MULTIPLE_ELEMENT_ASSIGNMENTS.getColor());
			setName(rasterfieldNumberText);
		}

		boolean rasterFieldCrowded = pagePopulation.isRasterFieldCrowded(rasterFieldNumber, pageOffset, kavKey);
		// The crowded icon needs both more than one assigned element and the population's crowded
		// flag.
		if (assignedElementKeys.size() > 1 && rasterFieldCrowded) {
			addIcon(ICON_CROWDED);
		}

		if (prelayoutSettings.isShowTableMatrixStickers()) {
			addTableMatrix();
		}

		if (prelayoutSettings.isShowDocumentInfo()) {
			String rasterFieldInfoText = getRasterFieldInfoText();
			setMessage(rasterFieldInfoText);
		}
		
		// A bundle with more than one key means the single assigned element is split across other
		// elements sharing its split key.
		final ListMap<Integer, KavKeyObj> splitBundle = getSplitBundle();
		if(splitBundle.size() > 1) {
			hasSplittedElement = true;
			addIcon(ICON_SPLIT);
			
			final TokenCache tokenCache = prelayoutModel.getTokenResultCache();
			// A tooltip already cached for this object is preferred; the freshly built split
			// tooltip is only used when the cache has none, yet elementSplitTooltip is always
			// refreshed.
			tooltip = tokenCache.get(this);
			
			try {
				elementSplitTooltip = getTooltip(splitBundle);
				
				if(tooltip == null)
					tooltip = elementSplitTooltip;
			}
			catch (ComoException e) {
				Logger.APPLICATION.error(e);
				// On failure the exception's message becomes the tooltip and is cached like a
				// normal result.
				tooltip = e.getLocalizedMessage();
			}
			
			tokenCache.put(this, tooltip);
		}
	}

	private KavKeyObj getVariantKey() {
		// The variant comes from the parent page's key, so the same field on pages of different
		// variants yields different keys.
		return new KavKeyObj(getParent().getKey().getDpgkavkeyi());
	}

	private void addTableMatrix() {
		final List<ProKeyObj> assignedElements = getAssignedElements();
		final RasterFieldTableDescriptor currentTableMatrix = getModel().getCurrentTableMatrix();
		// A sticker is built only when at least one element is assigned and the model has a
		// current table descriptor; otherwise tableMatrix keeps its previous value.
		if(0 < assignedElements.size() && null != currentTableMatrix) {
			final AbstractPrelayoutSettings settings = getModel().getSettings();
			tableMatrix = new TableMatrixPLModel(settings.getRasterFieldTableFontForegroundColor(), settings.getRasterFieldTableBackgroundColor(), settings.getRasterFieldTableFontSize(), settings.getRasterFieldTableFontName(),
					settings.getRasterFieldTableWidth(), settings.getRasterFieldTableHeight(), settings.getRasterFieldTableAlphaValue(), settings.getRasterfieldTableColumnMaxWidths());
			switch(currentTableMatrix.getTableType()) {
			case TableComponent: {

				tableMatrix.setTableMatrixGenerator(null);
				
				// Only the first assigned element is used to find the matching table component.
				final LayoutComponent component = getModel().getLayoutModel().getTableComponent(getAssignedElements().get(0), currentTableMatrix.getValue());
				
				// The default locale is kept if the data provider cannot supply one.
				Locale locale = Locale.getDefault();
				try {
					locale = getModel().getDataProvider().getLocale();
				} catch (ComoException e1) {
					Logger.APPLICATION.error(e1);
				}
				final ResourceMgr resMgr = ResourceMgr.getInstance(locale);
				if(null == component) {
					tableMatrix.setTableErrorMessage(resMgr.getText(PreLayoutViewResId.ComponentTableSticker_NoMatchingComponent));
				}
				else {
					try {
						final StickerComponent stickerComponent = StickerComponent.newInstance(component);
						tableMatrix.setStickerComponent(stickerComponent);
					} catch (ComoException e) {
						Logger.APPLICATION.error(e);
						// Wrapping in an unchecked exception lets this failure propagate out of
						// rebuild instead of being only logged.
						throw new RuntimeException(e);
					}
				}
			}
			break;
			case TableMatrix: {
				final DpgKeyObj dpgKey = getParent().getKey();
				final LayoutModel layoutModel = getModel().getLayoutModel();
				// The template document key is read from the document addressed by the page's
				// document and variant keys.
				final VgbKeyObj templateDocumentKey = layoutModel.getDocument(new DokKeyObj(dpgKey.getDpgdokkeyi(), dpgKey.getDpgkavkeyi()))
						.getTemplateDocumentKey();
				
				try {
					tableMatrix.setTableMatrixGenerator(getModel().getDataProvider().getTableMatrixGenerator(assignedElements.get(0), templateDocumentKey, currentTableMatrix.getValue(),
							getModel().getSettings().isUseSummarizationForTableMatrix(currentTableMatrix)));
				} catch (ComoException e) {
					// When the generator cannot be created, the sticker shows an error text
					// instead of table data.
					tableMatrix.setTableErrorMessage(getModel().getResourceMgr().getText(PreLayoutViewResId.ErrorTableMatrixData));
				}
			}
			break;
			default:
				break;
			}
		}
	}

	@Override
	public RfaKeyObj getKey() {
		// Key combines the field's unique ID with the page variant; equals and hashCode rely on
		// it.
		return new RfaKeyObj(getRasterField().getUniqueID(), getVariantKey().getKavkeyi());
	}

	public DokKeyObj getDocumentKey() {
		return new DokKeyObj(getParent().getDocument().getKey());
	}

	public int getPageOffset() {
		// Absolute page position: the page's index plus the field's offset, the same value rebuild
		// uses for population lookups.
		return getParent().getPageIndex() + getRasterFieldPageOffset();
	}

	public List<ProKeyObj> getAssignedElements() {
		PrelayoutPage page = getParent();
		DocumentPopulation population = page.getPopulation();
		short rasterFieldNumber = getRasterFieldNumber();
		short pageIndex = page.getPageIndex();
		int rasterFieldPageOffset = pageIndex + getRasterFieldPageOffset();
		KavKeyObj kavKey = getVariantKey();
		return population.getElementsOfRaster(rasterFieldNumber, rasterFieldPageOffset, kavKey);
	}

	/**
	 * Unlike getAssignedElements, this asks the population for the field across all variants
	 * within the given working page range.
	 */
	public List<ProKeyObj> getAssignedElementsInAllVariants(final int workingPageFrom, final int workingPageTo) {
		return getParent().getPopulation().getElementsOfRaster(getRasterField(), workingPageFrom, workingPageTo);
	}

	private String getRasterfieldNumberText() {
		return getRasterfieldNumberText(null);
	}

	/**
	 * For field 12 this returns "12", or "12 Header" with a name; an empty name gives "12 " with a
	 * trailing space.
	 */
	private String getRasterfieldNumberText(String elementName) {
		String rasterfieldNumberText = "";
		rasterfieldNumberText = String.valueOf(getRasterField().getRasterFieldNumber());
		rasterfieldNumberText += (null != elementName) ? (" " + elementName) : "";

		return rasterfieldNumberText;
	}

	private String getRasterFieldInfoText() {
		String retval = null;
		// With exactly one element the element's own info text is used; in all other cases the
		// configured token is evaluated for the field.
		if(getAssignedElements().size() == 1) {
			retval = PrelayoutObjectUtils.getElementInfoText(getModel(), getAssignedElements().get(0), getParent(), this);
		}
		else {
			String token = getModel().getSettings().getRasterFieldInfoToken();
			// Without a configured token the result stays null.
			if (token != null && token.length() > 0) {
				PrelayoutPage page = getParent();
				RfpData rfpData = getModel().getLayoutModel().getRasterFieldPlacement(getRasterField().getRasterFieldKey());
				DpgKeyObj dpgKey = page.getKey();
				RfaKeyObj rfaKey = new RfaKeyObj(rasterField.getUniqueID(), dpgKey.getDpgkavkeyi());

				RasterfieldTokenKey rasterKey = new RasterfieldTokenKey(page.getKey(),  rfaKey);
				// Results are cached per page key and raster key, so the token is parsed only once
				// per field and page until the cache changes.
				retval = getModel().getTokenResultCache().get(rasterKey); //caching
				if(null == retval) {
					// Literal backslash-n sequences in the token become real line breaks; a field
					// without a placement record is passed as RfpKeyObj(0).
					retval = getModel().parseToken(token.replace("\\n", "\n"),
							Arrays.asList(new DataSetKey[] { rfpData != null ? rfpData.createKeyObj() : new RfpKeyObj(0), rfaKey, dpgKey }));
					getModel().getTokenResultCache().put(rasterKey, retval);
				}
			}
		}

		return retval;
	}

	/**
	 * Resolves only for exactly one existing element: the field named in the settings is looked up
	 * on the element's type, and its compiled script is evaluated against the element's original
	 * data. Returns null otherwise, and errors are logged.
	 */
	public String getUpliftValue() {
		String upliftValue = null;

		if(1 == getAssignedElements().size()) {
			final LayoutElement element = getModel().getLayoutModel().getElement(getAssignedElements().get(0));
			if (null != element) {
				ElementTypeHierarchyAccessor elementTypes = null;
				try {
					elementTypes = getModel().getLayoutModel().getDataProvider().getMasterData().getElementTypes(getModel().getLayoutModel().getCatalogType());
					final ElementType eleType = elementTypes.getElementType(new EtyKeyObj(element.getOriginalProData().getProetykeyi()));

					final String upliftFieldname = getModel().getSettings().getUpliftFieldname();
					final ILagoField field = eleType.getField(ProData.findProField(upliftFieldname));
					if (null != field) {
						final CompiledScript script = field.getCompiledScript();
						if(null != script) {
							Locale locale = Locale.getDefault();
							try {
								locale = getModel().getDataProvider().getLocale();
							} catch (ComoException e1) {
								Logger.APPLICATION.error(e1);
							}
							upliftValue = ScriptEvaluateHelperLFC.getScriptResultUnsafe(script, Arrays.asList(new ProData[] { element.getOriginalProData() }),
									getModel().getPlaceHolderDataProvider(), locale);
						}
					}
				}
				catch (ComoException e) {
					Logger.APPLICATION.error(e);
				}

			}
		}
		return upliftValue;
	}

	public int getDepartmentID() {
		return getRasterField().getDepartment().getID();
	}

	public boolean equalsMRasterField(final MRasterField rasterfield) {
		return getRasterField().equals(rasterfield);
	}
	
	public TableMatrixPLModel getTableMatrix() {
		return tableMatrix;
	}

	public String getDepartmentName() {
		return getRasterField().hasDepartment() ? getRasterField().getDepartment().getName() : "";
	}

	/**
	 * Builds a map from element key to the variant keys of every element, across all variants of
	 * this page's document, that is the assigned element itself or shares its split key. It stays
	 * empty if splitting is disabled or its config cannot be read, if the field does not have
	 * exactly one element, or if the split key is empty.
	 */
	private ListMap<Integer, KavKeyObj> getSplitBundle() {
		final ListMap<Integer, KavKeyObj> bundle = new ListMap<>();
		
		int primaryKeyFieldIndex = -1;
		
		try {
			ElementSplitConfig config = getModel().getDataProvider().getElementSplitConfig();
			if(config.isEnabled())
				primaryKeyFieldIndex = config.getPrimaryKeyFieldIndex();
		} catch (ComoException e) {
			Logger.APPLICATION.error(e);
		}
		
		if(primaryKeyFieldIndex > -1 && getAssignedElements().size() == 1) {
			final LayoutElement element = getModel().getLayoutModel().getElement(getAssignedElements().get(0));
			final String splitKey = element == null ? "" : element.getSplitKey(primaryKeyFieldIndex);
			if(splitKey.length() > 0) {
				final int nDokKey = getParent().getKey().getDpgdokkeyi();
				final List<DokKeyObj> docVariants = getModel().getLayoutModel().getDocumentVariants(nDokKey);
				for(DokKeyObj dokKey : docVariants) {
					List<ProKeyObj> elements = getModel().getLayoutModel().getElements(dokKey);
					for(ProKeyObj proKey : elements) {
						// The assigned element itself is always added for every variant it appears
						// in, without comparing split keys.
						if(proKey.getProkeyi() == element.getKey().getProkeyi())
							bundle.add(proKey.getProkeyi(), new KavKeyObj(proKey.getProkavkeyi()));
						else { 
							LayoutElement proData = getModel().getLayoutModel().getElement(proKey);
							String aSplitKey = proData.getSplitKey(primaryKeyFieldIndex);
							if(aSplitKey.equals(splitKey)) 
								bundle.add(proKey.getProkeyi(), new KavKeyObj(proKey.getProkavkeyi()));
						}
					}
				}
			}
		}
		
		return bundle;
	}
	
	/**
	 * Builds one numbered line per element key, e.g. "1: <info of first group>\n2: <info of second
	 * group>", each line holding the data provider's info for that key's variant list.
	 */
	private String getTooltip(final ListMap<Integer, KavKeyObj> bundle) throws ComoException {
		final StringBuilder buf = new StringBuilder();
		
		int i = 0;
		
		for(Integer nProKey : bundle.keySet()) {
			if(i > 0)
				buf.append("\n");
			final List<KavKeyObj> kavKeyList = bundle.get(nProKey);
			final String text = getModel().getDataProvider().getVariantGroupInfo(kavKeyList);
			buf.append(i + 1);
			buf.append(": ");
			buf.append(text);
			i++;
		}
		
		return buf.toString();
	}
	
	public String getTooltip() {
		return tooltip;
	}
	
	public MRasterField getRasterField() {
		return rasterField;
	}

	public boolean isAdjustable() {
		// True if any one of the four adjustment predicates holds.
		return isMoveable() || isResizeable() || isDraggable() || hasRasterComponentRelations();
	}

	public boolean hasRasterComponentRelations() {
		if (!isLocked()) {
			try {
				ElementLayoutAccessor accessor = getElementLayout();
				if (accessor == null)
					return false;
				return accessor.isRasterComponentRelations();
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				return false;
			}
		}
		return false;
	}

	public boolean isTableStickerExpanded() {
		return isTableStickerExpanded;
	}

	public void setTableStickerExpanded(final boolean isTableStickerExpanded) {
		this.isTableStickerExpanded = isTableStickerExpanded;
	}
	
	/**
	 * Dragging depends only on the lock flag, not on the element layout.
	 */
	public boolean isDraggable() {
		return !isLocked();
	}

	public boolean isMoveable() {
		if (!isLocked()) {
			try {
				ElementLayoutAccessor accessor = getElementLayout();
				if (accessor == null)
					return false;
				return accessor.isAdjustPosition();
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				return false;
			}
		}
		return false;
	}

	public boolean isResizeable() {
		if (!isLocked()) {
			try {
				ElementLayoutAccessor accessor = getElementLayout();
				if (accessor == null)
					return false;
				return accessor.isAdjustSize();
			} catch (ComoException ce) {
				Logger.APPLICATION.error(ce);
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isSwitchOut() {
		// Computed on the first call and then cached; nothing in this class resets it, so later
		// switch-out changes are not seen by this method.
		if (isSwitchOut == null) {
			isSwitchOut = false;
			SwitchOut switchOut = getSwitchOut();
			if (switchOut != null) {
				isSwitchOut = true;
			}
		}
		return isSwitchOut;
	}

	@Override
	public SwitchOut getSwitchOut() {
		// Returns the first switch-out of the spread whose page offset and raster field number
		// both match this field.
		for (SwitchOut switchOut : getParent().getParent().getSwitchOuts()) {
			if (switchOut.getPageOffset() == getPageOffset() && switchOut.getRasterFieldNumber() == getRasterFieldNumber()) {
				return switchOut;
			}
		}
		return null;
	}
	
	public boolean hasAssignedElement() {
		return !getAssignedElements().isEmpty();
	}

	public Optional<ProKeyObj> getAssignedElement() {
		// Only the first of possibly several assigned elements is returned.
		return hasAssignedElement() ? Optional.of(getAssignedElements().get(0)) : Optional.empty();
	}
	
	public boolean hasSplittedElement() {
		return hasSplittedElement;
	}
	
	public String getElementSplitTooltip() {
		return elementSplitTooltip;
	}

	public boolean hasHistoryEntries() {
		return hasHistoryEntries;
	}
	
	public void setHasHistoryEntries(boolean hasHistoryEntries) {
		this.hasHistoryEntries = hasHistoryEntries;
	}
	
	@Override
	public PrelayoutImage getImage() {
		// Returns the first image, or null if there is none.
		if(images.size() > 0)
			return images.get(0);
		return null;
	}
	
	@Override
	public void setImage(PrelayoutImage image) {
		images.clear();
		if(image != null)
			images.add(image);
	}
	
	public void setImages(List<PrelayoutImage> images) {
		// The caller's list is stored itself, so later changes to it show up here.
		this.images = images;
	}
	
	public List<PrelayoutImage> getImages() {
		// A copy is returned so callers cannot change the internal list.
		return new ArrayList<PrelayoutImage>(images);
	}
	
	public float getAbsoluteX() {
		final PrelayoutPage prelayoutPage = getParent();
		final DpgKeyObj dpgKey = prelayoutPage.getKey();
		final GraphicsViewRect pageBounds = prelayoutPage.getBounds();
		// The page width is multiplied by the getDpgsnrs value of the page key and added to the
		// bounds' x.
		return getBounds().x + ((float)dpgKey.getDpgsnrs()) * pageBounds.width;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same key gives same hash, matching equals: result is 31 + key hash.
		result = prime * result + getKey().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PrelayoutRasterField other = (PrelayoutRasterField) obj;
		if (!getKey().equals(other.getKey()))
			return false;
		return true;
	}
	
	public String getUniqueId() {
		return createUniqueId(getParent().getDocument().getKey(), getParent().getKey(), getRasterFieldPageOffset(), getParent().getPageIndex(), getRasterFieldNumber());
	}
	
	public static String createUniqueId(final DokKeyObj dokKey, final DpgKeyObj dpgKey, final int pageOffset, final int pageIndex, final int fieldNumber) {
		// Produces strings of the form
		// "Rasterfield-<dokKey>,<dpgKey>,<pageOffset>,<pageIndex>,<fieldNumber>", with the keys
		// rendered through their clones' toString.
		return new StringBuilder().append(RASTER_FIELD_ID_START).append(dokKey.clone()).append(",").append(dpgKey.clone()).append(",").append(pageOffset).append(",").append(pageIndex).append(",").append(fieldNumber).toString();
	}
	
	@Override
	public String toString() {
		return "PrelayoutRasterField [rasterField=" + rasterField + ", origBounds=" + origBounds + ", tableMatrix=" + tableMatrix + ", tooltip=" + tooltip
				+ ", elementSplitTooltip=" + elementSplitTooltip + ", isSwitchOut=" + isSwitchOut + ", hasSplittedElement=" + hasSplittedElement + ", images=" + images + "]";
	}
}
