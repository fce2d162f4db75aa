package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.lfc.layout.pagelayout.DocumentPopulation;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPageLayout;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.ThumbtypEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * A PrelayoutPage is a single page of the Document. It is a child of
 * {@link PrelayoutSpread}.
 *
 */
public class PrelayoutPage extends PrelayoutObject<PrelayoutSpread> {
    /**
     * The MDocument provides the page layout.
     */
    private final MDocument pageLayoutModel;

    /**
     * The page number of this page (absolute - i.e. paper page number). A
     * Document may not have a page 0. If a document starts with paper page 1,
     * the page index of this page (used in {@link LayoutDocument} and other
     * model classes) would be 1-1 = 0.
     */
    private final int absolutePage;

    /**
     * The page info string to display in the header panel of this page.
     */
    private String pageInfoString;

    /**
     * A unique id of this page.
     */
    private String uniqueId;
    
    public final static String PRELAYOUT_LEFT_PAGE_ID_START = "Left";

    public final static String PRELAYOUT_RIGHT_PAGE_ID_START = "Right";

    /**
     * Only the parent and absolute page are kept here; bounds and children are built later by
     * rebuild.
     */
    public PrelayoutPage(MDocument pageLayoutModel, int absolutePage) {
        this.pageLayoutModel = pageLayoutModel;
        this.absolutePage = absolutePage;
    }

    @Override
    void rebuild() {
        // A ComoException from either step is logged and not rethrown, so a failed page keeps
        // whatever was added before the failure.
        try {
            initPrelayoutPageSettings();
            initPrelayoutPageChildren();
        } catch (ComoException ex) {
            Logger.APPLICATION.error("Can't build prelayout page. ", ex);
        }
    }

    /**
     * Sets the bounds and the background of this prelayout page.
     * @throws ComoException 
     */
    private void initPrelayoutPageSettings() throws ComoException {
        PrelayoutSpread spread = getParent();
        PageSize pageSize = spread.getPageSize();

        // Pages sit side by side using the absolute page number, not the spread index: page 3 with
        // width 210 starts at x = 630.
        float x = (float) (getPageNumber() * pageSize.getWidth());
        float y = 0f;
        float width = (float) pageSize.getWidth();
        float height = (float) pageSize.getHeight();
        setBounds(new GraphicsViewRect(x, y, width, height));

        if (spread.isReadOnly()) {
            setBackground(PrelayoutColorsEnum.DOCUMENT_LOCKED.getColor());
        }
    }

    /**
     * Creates the prelayout raster fields and elements for this prelayout page.
     * 
     * @throws ComoException
     */
    private void initPrelayoutPageChildren() throws ComoException {
        // Raster fields are added before elements, so they come first in the child order, and
        // component images are batch-loaded before elements are created.
        createPrelayoutRasterFields();
        loadPrelayoutComponentImages();
        createPrelayoutElements();

    }

    /**
     * Loads the images for all components of the elements on this page all at
     * once.
     * 
     * @throws ComoException
     */
    private void loadPrelayoutComponentImages() throws ComoException {
        PrelayoutSpread spread = getParent();
        // This is the same element set that createPrelayoutElements iterates.
        Set<ProKeyObj> elements = spread.getComponentDistributor().getElements(getDocument().getVariantKey(),
                getPageNumber());

        // build the key objects for the component images
        List<LayoutComponent> layoutComponents = getModel().getLayoutModel()
                .getLayoutComponents(elements.stream().map(e -> e.getProkeyi()).collect(Collectors.toSet()));
        // One image key per component, loaded in a single call instead of per element.
        List<BldKeyObj> componentImageKeyObjects = layoutComponents.stream().map(l -> new BldKeyObj(l.getKomlf1i()))
                .collect(Collectors.toList());
        getModel().getPlaceHolderDataProvider().load(componentImageKeyObjects);
    }

