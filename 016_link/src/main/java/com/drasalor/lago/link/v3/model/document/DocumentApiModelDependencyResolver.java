package com.drasalor.lago.link.v3.model.document;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.interaction.workflow.UpdateWorkflowOp;
import com.drasalor.lago.lfc.workflow2.Workflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.WorkflowObjectLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.enums.WorkflowObjType;

import java.util.Arrays;
import java.util.List;

/**
 * ModelDependencyResolver for document API Model
 */
public class DocumentApiModelDependencyResolver extends ModelDependencyResolver
{
    /**
     * Constructor
     *
     * @param pMasterDataCache  masterDataCache
     * @param pCursorFactory cursor factory
     */
    public DocumentApiModelDependencyResolver(final MasterDataCache pMasterDataCache, final CMDataSourceAwareCursorFactory pCursorFactory)
    {
        super(pMasterDataCache, pCursorFactory);
    }

    /**
     * Retrieve the document workflow
     *
     * @param pDokKey document key
     * @return workflow data
     */
    public WobData getDocumentWorkflow(final DokKeyObj pDokKey)
    {
        // The cursor is opened per call and closed by try-with-resources before any failure is
        // wrapped. Every Throwable, Errors included, reaches the caller as an unchecked
        // RuntimeException.
        try
        {
            try (SQLAccess vSQLAccess = getCursorFactory().getCursor())
            {
                return WorkflowObjectLoader.getWorkflowDataOfDocument(pDokKey, vSQLAccess);
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Can't load document workflow", t);
        }
    }

    /**
     * Retrieve the document workflows
     *
     * @param pDokKeys document keys
     * @return workflow data
     */
    public List<WobData> getDocumentsWorkflow(final List<DokKeyObj> pDokKeys)
    {
        try
        {
            try (SQLAccess vSQLAccess = getCursorFactory().getCursor())
            {
                // A null pDokKeys throws NullPointerException inside the try, so it also surfaces
                // as the wrapped RuntimeException.
                WobData[] vDocumentWorkflow = WorkflowObjectLoader.getWorkflowDataOfDocuments(pDokKeys.toArray(new DokKeyObj[0]), vSQLAccess);
                // Arrays.asList returns a fixed-size list backed by the loaded array, so add or
                // remove on the result throws UnsupportedOperationException.
                return Arrays.asList(vDocumentWorkflow);
            }
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Can't load documents workflow", t);
        }
    }

    /**
     * Update the document workflow
     *
     * @param pDokKey document key
     * @param pLFSClient LFService client
     * @param pUserName username of the user who is using the data source
     * @param pAbpKey abpk key
     * @param pStaKey sta key
     * @return workflow log
     */
    public WorkflowLog updateDocumentWorkflow(final DokKeyObj pDokKey, final LFSClient pLFSClient, final String pUserName, final AbpKeyObj pAbpKey, final StaKeyObj pStaKey)
    {
        // Stays empty when the branch below has nothing to remove.
        WorkflowLog retval = new WorkflowLog();

        try
        {
            try (SQLAccess vSQLAccess = getCursorFactory().getCursor())
            {
                WobData vOrigWob = WorkflowObjectLoader.getWorkflowDataOfDocument(pDokKey, vSQLAccess);

                // Removal happens only when a workflow exists and pAbpKey is non-null with
                // getAbpkeyi() == 0; a document without a workflow then stays without one. A null
                // pAbpKey or a nonzero key take the update path.
                if (pAbpKey == null || pAbpKey.getAbpkeyi() != 0)
                {
                    // update the workflow
                    WobData vNewWob;

                    if (vOrigWob != null)
                    {
                        vNewWob = vOrigWob.clone();
                        if (pAbpKey != null)
                        {
                            // Moving an existing workflow to a different pAbpKey needs pStaKey.
                            // Without it the IllegalArgumentException escapes unwrapped through
                            // the catch below.
                            if (vOrigWob.getWobabpkeyi() != pAbpKey.getAbpkeyi() && pStaKey == null)
                            {
                                throw new IllegalArgumentException("Not possible to change workflow without specifying status");
                            }
                        }
                    }
                    else
                    {
                        // The document has no workflow row yet, so a DOK-typed row is built from
                        // the document key and its getDokkavkeyi().
                        vNewWob = new WobData();
                        vNewWob.setWobtyps(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation);
                        vNewWob.setWobobjkeyi(pDokKey.getDokkeyi());
                        vNewWob.setWobvarkeyi(pDokKey.getDokkavkeyi());
                    }

                    // A null key leaves the cloned value as it was, so a null pStaKey keeps the
                    // current status.
                    if (pAbpKey != null)
                    {
                        vNewWob.setWobabpkeyi(pAbpKey.getAbpkeyi());
                    }
                    if (pStaKey != null)
                    {
                        vNewWob.setWobstakeys(pStaKey.getStakeys());
                    }

                    Workflow vWorkflow = new Workflow(vSQLAccess, pLFSClient, pUserName);
                    LFCUncheckedDataSetLoader vDataSetLoader = new LFCUncheckedDataSetLoader(getCursorFactory());
                    // vOrigWob is null here when the document had no workflow. It is passed as the
                    // single original entry next to vNewWob.
                    UpdateWorkflowOp vUpdateWorkflowOp = new UpdateWorkflowOp(vWorkflow, vDataSetLoader, new WobData[]{ vOrigWob }, new WobData[]{ vNewWob }, null);
                    vUpdateWorkflowOp.run();
                    retval.addAll(vUpdateWorkflowOp.getWorkflowLog());
                }
                else
                {
                    // remove the existing workflow
                    if (vOrigWob != null)
                    {
                        // A row whose getWobkeyi() is 0 is not deleted, and the returned log stays
                        // empty.
                        if (vOrigWob.getWobkeyi() != 0)
                        {
                            Workflow vWorkflow = new Workflow(vSQLAccess, pLFSClient, pUserName);
                            WorkflowLog vWorkflowLog = vWorkflow.deleteWorkflow(new WobKeyObj[]{ vOrigWob.createKeyObj() });
                            retval.addAll(vWorkflowLog);
                        }
                    }
                }
            }

            return retval;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Can't update the document workflow", t);
        }
    }

    /**
     * Create the document workflow
     *
     * @param pDokKeys document keys
     * @param pLFSClient LFService client
     * @param pUserName username of the user who is using the data source
     * @param pStaKey status key
     * @return workflow log
     */
    public WorkflowLog createDocumentWorkflow(final List<DokKeyObj> pDokKeys, final LFSClient pLFSClient, final String pUserName, final StaKeyObj pStaKey)
    {
        WorkflowLog retval = new WorkflowLog();

        try
        {
            try (SQLAccess vSQLAccess = getCursorFactory().getCursor())
            {
                Workflow vWorkflow = new Workflow(vSQLAccess, pLFSClient, pUserName);
                // All keys go into one initWorkflow call, stamped with the date from the database
                // connection, not the JVM clock.
                WorkflowLog vWorkflowLog = vWorkflow.initWorkflow(pDokKeys.toArray(new DokKeyObj[0]),
                        LagoDbObjType.getEnum(WorkflowObjType.DBOBJTYPE_DOK.dbRepresentation),
                        pStaKey,
                        null,
                        vSQLAccess.getCurrentDate());

                retval.addAll(vWorkflowLog);
            }

            return retval;
        }
        catch (IllegalArgumentException ex)
        {
            throw ex;
        }
        catch (Throwable t)
        {
            throw new RuntimeException("Can't create the document workflow", t);
        }
    }
}
