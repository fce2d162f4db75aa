package com.drasalor.lago.views.whiteboard.prelayout.views;

import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.layout.IFLayoutContainer;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.pagelayout.adjustment.PushAwayMode;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.whiteboard.common.ContentObjectType;
import com.drasalor.lago.views.whiteboard.common.LayoutObjectId;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutFactory;
import com.drasalor.lago.views.whiteboard.prelayout.WhiteboardPrelayoutViewModel;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutDocumentController;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutView;
import com.drasalor.lago.views.whiteboard.prelayout.common.view.WhiteboardPrelayoutViewId;
import com.drasalor.lago.views.whiteboard.prelayout.model.WhiteboardPrelayoutViewContentModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutModelIntitializationParametersTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * View: Prälayout Editor Content
 *
 */
public class WhiteboardPrelayoutViewContent extends WhiteboardPrelayoutView {

    /**
     * Content model built once in the constructor from the same view model that is handed to the
     * superclass; selection, push-away mode and the component and content-type queries are passed
     * through to it.
     */
    private final WhiteboardPrelayoutViewContentModel prelayoutContentModel;

    /**
     * Property data factory fetched once from IF when the class loads and shared by every
     * instance.
     */
    protected final static IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();
    /**
     * property data containing komplete document visualisation (view)
     */
    private ITypedPropertyData<List<WhiteboardPrelayoutDocumentController>> controllerPropertyData = null;
    /**
     * Set by init after the first preselection, so later init calls restore each controller's
     * selection instead of selecting every spread again.
     */
    private boolean documentsPreselected = false;

    public WhiteboardPrelayoutViewContent(WhiteboardPrelayoutViewModel prelayoutViewModel) {
        super(prelayoutViewModel);
        prelayoutContentModel = new WhiteboardPrelayoutViewContentModel(prelayoutViewModel);
    }

    /**
     * Builds one new controller per visible document variant key, in the order given by
     * getCurrentVisibleDocumentVariants; a key that occurs twice keeps only its first controller,
     * found by scanning the list built so far, so keys [A, B, A] yield controllers for A and B.
     */
    public List<WhiteboardPrelayoutDocumentController> createPrelayoutDocumentController() {
        List<WhiteboardPrelayoutDocumentController> controller = new ArrayList<>();
        List<DokKeyObj> visibleDocumentVariantKeys = getCurrentVisibleDocumentVariants();
        for (DokKeyObj dokKey : visibleDocumentVariantKeys) {
            boolean controllerExist = controller.stream().anyMatch(ctr -> ctr.getDocumentKey().equals(dokKey));
            if (!controllerExist) {
                WhiteboardPrelayoutDocumentController newController = new WhiteboardPrelayoutDocumentController(prelayoutViewModel, dokKey);
                controller.add(newController);
            }
        }
        return controller;
    }

    /**
     * Unlike the no-argument overload, creates a controller for every given key with no duplicate
     * check and keeps the collection's iteration order; a null collection yields an immutable
     * empty list.
     */
    public List<WhiteboardPrelayoutDocumentController> createPrelayoutDocumentController(Collection<DokKeyObj> dokKeys) {
        if (dokKeys != null) {
            ArrayList<WhiteboardPrelayoutDocumentController> newControllers = new ArrayList<>();
            for (DokKeyObj dokKey : dokKeys) {
                WhiteboardPrelayoutDocumentController newController = new WhiteboardPrelayoutDocumentController(prelayoutViewModel, dokKey);
                newControllers.add(newController);
            }
            return newControllers;
        }

        return Collections.emptyList();
    }

    /**
     * This view stores no user settings, so the immutable empty map is returned on every call.
     */
    @Override
    public Map<String, String> createUserSettings() {
        return Collections.emptyMap();
    }

    public void removeDocumentSelection() {
        prelayoutContentModel.removeDocumentSelection();
    }

    /**
     * Toggling raster field details refreshes the whole view model, while toggling raster field
     * visibility below only refreshes the toolbar.
     */
    public void doToggleRasterFieldsDetailsVisibility() {
        prelayoutViewModel.refreshModel();
    }

    public void doToggleRasterFieldsVisibility() {
        WhiteboardPrelayoutViewToolbar prelayoutToolbar = prelayoutViewModel.getPrelayoutToolbar();
        prelayoutToolbar.refresh();
    }

