/*
 * Keeps a correction documents content view in step with a property data object whose value is a
 * list of document controllers. Propagating the value creates and caches a document on each
 * controller that lacks one. It then registers that document with the view together with its
 * certificate documents, wraps UI documents in lazy-loading containers and rebuilds the grid. The
 * grid is a map of rows to fixed-length lists, sorted by project variant name and by working page;
 * the horizontalVertical flag picks its orientation and the data's columns value is passed to the
 * view with it. Size and layout property events reapply width, height or the grid and re-attach
 * the lazy containers.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.paladino.core.modules.proof.view.corrections.ICorrDocumentsContentView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.ifconnector.components.binders.key.SortableKeyForController;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocument;
import com.drasalor.paladino.ui.modules.proof.corrections.content.CorrDocumentsContentViewImpl;
import com.drasalor.paladino.ui.modules.proof.corrections.content.LazyContainer;
import com.drasalor.webservices.common.transfers.objects.corrections.CorrDocParamsTO;
import com.vaadin.flow.component.Unit;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Supports the Interface Factory components: - corrDocumentsCertContent Provides the dynamic propagation for vaadin
 * content view {@link CorrDocumentsContentViewImpl}.
 */
public class CorrDocumentsContentPropertyBinder extends SimplePropertyBinder {


	private static final long serialVersionUID = 1L;

	private final CorrDocumentsContentViewImpl contentView;
	/**
	 * Typed data, assigned only through setData and only when the passed data is typed; while it
	 * is null, value propagation does nothing.
	 */
	private transient ITypedPropertyData<List<CorrDocumentController>> data;

	/**
	 * Controllers from the last value propagation: an empty list when the value was null, and null
	 * before the first propagation, in which case the grid is built from an empty map.
	 */
	private transient List<CorrDocumentController> corrDocCTRLs;

	public CorrDocumentsContentPropertyBinder(CorrDocumentsContentViewImpl contentView,
			ITypedPropertyData<List<CorrDocumentController>> data) {
		super(contentView, data);
		this.contentView = contentView;
	}

	@Override
	protected void propagateIfProperties() {
		super.propagateIfProperties();

		propagateIfWidth();
		propagateIfHeight();
		propagateIfDemention();
	}

	@Override
	public void setData(IPropertyData data) {
		super.setData(data);

		if (data instanceof ITypedPropertyData) {
			// The cast does not verify the element type of the list.
			this.data = (ITypedPropertyData<List<CorrDocumentController>>) data;
		}
	}

	@Override
	public ITypedPropertyData<List<CorrDocumentController>> getData() {
		return this.data;
	}

	@Override
	public CorrDocumentsContentViewImpl getComponent() {
		return this.contentView;
	}

	@Override
	protected void propagateIfValueImpl() {
		if (this.data != null) {

			List<CorrDocumentController> ifValue = data.getValue();
			Set<CorrDocumentController> ifValueCerts = new HashSet<CorrDocumentController>();

			if (ifValue == null) {
				// A null value is treated as no documents, so the view is reset to an empty grid.
				ifValue = new ArrayList<CorrDocumentController>();
			}
			ifValue.forEach(ctrl -> ifValueCerts.addAll(ctrl.getSelectedCertCorrDocCTRLs()));

			// Must be stored before repaintDocuments, because orderDocumentsForView reads this
			// field.
			this.corrDocCTRLs = ifValue;

			List<LazyContainer<CorrDocument>> lazyContainers = new ArrayList<>();
			for (CorrDocumentController corrDocCTRL : this.corrDocCTRLs) {

				ICorrDocument corrDoc = corrDocCTRL.getCorrDocument();

				// In case there was no correction document for this view before,
				// create the document view
				if (corrDoc == null) {

					// The new document is stored back on the controller, so the next propagation
					// reuses it instead of building another; only these main documents get the
					// view as their scroller.
					String qftContextId = IDocumentDisplay.createCorrDocumentId(corrDocCTRL.getCorrDocParams());
					corrDoc = new CorrDocument(qftContextId, this.contentView.getLocaleSupport(),
							corrDocCTRL.getPDFFileCache(), corrDocCTRL.getLocalFileCache());
					corrDoc.setDocumentDisplayViewScroller(this.contentView);
					corrDocCTRL.setCorrDocument(corrDoc);
				}

				// Registered under the controller's document key, together with its certificate
				// documents, which getCertificates creates on demand.
				ICorrDocumentsContentView.CorrDocument cd = new ICorrDocumentsContentView.CorrDocument(corrDoc,
						getCertificates(corrDocCTRL));
				contentView.addCorrectionDocument(corrDocCTRL.getDocKey(), cd);

				// Generate LazyContainer objects for lazy loading
				if (cd.document instanceof CorrDocument) {
					// Each wrapper takes the document's inner size in pixels and the document key
					// as its id; the document keeps it as its lazy loader.
					CorrDocument uicd = (CorrDocument) cd.document;
					LazyContainer<CorrDocument> wrapper = new LazyContainer<>(corrDocCTRL.getDocKey(), uicd);
					wrapper.setId(corrDocCTRL.getDocKey());
					wrapper.setWidth(uicd.getInnerWidth(), Unit.PIXELS);
					wrapper.setHeight(uicd.getInnerHeight(), Unit.PIXELS);
					uicd.setLazyLoader(wrapper);
					lazyContainers.add(wrapper);
				}

			}

			// The grid is reset before the containers are handed to the view and attached; when no
			// document is a UI document, the view keeps whatever containers it had.
			repaintDocuments();

			if (!lazyContainers.isEmpty()) {
				contentView.setLazyContainers(lazyContainers);
				LazyContainer.attachLazyComponents(contentView, lazyContainers);
			}
		}
	}

