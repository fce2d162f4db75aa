/*
 * Performs a split of the element given by an int key against the target variants and returns the
 * split's change log as a DataSetArrayBinary. It follows the same cursor, configuration and
 * splitter steps as the merge runner, and differs only in its int source key and in calling
 * splitElement.
 */
package com.drasalor.webservices.services.rest.elementsplitmerge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.element.split.ElementSplitChangeLog;
import com.drasalor.lago.lfc.element.split.ElementSplitConfig;
import com.drasalor.lago.lfc.element.split.ElementSplitter;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.List;

class SplitElementRunner extends StatefulMethodRunner<DataSetArrayBinary> {
	
	private final int sourceProKey;
	private final List<KavKeyObj> targetKavKeyList;

	SplitElementRunner(int sourceProKey, List<KavKeyObj> targetKavKeyList) {
		this.sourceProKey = sourceProKey;
		this.targetKavKeyList = targetKavKeyList;
	}

	@Override
	public DataSetArrayBinary execute(LWSSession session) throws ComoException {
		// The cursor is opened per call and released even if the split throws.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance()
	        		.getMasterDataAccessor();
			ElementSplitConfig config = ElementSplitConfig
					.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
		    // The array copy preserves request order, and an empty target list is passed as an
		    // empty array.
		    KavKeyObj[] kavKeyArr = targetKavKeyList.toArray(new KavKeyObj[targetKavKeyList.size()]);
	        ElementSplitter splitter = new ElementSplitter(sqlAccess, false);
	        ElementSplitChangeLog changeLog = splitter.splitElement(sourceProKey, kavKeyArr, config);
	        // Created, modified and deleted data sets land in the new, save and delete lists
	        // respectively, matching the layout MergeElementRunner produces.
	        DataSetArrayBinary result = new DataSetArrayBinary();
	        result.setNewList(changeLog.getCreated());
	        result.setSaveList(changeLog.getModified());
	        result.setDelList(changeLog.getDeleted());
	        return result;
		}
	}
}
