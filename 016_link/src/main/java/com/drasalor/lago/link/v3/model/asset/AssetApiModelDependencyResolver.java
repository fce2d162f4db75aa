/*
 * Resolves the data that asset conversion and update need, using the master data cache and cursor
 * factory supplied by the base class. Property types come from master data. Single asset
 * attributes are read and written with AssetAttributesTool on a cursor that each call opens and
 * closes. Asset workflow objects are created, updated or removed. Failures are wrapped in runtime
 * exceptions, except an IllegalArgumentException from the workflow update, which is passed on
 * unchanged.
 */
package com.drasalor.lago.link.v3.model.asset;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.assetpropertytype.AssetPropertyType;
import com.drasalor.lago.lfc.image.AssetAttributesTool;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.UpdateWorkflowOp;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.BftKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.WorkflowObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.List;

public class AssetApiModelDependencyResolver extends ModelDependencyResolver {

    public AssetApiModelDependencyResolver(final MasterDataCache masterDataCache, final CMDataSourceAwareCursorFactory cursorFactory) {
        super(masterDataCache, cursorFactory);
    }

    public List<AssetPropertyType> assignedAssetPropertyTypes(final BtyKeyObj assetTypeKey) {
        try {
            // Checked failures from master data access are wrapped so callers such as the
            // converter need no throws clause.
            return getMasterDataCache().masterDataAccessor().getAssetPropertyTypes().getAssignedAssetPropertyTypes(assetTypeKey);
        } catch (final Exception e) {
            throw new RuntimeException("Can't load assigned asset property types", e);
        }
    }

    public String getAssetProperty(final BldKeyObj assetKey, final BftKeyObj typeKey) {
        // Each call opens and closes its own cursor, so converting many records opens one cursor
        // per property type per record.
        try (final SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            final AssetAttributesTool tools = new AssetAttributesTool(sqlAccess);
            return tools.getAssetAttribute(assetKey, typeKey, null, true);
        } catch (final Exception e) {
            throw new RuntimeException("Can't load asset property", e);
        }
    }

    public void setAssetProperty(final BldKeyObj assetKey, final BftKeyObj typeKey, final String value) {
        try (final SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            final AssetAttributesTool tools = new AssetAttributesTool(sqlAccess);
            tools.setAssetAttribute(assetKey, typeKey, value, "", null);
        } catch (final Exception e) {
            throw new RuntimeException("Can't update asset property", e);
        }
    }

    /**
     * Collects the messages of the workflow operation it runs into the returned log. If no branch
     * applies, the log stays empty.
     */
    public WorkflowLog updateAssetWorkflow(final BldKeyObj bldKey, final LFSClient lfsClient, final String currentUserName,
                                           final AbpKeyObj abpKey, final StaKeyObj staKey) {
        final WorkflowLog retVal = new WorkflowLog();
        try (final SQLAccess sqlAccess = getCursorFactory().getCursor()) {
            // May be null when the asset has no workflow object; both branches below handle that
            // case.
            final WobData origWob = WorkflowObjectLoader.getWorkflowObject(TypedKey.createImageKey(bldKey), sqlAccess);
            // Takes the update path when no workflow key is given or the key is nonzero. A key of 0
            // with no existing object does nothing.
            if ((abpKey == null) || (abpKey.getAbpkeyi() != 0)) {
                // Built before the operation runs, so a missing status on a workflow change fails
                // here, before anything is written.
                final WobData newWob = createUpdatedWorkflowObject(bldKey, origWob, abpKey, staKey);

                final Workflow workflow = new Workflow(sqlAccess, lfsClient, currentUserName);
                final LFCUncheckedDataSetLoader dataSetLoader = new LFCUncheckedDataSetLoader(getCursorFactory());
                final UpdateWorkflowOp updateWorkflowOp = new UpdateWorkflowOp(workflow, dataSetLoader,
                        new WobData[]{origWob}, new WobData[]{newWob}, null);
                // The operation runs on the cursor opened above, and its log is merged into the
                // result afterwards.
                updateWorkflowOp.run();
                retVal.addAll(updateWorkflowOp.getWorkflowLog());
            } else if ((origWob != null) && (origWob.getWobkeyi() != 0)) {
                // a workflow key of 0 removes the asset from its workflow
                final Workflow workflow = new Workflow(sqlAccess, lfsClient, currentUserName);
                retVal.addAll(workflow.deleteWorkflow(new WobKeyObj[]{origWob.createKeyObj()}));
            }
        } catch (final IllegalArgumentException e) {
            // Rethrown unchanged so callers can tell the missing-status error from other failures,
            // which are wrapped.
            throw e;
        } catch (final Exception e) {
            throw new ComoRuntimeException("Can't update the asset workflow", e);
        }
        return retVal;
    }

    /**
     * Clones the existing object or creates a new one typed as an asset object for this asset key,
     * then applies only the keys that are given. Moving to a different workflow needs a status
     * key. With existing workflow 5, a request for 7 without status throws, while a request for 5
     * without status just sets 5 again.
     */
    private WobData createUpdatedWorkflowObject(final BldKeyObj bldKey, final WobData origWob,
                                                final AbpKeyObj abpKey, final StaKeyObj staKey) {
        WobData newWob;
        if (origWob != null) {
            newWob = origWob.clone();
            if ((abpKey != null) && (origWob.getWobabpkeyi() != abpKey.getAbpkeyi())) {
                if (staKey == null) {
                    throw new IllegalArgumentException("Not possible to change workflow without specifying status");
                }
            }
        } else {
            // A new object gets a status only if staKey is given; otherwise its status stays at
            // the WobData default.
            newWob = new WobData();
            newWob.setWobtyps(WorkflowObjType.DBOBJTYPE_BLD.dbRepresentation);
            newWob.setWobobjkeyi(bldKey.getBldkeyi());
        }
        if (abpKey != null) {
            newWob.setWobabpkeyi(abpKey.getAbpkeyi());
        }
        if (staKey != null) {
            newWob.setWobstakeys(staKey.getStakeys());
        }
        return newWob;
    }
}
