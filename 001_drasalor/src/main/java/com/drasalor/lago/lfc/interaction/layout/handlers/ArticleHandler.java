/*
 * Handles articles dropped or moved onto prelayout objects and links them to layout elements,
 * copying missing article variants and creating elements where needed. drop dispatches on the
 * target type to a raster-field, page or element handler. Each handler fetches the document's
 * editable variants, narrows them, and then either asks for confirmation or assigns at once.
 * Raster-field assignment copies missing variants with createArticlesIfNotExists, runs project
 * calculators, and then creates elements from the articles or hands them to
 * assignArticlesToElementImpl. All methods share the inherited interactionModel and dataProvider,
 * and results go into the model populator or into queued AssignArticleToElementCommand objects
 * that run on commit.
 */
package com.drasalor.lago.lfc.interaction.layout.handlers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.copy.CopyMode;
import com.drasalor.lago.lfc.feature.LagoFeature;
import com.drasalor.lago.lfc.interaction.assembly.IAssemblyInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ILayoutInteractionModelDataProvider;
import com.drasalor.lago.lfc.interaction.layout.ModelPopulatorWrapper;
import com.drasalor.lago.lfc.interaction.layout.dialogs.LayoutInteractionDialogFactory;
import com.drasalor.lago.lfc.interaction.layout.exceptions.NoEditableVariantsException;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.interaction.moduleview.dialogs.AbstractSimpleDialog;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEDialog;
import com.drasalor.lago.lfc.layout.model.LayoutArticle;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.prelayout.AbstractPrelayoutSettings;
import com.drasalor.lago.lfc.prelayout.commands.AssignArticleToElementCommand;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutElement;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutPage;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutSpread;
import com.drasalor.lago.lfc.rights.ArticleRightsChecker;
import com.drasalor.lago.lfc.rights.ElementRightsChecker;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.AezKeyObj;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.DepKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaKeyObj;
import com.drasalor.lago.model.enums.ElementKindEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.resources.enums.ErrorTypeResId;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;
import com.drasalor.lago.resources.enums.TasksResId;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Declares no fields of its own; every method works through interactionModel and dataProvider,
 * which come from AbstractHandler, so the handler's state is the interaction model's state.
 */
public class ArticleHandler extends AbstractHandler {

    /**
     * Only hands both collaborators to the superclass; nothing is initialised here.
     */
    public ArticleHandler(IWhiteboardPrelayoutInteractionModel prelayoutInteractionModel, ILayoutInteractionModelDataProvider dataProvider) {
        super(prelayoutInteractionModel, dataProvider);
    }

    /**
     * Copy the article into all given variants if necessary
     *
     * @throws NoEditableVariantsException if no target variants are given
     */
    public List<ArtKeyObj> createArticlesIfNotExists(ArtKeyObj sourceArtKey, Collection<KavKeyObj> targetVariants) throws NoEditableVariantsException {
        // Null arguments fail here before the assembly supplier or layout model is touched, and an
        // empty variant collection is rejected just below.
        SafeGuard.notNull(sourceArtKey, "The source article key must not be null!");
        SafeGuard.notNull(targetVariants, "The target variants must not be null!");

        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();

        // An empty collection throws instead of returning an empty list, so callers such as
        // handleDropOnPage and assignArticlesToElement pass the exception on to the drop caller.
        if (targetVariants.isEmpty()) {
            throw new NoEditableVariantsException(dataProvider.getResourceText(PreLayoutViewResId.ErrorCreatingArticles_NoEditableVariants));
        }

        List<ArtKeyObj> articleVariants = new ArrayList<>();
        List<KavKeyObj> variantsWithoutArticle = new ArrayList<>();
        // Each target variant gets the key of the same base article in that variant. For example,
        // base article 7 with targets 1 and 2 gives keys (7,1) and (7,2); the ones the layout
        // model already knows are kept as they are, and the rest are marked for copying.
        for (KavKeyObj kavKey : targetVariants) {
            ArtKeyObj artkey = new ArtKeyObj(sourceArtKey.getArtkeyi(), kavKey.getKavkeyi());
            if (null != interactionModel.getLayoutModel().getArticle(artkey)) { // article for this kavkey exists
                articleVariants.add(artkey);
            } else {
                variantsWithoutArticle.add(kavKey);
            }
        }
        if (!variantsWithoutArticle.isEmpty()) {
            ArticleRightsChecker articleRightsChecker = dataProvider.getRightsChecker().createArticleRightsChecker();
            // Every missing variant is rights-checked before anything is copied, so one refused
            // variant ends the whole call with a permission dialog and an empty list, and no
            // partial copies are made.
            for (KavKeyObj kavKey : variantsWithoutArticle) {
                if (!articleRightsChecker.mayCreateArticle(kavKey, false)) {
                    assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                    return Collections.emptyList();
                }
            }

            // The copied keys are added to the result and populated into the model, so later
            // getArticle and getArticles lookups in this handler can find them.
            List<ArtKeyObj> createdArticles = new ArrayList<>(dataProvider.copyArticle(sourceArtKey, variantsWithoutArticle, interactionModel.getCopyMode()));
            articleVariants.addAll(createdArticles);
            interactionModel.getModelPopulator().populateNewEntities(createdArticles);
        }

        // This list can only be empty when every variant lacked the article and the copy returned
        // nothing, because the input was checked to be non-empty above.
        if (articleVariants.isEmpty()) {
            assemblyDataSupplier.showErrorDialog(PreLayoutViewResId.ErrorSourceVariantsCopyArticle);
            return Collections.emptyList();
        }

        // Existing article variants come first in the list, followed by the freshly copied ones.
        return articleVariants;
    }

