/*
 * Reads the page generation mode of a PDF page job from integer slot 2 of a JseData record.
 */
package com.drasalor.lago.lfc.automatjobs.builders;

import com.drasalor.lago.model.datasets.JseData;

/**
 * Tool class to maintain the settings of a PDF page job.
 * 
 */
public final class PDFPageJobSetting {

	private PDFPageJobSetting() {
		// nothing
	}

	public static enum PageGenerationMode {
		LikeCatDocs(0), AsSinglePages(1), InOneDoc(2);
		public final int value;
		private static PageGenerationMode[] enums = null;

		PageGenerationMode(int value) {
			this.value = value;
		}

		/**
		 * Caches values() lazily and returns null for any code outside 0 to 2.
		 */
		public static PageGenerationMode getEnum(int value) {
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
	
	/**
	 * May return null, so callers must handle an unmapped slot 2 value.
	 */
	public static PageGenerationMode getPageMode(JseData jobSetting){
		return PageGenerationMode.getEnum(jobSetting.getJself2i());
	}

}
