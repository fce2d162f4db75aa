/*
 * Declares one lookup that returns, for a given ArticleType, a ListMap grouping ChaKeyObj values
 * under FtyKeyObj keys.
 */
package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.ChaKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

public interface IChannelAssignmentsProvider {

	ListMap< FtyKeyObj, ChaKeyObj > getPropertyTypeChannels( ArticleType articleType ) throws ComoException;
}
