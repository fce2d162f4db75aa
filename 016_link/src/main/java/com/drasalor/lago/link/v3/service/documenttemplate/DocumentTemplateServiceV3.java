/*
 * Looks up the document templates that belong to one project type and returns them as API models.
 * The project type id is resolved through the master data cache and a cursor factory. Its key then
 * selects the templates through a loader bound to a cursor opened for this call. The converter
 * shapes the result according to the requested result mode. Database errors of type ComoException
 * are rethrown as LinkException.
 */
package com.drasalor.lago.link.v3.service.documenttemplate;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.document.template.DocumentTemplateLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.documenttemplate.DocumentTemplateApiModel;
import com.drasalor.lago.link.v3.model.documenttemplate.DocumentTemplateApiModelConverter;
import com.drasalor.lago.model.datasets.KtyData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Default implementation of {@link IDocumentTemplateServiceV3}.
 */
@Service
public class DocumentTemplateServiceV3 implements IDocumentTemplateServiceV3 {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;

    @Autowired
    public MasterDataCache masterDataCache;

    @Override
    public List<DocumentTemplateApiModel> getDocumentTemplatesByProjectType(String projectTypeId, ResultModeEnum resultMode) {
        // The cursor lives only for this call: try-with-resources closes it after the conversion
        // has run, and also when any step throws.
        try (SQLAccess sqlAccess = this.cursors.getCursor()) {
            ModelDependencyResolver resolver = new ModelDependencyResolver(this.masterDataCache, this.cursors);
            // The resolved project type's key object is what selects the templates below, so the
            // id must resolve to a project type record.
            KtyData ktyData = resolver.getProjectTypeById(projectTypeId, true);
            DocumentTemplateLoader loader = new DocumentTemplateLoader(sqlAccess);
            // The second argument is passed as null; only the project type key narrows the loaded
            // templates.
            VgbData[] vgbDataArray = loader.loadAllForCatalogType(ktyData.createKeyObj(), null);
            return DocumentTemplateApiModelConverter.toApiModels(vgbDataArray, resultMode);
        } catch (ComoException e) {
            // Only ComoException is wrapped here; runtime exceptions from the resolver or
            // converter propagate unchanged.
            throw new LinkException("Error get document templates by project type", e);
        }
    }
}
