/*
 * Produces, for a fixed array of images, the values of selected fields. The name and ten user
 * fields come from each image record, while the workplan, workplan status and timeplan names come
 * from the workflow object linked to each image. The constructor stores the images and builds one
 * user-field value provider. getFields then loads the workflow objects once into a cache aligned
 * by index with the images, creates one empty result per image and runs one fill pass per
 * requested field id. Every fill pass writes to the result at the same index as its image, so the
 * output and input arrays line up.
 */
package com.drasalor.webservices.common.lfc.accessors.image;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.frameworks.structureddata.StructuredDataDataSetColumnValueProvider;
import com.drasalor.lago.lfc.dao.IDataSetLoader;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.placeholder.dataprovider.PlaceholderDataProviderCursorFactory;
import com.drasalor.lago.lfc.tools.DataSetHelper;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectMapper;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.ZplData;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.webservices.common.lfc.extloaders.StatusLoader;
import com.drasalor.webservices.common.lfc.extloaders.TimeplanLoader;
import com.drasalor.webservices.common.lfc.extloaders.WorkplanLoader;

import java.util.Locale;
import java.util.Map;

/**
 * Returns data from images (except the normal image data and not statistics).
 * 
 */
public class ImageFieldAccessor
{
    /**
     * Identifies the requested image fields.
     */
    public static enum ImgFieldId
    {
        /**
         * A positive idx is the column index that fillUserFields passes to the value provider. The
         * three -1 entries are resolved through workflow objects instead, and NAME is read
         * straight from the image.
         */
        WORKPLAN_STATUS(-1), 
        WORKPLAN(-1),
        TIMEPLAN(-1),
        NAME(4),
        USERFIELD1(17), 
        USERFIELD2(18), 
        USERFIELD3(19), 
        USERFIELD4(20), 
        USERFIELD5(21),
        USERFIELD6(22),
        USERFIELD7(23),
        USERFIELD8(24),
        USERFIELD9(25),
        USERFIELD10(26);

        public final int idx;

        private ImgFieldId(int idx)
        {
            this.idx = idx;
        }

        private static ImgFieldId[] enums = null;

        /**
         * Returns the first constant whose idx matches, or null. getEnum(19) gives USERFIELD3, but
         * getEnum(-1) always gives WORKPLAN_STATUS, since it is declared first among the three -1
         * constants, so WORKPLAN and TIMEPLAN cannot be found by index. The cache is filled on the
         * first call.
         */
        public static ImgFieldId getEnum(int idx)
        {
            if (null == enums)
            {
                enums = ImgFieldId.values();
            }

            for (int i = 0; i < enums.length; i++)
            {
                if (enums[i].idx == idx)
                {
                    return enums[i];
                }
            }

            return null;
        }
    }

    /**
     * Shared by the user-field cursor factory, the workplan and timeplan loaders and the workflow
     * object query.
     */
    private final SQLAccess sqlAccess;

    /**
     * Used only by the status loader in fillDocState.
     */
    private final IDataSetLoader loader;

    /** All (queried) images. */
    private final BldData[] bldDatas;

    /** The keys of all images; convenience. */
    private final BldKeyObj[] bldKeys;

    /**
     * Null until the first getFields call. Afterwards it holds one entry per image, at that
     * image's index, with null where no workflow object was found. It is not final because it is
     * loaded lazily.
     */
    private WobData[] workflowObjects = null;

    private final StructuredDataDataSetColumnValueProvider userFieldValueProvider;
    
    /**
     * @param sqlAccess
     * @param loader
     * @param masterDataAccessor
     * @param locale
     * @param bldDatas Array of all the images that should be handled, must not be null.
     */
    public ImageFieldAccessor(SQLAccess sqlAccess, IDataSetLoader loader, IMasterDataAccessor masterDataAccessor,
                              Locale locale, BldData[] bldDatas)
    {
        // Checked first because every later loop reads bldDatas.length. Each element must be
        // non-null as well, since createKeyObj is called on it below.
        SafeGuard.notNull(bldDatas, "The image array must not be null");
        this.sqlAccess = sqlAccess;
        this.loader = loader;
        this.bldDatas = bldDatas;
        
        this.bldKeys = new BldKeyObj[this.bldDatas.length];
        for (int i = 0; i < this.bldDatas.length; i++)
        {
            this.bldKeys[i] = this.bldDatas[i].createKeyObj();
        }
        
        // Built once and reused for every user field of every image.
        this.userFieldValueProvider = new StructuredDataDataSetColumnValueProvider(masterDataAccessor, new PlaceholderDataProviderCursorFactory(this.sqlAccess), locale);
    }