	/**
	 * Returns the documents of the selected certificate controllers in their order, creating and
	 * storing one on each controller that has none; new ones get a certificate id and the parent
	 * controller's file caches. Returns an empty list when nothing is selected.
	 */
	private List<ICorrDocument> getCertificates(CorrDocumentController corrDocCTRL) {

		List<ICorrDocument> corrDocs = new ArrayList<>();

		if (!corrDocCTRL.getSelectedCertCorrDocCTRLs().isEmpty()) {
			for (CorrDocumentController corrDocCTRLCert : corrDocCTRL.getSelectedCertCorrDocCTRLs()) {

				// The corr document may exist already and may be reused
				if (corrDocCTRLCert.getCorrDocument() != null) {
					corrDocs.add(corrDocCTRLCert.getCorrDocument());
				} else {
					String qftContextId = IDocumentDisplay.createCorrDocumentCertId(corrDocCTRLCert.getCorrDocParams());
					ICorrDocument certCorrDoc = new CorrDocument(qftContextId, contentView.getLocaleSupport(),
							corrDocCTRL.getPDFFileCache(), corrDocCTRL.getLocalFileCache());
					corrDocCTRLCert.setCorrDocument(certCorrDoc);
					corrDocs.add(corrDocCTRLCert.getCorrDocument());
				}
			}
		}

		return corrDocs;
	}

	/**
	 * A pixel width wins over a percent width; with neither set the view takes the full width.
	 */
	protected void propagateIfWidth() {
		if (IFComponent.isValueSet(this.data.getWidth())) {
			this.contentView.setWidth(this.data.getWidth(), Unit.PIXELS);
		} else if (IFComponent.isValueSet(this.data.getPercentWidth())) {
			this.contentView.setWidth(this.data.getPercentWidth(), Unit.PERCENTAGE);
		} else {
			this.contentView.setWidthFull();
		}
	}

	/**
	 * Same precedence as the width: pixels, then percent, then full height.
	 */
	protected void propagateIfHeight() {
		if (IFComponent.isValueSet(this.data.getHeight())) {
			this.contentView.setHeight(this.data.getHeight(), Unit.PIXELS);
		} else if (IFComponent.isValueSet(this.data.getPercentHeight())) {
			this.contentView.setHeight(this.data.getPercentHeight(), Unit.PERCENTAGE);
		} else {
			this.contentView.setHeightFull();
		}
	}

	/**
	 * Rebuilding the grid picks up the current orientation and column count.
	 */
	protected void propagateIfDemention() {
		repaintDocuments();
	}

