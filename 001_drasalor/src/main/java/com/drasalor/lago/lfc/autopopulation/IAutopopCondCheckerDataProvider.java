/*
 * Data access the condition checker depends on: the variants of a project, the variant keys of one
 * element by its base key, the next free page number, and the inherited single-key load.
 */
package com.drasalor.lago.lfc.autopopulation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.interaction.utils.dao.IUncheckedDataSetLoader;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public interface IAutopopCondCheckerDataProvider extends IUncheckedDataSetLoader {

	List<KavData> loadAllVariants(KatKeyObj projectKey) throws ComoException;
	
	List<ProKeyObj> loadAllVariants(int elementKey) throws ComoException;
	
	int getFirstFreeWP(KatKeyObj projectKey) throws ComoException;
}