    /**
     * @param sourceArtKeys   the article basekeys
     * @throws NoEditableVariantsException
     */
    public void moveArticles(
            ProKeyObj sourceElement,
            List<ArtKeyObj> sourceArtKeys,
            PrelayoutObject<?> mappedObject
    ) throws NoEditableVariantsException {
        List<KavKeyObj> targetVariants = null;
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();

        PrelayoutRasterField rasterField;
        // Only raster fields are handled; any other object, and null (for which instanceof is
        // false), leaves the method with nothing changed and the command queue left as it is.
        if (mappedObject instanceof PrelayoutRasterField) {
            rasterField = (PrelayoutRasterField) mappedObject;
            // This list is narrowed in place further down, both by the restriction setting and by
            // nothing else, before the emptiness check.
            targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(rasterField.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);
        } else {
            return;
        }

        // Check whether documents are off limits
        if (interactionModel.getPrelayoutSettings().isRestrictElementCreation()) {
            // Keeps only the variants in which the document already exists; a loading failure is
            // logged and turned into NoEditableVariantsException, so the move stops before any
            // assignment changes.
            try {
                targetVariants.retainAll(dataProvider.getExistingDocumentVariants(rasterField.getDocumentKey().getDokkeyi()));
            } catch (ComoException e) {
                Logger.APPLICATION.error(e);
                throw new NoEditableVariantsException("Document variants could not be loaded.");
            }
        }
        // Sanity check for usable variants
        if (targetVariants.isEmpty()) {
            throw new NoEditableVariantsException(dataProvider.getResourceText(PreLayoutViewResId.Error_NoTargetVariantsAvailable));
        }

        // Collects base keys so that several variants of one article collapse into one entry for
        // the command and for the media cache update.
        Set<Integer> articleBaseKeys = new HashSet<>();
        for (ArtKeyObj artKey : sourceArtKeys) {
            articleBaseKeys.add(artKey.getArtkeyi());
        }

        // The branch depends on whether the raster field already holds an element in any variant:
        // without one, the source element's assignments are reworked; with one, the articles go to
        // that element.
        final Optional<ProKeyObj> foundTargetProKey = rasterField.getAssignedElement();
        if (!foundTargetProKey.isPresent()) {
            // 1. Fall: Produkt bekommt einen Artikel ohne daß irgend eine ProArt-Beziehung existiert
            // Assign the articles on commit
            interactionModel.addCommand(
                    new AssignArticleToElementCommand(
                            targetVariants,
                            articleBaseKeys,
                            Arrays.asList(sourceElement.getProkeyi()),
                            /* remove */ false
                    )
            );

            // Remove assigned articles from the source element
            // ToDo: Move this into a command!
            List<AezKeyObj> oldAezs = new ArrayList<>();
            // Builds one key per article and target variant for the source element; for example,
            // two articles and three variants give six assignment keys to delete.
            for (ArtKeyObj artKey : sourceArtKeys) {
                for (KavKeyObj kavKey : targetVariants) {
                    oldAezs.add(new AezKeyObj(sourceElement.getProkeyi(), kavKey.getKavkeyi(), artKey.getArtkeyi()));
                }
            }
            // The deletion takes effect in the layout model at once, while the command queued
            // above only runs on commit.
            interactionModel.getLayoutModel().deleteElementArticleAssignments(oldAezs);

            // Assign the article to the RFA and mark the case
            assignArticlesToRasterField(sourceArtKeys, targetVariants, rasterField);

            // Blendrahmen referenzieren in neuem Produkt einen Artikel
            interactionModel.getLayoutDataProvider().removeElementArticleMediaAssignmentsInCache(sourceElement.getProkeyi(), articleBaseKeys);
        } else {
            // 2. Fall, Produkt bekommt einen zusätzlichen Artikel dazu

            ProKeyObj targetProKey = foundTargetProKey.get();
            // Unlike the removal list below, this creates one assignment per article, and only in
            // the target element's own variant (prokavkeyi), not in every target variant.
            List<AezKeyObj> aezs = new ArrayList<>();
            for (ArtKeyObj artKey : sourceArtKeys) {
                aezs.add(
                        new AezKeyObj(
                                targetProKey.getProkeyi(),
                                targetProKey.getProkavkeyi(),
                                artKey.getArtkeyi()
                        )
                );
            }

            // Enter the article assignment
            interactionModel.getModelPopulator().populateNewEntities(aezs);

            // Same cross product as in the first case: every source article is detached from the
            // source element in every target variant.
            List<AezKeyObj> oldAezs = new ArrayList<>();
            for (ArtKeyObj artKey : sourceArtKeys) {
                for (KavKeyObj kavKey : targetVariants) {
                    oldAezs.add(new AezKeyObj(sourceElement.getProkeyi(), kavKey.getKavkeyi(), artKey.getArtkeyi()));
                }
            }
            // The old assignments are removed before assignArticlesToRasterField runs, so the
            // department and element checks there see the source element without these articles.
            interactionModel.getLayoutModel().deleteElementArticleAssignments(oldAezs);

            // Assign the article to the RFA and mark the case
            assignArticlesToRasterField(sourceArtKeys, targetVariants, rasterField);

            // Blendrahmen referenzieren in neuem Produkt einen Artikel
            interactionModel.getLayoutDataProvider().moveElementArticleMediaAssignmentsInCache(articleBaseKeys, /* fromProKeyi */ sourceElement.getProkeyi(), targetProKey.getProkeyi());
        }

        // After article assignment is processed,
        // reset the command-queue.
        interactionModel.clearCommandQueue();
    }

