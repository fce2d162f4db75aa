/*
 * Serves page layouts for one document template. The template is resolved from its id through a
 * ModelDependencyResolver built on the master data cache and cursor factory. Its key object is
 * then passed to PageLayoutLoader, and the loaded rows go to the converter together with the
 * template row and result mode. A ComoException from any step is rethrown as a LinkException.
 */
package com.drasalor.lago.link.v3.service.pagelayout;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMDataSourceAwareCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.pagelayout.PageLayoutLoader;
import com.drasalor.lago.link.common.MasterDataCache;
import com.drasalor.lago.link.common.exceptions.LinkException;
import com.drasalor.lago.link.common.model.ModelDependencyResolver;
import com.drasalor.lago.link.v3.definitions.common.ResultModeEnum;
import com.drasalor.lago.link.v3.model.pagelayout.PageLayoutApiModel;
import com.drasalor.lago.link.v3.model.pagelayout.PageLayoutApiModelConverter;
import com.drasalor.lago.model.datasets.RasData;
import com.drasalor.lago.model.datasets.VgbData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PageLayoutServiceV3 implements IPageLayoutServiceV3 {

    @Autowired
    public CMDataSourceAwareCursorFactory cursors;
    @Autowired
    public MasterDataCache masterDataCache;

    @Override
    public List<PageLayoutApiModel> getPageLayoutsByDocumentTemplate(String documentTemplateId, ResultModeEnum resultMode) {
        // The cursor is opened in try-with-resources, so it is closed both on return and when the
        // catch rethrows.
        try (SQLAccess sqlAccess = cursors.getCursor()) {
            // The resolver is given the factory itself rather than the open cursor.
            ModelDependencyResolver resolver = new ModelDependencyResolver(masterDataCache, cursors);
            VgbData vgbData = resolver.getDocumentTemplateById(documentTemplateId, true);
            // Layouts are looked up by the resolved template's key, not by the id string the
            // caller passed in.
            RasData[] pageLayouts = PageLayoutLoader.loadPageLayouts(sqlAccess, vgbData.createKeyObj());

            // The template row is passed along with the layouts, so the converter has both for
            // each API model.
            return PageLayoutApiModelConverter.toApiModels(pageLayouts, vgbData, resultMode);
        } catch (ComoException e) {
            throw new LinkException("Error get page layouts by document template", e);
        }
    }

}
