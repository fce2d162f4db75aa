/*
 * Database-backed implementation of the data provider used by the component-creating operations,
 * building every loader, creator and accessor on the one SQLAccess it was given. The operations
 * first ask it for the project of an element. They then load source rows and categories through
 * it, and finally call create once per source to insert the components.
 */
package com.drasalor.lago.lfc.operations.components;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.category.CategoryLoader;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.component.create.ComponentCreator2;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.ElementLoader;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateComponentDataProviderLFC implements ICreateComponentDataProvider
{
    private SQLAccess sqlAcc;

    public CreateComponentDataProviderLFC(SQLAccess sqlAcc)
    {
        this.sqlAcc = sqlAcc;
    }
    
    @Override
    public List<RakKeyObj> getComponentCategories(KtyKeyObj ktyKey, ComponentTypeEnum componentType)
            throws ComoException
    {
        List<RakKeyObj> categoryKeys = new ArrayList<>();

        // Keeps the order in which CategoryLoader returns the categories, which matters because
        // the resolver takes the first entry as the default category.
        RakData[] categories = CategoryLoader.loadAllCategories(sqlAcc, ktyKey, componentType, true);

        for (RakData rakData : categories)
        {
            categoryKeys.add(rakData.createKeyObj());
        }

        return categoryKeys;
    }

    @Override
    public <T extends DataSet> List<T> loadDatasets(List<? extends DataSetKey> sourceKeys) throws ComoException
    {
        // A fresh DataSetLoader per call; the element type T is chosen by the caller's assignment,
        // not checked here.
        DataSetLoader loader = new DataSetLoader(sqlAcc);
        return loader.load(sourceKeys);
    }

    @Override
    public List<KomData> create(String userName, int elementBaseKey, DataSetKey sourceKey,
            List<KavKeyObj> targetVariants, KomData komData, IAccessor globalConfigAccessor) throws ComoException
    {
        // A null targetVariants list reaches ComponentCreator2 as a null array, which the image
        // operation relies on; otherwise the list is copied into an array.
        ComponentCreator2 creator =
                new ComponentCreator2(sqlAcc, userName, elementBaseKey, sourceKey, targetVariants == null ? null
                        : targetVariants.toArray(new KavKeyObj[0]), komData, globalConfigAccessor);
        // Arrays.asList wraps the inserted rows in a fixed-size list, so callers can read and
        // iterate it but not add or remove entries.
        return Arrays.asList(creator.insert());
    }

    @Override
    public KatData getProjectOfElement(int elementBaseKey) throws ComoException
    {
        KatData katData = null;
        ElementLoader elementLoader = new ElementLoader(sqlAcc);
        ProData elementRow = elementLoader.getElementRow(elementBaseKey);

        // When no element row exists the method returns null, which the operations turn into a
        // CATALOG_NOT_FOUND error.
        if (null != elementRow)
        {
            DataSetLoader datasetLoader = new DataSetLoader(sqlAcc);
            katData = (KatData) datasetLoader.load(new KatKeyObj(elementRow.getProkatkeyi()));
        }

        return katData;
    }

    @Override
    public Map<BldKeyObj, RakKeyObj> getCategoriesForImageComponents(Collection<BldData> images)
            throws ComoException
    {
        Map<BldKeyObj, RakKeyObj> result = new HashMap<>();

        // One accessor serves the whole loop; its media type map is looked up per image by the
        // image's bldbtykeyi.
        IMasterDataAccessor accessor =
                LFCMasterDataAccessorFactory.getInstance().createAccessor(this.sqlAcc);

        for (BldData bldData : images)
        {
            // Starts as an empty RakKeyObj, which is kept when the media type is unknown or has no
            // assigned categories, so every image still gets a map entry.
            RakKeyObj category = new RakKeyObj();

            MediaType mediaType =
                    accessor.getMediaTypes().get(new BtyKeyObj(bldData.getBldbtykeyi()));

            if (null != mediaType && !mediaType.getAssignedCategories().isEmpty())
            {
                // Sorting a copy leaves the media type's own collection untouched; the first
                // element after sorting, not the first in the original order, becomes the
                // category.
                List<RakKeyObj> categories = new ArrayList<>(mediaType.getAssignedCategories());
                Collections.sort(categories, DataSetComparator.createComparator(new RakKeyObj(), 0));
                category = categories.get(0);
            }

            result.put(bldData.createKeyObj(), category);
        }

        return result;
    }
}
