/*
 * Property editor model for a new element type. The factory starts from a blank transfer object
 * that holds only the catalog type key of the given project type, and the base model then builds
 * the editor around it. Saving copies the edited values into that object and has the data provider
 * create it.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.Locale;

class CreateElementTypeModel extends ElementTypeModel {

    private final RightsChecker rightsChecker;

    static CreateElementTypeModel create(KtyKeyObj projectType, IElementTypeModelDataProvider dataProvider,
                                         RightsChecker rightsChecker, Locale locale) {
        ElementTypeTO elementType = new ElementTypeTO();
        elementType.setCatalogTypeKey(projectType.getKtykeyi());
        return new CreateElementTypeModel(elementType, dataProvider, rightsChecker, locale);
    }

    private CreateElementTypeModel(ElementTypeTO elementType, IElementTypeModelDataProvider dataProvider, RightsChecker rightsChecker, Locale locale) {
        super(new AdminElementTypeTO(elementType), dataProvider, locale);
        this.rightsChecker = rightsChecker;
    }

    @Override
    public void init() {
        super.init();
        // The name can be edited only when mayAdministrateStammData and mayAccessCatalogType both
        // allow it for this catalog type.
        nameData.setReadOnly(!rightsChecker.mayAdministrateStammData()
                || !rightsChecker.mayAccessCatalogType(new KtyKeyObj(elementType.getCatalogTypeKey())));
    }

    @Override
    protected EtyKeyObj saveElementType() {
        writePropertyDataValuesToElementType();
        // The key returned by the provider becomes the saved key.
        return dataProvider.create(elementType);
    }
}