    public Set<IGraphicComponentId> getAllDocumentsComponents() {
        return prelayoutContentModel.getAllDocumentsComponents();
    }

    public Set<ContentObjectType> getAllDocumentsContentTypes() {
        return prelayoutContentModel.getAllDocumentsContentTypes();
    }

    /**
     * Collects the spread ids of the selected controllers into a set, so equal ids collapse;
     * before any property data exists, or while its value is null, an immutable empty set is
     * returned.
     */
    public Set<IGraphicComponentId> getDocumentSelection() {
        if (controllerPropertyData != null && controllerPropertyData.getValue() != null) {
            List<LayoutObjectId> listOfSpreadIds = controllerPropertyData.getValue().stream().filter(wpdc -> wpdc.isSelected())
                    .map(controller -> controller.getPrelayoutDocument().getSpreadId()).toList();
            return new HashSet<>(listOfSpreadIds);
        }
        return Collections.emptySet();
    }

    /**
     * Returns the list held by the property data itself, so callers see later setValue calls only
     * by calling again; before the first build it is an immutable empty list.
     */
    public List<WhiteboardPrelayoutDocumentController> getPrelayoutDocumentController() {
        if (controllerPropertyData != null && controllerPropertyData.getValue() != null) {
            return controllerPropertyData.getValue();
        }
        return Collections.emptyList();
    }

    /**
     * Keeps the current controllers whose document key is in the given collection, in controller
     * order; the result from Stream.toList is unmodifiable, and a null collection yields an empty
     * list.
     */
    public List<WhiteboardPrelayoutDocumentController> getPrelayoutDocumentController(Collection<DokKeyObj> dokVarKeys) {
        if (dokVarKeys != null) {
            List<WhiteboardPrelayoutDocumentController> prelayoutDocumentController = getPrelayoutDocumentController();
            return prelayoutDocumentController.stream().filter(controller -> dokVarKeys.contains(controller.getDocumentKey())).toList();
        }

        return Collections.emptyList();
    }

    @Override
    public void init() {
        // The initialization object is reset from the open documents and variants before the
        // controllers are built, because building reads the opened variants through the view
        // model.
        LayoutModelIntitializationParametersTO openDocumentsAndVariants = prelayoutViewModel.getOpenDocumentsAndVariants();
        prelayoutViewModel.resetInitializationObject(openDocumentsAndVariants);

        // construct prelayout document structure
        initPrelayoutContentDocuments();

        List<WhiteboardPrelayoutDocumentController> currentDocumentController = getPrelayoutDocumentController();
        // Selection needs the controllers just built: on the first init with nothing selected in
        // the view model every spread is selected, otherwise each controller's selection is
        // refreshed from the model.
        if (!documentsPreselected && prelayoutViewModel.getCurrentSelectedIds().isEmpty()) {
            preselectDocuments(currentDocumentController);
            documentsPreselected = true;
        } else {
            restoreDocumentSelection(currentDocumentController);
        }
    }

    /**
     * Rebuilds the controllers like init but never preselects; the existing selection is always
     * restored.
     */
    public void reopenPrelayoutContentDocuments() {
        // construct prelayout document structure
        initPrelayoutContentDocuments();
        restoreDocumentSelection(getPrelayoutDocumentController());
    }

    private void preselectDocuments(List<WhiteboardPrelayoutDocumentController> documentController) {
        // Marks the spread of each controller as selected; an empty list selects nothing.
        documentController.forEach(controller -> controller.selectSpread(true));

    }

    private void restoreDocumentSelection(List<WhiteboardPrelayoutDocumentController> documentController) {
        documentController.forEach(WhiteboardPrelayoutDocumentController::refreshSelection);
    }

