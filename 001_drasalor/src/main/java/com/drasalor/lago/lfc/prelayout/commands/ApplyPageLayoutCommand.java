/*
 * Applies a page layout to one or more physical documents as an undoable command, optionally first
 * clearing element layouts that do not fit the document template. execute backs up each affected
 * physical document, and all of these backups share one map of component backups. When
 * resetDocTemplateMismatch is set, it then clears the element layout of each mismatching element
 * and unplaces that element's components. Finally it hands all affected variants to the layout
 * applier in a single call. undo restores the backups in list order, modelStateUpdated forwards
 * database-store events to them, and mayPerform checks document rights before cooperation locks.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.ILayoutApplier;
import com.drasalor.lago.lfc.layout.cooperative.CooperationResult;
import com.drasalor.lago.lfc.layout.cooperative.LayoutCooperation;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.layout.model.LayoutModelEventType;
import com.drasalor.lago.lfc.layout.pagelayout.model.MDocument;
import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.lfc.prelayout.IPrelayoutDataProvider;
import com.drasalor.lago.lfc.prelayout.commands.backup.ComponentBackup;
import com.drasalor.lago.lfc.prelayout.commands.backup.DocumentBackup;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RafKeyObj;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.RightsResId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Command for page layout application
 */
public class ApplyPageLayoutCommand extends AbstractLayoutCommand
{
    /**
     * the document the page layout is applied on
     */
    private final int sourceDocumentKey;
    /**
     * the pages the page layout is applied on (null for all pages)
     */
    private final int[] sourcePages;

    /**
     * Passed unchanged to the layout applier in execute.
     */
    private final boolean forceApplyElementLayout;
    /**
     * Passed unchanged to the layout applier in execute.
     */
    private final boolean forceAssignElementLayout;
    /**
     * When set, execute clears element layouts that do not match the document template before the
     * page layout is applied.
     */
    private final boolean resetDocTemplateMismatch;
    /**
     * Passed unchanged to the layout applier in execute.
     */
    private final boolean forceApplyOnElementLayoutChange;
    
    /**
     * One backup per affected physical document, refilled by each execute and replayed in list
     * order by undo.
     */
    private final List<DocumentBackup> backup;

    /**
     * Checks whether an element layout of the document does not match the document template
     */
    public static boolean isDocTemplateMismatch(LayoutModel model, DokKeyObj documentKey, int[] pageIndexes) throws ComoException
    {
        // A null page array becomes an empty IntArray, and the per-element check filters pages
        // only when the array is not empty, so null means all pages.
        IntArray pageIndexArr = new IntArray();
        if (pageIndexes != null)
        {
            pageIndexArr.addAll(pageIndexes);
        }

        boolean bDocTemplateMismatch = false;
        // The scan stops at the first mismatching element, so the result is true as soon as any
        // element mismatches.
        for (ProKeyObj elementKey : model.getElements(documentKey))
        {
            if (isDocTemplateMismatch(model, documentKey, elementKey, pageIndexArr))
            {
                bDocTemplateMismatch = true;
                break;
            }
        }

        return bDocTemplateMismatch;
    }

