package com.drasalor.common.tools.database;

/**
 * Codes of the command rows of table dbi (dbicodi).
 */
public class CMDbiDefinitions {

	public enum CMDBICmdId {
		Vendor(1), NextSequence(2);

		private final int code;

		CMDBICmdId(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}
}
