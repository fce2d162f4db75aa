package com.drasalor.lago.lfc.imageorderimport.handlers;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.impconfig.TransferBaseConfig;
import com.drasalor.lago.model.datasets.AbpData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.UnkCategoryEnum;

import java.util.List;

/**
 * Import handler for the workplan and status of assets.
 *
 */
public class ImageOrderWorkflowHandler extends AbstractImageOrderHandler
{
    /**
     * The index of the workplan field counted from 0 without the key (the index has to be increased by one if you
     * want to add the key...)
     */
    private int workplanIndex = -1;

    /**
     * The index of the status field counted from 0 without the key (the index has to be increased by one if you
     * want to add the key...)
     */
    private int statusIndex = -1;

    @Override
    public UnkCategoryEnum getCategory()
    {
        return UnkCategoryEnum.UNKKTG_ASSET;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.AbstractImageOrderHandler#doStartImport(com.drasalor.common.tools.database.SQLAccess)
     */
    @Override
    protected void doStartImport(final SQLAccess sqlAcc)
    {
        // The first field names of abp and sta are matched against the configured field names.
        final String workplan = AbpData.getAbpFieldName(0);
        final String status = StaData.getStaFieldName(0);

        for (TransferBaseConfig.TransferField field : getFields())
        {
            if (workplan.equals(field.getFieldName()))
            {
                // Configured indexes count the key as 0, so one is subtracted, for example field
                // index 3 gives value index 2. Error logs add the one back.
                this.workplanIndex = field.getFieldIndex() - 1;
            }
            else if (status.equals(field.getFieldName()))
            {
                this.statusIndex = field.getFieldIndex() - 1;
            }
        }
        // A missing field is only logged, so the index stays -1 and is still passed to getValue
        // later.
        if (this.workplanIndex < 0)
        {
            getCommon().logError(getLogName(), 0, "Workplan field missing from configuration.", null);
        }
        if (this.statusIndex < 0)
        {
            getCommon().logError(getLogName(), 0, "Status field missing from configuration.", null);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drasalor.lago.lfc.imageorderimport.handlers.AbstractImageOrderHandler#doHandleKey(com.drasalor.common.tools.database.SQLAccess)
     */
    @Override
    protected void doHandleKey(final SQLAccess sqlAcc) throws ComoException
    {
        // Both keys are reset for every record, so a failed lookup cannot keep the key of the
        // previous record.
        getCommon().setWorkplanKey(0);
        setWorkplan(sqlAcc);
        getCommon().setStatusKey(0);
        // The status must come after the workplan, because the status lookup filters on the
        // workplan key. If no workplan was found, the lookup runs with key 0.
        setStatus(sqlAcc);
    }

    /**
     * Sets the workplan in the common data object.
     *
     * @param sqlAcc the data base connection for later use
     * @throws ComoException if anything fails
     */
    private void setWorkplan(SQLAccess sqlAcc) throws ComoException
    {
        String name = getCommon().getValue(this.workplanIndex);

        /*
         * Either the project type of the config or an entry without project type is supposed to be there.
         */

        Query<AbpKeyObj> query = new Query<AbpKeyObj>("SELECT %A FROM abp WHERE ( abpktykeyi = :1 OR abpktykeyi = 0 OR abpktykeyi IS NULL ) AND abpbezc = :2", AbpKeyObj.class, sqlAcc);
        query.bind(0, getConfig().getProjectTypeKey().getKtykeyi());
        query.bind(1, name);

        List<AbpKeyObj> abpKeyList = query.list();

        // Exactly one match is required; zero or several matches are logged and the workplan key
        // stays 0.
        switch (abpKeyList.size())
        {
            case 0:
                getCommon().logError(getLogName(), this.workplanIndex + 1, String.format("Workplan not found: %s", name), null);
                break;
            case 1:
                AbpKeyObj abpKey = abpKeyList.get(0);
                getCommon().setWorkplanKey(abpKey.getAbpkeyi());
                break;
            default:
                getCommon().logError(getLogName(), this.workplanIndex + 1, String.format("Workplan key not unique: %s", name), null);
                break;
        }
    }

    /**
     * Sets the status in the common data object.
     *
     * @param sqlAcc the data base connection for later use
     * @throws ComoException if anything fails
     */
    private void setStatus(SQLAccess sqlAcc) throws ComoException
    {
        String name = getCommon().getValue(this.statusIndex);

        Query<StaKeyObj> query = new Query<StaKeyObj>("SELECT %A FROM sta WHERE staabpkeyi = :1 AND stabezc = :2", StaKeyObj.class, sqlAcc);
        query.bind(0, getCommon().getWorkplanKey());
        query.bind(1, name);

        List<StaKeyObj> staKeyList = query.list();

        // Exactly one match is required; zero or several matches are logged and the status key
        // stays 0.
        switch (staKeyList.size())
        {
            case 0:
                getCommon().logError(getLogName(), this.statusIndex + 1, String.format("Status not found: %s", name), null);
                break;
            case 1:
                StaKeyObj staKey = staKeyList.get(0);
                getCommon().setStatusKey(staKey.getStakeys());
                break;
            default:
                getCommon().logError(getLogName(), this.statusIndex + 1, String.format("Status key not unique: %s", name), null);
                break;
        }
    }
}