    /**
     * Rebuilds the controller box from the visible document variants, carrying over the
     * orientation flag and column count of the previous property data; on the first call they
     * default to true and 0.
     */
    public void initPrelayoutContentDocuments() {
        List<WhiteboardPrelayoutDocumentController> createdPrelayoutDocumentController = createPrelayoutDocumentController();

        // no first initialisation
        boolean isHorizontalVertical = true;
        if (controllerPropertyData != null) {
            isHorizontalVertical = controllerPropertyData.isHorizontalVertical();
        }
        int columns = controllerPropertyData != null ? controllerPropertyData.getColumns() : 0;

        // The field is replaced before registration and relayout, because both read
        // controllerPropertyData.
        controllerPropertyData = WhiteboardPrelayoutFactory.createPrelayoutDocumenControllerBox(createdPrelayoutDocumentController, columns,
                isHorizontalVertical);

        String id = WhiteboardPrelayoutViewId.ID_DOCUMENT_CONTENT_BOX.getId();
        PropertiesGroup group = prelayoutViewModel.getGroup(id);

        // Only when the content box group already exists is controllerPropertyData detached from
        // that group and from the root before it is registered.
        if (group != null) {
            prelayoutViewModel.removeFromGroup(id, controllerPropertyData);

            PropertiesGroup root = prelayoutViewModel.getRoot();
            root.removeChild(controllerPropertyData);
        }

        // Registering comes before relayoutContentArea, which wraps the registered property data
        // in a new layout container.
        prelayoutViewModel.registerPropertyData(controllerPropertyData);
        // TODO: check if this needed
        relayoutContentArea();

    }

    @Override
    public void refresh() {
        // Keys of documents changed since the last reset, read before the controllers so the
        // branch below can choose a partial or a full refresh.
        List<DokKeyObj> changedDocumentKeys = prelayoutViewModel.getChangedDocumentKeys();
        List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController = getPrelayoutDocumentController();
        // With changed keys only their controllers reload document objects, e.g. changed [D1] with
        // controllers D1 and D2 touches D1 alone; with no changed keys every controller has its
        // initialized flag cleared and init called again.
        if (!changedDocumentKeys.isEmpty()) {
            List<WhiteboardPrelayoutDocumentController> controllerToRefresh = prelayoutDocumenController.stream()
                    .filter(controller -> changedDocumentKeys.contains(controller.getDocumentKey())).toList();
            controllerToRefresh.forEach(WhiteboardPrelayoutDocumentController::initPrelayoutDocumentObjects);

            // The changed keys are cleared after use, so the next refresh without new changes
            // takes the full path.
            prelayoutViewModel.resetChangedDocumentKeys();
        } else {
            prelayoutDocumenController.forEach(controller -> {
                controller.setInitalized(false);
                controller.init();
            });
        }

    }

    /**
     * Reloads the document objects of every current controller without touching the initialized
     * flag or the changed-key list.
     */
    public void refreshEditableDocumentVariants() {

        List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController = getPrelayoutDocumentController();
        prelayoutDocumenController.forEach(WhiteboardPrelayoutDocumentController::initPrelayoutDocumentObjects);
    }

    /**
     * Refreshes controls for document spreads and variants basing on variant selection. The properties data tree is
     * updated accordingly to the model, adding, if necessary, non-present controllers or removing ones, that require no
     * longer to be displayed.
     */
    public void refreshVisibleDocumentVariants() {
        // Existing controllers are indexed by document key so they can be reused instead of
        // rebuilt.
        List<WhiteboardPrelayoutDocumentController> currentControllers = getPrelayoutDocumentController();
        HashMap<DokKeyObj, WhiteboardPrelayoutDocumentController> controllersByKey = new HashMap<>();
        currentControllers.forEach(controller -> controllersByKey.put(controller.getDocumentKey(), controller));
        // For each visible key the existing controller is reused and a missing one is created, so
        // current [A, B] with visible [B, C] gives [B, new C] and A is dropped.
        ArrayList<WhiteboardPrelayoutDocumentController> orderedControllers = new ArrayList<>();
        for (DokKeyObj dokKey : getCurrentVisibleDocumentVariants()) {
            orderedControllers
                    .add(controllersByKey.computeIfAbsent(dokKey, key -> new WhiteboardPrelayoutDocumentController(prelayoutViewModel, key)));
        }
        // List equality compares element by element in order, so a reordering alone also counts as
        // a change, while an identical list leaves the property tree untouched.
        if (!orderedControllers.equals(currentControllers)) {
            // Without property data a new box is built with 0 columns and horizontal orientation
            // and then registered; otherwise only the value is swapped, which keeps the current
            // columns and orientation.
            if (controllerPropertyData == null) {
                this.controllerPropertyData = WhiteboardPrelayoutFactory.createPrelayoutDocumenControllerBox(orderedControllers, 0, true);
                String id = WhiteboardPrelayoutViewId.ID_DOCUMENT_CONTENT_BOX.getId();
                if (prelayoutViewModel.hasGroup(id)) {
                    prelayoutViewModel.removeFromGroup(id, controllerPropertyData);

                    PropertiesGroup root = prelayoutViewModel.getRoot();
                    root.removeChild(controllerPropertyData);
                }

                prelayoutViewModel.registerPropertyData(controllerPropertyData);
                // TODO: check if this needed
                relayoutContentArea();
            } else {
                controllerPropertyData.setValue(orderedControllers);
            }
        }

    }

