/*
 * Reacts to changes in the articles selected inside a raster field. It keeps a copy of the
 * selection and pushes it into the whiteboard interaction model, and it resets the asset-order
 * bridge and the PIM button. It then enables the asset-orders toolbar action only when exactly one
 * distinct article forms the context. That context comes from getArticleContextForAssetOrder,
 * which merges the articles reached through the prelayout model's raster fields with the stored
 * selection and drops duplicate getArtkeyi values through containsArtBaseKey.
 */
package com.drasalor.lago.lfc.interaction.layout.listener;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.assembly.modes.common.IAssignedArticleSelectionListener;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModelBuilder;
import com.drasalor.lago.lfc.interaction.layout.LayoutMode;
import com.drasalor.lago.lfc.interaction.layout.containers.SelectionContext;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutObject;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutRasterField;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AssignedArticleSelectionListener implements IAssignedArticleSelectionListener {

    protected final IWhiteboardPrelayoutInteractionModel interactionModel;
    /**
     * Holds the last selection received by assignedArticleSelectionChanged and is null until the
     * first call; getArticleContextForAssetOrder reads it afterwards.
     */
    protected List<ArtKeyObj> selectedArticlesOfRasterfield;

    public AssignedArticleSelectionListener(IWhiteboardPrelayoutInteractionModel interactionModel) {
        SafeGuard.notNull(interactionModel);
        this.interactionModel = interactionModel;
    }

    @Override
    public void assignedArticleSelectionChanged(List<ArtKeyObj> selectedArticles) {
        // A copy is stored so later changes to the caller's list do not alter the remembered
        // selection; a null argument counts as an empty selection.
        selectedArticlesOfRasterfield = selectedArticles != null ? new ArrayList<>(selectedArticles) : new ArrayList<ArtKeyObj>();
        interactionModel.setSelectedArticlesOfRasterfield(selectedArticlesOfRasterfield);
        interactionModel.removeAssetOrderBridge();
        interactionModel.resetOpenInPIMButton();
        // Counts distinct base keys. Two entries that both have getArtkeyi 7 still give size 1 and
        // enable the action, while two different keys disable it.
        final boolean hasArticleContextForAssetOrder = getArticleContextForAssetOrder().size() == 1;
        interactionModel.manageAction("TOOLBAR_GROUP", LayoutInteractionModelBuilder.ACTION_ASSET_ORDERS,
                hasArticleContextForAssetOrder);
        interactionModel.refreshViewControlButtonStates();
    }

    protected List<ArtKeyObj> getArticleContextForAssetOrder() {
        final List<ArtKeyObj> retval = new ArrayList<>();
        // articles of the rasterfields are only collected in layout mode
        // and if exactly one object is selected
        if (LayoutMode.LAYOUT.equals(interactionModel.getLayoutMode())) {
            final SelectionContext selectionContext = interactionModel.getSelectionContext();
            final Set<PrelayoutObject<?>> prelayoutObjects = selectionContext.getPrelayoutObjects();
            if ((prelayoutObjects.size() == 1)) {
                final PrelayoutModel prelayoutModel = interactionModel.getPrelayoutModel();
                // Every raster field of the prelayout model is scanned, not only the selected
                // object, and each field's assigned elements are resolved to article data through
                // the assembly data supplier.
                final List<PrelayoutRasterField> rasterFields = prelayoutModel.getPLObjects(PrelayoutRasterField.class);
                for (final PrelayoutRasterField rasterfield : rasterFields) {
                    final List<ProKeyObj> assignedElements = rasterfield.getAssignedElements();
                    final IAssemblyDataSupplier assemblyDataSupplier = interactionModel.getAssemblyDataSupplier();
                    final List<ArtData> articleData = assemblyDataSupplier.getArticlesOfElements(assignedElements);
                    // An article whose getArtkeyi is already in the list is skipped, so an article
                    // assigned to several raster fields enters the list once.
                    articleData.stream()
                            .filter(artData -> !containsArtBaseKey(retval, artData.getArtkeyi()))
                            .map((artData) -> artData.createKeyObj())
                            .forEach(retval::add);
                }
            }
        }

        // Selected articles are appended after the raster field articles, and only when their base
        // key is not yet present.
        if (selectedArticlesOfRasterfield != null && !selectedArticlesOfRasterfield.isEmpty()) {
            for (ArtKeyObj artKey : selectedArticlesOfRasterfield) {
                if (!containsArtBaseKey(retval, artKey.getArtkeyi())) {
                    retval.add(artKey);
                }
            }
        }
        return retval;
    }

    /**
     * Linear scan comparing getArtkeyi values; it returns false for an empty list.
     */
    public boolean containsArtBaseKey(List<ArtKeyObj> artKeys, int baseArtKey) {
        return (artKeys.stream().filter((artKey) -> artKey.getArtkeyi() == baseArtKey)
                .findFirst().isPresent());
    }

}