    /**
     * Fills the requested fields and returns an array; the order of element in the (newly) created array equals the one
     * of the input-images array.
     * <p>
     * The returned array contains only the requested fields as defined by the given <code>fieldIds</code>.
     * 
     * @param fieldIds
     * @return Array containing the field values according to the passed field IDs; equals the natural processing order.
     * @throws ComoException
     */
    public ImageFieldAccessorData[] getFields(final ImgFieldId[] fieldIds)
        throws ComoException
    {

        // Example: three images and {NAME, WORKPLAN} give three results. All three get a name, and
        // only those whose image has a workflow object with a known workplan also get a workplan.
        // Fields not requested are left as a new ImageFieldAccessorData leaves them. A repeated id
        // runs its pass again, and each call returns fresh objects.
        ImageFieldAccessorData[] retDatas = null;
        int i = 0;

        // Runs before any fill pass, whatever fields are requested, because the workflow-based
        // passes index workflowObjects directly. It queries only on the first call.
        loadWorflowObjects();

        // create all data packages
        retDatas = new ImageFieldAccessorData[this.bldDatas.length];

        for (i = 0; i < this.bldDatas.length; i++)
        {
            // Every slot is filled before the passes start, so each pass can call setters without
            // checking the results for null.
            retDatas[i] = new ImageFieldAccessorData();
        }

        // start data queries
        for (i = 0; i < fieldIds.length; i++)
        {
            fillField(retDatas, fieldIds[i]);
        }

        return retDatas;
    }

    private void fillField(ImageFieldAccessorData[] datas, final ImgFieldId fieldId)
        throws ComoException
    {
        // Switching on a null fieldId throws NullPointerException. All fourteen constants have a
        // case, so default is reached only by constants added to ImgFieldId without a case here.
        switch (fieldId)
        {
            case WORKPLAN_STATUS:
                fillDocState(datas);
                break;
            case WORKPLAN:
                fillWorkplan(datas);
                break;
            case TIMEPLAN:
                fillTimeplan(datas);
                break;
            case NAME:
                fillName(datas);
                break;
            case USERFIELD1:
            case USERFIELD2:
            case USERFIELD3:
            case USERFIELD4:
            case USERFIELD5:
            case USERFIELD6:
            case USERFIELD7:
            case USERFIELD8:
            case USERFIELD9:
            case USERFIELD10:
                fillUserFields(datas, fieldId);
                break;
            default:
                break;
        }
    }

