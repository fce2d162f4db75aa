/*
 * Answers whether merging the source ProKeyObj into the given target variants is required. It
 * opens a database cursor, loads the element split configuration from the global central config
 * accessor and asks an ElementSplitter. The cursor lives only for this one execute call.
 */
package com.drasalor.webservices.services.rest.elementsplitmerge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.List;

class IsMergeRequiredRunner extends StatefulMethodRunner<Boolean> {
	
	private final ProKeyObj sourceProKey;
	private final List<KavKeyObj> targetKavKeyList;

	IsMergeRequiredRunner(ProKeyObj sourceProKey, List<KavKeyObj> targetKavKeyList) {
		this.sourceProKey = sourceProKey;
		this.targetKavKeyList = targetKavKeyList;
	}

	@Override
	public Boolean execute(LWSSession session) throws ComoException {
		// Try-with-resources closes the cursor whether the check returns or throws.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance()
	        		.getMasterDataAccessor();
			ElementSplitConfig config = ElementSplitConfig
					.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
		    // ElementSplitter takes an array, so the request list is copied into one of exactly
		    // its size. An empty list yields an empty array.
		    KavKeyObj[] kavKeyArr = targetKavKeyList.toArray(new KavKeyObj[targetKavKeyList.size()]);
	        ElementSplitter splitter = new ElementSplitter(sqlAccess, false);
	        // The result is returned as-is to the resource, which maps it to "1" or "0".
	        return splitter.isMergeElementRequired(sourceProKey, kavKeyArr, config);
		}
	}
}
