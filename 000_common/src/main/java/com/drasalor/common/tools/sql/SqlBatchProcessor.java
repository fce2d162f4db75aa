package com.drasalor.common.tools.sql;

import java.util.List;

import com.drasalor.common.tools.database.DbBinding;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;

/**
 * Runs the commands of a batch with the same bindings; the count of the cursor is the sum over all commands.
 * Commands may hold "$IN$", replaced by the IN clause given to executeIn.
 */
public class SqlBatchProcessor {

	public static final String IN = "$IN$";

	private final SqlBatch batch;
	private final boolean log;
	private final String description;
	private int count;

	public SqlBatchProcessor(SqlBatch batch, boolean log) {
		this(batch, log, null);
	}

	/** With log each command's row count is logged, prefixed by the description. */
	public SqlBatchProcessor(SqlBatch batch, boolean log, String description) {
		this.batch = batch;
		this.log = log;
		this.description = description;
	}

	/** Runs all commands, :1, :2 ... bound to the values. */
	public int execute(SQLAccess sqlAcc, int... values) throws ComoException {
		count = 0;
		for (int i = 0; i < batch.size(); i++) {
			sqlAcc.compile(batch.getCommand(i));
			for (int v = 0; v < values.length; v++) {
				sqlAcc.bind(v, values[v]);
			}
			run(sqlAcc, i);
		}
		return count;
	}

	public int execute(SQLAccess sqlAcc, List<DbBinding> bindings) throws ComoException {
		count = 0;
		for (int i = 0; i < batch.size(); i++) {
			sqlAcc.compile(batch.getCommand(i));
			for (int v = 0; v < bindings.size(); v++) {
				sqlAcc.bind(v, bindings.get(v));
			}
			run(sqlAcc, i);
		}
		return count;
	}

	/** Runs every command once per IN clause. */
	public int executeIn(SQLAccess sqlAcc, String[] inClauses) throws ComoException {
		count = 0;
		for (String in : inClauses) {
			for (int i = 0; i < batch.size(); i++) {
				sqlAcc.compile(batch.getCommand(i).replace(IN, in));
				run(sqlAcc, i);
			}
		}
		return count;
	}

	/** Runs every command once per binding tuple, "$IN$" standing for the tuple of tupleSize placeholders. */
	public int executeBatch(SQLAccess sqlAcc, List<List<DbBinding>> bindingsList, int tupleSize) throws ComoException {
		StringBuilder tuple = new StringBuilder("((");
		for (int t = 0; t < tupleSize; t++) {
			tuple.append(t > 0 ? ", :" : ":").append(t + 1);
		}
		String in = tuple.append("))").toString();
		count = 0;
		for (List<DbBinding> bindings : bindingsList) {
			for (int i = 0; i < batch.size(); i++) {
				sqlAcc.compile(batch.getCommand(i).replace(IN, in));
				for (int v = 0; v < bindings.size(); v++) {
					sqlAcc.bind(v, bindings.get(v));
				}
				run(sqlAcc, i);
			}
		}
		return count;
	}

	private void run(SQLAccess sqlAcc, int i) throws ComoException {
		sqlAcc.execute();
		if (sqlAcc.isInFetch()) {
			sqlAcc.endSelect();
		}
		count += sqlAcc.getCount();
		if (log) {
			Logger.APPLICATION.log((description == null ? "" : description) + batch.getCmd(i).getDescription() + ": "
					+ sqlAcc.getCount());
		}
	}
}