    /**
     * Returns list of document variant keys that have corresponding variants visible in the editor.
     * 
     * @return list of visible document variant keys ordered by page numbers and variant order
     */
    private List<DokKeyObj> getCurrentVisibleDocumentVariants() {
        PrelayoutModel prelayoutModel = prelayoutViewModel.getPrelayoutModel();
        // Map of opened document variants whose lists are walked below; the key is only used to
        // look the same list up again.
        Map<Integer, List<DokKeyObj>> currentPhysicalDocumentVariants = prelayoutViewModel.getPhysicalOpenedDocumentVariants();
        List<KavKeyObj> currentVisibleVariants = prelayoutModel.getVariants();
        ArrayList<DokKeyObj> currModelVisibleDocumentVariantKeys = new ArrayList<>();

        for (Map.Entry<Integer, List<DokKeyObj>> entry : currentPhysicalDocumentVariants.entrySet()) {
            List<DokKeyObj> documentVariantKeys = currentPhysicalDocumentVariants.get(entry.getKey());
            for (DokKeyObj dokKey : documentVariantKeys) {
                // The variant part of the document key is wrapped as a KavKeyObj so it can be
                // matched against the model's visible variants.
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                if (currentVisibleVariants.contains(kavKey)) {
                    currModelVisibleDocumentVariantKeys.add(dokKey);
                }
            }
        }

        // Sorting also removes duplicate keys, except when the list is empty, where an empty list
        // is returned directly.
        return sortDocumentVariantKeys(currModelVisibleDocumentVariantKeys);
    }

    /**
     * Returns an empty list for null or empty input; otherwise orders the keys by the base
     * document order from the prelayout model, then by visible variant order.
     */
    private List<DokKeyObj> sortDocumentVariantKeys(Collection<DokKeyObj> documentKeys) {
        if (documentKeys == null || documentKeys.isEmpty()) {
            return Collections.emptyList();
        }

        LayoutModel layoutModel = prelayoutViewModel.getLayoutModel();
        HashMap<Integer, Integer> pageToDocumentKey = new HashMap<>();

        // base documents are sorted by their working page first, then the variants of each base document
        // follow the order of the visible variants
        for (DokKeyObj documentKey : documentKeys) {
            // A key whose document is missing from the layout model adds no page entry, so its
            // base key gets no position and sorts last.
            LayoutDocument document = layoutModel.getDocument(documentKey);
            if (document != null) {
                // Maps each working start page to a base document key; when several documents
                // start on the same page, the first key seen wins because of putIfAbsent.
                pageToDocumentKey.putIfAbsent(document.getWorkingPageFrom(), documentKey.getDokkeyi());
            }
        }

        // The prelayout model turns the page-to-key map into the ordered base keys used as the
        // primary sort key.
        List<Integer> orderedBaseKeys = prelayoutViewModel.getPrelayoutModel().sortDocuments(pageToDocumentKey);

        return orderDocumentVariants(documentKeys, orderedBaseKeys, prelayoutViewModel.getPrelayoutModel().getVariants());
    }

    /**
     * Sorts by base position, then visible variant position, then the two raw key values as
     * tie-breakers; keys missing from either list get Integer.MAX_VALUE and go last. With base
     * order [7, 3] and variant order [2, 1], keys (3,1), (7,1), (7,2), (9,1) come out as (7,2),
     * (7,1), (3,1), (9,1).
     */
    static List<DokKeyObj> orderDocumentVariants(Collection<DokKeyObj> documentKeys, List<Integer> orderedBaseKeys, List<KavKeyObj> variantKeys) {
        HashMap<Integer, Integer> basePositions = new HashMap<>();
        // A base key listed twice keeps its later index, since put overwrites the earlier one.
        for (int index = 0; index < orderedBaseKeys.size(); index++) {
            basePositions.put(orderedBaseKeys.get(index), index);
        }

        HashMap<KavKeyObj, Integer> variantPositions = new HashMap<>();
        for (int index = 0; index < variantKeys.size(); index++) {
            variantPositions.put(variantKeys.get(index), index);
        }

        // distinct drops equal keys before sorting, so each key appears at most once in the
        // result.
        return documentKeys.stream().distinct()
                .sorted(Comparator.comparingInt((DokKeyObj key) -> basePositions.getOrDefault(key.getDokkeyi(), Integer.MAX_VALUE))
                        .thenComparingInt(key -> variantPositions.getOrDefault(new KavKeyObj(key.getDokkavkeyi()), Integer.MAX_VALUE))
                        .thenComparingInt(DokKeyObj::getDokkeyi).thenComparingInt(DokKeyObj::getDokkavkeyi))
                .toList();
    }

