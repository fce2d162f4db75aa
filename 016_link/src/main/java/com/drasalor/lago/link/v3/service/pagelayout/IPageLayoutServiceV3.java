/*
 * Declares the lookup of page layouts for a document template id, returned as API models in the
 * requested result mode.
 */
package com.drasalor.lago.link.v3.service.pagelayout;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.pagelayout.PageLayoutApiModel;

import java.util.List;

public interface IPageLayoutServiceV3 {
    List<PageLayoutApiModel> getPageLayoutsByDocumentTemplate(String documentTemplateId, ResultModeEnum resultMode);
}
