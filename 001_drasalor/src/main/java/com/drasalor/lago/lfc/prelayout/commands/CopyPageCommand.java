/*
 * Builds a composite layout command that copies the raster-field layout of source pages onto
 * target pages, and optionally copies the elements assigned to those fields. Both constructors do
 * all the planning. They read the current raster fields of the target and source documents and
 * fill the shared commands map with five groups of sub-commands. When elements are copied, the
 * element copies are created and added to the target layout model right away, during construction,
 * not in execute. execute later runs the groups in enum order, and undo runs them in reverse group
 * order, clearing the token and script caches and rebuilding the prelayout model between groups.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.element.copy.ElementChangeLog;
import com.drasalor.lago.lfc.element.copy.ElementCopySettings;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelEnum;
import com.drasalor.lago.lfc.interaction.layout.LayoutModelRepository;
import com.drasalor.lago.lfc.interaction.layout.PageLayoutAssigner;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.token.TokenCache;
import com.drasalor.lago.model.datasets.DepData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DpgKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.model.datasets.RasKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class CopyPageCommand extends AbstractLayoutCommand {

    /**
     * Groups of sub-commands. execute runs the groups in this declaration order and undo runs them
     * in the reverse order.
     */
    private enum CopyPageCommandEnum {
	UNPLACE_ELEMENTS,
	REMOVE_RASTER_FIELD_ADJUSTMENTS,
	ASSIGN_PAGE_LAYOUT,
	CREATE_RASTER_FIELD_ADJUSTMENTS,
	ASSIGN_ELEMENT_TO_RASTERFIELD
    }

    /**
     * Holds one list per group. initCommandsMap creates every list before any init method runs, so
     * get never returns null here. Methods that add with add(0, …) store their commands in reverse
     * order of creation.
     */
    private final Map<CopyPageCommandEnum, List<LayoutCommand>> commands;
    private final ILayoutInteractionModelDataProvider dataProvider;
    private final IWhiteboardPrelayoutInteractionModel targetInteractionModel;
    private final IWhiteboardPrelayoutInteractionModel sourceInteractionModel;
    /**
     * Set to true only by the user-based constructor. It decides whether initCreateRfaCommands and
     * copyElementsOfSourceRasterFields fetch the source model again from the repository or use the
     * model they were given.
     */
    private final boolean isOldWay;



    /**
     * Looks up the TARGET and SOURCE interaction models of the user's uuid in the repository. Only
     * the target model is checked for null. Source and target pages are paired by list index, so
     * targetPages must have at least as many entries as sourcePages.
     */
    public CopyPageCommand(LagoUser lagoUser,
	    List<PrelayoutPage> sourcePages,
	    List<PrelayoutPage> targetPages,
	    List<KavKeyObj> affectedVariants,
	    boolean copyWithElements) {

	super(affectedVariants);
	this.isOldWay = true;
	this.commands = new EnumMap<>(CopyPageCommandEnum.class);
	// Must run before the init methods below, because they add to the lists this creates.
	initCommandsMap();
	LayoutModelRepository repo = LayoutModelRepository.getInstance();
	LayoutInteractionModel lim = repo.getLayoutInteractionModel(lagoUser.getUuid(),
		LayoutInteractionModelEnum.TARGET);
	SafeGuard.notNull(lim);
	this.targetInteractionModel = lim;
	this.sourceInteractionModel = LayoutModelRepository.getInstance()
		.getLayoutInteractionModel(lagoUser.getUuid(), LayoutInteractionModelEnum.SOURCE);

	// The target model's data provider is used later both for page layout assignment and for
	// copying elements.
	this.dataProvider = lim.getLayoutDataProvider();

	List<PrelayoutRasterField> targetRasterFields = new ArrayList<>();

	// Raster fields are fetched by each page's document key and then filtered by the page's index,
	// so the list covers only the raster fields of the target pages.
	for (PrelayoutPage targetPage : targetPages) {
	    List<PrelayoutRasterField> rasterFields = getFilteredPrelayoutRasterFieldsByPageOffset(
		    getRasterFields(targetPage, LayoutInteractionModelEnum.TARGET), targetPage.getPageIndex());
	    targetRasterFields.addAll(rasterFields);
	}

	// These commands are built from the target fields as they are now, so on execute they clear
	// the target pages before the copied layout is created.
	initUnplaceElementCommands(targetRasterFields, affectedVariants);
	initRemoveRfaCommands(targetRasterFields, affectedVariants);

	// The page layout is only reassigned when both sides have more than one page. The layout key
	// comes from the source page whose key has dpgsnrs 0. For a single-page copy, the target keeps
	// its page layout.
	if (sourcePages.size() > 1 && targetPages.size() > 1) {
	    Optional<PrelayoutPage> optSourcePage = filterLeftPage(sourcePages);
	    Optional<PrelayoutPage> optTargetPage = filterLeftPage(targetPages);

	    if (optSourcePage.isPresent() && optTargetPage.isPresent()) {
		PrelayoutPage sourcePage = optSourcePage.get();
		PrelayoutPage targetPage = optTargetPage.get();
		initAssignPageLayoutCommand(sourcePage, targetPage, affectedVariants);
	    }
	}

	// targetPages.get(idx) throws IndexOutOfBoundsException if there are fewer target pages than
	// source pages. Extra target pages are cleared above but get no new fields.
	for (int idx = 0; idx < sourcePages.size(); idx++) {
	    PrelayoutPage sourcePage = sourcePages.get(idx);
	    PrelayoutPage targetPage = targetPages.get(idx);
	    initCreateRfaCommands(sourcePage, targetPage, affectedVariants);

	    // Element copying runs now, during construction, and creates new element data through the
	    // data provider.
	    if (copyWithElements) {
		copyElementsOfSourceRasterFields(sourcePage, targetPage, affectedVariants);
	    }
	}

    }

    /**
     * Takes both interaction models directly and requires both to be non-null. Apart from that, it
     * builds the same command groups in the same order as the user-based constructor.
     */
    public CopyPageCommand(IWhiteboardPrelayoutInteractionModel sourceModel,
	    IWhiteboardPrelayoutInteractionModel targetModel,
	    List<PrelayoutPage> sourcePages,
	    List<PrelayoutPage> targetPages,
	    List<KavKeyObj> affectedVariants,
	    boolean copyWithElements) {

	super(affectedVariants);
	this.isOldWay = false;
	SafeGuard.notNull(sourceModel);
	SafeGuard.notNull(targetModel);
	this.sourceInteractionModel = sourceModel;
	this.targetInteractionModel = targetModel;
	this.commands = new EnumMap<>(CopyPageCommandEnum.class);
	initCommandsMap();
	this.dataProvider = targetInteractionModel.getLayoutDataProvider();

	List<PrelayoutRasterField> targetRasterFields = new ArrayList<>();

	for (PrelayoutPage targetPage : targetPages) {
	    List<PrelayoutRasterField> rasterFields = getFilteredPrelayoutRasterFieldsByPageOffset(
		    getRasterFields(targetPage, LayoutInteractionModelEnum.TARGET), targetPage.getPageIndex());
	    targetRasterFields.addAll(rasterFields);
	}

	initUnplaceElementCommands(targetRasterFields, affectedVariants);
	initRemoveRfaCommands(targetRasterFields, affectedVariants);

	if (sourcePages.size() > 1 && targetPages.size() > 1) {
	    Optional<PrelayoutPage> optSourcePage = filterLeftPage(sourcePages);
	    Optional<PrelayoutPage> optTargetPage = filterLeftPage(targetPages);

	    if (optSourcePage.isPresent() && optTargetPage.isPresent()) {
		PrelayoutPage sourcePage = optSourcePage.get();
		PrelayoutPage targetPage = optTargetPage.get();
		initAssignPageLayoutCommand(sourcePage, targetPage, affectedVariants);
	    }
	}

	for (int idx = 0; idx < sourcePages.size(); idx++) {
	    PrelayoutPage sourcePage = sourcePages.get(idx);
	    PrelayoutPage targetPage = targetPages.get(idx);
	    initCreateRfaCommands(sourcePage, targetPage, affectedVariants);

	    if (copyWithElements) {
		copyElementsOfSourceRasterFields(sourcePage, targetPage, affectedVariants);
	    }
	}
    }

    /**
     * computeIfAbsent keeps a list that already exists, so calling this again does not drop
     * commands that were already queued.
     */
    protected void initCommandsMap() {
	this.commands.computeIfAbsent(CopyPageCommandEnum.UNPLACE_ELEMENTS, k -> new ArrayList<LayoutCommand>());
	this.commands.computeIfAbsent(CopyPageCommandEnum.REMOVE_RASTER_FIELD_ADJUSTMENTS,
		k -> new ArrayList<LayoutCommand>());
	this.commands.computeIfAbsent(CopyPageCommandEnum.ASSIGN_PAGE_LAYOUT, k -> new ArrayList<LayoutCommand>());
	this.commands.computeIfAbsent(CopyPageCommandEnum.CREATE_RASTER_FIELD_ADJUSTMENTS,
		k -> new ArrayList<LayoutCommand>());
	this.commands.computeIfAbsent(CopyPageCommandEnum.ASSIGN_ELEMENT_TO_RASTERFIELD,
		k -> new ArrayList<LayoutCommand>());
    }

    /**
     * Returns the first page whose key has dpgsnrs 0, or empty for a null list or when no page
     * matches. For example, pages with dpgsnrs 1 and 0 give the second page.
     */
    private Optional<PrelayoutPage> filterLeftPage(List<PrelayoutPage> prelayoutPages) {
	if (prelayoutPages != null) {
	    for (PrelayoutPage prelayoutPage : prelayoutPages) {
		DpgKeyObj dpgKey = prelayoutPage.getKey();
		if (dpgKey.getDpgsnrs() == 0) {
		    return Optional.of(prelayoutPage);
		}
	    }
	}
	return Optional.empty();
    }

    /**
     * Returns every raster field of the page's document, across all of its pages. Callers narrow
     * the result with getFilteredPrelayoutRasterFieldsByPageOffset.
     */
    protected List<PrelayoutRasterField> getRasterFields(PrelayoutPage prelayoutPage,
	    LayoutInteractionModelEnum layoutInteractionModel) {

	SafeGuard.notNull(prelayoutPage);
	SafeGuard.notNull(layoutInteractionModel);
	LayoutDocument layoutDocument = prelayoutPage.getDocument();
	DokKeyObj dokKey = layoutDocument.getKey();
	// Any value other than TARGET selects the source model's supplier.
	IAssemblyDataSupplier assemblyDataSupplier = LayoutInteractionModelEnum.TARGET.equals(layoutInteractionModel)
		? targetInteractionModel.getAssemblyDataSupplier()
		: sourceInteractionModel.getAssemblyDataSupplier();
	return assemblyDataSupplier.getRasterfields(dokKey);
    }

    /**
     * Queues one unplace command per raster field that has an assigned element and skips fields
     * that are empty. Because of the prepend, execute unplaces the elements in reverse field
     * order.
     */
    protected void initUnplaceElementCommands(List<PrelayoutRasterField> prelayoutRasterFields,
	    List<KavKeyObj> affectedVariants) {

	SafeGuard.notNull(prelayoutRasterFields);
	SafeGuard.notNull(affectedVariants);

	List<LayoutCommand> unplaceElementCommands = this.commands.get(CopyPageCommandEnum.UNPLACE_ELEMENTS);
	for (PrelayoutRasterField rasterField : prelayoutRasterFields) {
	    Optional<ProKeyObj> optProKey = rasterField.getAssignedElement();

	    if (optProKey.isPresent()) {
		ProKeyObj proKey = optProKey.get();
		UnplaceElementCommand uec = new UnplaceElementCommand(proKey.getProkeyi(), affectedVariants, true);
		unplaceElementCommands.add(0, uec);
	    }
	}
    }

    /**
     * Queues one remove command for every raster field, whether or not an element is assigned to
     * it. These are also prepended.
     */
    protected void initRemoveRfaCommands(List<PrelayoutRasterField> rasterFields,
	    List<KavKeyObj> affectedVariants) {

	SafeGuard.notNull(rasterFields);
	SafeGuard.notNull(affectedVariants);

	List<LayoutCommand> removeRfaCommands = this.commands.get(CopyPageCommandEnum.REMOVE_RASTER_FIELD_ADJUSTMENTS);
	for (PrelayoutRasterField rasterField : rasterFields) {

	    RemoveRasterFieldAdjustmentCommand rrfac =
		    new RemoveRasterFieldAdjustmentCommand(
			    rasterField,
			    false,
			    affectedVariants,
			    false);

	    removeRfaCommands.add(0, rrfac);
	}
    }

    /**
     * Queues a single command that gives the target page the page layout key of the source page.
     * No message argument is passed, so it is null.
     */
    protected void initAssignPageLayoutCommand(PrelayoutPage sourcePage, PrelayoutPage targetPage,
	    List<KavKeyObj> affectedVariants) {

	SafeGuard.notNull(sourcePage);
	SafeGuard.notNull(targetPage);
	SafeGuard.notNull(affectedVariants);

	DpgKeyObj tgtDpgKey = targetPage.getKey();
	RasKeyObj rasKey = sourcePage.getPageLayoutKey();

	AssignPageLayoutCommand.IPageLayoutAssigner pageLayoutAssigner = new PageLayoutAssigner(dataProvider, false,
		false);
	List<DpgKeyObj> tgtDpgKeys = Arrays.asList(tgtDpgKey);
	AssignPageLayoutCommand aplc = new AssignPageLayoutCommand(
		tgtDpgKeys,
		rasKey,
		pageLayoutAssigner,
		affectedVariants,
		null
	);

	List<LayoutCommand> assignPageLayoutCommands = this.commands.get(CopyPageCommandEnum.ASSIGN_PAGE_LAYOUT);
	assignPageLayoutCommands.add(aplc);
    }

    /**
     * For each source raster field on the source page, queues a CreateRasterFieldCommand on the
     * target page key. The new field keeps the source field's bounds, element layout key, field
     * number and department.
     */
    private void initCreateRfaCommands(PrelayoutPage sourcePage, PrelayoutPage targetPage,
	    List<KavKeyObj> affectedVariants) {

	LayoutModelRepository lmr = LayoutModelRepository.getInstance();

	// In the old way, the SOURCE model is fetched again by the uuid of the user of the stored
	// source model's data provider. Otherwise the stored source model is used as it is.
	IWhiteboardPrelayoutInteractionModel lim = this.isOldWay
		? lmr.getLayoutInteractionModel(
			this.sourceInteractionModel.getLayoutDataProvider().getLagoUser().getUuid(),
			LayoutInteractionModelEnum.SOURCE)
		: this.sourceInteractionModel;

	LayoutDocument sourceDocument = sourcePage.getDocument();
	DokKeyObj dokKey = sourceDocument.getKey();
	IAssemblyDataSupplier assemblyDataSupplier = lim.getAssemblyDataSupplier();
	List<PrelayoutRasterField> sourceRasterFields = assemblyDataSupplier.getRasterfields(dokKey);
	// Filters by the page index of the source page.
	sourceRasterFields = getFilteredPrelayoutRasterFieldsByPageOffset(sourceRasterFields, sourcePage.getPageIndex());
	DpgKeyObj tgtDpgKey = targetPage.getKey();
	List<LayoutCommand> createRfaCommands = this.commands.get(CopyPageCommandEnum.CREATE_RASTER_FIELD_ADJUSTMENTS);
	for (PrelayoutRasterField rasterField : sourceRasterFields) {
	    MRasterField mRasterField = rasterField.getRasterField();
	    int elementLayoutKey = rasterField.getElementLayoutKey();
	    RafKeyObj rafKey = new RafKeyObj(elementLayoutKey);

	    // The coordinates are copied unchanged, so the new field has the same position and size on
	    // the target page as the source field.
	    double x = mRasterField.getX();
	    double y = mRasterField.getY();
	    double width = mRasterField.getWidth();
	    double height = mRasterField.getHeight();
	    LayoutRect bounds = new LayoutRect(x, y, width, height);
	    short rasterFieldNumber = rasterField.getRasterFieldNumber();

	    Map<KavKeyObj, Short> fieldNumbers = new LinkedHashMap<>();
	    affectedVariants.forEach(kavKey -> fieldNumbers.put(kavKey, rasterFieldNumber));

	    int departmentId = rasterField.getDepartmentID();
	    DepData departmentData = new DepData(departmentId);

	    CreateRasterFieldCommand crfc = new CreateRasterFieldCommand(
		    tgtDpgKey,
		    affectedVariants,
		    bounds,
		    rafKey,
		    rasterFieldNumber,
		    departmentData,
		    true);

	    // Prepended, so execute creates the fields in reverse order of the source list.
	    createRfaCommands.add(0, crfc);
	}
    }

    /**
     * Keeps only the fields whose page offset equals pageOffset, preserving their order. For
     * example, offsets 0, 1, 0 with pageOffset 0 keep the first and third fields. The stream's
     * toList result is unmodifiable.
     */
    protected List<PrelayoutRasterField> getFilteredPrelayoutRasterFieldsByPageOffset(
	    List<PrelayoutRasterField> rasterFields, short pageOffset) {
	SafeGuard.notNull(rasterFields);
	if (rasterFields != null) {
	    return rasterFields.stream()
		    .filter(x -> x.getPageOffset() == pageOffset)
		    .toList();
	}
	// return empty list
	return Collections.emptyList();
    }

    /**
     * For each source field on the source page that has an element, this finds the target field
     * with the same field number on the target page. It copies the element, adds the copies to the
     * target layout model and queues an assignment of the first copy to that target field.
     */
    private void copyElementsOfSourceRasterFields(PrelayoutPage sourcePage, PrelayoutPage targetPage,
	    List<KavKeyObj> affectedVariants) {

	LayoutModelRepository lmr = LayoutModelRepository.getInstance();
	// Resolves the source model the same way as initCreateRfaCommands.
	IWhiteboardPrelayoutInteractionModel pickupLim = this.isOldWay
		? lmr.getLayoutInteractionModel(
			this.sourceInteractionModel.getLayoutDataProvider().getLagoUser().getUuid(),
			LayoutInteractionModelEnum.SOURCE)
		: this.sourceInteractionModel;

	LayoutDocument sourceDocument = sourcePage.getDocument();
	DokKeyObj srcDokKey = sourceDocument.getKey();
	LayoutModel layoutModel = targetInteractionModel.getLayoutModel();
	PrelayoutModel prelayoutModel = targetInteractionModel.getPrelayoutModel();

	List<LayoutCommand> assignElementToRasterFieldCommands = this.commands
		.get(CopyPageCommandEnum.ASSIGN_ELEMENT_TO_RASTERFIELD);

	// filter for source pageindex
	DpgKeyObj srcPageKey = sourcePage.getKey();
	// Unlike initCreateRfaCommands, the source fields here are filtered by the page key's dpgsnrs,
	// not by the page index.
	short srcPageOffset = srcPageKey.getDpgsnrs();
	IAssemblyDataSupplier pickupLimAssemblyDataSupplier = pickupLim.getAssemblyDataSupplier();
	List<PrelayoutRasterField> sourceRasterFields = pickupLimAssemblyDataSupplier.getRasterfields(srcDokKey);
	List<PrelayoutRasterField> filteredRasterFieldList = getFilteredPrelayoutRasterFieldsByPageOffset(
		sourceRasterFields, srcPageOffset);

	for (PrelayoutRasterField rasterField : filteredRasterFieldList) {
	    Optional<ProKeyObj> optProKey = rasterField.getAssignedElement();

	    if (optProKey.isPresent()) {
		ProKeyObj srcProKey = optProKey.get();

		int rasterFieldNumber = rasterField.getRasterFieldNumber();
		int pageOffset = targetPage.getPageIndex();
		// The lookup searches the target prelayout model as it stands at construction time. The
		// create commands queued for this page have not run yet, so a match needs a field that
		// already exists with this number and page offset. Source fields without a match are
		// skipped, and their element is not copied.
		Optional<PrelayoutRasterField> optTargetRasterField = getPrelayoutRasterField(rasterFieldNumber,
			pageOffset);

		if (optTargetRasterField.isPresent()) {
		    PrelayoutRasterField targetRasterField = optTargetRasterField.get();
		    ElementCopySettings settings = new ElementCopySettings(CopyMode.STRAIGHT);
		    // Copies in STRAIGHT mode. The keys of each change log's new-key map are collected
		    // into one list, in the order the change logs are returned.
		    Collection<ElementChangeLog> copyResult = dataProvider.copyElement(srcProKey, affectedVariants,
			    settings);
		    List<ProKeyObj> elementKeysToAssign =
			    copyResult.stream()
				    .flatMap(ec -> ec.getNewProKeys().keySet().stream())
				    .toList();

		    // the first copied element becomes the one assigned to the target raster field
		    int baseElementKey = 0;
		    // A key of 0 means no copy has been seen yet. For example, new keys 17 and 18 give a
		    // base of 17, and both copies are added to the layout model.
		    for (ProKeyObj proKey : elementKeysToAssign) {
			if (baseElementKey == 0) {
			    baseElementKey = proKey.getProkeyi();
			}
			// If one copy fails to load or to be added, it is only traced. The remaining copies
			// are still added.
			try {
			    ProData proData = dataProvider.getElement(proKey);
			    layoutModel.addElement(proData);
			} catch (ComoException ce) {
			    Logger.APPLICATION.trace(ce);
			}
		    }

		    // Rebuilds so the prelayout model includes the elements just added to the layout
		    // model.
		    prelayoutModel.rebuild();

		    // No assignment is queued when the copy produced no new keys.
		    if (baseElementKey != 0) {
			AssignRasterFieldCommand arfc = new AssignRasterFieldCommand(
				baseElementKey,
				targetRasterField,
				true,
				affectedVariants);
			assignElementToRasterFieldCommands.add(arfc);

		    }
		}
	    }
	}
    }

    /**
     * Does a linear scan of the target prelayout model's raster fields and returns the first field
     * that matches both number and page offset. Returns empty when no target model is set or
     * nothing matches.
     */
    protected Optional<PrelayoutRasterField> getPrelayoutRasterField(int rasterFieldNumber, int pageOffset) {
	if (this.targetInteractionModel != null) {
	    PrelayoutModel prelayoutModel = targetInteractionModel.getPrelayoutModel();
	    List<PrelayoutRasterField> rasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
	    for (PrelayoutRasterField rasterField : rasterFields) {
		if (rasterField.getRasterFieldNumber() == rasterFieldNumber && rasterField.getPageOffset() == pageOffset) {
		    return Optional.of(rasterField);
		}
	    }
	}
	return Optional.empty();
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
	return this.getClass().getSimpleName();
    }

    @Override
    public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException {

	StringBuilder messageBuffer = new StringBuilder();

	List<LayoutCommand> unplaceElementCommands = this.commands.get(CopyPageCommandEnum.UNPLACE_ELEMENTS);
	for (LayoutCommand layoutCommand : unplaceElementCommands) {
	    ExecutionResult execResult = layoutCommand.execute(prelayoutModel);
	    messageBuffer.append(execResult.getStatus().toString() + ":" + execResult.getMessage() + "\n");
	}

	List<LayoutCommand> removeRfaCommands = this.commands
		.get(CopyPageCommandEnum.REMOVE_RASTER_FIELD_ADJUSTMENTS);
	for (LayoutCommand layoutCommand : removeRfaCommands) {
	    ExecutionResult execResult = layoutCommand.execute(prelayoutModel);
	    messageBuffer.append(execResult.getStatus().toString() + ":" + execResult.getMessage() + "\n");
	}

	List<LayoutCommand> assignPageLayoutCommands = this.commands.get(CopyPageCommandEnum.ASSIGN_PAGE_LAYOUT);
	for (LayoutCommand layoutCommand : assignPageLayoutCommands) {
	    ExecutionResult execResult = layoutCommand.execute(prelayoutModel);
	    messageBuffer.append(execResult.getStatus().toString() + ":" + execResult.getMessage() + "\n");
	}

	List<LayoutCommand> createRfaCommands = this.commands.get(CopyPageCommandEnum.CREATE_RASTER_FIELD_ADJUSTMENTS);
	for (LayoutCommand layoutCommand : createRfaCommands) {
	    ExecutionResult execResult = layoutCommand.execute(prelayoutModel);
	    messageBuffer.append(execResult.getStatus().toString() + ":" + execResult.getMessage() + "\n");
	}

	List<LayoutCommand> assignElementToRasterFieldCommand = this.commands
		.get(CopyPageCommandEnum.ASSIGN_ELEMENT_TO_RASTERFIELD);
	for (LayoutCommand layoutCommand : assignElementToRasterFieldCommand) {
	    ExecutionResult execResult = layoutCommand.execute(prelayoutModel);
	    messageBuffer.append(execResult.getStatus().toString() + ":" + execResult.getMessage() + "\n");
	}

	String message = messageBuffer.toString();
	return ExecutionResult.getInfo(message);
    }

    @Override
    public void undo(PrelayoutModel prelayoutModel) throws ComoException {
	TokenCache resultCache = prelayoutModel.getTokenResultCache();
	TokenCache scriptCache = prelayoutModel.getScriptResultCache();

	List<LayoutCommand> assignElementToRasterFieldCommands = this.commands
		.get(CopyPageCommandEnum.ASSIGN_ELEMENT_TO_RASTERFIELD);
	for (LayoutCommand layoutCommand : assignElementToRasterFieldCommands) {
	    layoutCommand.undo(prelayoutModel);
	}
	resultCache.clear();
	scriptCache.clear();
	prelayoutModel.rebuild();

	List<LayoutCommand> createRfaCommands = this.commands.get(CopyPageCommandEnum.CREATE_RASTER_FIELD_ADJUSTMENTS);
	for (LayoutCommand layoutCommand : createRfaCommands) {
	    layoutCommand.undo(prelayoutModel);
	}
	resultCache.clear();
	scriptCache.clear();
	prelayoutModel.rebuild();

	List<LayoutCommand> assignPageLayoutCommands = this.commands.get(CopyPageCommandEnum.ASSIGN_PAGE_LAYOUT);
	for (LayoutCommand layoutCommand : assignPageLayoutCommands) {
	    layoutCommand.undo(prelayoutModel);
	}
	resultCache.clear();
	scriptCache.clear();
	prelayoutModel.rebuild();

	List<LayoutCommand> removeRfaCommands = this.commands
		.get(CopyPageCommandEnum.REMOVE_RASTER_FIELD_ADJUSTMENTS);
	for (LayoutCommand layoutCommand : removeRfaCommands) {
	    layoutCommand.undo(prelayoutModel);
	}
	resultCache.clear();
	scriptCache.clear();
	prelayoutModel.rebuild();

	// No cache clear or rebuild follows this last group.
	List<LayoutCommand> unplaceElementCommands = this.commands.get(CopyPageCommandEnum.UNPLACE_ELEMENTS);
	for (LayoutCommand layoutCommand : unplaceElementCommands) {
	    layoutCommand.undo(prelayoutModel);
	}
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel) {
	// Permission is always granted, with no check of the model.
	return CommandPermissionResult.granted();
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
    }

}
