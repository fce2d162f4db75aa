/*
 * Implements the workflow operations by forwarding each call to a remote service under the given
 * URL plus "/statelessworkflow", then turning the binary reply into a WorkflowLog. Every method
 * builds a fresh RestResourceClient for one endpoint, adds the user name and the call's keys or
 * options as query parameters, and issues a put. Methods that send full records or key lists first
 * serialize them into a byte array that becomes the request body. Each reply is read fully into a
 * DataSetArrayBinary, whose new, save and delete lists become the log's created, modified and
 * deleted entries. The only state shared between calls is the base URL, the user name and the web
 * target supplier, which setWebTargetSupplier installs after construction.
 */
package com.drasalor.lago.webservices.clients.workflow;

import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.common.tools.serialize.DataSetListBinary;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.lago.lfc.workflow2.IWorkflow;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.LongData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;
import com.drasalor.lago.webservices.base.RestResourceClient;

import jakarta.ws.rs.client.WebTarget;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * <p>Implementation of @see IWorkflow to communicate via REST.
 */
public class StatelessWorkflowRestResourceClient implements IWorkflow {

    /**
     * Base address already ending in "/statelessworkflow"; each method appends its own endpoint
     * name, so deleteJobs calls the base plus "/deleteJobs".
     */
    private String serviceUrl;

    private final String userName;

    /**
     * Handed unchanged to every RestResourceClient built here; it stays null until
     * setWebTargetSupplier is called.
     */
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;

    /**
     * Timeout passed to every RestResourceClient this class creates, so all endpoints share the
     * same value.
     */
    private static final int DEFAULT_TIMEOUT = 600000;

    /**
     * Message of the ComoException raised when an IOException occurs while a request with a body
     * is built, sent or closed.
     */
    private static String DEFAULT_ERROR_MESSAGE = "Not able to serialize rest service data.";

    public StatelessWorkflowRestResourceClient(String serviceUrl, String userName) {
        // The suffix is appended once here, so a serviceUrl that already contains it would end up
        // with the segment twice.
        this.serviceUrl = serviceUrl + "/statelessworkflow";
        this.userName = userName;
    }

