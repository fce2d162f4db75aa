/*
 * Carries out workflow operations by calling a remote REST service over HTTP PUT, as an
 * implementation of IWorkflow. Each operation builds a new RestResourceClient for one endpoint
 * under the base URL plus "/workflow". The session id goes in a "sid" header and the user name in
 * a "userName" query parameter. Keys travel as int arrays in query parameters, while whole data
 * sets travel as a binary body serialized with DataSetArrayBinary or DataSetListBinary. The binary
 * reply is read into a DataSetArrayBinary, whose new, save and delete lists become the created,
 * modified and deleted entries of the returned WorkflowLog.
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

public class WorkflowRestResourceClient implements IWorkflow {
    /**
     * Session id sent as the "sid" header on every request; fixed at construction.
     */
    private final String sid;
    private final String userName;
    /**
     * Already ends in "/workflow"; each method appends its own endpoint segment, giving for
     * example base + "/workflow/setJobsDone".
     */
    private String serviceUrl;
    /**
     * Null until setWebTargetSupplier is called; each request receives whatever value this field
     * holds when that request's client is constructed.
     */
    private RestResourceClient.Function<String, WebTarget> webTargetSupplier;
    /**
     * The same timeout is passed to every RestResourceClient built here, whatever the endpoint.
     */
    private static final int DEFAULT_TIMEOUT = 600000;
    /**
     * Message for the ComoException with ErrorType.IO_EXCEPTION that wraps an IOException in the
     * methods that send a body.
     */
    private static String DEFAULT_ERROR_MESSAGE = "Not able to serialize rest service data.";

    public WorkflowRestResourceClient(final String serviceUrl, final String sid, final String userName) {
        // The "/workflow" suffix is appended once here, so a base URL that already ends in
        // "/workflow" would produce the segment twice.
        this.serviceUrl = serviceUrl + "/workflow";
        this.sid = sid;
        this.userName = userName;
    }

    /**
     * Sends only the wobkeyi of each workflow object, as the repeated "workflowObjects" query
     * parameter, in a PUT with no body. A null array fails in Arrays.stream inside the try, so it
     * is logged before being rethrown.
     */
    @Override
    public WorkflowLog deleteAllJobs(final WobKeyObj[] workflowObjects) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            // A new client per call means no request state carries over from one operation to the
            // next.
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/deleteAllJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            // Same mapping in every method: the reply's new list becomes created entries, its save
            // list modified entries and its del list deleted entries.
            final WorkflowLog log = new WorkflowLog();
            log.addCreated(result.getNewList());
            log.addModified(result.getSaveList());
            log.addDeleted(result.getDelList());
            return log;
        } catch (Exception e) {
            // Java's precise rethrow lets the caught Exception leave under the declared
            // ComoException, because the try body throws only that or unchecked exceptions. The
            // catch adds logging and changes nothing else.
            Logger.APPLICATION.error("Not able to call method of REST service", e);
            throw e;
        }
    }

    @Override
    public WorkflowLog deleteJobs(final AufKeyObj[] jobKeys) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/deleteJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Identical to deleteAllJobs except for the "/deleteWorkflow" path, so only the server side
     * tells the two operations apart.
     */
    @Override
    public WorkflowLog deleteWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/deleteWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Extracts integer keys from database keys and uses TypedKey class.
     * 
     * @param objectKeys
     *            - The database keys.
     * @param type
     *            - The {@link LagoDbObjType}.
     * @return The integer keys.
     */
    private static int[] getObjIntArray(final DataSetKey[] objectKeys, final LagoDbObjType type) {
        final List<Integer> keys = new ArrayList<>();
        // Each key yields two ints, the object key and then the getVarKey value, so n keys give 2n
        // entries. Keys A and B give [objA, varA, objB, varB], and an empty input gives an empty
        // array.
        for (final DataSetKey objectKey : objectKeys) {
            final TypedKey tKey = TypedKey.createTypedKey(objectKey, type);
            keys.add(tKey.getObjectKey());
            keys.add(tKey.getVarKey());
        }
        // mapToInt unboxes the collected Integers into the primitive array that initWorkflow
        // streams into LongData.
        return keys.stream().mapToInt(i -> i).toArray();
    }

    /**
     * Sends the typed keys in the body rather than the query, and targets "/initWorkflowGeneric"
     * rather than "/initWorkflow". A null statusKey or timeplanKey is sent as 0, and a null
     * dueDate as CMDate.getDefaultDate(). lagoDbObjType is dereferenced for its value, so it must
     * be non-null.
     */
    @Override
    public WorkflowLog initWorkflow(final DataSetKey[] objectKeys, final LagoDbObjType lagoDbObjType, final StaKeyObj statusKey,
            final ZplKeyObj timeplanKey, final Date dueDate) throws ComoException {
        final DataSetListBinary<LongData> dataSets = new DataSetListBinary<>(LongData.class);
        // The pairs stay flat, so two keys become four LongData entries ordered object, var,
        // object, var; only that order keeps each pair together.
        dataSets.setList(Arrays.stream(getObjIntArray(objectKeys, lagoDbObjType)).mapToObj(LongData::new).toList());
        // Building the LongData list happens before this try, so an exception there, such as a
        // NullPointerException for a null objectKeys array, skips the logging below. Anything
        // thrown while opening this resource, including from getContent, reaches the catch
        // clauses.
        try (final InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/initWorkflowGeneric", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("lagoDbObjType", new int[] {lagoDbObjType.value})
                .add("statusKey", new int[] {
                        statusKey != null
                            ? (int) statusKey.getStakeys()
                            : 0
                })
                .add("timeplanKey", new int[] {
                        timeplanKey != null
                            ? timeplanKey.getZplkeyi()
                            : 0
                })
                .add("dueDate", new Date[] {
                        dueDate != null
                            ? dueDate
                            : CMDate.getDefaultDate()
                })
                .build()
                .put((RestResourceClient.Supplier<InputStream>) () -> os, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Starts workflows for existing workflow objects by key alone, with no body, unlike the
     * generic overload, which sends typed keys in the body.
     */
    @Override
    public WorkflowLog initWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/initWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Sends the aufkeyi values in "jobKeys"; the request shape matches deleteJobs apart from the
     * path.
     */
    @Override
    public WorkflowLog setJobsDone(final AufKeyObj[] jobKeys) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/setJobsDone", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("jobKeys", Arrays.stream(jobKeys).map(AufKeyObj::getAufkeyi).mapToInt(i -> i).toArray())
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Only statusKey has a fallback: null is sent as 0. incStatusAction and decStatusAction are
     * dereferenced for their value, so a null there throws NullPointerException inside the try,
     * where it is logged and rethrown.
     */
    @Override
    public WorkflowLog setStatus(final WobKeyObj[] workflowObjects, final StaKeyObj statusKey, final IncStatusAction incStatusAction,
            final DecStatusAction decStatusAction) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/setStatus", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                .add("statusKey", new int[] {
                        statusKey != null
                            ? (int) statusKey.getStakeys()
                            : 0
                })
                .add("incStatusAction", new int[] {incStatusAction.value})
                .add("decStatusAction", new int[] {decStatusAction.value})
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Affects only clients built after this call, because each request passes the supplier to the
     * RestResourceClient constructor.
     */
    public void setWebTargetSupplier(final RestResourceClient.Function<String, WebTarget> webTargetSupplier) {
        this.webTargetSupplier = webTargetSupplier;
    }

    /**
     * The save list is filled in order: the job, then the recipients, then the attachments.
     * List.of throws NullPointerException for a null array or a null element, and this happens
     * before the try, so that failure is not logged here.
     */
    @Override
    public WorkflowLog submitJob(final AufData job, final AfnData[] recipients, final AatData[] attachments) throws ComoException {
        final DataSetArrayBinary dataSets = new DataSetArrayBinary();
        dataSets.getSaveList().add(job);
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        // The supplier lambda returns this same stream each time it is called, so the serialized
        // body can be read through only once.
        try (final InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/submitJob", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .build()
                .put((RestResourceClient.Supplier<InputStream>) () -> os, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * condition is dereferenced for its value, so it must be non-null. It travels as a
     * single-element "condition" parameter next to the workflow object keys.
     */
    @Override
    public WorkflowLog submitConditionalJobs(final WobKeyObj[] workflowObjects, final JobConditionEnum condition) throws ComoException {
        try {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/submitConditionalJobs", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("workflowObjects", Arrays.stream(workflowObjects).map(WobKeyObj::getWobkeyi).mapToInt(i -> i).toArray())
                .add("condition", new int[] {condition.value})
                .build()
                .put(null, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Same body layout and null rules as submitJob, sent to "/updateJob"; on this side, only the
     * endpoint separates an update from a submission.
     */
    @Override
    public WorkflowLog updateJob(final AufData job, final AfnData[] recipients, final AatData[] attachments) throws ComoException {
        final DataSetArrayBinary dataSets = new DataSetArrayBinary();
        dataSets.getSaveList().add(job);
        dataSets.getSaveList().addAll(List.of(recipients));
        dataSets.getSaveList().addAll(List.of(attachments));
        try (final InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/updateJob", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .build()
                .put((RestResourceClient.Supplier<InputStream>) () -> os, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
     * Whole WobData records go in the body's save list, not just their keys. A null dueDate is
     * replaced by CMDate.getDefaultDate() before sending, and both status actions must be non-null
     * because their value is read.
     */
    @Override
    public WorkflowLog updateWorkflow(final WobData[] workflowObjects, final Date dueDate, final IncStatusAction incStatusAction,
            final DecStatusAction decStatusAction) throws ComoException {
        final DataSetArrayBinary dataSets = new DataSetArrayBinary();
        // A null workflowObjects array or a null element makes List.of throw before the try,
        // outside the logging and wrapping below.
        dataSets.getSaveList().addAll(List.of(workflowObjects));
        try (final InputStream os = new ByteArrayInputStream(dataSets.getContent())) {
            final DataSetArrayBinary result = new DataSetArrayBinary();
            final RestResourceClient client = new RestResourceClient(this.serviceUrl + "/updateWorkflow", this.webTargetSupplier, DEFAULT_TIMEOUT);
            client.headers()
                .add("sid", new String[] {this.sid})
                .build()
                .query()
                .add("userName", new String[] {this.userName})
                .add("dueDate", new Date[] {
                        dueDate != null
                            ? dueDate
                            : CMDate.getDefaultDate()
                })
                .add("incStatusAction", new int[] {incStatusAction.value})
                .add("decStatusAction", new int[] {decStatusAction.value})
                .build()
                .put((RestResourceClient.Supplier<InputStream>) () -> os, is -> result.setContent(is.readAllBytes()));
            final WorkflowLog log = new WorkflowLog();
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