    /**
     * An element mismatches only if it has a non-zero raster field number and layout key, its
     * raster field is found on a searched page, and its element layout either cannot be loaded or
     * carries a template key different from the document template's key.
     */
    private static boolean isDocTemplateMismatch(LayoutModel model, DokKeyObj documentKey, ProKeyObj elementKey, IntArray pageIndexes) throws ComoException
    {
        boolean bDocTemplateMismatch = false;

        LayoutElement element = model.getElement(elementKey);
        // With a zero raster field number or zero layout key there is nothing to compare, so such
        // an element never mismatches.
        if (element.getProrfns() == 0 || element.getProrafkeyi() == 0)
        {
            return bDocTemplateMismatch;
        }

        LayoutDocument document = model.getDocument(documentKey);
        MDocument pageLayout = model.getPageLayoutModel(document);

        // Converts the element's working start page into an index relative to the document. For
        // example, element page 12 in a document starting at page 10 gives index 2.
        int rasterPageIndex = element.getWorkingPageFrom();
        rasterPageIndex -= document.getWorkingPageFrom();

        PageRange pr = pageLayout.getPreferedPageRange(rasterPageIndex);

        MRasterField eleField = null;
        // The labelled loop lets the first matching raster field end both loops at once. Pages
        // outside a non-empty page set are skipped, so an element whose field lies only on skipped
        // pages is not reported as mismatching.
        search_loop: for (int page = pr.getFirstPage(), lastPage = pr.getLastPage(); page <= lastPage; page++)
        {
            if (!pageIndexes.isEmpty())
            {
                if (!pageIndexes.contains(page))
                {
                    continue;
                }
            }

            MRasterField[] rasterFields = pageLayout.getRasterFields(page);
            for (MRasterField field : rasterFields)
            {
                // Fields are matched by raster field number alone; the first match found in page
                // order wins.
                if (field.getRasterFieldNumber() == element.getProrfns())
                {
                    eleField = field;
                    break search_loop;
                }
            }
        }

        // When no raster field was found, the result stays false.
        if (eleField != null)
        {
            // Is Element Layout valid for the given Document Template ?
            ILayoutModelDataProvider dataProvider = model.getDataProvider();
            ElementLayoutAccessor layAcc = dataProvider.getElementLayout(new RafKeyObj(element.getProrafkeyi()));

            // an element layout that can not be loaded is flagged as mismatching
            if (   (null != layAcc)
                && ((layAcc.getLayoutData().getRafvgbkeyi()) == document.getTemplateDocumentKey().getVgbkeyi()))
            {
                return bDocTemplateMismatch;
            }
            else
            {
                bDocTemplateMismatch = true;
            }
        }

        return bDocTemplateMismatch;
    }


    /**
     * pages may be null to cover all pages. The backup list starts empty and is filled only by
     * execute.
     */
    public ApplyPageLayoutCommand(int documentKey, int[] pages, List<KavKeyObj> affectedVariants, boolean forceApplyElementLayout, boolean forceAssignElementLayout, boolean forceApplyOnElementLayoutChange, boolean resetDocTemplateMismatch)
    {
        super(affectedVariants);
        this.sourceDocumentKey = documentKey;
        this.sourcePages = pages;
        this.forceApplyElementLayout = forceApplyElementLayout;
        this.forceAssignElementLayout = forceAssignElementLayout;
        this.forceApplyOnElementLayoutChange = forceApplyOnElementLayoutChange;
        this.resetDocTemplateMismatch = resetDocTemplateMismatch;

        backup = new ArrayList<DocumentBackup>();
    }

    @Override
    public String getDescription(PrelayoutModel prelayoutModel)
    {
        // Without a model no resource manager is reachable, so an empty description is returned.
        if (prelayoutModel != null)
        {
            ResourceMgr resourceMgr = prelayoutModel.getResourceMgr();
            return resourceMgr.getText(PreLayoutViewResId.CommandApplyPageLayoutDescription);
        }

        return "";
    }

    @Override
    public ExecutionResult execute(PrelayoutModel prelayoutModel) throws ComoException
    {
        // Clearing first keeps the backups of an earlier run from being restored again by undo.
        backup.clear();

        LayoutModel model = prelayoutModel.getLayoutModel();

        IntArray pageIndexes = new IntArray();
        if (this.sourcePages != null)
        {
            pageIndexes.addAll(this.sourcePages);
        }

        // component backups shared by all document backups of this command
        Map<KomKeyObj, ComponentBackup> bkCmps = new HashMap<KomKeyObj, ComponentBackup>();

        // The document key is widened to all affected physical documents, and each one gets its
        // own backup and template check.
        List<DokKeyObj> documentKeys = getAffectedPhysicalDocumentKeys(sourceDocumentKey, prelayoutModel);
        for (DokKeyObj documentKey : documentKeys)
        {
            // The backup is created before this command changes anything for the document,
            // including the template reset below.
            backup.add(new DocumentBackup(documentKey, model, bkCmps));
            
            if (resetDocTemplateMismatch)
            {
                for (ProKeyObj elementKey : model.getElements(documentKey))
                {
                    // Element Layout check with Document Template 
                    doElementLayoutCheck(model, documentKey, elementKey, pageIndexes);
                }
            }
        }

        // With no affected documents the layout applier is not called at all.
        if (!documentKeys.isEmpty())
        {
            // Builds one variant key per document from its dokkavkeyi value, keeping the order of
            // the documents.
            List<KavKeyObj> affectedKavKeys = documentKeys.stream().map(documentKey -> new KavKeyObj(documentKey.getDokkavkeyi())).toList();
            IPrelayoutDataProvider prelayoutDataProvider = prelayoutModel.getDataProvider();
            ILayoutApplier layoutApplier = prelayoutDataProvider.getLayoutApplier();
            String userName = prelayoutDataProvider.getUser();
            // The first document key is passed together with the variants of all documents and the
            // original page array, so a single applier call covers every document.
            DokKeyObj dokKey = documentKeys.get(0);
            layoutApplier.applyPageLayout(model, dokKey,
                                          affectedKavKeys,
                                          forceApplyElementLayout, userName, true,
                                          forceAssignElementLayout,
                                          forceApplyOnElementLayoutChange, true, this.sourcePages);
        }

        return ExecutionResult.getNone();
    }

