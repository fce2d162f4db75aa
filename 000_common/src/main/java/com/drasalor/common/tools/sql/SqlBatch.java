package com.drasalor.common.tools.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.drasalor.common.tools.annotations.JUnitSQLParams;

/**
 * An ordered list of SQL commands run one after the other by a SqlBatchProcessor.
 */
public class SqlBatch {

	/** One command of a batch with a short description (for the log). */
	public static class Cmd {
		private final String command;
		private final String description;

		public Cmd(String command, String description) {
			this.command = command;
			this.description = description;
		}

		/** The test parameters only serve the SQL checks of the build. */
		public Cmd(JUnitSQLParams params, String command, String description) {
			this(command, description);
		}

		public String getCommand() {
			return command;
		}

		public String getDescription() {
			return description;
		}
	}

	private final List<Cmd> cmds = new ArrayList<>();

	public SqlBatch(Cmd... cmds) {
		this.cmds.addAll(Arrays.asList(cmds));
	}

	public SqlBatch(List<Cmd> cmds) {
		this.cmds.addAll(cmds);
	}

	public void add(Cmd cmd) {
		cmds.add(cmd);
	}

	public int size() {
		return cmds.size();
	}

	public String getCommand(int i) {
		return cmds.get(i).getCommand();
	}

	public Cmd getCmd(int i) {
		return cmds.get(i);
	}
}