    /**
     * Create all RasterFields on this page. Also load for each RasterField all
     * images from the MediaProvider and add them to the RasterField.
     */
    private void createPrelayoutRasterFields() {

        List<MRasterField> mRasterFields = createMRasterFields();
        // Null means the page shows no raster fields: no page data, no layout key, a non-first
        // page of a double page, or a missing MPage in the range.
        if (mRasterFields != null) {

            List<PrelayoutRasterField> prelayoutRasterFields = mRasterFields.stream().map(PrelayoutRasterField::new)
                    .toList();

            // child(ren) have to be added before the images are loaded!
            prelayoutRasterFields.forEach(this::add);

            // prepare needed variables
            Map<Integer, List<Integer>> elementsOfAllRasterFieldsMap = getElementsOfAllRasterFields(mRasterFields);
            // The flattened list may contain an element more than once; loadRasterFieldImages
            // collapses it to a set.
            List<Integer> elementsOfAllRasterFields = elementsOfAllRasterFieldsMap.entrySet().stream()
                    .flatMap(e -> e.getValue().stream()).toList();
            // load all raster images at once
            Map<Integer, List<PrelayoutImage>> allRasterFieldImages = loadRasterFieldImages(
                    elementsOfAllRasterFields);

            for (PrelayoutRasterField prelayoutRasterField : prelayoutRasterFields) {
                int rasterFieldNumber = prelayoutRasterField.getRasterFieldNumber();

                // get list of element keys for this rasterfield
                List<Integer> listOfElementKeys = elementsOfAllRasterFieldsMap.get(rasterFieldNumber);

                ArrayList<PrelayoutImage> images = new ArrayList<>();
                // getElementsOfAllRasterFields creates an entry for every number in mRasterFields,
                // possibly empty.
                for (Integer elementKey : listOfElementKeys) {
                    // sometimes the raster field has no image, even if it
                    // contains elements.
                    // In that case ignore it safely.
                    if (allRasterFieldImages.containsKey(elementKey)) {
                        List<PrelayoutImage> prelayoutImages = allRasterFieldImages.get(elementKey);
                        images.addAll(prelayoutImages);
                    }
                }

                // The default thumbnail is used only for a field that has elements but no images
                // at all; a field without elements keeps an empty list.
                if (!listOfElementKeys.isEmpty() && images.isEmpty()) {
                    PrelayoutImage defaultThumbnail = getModel().getMediaProvider().getThumbnail(ThumbtypEnum.THN_BLD);
                    if (defaultThumbnail != null) {
                        images.add(defaultThumbnail);
                    }
                }

                // Images are set even when the list is empty.
                prelayoutRasterField.setImages(images);
            }

        }
    }

    /**
     * Load a list of MRasterFields that are used on this page from the page
     * layout model.
     */
    private List<MRasterField> createMRasterFields() {
        int pageNumber = getPageNumber();
        LayoutDocument layoutDocument = getDocument();
        DpgData pageData = layoutDocument.getPageData(pageNumber);

        // A layout key of 0 means no page layout is assigned to this page.
        if (pageData == null || pageData.getDpgraskeyi() == 0) {
            return null;
        }

        int pageIndex = getPageIndex();
        PageRange pageRange = pageLayoutModel.getPreferedPageRange(pageIndex);
        int wpFrom = pageRange.getFirstPage();

        // Example: for a double page over indexes 4..5, page 5 gets no fields of its own; page 4
        // collects the fields for both.
        if (wpFrom != pageIndex) {
            // This page is part of a double page, but is not the first one in this
            // double page. So do not create raster fields here.
            if (pageData.getDpgraskeyi() != 0) {
                setBackground(PrelayoutColorsEnum.PAGE_WARNING.getColor());
            }
            return null;
        }

        ArrayList<MRasterField> rasterFields = new ArrayList<>();

        PrelayoutModel prelayoutModel = getModel();
        AbstractPrelayoutSettings prelayoutSettings = prelayoutModel.getSettings();
        int pageRasFieldNo = prelayoutSettings.getPageElementRasterFieldNumber();
        // The range end is inclusive, so wpTo is one past it: range 4..5 iterates i = 4 and 5.
        int wpTo = pageRange.getLastPage() + 1;
        for (int i = wpFrom; i < wpTo; i++) {
            MPage mPage = pageLayoutModel.getPage(i);
            // A missing page anywhere in the range discards all fields, including those already
            // collected.
            if (mPage == null) {
                return null;
            }

            // Only pages whose layout matches the key in this page's data contribute fields.
            if (mPage.getLayout().getPageLayoutKey() == pageData.getDpgraskeyi()) {
                // add all raster fields used on that page
                MPageLayout mPageLayout = mPage.getLayout();

                int numLayoutPages = mPageLayout.getNumberOfPages();
                for (int layoutIndex = 0; layoutIndex < numLayoutPages; layoutIndex++) {
                    MRasterField[] pageLayoutRasterFields = mPageLayout.getRasterFields(layoutIndex);
                    for (MRasterField rasterField : pageLayoutRasterFields) {
                        // Removed fields and the field number reserved for page elements in the
                        // settings are never shown as raster fields.
                        if (!rasterField.isRemovedField() && rasterField.getRasterFieldNumber() != pageRasFieldNo) {
                            rasterFields.add(rasterField);
                        }
                    }

                }
            }
        }

        // sort raster fields in ascending raster field order
        Collections.sort(rasterFields, (o1, o2) -> o1.getRasterFieldNumber() - o2.getRasterFieldNumber());
        return rasterFields;
    }

