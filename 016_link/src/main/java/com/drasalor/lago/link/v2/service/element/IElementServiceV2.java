/*
 * Contract for element access: a lookup of one element by key in a chosen result mode, and a paged
 * search that returns element id models for API criteria.
 */
package com.drasalor.lago.link.v2.service.element;

import com.drasalor.lago.lfc.filter.operatorSupport.PagingConfig;
import com.drasalor.lago.link.v2.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v2.model.element.ElementApiModel;
import com.drasalor.lago.link.v2.model.element.ElementIdApiModel;
import com.drasalor.lago.link.v2.model.element.ElementSearchCriterionListApiModel;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.List;

public interface IElementServiceV2 {

	public ElementApiModel getElement(ProKeyObj id, ResultModeEnum resultMode);

	public List<ElementIdApiModel> findElements(ElementSearchCriterionListApiModel criteria, PagingConfig pagingConfig);

}
