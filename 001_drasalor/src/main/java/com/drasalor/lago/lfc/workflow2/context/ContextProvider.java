/*
 * Holds the shared state of workflow work: a cursor taken in beginWork, caches for jobs and
 * workflow objects, lazily loaded master data such as the workplan model, the global element
 * workflow flag and skipped statuses per document, plus feature switches and commit hooks. Call
 * beginWork before getCursor or isCustomer, because both throw outside a transaction. Then end the
 * work with commit or rollBack. These touch the database only for a transaction this provider
 * started itself, and both always return the cursor to the factory. The lazy master-data values
 * are not reset between transactions.
 */
package com.drasalor.lago.lfc.workflow2.context;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.lfs3.LFSClient;
import com.drasalor.lago.lfc.centralconfig.CustomerName;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.lfcmasterdatacache.LfcSqlAccessFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.workplan.model.WfWorkplanModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.SdaData;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Provides cached access to elements that are expensive to load, for instance by being larger than primitive objects, and that are used at
 * different places within workflow2.
 */
public class ContextProvider {
	
	private final CMCursorFactory cursorFactory;
	private final LFSClient lfsClient;
	private final IMasterDataAccessor masterData;
	
	private final JobContextProvider ctxJob;
	private final WorkflowObjectContextProvider ctxObject;
	private final ContextPreparator prep;
	
	/**
	 * Run in insertion order on commit and cleared by both commit and rollBack, so hooks must be
	 * added anew for each transaction.
	 */
	private final List<CommitHook> commitHooks;
	
	/**
	 * Feature names switched on through setFeature; a name is either present or absent.
	 */
	private final Set<String> features;

	/**
	 * True only when beginWork started the transaction itself, so commit and rollBack leave a
	 * caller's outer transaction alone.
	 */
	private boolean ownTransaction;

	/**
	 * Contains all skipped statuses for a document.
	 */
	private Map<DokKeyObj, Set<StaKeyObj>> skippedStatuses = new HashMap<>();

	/**
	 * Taken from cursorFactory in beginWork and released in clearState; null outside a
	 * transaction.
	 */
	private SQLAccess transactionCursor;

	/** Caches the information if this is a global element workflow or not. */
	private Boolean isGlobalElementWorkflow;

	/**
	 * Loaded on first use and kept for the provider's lifetime.
	 */
	private WfWorkplanModel wfModel;

	public ContextProvider(SQLAccess sqlAccess, LFSClient lfsClient) {
		this(new LfcSqlAccessFactory(sqlAccess), lfsClient, LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAccess));
	}

	public ContextProvider(CMCursorFactory cursorFactory, LFSClient lfsClient) {
		this(cursorFactory, lfsClient, LFCMasterDataAccessorFactory.getInstance().createAccessor(cursorFactory));
	}

	public ContextProvider(SQLAccess sqlAccess, LFSClient lfsClient, IMasterDataAccessor masterDataAccessor) {
		this(new LfcSqlAccessFactory(sqlAccess), lfsClient, masterDataAccessor);
	}
	
	public ContextProvider(CMCursorFactory cursorFactory, LFSClient lfsClient, IMasterDataAccessor masterDataAccessor) {
		this.cursorFactory = cursorFactory;
		this.lfsClient = lfsClient;
		this.masterData = masterDataAccessor;

		// Sub-contexts get this provider so they can reach its cursor and master data later;
		// creating them needs no open transaction.
		this.ctxJob = new JobContextProvider(this);
		this.ctxObject = new WorkflowObjectContextProvider(this);
		this.prep = new ContextPreparator(this);
		
		this.commitHooks = new ArrayList<>();
		
		this.features = new HashSet<>();
	}
	
	public boolean isFeature(String feature) {
		return features.contains(feature);
	}
	
	public void setFeature(String feature, boolean enable) {
		if (enable) {
			features.add(feature);
		} else {
			features.remove(feature);
		}
	}
	
	public boolean isGlobalElementWorkflow() throws ComoException {
		// Null means not yet asked; after the first call the answer is reused without another
		// lookup.
		if (isGlobalElementWorkflow == null) {
			isGlobalElementWorkflow = masterData.getGlobalCentralConfigAccessor().isGlobalElementWorkflow();
		}
		return isGlobalElementWorkflow;
	}

	public WfWorkplanModel getWorkplanModel() throws ComoException {
		if (wfModel == null) {
			wfModel = masterData.getWorkplanModel();
		}
		return wfModel;
	}
	
	public JobContextProvider getJobContext() {
		return ctxJob;
	}

	public WorkflowObjectContextProvider getWorkflowObjectContext() {
		return ctxObject;
	}
	
	public ContextPreparator getPreparator() {
		return prep;
	}
	
	public boolean isCustomer(String customer) {
		// Needs an open transaction because it goes through getCursor; a null customer argument
		// throws a NullPointerException.
		return customer.equals(CustomerName.get(getCursor()));
	}

	public SQLAccess getCursor() {
		if (transactionCursor == null)
			throw new IllegalStateException("Not in transaction.");

		return transactionCursor;
	}

	public LFSClient getLFSClient() throws ComoException {
		if (lfsClient == null) {
			// A provider built without an LFS client fails only when this getter is called.
			throw new ComoException("No LFS client specified.", ErrorType.LFS_ERROR);
		}
		return lfsClient;
	}

	public void beginWork() throws ComoException {
		transactionCursor = cursorFactory.getCursor();
		ownTransaction = false;
		// For example, if an outer caller already began work on the same connection,
		// isInTransaction is true and ownTransaction stays false. The matching commit then only
		// runs hooks.
		boolean own = !getCursor().isInTransaction();
		if (own) {
			getCursor().beginWork();
			ownTransaction = true;
		}
	}

	public void addCommitHook(CommitHook commitHook) {
		commitHooks.add(commitHook);
	}

	public void commit() throws ComoException {
		try {
			if (ownTransaction) {
				getCursor().commit();
			}
			// Hooks run after the database commit, so a failing hook cannot undo it; the finally
			// still clears state.
			for (CommitHook commitHook : commitHooks) {
				commitHook.commit(this);
			}
		} finally {
			clearState();
		}
	}

	public void rollBack() throws ComoException {
		try {
			if (ownTransaction) {
				getCursor().rollBack();
			}
		} finally {
			clearState();
		}
	}

	private void clearState() {
		try {
			ownTransaction = false;
			commitHooks.clear();
		} finally {
			// The release sits in a finally so that the cursor is returned and nulled, which lets
			// the next beginWork start fresh.
			if (transactionCursor != null) {
				cursorFactory.releaseCursor(transactionCursor);
				transactionCursor = null;
			}
		}
	}

	public IMasterDataAccessor getMasterData() {
		return masterData;
	}
	
	public Set<StaKeyObj> getSkippedStatuses(DokKeyObj dokKey) throws ComoException {
		Set<StaKeyObj> result = skippedStatuses.get(dokKey);
		// Cached per document across transactions. A document without rows caches an empty set.
		// Loading uses a separate cursor from the factory, so no open transaction is needed.
		if (result == null) {
			try (SQLAccess sqlAcc = cursorFactory.getCursor()) {
				result = DataSetUtils.select(SdaData.class).bind(dokKey).bind(SdaData.class).execute(sqlAcc).stream()
						.map(SdaData::getSdastakeys).map(StaKeyObj::new).collect(Collectors.toSet());
				skippedStatuses.put(dokKey, result);
			}
		}
		return result;
	}

}
