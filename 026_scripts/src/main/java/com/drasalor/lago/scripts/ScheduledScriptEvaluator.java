package com.drasalor.lago.scripts;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.scripting2.ScriptAssignmentTools;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScheduledScriptEvaluator implements Runnable {

	private static final Logger logger = Logger.APPLICATION;

	private final CMCursorFactory context;
	private final AtomicBoolean running;
	private final Set<KatKeyObj> workList;

	public ScheduledScriptEvaluator(CMCursorFactory context) {
		this.context = context;
		this.running = new AtomicBoolean(false);
		this.workList = Collections.synchronizedSet(new HashSet<KatKeyObj>());
	}

	/**
	 * Returns <code>true</code> if the evaluator is currently running.
	 * 
	 * @return Returns <code>true</code> if the evaluator is currently running.
	 */
	public boolean isRunning() {
		return running.get();
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Only one evaluation runs at a time; a call that overlaps a running one returns at once
		// without doing anything.
		if (running.compareAndSet(false, true)) {
			try {
				doScriptEvaluation();
			} catch (ComoException e) {
				logger.error(e);
			} finally {
				// Reset in finally so a failed run, including one ending in an unchecked
				// exception, does not block later runs.
				running.set(false);
			}
		}
	}

	private void doScriptEvaluation() throws ComoException {
		List<KatKeyObj> katKeyList = getCatalogsInWork();
		for (KatKeyObj katKey : katKeyList) {
			update(katKey);
		}
	}

	/**
	 * Updates the script assignments for a catalog.
	 * 
	 * @param projectKey
	 * @throws ComoException
	 */
	public void update(KatKeyObj projectKey) throws ComoException {
		waitIf(projectKey);
		// add returns false while another thread is updating the same catalog; that update is then
		// not repeated, only awaited.
		if (workList.add(projectKey)) {
			try (SQLAccess sqlAcc = context.getCursor()) {
				KatData katData = new KatData();
				katData.setKatkeyi(projectKey.getKatkeyi());
				// A catalog whose row is no longer found is skipped.
				if (DataHandler.selRow(katData, sqlAcc)) {
					ScriptAssignmentTools.update(sqlAcc, katData);
				}
			} finally {
				// The set doubles as the monitor for waitIf, so removal and notifyAll must hold
				// its lock to wake waiting threads.
				synchronized (workList) {
					workList.remove(projectKey);
					workList.notifyAll();
				}
			}
		} else {
			// wait if script is running.
			waitIf(projectKey);
		}
	}

	/**
	 * Waits if the <code>projectKey</code> appears in the work list.
	 * 
	 * @param projectKey
	 */
	private void waitIf(KatKeyObj projectKey) {
		synchronized (workList) {
			while (workList.contains(projectKey)) {
				try {
					// The timeout makes the loop re-check the set at least every 30 seconds; an
					// interrupt ends the wait early.
					workList.wait(30000);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
	}

	/**
	 * Returns a list of key objects for the projects in state <i>CAT_LOCK_INWORK</i> order by
	 * <code>katkeyi</code> descending.
	 */
	private List<KatKeyObj> getCatalogsInWork() throws ComoException {
		try (SQLAccess sqlAcc = context.getCursor()) {
			Query<KatKeyObj> query = new Query<KatKeyObj>("SELECT %A FROM kat WHERE katspes = :1 ORDER BY katkeyi DESC",
					KatKeyObj.class, sqlAcc);
			query.bind(0, KatspesEnum.CAT_LOCK_INWORK.value);
			return query.list();
		}
	}

}
