/*
 * Builds split-variant suggestions for a document and flattens them into one list. An
 * ElementSplitSuggestor runs on a scoped cursor and yields element keys, each with its suggested
 * variant keys. These are emitted as a ProKeyObj followed by that element's KavKeyObj entries.
 */
package com.drasalor.webservices.services.rest.elementsplitmerge;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.serialize.DataSetArrayBinary;
import com.drasalor.lago.lfc.element.split.ElementSplitSuggestion;
import com.drasalor.lago.lfc.element.split.ElementSplitSuggestor;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.webservices.common.application.SQLAccessGetter;
import com.drasalor.webservices.common.application.session.LWSSession;
import com.drasalor.webservices.common.base.StatefulMethodRunner;

import java.util.ArrayList;
import java.util.List;

class SuggestSplitVariantsRunner extends StatefulMethodRunner<DataSetArrayBinary> {
	
	private final DokKeyObj dokKey;

	SuggestSplitVariantsRunner(DokKeyObj dokKey) {
		this.dokKey = dokKey;
	}

	@Override
	public DataSetArrayBinary execute(LWSSession session) throws ComoException {
		// No split configuration is loaded here; only the suggestor and the cursor are needed.
		try (SQLAccess sqlAccess = SQLAccessGetter.getInstance().getCursor()) {
	        ElementSplitSuggestor suggestor = new ElementSplitSuggestor(sqlAccess);
	        ElementSplitSuggestion suggestion = suggestor.suggest(dokKey);
			List<AbstractDataSet> resultList = new ArrayList<>();
			// each element key is followed by its suggested split variants
			for (Integer nProKey : suggestion.getElementKeys()) {
				// Each ProKeyObj pairs the element key with the document's variant key and acts as
				// the group header. An element with no suggestions still appears as a lone header.
				// For example, keys 10→[3,4] and 20→[] yield Pro(10,v), Kav(3), Kav(4), Pro(20,v).
				resultList.add(new ProKeyObj(nProKey, dokKey.getDokkavkeyi()));
				for (Integer nKavKey: suggestion.getSuggestedSplitVariants(nProKey)) {
						resultList.add(new KavKeyObj(nKavKey));
				}
			}			
	        DataSetArrayBinary result = new DataSetArrayBinary();
	        // Only the new list is filled. A reader must walk it in order, because a ProKeyObj
	        // starts each group and the KavKeyObj entries after it belong to that group.
	        result.setNewList(resultList);
	        return result;
		}
	}
}
