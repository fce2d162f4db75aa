/*
 * Creates one component per logo variant for the project element given as elementBaseKey. call()
 * requires a project for the element, loads the logo variant rows, and resolves the statuses,
 * target media and component template once. Each variant then becomes a KomData with its own name
 * and lvarakkeyi category. It is inserted through create with the operation's target variants
 * unless the variant is global, and the keys of all inserted rows are returned in source order.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.VgbKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Creates components from logovariants.
 */
public class CreateComponentFromLogoVariantLOP extends CreateComponentAbstractLOP
{
    private final List<LvaKeyObj> logoVariants;

    /**
     * Only used to resolve the component template, and the resolver returns an empty KypKeyObj
     * whatever key is passed.
     */
    private final VgbKeyObj vgbKey;

    public CreateComponentFromLogoVariantLOP(ICreateComponentDataProvider dataProvider,
            List<LvaKeyObj> logoVariants, List<KavKeyObj> targetVariants, int elementBaseKey,
            String userName, VgbKeyObj vgbKey, IAccessor globalConfigAccessor)
    {
        super(dataProvider, targetVariants, elementBaseKey, userName, globalConfigAccessor);

        SafeGuard.notEmptyCollection(logoVariants,
                "The logo variants must not be null!");
        SafeGuard.notNull(vgbKey, "The document template key must not be null!");

        this.logoVariants = logoVariants;
        this.vgbKey = vgbKey;
    }

    @Override
    public Collection<KomKeyObj> call() throws ComoException
    {
        Collection<KomKeyObj> newKomKeys = new ArrayList<KomKeyObj>();

        KatData katData = dataProvider.getProjectOfElement(elementBaseKey);

        // A missing project ends the call with CATALOG_NOT_FOUND before any logo variant is loaded
        // or inserted.
        if(null == katData)
        {
            // something is wrong with the project of the element
            throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
        }

        // Load the logo variants to work on.
        List<LvaData> componentSources = dataProvider.loadDatasets(logoVariants);

        ComponentBriefingStatusEnum briefingStatus =
                CreateComponentDefaultValueResolver.getBriefingStatus();
        // Uses the project's katflgi when it is above 0 and falls back to PRINT otherwise.
        ComponentTargetMediaEnum targetMedia =
                CreateComponentDefaultValueResolver.getTargetMediaOfLogoVariant(katData);
        MaintenanceStatusEnum maintenanceStatus =
                CreateComponentDefaultValueResolver.getMaintenanceStatus();
        ComponentTranslationStatusEnum translationStatus =
                CreateComponentDefaultValueResolver.getTranslationStatus();

        // Resolved once, so every component created in this call gets the same template id.
        KypKeyObj componentTemplate =
                CreateComponentDefaultValueResolver.getComponentTemplateOfLogoVariant(vgbKey,
                        dataProvider);

        for (LvaData lvaData : componentSources)
        {
            // Global logo variants are created without target variants.
            boolean isGlobalTemplate = (0 == lvaData.getLvakvtkeyi());
            String name = lvaData.getLvabezc();

            // The category is the logo variant's own lvarakkeyi as stored, without the lookup by
            // project type that getCategoryOfLogoVariant performs.
            KomData komData =
                    createComponentData(componentTemplate.getKypkeyi(), name,
                            new RakKeyObj(lvaData.getLvarakkeyi()), targetMedia, translationStatus,
                            maintenanceStatus, briefingStatus);

            // Global variants, those with lvakvtkeyi 0, get null instead of targetVariants; a
            // variant with lvakvtkeyi 7 is created for the operation's target variants.
            List<KomData> createdKomDatas =
                    dataProvider.create(userName, elementBaseKey, lvaData
                            .createKeyObj(), isGlobalTemplate ? null : targetVariants, komData,
                            globalConfigAccessor);

            for (KomData createdKomData : createdKomDatas)
            {
                // Every row returned by create contributes its key, so one variant may add more
                // than one key.
                newKomKeys.add(createdKomData.createKeyObj());
            }
        }

        return newKomKeys;
    }
}
