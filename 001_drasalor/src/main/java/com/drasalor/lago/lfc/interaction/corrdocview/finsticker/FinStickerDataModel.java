/*
 * Builds a property-editor model that lists the financial stickers of one spread of a catalog
 * variant. The constructor only stores keys and spread geometry and creates the config property
 * and, when allowed, the flex property. init() then loads the sticker type descriptions and the
 * catalog variant's sticker category through the database access object. For each sticker blob in
 * the spread's page range, it finds the element holding the blob's component, places the sticker
 * and converts it to a FinStickerTO. All resulting properties are put into one group.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.finsticker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.document.proof.stickering.FinStickerCalculator;
import com.drasalor.lago.lfc.document.proof.stickering.StickeringUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.lfc.interaction.propertyeditor.remote.IRemotelyAccessedPEModel;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.FinStickerTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * init() must run before the properties hold values; until then stickerCfgs and stickersFlex are
 * created but empty and belong to no group.
 */
public class FinStickerDataModel extends DefaultPEModel implements IRemotelyAccessedPEModel {

    /** Main group id. */
    public static final String MAIN_GROUP_ID = FinStickerPropertyId.FinSticker.getPropertyId() + "Group";
    private final IFinStickerModelDbAcc dbAcc;
    private final CorrPropertyIdWrapper idWrapper;

    private final KdcKeyObj kdcKey;
    private final KavKeyObj catalogVarKey;
    private final int horizontalMargin;
    private final int verticalMargin;
    private final int spreadFirstPage;
    private final int spreadLastPage;
    private final int spreadWidth;
    private final int spreadHeight;
    /**
     * The same list is handed to every StickeringUtils.getPosition call in init, so every sticker
     * placed by this model sees the same list; it lives as long as the model.
     */
    private final List<Point> occupiedPositions = new ArrayList<>();
    private final IPropertyData<List<StickerTypeDescriptionTO>> stickerCfgs;
    private final IPropertyData<List<FinStickerTO>> stickersFlex;

    public FinStickerDataModel(KdcKeyObj kdcKey, KavKeyObj catalogVarKey, int horizontalMargin, int verticalMargin, int spreadFirstPage,
                    int spreadLastPage, int spreadWidth, int spreadHeight, IFinStickerModelDbAcc dbAcc,
                    CorrPropertyIdWrapper propertyIdWrapper) {
        super();
        this.kdcKey = kdcKey;
        this.catalogVarKey = catalogVarKey;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.spreadFirstPage = spreadFirstPage;
        this.spreadLastPage = spreadLastPage;
        this.spreadWidth = spreadWidth;
        this.spreadHeight = spreadHeight;
        this.dbAcc = dbAcc;
        this.idWrapper = propertyIdWrapper;

        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        
        // the flex property is only created when the wrapper leaves group ids unchanged
        String test = "test";
        // An arbitrary string probes the wrapper: if wrapGroupId rewrites it, stickersFlex stays
        // null and init skips adding it to the group.
        if(!idWrapper.wrapGroupId(test).equals(test)){
        	stickersFlex = null;
        }
        else{
        	stickersFlex = factory.createObjectData(idWrapper.wrap(FinStickerPropertyId.FinStickerFlex));
        }

        this.stickerCfgs = factory.createObjectData(idWrapper.wrap(FinStickerPropertyId.FinStickerCfg));
    }


    @Override
    public void init() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();

        try {
            List<FinStickerTO> stickerTOs = new ArrayList<>();
            List<StickerTypeDescriptionTO> cfgs = StickeringUtils.getFinancialTypeDescriptions(dbAcc.getCentralConfig());
            RakKeyObj rakKeyObj = dbAcc.getStickerCategory(catalogVarKey);
            // With no sticker category or no type description, no blobs are read and stickerTOs
            // stays empty, but the group and properties below are still created.
            if(null != rakKeyObj && !cfgs.isEmpty()) {
                List<BloData> bloDatas = dbAcc.getBloData(catalogVarKey, rakKeyObj, spreadFirstPage, spreadLastPage);
                for(BloData data: bloDatas) {
                    KomKeyObj komKeyObj = new KomKeyObj(data.getBloobjkeyi(), data.getBlokavkeyi());
                    // FinStickerModelDbAccLfc returns null here when no element of the kdc holds
                    // the component, and that null is passed on unchecked.
                    ProData element = dbAcc.getElement(kdcKey, komKeyObj);
                    Point pos = StickeringUtils.getPosition(element, true, occupiedPositions, dbAcc, horizontalMargin, verticalMargin,
                            spreadFirstPage, spreadLastPage, spreadWidth, spreadHeight, 0, 0);
                    // Every sticker uses the first type description; the isEmpty check at 382
                    // guarantees it exists.
                    FinStickerTO stickerTO = FinStickerCalculator.getFinSticker(cfgs.get(0), data, pos, element, spreadWidth, spreadHeight);
                    stickerTOs.add(stickerTO);
                }
            }

            PropertiesGroup defaultGroup = new PropertiesGroup(idWrapper.wrapGroupId(MAIN_GROUP_ID));
            addPropertiesGroup(defaultGroup);
            // The fallback name still gives the sticker property an id when no description is
            // configured.
            String firstCfgName;
            if(!cfgs.isEmpty()) {
                firstCfgName = cfgs.get(0).getTypeName();
            } else {
                firstCfgName = "no-cfg-present";
            }
            // The id embeds the type name, e.g. "Price" yields a wrapped "FinSticker_Price", so
            // clients can tell which description the list belongs to.
            IPropertyData<List<FinStickerTO>> stickers = factory.createObjectData(getStickerPropertyId(idWrapper, firstCfgName));
            addToGroup(defaultGroup.getObjectId(), stickers);

            stickers.setValue(stickerTOs);
            
            if(stickersFlex != null){
            	// The flex property gets the same list instance as the per-type sticker property.
            	stickersFlex.setValue(stickerTOs);
            	addToGroup(defaultGroup.getObjectId(), stickersFlex);
            }

            stickerCfgs.setValue(cfgs);
            addToGroup(defaultGroup.getObjectId(), stickerCfgs);
        } catch(ComoException e) {
            Logger.APPLICATION.error(e);
            // init declares no checked exception, so the logged ComoException is rethrown
            // unchecked and the model stays partly built.
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new list, so callers may modify it without touching the parent model's list.
        return new ArrayList<>(super.getAllProperties());
    }

    @Override
    public List<IPropertyId> getPropertiesToSubmitOnChange(IPropertyId changedProperty) {
        // No property change forces other properties to be submitted with it.
        return Collections.emptyList();
    }

    /**
     * Static so the id can be built without a model. The enum constant is concatenated through its
     * name, not its id, giving "FinSticker_" plus cfgName before wrapping.
     */
    public static IPropertyId getStickerPropertyId(CorrPropertyIdWrapper wrapper, String cfgName) {
        return wrapper.wrap(new IPropertyId() {
            @Override
            public String getPropertyId() {
                return FinStickerPropertyId.FinSticker + "_" + cfgName;
            }
        });
    }
}
