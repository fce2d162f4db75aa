package com.drasalor.webservices.common.transfers.enums;

/**
 * ordinal() and values() follow declaration order, so inserting a mode shifts every later ordinal.
 */
public enum CorrDocsPrintMode {

		/** Print Variants */
		VARIANTS,
		/** Print the complete Documents with marked corrections */
		CORRDOCS,
		/** Print List of the corrections */
		CORRLISTS,
		/** Print corr. Docs and lists */
		CORRDOCS_CORRLISTS,
		/** Print Variants without correction marks */
		VARIANTS_WITHOUT_CORRECTION_MARKS,
		/** Print corr. Docs without correction marks */
		CORRDOCS_WITHOUT_CORRECTION_MARKS;
}
