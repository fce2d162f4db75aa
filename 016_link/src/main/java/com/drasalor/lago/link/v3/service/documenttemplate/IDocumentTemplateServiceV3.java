/*
 * Declares the contract for fetching the document templates of one project type as API models,
 * shaped by a result mode.
 */
package com.drasalor.lago.link.v3.service.documenttemplate;

import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.documenttemplate.DocumentTemplateApiModel;

import java.util.List;

/**
 * Definition of a service for document template operations.
 */
public interface IDocumentTemplateServiceV3 {

    List<DocumentTemplateApiModel> getDocumentTemplatesByProjectType(String projectTypeId, ResultModeEnum resultMode);
}