    /**
     * One pass over all images for a single user field, where the idx of fieldId selects the
     * column. For example, USERFIELD3 reads column 19 of each image and stores it with
     * setUserField3.
     */
    private void fillUserFields(ImageFieldAccessorData[] filledDatas,
                                final ImgFieldId fieldId)
    {
        for (int i = 0; i < this.bldDatas.length; i++)
        {
            // set the value into the correct field
            switch (fieldId)
            {
                case USERFIELD1:
                    filledDatas[i].setUserField1(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD2:
                    filledDatas[i].setUserField2(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD3:
                    filledDatas[i].setUserField3(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD4:
                    filledDatas[i].setUserField4(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD5:
                    filledDatas[i].setUserField5(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD6:
                    filledDatas[i].setUserField6(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD7:
                    filledDatas[i].setUserField7(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD8:
                    filledDatas[i].setUserField8(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD9:
                    filledDatas[i].setUserField9(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                case USERFIELD10:
                    filledDatas[i].setUserField10(this.userFieldValueProvider.getValue(this.bldDatas[i], fieldId.idx));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the statuses of all workflow objects in one batch, then matches each image's entry by
     * a StaKeyObj built from its status keys. Images without a workflow object, or whose status is
     * absent from the result map, keep their state unset.
     */
    private void fillDocState(ImageFieldAccessorData[] filledDatas)
        throws ComoException
    {
        StatusLoader statusLoader = new StatusLoader(this.loader);
        // 2 is the loader mode
        Map<StaKeyObj, StaData> resMap = statusLoader.load(this.workflowObjects,
                                                           2);

        for (int i = 0; i < this.workflowObjects.length; i++)
        {
            if (this.workflowObjects[i] != null)
            {
                StaData staData = resMap.get(new StaKeyObj(this.workflowObjects[i].getWobstakeys()));
                if (staData != null)
                {
                    filledDatas[i].setState(staData.getStabezc());
                }
            }
        }
    }

    /**
     * Needs no query and no workflow object: the name is copied from each image record.
     */
    private void fillName(ImageFieldAccessorData[] filledDatas)
    {
        for (int i = 0; i < this.bldDatas.length; i++)
        {
            filledDatas[i].setName(this.bldDatas[i].getBldbezc());
        }
    }

    /**
     * Same batch-then-match pattern as fillDocState, keyed by the workflow object's workplan key.
     * The workplan's name becomes the value.
     */
    private void fillWorkplan(ImageFieldAccessorData[] filledDatas)
        throws ComoException
    {
        WorkplanLoader workplanLoader = new WorkplanLoader(this.sqlAccess);
        // 1 is the loader mode
        Map<AbpKeyObj, AbpData> resMap = workplanLoader.loadName(this.workflowObjects,
                                                                 1);

        for (int i = 0; i < this.workflowObjects.length; i++)
        {
            if (this.workflowObjects[i] != null)
            {
                AbpData abpData = resMap.get(new AbpKeyObj(this.workflowObjects[i].getWobabpkeyi()));
                if (abpData != null)
                {
                    filledDatas[i].setWorkplan(abpData.getAbpbezc());
                }
            }
        }
    }

    /**
     * Same pattern again, keyed by the workflow object's timeplan key.
     */
    private void fillTimeplan(ImageFieldAccessorData[] filledDatas)
        throws ComoException
    {
        TimeplanLoader timeplanLoader = new TimeplanLoader(this.sqlAccess);
        // 3 is the loader mode
        Map<ZplKeyObj, ZplData> resMap = timeplanLoader.loadName(this.workflowObjects,
                3);

        for (int i = 0; i < this.workflowObjects.length; i++)
        {
            if (this.workflowObjects[i] != null)
            {
                ZplData zplData = resMap.get(new ZplKeyObj(this.workflowObjects[i].getWobzplkeyi()));
                if (zplData != null)
                {
                    filledDatas[i].setTimeplan(zplData.getZplbezc());
                }
            }
        }
    }

    /**
     * Builds typed image keys from the primary keys of all images and fetches their workflow
     * objects in one query. The mapper then looks each image's key up again, so the cache follows
     * the order of bldDatas rather than the order the query returns. The body runs at most once
     * per instance, because the array is assigned before the query and never reset.
     */
    private void loadWorflowObjects()
        throws ComoException
    {
        if (this.workflowObjects == null)
        {
            this.workflowObjects = new WobData[this.bldDatas.length];

            WobData[] objects = WorkflowObjectLoader.getWorkflowObjects(
                    TypedKey.createTypedKeys(DataSetHelper.getPrimaryKeyArr(this.bldDatas),
                                             LagoDbObjType.DBOBJTYPE_BLD), this.sqlAccess);
            WorkflowObjectMapper mapper = new WorkflowObjectMapper(objects);

            // Collected across the loop so that missing data is logged once per load, not once per
            // image.
            boolean isDataMissing = false;
            for (int i = 0; i < this.workflowObjects.length; i++)
            {
                this.workflowObjects[i] = mapper.getWorkflowObject(this.bldDatas[i].createKeyObj());
                if (this.workflowObjects[i] == null)
                {
                    isDataMissing = true;
                }
            }

            if (isDataMissing)
            {
                Logger.APPLICATION.error("Workflow data is missing. Not all images contain workflow data.");
            }
        }
    }

}
