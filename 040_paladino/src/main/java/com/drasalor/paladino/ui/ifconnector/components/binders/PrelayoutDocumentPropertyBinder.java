/*
 * Keeps a whiteboard prelayout content view in step with typed property data that holds a list of
 * prelayout document controllers. When the value changes, each controller gets its prelayout
 * document created or initialised. The controllers are then ordered, by folio when an interaction
 * model is given and by working page otherwise, and grouped into rows. The view is reset with
 * those rows and the column count, and each controller's selection is refreshed. Width and height
 * events only resize the view, while horizontalVertical and columns events regroup and repaint.
 * The typed data field is filled by setData and read by the ordering and repaint steps, so setData
 * has to run before any value propagation.
 */
package com.drasalor.paladino.ui.ifconnector.components.binders;

import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PEPropertyChangeEvent;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFComponent;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.views.admin.uic2.IConfigurationModel;
import com.drasalor.lago.views.common.documents.IDocumentDisplay;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutDocument;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.PrelayoutDocument;
import com.drasalor.paladino.ui.modules.whiteboard.prelayout.content.WhiteboardPrelayoutContentViewImpl;
import com.vaadin.flow.component.Unit;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;

public class PrelayoutDocumentPropertyBinder extends SimplePropertyBinder {
	
	private final static long serialVersionUID = 1L;

	/**
	 * Typed view of the bound data, assigned only when setData receives an ITypedPropertyData;
	 * while it is null, propagateIfValueImpl does nothing.
	 */
	private transient ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data;

    private final WhiteboardPrelayoutContentViewImpl contentView;
    /**
     * Optional; when null, folio ordering is skipped and controllers are sorted by their working
     * page number instead.
     */
    private final transient IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel;

    public PrelayoutDocumentPropertyBinder(final WhiteboardPrelayoutContentViewImpl contentView,
    		final ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data) {
        // Passes a null interaction model, so documents are always ordered by working page.
        this(contentView, data, null);
    }

    public PrelayoutDocumentPropertyBinder(final WhiteboardPrelayoutContentViewImpl contentView,
    		final ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data,
                                           final IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel) {
        super(contentView, data);
        this.contentView = contentView;
        this.prelayoutInteractionModel = prelayoutInteractionModel;
    }

    @Override
    protected void propagateIfProperties() {
        // takes all data from the data object
    }

    @Override
    protected void propagateIfValueImpl() {
        final ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> data = getData();

        if (data != null) {
            // A null value becomes an empty list, so the controller loop and the selection restore
            // have nothing to do, but the repaint still runs and resets the view.
            final List<WhiteboardPrelayoutDocumentController> controllerList = data.getValue() == null
                    ? new ArrayList<>()
                    : data.getValue();

            // Order matters: the repaint reads each controller's prelayout document, so documents
            // must exist first, and selections are refreshed only after the view has been rebuilt.
            initWhiteboardPrelayoutDocumentController(controllerList);
            repaintDocuments();
            restoreSelection(controllerList);
        }
    }

    private void restoreSelection(final List<WhiteboardPrelayoutDocumentController> controllerList) {
        controllerList.forEach(WhiteboardPrelayoutDocumentController::refreshSelection);
    }

    @Override
    public WhiteboardPrelayoutContentViewImpl getComponent() {
        return contentView;
    }

    @Override
    public ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> getData() {
        return data;
    }