    /**
     * Sends only workflow object keys, as the int values from getWobkeyi, in the query, and passes
     * no body supplier to put. A null array fails in Arrays.stream before any request is built.
     */
    @Override
    public WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/deleteAllJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            // The response stream is read to its end inside the callback, and its bytes become the
            // content of result, which is read once put returns.
            client.query().add("userName", this.userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            // The reply's three lists map one to one: the new list becomes created, the save list
            // modified and the delete list deleted.
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Same request shape as deleteAllJobs, but keyed by job keys from getAufkeyi under the jobKeys
     * parameter.
     */
    @Override
    public WorkflowLog deleteJobs(AufKeyObj[] jobKeys) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/deleteJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Targets the deleteWorkflow endpoint with the same workflowObjects parameter as
     * deleteAllJobs, and builds its log the same way.
     */
    @Override
    public WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/deleteWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Flattens typed keys into int pairs, object key then var key, taken from
     * TypedKey.createTypedKey with the given type. Two keys whose typed forms are (10, 1) and (20,
     * 0) yield [10, 1, 20, 0]; an empty array yields an empty result. The output length is
     * therefore always twice the input length.
     */
    private static int[] getObjIntArray(DataSetKey[] objectKeys, LagoDbObjType type) {
        List<Integer> keys = new ArrayList<>();
        for (DataSetKey objectKey : objectKeys) {
            TypedKey tKey = TypedKey.createTypedKey(objectKey, type);
            keys.add(tKey.getObjectKey());
            keys.add(tKey.getVarKey());
        }
        return keys.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Unlike the other initWorkflow, this sends arbitrary object keys in the body rather than the
     * query, to the initWorkflowGeneric endpoint. The object type, status, time plan and due date
     * go in as query parameters.
     */
    @Override
    public WorkflowLog initWorkflow(DataSetKey[] objectKeys, LagoDbObjType lagoDbObjType, StaKeyObj statusKey, ZplKeyObj timeplanKey, Date dueDate) throws ComoException {
        var dataSets = new DataSetListBinary(LongData.class);
        // Each int from getObjIntArray becomes one LongData record, so the body holds two records
        // per object key in the same pair order.
        dataSets.setList(Arrays.stream(getObjIntArray(objectKeys, lagoDbObjType)).mapToObj(LongData::new).toList());
        // The body bytes are built before the request and wrapped in a stream that the put
        // supplier hands over; try-with-resources closes it whether the call succeeds or fails.
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/initWorkflowGeneric", this.webTargetSupplier, DEFAULT_TIMEOUT);
            // Absent optional arguments are sent as defaults: a null statusKey or timeplanKey
            // becomes 0, and a null dueDate becomes CMDate.getDefaultDate(). lagoDbObjType has no
            // such default and must not be null, because its value field is read here.
            client.query().add("userName", this.userName)
                    .add("lagoDbObjType", lagoDbObjType.value)
                    .add("statusKey", statusKey != null ? (int) statusKey.getStakeys() : 0)
                    .add("timeplanKey", timeplanKey != null ? timeplanKey.getZplkeyi() : 0)
                    .add("dueDate", dueDate != null ? dueDate : CMDate.getDefaultDate())
                    .build()
                    .put(() -> os, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (IOException e) {
            throw new ComoException(DEFAULT_ERROR_MESSAGE, ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Starts workflows for existing workflow objects identified only by their getWobkeyi values;
     * no body supplier is passed.
     */
    @Override
    public WorkflowLog initWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/initWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Marks jobs done by their getAufkeyi values; as with deleteJobs, a null array fails before
     * any request.
     */
    @Override
    public WorkflowLog setJobsDone(AufKeyObj[] jobKeys) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/setJobsDone", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * statusKey may be null and is then sent as 0, but incStatusAction and decStatusAction must
     * not be null, because their value fields are read while the query is built.
     */
    @Override
    public WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/setStatus", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .add("statusKey", statusKey != null ? (int) statusKey.getStakeys() : 0)
                    .add("incStatusAction", incStatusAction.value)
                    .add("decStatusAction", decStatusAction.value)
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Each method reads the field when it builds its RestResourceClient, so a call here affects
     * only requests made afterwards.
     */
    public void setWebTargetSupplier(RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }

    /**
     * Sends the job together with its recipients and attachments as one body, so all of them go in
     * a single request.
     */
    @Override
    public WorkflowLog submitJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        var dataSets = new DataSetArrayBinary();
        // The save list holds the job first, then all recipients, then all attachments. List.of
        // throws NullPointerException if an array or any element in it is null, so callers pass
        // empty arrays rather than null.
        dataSets.getSaveList().add(job);
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/submitJob", this.webTargetSupplier, DEFAULT_TIMEOUT);
            // Only userName goes in the query here; everything else travels in the body.
            client.query().add("userName", this.userName)
                    .build()
                    .put(() -> os, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (IOException e) {
            throw new ComoException(DEFAULT_ERROR_MESSAGE, ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * condition is sent as its value field, so it must not be null; workflow keys go in the query
     * as for deleteAllJobs.
     */
    @Override
    public WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects, JobConditionEnum condition) throws ComoException {
        try {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/submitConditionalJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .add("condition", condition.value)
                    .build()
                    .put(null, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Builds the same body as submitJob, with job, recipients and attachments in that order in the
     * save list, and differs only in calling the updateJob endpoint.
     */
    @Override
    public WorkflowLog updateJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        var dataSets = new DataSetArrayBinary();
        dataSets.getSaveList().add(job);
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/updateJob", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.query().add("userName", this.userName)
                    .build()
                    .put(() -> os, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (IOException e) {
            throw new ComoException(DEFAULT_ERROR_MESSAGE, ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    /**
     * Sends full WobData records in the body rather than keys, with the due date and both status
     * actions in the query.
     */
    @Override
    public WorkflowLog updateWorkflow(WobData[] workflowObjects, Date dueDate, IncStatusAction incStatusAction, DecStatusAction decStatusAction) throws ComoException {
        var dataSets = new DataSetArrayBinary();
        // List.of rejects a null array or null entries with NullPointerException before any
        // request is made.
        dataSets.getSaveList().addAll(List.of(workflowObjects));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            DataSetArrayBinary result = new DataSetArrayBinary();
            RestResourceClient client =
                    new RestResourceClient(this.serviceUrl + "/updateWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            // A null dueDate falls back to CMDate.getDefaultDate(), as in the generic
            // initWorkflow; both actions must be non-null, since their value fields are read.
            client.query().add("userName", this.userName)
                    .add("dueDate", dueDate != null ? dueDate : CMDate.getDefaultDate())
                    .add("incStatusAction", incStatusAction.value)
                    .add("decStatusAction", decStatusAction.value)
                    .build()
                    .put(() -> os, is -> result.setContent(is.readAllBytes()));
            WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (IOException e) {
            throw new ComoException(DEFAULT_ERROR_MESSAGE, ErrorType.IO_EXCEPTION, e);
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }
}
