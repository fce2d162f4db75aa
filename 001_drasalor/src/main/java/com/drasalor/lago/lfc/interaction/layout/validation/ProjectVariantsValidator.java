/*
 * Checks that the catalog variants stored for the model's catalog key match the variants known to
 * the model's variant accessor. A match requires equal counts and every stored variant's key being
 * present in the model's list.
 */
package com.drasalor.lago.lfc.interaction.layout.validation;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.interaction.layout.LayoutInteractionModel;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

public class ProjectVariantsValidator {

    public boolean validate(LayoutInteractionModel model) throws ComoException {
        SafeGuard.notNull(model, "The model must not be null");
        boolean isValid = true;
        List<KavData> projectVariantsDB = model.getLayoutDataProvider().getCatalogVariantsData(model.getKatKey());
        List<KavKeyObj> variantsModel = model.getVariantInfoAccessor().getAllVariants();
        // The count check plus containment test accepts duplicates. Stored [A, A] against model
        // [A, B] passes, because both counts are 2 and A is contained.
        isValid = projectVariantsDB.size() == variantsModel.size();
        if (isValid) {
            for (KavData kavData : projectVariantsDB ) {
                if (!variantsModel.contains(kavData.createKeyObj())) {
                    isValid = false;
                    break;
                }
            }
        }
        return isValid;
    }
}
