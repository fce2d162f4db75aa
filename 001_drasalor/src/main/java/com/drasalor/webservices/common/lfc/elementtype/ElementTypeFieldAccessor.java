/*
 * Maps a numeric field index to an EtyFieldId constant, of which only NAME at index 2 exists.
 */
package com.drasalor.webservices.common.lfc.elementtype;

public class ElementTypeFieldAccessor {

	public enum EtyFieldId {
		NAME(2);

		private static EtyFieldId[] enums = null;

		public final int idx;

		private EtyFieldId(int idx) {
			this.idx = idx;
		}

		/**
		 * Returns null for unmatched indices, e.g. getEnum(3).
		 */
		public static EtyFieldId getEnum(int idx) {
			if (null == enums) {
				enums = values();
			}
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].idx == idx) {
					return enums[i];
				}
			}
			return null;
		}
	}
}