    private void initWhiteboardPrelayoutDocumentController(final List<WhiteboardPrelayoutDocumentController>
                                                                   whiteboardPrelayoutDocumentController) {
        // Three cases per controller: with no document, one is created, attached and initialised;
        // with a document but no initialisation, init runs; otherwise only the document objects
        // are initialised again.
        for (final WhiteboardPrelayoutDocumentController controller : whiteboardPrelayoutDocumentController) {
            IWhiteboardPrelayoutDocument prelayoutDocument = controller.getPrelayoutDocument();

            if (prelayoutDocument == null) {
                final String qftContextId = IDocumentDisplay.createPrelayoutDocumentId(controller.getDocumentKey());
                // The flag is cleared before the id check, so a blank id throws with the
                // controller marked uninitialised and still without a document.
                controller.setInitalized(false);

                if (StringUtils.isBlank(qftContextId)) {
                    throw new IllegalArgumentException("qf-test context id, may not be null or empty!");
                }

                prelayoutDocument = new PrelayoutDocument(qftContextId);
                // The controller is set as observer and owner of the new document before init
                // runs.
                prelayoutDocument.setObserver(controller);
                controller.setPrelayoutDocument(prelayoutDocument);
                controller.init();
            } else if (!controller.isInitalized()) {
                controller.init();
            } else {
                controller.initPrelayoutDocumentObjects();
            }

            // Only the Paladino document implementation gets a reference to the content view;
            // other implementations are left untouched.
            if (prelayoutDocument instanceof PrelayoutDocument) {
                final PrelayoutDocument paladinoPrelayoutDocument = (PrelayoutDocument) prelayoutDocument;
                paladinoPrelayoutDocument.setContentView(contentView);
            }

            // Spread content is refreshed only for controllers that ended up initialised,
            // whichever branch above ran.
            if (controller.isInitalized()) {
                prelayoutDocument.updateSpreadContent();
            }
        }
    }

    private Map<String, List<IWhiteboardPrelayoutDocument>> orderDocumentsForView() {
        final Map<String, List<IWhiteboardPrelayoutDocument>> documents = new LinkedHashMap<>();
        // Reads the field's value again, so a null value yields an empty map and the view is reset
        // to no documents.
        final List<WhiteboardPrelayoutDocumentController> value = data.getValue();

        if (value != null) {
            // The copy keeps the sort below from reordering the data's own list, because the folio
            // step returns the input list unchanged when there is no model.
            final List<WhiteboardPrelayoutDocumentController> controllers =
                    new ArrayList<>(orderDocumentControllersByFolio(value));

            // Without a model, a stable sort by working page is used: pages 5, 3, 3 become 3, 3,
            // 5, and the two page-3 controllers keep their input order.
            if (prelayoutInteractionModel == null) {
                controllers.sort((controllerA, controllerB)
                        -> Integer.compare(controllerA.getWorkingPageFrom(), controllerB.getWorkingPageFrom()));
            }

            final Map<String, List<WhiteboardPrelayoutDocumentController>> groups = groupDocumentControllers(controllers,
                    data.isHorizontalVertical());

            for (final Entry<String, List<WhiteboardPrelayoutDocumentController>> entry : groups.entrySet()) {
                // Each row's controllers are mapped to their documents in column order; the map
                // keeps row insertion order for the view.
                documents.put(entry.getKey(), entry.getValue().stream()
                        .map(WhiteboardPrelayoutDocumentController::getPrelayoutDocument)
                        .toList());
            }
        }

        return documents;
    }

