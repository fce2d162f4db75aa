package com.drasalor.lago.lfc.workflow2.automaton;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.lago.lfc.workflow2.context.ContextProvider;
import com.drasalor.lago.lfc.workflow2.util.WorkflowLog;

/**
 * Base class for all workflow automaton classes with methods that are shared between the classes. An Automaton class is a class with a single
 * functionality that is combined with other features to perform major workflow operations.
 */
public abstract class WorkflowAutomaton {

	protected final WorkflowKit kit;

	/**
	 * Bundles the context, user name and log. Automatons built from the same kit, as via getKit(),
	 * write to the same log and use the same transaction.
	 */
	public static final class WorkflowKit {
		protected final ContextProvider ctx;
		protected final String username;
		protected final WorkflowLog log;

		public WorkflowKit(ContextProvider ctx, String username, WorkflowLog log) {
			this.ctx = ctx;
			this.username = username;
			this.log = log;
		}
	}

	public WorkflowAutomaton(WorkflowKit kit) {
		this.kit = kit;
	}

	/**
	 * Throws IllegalStateException unless called between beginWork and commit or rollBack on the
	 * context.
	 */
	protected SQLAccess getCursor() {
		return kit.ctx.getCursor();
	}

	protected String getUsername() {
		return kit.username;
	}

	protected WorkflowLog getLog() {
		return kit.log;
	}

	protected ContextProvider getContext() {
		return kit.ctx;
	}

	protected WorkflowKit getKit() {
		return kit;
	}
}