    private Map<Integer, List<PrelayoutImage>> loadRasterFieldImages(List<Integer> elementsOfRasterFields) {
        // Returns a map keyed by element key; elements without images may have no entry.
        return getModel().getMediaProvider().getImages(elementsOfRasterFields.stream().collect(Collectors.toSet()));
    }

    private List<PrelayoutElement> createPrelayoutElements() {
        PrelayoutSpread spread = getParent();
        LayoutModel model = getModel().getLayoutModel();
        List<PrelayoutElement> children = new ArrayList<>();
        boolean isUseImagePreviews = getModel().getMediaProvider().getSettings().isUseImagePreviews();
        List<KomKeyObj> allComponentKeys = new ArrayList<>();
        for (ProKeyObj elementKey : spread.getComponentDistributor().getElements(getDocument().getVariantKey(),
                getPageNumber())) {
            // An element key may not resolve to an element; such keys are skipped.
            LayoutElement element = model.getElement(elementKey);

            // deleted elements are never displayed.
            if (element != null && element.getDeletionStatus() == ElementDeletionStatusEnum.Active) {
                List<KomKeyObj> componentKeys = spread.getComponentDistributor().getComponents(getPageNumber(),
                        elementKey);

                // An element with no components on this page is shown only if it is placed.
                if (!componentKeys.isEmpty() || element.isPlaced()) {
                    children.add(new PrelayoutElement(element, componentKeys));
                    if (!isUseImagePreviews) {
                        allComponentKeys.addAll(componentKeys);
                    }
                }
            }
        }

     // sort elements by prorfns, then by pronums
        Collections.sort(children, (o1, o2) -> {
        	
        	LayoutElement e1 = o1.getElement();
			LayoutElement e2 = o2.getElement();
			
			int result = Integer.compare(e1.getProrfns(), e2.getProrfns());
			
			if (result == 0) {
				result = Integer.compare(e1.getPronums(), e2.getPronums());
			}
			
			return result;
			
        });

        // Elements are added after sorting, so their child order follows prorfns, then pronums.
        children.forEach(e -> add(e));
        return children;
    }

    public Map<Integer, List<Integer>> getElementsOfAllRasterFields(List<MRasterField> mRasterFields) {
        Map<Integer, List<Integer>> elements = new HashMap<>();
        for (MRasterField mRasterField : mRasterFields) {
            int rasterFieldNumber = mRasterField.getRasterFieldNumber();
            // The field's page offset selects the page within a multi-page layout: page index 4
            // with offset 1 queries page 5.
            List<ProKeyObj> elementsOfRasterField = getPopulation().getElementsOfRaster(rasterFieldNumber,
                    getPageIndex() + mRasterField.getPageOffset(), new KavKeyObj(getKey().getDpgkavkeyi()));

            // Every field number gets a list, even with no elements, so callers can look up each
            // field.
            elements.computeIfAbsent(rasterFieldNumber, key -> new ArrayList<>());
            if (!elementsOfRasterField.isEmpty()) {
                List<Integer> elementKeys = elementsOfRasterField.stream().map(ProKeyObj::getProkeyi).toList();
                // Fields sharing a number are merged into one list.
                elements.get(rasterFieldNumber).addAll(elementKeys);
            }
        }
        return elements;
    }

    /**
     * @return Returns the document.
     */
    public LayoutDocument getDocument() {
        PrelayoutSpread spread = getParent();
        return spread.getDocument();
    }

    /**
     * @return Returns the horizontal snap lines
     */
    public float[] getHorSnapLines() {
        PrelayoutSpread parent = getParent();
        DocLayoutSpreadSnapLines snapLines = parent.getSnapLines();

        // Index relative to the spread: in a spread starting at page 6, page 7 has index 1.
        short pageIndex = getSpreadPageIndex();
        return snapLines.getHorSnapLines(pageIndex);

    }

    /**
     * Returns the DpgKeyObj Key of this object
     */
    @Override
    public DpgKeyObj getKey() {
        // A new key is built on every call; its page part is the relative page index, not the
        // absolute page.
        return new DpgKeyObj(getDocument().getKey().getDokkeyi(), getDocument().getKey().getDokkavkeyi(),
                getPageIndex());
    }

