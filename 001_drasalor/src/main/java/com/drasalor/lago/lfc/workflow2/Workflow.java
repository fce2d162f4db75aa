/*
 * Implements IWorkflow by running each operation as one database unit of work. Every public
 * operation wraps its work in an anonymous Transaction and passes it to execute. execute begins
 * work on the shared context and hands the Transaction a WorkflowKit built from the context, the
 * user name and a fresh WorkflowLog. It commits on normal return, rolls back on any exception, and
 * returns the log. The real work is delegated to one automaton per operation. The status-query
 * helpers at the end run outside execute and look only at the first workflow object they are
 * given.
 */
package com.drasalor.lago.lfc.workflow2;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.DataSetKey;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.workflow2.automaton.DeleteAllJobsAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.DeleteJobsAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.DeleteWorkflowObjectAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.InitWorkflowAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.SetJobDoneAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.SetStatusAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.SubmitConditionalJobsAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.SubmitJobsAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.UpdateJobAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.UpdateWorkflowAutomaton;
import com.drasalor.lago.lfc.workflow2.automaton.WorkflowAutomaton;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.workplan.WorkflowRules;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.enums.DecStatusAction;
import com.drasalor.lago.lfc.workflow2.util.enums.IncStatusAction;
import com.drasalor.lago.lfc.workplan.model.WfJob;
import com.drasalor.lago.lfc.workplan.model.WfStatus;
import com.drasalor.lago.lfc.workplan.model.WfWorkplan;
import com.drasalor.lago.model.datasets.AatData;
import com.drasalor.lago.model.datasets.AbpKeyObj;
import com.drasalor.lago.model.datasets.AfnData;
import com.drasalor.lago.model.datasets.AufData;
import com.drasalor.lago.model.datasets.AufKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.datasets.WobData;
import com.drasalor.lago.model.datasets.WobKeyObj;
import com.drasalor.lago.model.datasets.ZplKeyObj;
import com.drasalor.lago.model.enums.JobConditionEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Workflow implements IWorkflow {
	
	/**
	 * Shared by every call on this instance; it supplies the begin, commit and rollback calls as
	 * well as the workplan model.
	 */
	private final ContextProvider ctx;
	/**
	 * Passed into every WorkflowKit as the acting user.
	 */
	private final String username;

	/**
	 * The convenience constructors wrap an SQL access or a cursor factory, plus the LFS client,
	 * into a new ContextProvider.
	 */
	public Workflow(SQLAccess sqlAcc, LFSClient lfsClient, String username) {
		this(new ContextProvider(sqlAcc, lfsClient), username);
	}

	public Workflow(CMCursorFactory cursorFactory, LFSClient lfsClient, String username) {
		this(new ContextProvider(cursorFactory, lfsClient), username);
	}
	
	public Workflow(ContextProvider ctx, String username) {
		this.ctx = ctx;
		this.username = username;
	}
	
	
	/**
	 * Runs t inside a single begin/commit-or-rollback bracket and returns the log that the
	 * automata filled through the kit.
	 */
	private WorkflowLog execute(Transaction t) throws ComoException {
        Logger logger = Logger.APPLICATION;
        
        WorkflowLog log = new WorkflowLog();
        
        // Starts as true, so any exception from t.run, checked or unchecked, leaves it set and the
        // finally block rolls back; only a normal return clears it.
        boolean rollback = true;
        logger.trace("Workflow -- begin transaction --");
        ctx.beginWork();
        try {
        	WorkflowAutomaton.WorkflowKit kit = new WorkflowAutomaton.WorkflowKit(ctx, username, log);

        	t.run(kit);

            rollback = false;
            
        } finally {
            // An exception from t.run still propagates after the rollback, so the caller receives
            // no log in that case.
            if (rollback) {
            	logger.trace("Workflow -- rollback --");
            	ctx.rollBack();
            } else {
            	logger.trace("Workflow -- commit --");
            	ctx.commit();
            }
            logger.trace("Workflow -- end transaction --");
        }
                
        // Reached only after a commit.
        return log;
	}
	
	
	
	@Override
	public WorkflowLog deleteAllJobs(final WobKeyObj[] workflowObjects)	throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				// An empty array skips the automaton entirely, so the transaction commits with
				// nothing done and returns an empty log; the other array-based operations follow
				// the same pattern.
				if (workflowObjects.length > 0) {
					final DeleteAllJobsAutomaton automaton = new DeleteAllJobsAutomaton(kit);
					automaton.delete(Arrays.asList(workflowObjects));
				}
			}
		});
	}
	
	@Override
	public WorkflowLog deleteJobs(final AufKeyObj[] jobKeys) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (jobKeys.length > 0) {
					final DeleteJobsAutomaton automaton = new DeleteJobsAutomaton(kit);
					automaton.delete(Arrays.asList(jobKeys));
				}
			}
		});
	}
	
	@Override
	public WorkflowLog setJobsDone(final AufKeyObj[] jobKeys) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (jobKeys.length > 0) {
					final SetJobDoneAutomaton automaton = new SetJobDoneAutomaton(kit); 
					automaton.setJobsDone(Arrays.asList(jobKeys));
				}
			}
		});
	}

	@Override
	public WorkflowLog initWorkflow(final DataSetKey[] objectKeys, final LagoDbObjType objectType, final StaKeyObj statusKey, final ZplKeyObj timplanKey, final Date dueDate) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (objectKeys.length > 0) {
					final InitWorkflowAutomaton automaton = new InitWorkflowAutomaton(kit); 
					automaton.initWorkflow(objectKeys, objectType, statusKey, timplanKey, dueDate);
				}
			}
		});
	}
	
	@Override
	public WorkflowLog initWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (workflowObjects.length > 0) {
					final InitWorkflowAutomaton automaton = new InitWorkflowAutomaton(kit); 
					automaton.initWorkflow(workflowObjects);
				}
			}
		});
	}

	@Override
	public WorkflowLog deleteWorkflow(final WobKeyObj[] workflowObjects) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (workflowObjects.length > 0) {
					final DeleteWorkflowObjectAutomaton automaton = new DeleteWorkflowObjectAutomaton(kit);
					automaton.delete(Arrays.asList(workflowObjects));
				}
			}
		});
	}

	@Override
	public WorkflowLog submitJob(final AufData job, final AfnData[] recipients, final AatData[] attachments) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				// Unlike most operations there is no empty check here; a null recipients or
				// attachments array makes Arrays.asList throw NullPointerException, which rolls
				// the transaction back.
				final SubmitJobsAutomaton automaton = new SubmitJobsAutomaton(kit);
				automaton.submitJob(job, Arrays.asList(recipients), Arrays.asList(attachments));
			}
		});
	}

	@Override
	public WorkflowLog updateJob(final AufData job, final AfnData[] recipients, final AatData[] attachments)	throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				// Job, recipients and attachments are bundled into a WfJob model before the
				// automaton sees them.
				final WfJob jobModel = new WfJob(job, Arrays.asList(recipients), Arrays.asList(attachments));
				final UpdateJobAutomaton automaton = new UpdateJobAutomaton(kit);
				automaton.updateJob(jobModel);
			}
		});
	}

	@Override
	public WorkflowLog updateWorkflow(final WobData[] workflowObjects,
			final Date dueDate,
			final IncStatusAction incStatusAction,
			final DecStatusAction decStatusAction)
					throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (workflowObjects.length > 0) {
					final UpdateWorkflowAutomaton automaton = new UpdateWorkflowAutomaton(kit);
					automaton.update(Arrays.asList(workflowObjects), dueDate, incStatusAction, decStatusAction);
				}
			}
		});
	}

	@Override
	public WorkflowLog setStatus(final WobKeyObj[] workflowObjects, final StaKeyObj statusKey, final IncStatusAction incStatusAction, final DecStatusAction decStatusAction) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (workflowObjects.length > 0) {
					final SetStatusAutomaton automaton = new SetStatusAutomaton(kit);
					// The last argument is always false on this entry point.
					automaton.setStatus(Arrays.asList(workflowObjects), statusKey, incStatusAction, decStatusAction, false);
				}
			}
		});
	}
	
	@Override
	public WorkflowLog submitConditionalJobs(final WobKeyObj[] workflowObjects, final JobConditionEnum condition) throws ComoException {
		return execute(new Transaction() {
			
			@Override
			public void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException {
				if (workflowObjects.length > 0) {
					final SubmitConditionalJobsAutomaton automaton = new SubmitConditionalJobsAutomaton(kit);
					// This automaton takes the array itself rather than a list.
					automaton.submit(workflowObjects, condition);
				}
			}
		});
	}

	/**
	 * Asks WorkflowRules for the status that follows the first object's status; other entries are
	 * ignored, and an empty list throws IndexOutOfBoundsException. It manages its own unit of work
	 * instead of using execute. A ComoException is wrapped in RuntimeException, while unchecked
	 * exceptions pass through unchanged.
	 */
	public StaKeyObj getNextWorkflowStatus(List<WobData> wobData) {
		try {
			ctx.beginWork();
			WorkflowRules wfRules = new WorkflowRules(ctx);
			
			StaKeyObj staKey = wfRules.getIncrementedStatus(wobData.get(0).createKeyObj());
			
			ctx.commit();
			
			return staKey;
		} catch (ComoException e) {
			throw new RuntimeException(e);
		} catch (RuntimeException e) {
			throw e;
		} finally {
			// This rollback also runs after a successful commit; a ComoException here is only
			// logged, so it neither replaces the returned status nor hides an exception already in
			// flight.
			try {
				ctx.rollBack();
			} catch(ComoException e) {
				Logger.APPLICATION.error("Problem trying to rollback transaction: " + e.getMessage());
			}
        }
		
	}
	
	/**
	 * Returns the last entry of the predecessor list, or null when the first object's status has
	 * no predecessors.
	 */
	public WfStatus getPreviousWorkflowStatus(List<WobData> wobData) throws ComoException {
		List<WfStatus> statuses = getPreviousWorkflowStatuses(wobData);
		
		if(!statuses.isEmpty()) {
			return statuses.get(statuses.size() -1);
		}
		
		return null;
	}
	
	/**
	 * Looks up the workplan by the first object's abp key and asks it for the predecessors of that
	 * object's current status; an empty list throws IndexOutOfBoundsException.
	 */
	public List<WfStatus> getPreviousWorkflowStatuses(List<WobData> wobData) throws ComoException {
		WobData firstWob = wobData.get(0);
		WfWorkplan workplan = getWfWokplan(firstWob.getWobabpkeyi());
		return workplan.getPredecessors(new StaKeyObj(firstWob.getWobstakeys()));
	}

	/**
	 * Mirrors getPreviousWorkflowStatuses but returns successors.
	 */
	public List<WfStatus> getNextWorkflowStatuses(List<WobData> wobData) throws ComoException {
		WobData firstWob = wobData.get(0);
		WfWorkplan workplan = getWfWokplan(firstWob.getWobabpkeyi());
		return workplan.getSuccessors(new StaKeyObj(firstWob.getWobstakeys()));
	}
	
	/**
	 * Resolves an abp key to its workplan through the context's workplan model.
	 */
	private WfWorkplan getWfWokplan(int wobAbp) throws ComoException {
		return ctx.getWorkplanModel().getWorkplan(new AbpKeyObj(wobAbp));
	}
	
	/**
	 * A unit of work that execute calls with an open context; a ComoException or runtime exception
	 * thrown from run causes a rollback.
	 */
	private interface Transaction {
		void run(WorkflowAutomaton.WorkflowKit kit) throws ComoException;
	}
	
}
