/*
 * Turns the result of a document save into row keys for the view. A PairIntArrayTO becomes one
 * "value,value2" string per index. Any other result either reloads the pagina nodes of the
 * navigation tree, when pagina creation mode is set, or yields null.
 */
package com.drasalor.lago.views.pim.document;

import com.drasalor.lago.lfc.interaction.moduleview.ISaveResultAdapter;
import com.drasalor.lago.views.common.navigationhelper.AbstractNavigationHelper;
import com.drasalor.lago.views.pim.PIMNavigationNamespaces;
import com.drasalor.webservices.common.transfers.ITransferObject;
import com.drasalor.webservices.common.transfers.objects.special.PairIntArrayTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DocumentsViewModelResultAdapter implements ISaveResultAdapter<String> {

    private final AbstractNavigationHelper navigationHelper;
    private boolean paginaCreationMode;

    public DocumentsViewModelResultAdapter(AbstractNavigationHelper navigationHelper) {
        this.navigationHelper = navigationHelper;
    }

    public boolean isPaginaCreationMode() {
        return paginaCreationMode;
    }

    public void setPaginaCreationMode(boolean paginaCreationMode) {
        this.paginaCreationMode = paginaCreationMode;
    }

    @Override
    public List<String> adaptResult(Object saveResult) {
        if (saveResult instanceof PairIntArrayTO savedKeys) {
            // Null, empty or unequal arrays give an empty list rather than a partial one; values
            // {5,7} with values2 {1} return nothing.
            if (savedKeys.getValues() == null || savedKeys.getValues2() == null ||
                    savedKeys.getValues().length <= 0 || savedKeys.getValues().length != savedKeys.getValues2().length) {
                return Collections.emptyList();
            }

            ArrayList<String> docKeys = new ArrayList<>();
            for (int i = 0; i < savedKeys.getValues().length; ++i) {
                // Values {5,7} with values2 {1,2} give the keys "5,1" and "7,2".
                docKeys.add(savedKeys.getValues()[i] + "," + savedKeys.getValues2()[i]);
            }
            return docKeys;
        } else {
            if (paginaCreationMode) {
                navigationHelper.reloadTree(PIMNavigationNamespaces.NODE_DOCUMENT_PAGINA_PREFIX.getValue(), true);
                return Collections.emptyList();
            }
        }

        // Reached only for a result that is not a PairIntArrayTO while pagina creation mode is
        // off, and it returns null rather than an empty list.
        return null;
    }

    @Override
    public List<ITransferObject> getAdditionalInfos(List<String> rowKeys) {
        return null;
    }
}
