/*
 * Answers whether the element identified by an int key must be split for the given target
 * variants, using an ElementSplitter over a short-lived cursor and the element split
 * configuration. Unlike the merge check, the source is a bare int and not a ProKeyObj.
 */
package com.drasalor.webservices.services.rest.elementsplitmerge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.List;

class IsSplitRequiredRunner extends StatefulMethodRunner<Boolean> {
	
	/**
	 * Holds the resource's elementKey query parameter, despite the ProKey name.
	 */
	private final int sourceProKey;
	private final List<KavKeyObj> targetKavKeyList;

	IsSplitRequiredRunner(int sourceProKey, List<KavKeyObj> targetKavKeyList) {
		this.sourceProKey = sourceProKey;
		this.targetKavKeyList = targetKavKeyList;
	}

	@Override
	public Boolean execute(LWSSession session) throws ComoException {
		// The cursor is scoped to this call and closed on both return and exception.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance()
	        		.getMasterDataAccessor();
			ElementSplitConfig config = ElementSplitConfig
					.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
		    // The array copy keeps the request's order and size, and an empty list gives an empty
		    // array.
		    KavKeyObj[] kavKeyArr = targetKavKeyList.toArray(new KavKeyObj[targetKavKeyList.size()]);
	        ElementSplitter splitter = new ElementSplitter(sqlAccess, false);
	        return splitter.isSplitElementRequired(sourceProKey, kavKeyArr, config);
		}
	}
}
