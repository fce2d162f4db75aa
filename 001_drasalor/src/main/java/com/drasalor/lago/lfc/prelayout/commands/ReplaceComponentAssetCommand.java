/*
 * Swaps the image of a layout component for another asset and refreshes its thumbnail, with undo.
 * doExecute looks up the component, builds the description, records the component's current image
 * key under the component key, and then calls replaceComponentAsset. That helper loads the asset
 * dataset, sets it as the image, sets the assigned-asset-replaced flag, and loads a matching
 * thumbnail. undo calls the same helper with each recorded key.
 */
package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.LayoutModelEvent;
import com.drasalor.lago.lfc.prelayout.model.PrelayoutModel;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.ThnData;
import com.drasalor.lago.model.datasets.ThnKeyObj;
import com.drasalor.lago.model.enums.ThumbtypEnum;
import com.drasalor.lago.resources.enums.PreLayoutViewResId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * replaces image in an component element and updates its thumbnail<br>
 *
 */
public class ReplaceComponentAssetCommand extends ComponentCommand {
    private final BldKeyObj assetKey;
    private final boolean isAssignedAsset;
    /**
     * Previous image key per component, written by doExecute and read by undo; put replaces any
     * earlier entry for the same component.
     */
    private final Map<KomKeyObj, BldKeyObj> backupAssetKeys;
    /**
     * Stays null until doExecute reaches a component that exists.
     */
    private String description;

    public ReplaceComponentAssetCommand(KomKeyObj componentKey, ProKeyObj elementKey, List<KavKeyObj> affectedVariants,
            BldKeyObj assetKey, boolean isAssignedAsset) {

        super(componentKey, elementKey, affectedVariants);

        this.backupAssetKeys = new HashMap<>();
        this.assetKey = assetKey;
        this.isAssignedAsset = isAssignedAsset;
    }

    @Override
    public String getDescription(PrelayoutModel plModel) {
        return description;
    }

    @Override
    public void modelStateUpdated(LayoutModelEvent lme) {
        // nothing to do here
    }

    @Override
    protected void doExecute(PrelayoutModel plModel, KomKeyObj componentKey, ProKeyObj elementKey) throws ComoException {

        LayoutModel model = plModel.getLayoutModel();
        LayoutComponent component = model.getComponent(componentKey);
        // A missing component is skipped without a description or a backup entry.
        if (component == null)
            return;

        ResourceMgr res = plModel.getResourceMgr();
        description = res.getText(PreLayoutViewResId.CommandPlaceComponentDescription) + component.getName();

        // collect the data for the associated undo command
        backupAssetKeys.put(componentKey, new BldKeyObj(component.getKomlf1i()));

        replaceComponentAsset(plModel, component, assetKey, this.isAssignedAsset);
    }

    @Override
    public void undo(PrelayoutModel plModel) throws ComoException {
        for (KomKeyObj componentKey : backupAssetKeys.keySet()) {
            LayoutComponent component = plModel.getLayoutModel().getComponent(componentKey);
            // Undo passes the same isAssignedAsset value that execute used, so that flag is not
            // reverted.
            replaceComponentAsset(plModel, component, backupAssetKeys.get(componentKey), this.isAssignedAsset);
        }
    }

    private static void replaceComponentAsset(PrelayoutModel plModel, LayoutComponent component, BldKeyObj assetKey, boolean isAssignedAsset)
            throws ComoException {
        BldData bldData = plModel.getDataProvider().load(assetKey);
        component.setImage(bldData);
        component.setAssignedAssetReplaced(isAssignedAsset);

        // The thumbnail key is built from the loaded asset's bldbidkeyi, the image thumbnail type
        // value and 0. When no thumbnail is found, the component keeps its previous one.
        ThnKeyObj thnKey = new ThnKeyObj(bldData.getBldbidkeyi(), ThumbtypEnum.THN_BLD.value, 0);
        ThnData thn = plModel.getDataProvider().load(thnKey);
        if (thn != null)
            component.setThumbnail(thn.getThnthnb());
    }
}