    @Override
    public PrelayoutObjectType getObjectType() {
        return PrelayoutObjectType.PAGE;
    }

    /**
     * Returns the page index of this page, relative to the working page start
     * of the document
     */
    public short getPageIndex() {
        // Example: with working pages starting at 3, absolute page 5 has index 2.
        return (short) (absolutePage - getParent().getDocument().getWorkingPageFrom());
    }

    /**
     * @return Returns the index of this page within its spread
     */
    public short getSpreadPageIndex() {
        return (short) (absolutePage - getSpread().getFirstPage());
    }

    public String getPageInfoString() {
        return pageInfoString;
    }

    public MPageLayout getPageLayout() {
        // The page layout model is addressed by relative page index.
        MPage mPage = pageLayoutModel.getPage(getPageIndex());
        return mPage.getLayout();
    }

    /**
     * Returns the PageLayouts ID
     */
    public RasKeyObj getPageLayoutKey() {
        return new RasKeyObj(getPageLayout().getPageLayoutKey());
    }

    /**
     * @return the pageLayoutModel
     */
    public MDocument getPageLayoutModel() {
        return pageLayoutModel;
    }

    /**
     * Returns the type of the pagelayout
     */
    public PageLayoutTypeEnum getPageLayoutType() {

        return getPageLayout().getPageLayoutType();
    }

    /**
     * Returns the absolute (i.e. paper) page number. A document may not have a
     * page Nr. 0. If a document starts with paper page 1, the page index of the
     * page (used in {@link LayoutDocument} and other model classes) would be
     * 1-1 = 0.
     * 
     * @return the page number
     */
    public int getPageNumber() {
        return absolutePage;
    }

    /**
     * Returns the Document Population
     */
    public DocumentPopulation getPopulation() {
        PrelayoutSpread spread = getParent();
        return spread.getPopulation();
    }

    /**
     * Returns all department IDs that have an element displayed by the raster
     * fields on this page. This method must not be used on prelayout pages that
     * are not built, i.e. prelayout pages that are not part of an opened
     * prelayout view currently.
     */
    Set<DepKeyObj> getShownDepartments() {
        Set<DepKeyObj> departments = new HashSet<>();
        for (int i = 0; i < getChildCount(); i++) {
            // Only raster field children count; department 0 means none and is not added.
            if (getChild(i) instanceof PrelayoutRasterField) {
                int departmentID = ((PrelayoutRasterField) getChild(i)).getDepartmentID();

                if (0 != departmentID) {
                    departments.add(new DepKeyObj(departmentID));
                }
            }
        }
        return departments;
    }

    /**
     * Returns the spread of the document that contains this page.
     */
    public Spread getSpread() {
        Spreads spreads = getDocument().getSpreads();
        // Spreads are looked up by absolute page number, not by page index.
        return spreads.getSpreadByAbsPage(absolutePage);
    }

    /**
     * Returns the id of the page.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * @return Returns the vertical snap lines
     */
    public float[] getVerSnapLines() {
        return getParent().getSnapLines().getVerSnapLines(getSpreadPageIndex());
    }
    
    /**
     * @return Returns true, if the page layout allows for double page layouts
     */
    public boolean hasDoublePageLayout() {
        return getPageLayout().hasDoublePageLayout();
    }

    /**
     * @return True, if the page has a page layout, false otherwise
     */
    public boolean hasPageLayout() {
        return pageLayoutModel.getPage(getPageIndex()).hasPageLayout();
    }
    
    /**
     * @return Returns whether the page is a left side page (in a double spread, for example)
     */
    public boolean isLeftSidePage() {
        Spread spread = getSpread();
        // Only spreads with more than one page have left pages, at even spread indexes: in spread
        // 2..3, page 2 is left; a single-page spread has none.
        return spread.getFirstPage() != spread.getLastPage() && getSpreadPageIndex() % 2 == 0;
    }

    /**
     * @return Returns whether the page layout model has exactly one page
     */
    public boolean isSinglePage() {
        // Counts the pages of the whole page layout model, not of the spread.
        return 1 == pageLayoutModel.getPageCount();
    }

    /**
     * Sets the page info string to display in the header panel of this page.
     * 
     * @param pageInfoString
     *            the string to set
     */
    public void setPageInfoString(String pageInfoString) {
        this.pageInfoString = pageInfoString;
    }

    /**
     * Sets the uniqueId
     * 
     * @param uniqueId
     */
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;

    }

}
