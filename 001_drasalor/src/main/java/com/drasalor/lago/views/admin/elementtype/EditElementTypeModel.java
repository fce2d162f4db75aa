/*
 * Property editor model for an existing element type, loaded through the data provider by its key.
 * Saving writes the edited values back and has the provider update the record.
 */
package com.drasalor.lago.views.admin.elementtype;

import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.webservices.common.transfers.objects.ElementTypeTO;

import java.util.Locale;

class EditElementTypeModel extends ElementTypeModel {

    private final RightsChecker rightsChecker;

    static EditElementTypeModel create(EtyKeyObj etyKey, IElementTypeModelDataProvider dataProvider,
                                       RightsChecker rightsChecker, Locale locale) {
        ElementTypeTO elementType = dataProvider.getElementType(etyKey);
        return new EditElementTypeModel(elementType, dataProvider, rightsChecker, locale);
    }

    private EditElementTypeModel(ElementTypeTO elementType, IElementTypeModelDataProvider dataProvider, RightsChecker rightsChecker, Locale locale) {
        super(new AdminElementTypeTO(elementType), dataProvider, locale);
        this.rightsChecker = rightsChecker;
    }

    @Override
    public void init() {
        super.init();
        // Name editing depends on the element rights checker allowing administration of this
        // specific type's key.
        nameData.setReadOnly(!rightsChecker.createElementRightsChecker()
                .mayAdministrate(new EtyKeyObj(elementType.getKey())));
    }

    @Override
    protected EtyKeyObj saveElementType() {
        writePropertyDataValuesToElementType();
        dataProvider.update(elementType);
        // The type already exists, so its own key is returned as the result of the save.
        return new EtyKeyObj(elementType.getKey());
    }
}
