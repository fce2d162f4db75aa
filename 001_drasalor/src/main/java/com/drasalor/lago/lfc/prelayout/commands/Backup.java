package com.drasalor.lago.lfc.prelayout.commands;

import com.drasalor.lago.lfc.layout.pagelayout.model.MRasterField;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RfaData;
import com.drasalor.lago.model.datasets.RfaKeyObj;

import java.util.Map;
import java.util.Set;

/**
 * Backup object.
 */
record Backup (
	/** rasterfield data per rasterfield key */
	Map<RfaKeyObj, RfaData> rfaData,

	/** removed rasterfield adjustments per rasterfield key */
	Map<RfaKeyObj, MRasterField> removedFields,

	/** affected document variants */
	Set<DokKeyObj> variants,

	/** element data snapshots per element key */
	Map<ProKeyObj, ProData> elementSnapshots)
{
}