    /**
     * Groups controllers into rows, each an ordered list of columns. Row keys are variant names
     * when variantsAsRows is true, otherwise an id built from working page and document key
     * number. Within a row, controllers are deduplicated by page, variant and document number, and
     * the first one seen is kept.
     */
    static Map<String, List<WhiteboardPrelayoutDocumentController>> groupDocumentControllers(
            List<WhiteboardPrelayoutDocumentController> controllers, boolean variantsAsRows) {
        // Row key maps to an (ordered map of) column keys to the actual controllers
        final Map<String, Map<String, WhiteboardPrelayoutDocumentController>> groups = new LinkedHashMap<>();

        // For example, variants B, A, B among the controllers seed rows A and then B, whatever
        // order the controllers come in.
        if (variantsAsRows) {
            // Add all variants as rows in sorted order up front, so the row order stays sorted
            // when controllers are added below.
            controllers.stream()
                    .map(WhiteboardPrelayoutDocumentController::getVariantName)
                    .distinct()
                    .sorted()
                    .forEach(name -> groups.put(name, new LinkedHashMap<>()));
        }

        for (final WhiteboardPrelayoutDocumentController controller : controllers) {
            // Without variant rows, each page and document-number pair forms one row, and that
            // document's variants become its columns.
            final String rowKey = variantsAsRows
                    ? controller.getVariantName()
                    : IConfigurationModel.createId(Integer.toString(controller.getWorkingPageFrom()),
                        Integer.toString(controller.getDocumentKey().getDokkeyi()));

            // putIfAbsent drops any later controller whose page, variant and document number match
            // one already in the row.
            groups.computeIfAbsent(rowKey, k -> new LinkedHashMap<>())
                    .putIfAbsent(generateSortableKeyForController(controller), controller);
        }

        // Convert the value maps to lists
        final Map<String, List<WhiteboardPrelayoutDocumentController>> orderedGroups = new LinkedHashMap<>();
        // Row order is insertion order: the sorted variant names, or the first appearance of each
        // page and document pair in the already ordered controllers.
        for (final Entry<String, Map<String, WhiteboardPrelayoutDocumentController>> entry : groups.entrySet()) {
            final List<WhiteboardPrelayoutDocumentController> group = new ArrayList<>(entry.getValue().values());
            // With variant rows, columns keep the controller order; otherwise the columns within a
            // row are sorted by variant name.
            if (!variantsAsRows) {
                group.sort((c1, c2) -> c1.getVariantName().compareTo(c2.getVariantName()));
            }
            orderedGroups.put(entry.getKey(), group);
        }

        return orderedGroups;
    }

    /**
     * <p>
     * Generates a key consisting of workingPageFrom, variantName and documentKey.
     * </p>
     *
     * @param controller the controller from which to construct the key
     * @return the key as described above
     */
    private static String generateSortableKeyForController(final WhiteboardPrelayoutDocumentController controller) {
        // The three parts are joined through IConfigurationModel.createId, and that id is used as
        // the column key for deduplication within a row.
        return IConfigurationModel.createId(Integer.toString(controller.getWorkingPageFrom()),
                controller.getVariantName(),
                Integer.toString(controller.getDocumentKey().getDokkeyi()));
    }

    /**
     * Returns the input list unchanged when it is empty or no interaction model is set.
     */
    private List<WhiteboardPrelayoutDocumentController> orderDocumentControllersByFolio(final List<WhiteboardPrelayoutDocumentController> controllers) {
        if (!controllers.isEmpty() && prelayoutInteractionModel != null) {
            final List<DokKeyObj> documentKeys = new ArrayList<>();
            final Map<DokKeyObj, List<WhiteboardPrelayoutDocumentController>> controllerByDocumentKey = new LinkedHashMap<>();

            for (final WhiteboardPrelayoutDocumentController controller : controllers) {
                final DokKeyObj documentKey = controller.getDocumentKey();
                documentKeys.add(documentKey);
                // Controllers with equal document keys are collected together in their original
                // order, so all of them survive the reordering.
                controllerByDocumentKey.computeIfAbsent(documentKey, k -> new ArrayList<>()).add(controller);
            }

            // Keys are passed once per controller, so equal keys may appear several times; the
            // model decides their folio order.
            final List<DokKeyObj> sortedDocumentKeys = prelayoutInteractionModel.sortByFolio(documentKeys);
            final List<WhiteboardPrelayoutDocumentController> sortedControllers = new ArrayList<>();

            for (final DokKeyObj dokKey : sortedDocumentKeys) {
                // Removing the entry means a key repeated in the sorted result adds its controllers
                // only once.
                final List<WhiteboardPrelayoutDocumentController> keyControllers = controllerByDocumentKey.remove(dokKey);

                if (keyControllers != null) {
                    sortedControllers.addAll(keyControllers);
                }
            }

            // Controllers whose key the sorted result left out are appended in first-seen order,
            // so every controller appears in the returned list.
            controllerByDocumentKey.values().forEach(sortedControllers::addAll);
            return sortedControllers;
        }

        return controllers;
    }

