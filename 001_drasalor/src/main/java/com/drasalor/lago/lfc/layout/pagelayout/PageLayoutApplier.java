/*
 * Applies page layouts to the elements of one or more document variants by turning each raster
 * field that holds exactly one element into a job for a JobExecutor. apply checks that every
 * requested variant exists, builds an in-memory page model per document, chooses the pages and
 * element keys to work on and prepares the page element. It then builds jobs grouped by action and
 * hands them to the executor. For each field the job comes either from the element's own assigned
 * element layout or from the field's layout and placement rules, weighed against component
 * placement state and the settings. A Status object collects the outcome of one call, while the
 * placeholder context, rule interpreter and rule-result cache are built lazily and stay on the
 * instance across calls.
 */
package com.drasalor.lago.lfc.layout.pagelayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.LayoutPlaceholderDataProvider;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MElement;
import com.drasalor.lago.lfc.layout.pagelayout.model.MPage;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placementrules.PlacementRulesInterpreter;
import com.drasalor.lago.lfc.placeholder.IPlaceholderEvaluator;
import com.drasalor.lago.lfc.placeholder.context.Context;
import com.drasalor.lago.lfc.placeholder.context.DefaultContextRevisor;
import com.drasalor.lago.lfc.placeholder.context.Scope;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.placeholder.evaluator.DefaultErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.IErrorHandler;
import com.drasalor.lago.lfc.placeholder.evaluator.PlaceholderEvaluator;
import com.drasalor.lago.lfc.scripting.ScriptInterpreter;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.model.datasets.RfpData;
import com.drasalor.lago.model.datasets.RfpKeyObj;
import com.drasalor.lago.model.datasets.RozData;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementDeletionStatusEnum;
import com.drasalor.lago.model.enums.PageLayoutTypeEnum;
import com.drasalor.lago.model.enums.ProFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * context, interpreter and elementLayoutMap are filled on first use and kept for the lifetime of
 * the instance, so placement-rule results cached during one apply call are also returned by later
 * calls on the same instance.
 */
public class PageLayoutApplier {

	/**
	 * Result of one apply call; the two flags report raster fields that had no element or more
	 * than one element, and neither case produces a job.
	 */
	public static class Status {
        boolean missingAssignments, multipleAssignments;
		/**
		 * Base keys (prokeyi) of elements whose element layout was assigned, either through an
		 * AssignLayoutPlaceElementApplyLayout job or directly through model.setElementLayout.
		 */
		final Set<Integer> layoutAssignments = new HashSet<Integer>();
		/**
		 * Every requested variant plus every equivalence of their documents; an element bundle
		 * counts as complete only if all its variants are in here.
		 */
		final Set<KavKeyObj> applyToVariants = new HashSet<KavKeyObj>();
		/**
		 * Base keys already tested for bundle completeness, so the variant lookup runs at most
		 * once per base key and call.
		 */
		final Set<Integer> checkedElementBaseKeys = new HashSet<Integer>();
		/**
		 * Base keys with at least one variant outside applyToVariants; while incomplete bundles
		 * are skipped, their raster fields get no job.
		 */
		final Set<Integer> skippedElementBaseKeys = new HashSet<Integer>();
		public boolean isMissingAssignments() {
			return missingAssignments;
		}
		public boolean isMultipleAssignments() {
			return multipleAssignments;
		}
		public Set<Integer> getSkippedElementBaseKeys() {
			return skippedElementBaseKeys;
		}
	}

	/**
	 * Working data for one document: the in-memory page layout model, its active elements with
	 * page ranges, and the assignment of those elements to raster fields.
	 */
	private static class PLDocModel {

		public final LayoutDocument document;
		/**
		 * Filled with every element of the document when no pages are given, otherwise with
		 * elements matching the chosen pages; trimmed again while jobs are registered.
		 */
		public final List<ProKeyObj> elementKeys;
		public MDocument mDocument;
		public List<MElement> mElements;
		public ElementRasterFieldsAssignments fields;
		/**
		 * The document's page element, or null when it has none; set by preparePageElement.
		 */
		public ProKeyObj pageElement;

		public PLDocModel(final LayoutDocument document) {
			this.document = document;
			this.elementKeys = new ArrayList<ProKeyObj>();
		}