    /**
     * Entry point for a drop. The handler for the hit object returns the variants it used, and a
     * source-element command is queued only when that list is non-empty and a source element was
     * given.
     */
    public void drop(
            int x,
            int y,
            final ProKeyObj elementKey,
            List<ArtKeyObj> artKeys,
            final PrelayoutObject<?> prelayoutObject
    ) throws NoEditableVariantsException {
        // The drop coordinates are only used when the target is a page.
        List<KavKeyObj> targetVariants = determineAndHandleDropTarget(x, y, artKeys, prelayoutObject);

        // A null or empty result means the handler did nothing, or no object was matched, so no
        // source command is queued.
        if (targetVariants == null || targetVariants.isEmpty()) return;

        if (elementKey != null) {
            // Queued with remove set to false, so on commit the articles are added to the source
            // element without dropping its other articles in these variants.
            addSourceElementAssignmentCommand(elementKey, artKeys, targetVariants);
        }
    }

    private List<KavKeyObj> determineAndHandleDropTarget(int x, int y, List<ArtKeyObj> artKeys, final PrelayoutObject<?> mappedObject) throws NoEditableVariantsException {
        // The pattern switch selects the handler by runtime type; null or any other prelayout
        // object yields an empty list, which makes drop stop early.
        return switch (mappedObject) {
            case PrelayoutRasterField prelayoutRasterField -> handleDropOnRasterField(artKeys, prelayoutRasterField);
            case PrelayoutPage prelayoutPage -> handleDropOnPage(x, y, artKeys, prelayoutPage);
            case PrelayoutElement prelayoutElement -> handleDropOnElement(artKeys, prelayoutElement);
            case null, default -> Collections.emptyList();
        };

    }

    /**
     * Narrows the document's editable variants in three steps, each in place: existing document
     * variants, variants where the articles exist, and smart filtering. It then assigns the
     * articles or asks for confirmation.
     */
    private List<KavKeyObj> handleDropOnRasterField(List<ArtKeyObj> artKeys, final PrelayoutRasterField rasterField) throws NoEditableVariantsException {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
        DokKeyObj dokKey = rasterField.getDocumentKey();

        // Copied into a new list because every following step removes entries from it.
        List<KavKeyObj> targetVariants = new ArrayList<>(
                assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK));

        restrictToExistingDocumentVariantsIfRequired(targetVariants, rasterField);
        retainArticleVariants(targetVariants, artKeys);

        // The count is taken before smart filtering so the dialog can report, for example, four
        // requested variants of which one cannot be assigned.
        int requestedVariantCount = targetVariants.size();
        int notAssignableVariantCount = performSmartAssignmentFiltering(targetVariants, rasterField);

        // Throws if the filtering removed every variant, so no dialog and no assignment happen for
        // an empty set.
        ensureTargetVariantsAvailable(targetVariants);
        if (0 < notAssignableVariantCount) {
            // The confirmation dialog receives only the remaining variants, together with the
            // raster field and a null element key, and the assignment then depends on the user's
            // answer.
            LayoutInteractionDialogFactory.showConfirmSmartArticleAssignmentDialog(interactionModel, requestedVariantCount, notAssignableVariantCount, targetVariants, artKeys, null, rasterField);
        } else {
            assignArticlesToRasterField(artKeys, targetVariants, rasterField);
        }

