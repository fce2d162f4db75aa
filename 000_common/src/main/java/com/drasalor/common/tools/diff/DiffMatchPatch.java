package com.drasalor.common.tools.diff;

/**
 * The pieces of a text difference (see DiffUtils.getDiffs).
 */
public class DiffMatchPatch {

	/** What a piece of the difference does. */
	public enum Operation {
		DELETE, INSERT, EQUAL
	}

	/** A piece of text that is deleted, inserted or kept. */
	public static class Diff {
		private final Operation operation;
		private final String text;

		public Diff(Operation operation, String text) {
			this.operation = operation;
			this.text = text;
		}

		public Operation getOperation() {
			return operation;
		}

		public String getText() {
			return text;
		}

		@Override
		public String toString() {
			return operation + "(\"" + text + "\")";
		}
	}
}