    /**
     * Has no effect before the first build, because there is no property data to hold the list.
     */
    public void setPrelayoutDocumenController(List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController) {
        if (controllerPropertyData != null) {
            controllerPropertyData.setValue(prelayoutDocumenController);
        }
    }

    public void setSelection(List<String> objectIds) {
        prelayoutContentModel.setSelection(objectIds);
    }

    public void setPushAwayMode(PushAwayMode pushAwayMode) {
        prelayoutContentModel.setPushAwayMode(pushAwayMode);
    }

    /**
     * Builds controllers like initPrelayoutContentDocuments but takes the keys from every document
     * known to the view model, via the layout model's physical variants, instead of from the
     * opened-variants map.
     */
    public void reload() {
        // These keys have already been made distinct by sorting, so the overload without a
        // duplicate check gets no repeated key unless the list is empty.
        List<DokKeyObj> visibleDocumentVariantKeys = getVisibleDocumentVariantKeys();
        List<WhiteboardPrelayoutDocumentController> createdPrelayoutDocumentController = createPrelayoutDocumentController(
                visibleDocumentVariantKeys);

        // no first initialisation
        boolean isHorizontalVertical = true;
        if (controllerPropertyData != null) {
            isHorizontalVertical = controllerPropertyData.isHorizontalVertical();
        }
        int columns = controllerPropertyData != null ? controllerPropertyData.getColumns() : 0;

        controllerPropertyData = WhiteboardPrelayoutFactory.createPrelayoutDocumenControllerBox(createdPrelayoutDocumentController, columns,
                isHorizontalVertical);

        String id = WhiteboardPrelayoutViewId.ID_DOCUMENT_CONTENT_BOX.getId();
        // Same detach-then-register order as in initPrelayoutContentDocuments, with the group
        // checked through hasGroup.
        if (prelayoutViewModel.hasGroup(id)) {
            prelayoutViewModel.removeFromGroup(id, controllerPropertyData);

            PropertiesGroup root = prelayoutViewModel.getRoot();
            root.removeChild(controllerPropertyData);
        }

        prelayoutViewModel.registerPropertyData(controllerPropertyData);
        // TODO: check if this needed
        relayoutContentArea();
    }

    /**
     * Creates a new content box container from the current controllerPropertyData on every call,
     * so it must run after that field has been reassigned; the remove step runs only while the
     * content box group exists.
     */
    private void relayoutContentArea() {
        IFLayoutContainer prelayoutDocumentContentBox = WhiteboardPrelayoutFactory.createPrelayoutDocumentContentBox(controllerPropertyData);
        IFLayoutContainer contentAreaLayout = prelayoutViewModel.getContentAreaLayout();
        String id = WhiteboardPrelayoutViewId.ID_DOCUMENT_CONTENT_BOX.getId();
        if (prelayoutViewModel.hasGroup(id)) {
            contentAreaLayout.removeChild(prelayoutDocumentContentBox);
        }
        contentAreaLayout.addChild(prelayoutDocumentContentBox);
    }

