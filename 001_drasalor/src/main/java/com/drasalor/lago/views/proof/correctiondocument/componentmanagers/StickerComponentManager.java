/*
 * Manages two families of stickers on the correction document: regular stickers, held per type
 * name as StickerDataTO lists, and financial stickers, held as FinStickerTO lists. On construction
 * it pushes each enabled family's stickers to the document without selecting them. Lookups walk
 * the configurations from getStickerConfigurations and branch on isFinancial. A regular sticker is
 * identified by type name plus list index, and a financial one by type name plus element key.
 * select and setVisibility build id sets through getStickerIds, so they can deselect or toggle
 * every sticker outside the requested set.
 */
package com.drasalor.lago.views.proof.correctiondocument.componentmanagers;

import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITypedPropertyData;
import com.drasalor.lago.views.common.dndcanvas.IGraphicComponentId;
import com.drasalor.lago.views.proof.correctiondocument.CorrDocumentController;
import com.drasalor.lago.views.proof.correctiondocument.ICorrDocument;
import com.drasalor.lago.views.proof.correctiondocument.contentids.StickerId;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.ProofViewConfigTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StickerComponentManager implements IStickerComponentManager {

    private final ICorrDocument corrDoc;
    private final CorrPropertyIdWrapper idWrapper;
    private final CorrDocumentController controller;

    /**
     * Last id passed to select; null until select is first called.
     */
    private IGraphicComponentId selected;

    public StickerComponentManager(ICorrDocument corrDoc, CorrPropertyIdWrapper idWrapper, CorrDocumentController controller) {
        this.corrDoc = corrDoc;
        this.idWrapper = idWrapper;
        this.controller = controller;
        init();
    }

    // private methods

    private void init() {
        // The proof view config is read unconditionally. Each family is loaded only when idWrapper
        // is non-null and that family's enabled flag is set.
        ProofViewConfigTO data = controller.getProofViewConfig();
        if (idWrapper != null && data.isStickeringEnabled()) {
            ITypedPropertyData<List<StickerTypeDescriptionTO>> stickerTypeConfig = controller.getStickerTypeConfigProperty();
            if (stickerTypeConfig != null) {
                // Stickers are pushed one configuration at a time, and a type whose property is
                // missing is skipped.
                List<StickerTypeDescriptionTO> stickersCfgs = stickerTypeConfig.getValue();
                // sticker models
                for (StickerTypeDescriptionTO cfg : stickersCfgs) {
                    IPropertyData<List<StickerDataTO>> propertyData = controller.getStickerTypeProperty(cfg.getTypeName());
                    if (propertyData != null) {
                        // set/update stickers in component but do not select
                        List<StickerDataTO> stickers = propertyData.getValue();
                        corrDoc.setStickers(cfg, stickers);
                    }
                }
            }
        }

        if (idWrapper != null && data.isFinStickeringEnabled()) {
            // Financial configurations come from a separate property and are pushed with
            // setFinStickers instead of setStickers.
            ITypedPropertyData<List<StickerTypeDescriptionTO>> stickerTypeConfig = controller.getFinStickerTypeConfigProperty();
            if (stickerTypeConfig != null) {
                List<StickerTypeDescriptionTO> stickersCfgs = stickerTypeConfig.getValue();
                // sticker models
                for (StickerTypeDescriptionTO cfg : stickersCfgs) {
                    IPropertyData<List<FinStickerTO>> propertyData = controller.getFinStickerTypeProperty(cfg.getTypeName());
                    if (propertyData != null) {
                        // set/update stickers in component but do not select
                        List<FinStickerTO> stickers = propertyData.getValue();
                        corrDoc.setFinStickers(cfg, stickers);
                    }
                }
            }
        }
    }

    @Override
    public void select(IGraphicComponentId id, boolean scrollToComponent) {
        selected = id;

        // Passing null collects the ids of every sticker, financial ones included. All of them are
        // deselected before the one id is selected, so at most one sticker stays selected.
        corrDoc.selectObjects(getStickerIds(null), false, scrollToComponent);
        corrDoc.selectObjects(new HashSet<>(Arrays.asList(id)), true, scrollToComponent);
    }

    @Override
    public void setVisibility(boolean visibile, String... stickersToDisplay) {
        // get stickers to update
        Set<IGraphicComponentId> idsToUpdate = getStickerIds(stickersToDisplay == null ? null
                : new HashSet<>(Arrays.asList(stickersToDisplay)));
        // A null argument targets all stickers. Otherwise the names are copied into a new HashSet,
        // because getStickerIds removes names as they match and the caller's array stays
        // untouched.
        corrDoc.showObjects(idsToUpdate, visibile);

        //hide all other stickers
        Set<IGraphicComponentId> allIds = getStickerIds(null);
        // The remaining stickers get the opposite visibility when nothing matched, or when some
        // stickers are left after removing the matched ids. Example: with A/0, A/1 and B/0,
        // showing type A shows A/0 and A/1 and hides B/0. With a null argument every id matches,
        // nothing is left and this step is skipped.
        if (idsToUpdate.isEmpty() || allIds.removeAll(idsToUpdate) && !allIds.isEmpty()) {
            corrDoc.showObjects(allIds, !visibile);
        }
    }

    @Override
    public Set<IGraphicComponentId> getStickerIds(Set<String> configNames) {
        // configNames is consumed as the lookup runs. getStickerConfigurations removes the regular
        // type names it matches, then financial stickers remove their element key strings. For
        // example, {"A", "17"} keeps type A's stickers and the financial sticker whose element key
        // is 17.
        Set<IGraphicComponentId> ids = new HashSet<>();
        List<StickerTypeDescriptionTO> configs = getStickerConfigurations(configNames);
        for (StickerTypeDescriptionTO cfg : configs) {
            // Regular ids use the list position as index; three stickers of type A give A/0, A/1
            // and A/2.
            if (!cfg.isFinancial()) {
                IPropertyData<List<StickerDataTO>> propertyData = controller.getStickerTypeProperty(cfg.getTypeName());
                if (propertyData != null) {
                    List<StickerDataTO> stickers = propertyData.getValue();
                    for (int i = 0; i < stickers.size(); i++) {
                        ids.add(new StickerId(cfg.getTypeName(), i));
                        // page kind stickers get only a single sticker id
                        if (cfg.isPageKind()) {
                            break;
                        }
                    }
                }
            } else {
                IPropertyData<List<FinStickerTO>> propertyData = controller.getFinStickerTypeProperty(cfg.getTypeName());
                if (propertyData != null) {
                    List<FinStickerTO> stickers = propertyData.getValue();
                    for (FinStickerTO sticker : stickers) {
                        // Financial ids put the element key in the index slot. With a name set, a
                        // sticker is kept only if its key string is still in the set, and that
                        // string is then removed.
                        if (configNames == null || configNames.remove(String.valueOf(sticker.getElementKey()))) {
                            ids.add(new StickerId(cfg.getTypeName(), sticker.getElementKey()));
                        }
                        // Stops once every requested name is consumed. If the set was already
                        // empty on entry, the first sticker fails the match and the loop ends,
                        // once per financial configuration.
                        if (configNames != null && configNames.isEmpty()) {
                            break;
                        }
                    }
                }
            }
        }
        return ids;
    }

    @Override
    public List<StickerTypeDescriptionTO> getStickerConfigurations(Set<String> configNames) {
        List<StickerTypeDescriptionTO> configs = new ArrayList<>();
        // The result lists matching regular configurations first, followed by financial ones;
        // getStickerIds and getById tell them apart only through isFinancial.
        ITypedPropertyData<List<StickerTypeDescriptionTO>> stickerTypeConfig = controller.getStickerTypeConfigProperty();
        if (stickerTypeConfig != null) {
            for (StickerTypeDescriptionTO cfg : stickerTypeConfig.getValue()) {
                // add all or only matching names
                if (configNames == null || configNames.remove(cfg.getTypeName())) {
                    configs.add(cfg);
                }
                // if specific names then stop once all of them are matched
                if (configNames != null && configNames.isEmpty()) {
                    break;
                }
            }
        }

        // Every financial configuration is appended regardless of configNames, so name filtering
        // for financial stickers happens later in getStickerIds against element keys.
        stickerTypeConfig = controller.getFinStickerTypeConfigProperty();
        if (stickerTypeConfig != null && stickerTypeConfig.getValue() != null) {
            configs.addAll(stickerTypeConfig.getValue());
        }
        return configs;
    }

    @Override
    public IGraphicComponentId getSelected() {
        return selected;
    }

    @Override
    public Object getById(IGraphicComponentId stid) {
        // The id must be a StickerId. Every configuration is scanned, matching regular stickers on
        // type name and list position and financial stickers on type name and element key.
        StickerId id = (StickerId) stid;
        List<StickerTypeDescriptionTO> configs = getStickerConfigurations(null);
        for (StickerTypeDescriptionTO cfg : configs) {
            if (!cfg.isFinancial()) {
                IPropertyData<List<StickerDataTO>> propertyData = controller.getStickerTypeProperty(cfg.getTypeName());
                if (propertyData != null) {
                    List<StickerDataTO> stickers = propertyData.getValue();
                    // For a matching type name, this returns the sticker at id.getIndex() when
                    // that index lies within the list.
                    for (int i = 0; i < stickers.size(); i++) {
                        if ((id.getConfigName().equals(cfg.getTypeName())) && (id.getIndex() == i)) {
                            return stickers.get(i);
                        }
                    }
                }
            } else {
                IPropertyData<List<FinStickerTO>> propertyData = controller.getFinStickerTypeProperty(cfg.getTypeName());
                if (propertyData != null) {
                    List<FinStickerTO> stickers = propertyData.getValue();
                    for (FinStickerTO sticker : stickers) {
                        // For financial stickers the id's index slot holds the element key,
                        // matching how getStickerIds builds these ids.
                        if ((id.getConfigName().equals(cfg.getTypeName())) && (id.getIndex() == sticker.getElementKey())) {
                            return sticker;
                        }
                    }
                }
            }
        }
        // Null covers an unknown type name, an index past the end of the list, an unmatched
        // element key, or a missing property.
        return null;
    }

}
