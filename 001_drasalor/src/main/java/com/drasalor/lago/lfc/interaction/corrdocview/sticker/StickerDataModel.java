/*
 * Builds the property editor model for sticker placement on one document spread. The constructor
 * only stores the spread geometry, margins, locale and collaborators and creates an empty sticker
 * type property, so init must run before the model has content. init reads the sticker type
 * configurations from the central configuration and publishes their descriptions. It then
 * publishes, for each type, the list of stickers computed by StickerCalculator, all within one
 * group. Computed lists are kept per type name, and one shared list of occupied positions is
 * handed to every calculation.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.sticker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.advertisingcircle.AdvertisingCircleTextResolver;
import com.drasalor.lago.lfc.document.proof.stickering.StickerCalculator;
import com.drasalor.lago.lfc.document.proof.stickering.StickerTypeCfg;
import com.drasalor.lago.lfc.document.proof.stickering.StickeringUtils;
import com.drasalor.lago.lfc.interaction.corrdocview.CorrPropertyIdWrapper;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.PropertiesGroup;
import com.drasalor.lago.lfc.interaction.propertyeditor.impl.DefaultPEModel;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerDataTO;
import com.drasalor.webservices.common.transfers.objects.corrections.StickerTypeDescriptionTO;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StickerDataModel extends DefaultPEModel {

    /**
     * The group id is the sticker property id with "Group" appended; init passes it through the id
     * wrapper before use.
     */
    public static final String MAIN_GROUP_ID = StickerPropertyId.Sticker.getPropertyId() + "Group";
    private final IStickerModelDbAcc dbAcc;
    private final CorrPropertyIdWrapper idWrapper;

    private final KdcKeyObj kdcKey;
    private final int horizontalMargin;
    private final int verticalMargin;
    private final int spreadFirstPage;
    private final int spreadLastPage;
    private final int spreadWidth;
    private final int spreadHeight;
    private final Locale locale;
    /**
     * The same instance is passed to every StickerCalculator call of this model, so whatever one
     * type's calculation stores in it is seen by the types calculated after it.
     */
    private final List<Point> occupiedPositions = new ArrayList<>();
    private final AdvertisingCircleTextResolver resolver;
    private final boolean variantGroupInfoEnabled;

    /**
     * Sticker lists keyed by type name; once stored, an entry is reused by later init calls
     * instead of being recalculated.
     */
    private final Map<String, List<StickerDataTO>> stickers = new HashMap<>();
    private final IPropertyData<List<StickerTypeDescriptionTO>> stickerTypes;

    public StickerDataModel(KdcKeyObj kdcKey,
            int horizontalMargin,
            int verticalMargin,
            int spreadFirstPage,
            int spreadLastPage,
            int spreadWidth,
            int spreadHeight,
            Locale locale,
            IStickerModelDbAcc dbAcc,
            CorrPropertyIdWrapper propertyIdWrapper,
            AdvertisingCircleTextResolver resolver,
            boolean variantGroupInfoEnabled) {
        this.locale = locale;
        this.kdcKey = kdcKey;
        this.horizontalMargin = horizontalMargin;
        this.verticalMargin = verticalMargin;
        this.spreadFirstPage = spreadFirstPage;
        this.spreadLastPage = spreadLastPage;
        this.spreadWidth = spreadWidth;
        this.spreadHeight = spreadHeight;
        this.variantGroupInfoEnabled = variantGroupInfoEnabled;
        this.dbAcc = dbAcc;
        this.idWrapper = propertyIdWrapper;
        this.resolver = resolver;
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        // Created here with the wrapped StickerTypeConfig id, but only given a value in init.
        this.stickerTypes = factory.createObjectData(this.idWrapper.wrap(StickerPropertyId.StickerTypeConfig));
    }

    @Override
    public void init() {
        IPropertyDataFactory factory = IF.getPropertyDataFactory();
        try {
            PropertiesGroup group = new PropertiesGroup(this.idWrapper.wrapGroupId(MAIN_GROUP_ID));

            // The group is registered first, and its properties are then added to it by object id.
            addPropertiesGroup(group);

            List<StickerTypeCfg> configs = StickeringUtils.getTypeConfigs(dbAcc.getCentralConfig());

            List<StickerTypeDescriptionTO> descriptionTOs = StickeringUtils.getTypeDescriptions(configs);

            // The descriptions come from the same config list that drives the loop below, so the
            // published types match the sticker properties that follow.
            this.stickerTypes.setValue(descriptionTOs);

            this.addToGroup(group.getObjectId(), this.stickerTypes);

            for(int i=0;i<configs.size();++i)
            {
                StickerTypeCfg cfg = configs.get(i);

                // Each type gets its own property id derived from its type name through
                // getStickerPropertyId.
                IPropertyData<List<StickerDataTO>> propertyData = factory.createObjectData(getStickerPropertyId(this.idWrapper, cfg.getTypeName()));

                List<StickerDataTO> dataTOs = stickers.get(cfg.getTypeName());
                // Two configs with the same type name share one list: the second finds the entry
                // stored by the first and is not calculated.
                if(dataTOs == null) {
                	// new Calculation of StickerDataTOs
                	dataTOs = StickerCalculator.getStickers(cfg, dbAcc, resolver, this.locale, this.occupiedPositions, kdcKey,
                			horizontalMargin, verticalMargin, spreadFirstPage, spreadLastPage, spreadWidth, spreadHeight, variantGroupInfoEnabled);
                	stickers.put(cfg.getTypeName(), dataTOs);
                }

                propertyData.setValue(dataTOs);

                this.addToGroup(group.getObjectId(), propertyData);
            }
        }
        catch(ComoException e)
        {
        	// Failures are logged and rethrown unchecked because init declares no checked
        	// exception; the group and any properties already added stay in the model.
        	Logger.APPLICATION.error(e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Returns a wrapped id whose string is the sticker id, an underscore and the captured type
     * name, so a type named "A" gets the sticker id followed by "_A".
     */
    public static IPropertyId getStickerPropertyId(CorrPropertyIdWrapper wrapper, final String cfgName)
    {
        return wrapper.wrap(new IPropertyId()
        {
            @Override
            public String getPropertyId()
            {
                return StickerPropertyId.Sticker.getPropertyId() + "_" + cfgName;
            }
        });
    }

    @Override
    public List<IPropertyId> getAllProperties() {
        // Returns a new list copied from the superclass result, so a caller that changes it leaves
        // the model's own property list untouched.
        return new ArrayList<IPropertyId>(super.getAllProperties());
    }

}