    /**
     * On a mismatch, sets the element layout to an empty RafKeyObj and unplaces each component of
     * the element without the flag set. Matching elements are left untouched.
     */
    private static void doElementLayoutCheck(LayoutModel model, DokKeyObj documentKey, ProKeyObj elementKey, IntArray pageIndexes) throws ComoException
    {
        // DocumentTemplate mit ElementLayout überprüfen (und zurücksetzen)
        if (isDocTemplateMismatch(model, documentKey, elementKey, pageIndexes))
        {
            model.setElementLayout(elementKey.getProkeyi(), new RafKeyObj());
            for (KomKeyObj componentKey : model.getComponents(elementKey))
            {
                LayoutComponent component = model.getComponent(componentKey);
                model.unplaceComponent(component, false);
            }
        }
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException
    {
        // The same set object is handed to every document backup in turn and detached again after
        // each restore, so restored components are collected across all documents of one undo.
        final Set<KomKeyObj> restoredComponents = new HashSet<KomKeyObj>();
        for (DocumentBackup docBackup : this.backup)
        {
            docBackup.setRestoredComponents(restoredComponents);
            docBackup.restore(plModel.getLayoutModel());
            docBackup.setRestoredComponents(null);
        }
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme)
    {
        // Only database-store events reach the backups; all other event types are ignored.
        if (lme.type == LayoutModelEventType.MODEL_STORED_IN_DB)
        {
            // update phase
            for (DocumentBackup docBackup : this.backup)
            {
                docBackup.modelStoredInDb(lme.model);
            }
        }
    }

    @Override
    public CommandPermissionResult mayPerform(PrelayoutModel plModel)
    {
        final int documentKey = this.sourceDocumentKey;

        ResourceMgr resourceMgr = plModel.getResourceMgr();
        RightsChecker rightsChecker = plModel.getDataProvider().getRightsChecker();
        // Rights are checked across all affected documents of the source document, and a refusal
        // returns before cooperation is consulted.
        if (!rightsChecker.createDocumentRightsChecker().mayApplyPageLayout(getAffectedDocumentKeys(documentKey, plModel)))
        {
            return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
        }

        LayoutCooperation coop = new LayoutCooperation(plModel);
        CooperationResult coopResult = coop.mayApplyPageLayout(documentKey, getAffectedVariants());

        // PERMISSION_DENIED and NOT_LOCKED_BY_USER deny with the same message, and the latter also
        // passes the missing variants. Any other permission grants.
        switch (coopResult.getCooperationPermission())
        {
            case PERMISSION_DENIED:
                return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg));
            case NOT_LOCKED_BY_USER:
                return CommandPermissionResult.denied(resourceMgr.getText(RightsResId.NoRightsDlg_NoPermFuncMsg), new ArrayList<>(coopResult.getMissingVariants()));
            default:
                return CommandPermissionResult.granted();
        }
    }

    @Override
    public Collection<Integer> getDocumentContexts()
    {
        // The source document key is the only document context.
        return Arrays.asList(new Integer[] {this.sourceDocumentKey});
    }
}