	@Override
	public void propertyChanged(PEPropertyChangeEvent event) {
		super.propertyChanged(event);

		// Re-attach lazy components after a property change
		List<LazyContainer<CorrDocument>> lazyContainers = contentView.getLazyContainers();
		LazyContainer.attachLazyComponents(contentView, lazyContainers);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// The UI thread locals are set up for the handler and closed after it; any exception,
		// including one from closing, goes to the error handler instead of the caller. Events for
		// other properties are ignored.
		try (AutoCloseable context = paladinoUI.configueThreadLocals()) {
			if (VComponentFactory.isEventFromProperty(IFComponent.Properties.width, evt)
					|| VComponentFactory.isEventFromProperty(IFComponent.Properties.percentWidth, evt)) {
				propagateIfWidth();
			} else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.height, evt)
					|| VComponentFactory.isEventFromProperty(IFComponent.Properties.percentHeight, evt)) {
				propagateIfHeight();
			} else if (VComponentFactory.isEventFromProperty(IFComponent.Properties.horizontalVertical, evt)
					|| VComponentFactory.isEventFromProperty(IFComponent.Properties.columns, evt)) {
				// Orientation or column changes rebuild the grid, after which the lazy containers
				// are attached again.
				propagateIfDemention();
				
				// Re-attach lazy components if a property change triggers layout changes
				List<LazyContainer<CorrDocument>> lazyContainers = contentView.getLazyContainers();
				LazyContainer.attachLazyComponents(contentView, lazyContainers);
			}
		} catch (Exception e) {
			PaladinoErrorHandler.handleUncaughtException(e);
		}
	}

	/**
	 * Reset the list of corrections for the correction view. Also sets how many corrections per row the view shall
	 * have.
	 */
	private void repaintDocuments() {
		// Always rebuilds from corrDocCTRLs, so a call before any value propagation yields an
		// empty grid.
		Map<String, List<ICorrDocumentsContentView.CorrDocument>> corrDocsMapList = orderDocumentsForView();
		this.contentView.resetCorrectionDocuments(data.getColumns(), corrDocsMapList);
	}

	/**
	 * First step: We need to order the controllers with the information (name and working page) provided in
	 * corrDocParams. The result of this is a map of controller lists. Second step: We need to generate the
	 * Map<String, List<CorrDocument>>, which should be filled with the relevant certificates.
	 */
	private Map<String, List<ICorrDocumentsContentView.CorrDocument>> orderDocumentsForView() {

		// Keyed by project variant name or by sortable key, depending on the layout direction
		LinkedHashMap<String, List<CorrDocumentController>> corrDocControllers = new LinkedHashMap<>();

		if (this.corrDocCTRLs != null) {

			// Names and sortable keys are collected without duplicates in encounter order; each
			// key keeps the working page of the first controller that produced it.
			List<String> prjVariantNames = new ArrayList<>();
			Set<String> handledKeys = new HashSet<>();
			List<SortableKeyForController> workingPagesPlusUniqueKey = new ArrayList<>();

			for (CorrDocumentController corrDocCTRL : this.corrDocCTRLs) {
				if (!prjVariantNames.contains(corrDocCTRL.getProjectVariantName())) {
					prjVariantNames.add(corrDocCTRL.getProjectVariantName());
				}
				SortableKeyForController sortableKeyForController = new SortableKeyForController(
						generateSortableKeyForController(corrDocCTRL), corrDocCTRL.getWorkingPageFrom());
				if (!handledKeys.contains(sortableKeyForController.getKey())) {
					workingPagesPlusUniqueKey.add(sortableKeyForController);
					handledKeys.add(sortableKeyForController.getKey());
				}
			}
			// Names sort alphabetically and keys by working page ascending; the sort is stable, so
			// keys on one page keep encounter order. Example: variants B, A become A, B; key k1 on
			// page 5 and k2 on page 2 become k2, k1.
			Collections.sort(prjVariantNames);
			Collections.sort(workingPagesPlusUniqueKey, (o1, o2) -> {
				return (o1.getWorkingPage() - o2.getWorkingPage());
			});

			// The rows must exist with null-filled lists first, because placement only replaces
			// list entries.
			createBaseOrderInCorrDocCtrlsMap(corrDocControllers, prjVariantNames, workingPagesPlusUniqueKey);

			setCorrDocCtrlsInMap(corrDocControllers, prjVariantNames, workingPagesPlusUniqueKey);
		}

		return buildCorrDocListMap(corrDocControllers);
	}

	/**
	 * Horizontal mode makes one row per variant with one slot per key, otherwise one row per key
	 * with one slot per variant. With the example, horizontal gives rows A and B of two nulls
	 * each, vertical gives rows k2 and k1.
	 */
	private void createBaseOrderInCorrDocCtrlsMap(LinkedHashMap<String, List<CorrDocumentController>> corrDocControllers,
			List<String> prjVariantNames, List<SortableKeyForController> workingPagesPlusUniqueKey) {
		if (data.isHorizontalVertical()) {
			for (String prjVariantName : prjVariantNames) {
				List<CorrDocumentController> list = new ArrayList<>();
				for (int i = 0; i < workingPagesPlusUniqueKey.size(); i++) {
					list.add(null);
				}
				corrDocControllers.put(prjVariantName, list);
			}
		} else {
			for (SortableKeyForController pageNumberPlusUniqueKey : workingPagesPlusUniqueKey) {
				List<CorrDocumentController> list = new ArrayList<>();
				for (int i = 0; i < prjVariantNames.size(); i++) {
					list.add(null);
				}
				corrDocControllers.put(pageNumberPlusUniqueKey.getKey(), list);
			}
		}

	}

	/**
	 * Places each controller with sdskeyi 0: horizontally the row is its variant and the slot the
	 * index of its key among the sorted keys, otherwise the row is its key and the slot the index
	 * of its variant. A variant B controller with key k1 lands in B slot 1, or in k1 slot 1.
	 * Controllers with a positive sdskeyi get no cell; a later controller for the same cell
	 * replaces an earlier one.
	 */
	private void setCorrDocCtrlsInMap(LinkedHashMap<String, List<CorrDocumentController>> corrDocControllers,
			List<String> prjVariantNames, List<SortableKeyForController> workingPagesPlusUniqueKey) {
		// determine where to place the controller in the map
		for (CorrDocumentController corrDocCTRL : this.corrDocCTRLs) {
			// only "main" documents, which have no service state
			if (corrDocCTRL.getCorrDocParams().getSdskeyi() == 0) {
				SortableKeyForController sortableKeyForController = new SortableKeyForController(
						generateSortableKeyForController(corrDocCTRL), corrDocCTRL.getWorkingPageFrom());

				corrDocControllers.get(
						(data.isHorizontalVertical() ? corrDocCTRL.getProjectVariantName()
								: generateSortableKeyForController(corrDocCTRL)))
						.set((data.isHorizontalVertical() ? workingPagesPlusUniqueKey.indexOf(sortableKeyForController)
								: prjVariantNames.indexOf(corrDocCTRL.getProjectVariantName())), corrDocCTRL);
			}
		}
	}

	/**
	 * Empty slots stay null so all rows keep equal length. Each document carries the selected
	 * certificates sharing its kdckeyi with a positive sdskeyi, ordered by sdskeyi and with
	 * missing documents dropped, so sdskeyi 3 and 1 are listed 1 then 3.
	 */
	private Map<String, List<ICorrDocumentsContentView.CorrDocument>> buildCorrDocListMap(
			LinkedHashMap<String, List<CorrDocumentController>> corrDocControllers) {
		Map<String, List<ICorrDocumentsContentView.CorrDocument>> corrDocuments = new LinkedHashMap<String, List<ICorrDocumentsContentView.CorrDocument>>();

		// Build the document list of each map entry
		for (Map.Entry<String, List<CorrDocumentController>> entry : corrDocControllers.entrySet()) {
			List<ICorrDocumentsContentView.CorrDocument> docs = new ArrayList<>();

			for (CorrDocumentController corrDocCTRL : entry.getValue()) {
				if (corrDocCTRL == null) {
					// use dummy to sync images for subcolumns
					docs.add(null);
				} else {
					ICorrDocumentsContentView.CorrDocument corrDoc = new ICorrDocumentsContentView.CorrDocument(corrDocCTRL.getCorrDocument(),
							corrDocCTRL.getSelectedCertCorrDocCTRLs().stream()
									.filter(p -> p.getCorrDocParams().getKdckeyi() == corrDocCTRL.getCorrDocParams().getKdckeyi()
											&& p.getCorrDocParams().getSdskeyi() > 0)
									.sorted((c1, c2) -> c1.getCorrDocParams().getSdskeyi() - c2.getCorrDocParams().getSdskeyi())
									.map(CorrDocumentController::getCorrDocument).filter(Objects::nonNull).toList());
					docs.add(corrDoc);
				}
			}

			corrDocuments.put(entry.getKey(), docs);
		}

		return corrDocuments;
	}

	/**
	 * Controllers agreeing on document key, sdskeyi and first working page share one key and
	 * therefore one grid position.
	 */
	private String generateSortableKeyForController(CorrDocumentController controller) {
		CorrDocParamsTO corrDocParams = controller.getCorrDocParams();
		return IConfigurationModel.createId(new CharSequence[] { Integer.toString(corrDocParams.getDokkeyi()),
				Integer.toString(corrDocParams.getSdskeyi()), Integer.toString(controller.getFirstWorkingPage()) });
	}
}
