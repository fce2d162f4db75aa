/*
 * Defines article type field ids, each with a numeric index. getEnum finds the id for an index by
 * scanning a cached values() array, and returns null when no id matches.
 */
package com.drasalor.webservices.common.lfc.accessors.articletype;

public class ArticleTypeFieldAccessor {

	public static enum AtyFieldId {

		NAME(3), INAC(5);

		public final int idx;
		private static AtyFieldId[] enums = null;

		private AtyFieldId(final int idx) {
			this.idx = idx;
		}

		public static AtyFieldId getEnum(final int idx) {
			if (null == AtyFieldId.enums) {
				AtyFieldId.enums = AtyFieldId.values();
			}
			for (int i = 0; i < AtyFieldId.enums.length; i++) {
				if (AtyFieldId.enums[i].idx == idx) {
					return AtyFieldId.enums[i];
				}
			}
			return null;
		}
	}

}
