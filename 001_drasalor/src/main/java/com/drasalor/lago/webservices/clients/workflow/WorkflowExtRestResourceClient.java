/*
 * Carries out the workflow operations by calling a remote REST service, sending each call to an
 * endpoint formed by appending the operation name to the inherited service URL. Every operation
 * follows the same path. It builds a request with the session id as a header and the arguments as
 * query parameters or a serialized binary body, sends it with PUT or POST, and reads back an
 * integer process id. It then blocks in waitForProcess for that id and fetches the finished
 * outcome from the getResult endpoint, whose new, save and delete lists become the created,
 * modified and deleted entries of the returned WorkflowLog. Most failures are logged and rethrown,
 * but an IOException in the body-sending methods is wrapped into a ComoException instead.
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
import com.drasalor.lago.webservices.async.AsyncRestResourceClient;
import com.drasalor.lago.webservices.base.RestResourceClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Adds only the user name as its own state; the session id, service URL, web target supplier and
 * waitForProcess are inherited from AsyncRestResourceClient.
 */
public class WorkflowExtRestResourceClient extends AsyncRestResourceClient implements IWorkflow {

    /**
     * Fixed per instance and sent as the userName query parameter by every operation except
     * setStatus and getResult.
     */
    private final String userName;
    /**
     * Shared message for the ComoException raised when an IOException occurs while the request
     * body is built, sent or closed.
     */
    private static String DEFAULT_ERROR_MESSAGE = "Not able to serialize rest service data.";

    /**
     * Passes the fixed resource name workflowext to the parent along with the URL and session id;
     * each method then creates its own RestResourceClient per call rather than sharing one.
     */
    public WorkflowExtRestResourceClient(String serviceUrl, String sid, String userName) {
        super(serviceUrl, "workflowext", sid);
        this.userName = userName;
    }

    /**
     * Fetches the outcome of a finished server process with a GET on /getResult, using the process
     * id as a query parameter. It copies the whole response body as raw bytes into a new
     * DataSetArrayBinary. The content is set inside the response callback, so the returned object
     * holds data only once the get call has returned.
     */
    private DataSetArrayBinary getResult(int processId) throws ComoException {
        try {
            DataSetArrayBinary log = new DataSetArrayBinary();
            RestResourceClient client = new RestResourceClient(serviceUrl + "/getResult", webTargetSupplier);
            client.headers().add("sid", sid).build().query().add("processId", processId).build()
                    .get(is -> log.setContent(is.readAllBytes()));
            return log;
        } catch (Exception e) {
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            // Rethrows the same exception after logging it. Java's precise rethrow keeps the
            // declared throws clause at ComoException, so adding a call that throws another
            // checked exception inside the try would stop the file compiling.
            throw e;
        }
    }

    /**
     * Deletes all jobs of the given workflow objects. A null array fails in Arrays.stream with a
     * NullPointerException before any request is made.
     */
    @Override
    public WorkflowLog deleteAllJobs(WobKeyObj[] workflowObjects) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/deleteAllJobs", webTargetSupplier);
            // Sends the workflow keys as an int array query parameter with no body; the server
            // replies only with the id of the process doing the work, not with the changes.
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .build().put(null, null, Integer.class);
            // The changes are fetched with the same id only after waitForProcess returns, because
            // the PUT response carries nothing but that id.
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
            WorkflowLog log = new WorkflowLog();
            // Maps the result lists one to one: the new list to created, the save list to modified
            // and the delete list to deleted. Every operation below repeats this mapping.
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
     * Same flow as deleteAllJobs but keyed by jobs, each reduced to its getAufkeyi value before
     * being sent as the jobKeys parameter.
     */
    @Override
    public WorkflowLog deleteJobs(AufKeyObj[] jobKeys) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/deleteJobs", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                    .build().put(null, null, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Identical in shape to deleteAllJobs apart from the endpoint, so both send the keys under the
     * same workflowObjects parameter name.
     */
    @Override
    public WorkflowLog deleteWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/deleteWorkflow", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .build().put(null, null, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
    
