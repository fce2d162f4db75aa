/*
 * Stores the settings of an automatic population job in the generic integer slots of a JseData
 * record: slot 1 holds the row/column count, slot 2 the layout mode code, slot 3 the document
 * template key and slot 4 the product sort key. Each getter reads the same slot its setter writes,
 * so values round-trip.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.lago.model.datasets.JseData;

/**
 * Tool class to maintain the settings of an automatic population job.
 * 
 */
public final class AutoPopulationJobSetting {

	private AutoPopulationJobSetting() {
		// nothing
	}

	public static enum LayoutMode {
		COL_LAYOUT(0), ROW_LAYOUT(1);
		public final int value;
		private static LayoutMode[] enums = null;

		LayoutMode(int value) {
			this.value = value;
		}

		/**
		 * Caches values() on first call, then searches for the matching code; an unknown code such
		 * as 5 yields null.
		 */
		public static LayoutMode getEnum(int value) {
			if (null == enums) {
				enums = values();
			}
			for (int i = 0; i < enums.length; i++) {
				if (enums[i].value == value) {
					return enums[i];
				}
			}
			return null;
		}
	}

	public static int getRowColCount(JseData jobSetting) {
		return jobSetting.getJself1i();
	}

	public static void setRowColCount(JseData jobSetting, int count) {
		jobSetting.setJself1i(count);
	}

	/**
	 * Returns null when slot 2 holds a code other than 0 or 1.
	 */
	public static LayoutMode getLayoutMode(JseData jobSetting) {
		return LayoutMode.getEnum(jobSetting.getJself2i());
	}

	/**
	 * A null mode throws NullPointerException.
	 */
	public static void setLayoutMode(JseData jobSetting, LayoutMode mode) {
		jobSetting.setJself2i(mode.value);
	}

	public static int getDocTemplateKey(JseData jobSetting) {
		return jobSetting.getJself3i();
	}

	public static void setDocTemplateKey(JseData jobSetting, int docTemplateKey) {
		jobSetting.setJself3i(docTemplateKey);
	}

	public static int getProductSortKey(JseData jobSetting) {
		return jobSetting.getJself4i();
	}

	public static void setProductSortKey(JseData jobSetting, int productSortKey) {
		jobSetting.setJself4i(productSortKey);
	}

}
