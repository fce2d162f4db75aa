/*
 * Checks that each catalog variant of the printer has gap-free page numbering. For every variant
 * it fetches the document entries from the tool. It walks their pages in the order given and
 * expects the numbers 1, 2, 3 and so on without a break.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.print.ppmodel.Printer;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.List;

final class DataCheck {

    public static void check(Printer printer, FieldTool tool) throws ComoException {
        for(KavKeyObj key : FieldTool.getVariants(printer)) {
            List<DocInfo> docs = tool.getDocuments(key);
            checkVariant(tool, key, docs);
        }
    }
    
    /**
     * Each document covers pageCount pages starting at its pagination's start page. Example: doc A
     * starts at 1 with 2 pages (1, 2), and doc B must then start at 3. If B starts at 4, the
     * exception reports expected 3 but found 4.
     */
    public static void checkVariant(FieldTool ft, KavKeyObj key, List<DocInfo> docs) throws ComoException {
        int currPag = 1;
        for(DocInfo docInfo : docs) {
            final int pageCount = FieldTool.getPageCount(docInfo);
            for(int p = 0; p < pageCount; p++) {            
                final int pagina = docInfo.getPagina().getPagpags() + p; 
                if(currPag != pagina) {
                    throw new ComoException("Pagination of catalog variant '"+ft.getVariantName(key)+"' is not closed."+
                                      " Expected "+currPag + " but found "+ pagina+".", 
                                      ErrorType.INCONSISTENT_DATA);
                }
                // The expected page advances once per page, not per document, so multi-page
                // documents must leave room for all their pages.
                currPag++;
            }
        }
    }
    
    private DataCheck() {}
    
}