    // Flattens the keys into consecutive (object key, variant key) pairs.
    public static int[] getObjIntArray(DataSetKey[] objectKeys, LagoDbObjType type) {
        List<Integer> keys = new ArrayList<>();
        for (DataSetKey objectKey : objectKeys) {
            // The type argument decides how each generic key is split into an object key and a
            // variant key through TypedKey.
            TypedKey tKey = TypedKey.createTypedKey(objectKey, type);
            keys.add(tKey.getObjectKey());
            keys.add(tKey.getVarKey());
        }
        // Example: keys k1 and k2 yield [obj(k1), var(k1), obj(k2), var(k2)]. The result is always
        // twice the input length, and an empty input gives an empty array.
        return keys.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Generic variant for any object type. The flattened key pairs travel in the body rather than
     * the query, and each int is wrapped in a LongData so that DataSetListBinary can serialize the
     * list.
     */
    @Override
    public WorkflowLog initWorkflow(DataSetKey[] objectKeys, LagoDbObjType lagoDbObjType, StaKeyObj statusKey,
            ZplKeyObj timeplanKey, Date dueDate) throws ComoException {
        DataSetListBinary<LongData> dataSets = new DataSetListBinary<>(LongData.class);
        // Stream.toList returns an unmodifiable list, so the list set here cannot be appended to
        // afterwards.
        dataSets.setList(Arrays.stream(getObjIntArray(objectKeys, lagoDbObjType)).mapToObj(LongData::new).toList());
        // The body stream is opened in try-with-resources and handed to put through a supplier, so
        // the request must complete inside this block, before the stream is closed.
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/initWorkflowGeneric",
                    webTargetSupplier);
            // A null status key or time plan key is sent as 0, and a null due date is sent as
            // CMDate.getDefaultDate(), so each of these parameters always carries a value. The
            // status key is cast to int before sending.
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("lagoDbObjType", lagoDbObjType.value)
                    .add("statusKey", statusKey != null ? (int) statusKey.getStakeys() : 0)
                    .add("timeplanKey", timeplanKey != null ? timeplanKey.getZplkeyi() : 0)
                    .add("dueDate", dueDate != null ? dueDate : CMDate.getDefaultDate())
                    .build().put(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Sends the full workflow key objects serialized in the body rather than their int keys.
     * List.of throws a NullPointerException for a null array or any null element before anything
     * is sent.
     */
    @Override
    public WorkflowLog initWorkflow(WobKeyObj[] workflowObjects) throws ComoException {
        DataSetListBinary<WobKeyObj> dataSets = new DataSetListBinary<>(WobKeyObj.class);
        dataSets.getList().addAll(List.of(workflowObjects));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/initWorkflow", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .build().put(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Marks the given jobs done, sending only their getAufkeyi values as the jobKeys query
     * parameter and no body.
     */
    @Override
    public WorkflowLog setJobsDone(AufKeyObj[] jobKeys) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/setJobsDone", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                    .build().put(null, null, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Uses POST with the workflow objects as the body and, unlike the other operations, sends no
     * userName parameter. incStatusAction and decStatusAction must be non-null because their value
     * fields are read directly, while a null status key is sent as 0.
     */
    @Override
    public WorkflowLog setStatus(WobKeyObj[] workflowObjects, StaKeyObj statusKey, IncStatusAction incStatusAction,
            DecStatusAction decStatusAction) throws ComoException {
        DataSetListBinary<WobKeyObj> dataSets = new DataSetListBinary<>(WobKeyObj.class);
        // List.of gives an immutable list that rejects null elements, so every entry in
        // workflowObjects must be non-null.
        dataSets.setList(List.of(workflowObjects));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/setStatus", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query()
                    .add("statusKey", statusKey != null ? (int) statusKey.getStakeys() : 0)
                    .add("incStatusAction", incStatusAction.value)
                    .add("decStatusAction", decStatusAction.value)
                    .build().post(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Packs the job, then all recipients, then all attachments into the save list of a single
     * DataSetArrayBinary, so the server receives them in that order in one body.
     */
    @Override
    public WorkflowLog submitJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        DataSetArrayBinary dataSets = new DataSetArrayBinary();
        dataSets.getSaveList().add(job);
        // Empty arrays add nothing, but a null array or a null element makes List.of throw before
        // the request is sent.
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/submitJob", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .build().put(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Passes the workflow keys and the condition's value as query parameters with no body. A null
     * condition throws a NullPointerException when its value is read, before the request goes out.
     */
    @Override
    public WorkflowLog submitConditionalJobs(WobKeyObj[] workflowObjects, JobConditionEnum condition) throws ComoException {
        try {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/submitConditionalJobs", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                    .add("condition", condition.value).build().put(null, null, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Builds the same body as submitJob, with the job first, then the recipients, then the
     * attachments, but sends it to /updateJob.
     */
    @Override
    public WorkflowLog updateJob(AufData job, AfnData[] recipients, AatData[] attachments) throws ComoException {
        DataSetArrayBinary dataSets = new DataSetArrayBinary();
        dataSets.getSaveList().add(job);
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/updateJob", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .build().put(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
     * Sends the full WobData records in the body with POST. The due date falls back to
     * CMDate.getDefaultDate() when null, and both status actions must be non-null because their
     * value fields are read directly.
     */
    @Override
    public WorkflowLog updateWorkflow(WobData[] workflowObjects, Date dueDate, IncStatusAction incStatusAction,
            DecStatusAction decStatusAction) throws ComoException {
        DataSetListBinary<WobData> dataSets = new DataSetListBinary<>(WobData.class);
        dataSets.getList().addAll(List.of(workflowObjects));
        try (InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            RestResourceClient client = new RestResourceClient(serviceUrl + "/updateWorkflow", webTargetSupplier);
            int processId = client.headers().add("sid", sid).build().query().add("userName", userName)
                    .add("dueDate", dueDate != null ? dueDate : CMDate.getDefaultDate())
                    .add("incStatusAction", incStatusAction.value)
                    .add("decStatusAction", decStatusAction.value)
                    .build().post(InputStream.class, () -> os, Integer.class);
            waitForProcess(processId);
            DataSetArrayBinary result = getResult(processId);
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