    private void repaintDocuments() {
        final Map<String, List<IWhiteboardPrelayoutDocument>> prelayoutDocuments = orderDocumentsForView();
        // The column count is passed with the grouped rows so the view lays out each row with that
        // many columns.
        final int columns = data.getColumns();

        contentView.resetLayoutDocuments(columns, prelayoutDocuments);
    }

    @Override
    public void setData(final IPropertyData data) {
        // The superclass receives every data object, but the typed field is replaced only for
        // typed data, so untyped data leaves the earlier typed reference in place.
        super.setData(data);

        if (data instanceof ITypedPropertyData) {
            this.data = (ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>>) data;
        }
    }

    @Override
    public void propertyChanged(PEPropertyChangeEvent event) {
        // Only value changes trigger the full rebuild; the thread locals from paladinoUI stay in
        // place for the try block, and failures go to the error handler.
        if (event.isValueChanged()) {
            try (final var context = paladinoUI.configueThreadLocals()) {
                propagateIfValue();
            } catch (final Exception e) {
                PaladinoErrorHandler.handleUncaughtException(e);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Framework events are ignored while the binder is not bound.
        if (!bound) {
            return;
        }
        updateComponentPropertyByEvent(evt);
    }

    private void updateComponentPropertyByEvent(final PropertyChangeEvent evt) {
        try {
            // Thread locals are configured before touching the view, and any exception is passed
            // to the error handler instead of reaching the object that fired the event.
            configureThreadLocals();

            if (isWidthPropertyEvent(evt)) {
                updateWidthFromData();
            } else if (isHeightPropertyEvent(evt)) {
                updateHeightFromData();
            } else if (isLayoutPropertyEvent(evt)) {
                repaintDocuments();
            }
        } catch (final Exception e) {
            PaladinoErrorHandler.handleUncaughtException(e);
        }
    }

    private void updateWidthFromData() {
        // Pixel width takes precedence over percent width, and with neither set the view goes full
        // width; for example, an unset width with a percent width of 50 gives 50 %.
        if (IFComponent.isValueSet(data.getWidth())) {
            contentView.setWidth(data.getWidth(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(data.getPercentWidth())) {
            contentView.setWidth(data.getPercentWidth(), Unit.PERCENTAGE);
        } else {
            contentView.setWidthFull();
        }
    }

    private void updateHeightFromData() {
        // Height follows the same precedence: pixels, then percent, then full height.
        if (IFComponent.isValueSet(data.getHeight())) {
            contentView.setHeight(data.getHeight(), Unit.PIXELS);
        } else if (IFComponent.isValueSet(data.getPercentHeight())) {
            contentView.setHeight(data.getPercentHeight(), Unit.PERCENTAGE);
        } else {
            contentView.setHeightFull();
        }
    }

    private boolean isWidthPropertyEvent(final PropertyChangeEvent evt) {
        return VComponentFactory.isEventFromProperty(IFComponent.Properties.width, evt)
                || VComponentFactory.isEventFromProperty(IFComponent.Properties.percentWidth, evt);
    }

    private boolean isHeightPropertyEvent(final PropertyChangeEvent evt) {
        return VComponentFactory.isEventFromProperty(IFComponent.Properties.height, evt)
                || VComponentFactory.isEventFromProperty(IFComponent.Properties.percentHeight, evt);
    }

    /**
     * Layout events only regroup and repaint existing documents; controllers are not initialised
     * again.
     */
    private boolean isLayoutPropertyEvent(final PropertyChangeEvent evt) {
        return VComponentFactory.isEventFromProperty(IFComponent.Properties.horizontalVertical, evt) ||
                VComponentFactory.isEventFromProperty(IFComponent.Properties.columns, evt);
    }
}
