/*
 * Creates one component per image for the project element given as elementBaseKey. call() first
 * requires a project for the element, then loads the image rows. It resolves the statuses and
 * target media once for all images and gets a category for each image from the data provider. Each
 * image then becomes a KomData named after the image and is inserted through create with no target
 * variants, and the keys of all inserted rows are returned.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentBriefingStatusEnum;
import com.drasalor.lago.model.enums.ComponentTargetMediaEnum;
import com.drasalor.lago.model.enums.ComponentTranslationStatusEnum;
import com.drasalor.lago.model.enums.MaintenanceStatusEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Creates components from images.
 */
public class CreateComponentFromImageLOP extends CreateComponentAbstractLOP
{
    private final List<BldKeyObj> images;

    public CreateComponentFromImageLOP(ICreateComponentDataProvider dataProvider,
            List<BldKeyObj> images, List<KavKeyObj> targetVariants, int elementBaseKey,
            String userName, IAccessor globalConfigAccessor)
    {
        super(dataProvider, targetVariants, elementBaseKey, userName, globalConfigAccessor);

        // Must hold at least one image key; the list is kept without a copy.
        SafeGuard.notEmptyCollection(images,
                "The images must not be null!");

        this.images = images;
    }

    @Override
    public Collection<KomKeyObj> call() throws ComoException
    {
        Collection<KomKeyObj> newKomKeys = new ArrayList<KomKeyObj>();

        KatData katData = dataProvider.getProjectOfElement(elementBaseKey);
        
        // Checked before any image is loaded, so a missing project stops the operation before
        // anything is inserted.
        if(null == katData)
        {
            // something is wrong with the project of the element
            throw new ComoException(ErrorType.CATALOG_NOT_FOUND);
        }

        // Load the images to work on.
        List<BldData> componentSources = dataProvider.loadDatasets(images);

        // These values do not depend on the image, so they are resolved once; the target media
        // comes from the project's katflgi and falls back to PRINT.
        ComponentBriefingStatusEnum briefingStatus =
                CreateComponentDefaultValueResolver.getBriefingStatus();
        ComponentTargetMediaEnum targetMedia =
                CreateComponentDefaultValueResolver.getTargetMediaOfImage(katData);
        MaintenanceStatusEnum maintenanceStatus =
                CreateComponentDefaultValueResolver.getMaintenanceStatus();
        ComponentTranslationStatusEnum translationStatus =
                CreateComponentDefaultValueResolver.getTranslationStatus();

        // get a map of categories for the images used
        Map<BldKeyObj, RakKeyObj> componentCategories =
                dataProvider.getCategoriesForImageComponents(componentSources);

        for (BldData bldData : componentSources)
        {
            String name = bldData.getBldbezc();

            // Template id 0 is passed, and the category is looked up by the image's key; a key
            // missing from the map would yield null and fail in createComponentData.
            KomData komData =
                    createComponentData(0, name,
                            componentCategories.get(bldData.createKeyObj()),
                            targetMedia, translationStatus, maintenanceStatus, briefingStatus);

            // Target variants are always null here, so the operation's targetVariants field is not
            // used for images.
            List<KomData> createdKomDatas =
                    dataProvider.create(userName, elementBaseKey, bldData.createKeyObj(), null,
                            komData, globalConfigAccessor);

            // One create call can return several rows, and each key is added.
            for (KomData createdKomData : createdKomDatas)
            {
                newKomKeys.add(createdKomData.createKeyObj());
            }
        }

        return newKomKeys;
    }
}
