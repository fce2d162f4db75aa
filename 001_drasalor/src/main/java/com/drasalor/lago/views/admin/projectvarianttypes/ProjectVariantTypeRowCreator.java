/*
 * Turns one variant-type record into a table row object, resolving the cluster and language keys
 * to display names through lookup maps and joining the assigned user names from a shared
 * assignment map. The maps are held by reference, so when the owner refreshes the assignment map,
 * rows created afterwards show the new users.
 */
package com.drasalor.lago.views.admin.projectvarianttypes;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LanKeyObj;

import java.util.Map;
import java.util.stream.Collectors;

class ProjectVariantTypeRowCreator {
	private final Map<CltKeyObj, String> clusterNames;
	private final Map<LanKeyObj, String> languageNames;
	private final ListMap<KvtKeyObj, BnuKeyObj> userAssignments;

	ProjectVariantTypeRowCreator(Map<CltKeyObj, String> clusterNames, Map<LanKeyObj, String> languageNames,
			ListMap<KvtKeyObj, BnuKeyObj> userAssignments) {
		if (clusterNames == null) {
			throw new IllegalArgumentException("clusterNames may not be NULL");
		}
		if (languageNames == null) {
			throw new IllegalArgumentException("languageNames may not be NULL");
		}
		if (userAssignments == null) {
			throw new IllegalArgumentException("userAssignments may not be NULL");
		}
		this.clusterNames = clusterNames;
		this.languageNames = languageNames;
		this.userAssignments = userAssignments;
	}

	ProjectVariantType toRowObject(KvtData variantType, KvtData masterVariantType) {
		ProjectVariantType rowObject = new ProjectVariantType();
		rowObject.setKvtkeyi(variantType.getKvtkeyi());
		rowObject.setAssignedUsers(getAssignedUsersString(variantType.createKeyObj()));
		// A key missing from the map yields a null cluster name; when the cluster feature is off
		// the map is empty, so every row gets null here.
		rowObject.setCluster(clusterNames.get(new CltKeyObj(variantType.getKvtcltkeyi())));
		rowObject.setImportKey(variantType.getKvtinac());
		rowObject.setLanguage(languageNames.get(new LanKeyObj(variantType.getKvtlankeyi())));
		rowObject.setName(variantType.getKvtbezc());
		// Rows without a master variant type show an empty string rather than null in the Master
		// column.
		rowObject.setMaster(masterVariantType != null ? masterVariantType.getKvtbezc() : "");
		return rowObject;
	}

	private String getAssignedUsersString(KvtKeyObj variantTypeKey) {
		// User names are joined with a bare comma in assignment order, e.g. users anna and ben
		// give "anna,ben".
		String retval = userAssignments.get(variantTypeKey).stream().map(BnuKeyObj::getBnunamc)
				.collect(Collectors.joining(","));
		return retval;
	}

}
