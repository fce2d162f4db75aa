/*
 * Performs the merge of a source ProKeyObj into the given target variants and packages the
 * resulting ElementSplitChangeLog for the client. It uses the same setup as the merge check: a
 * scoped cursor, configuration from the global central config accessor, and an ElementSplitter
 * over that cursor.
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
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.LWSServletInstance;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.List;

class MergeElementRunner extends StatefulMethodRunner<DataSetArrayBinary> {
	
	private final ProKeyObj sourceProKey;
	private final List<KavKeyObj> targetKavKeyList;

	MergeElementRunner(ProKeyObj sourceProKey, List<KavKeyObj> targetKavKeyList) {
		this.sourceProKey = sourceProKey;
		this.targetKavKeyList = targetKavKeyList;
	}

	@Override
	public DataSetArrayBinary execute(LWSSession session) throws ComoException {
		// Everything the splitter does runs on this cursor, which is closed once the change log
		// has been copied out.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
			IMasterDataAccessor masterDataAccessor = LWSServletInstance.getInstance()
	        		.getMasterDataAccessor();
			ElementSplitConfig config = ElementSplitConfig
					.getConfig(masterDataAccessor.getGlobalCentralConfigAccessor());
		    // The target list is converted to the array form ElementSplitter expects, keeping its
		    // order.
		    KavKeyObj[] kavKeyArr = targetKavKeyList.toArray(new KavKeyObj[targetKavKeyList.size()]);
	        ElementSplitter splitter = new ElementSplitter(sqlAccess, false);
	        ElementSplitChangeLog changeLog = splitter.mergeElement(sourceProKey, kavKeyArr, config);
	        // The change log is mapped one-to-one onto DataSetArrayBinary: created entries go to
	        // the new list, modified entries to the save list, and deleted entries to the delete
	        // list. The client reads the three categories in these slots.
	        DataSetArrayBinary result = new DataSetArrayBinary();
	        result.setNewList(changeLog.getCreated());
	        result.setSaveList(changeLog.getModified());
	        result.setDelList(changeLog.getDeleted());
	        return result;
		}
	}
}