		/**
		 * gibt nur Elementlayout zurück, das in Memory model verwendet wird;
		 * berücksichtigt nicht, ob nachher Elementlayout gelöscht wird
		 */
		public int getElementLayoutOfRaster(final LayoutElement element) {
			// Walks pages and raster fields in order and returns the element layout key of the
			// first field whose assigned elements include this element, or 0 when the element sits
			// on no field.
			int n = mDocument.getPageCount();

			for (int i = 0; i < n; i++) {
				for (MRasterField field : mDocument.getRasterFields(i)) {
					for (MElement mElement : fields.getElements(i, field)) {
						if (mElement.getElementKey().equals(element.getKey())) {
							return field.getEleLayoutKey();
						}
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Inputs for deciding one raster field's job plus the decision itself: element layout,
	 * placement bounds, assign/apply flags and an explicit action that overrides the flags.
	 */
	private static class JobContext {

		final LayoutDocument document;
		final MRasterField rasterField;
		final int pageIndex;
		final PageLayoutSettings settings;
		final Status status;
		final LayoutElement layoutElement;
		/**
		 * True when element and field sizes differ in fixed-point units; this forces the layout to
		 * be applied.
		 */
		final boolean differentDimensions;
		RafKeyObj elementLayout;
		LayoutRect rasterFieldBounds;
		boolean assignElementLayout;
		boolean applyElementLayout;
		/**
		 * Set only for move jobs; when it stays null, createJob derives the action from
		 * assignElementLayout and applyElementLayout.
		 */
		JobEnum action;

		JobContext(final LayoutDocument document, final MRasterField rasterField, final int pageIndex, final PageLayoutSettings settings,
				final Status status, final LayoutElement layoutElement, final boolean differentDimensions) {

			this.document = document;
			this.rasterField = rasterField;
			this.pageIndex = pageIndex;
			this.settings = settings;
			this.status = status;
			this.layoutElement = layoutElement;
			this.differentDimensions = differentDimensions;
		}
	}

	private final LayoutModel model;
	private final JobExecutor executor;
	private Context context;
	private PlacementRulesInterpreter interpreter;
	private static final String ELEMENT_LAYOUT_OF_RASTER_FIELD_BEFORE_APPLICATION = "Element layout of Raster Field before application(rafkeyi): ";
	private static final String ELEMENT_LAYOUT_OF_ELEMENT_BEFORE_APPLICATION = "Element layout of Element before application(prorafkeyi): ";

	/**
	 * Placement-rule results per element base key, used only with global placement rules; a layout
	 * found for one variant is reused for every variant sharing the base key.
	 */
	private Map<Integer, RafKeyObj> elementLayoutMap = new HashMap<>();

	public PageLayoutApplier(final LayoutModel model) {
		this.model = model;
		this.executor = new JobExecutor(model);
	}

	public PlacementRulesInterpreter getInterpreter() {
		// Built once with a default error handler; the same interpreter then evaluates every
		// placement rule of this instance.
		if (interpreter == null) {
			IErrorHandler errorHandler = new DefaultErrorHandler();
			IPlaceholderEvaluator eval = PlaceholderEvaluator.newEvaluator(errorHandler, "", false);
			ScriptInterpreter scriptInterpreter = new ScriptInterpreter(model.getPlaceholderDataProvider(), eval);
			this.interpreter = new PlacementRulesInterpreter(scriptInterpreter, model.getDataProvider());
		}
		return interpreter;
	}

	public Context getContext() throws ComoException {

		// Built once from the model's placeholder data, current date and locale;
		// evaluatePlacementRules enters a scope on it per element and leaves it in a finally
		// block.
		if (context == null) {
			IPlaceholderDataProvider plcData = new LayoutPlaceholderDataProvider(model, model.getPlaceholderDataProvider());
			this.context = new Context(new DefaultContextRevisor(), plcData, model.getDataProvider().getCurrentDate(), model.getDataProvider().getLocale());
		}
		return context;
	}

    /**
     * Applies the page layout to the given document variants and their equivalences.
     */
	public Status apply(final int baseKey, final KavKeyObj[] docKavKeys, final int[] pages, final PageLayoutSettings settings, final String username)
                                                                                                                throws ComoException {
		// baseKey and pages are not checked; a null pages means all working pages of the first
		// document.
		SafeGuard.notNull(docKavKeys);
		SafeGuard.notNull(settings);
		SafeGuard.notNull(username);

		Status status = new Status();

		// The first pass only validates and collects variants, so a missing document fails the
		// whole call before any model is built or changed.
		for (KavKeyObj docKavKey : docKavKeys) {

			status.applyToVariants.add(docKavKey);
			DokKeyObj docKey = new DokKeyObj(baseKey, docKavKey.getKavkeyi());
			LayoutDocument document = model.getDocument(docKey);

			if (document == null) {
				throw new ComoException("Cannot find layout document for document " + docKey, ErrorType.DOC_LAYOUT_VARIANT_NOT_FOUND);
			}

			// Equivalent variants also count as covered, which shouldSkipIncompleteElementBundle
			// relies on.
			for (LayoutDocument eq : document.getEquivalences()) {
				status.applyToVariants.add(eq.getVariantKey());
			}
		}

		List<PLDocModel> documents = new ArrayList<PLDocModel>();

		// The second pass builds one working model per requested variant, in the order given.
		for (KavKeyObj docKavKey : docKavKeys) {

			DokKeyObj docKey = new DokKeyObj(baseKey, docKavKey.getKavkeyi());
			LayoutDocument document = model.getDocument(docKey);

			if (document != null) {

				PLDocModel plDoc = new PLDocModel(document);
				plDoc.mDocument = model.getPageLayoutModel(document);
				List<ProKeyObj> elementKeys = model.getElements(docKey);
				// Element page ranges are made relative to the document's working start page so
				// they match the page indices of the page model.
				plDoc.mElements = getPLElements(elementKeys, document.getWorkingPageFrom());
				plDoc.fields = new ElementRasterFieldsAssignments(plDoc.mDocument, plDoc.mElements);
				documents.add(plDoc);

				// Without explicit pages every element is a candidate; with pages, getPagesToApply
				// selects elements page by page instead.
				if (pages == null) {
					plDoc.elementKeys.addAll(model.getElements(plDoc.document.getKey()));
				}
			}
		}

		// Empty only when docKavKeys is empty; the untouched status is then returned.
		if (!documents.isEmpty()) {
			applyPageLayout(baseKey, documents, pages, settings, username, status);
		}

		return status;
	}

	private void applyPageLayout(final int baseKey,
			final List<PLDocModel> documents, final int[] pages,
			final PageLayoutSettings settings, final String username,
			final Status status) throws ComoException {
		
		// Pages and element keys are fixed first, then the page element's layout is synchronized
		// with the in-memory raster assignment, and only then are jobs built and executed.
		int[] applyPages = getPagesToApply(documents, pages);
		preparePageElements(documents);
		ListMap<JobEnum, Job> jobs = getJobs(documents, applyPages, settings, status);
		executor.applyRasterField(baseKey, jobs, settings, username);

		// When no applied page uses a page layout with a nonzero rasflgi, the page element's
		// element layout is cleared again after the jobs ran.
		if (!mayApplyToPageElement(documents, applyPages)) {
			resetPageElementLayout(documents);
		}
	}

	private int[] getPagesToApply(List<PLDocModel> documents, int[] pages)
			throws ComoException {
		
		// Explicit pages are returned as given, after their matching elements were added to each
		// document.
		if (pages != null) {
			setElementsForPages(documents, pages);
			return pages;
		}

		LayoutDocument document = documents.get(0).document;
		// The first document's working range serves all documents; working pages 3 to 6 give the
		// indices {0, 1, 2, 3}.
		int pageCount = document.getWorkingPageTo() - document.getWorkingPageFrom() + 1;
		int[] allPages = new int[pageCount];

		for (int i = 0; i < allPages.length; i++) {
			allPages[i] = i;
		}

		return allPages;
	}

	private void preparePageElements(List<PLDocModel> documents) {

		for (PLDocModel plDoc : documents) {
			preparePageElement(plDoc);
		}
	}

	private void preparePageElement(PLDocModel plDoc) {
		
		plDoc.pageElement = model.getPageElement(plDoc.document.getKey());
		if (plDoc.pageElement == null) {
			return;
		}
		// The page element always takes part, even if page selection did not add it.
		if (!plDoc.elementKeys.contains(plDoc.pageElement)) {
			plDoc.elementKeys.add(plDoc.pageElement);
		}
		LayoutElement element = model.getElement(plDoc.pageElement);
		// Nothing to update when no layout was ever applied and none is assigned.
		if (!element.isElementLayoutApplied() && element.getProrafkeyi() == 0) {
			return; // no element layout to update on the page element
		}
		// A positive layout from the raster field overwrites prorafkeyi; an element on no field
		// but with prorafkeyi 7 gets 0, so its assignment is cleared.
		int elementLayout = plDoc.getElementLayoutOfRaster(element);
		if (elementLayout > 0 || element.getProrafkeyi() != 0) {
			ProData proRow = element.createEditedProData();
			proRow.setProrafkeyi(elementLayout);
			model.setElementContent(proRow);
		}
	}

	/**
	 * Clears the layout of the first page element found and stops, so page elements of later
	 * documents keep theirs.
	 */
	private void resetPageElementLayout(List<PLDocModel> documents) {
		for (PLDocModel plDoc : documents) {
			if (plDoc.pageElement != null) {
				model.setElementLayout(plDoc.pageElement.getProkeyi(), new RafKeyObj(0));
				return;
			}
		}
	}

	private List<MElement> getPLElements(final List<ProKeyObj> elementKeys, final int startPage) {

		List<MElement> elements = new ArrayList<MElement>();

		for (ProKeyObj elementKey : elementKeys) {

			LayoutElement layoutElement = model.getElement(elementKey);

			// Deleted or otherwise inactive elements never reach the in-memory model and so never
			// get a raster field or job.
			if (layoutElement.getDeletionStatus() != ElementDeletionStatusEnum.Active) {
				continue;
			}

			int rasterFieldNumber = layoutElement.getProrfns();
			// Start is clamped at 0: with startPage 4 and element pages 3 to 5, the range becomes
			// 0 to 1.
			PageRange pageRange = new PageRange(Math.max(0, layoutElement.getWorkingPageFrom() - startPage), layoutElement.getWorkingPageTo() - startPage);
			MElement element = new MElement(elementKey, rasterFieldNumber, pageRange);
			elements.add(element);
		}

		return elements;
	}

	// /////////////////////////////////////////////////////////////////////////
	// elements for pages
	// /////////////////////////////////////////////////////////////////////////

	private void setElementsForPages(final List<PLDocModel> documents, final int[] pages) throws ComoException {

		for (PLDocModel plDoc : documents) {
			setElementsForPages(plDoc, pages);
		}
	}

	private void setElementsForPages(final PLDocModel plDoc, final int[] pages) throws ComoException {

		List<ProKeyObj> elementKeys = model.getElements(plDoc.document.getKey());

		// An element matching several pages is still added only once, since addMatchingElements
		// checks for duplicates.
		for (int page : pages) {
			addElementsForPage(plDoc, elementKeys, page);
		}
	}

	private void addElementsForPage(final PLDocModel plDoc, final List<ProKeyObj> elementKeys, final int page) throws ComoException {

		// page is relative to the working start, pageNumber absolute: working start 10 and page 2
		// give page number 12.
		int pageNumber = plDoc.document.getWorkingPageFrom() + page;
		DpgData pageData = plDoc.document.getPageData(pageNumber);

		// A page without data or without a page layout contributes no elements.
		if (pageData == null || pageData.getDpgraskeyi() == 0) {
			return; // no page layout assigned to this page
		}

		PageLayoutAccessor pageLayout = model.getDataProvider().getPageLayout(new RasKeyObj(pageData.getDpgraskeyi()));
		// Raster fields are looked up by relative page index, while the allowed range below works
		// with the absolute page number.
		Set<Short> rasterFieldNumbers = getRasterFieldNumbers(pageLayout, page);
		PageRange allowedRange = getAllowedPageRange(pageLayout, pageNumber);
		addMatchingElements(plDoc, elementKeys, rasterFieldNumbers, allowedRange);
	}

	private static Set<Short> getRasterFieldNumbers(PageLayoutAccessor pageLayout, int page) {
		Set<Short> rasterFieldNumbers = new HashSet<Short>();
		for (RfpData rasterField : pageLayout.getRasterFields(page)) {
			rasterFieldNumbers.add(rasterField.getRfprfns());
		}
		return rasterFieldNumbers;
	}

	private static PageRange getAllowedPageRange(PageLayoutAccessor pageLayout, int pageNumber) throws ComoException {

		// The layout type decides which absolute page numbers may carry elements of this layout;
		// an unknown type fails the whole call.
		PageLayoutTypeEnum type = PageLayoutTypeEnum.valueOf(pageLayout.getPageLayoutData().getRastyps());

		switch (type) {
		case RASTPAGE_TYPE_ANY:
			return new PageRange(pageNumber, pageNumber);
		case RASTPAGE_TYPE_LEFT:
			// Left pages must have even numbers: page 6 passes, page 7 throws.
			if (pageNumber % 2 != 0) {
				throw new ComoException("Page layout for left pages assigned to right page.", ErrorType.INCONSISTENT_DATA);
			}
			return new PageRange(pageNumber, pageNumber);
		case RASTPAGE_TYPE_RIGHT:
			// Right pages must have odd numbers: page 7 passes, page 6 throws.
			if (pageNumber % 2 != 1) {
				throw new ComoException("Page layout for right pages assigned to left page.", ErrorType.INCONSISTENT_DATA);
			}
			return new PageRange(pageNumber, pageNumber);
		case RASTPAGE_TYPE_BOTH:
			// Covers this page and the next, so page 6 allows elements spanning 6 to 7.
			return new PageRange(pageNumber, pageNumber + 1);
		default:
			throw new ComoException("Unsupported page layout type.", ErrorType.INCONSISTENT_DATA);
		}
	}

	private void addMatchingElements(PLDocModel plDoc, List<ProKeyObj> elementKeys, Set<Short> rasterFieldNumbers, PageRange allowedRange) {

		for (ProKeyObj elementKey : elementKeys) {

			LayoutElement element = model.getElement(elementKey);

			// An element qualifies only when its whole working range lies inside the allowed range
			// and its raster field number is one of the page's fields; an element on pages 6 to 7
			// is rejected by a left-page layout on page 6 but accepted by a BOTH layout.
			if (!plDoc.elementKeys.contains(elementKey) && element.getWorkingPageFrom() >= allowedRange.getFirstPage() && element.getWorkingPageTo() <= allowedRange.getLastPage()
					&& rasterFieldNumbers.contains(element.getProrfns())) {
				plDoc.elementKeys.add(elementKey);
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// jobs
	// /////////////////////////////////////////////////////////////////////////

	private boolean mayApplyToPageElement(final List<PLDocModel> documents, final int pages[]) throws ComoException {

		// Returns true at the first applied page of any document whose page layout has a nonzero
		// rasflgi; pages whose layout is not found are skipped.
		for (PLDocModel plDoc : documents) {
			for (int page : pages) {

				MPage mPage = plDoc.mDocument.getPage(page);
				PageLayoutAccessor pageLayout = model.getDataProvider().getPageLayout(new RasKeyObj(mPage.getLayout().getPageLayoutKey()));

				if (pageLayout != null && pageLayout.getPageLayoutData().getRasflgi() != 0) {
					return true;
				}
			}
		}

		return false;
	}

	private ListMap<JobEnum, Job> getJobs(List<PLDocModel> documents, int[] pageIndices, PageLayoutSettings settings, Status status) throws ComoException {

    	// Jobs are grouped by action; the page-element flag is carried across the pages of one
    	// document and restarts at false for the next document.
    	ListMap<JobEnum, Job> jobs = new ListMap<JobEnum, Job>();

		for (PLDocModel plDoc : documents) {

			boolean bFoundPageElementJob = false;

        	for (int pageIndex : pageIndices) {
        		
				bFoundPageElementJob = addJobsForPage(plDoc, pageIndex, settings, status, jobs, bFoundPageElementJob);
        	}
		}

		return jobs;
	}

	private boolean addJobsForPage(PLDocModel plDoc, int pageIndex, PageLayoutSettings settings, Status status, ListMap<JobEnum, Job> jobs, boolean pageElementJobFound)
			throws ComoException {
		
		MRasterField[] fields = plDoc.mDocument.getRasterFields(pageIndex);

		// A page without raster fields leaves both the flag and elementKeys untouched.
		if (fields.length == 0) {
			return pageElementJobFound;
		}

		for (MRasterField field : fields) {

			Job job = createJobForRasterField(plDoc, pageIndex, field, settings, status);

			if (job != null) {
				// |= keeps the flag true once any job on this or an earlier page belongs to the
				// page element.
				pageElementJobFound |= registerJob(plDoc, job, jobs, status);
			}
		}

		// Until a page-element job is seen, the page element is dropped from elementKeys after
		// each page; with no page element the remove finds nothing.
		if (!pageElementJobFound) {
			plDoc.elementKeys.remove(plDoc.pageElement);
		}

		return pageElementJobFound;
	}

	private Job createJobForRasterField(PLDocModel plDoc, int pageIndex, MRasterField field, PageLayoutSettings settings, Status status) throws ComoException {

		// Only fields holding exactly one element, not removed and not part of a skipped bundle,
		// can yield a job.
		if (field.isRemovedField()) {
			return null;
		}

		List<MElement> elementsOfRaster = plDoc.fields.getElements(pageIndex, field);

		if (elementsOfRaster == null || elementsOfRaster.isEmpty()) {
			status.missingAssignments = true;
			return null;
		}

		if (elementsOfRaster.size() > 1) {
			status.multipleAssignments = true;
			return null;
		}

		MElement elementOfRaster = elementsOfRaster.get(0);

		if (shouldSkipIncompleteElementBundle(elementOfRaster, settings, status)) {
			return null;
		}

		// The size check is done once here and decides later whether application is forced.
		boolean applyElementLayoutDueToDifferentDimensions = isElementLayoutApplicationRequiredDueToDifferentDimensions(field, elementOfRaster);

		return getJob(plDoc.document, field, elementOfRaster, pageIndex, settings, status, applyElementLayoutDueToDifferentDimensions);
	}

	private boolean shouldSkipIncompleteElementBundle(MElement element, PageLayoutSettings settings, Status status) {

		if (!settings.isSkipIncompleteElementBundles()) {
			return false;
		}

		// Decided per base key, so all variants of an element share one skip decision.
		int elementBaseKey = element.getElementKey().getProkeyi();

		// Set.add is true only on the first check of a base key: an element with variants A, B and
		// C, applied to A and B, is skipped on every field.
		if (status.checkedElementBaseKeys.add(elementBaseKey)) {

			Set<KavKeyObj> elementVariants = getElementVariants(elementBaseKey);
			if (!status.applyToVariants.containsAll(elementVariants)) {
				status.skippedElementBaseKeys.add(elementBaseKey);
			}
		}

		// Later fields with the same base key reuse the first decision.
		return status.skippedElementBaseKeys.contains(elementBaseKey);
	}

	private Set<KavKeyObj> getElementVariants(int elementBaseKey) {

		Set<KavKeyObj> elementVariants = new HashSet<KavKeyObj>();

		for (ProKeyObj elementKey : model.getElementVariants(elementBaseKey)) {
			// Only the variant keys are compared with applyToVariants.
			elementVariants.add(new KavKeyObj(elementKey.getProkavkeyi()));
		}

		return elementVariants;
	}

	private boolean registerJob(PLDocModel plDoc, Job job, ListMap<JobEnum, Job> jobs, Status status) {

		// An assign-and-apply job records the element in layoutAssignments; a move job with
		// components takes the element out of elementKeys.
		if (job.action == JobEnum.AssignLayoutPlaceElementApplyLayout) {
			status.layoutAssignments.add(job.elementKey.getProkeyi());
		}
		else if (job.action == JobEnum.PlaceElementMoveElementAndComponents) {
			plDoc.elementKeys.remove(job.elementKey);
		}

		jobs.add(job.action, job);
		// Tells the caller whether this job belongs to the page element.
		return model.getElement(job.elementKey).isPageElement();
	}

	private boolean isElementLayoutApplicationRequiredDueToDifferentDimensions(final MRasterField rasterField, final MElement assignedElement) {

		LayoutElement element = model.getElement(assignedElement.getElementKey());

		if (element == null) {
			return false;
		}

		// Both sizes are compared as fixed-point integers, so sizes equal after conversion count
		// as equal.
		int fieldWidth = Fixed.float2FixValue(rasterField.getWidth());
		int fieldHeight = Fixed.float2FixValue(rasterField.getHeight());
		int elementWidth = Fixed.float2FixValue(element.getWidth());
		int elementHeight = Fixed.float2FixValue(element.getHeight());

		boolean dimensionsAreDifferent = elementWidth != fieldWidth || elementHeight != fieldHeight;

		if (!dimensionsAreDifferent) {
			return false;
		}

		// Logged only when the sizes differ.
		element.log("Applied due to different element size and raster field size: yes");
		element.log(String.format("Dimension (w x h) of Element before application: %d x %d", elementWidth, elementHeight));
		element.log(String.format("Dimension (w x h) of Raster Field before application: %d x %d", fieldWidth, fieldHeight));

		return true;
	}

	private ComponentPlacementStatusEnum getComponentPlacementStatus(final LayoutElement element) {
		boolean secondLevelFound = false;

		for (KomKeyObj cmpKey : model.getComponents(element.getKey())) {

			LayoutComponent cmp = model.getComponent(cmpKey);

			// Placed wins as soon as one component is placed; NotPlacedValid needs at least one
			// such component and none placed; with no components or other statuses the result is
			// null.
			if (cmp.getKomplas() == ComponentPlacementStatusEnum.Placed.value) {
				return ComponentPlacementStatusEnum.Placed;
			}

			if (cmp.getKomplas() == ComponentPlacementStatusEnum.NotPlacedValid.value) {
				secondLevelFound = true;
			}
		}

		return (secondLevelFound ? ComponentPlacementStatusEnum.NotPlacedValid : null);
	}

	// evaluate placement rule assignment and return rafkeyi
	private RafKeyObj evaluatePlacementRules(final ProKeyObj proKey, final RozData[] rozDataList, PageLayoutSettings settings) throws ComoException {

		RafKeyObj rafKey = null;

		// With global rules a cached result for the base key is returned without evaluating
		// anything.
		if (settings.isGlobalPlacementRules()) {
			rafKey = this.elementLayoutMap.get(proKey.getProkeyi());
			if (rafKey != null) {
				return rafKey;
			}
		}

		// Without rules the result is null, and the caller falls back to the field's layout.
		if (rozDataList == null || rozDataList.length == 0) {
			return rafKey;
		}

		final Context context = this.getContext();
		// The scope is entered before the try and left in finally, even when a rule throws.
		final Scope scope = context.enterScope();

		try {
			final ProData proData = this.model.getDataProvider().getElement(proKey);
			// The element's data is set on the context so the rules are evaluated against this
			// element.
			context.setPro(proData);

			for (RozData rozData : rozDataList) {
				final int nObjKey = this.getInterpreter().getObjectKey(context, rozData);
				// Rules are tried in array order and the first non-negative object key wins, 0
				// included; if none matches, null is returned and nothing is cached, so the next
				// variant evaluates again.
				if (nObjKey >= 0) {
					rafKey = new RafKeyObj(nObjKey);
					if (settings.isGlobalPlacementRules()) {
						this.elementLayoutMap.put(proKey.getProkeyi(), rafKey);
					}
					break;
				}
			}
		} finally {
			context.leaveScope(scope);
		}
		return rafKey;
	}

    /**
     * Creates the job for the element assigned to the raster field.
     */
    private Job getJob(LayoutDocument document, MRasterField rasterField, MElement mElement, int pageIndex, PageLayoutSettings settings, Status status,
            boolean applyElementLayoutDueToDifferentDimensions) throws ComoException {

        LayoutElement layoutElement = model.getElement(mElement.getElementKey());

        // An element missing from the model yields no job.
        if (layoutElement == null) {
            return null;
        }

        final JobContext jobContext = new JobContext(document, rasterField, pageIndex, settings, status, layoutElement, applyElementLayoutDueToDifferentDimensions);

        // The element's own assigned layout is used only when its flag allows it and no forced
        // change of the field's layout overrides it.
        if (shouldUseAssignedElementLayout(layoutElement, rasterField, settings)) {
            evaluateAssignedElementLayout(jobContext);
        } else {
            evaluateRasterFieldElementLayout(jobContext);
        }

        return createJob(jobContext);
    }

	private void evaluateAssignedElementLayout(JobContext context) throws ComoException {

	    LayoutElement element = context.layoutElement;

		// The layout comes from the element's prorafkeyi, not from the raster field.
		context.elementLayout = new RafKeyObj(element.getProrafkeyi());
		ElementLayoutAccessor layout = model.getDataProvider().getElementLayout(context.elementLayout);

		// assigned element layout doesn't exist
		if (layout == null) {
			// No flag or action is set, so createJob yields no job for this field.
			return;
		}

		// Position comes from the raster field, size from the element layout's rafbrei and
		// rafhoei, converted from fixed values.
		context.rasterFieldBounds = new LayoutRect(context.rasterField.getX(), context.rasterField.getY(), Fixed.fixValue2Float(layout.getLayoutData().getRafbrei()), Fixed.fixValue2Float(layout.getLayoutData().getRafhoei()));
		element.log("Using assigned element layout: yes");
		element.log("Assigned element layout: " + Integer.toString(element.getProrafkeyi()));

		determineAssignedElementLayoutAction(context, getComponentPlacementStatus(element));
	}

	private void determineAssignedElementLayoutAction(final JobContext context, final ComponentPlacementStatusEnum componentPlacementStatus) {

        final LayoutElement element = context.layoutElement;
        JobEnum action;

		// Checks run in priority order; this path never sets assignElementLayout, because the
		// layout is already the element's own.
		if (componentPlacementStatus == null) {
			element.log("Applied due to no placed components: yes");
			logElementLayoutBeforeApplication(element);
			context.applyElementLayout = true;
			return;
		}

		if (context.settings.isForceApplyElementLayout()) {
			element.log("Force apply element layout: yes");
			logElementLayoutBeforeApplication(element);
			context.applyElementLayout = true;
			return;
		}

		// Without permission to move components, the layout is simply applied.
		if (!context.settings.isMoveUnplacedOrPlacedComponentsAllowed()) {
			element.log("Apply assigned element layout: " + Integer.toString(element.getProrafkeyi()));
			logElementLayoutBeforeApplication(element);
			context.applyElementLayout = true;
			return;
		}

		action = getMoveElementJobAction(componentPlacementStatus);

		if (action == null) {
			context.applyElementLayout = true;
			return;
		}

		// Only a changed page offset or position produces a move job; otherwise nothing is set and
		// no job results.
		if (isElementMoveRequired(context.document, element, context.rasterFieldBounds, context.pageIndex)) {
			element.log("Move existing components with assigned element layout: yes");
			context.action = action;
		}
		else {
			element.log("Move existing components with assigned element layout: no");
		}
	}

    private void evaluateRasterFieldElementLayout(final JobContext context) throws ComoException {

        final LayoutElement element = context.layoutElement;

		logUnusedAssignedElementLayout(element);

		RozData[] placementRules = getRasterFieldPlacementRules(context.rasterField);
        // Rules may return null; the field's own layout is then used further below.
        context.elementLayout = evaluatePlacementRules(element.getKey(), placementRules, context.settings);

		// The change is measured between the field's layout key and the element's assigned key,
		// not against the rule result.
		boolean elementLayoutChanged = context.rasterField.getEleLayoutKey() != element.getProrafkeyi();
		boolean forceApplyOnElementLayoutChange = context.settings.isForceApplyOnElementLayoutChange() && elementLayoutChanged;
		ComponentPlacementStatusEnum componentPlacementStatus = getComponentPlacementStatus(element);
		boolean hasPlacementRules = (placementRules != null && placementRules.length != 0);

		// Unlike the assigned-layout path, the full raster field position and size are used.
		context.rasterFieldBounds = new LayoutRect(context.rasterField.getX(), context.rasterField.getY(), context.rasterField.getWidth(),	context.rasterField.getHeight());
		if(context.elementLayout == null) {
            context.elementLayout = new RafKeyObj(context.rasterField.getEleLayoutKey());
        }

        // Branches are in priority order: no placed components, then forced application, then a
        // changed layout or rules; when none applies no flag is set and no job results.
        if (shouldApplyWithoutPlacedComponents(componentPlacementStatus, elementLayoutChanged, hasPlacementRules)) {
            applyElementLayoutWithoutPlacedComponents(context, elementLayoutChanged, hasPlacementRules);
        } else if (shouldForceElementLayoutApplication(context, forceApplyOnElementLayoutChange)) {
            forceElementLayoutApplication(context, elementLayoutChanged, hasPlacementRules, forceApplyOnElementLayoutChange);
        } else if (elementLayoutChanged || hasPlacementRules) {
            assignChangedElementLayout(context, componentPlacementStatus, elementLayoutChanged, hasPlacementRules);
        }

        // Runs in every branch, including when no job will be created.
        assignSavedElementLayoutIfNecessary(context);
	}

    private static void logUnusedAssignedElementLayout(LayoutElement element) {

        String message = (element.getProrafkeyi() != 0
                ? "Assigned element layout is not used: " + Integer.toString(element.getProrafkeyi())
                : "No assigned element layout to use");
        element.log(message);
    }

    private static boolean shouldApplyWithoutPlacedComponents(ComponentPlacementStatusEnum componentPlacementStatus,
            boolean elementLayoutChanged, boolean hasPlacementRules) {
        // && binds tighter than ||: true for a null status, or for NotPlacedValid with a changed
        // layout or rules; Placed never qualifies.
        return componentPlacementStatus == null
                || ComponentPlacementStatusEnum.NotPlacedValid.equals(componentPlacementStatus)
                    && (elementLayoutChanged || hasPlacementRules);
    }

    private void applyElementLayoutWithoutPlacedComponents(JobContext context, boolean elementLayoutChanged, boolean hasPlacementRules) {

        LayoutElement element = context.layoutElement;

        if (elementLayoutChanged) {
            element.log("Applied due to different element layout on element and raster field: yes");
            logElementLayoutBeforeApplication(element);
            logRasterFieldElementLayoutBeforeApplication(element, context.elementLayout);
        }
        if (hasPlacementRules) {
            element.log("Applied due to placement rules: yes");
            logElementLayoutBeforeApplication(element);
        }

        element.log("Applied due to no placed components: yes");
        logElementLayoutBeforeApplication(element);

        // Both flags lead to an AssignLayoutPlaceElementApplyLayout job.
        context.assignElementLayout = true;
        context.applyElementLayout = true;
    }

    private static boolean shouldForceElementLayoutApplication(JobContext context,
            boolean forceApplyOnElementLayoutChange) {
        // True for the force setting, for forced application on a real layout change, or for
        // different dimensions.
        return context.settings.isForceApplyElementLayout() || forceApplyOnElementLayoutChange
                || context.differentDimensions;
    }

    private void forceElementLayoutApplication(JobContext context, boolean elementLayoutChanged,
            boolean hasPlacementRules, boolean forceApplyOnElementLayoutChange) {

        LayoutElement element = context.layoutElement;

        element
                .log(getElementLayoutApplicationReason(context.differentDimensions, forceApplyOnElementLayoutChange));
        logElementLayoutBeforeApplication(element);
        logRasterFieldElementLayoutBeforeApplication(element, context.elementLayout);

        // The layout is assigned only when there is something new; otherwise the job is
        // PlaceElementApplyLayout.
        context.assignElementLayout = elementLayoutChanged || hasPlacementRules;
        context.applyElementLayout = true;
    }

    private void assignChangedElementLayout(JobContext context,
            ComponentPlacementStatusEnum componentPlacementStatus, boolean elementLayoutChanged,
            boolean hasPlacementRules) {

        logElementLayoutAssignmentReasons(context, elementLayoutChanged, hasPlacementRules);

        JobEnum action;

        // Without permission to move components, the layout is assigned and applied as for
        // unplaced elements.
        if (!context.settings.isMoveUnplacedOrPlacedComponentsAllowed()) {
            context.assignElementLayout = true;
            context.applyElementLayout = true;

            return;
        }

        action = getMoveElementJobAction(componentPlacementStatus);

        if (action == null) {
            context.assignElementLayout = true;
            context.applyElementLayout = true;

            return;
        }

        // The layout is written to the model and recorded now, before any job runs; the job
        // created later only moves the element.
        assignElementLayoutWithoutApplyingTemplate(context.layoutElement, context.elementLayout, context.status);

        // If nothing has to move, the layout stays assigned but no job is created.
        if (isElementMoveRequired(context.document, context.layoutElement, context.rasterFieldBounds, context.pageIndex)) {
            context.layoutElement.log("Move existing components after assigning element layout: yes");
            context.action = action;
        } else {
            context.layoutElement.log("Move existing components after assigning element layout: no");
        }
    }

    private void logElementLayoutAssignmentReasons(JobContext context, boolean elementLayoutChanged,
            boolean hasPlacementRules) {

        LayoutElement element = context.layoutElement;

        if (elementLayoutChanged) {
            element.log("Assigned due to different element layout on element and raster field: yes");
            logElementLayoutBeforeApplication(element);
            logRasterFieldElementLayoutBeforeApplication(element, context.elementLayout);
        }
        if (hasPlacementRules) {
            element.log("Assigned due to placement rules: yes");
            logElementLayoutBeforeApplication(element);
        }
    }

    private void assignSavedElementLayoutIfNecessary(JobContext context) throws ComoException {

        // Only elements whose layout is saved take part.
        if (!context.layoutElement.isLayoutSaved()) {
            return;
        }

        final ElementLayoutAccessor layout = model.getDataProvider().getElementLayout(context.elementLayout);
        final boolean assignForcedLayout = context.assignElementLayout && context.settings.isForceApplyElementLayout();

        // Direct assignment needs an existing layout with a saved place layout, and either no
        // assigned layout on the element or a pending forced assignment; elementLayout is never
        // null here because of the earlier fallback.
        if (layout != null
                && layout.isPlaceLayoutSaved()
                	&& (context.layoutElement.getProrafkeyi() == 0 || assignForcedLayout)
            ) {

            final int elementBaseKey = context.layoutElement.getKey().getProkeyi();
            model.setElementLayout(elementBaseKey, context.elementLayout);
            context.status.layoutAssignments.add(elementBaseKey);
        }
    }

    private Job createJob(JobContext context) {

        JobEnum action = context.action;

        // An explicit move action wins over the flags; with neither, no job is created.
        if (action == null) {
            action = getJobAction(context.assignElementLayout, context.applyElementLayout);
        }

        if (action == null) {
            return null;
        }

        final ProKeyObj elementKey = context.layoutElement.getKey();
        // The job's document is looked up from the processed document's base key and the element's
        // variant key.
        final LayoutDocument layoutDocument = model.getDocument(new DokKeyObj(context.document
                .getKey().getDokkeyi(), elementKey.getProkavkeyi()));

        return new Job(action, elementKey, context.elementLayout, context.rasterFieldBounds,
                        layoutDocument, context.layoutElement, (short) context.pageIndex, new RasKeyObj(context.rasterField.getPageLayoutKey()), context.rasterField);
    }

    private static void logElementLayoutBeforeApplication(LayoutElement element) {
        element.log(ELEMENT_LAYOUT_OF_ELEMENT_BEFORE_APPLICATION + element.getProrafkeyi());
    }

    private static void logRasterFieldElementLayoutBeforeApplication(LayoutElement element, RafKeyObj elementLayout) {
        element.log(ELEMENT_LAYOUT_OF_RASTER_FIELD_BEFORE_APPLICATION + elementLayout.getRafkeyi());
    }

	private static String getElementLayoutApplicationReason(final boolean differentDimensions, final boolean changedElementLayout) {
		// Different dimensions take priority over a changed layout in the logged reason.
		if (differentDimensions) {
			return "Apply element layout due to different dimensions: yes";
		} else if (changedElementLayout) {
			return "Force apply changed element layout: yes";
		} else {
			return "Force apply element layout: yes";
		}
	}

	private boolean isElementMoveRequired(LayoutDocument document, LayoutElement layoutElement, LayoutRect rasterFieldBounds, int pageIndex) {

		// A move is required when the page offset, x or y differs from the target.
		short targetPageOffset = getElementPageOffset(document, layoutElement, pageIndex);

		// element might be on a different page or position than the raster field
		return layoutElement.getProsnrs() != targetPageOffset || !isSameFixedPosition(layoutElement.getX(), rasterFieldBounds.getX()) || !isSameFixedPosition(layoutElement.getY(), rasterFieldBounds.getY());
	}

	private short getElementPageOffset(LayoutDocument document, LayoutElement layoutElement, int pageIndex) {
		// Offset = doksnei minus the element's working start page plus the page index; e.g. 1 − 3
		// + 2 = 0.
		return (short) (document.getOriginalDokData().getDoksnei() - layoutElement.getWorkingPageFrom() + pageIndex);
	}

	private boolean isSameFixedPosition(double value, double other) {
		// Positions count as equal when they match after fixed-point conversion.
		return Fixed.float2FixValue(value) == Fixed.float2FixValue(other);
	}

    private void assignElementLayoutWithoutApplyingTemplate(LayoutElement layoutElement, RafKeyObj elementLayout,
            Status status) {

        model.setElementLayout(layoutElement.getKey().getProkeyi(), elementLayout);
		status.layoutAssignments.add(layoutElement.getKey().getProkeyi());
	}

	private RozData[] getRasterFieldPlacementRules(final MRasterField rasterField) {

		ILayoutModelDataProvider data = this.model.getDataProvider();

		RozData[] rozDataList = null;

		try {

			// Rules load only when the field has a placement key, a data provider exists and
			// rule-based placement is on; otherwise null is returned.
			if (rasterField.getRasterPlacementKey() != 0 && data != null) {
				if (data.isRuleBasedPlacement()) {
					RfpKeyObj rfpKey = new RfpKeyObj(rasterField.getRasterPlacementKey());
					rozDataList = data.getPlacementRuleAssignments(rfpKey);
				}
			}

		} catch (ComoException e) {
			// A load failure is logged and null is returned, so the job is decided as if the field
			// had no rules.
			Logger.APPLICATION.error("Cannot load the model data provider!", e);
		}
		return rozDataList;
	}

	private JobEnum getJobAction(final boolean assignEleLayout, final boolean applyEleLayout) {

		JobEnum action = null;

        // Assign and apply gives AssignLayoutPlaceElementApplyLayout, assign alone
        // AssignElementLayout, apply alone PlaceElementApplyLayout, neither null.
        if (assignEleLayout) {
            action = applyEleLayout ? JobEnum.AssignLayoutPlaceElementApplyLayout : JobEnum.AssignElementLayout;
        } else if (applyEleLayout) {
            action = JobEnum.PlaceElementApplyLayout;
        }

		return action;
	}

	private JobEnum getMoveElementJobAction(ComponentPlacementStatusEnum componentPlacementStatus) {
		// Placed components move along with the element; NotPlacedValid ones are restored; any
		// other status gives no move action.
		if (ComponentPlacementStatusEnum.Placed.equals(componentPlacementStatus)) {
			return JobEnum.PlaceElementMoveElementAndComponents;
		}
		if (ComponentPlacementStatusEnum.NotPlacedValid.equals(componentPlacementStatus)) {
			return JobEnum.PlaceElementMoveElementAndRestoreComponents;
		}
		return null;
	}

	private boolean mayUseAssignedElementLayout(final LayoutElement element) {

		boolean useAssignedElementLayout = FlagTools.isFlag(element.getProflgi(), ProFlags.PRO_FLG_USE_ASSIGNED_ELEMENT_LAYOUT.value);

		element.log("Element layout does not overridden in the page layout apply process(proflgi): " + (useAssignedElementLayout ? "yes" : "no"));
		element.log("Assigned element layout(prorafkeyi): " + Integer.toString(element.getProrafkeyi()));

		// Both the flag and a positive assigned key are required; a flagged element with
		// prorafkeyi 0 uses the raster field path.
		return (useAssignedElementLayout && element.getProrafkeyi() > 0);
	}

	private boolean shouldUseAssignedElementLayout(final LayoutElement element, final MRasterField rasterField, final PageLayoutSettings settings) {

        // With forced application on change, a field layout that differs from the element's, e.g.
        // 8 versus 5, overrides the assigned layout; mayUseAssignedElementLayout still runs first
        // and logs in every case.
        final boolean forceChangedRasterFieldLayout 
            = settings.isForceApplyOnElementLayoutChange() 
                    && rasterField.getEleLayoutKey() != element.getProrafkeyi();

		return mayUseAssignedElementLayout(element) && !forceChangedRasterFieldLayout;
	}

}