    /**
     * Return list of document variant keys, that have corresponding variants visible in the editor.
     * 
     * @return list of visible document variant keys ordered by page numbers and variant order
     */
    private List<DokKeyObj> getVisibleDocumentVariantKeys() {
        LayoutModel layoutModel = prelayoutViewModel.getLayoutModel();
        PrelayoutModel prelayoutModel = prelayoutViewModel.getPrelayoutModel();
        List<KavKeyObj> visibleVariantKeys = prelayoutModel.getVariants();
        Set<DokKeyObj> allDocumentVariantKeys = prelayoutViewModel.getDocuments();
        // Base document keys are reduced to distinct values so the physical variants of each base
        // document are fetched only once.
        List<Integer> baseDokKeys = allDocumentVariantKeys.stream().map(DokKeyObj::getDokkeyi).distinct().toList();

        ArrayList<DokKeyObj> visibleDocumentVariantKeys = new ArrayList<>();

        for (Integer baseDokKey : baseDokKeys) {
            // The layout model supplies all physical variants of the base document, and only those
            // whose variant is visible in the prelayout model are kept.
            List<DokKeyObj> dokKeys = layoutModel.getPhysicalDocumentVariants(baseDokKey);
            for (DokKeyObj dokKey : dokKeys) {
                KavKeyObj kavKey = new KavKeyObj(dokKey.getDokkavkeyi());
                if (visibleVariantKeys.contains(kavKey)) {
                    visibleDocumentVariantKeys.add(dokKey);
                }
            }
        }

        return sortDocumentVariantKeys(visibleDocumentVariantKeys);
    }

    /**
     * Forces a full re-initialization of every controller by clearing its initialized flag before
     * calling init, the same sequence refresh uses when no documents changed.
     */
    public void changeDisplayMode() {

        List<WhiteboardPrelayoutDocumentController> prelayoutDocumenController = getPrelayoutDocumentController();
        for (WhiteboardPrelayoutDocumentController dokController : prelayoutDocumenController) {
            dokController.setInitalized(false);
            dokController.init();
        }
    }

    /**
     * Returns false before any property data exists, although a first build defaults the
     * orientation flag to true.
     */
    public boolean isHorizontalVertical() {
        return controllerPropertyData != null && controllerPropertyData.isHorizontalVertical();
    }

    public void setHorizontalVertical(boolean whiteBoardHorizontalVertical) {
        if (controllerPropertyData != null) {
            controllerPropertyData.setHorizontalVertical(whiteBoardHorizontalVertical);
        }
    }

    /**
     * Returns 0 before any property data exists, the same default a first build uses.
     */
    public int getColumns() {
        return controllerPropertyData != null ? controllerPropertyData.getColumns() : 0;
    }

    /**
     * Ignored before the first build; afterwards it writes straight into the property data.
     */
    public void setColumns(int columns) {
        if (controllerPropertyData != null) {
            controllerPropertyData.setColumns(columns);
        }
    }

    public void refreshSelection() {
        List<DokKeyObj> previousSelecctedDocumentKeys = prelayoutViewModel.getPreviousSelectedDocumentKeys();
        List<DokKeyObj> currentSelectedDocumentKeys = prelayoutViewModel.getCurrentSelectedDocumentKeys();
        // The previous and current selections are merged into one set, so controllers that lost
        // the selection redraw as well as those that gained it; previous [A] and current [B]
        // refresh both A and B.
        Set<DokKeyObj> dokKeysToRefresh = Stream
                .of(previousSelecctedDocumentKeys.stream(), currentSelectedDocumentKeys.stream()).flatMap(Function.identity())
                .collect(Collectors.toSet());
        List<WhiteboardPrelayoutDocumentController> prelayoutDocumentController = getPrelayoutDocumentController();
        // If keys need refreshing but no controllers exist yet, the box is reloaded first and the
        // controller list is read again.
        if (!dokKeysToRefresh.isEmpty() && prelayoutDocumentController.isEmpty()) {
            reload();
            prelayoutDocumentController = getPrelayoutDocumentController();
        }
        List<WhiteboardPrelayoutDocumentController> controllerToRefresh = prelayoutDocumentController.stream()
                .filter(controller -> dokKeysToRefresh.contains(controller.getDocumentKey())).toList();
        controllerToRefresh.forEach(WhiteboardPrelayoutDocumentController::refreshSelection);
    }

    /**
     * A null collection is ignored; otherwise only the controllers whose keys are given reload
     * their document objects.
     */
    public void refreshPrelayoutDocumentController(Collection<DokKeyObj> dokVarKeys) {
        if (dokVarKeys != null) {
            List<WhiteboardPrelayoutDocumentController> documentControllerToRefresh = getPrelayoutDocumentController(dokVarKeys);
            documentControllerToRefresh.forEach(WhiteboardPrelayoutDocumentController::initPrelayoutDocumentObjects);
        }
    }
}
