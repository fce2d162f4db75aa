package com.drasalor.printus.workflow;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.tools.statustask.StatusTaskExecutor;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;
import com.drasalor.lago.lfc.workflow2.util.container.StatusChangeInfo;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.StaKeyObj;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Updater that updates changedates of the components of the element.
 */
public class PrintusComponentUpdater extends StatusTaskExecutor {

	/**
	 * Constructor.
	 *
	 * @param context Context object
	 * @param username User name
	 * @param logger Workflow logger
	 */
	public PrintusComponentUpdater(final ContextProvider context, final String username, final WorkflowLog logger) {
		super(context, username, logger, null, true, false);
	}

	@Override
	protected void doExecute(final StaKeyObj statusKey, final List<StatusChangeInfo> changes) throws ComoException {
		// The mode is fixed for the whole call, so the set holds either only element IDs (global)
		// or only element keys (otherwise), never a mix.
		final boolean global = getContext().isGlobalElementWorkflow();
		// A set, so an element reached by several status changes is updated only once.
		final Set<Object> proKeyArr = new HashSet<>();
		for (final StatusChangeInfo info : changes) {
			// get element key from status change key
			ProKeyObj proKey = getElementKey(info.getKey());
			if (proKey != null) {
				if (global) {
					proKeyArr.add(proKey.getProkeyi());
				} else {
					// add element level key for selective update of global elements
					proKeyArr.add(proKey);
					// modify element key to global level = 0 and add for updating as well
					proKey = new ProKeyObj(proKey.getProkeyi(), 0); 
					proKeyArr.add(proKey);
				}
			}
		}
		// With no element keys, no UPDATE runs.
		if (proKeyArr.size() > 0) {
			final SQLAccess sqlAcc = getContext().getCursor();
			// update component dates
			final Date currentDbTime = sqlAcc.getCurrentDate();
			if (global) {
				// The cast to Integer holds only because the global branch adds nothing but
				// element IDs; each returned IN clause runs as its own UPDATE.
				for(String inProClause : SqlTools.getInClauses(proKeyArr.toArray(new Integer[proKeyArr.size()]))) {
					sqlAcc.compile("UPDATE kom SET komdlad = :1 WHERE komprokeyi IN " + inProClause);
					sqlAcc.bind(0, currentDbTime);
					sqlAcc.execute();
				}
			} else {
				for(String inProClause : SqlTools.getInClauses(proKeyArr, new SqlTools.DataSetKeyDescriptor(ProKeyObj.class))) {
					// Matches on the key pair, so components of the element level and of global
					// level 0 are both updated.
					sqlAcc.compile("UPDATE kom SET komdlad = :1 WHERE ( komprokeyi, komkavkeyi ) IN " + inProClause);
					sqlAcc.bind(0, currentDbTime);
					sqlAcc.execute();
				}
			}
		}
	}
}