        // Returns the filtered variants, which drop then uses for the source-element command.
        return targetVariants;
    }

    /**
     * Places the dropped article on a page at the drop position, using all editable document
     * variants with no restriction or smart filtering.
     */
    private List<KavKeyObj> handleDropOnPage(int x, int y, List<ArtKeyObj> sourceArtKeys, final PrelayoutPage page) throws NoEditableVariantsException {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
        PrelayoutSpread prelayoutSpread = page.getParent();
        DokKeyObj dokKey = prelayoutSpread.getDocumentKey();

        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(dokKey.getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        // Use first article for creating article variants in target document variants
        ArtKeyObj refArtKey = sourceArtKeys.get(0);

        // Only the first dragged article is copied into the target variants, and an empty list
        // makes get(0) throw. An empty variant list throws inside createArticlesIfNotExists, while
        // a refused permission gives an empty list that is still passed to placeArticle.
        List<ArtKeyObj> articleKeys = createArticlesIfNotExists(refArtKey, targetVariants);
        interactionModel.placeArticle(articleKeys, page, x, y);

        return targetVariants;
    }

    /**
     * Assigns the dropped articles to an existing element. The raster field is found from the
     * element itself, because smart filtering gets null here.
     */
    private List<KavKeyObj> handleDropOnElement(List<ArtKeyObj> artKeys, final PrelayoutElement prelayoutElement) throws NoEditableVariantsException {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
        List<KavKeyObj> targetVariants = assemblyDataSupplier.getEditableVariantsOfContext(prelayoutElement.getDocumentKey().getDokkeyi(), LagoDbObjType.DBOBJTYPE_DOK);

        int requestedVariantCount = targetVariants.size();
        // Smart filtering removes entries directly from the list returned by the supplier, with no
        // copy as in the raster-field handler.
        int notAssignableVariantCount = performSmartAssignmentFiltering(targetVariants, prelayoutElement.getElement(), null);

        ensureTargetVariantsAvailable(targetVariants);
        if (0 < notAssignableVariantCount) {
            // The dialog gets the element key and a null raster field, the reverse of the
            // raster-field drop.
            LayoutInteractionDialogFactory.showConfirmSmartArticleAssignmentDialog(interactionModel, requestedVariantCount, notAssignableVariantCount, targetVariants, artKeys, prelayoutElement.getKey(), null);
        } else {
            assignArticlesToElement(targetVariants, artKeys, prelayoutElement.getKey());
        }

        return targetVariants;
    }

    /**
     * Has an effect only when element creation is restricted. The target variants are then cut
     * down to the variant keys of the document's physical variants, which are compared as
     * KavKeyObj built from dokkavkeyi.
     */
    private void restrictToExistingDocumentVariantsIfRequired(List<KavKeyObj> targetVariants, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
        AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
        LayoutModel layoutModel = interactionModel.getLayoutModel();

        if (!prelayoutSettings.isRestrictElementCreation()) {
            return;
        }

        DokKeyObj dokKey = rasterField.getDocumentKey();
        List<DokKeyObj> physDokKeys = layoutModel.getPhysicalDocumentVariants(dokKey.getDokkeyi());
        List<KavKeyObj> physKavKeys = physDokKeys.stream().map(dokVarKey -> new KavKeyObj(dokVarKey.getDokkavkeyi())).toList();
        targetVariants.retainAll(physKavKeys);

        // An empty result throws with the document key in the message, so the caller never reaches
        // smart filtering.
        if (targetVariants.isEmpty()) {
            throw new NoEditableVariantsException("No editable variants for the document: " + dokKey);
        }
    }

    /**
     * Narrows the target variants to those where at least one dragged article already exists. For
     * example, targets {1,2,3} with the articles existing in variants 2 and 5 leave {2}; if the
     * articles exist in no variant, the targets stay unchanged so they can be copied everywhere.
     */
    private void retainArticleVariants(List<KavKeyObj> targetVariants, List<ArtKeyObj> artKeys) {
        Set<Integer> articleBaseKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());
        List<ArtKeyObj> existingArticleVariantKeys = dataProvider.getArticleVariants(articleBaseKeys)
                .stream()
                .map(ArtData::createKeyObj)
                .toList();

        if (existingArticleVariantKeys.isEmpty()) {
            return;
        }

        Set<KavKeyObj> targetVariantKeySet = new HashSet<>(targetVariants);
        // Keeps only the article variants that lie in a target variant, so variant 5 in the
        // example above is ignored.
        List<ArtKeyObj> relevantArticleVariantKeys = existingArticleVariantKeys.stream().filter(articleKey -> targetVariantKeySet.contains(new KavKeyObj(articleKey.getArtkavkeyi()))).toList();

        Set<KavKeyObj> articleVariantKavKeys = relevantArticleVariantKeys.stream().map(articleKey -> new KavKeyObj(articleKey.getArtkavkeyi())).collect(Collectors.toSet());
        targetVariants.retainAll(articleVariantKavKeys);

        // If no article variant lies in a target, the targets are now empty; nothing is populated,
        // and ensureTargetVariantsAvailable in the caller throws.
        if (relevantArticleVariantKeys.isEmpty()) {
            return;
        }

        ModelPopulatorWrapper modelPopulator = interactionModel.getModelPopulator();
        // Populates the existing article variants into the model so the later layout-model lookups
        // during assignment can find them.
        modelPopulator.populateNewEntities(relevantArticleVariantKeys);
    }

    /**
     * Shared guard for the drop handlers; it throws with the resource text shown to the user.
     */
    private void ensureTargetVariantsAvailable(List<KavKeyObj> targetVariants) throws NoEditableVariantsException {
        if (targetVariants.isEmpty()) {
            throw new NoEditableVariantsException(dataProvider.getResourceText(PreLayoutViewResId.Error_NoTargetVariantsAvailable));
        }
    }

    /**
     * Queues an additive command (remove set to false) that gives the source element the distinct
     * base articles in the affected variants on commit.
     */
    private void addSourceElementAssignmentCommand(ProKeyObj elementKey, List<ArtKeyObj> artKeys, List<KavKeyObj> affectedVariantKeys) {
        Set<Integer> baseArtKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());
        interactionModel.addCommand(
                new AssignArticleToElementCommand(
                        affectedVariantKeys,
                        baseArtKeys,
                        Arrays.asList(elementKey.getProkeyi()),
                        /* remove */ false
                )
        );
    }

    /**
     * Makes sure each article exists in the affected variants and then assigns all resulting
     * variant keys. An empty variant list throws, and a refused permission adds nothing, which the
     * implementation then ignores.
     */
    public void assignArticlesToElement(List<KavKeyObj> affectedVariantKeys, List<ArtKeyObj> artKeys, ProKeyObj proKey) throws NoEditableVariantsException {
        List<ArtKeyObj> articleVariants = new ArrayList<>();
        for (ArtKeyObj artKey : artKeys) {
            articleVariants.addAll(createArticlesIfNotExists(artKey, affectedVariantKeys));
        }

        assignArticlesToElementImpl(proKey, articleVariants);
    }

    /**
     * Checks the department match, the element kind and the editable variants, and then queues a
     * replacing command (remove set to true) for the element, possibly only after a confirmation
     * dialog.
     */
    public void assignArticlesToElementImpl(ProKeyObj elementKey, List<ArtKeyObj> artKeys) {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();

        // Nothing to assign; this also covers the case where every article copy failed or was
        // refused upstream.
        if (artKeys.isEmpty()) return;

        // Get format department
        LayoutModel layoutModel = interactionModel.getLayoutModel();
        DepKeyObj rasterFieldDepartmentOfElement = interactionModel.getRasterFieldDepartmentOfElement(elementKey.getProkeyi());
        List<LayoutArticle> layoutArticles = layoutModel.getArticles(artKeys);

        // Check whether articles and format group are matching
        Set<ArtKeyObj> disallowedArticles = interactionModel.getDisallowedArticlesDueDepartmentMismatch(layoutArticles, rasterFieldDepartmentOfElement);
        if (!disallowedArticles.isEmpty()) {
            // Mismatching articles are removed from the passed list in place, so the caller's list
            // shrinks too; an info dialog explains why.
            artKeys.removeAll(disallowedArticles);
            assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ElementUnassignmentDueDepartmentMismatch);

            // If none remains, stop processing
            if (artKeys.isEmpty()) return;
        }

        // Beim Produkt können niemals alle abgewählt werden, weil die ausgewählte Gestaltung immer editierbar ist.
        List<KavKeyObj> editableElemVarKeys = assemblyDataSupplier.getEditableVariantsOfContext(elementKey.getProkeyi(), LagoDbObjType.DBOBJTYPE_PRO);
        // The element's editable variants are the variant set used for the command, and the
        // element variants below are filtered to this set.
        Set<KavKeyObj> affectedVariantKeys = new HashSet<>(editableElemVarKeys);

        List<ProKeyObj> elementVariantKeys = layoutModel.getElementVariants(elementKey.getProkeyi());
        List<ProKeyObj> affectedElemVarKeys = elementVariantKeys.stream().filter(
                proKey -> affectedVariantKeys.contains(new KavKeyObj(proKey.getProkavkeyi()))
        ).toList();

        // Check whether page elements are selected
        for (ProKeyObj proKey : affectedElemVarKeys) {
            // A single affected element variant that is not a standard element aborts everything
            // with an error, so no command is queued for any variant.
            LayoutElement layoutElement = layoutModel.getElement(proKey);
            ProData element = layoutElement.getOriginalProData();
            if (ElementKindEnum.KIND_STANDARD != ElementKindEnum.getEnum(element.getProtyps())) {
                assemblyDataSupplier.showErrorDialog(dataProvider.getResourceText(TasksResId.CannotAssignArticleToPageElement));
                return;
            }
        }

        // Checked after the kind loop, which does not run when the set is empty, so an element
        // without editable variants reaches this error.
        if (affectedVariantKeys.isEmpty()) {
            assemblyDataSupplier.showErrorDialog(dataProvider.getResourceText(PreLayoutViewResId.ErrorLinkingArticlesWithElements_NoElementVariant));
            return;
        }

        Set<Integer> baseArticleKeys = artKeys.stream().map(ArtKeyObj::getArtkeyi).collect(Collectors.toSet());

        // Check existence for additional article and try to add
        List<ArtKeyObj> articleKeysOfElement = layoutModel.getArticlesOfElement(elementKey);
        // When confirmation is needed, the dialog is shown and the method returns at once; the
        // command is queued later in the callback only if the user agrees, with the sets captured
        // by the lambda.
        if (isShowDialogToConfirmAssignAdditionalArticlesRequired(articleKeysOfElement, baseArticleKeys)) {
            AbstractSimpleDialog dialogFactory = AbstractSimpleDialog.getInstance();
            String message = dataProvider.getResourceText(PreLayoutViewResId.ConfirmAssignAdditionalArticleMessage);
            dialogFactory.showConfirmDialog("",
                    message,
                    buttonId -> handleConfirmAssignAdditionalArticleDialogResult(buttonId, affectedVariantKeys, baseArticleKeys, elementKey)
            );
            return;
        }

        // Assign the articles on commit
        interactionModel.addCommand(
                new AssignArticleToElementCommand(
                        affectedVariantKeys,
                        baseArticleKeys,
                        Arrays.asList(elementKey.getProkeyi()),
                        /* remove */ true
                )
        );
    }

    /**
     * True only when the setting is on and the element already has at least one article, or has
     * none and more than one base article is being added. For example, 0 existing and 1 new gives
     * false, 0 and 2 gives true, and 2 and 1 gives true.
     */
    private boolean isShowDialogToConfirmAssignAdditionalArticlesRequired(List<ArtKeyObj> articleKeysOfElement, Set<Integer> baseArtKeysToAssign) {
        AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();
        if (!prelayoutSettings.isShowConfirmDialogOnAdditionalArticleAssignment()) {
            return false;
        }

        int existing = articleKeysOfElement.size();
        int newCount = baseArtKeysToAssign.size();
        return existing >= 1 || (existing == 0 && newCount > 1);
    }

    /**
     * Any button other than OK or YES drops the assignment without a message.
     */
    private void handleConfirmAssignAdditionalArticleDialogResult(IPEDialog.ButtonId buttonId, Set<KavKeyObj> variantKeys, Set<Integer> baseArticleKeys, ProKeyObj targetProKey) {
        if (buttonId == IPEDialog.ButtonId.OK || buttonId == IPEDialog.ButtonId.YES) {
            // The command replaces assignments (remove set to true), matching the direct path in
            // assignArticlesToElementImpl.
            List<Integer> proKeyList = Arrays.asList(targetProKey.getProkeyi());
            interactionModel.addCommand(new AssignArticleToElementCommand(variantKeys, baseArticleKeys, proKeyList, /* remove */ true));
        }
    }

    /**
     * Public entry used by the raster-field drop, by moveArticles and by others. It copies missing
     * article variants, assigns project calculators to all of them, and then runs the raster-field
     * assignment.
     */
    public void assignArticlesToRasterField(List<ArtKeyObj> articleKeys, List<KavKeyObj> affectedVariantKeys, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
        List<ArtKeyObj> articleVariants = new ArrayList<>();
        for (ArtKeyObj artKey : articleKeys) {
            List<ArtKeyObj> artKeys = createArticlesIfNotExists(artKey, affectedVariantKeys);
            articleVariants.addAll(artKeys);
        }

        try {
            // A failure while assigning calculators is logged and rethrown as
            // NoEditableVariantsException, which stops the assignment before any element is
            // created.
            assignProjectCalculatorsToArticles(articleVariants);
        } catch (ComoException e) {
            Logger.APPLICATION.error(e);
            throw new NoEditableVariantsException("Project calculators could not be assigned to articles.");
        }

        assignArticlesToRasterFieldImpl(articleVariants, affectedVariantKeys, rasterField);
    }

    /**
     * Either creates elements from the articles, when the raster field has no element in the
     * target variants, or adds the articles to the element already there. In both cases a dialog
     * is shown first if departments are missing.
     */
    private void assignArticlesToRasterFieldImpl(List<ArtKeyObj> articleKeys, List<KavKeyObj> affectedVariantKeys, PrelayoutRasterField targetRasterfield) throws NoEditableVariantsException {
        IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();

        // Returns before the dirty state is set, so an empty input leaves the model untouched.
        if (articleKeys.isEmpty()) {
            return;
        }

        // Stays empty when article department keys are in use, which also switches off the
        // missing-departments dialog further down.
        ListMap<KavKeyObj, DepKeyObj> missingDepartmentsOfRasterfield = new ListMap<>();

        // check whether department ids are required or not
        AbstractPrelayoutSettings prelayoutSettings = interactionModel.getPrelayoutSettings();

        DokKeyObj dokKey = targetRasterfield.getDocumentKey();

        // Determine articles which are part from different format groups as the target space
        if (!prelayoutSettings.isUseArtDepKey()) {
            RfaKeyObj rfaKey = targetRasterfield.getKey();
            ListMap<KavKeyObj, DepKeyObj> missingDepKeysByKav = interactionModel.getMissingDepartmentsOfRasterfield(articleKeys, rfaKey);
            missingDepartmentsOfRasterfield.addAll(missingDepKeysByKav);

        }

        LayoutModel layoutModel = interactionModel.getLayoutModel();
        List<LayoutArticle> articles = layoutModel.getArticles(articleKeys);
        // The raster field's own department is the reference for the mismatch check below.
        DepKeyObj depKeyOfRaster = new DepKeyObj(targetRasterfield.getDepartmentID());

        // Check whether articles and format group are matching
        Set<ArtKeyObj> disallowedArticles = interactionModel.getDisallowedArticlesDueDepartmentMismatch(articles, depKeyOfRaster);
        // Only a full mismatch stops the process; a partial mismatch goes on with all keys but
        // suppresses the missing-departments dialog.
        if (articleKeys.size() == disallowedArticles.size()) {
            // If all articles are to be rejected, then stop the process
            assemblyDataSupplier.showInfoDialog(PreLayoutViewResId.Info_ArticleAssignmentDenialDueDepartmentMismatch);
            return;
        }

        RightsChecker rightsChecker = dataProvider.getRightsChecker();
        ElementRightsChecker elementRightsChecker = rightsChecker.createElementRightsChecker();
        // Copied so that later steps do not change the caller's collection.
        List<KavKeyObj> targetVariants = new ArrayList<>(affectedVariantKeys);

        // The first non-null element among the raster field's variants decides the branch:
        // creating new elements or extending an existing one.
        Optional<ProKeyObj> assignedElement = getFirstAssignedElement(targetRasterfield, targetVariants);
        if (assignedElement.isEmpty()) {
            // 1st: Auf die Rasterzelle welche keine Platzhalterzelle ist, wurde per Drop ein Artikel abgelegt, der Platzhalterzelle
            // muss ein Produkt zugeordnet werden kann.
            // prüfen, ob den Artikeln bereits ein Produkt zugeordnet sind

            if (interactionModel.checkVariantAssignments(targetRasterfield, targetVariants)) {
                // Check whether user can create element
                Set<KavKeyObj> variants = new HashSet<>();
                // Collects the distinct variants of the article keys; each must be one of the
                // target variants and allow element creation, otherwise the permission error ends
                // the call before the dirty state is set.
                articleKeys.stream().map(key -> new KavKeyObj(key.getArtkavkeyi())).forEach(variants::add);

                for (KavKeyObj kavKey : variants) {
                    // The kavkey of the article MUST be editable
                    if (!(targetVariants.contains(kavKey) && elementRightsChecker.mayCreateElement(kavKey, false))) {
                        assemblyDataSupplier.showErrorDialog(ErrorTypeResId.NO_PERMISSION);
                        return;
                    }
                }

                // Create the elements together with their removing flags
                CopyMode copyMode = interactionModel.getCopyMode();
                // The map pairs each created element with its removing flag; an empty result skips
                // the assignment but still marks the model dirty.
                Map<ProKeyObj, Boolean> createElementsOutOfArticles = dataProvider.createElementsOutOfArticles(articleKeys, dokKey, copyMode);
                List<ProKeyObj> createdElements = new ArrayList<>(createElementsOutOfArticles.keySet());

                if (!createdElements.isEmpty()) {

                    // Confirm creation logics
                    if (disallowedArticles.isEmpty() && 0 < missingDepartmentsOfRasterfield.size()) {
                        LayoutInteractionDialogFactory.showMayAssignMissingDepartmentsDialog(
                                interactionModel,
                                missingDepartmentsOfRasterfield,
                                targetRasterfield,
                                /* proKey */ createdElements.get(0),
                                /* createdElements */ createdElements,
                                /* articleKeys */ null,
                                targetVariants
                        );
                    } else {

                        // Enter the created elements and the article assignments
                        interactionModel.getModelPopulator().populateNewEntities(createdElements);
                        // Pairs each created element only with articles in the same variant. For
                        // example, an element in variant 3 with articles in variants 3 and 4 gets
                        // only the variant-3 article.
                        List<AezKeyObj> aezs = new ArrayList<>();
                        for (ProKeyObj elemKey : createdElements) {
                            for (ArtKeyObj artKey : articleKeys) {
                                if (elemKey.getProkavkeyi() == artKey.getArtkavkeyi()) {
                                    aezs.add(new AezKeyObj(elemKey.getProkeyi(), elemKey.getProkavkeyi(), artKey.getArtkeyi()));
                                }
                            }
                        }
                        interactionModel.getModelPopulator().populateNewEntities(aezs);

                        // Assign the product to the raster field and mark the case
                        interactionModel.assignElementToRasterfield(
                                /* targetProKey */ createdElements.get(0),
                                /* sourceProKey */ null,
                                targetRasterfield, new ArrayList<>(variants),
                                /* removing */ createElementsOutOfArticles.get(createdElements.get(0))
                        );
                        try {
                            assignProjectCalculatorsToElement(createdElements.get(0));
                        } catch (ComoException e) {
                            Logger.APPLICATION.error(e);
                            throw new NoEditableVariantsException("Project calculators could not be assigned to element.");
                        }
                    }
                }
            }
        } else {
            // 2nd: Auf die Platzhalterzelle wurde per Drop ein Artikel abgelegt, dem eine vorhandenes Produkt zugewiesen werden kann.

            ProKeyObj targetProKey = assignedElement.get();

            // Same dialog condition as in the first case, but the dialog now gets the article keys
            // and no created elements.
            if (disallowedArticles.isEmpty() && 0 < missingDepartmentsOfRasterfield.size()) {
                LayoutInteractionDialogFactory.showMayAssignMissingDepartmentsDialog(
                        interactionModel,
                        missingDepartmentsOfRasterfield,
                        targetRasterfield,
                        /* proKey */ targetProKey,
                        /* createdElements */ null,
                        /* articleKeys */ articleKeys,
                        targetVariants
                );
            } else {
                // May remove mismatching articles from articleKeys and may show its own dialogs;
                // calculators are assigned to the element in any case.
                assignArticlesToElementImpl(targetProKey, articleKeys);
                try {
                    assignProjectCalculatorsToElement(targetProKey);
                } catch (ComoException e) {
                    Logger.APPLICATION.error(e);
                    throw new NoEditableVariantsException("Project calculators could not be assigned to element.");
                }
            }
        }

        // Reached after every path that did not return early, including a failed variant check, no
        // created elements or a dialog that was only shown.
        interactionModel.setDirtyState(true);
    }

    /**
     * Groups the variant keys by base article, for example (7,1), (7,2) and (9,1) become 7 with
     * [1,2] and 9 with [1], and makes one provider call per base article. A script error is shown
     * and the loop goes on, while a ComoException ends it.
     */
    private void assignProjectCalculatorsToArticles(List<ArtKeyObj> articleVariants) throws ComoException {
        Map<Integer, List<KavKeyObj>> artKeys = new HashMap<>();
        for (ArtKeyObj artKey : articleVariants) {
            List<KavKeyObj> prjVarKeys = artKeys.get(artKey.getArtkeyi());
            if (prjVarKeys == null) {
                prjVarKeys = new ArrayList<>();
                artKeys.put(artKey.getArtkeyi(), prjVarKeys);
            }
            prjVarKeys.add(new KavKeyObj(artKey.getArtkavkeyi()));
        }

        for (Integer baseArtKey : artKeys.keySet()) {
            List<KavKeyObj> prjVarKeys = artKeys.get(baseArtKey);
            IAssemblyInteractionModelDataProvider.ScriptEvalResult result = dataProvider.assignProjectCalculatorsToArticles(baseArtKey, prjVarKeys);
            if (result.scriptError != null) {
                LayoutInteractionDialogFactory.showErrorDialog(interactionModel, result.scriptError.getMessage());
            }
        }
    }

    /**
     * Runs the element calculators only for the element's own variant; a script error is shown but
     * does not throw.
     */
    private void assignProjectCalculatorsToElement(ProKeyObj proKey) throws ComoException {
        List<KavKeyObj> kavKeys = new ArrayList<>();
        kavKeys.add(new KavKeyObj(proKey.getProkavkeyi()));
        IAssemblyInteractionModelDataProvider.ScriptEvalResult result = dataProvider.assignProjectCalculatorsToElements(proKey.getProkeyi(), kavKeys);
        if (result.scriptError != null) {
            LayoutInteractionDialogFactory.showErrorDialog(interactionModel, result.scriptError.getMessage());
        }
    }

    /**
     * Returns 0 and leaves the list unchanged when the feature is hidden or the raster field has
     * no element in the target variants. Otherwise the first assigned element is the reference for
     * the element overload.
     */
    public int performSmartAssignmentFiltering(List<KavKeyObj> targetVariants, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
        int notAssignableVariantCount = 0;
        if (LagoFeature.SMART_ARTICLE_ASSIGNMENT.isVisible()) {
            Optional<ProKeyObj> assignedElement = getFirstAssignedElement(rasterField, targetVariants);
            if (assignedElement.isEmpty()) {
                return notAssignableVariantCount;
            }

            LayoutElement element = interactionModel.getLayoutModel().getElement(assignedElement.get());
            notAssignableVariantCount = performSmartAssignmentFiltering(targetVariants, element, rasterField);
        }
        return notAssignableVariantCount;
    }

    /**
     * Nulls stand for variants without an element and are skipped; which element counts as first
     * follows the iteration order of the returned map.
     */
    private Optional<ProKeyObj> getFirstAssignedElement(PrelayoutRasterField rasterField, List<KavKeyObj> targetVariants) {
        return interactionModel.getRasterFieldElements(rasterField, targetVariants).values().stream().filter(Objects::nonNull).findFirst();
    }

    /**
     * Removes every target variant whose element in the raster field lacks any of the articles assigned to the given
     * element, so that existing article assignments of other variants are not overwritten.
     *
     * @return the number of removed, i.e. not assignable, variants
     */
    public int performSmartAssignmentFiltering(List<KavKeyObj> targetVariants, LayoutElement element, PrelayoutRasterField rasterField) throws NoEditableVariantsException {
        int notAssignableVariantCount = 0;
        if (LagoFeature.SMART_ARTICLE_ASSIGNMENT.isVisible()) {
            // For drops on elements no raster field is passed, so it is looked up from the
            // element, and an element outside every raster field throws.
            if (null == rasterField) {
                rasterField = interactionModel.getPrelayoutRasterFieldOfElement(element.getKey());
                if (null == rasterField) {
                    throw new NoEditableVariantsException("Cannot find raster field of element: " + element.getKey());
                }
            }

            Map<KavKeyObj, ProKeyObj> rasterFieldElements = interactionModel.getRasterFieldElements(rasterField, targetVariants);

            List<ArtKeyObj> sourceElementArticles = getArticlesOfElement(element.getKey());

            Collection<Integer> sourceElementArticleBaseKeys = getArticleBaseKeys(sourceElementArticles);
            // Only the target list is changed while the map's key set is iterated. For example, a
            // source element with articles {7,9} keeps variant 1 holding {7,9,11} and removes
            // variant 2 holding {7}, giving a count of 1. Variants without an element are always
            // kept, and a source element without articles removes nothing.
            for (KavKeyObj kavKeyObj : rasterFieldElements.keySet()) {
                ProKeyObj proKeyObj = rasterFieldElements.get(kavKeyObj);
                if (null != proKeyObj) {
                    List<ArtKeyObj> targetElementArticles = getArticlesOfElement(proKeyObj);
                    Collection<Integer> targetElementArticleBaseKeys = getArticleBaseKeys(targetElementArticles);
                    if (!targetElementArticleBaseKeys.containsAll(sourceElementArticleBaseKeys)) {
                        // the different target element variant CANNOT be saved, because the existing article assignments
                        // would be removed, i.e. we allow dropping ONLY if target variant
                        // has a superset of assigned articles
                        // 1. remove the kav-key, thereby preventing overwriting references
                        targetVariants.remove(kavKeyObj);
                        // 2. count all non-assignable
                        notAssignableVariantCount++;
                    }
                }
            }
        }

        return notAssignableVariantCount;
    }

    /**
     * Reduces keys to distinct base article keys so the superset check ignores variants and
     * duplicates.
     */
    private static Collection<Integer> getArticleBaseKeys(Collection<ArtKeyObj> artKeys) {
        Set<Integer> baseKeys = new HashSet<>();
        for (ArtKeyObj artKey : artKeys) {
            baseKeys.add(artKey.getArtkeyi());
        }
        return baseKeys;
    }

    /**
     * Gives smart filtering a short form of the layout model lookup for both the source element
     * and the target elements.
     */
    private List<ArtKeyObj> getArticlesOfElement(ProKeyObj proKeyObj) {
        return interactionModel.getLayoutModel().getArticlesOfElement(proKeyObj);
    }

}
