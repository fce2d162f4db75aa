/*
 * Builds the page rows for one variant assignment in the order of the given paginations. Each page
 * is looked up as a document of the current variant; pages without a document become placeholders,
 * and found pages get a colour by comparing with the same page of the previous variant.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.lago.lfc.print.ppmodel.VariantAssignment;
import com.drasalor.lago.model.datasets.KavKeyObj;

import java.util.ArrayList;
import java.util.List;

public class VariantInstructions {
    private final List<PageInstructions> pages = new ArrayList<>();
    private final VariantAssignment assignment;
    private final KavKeyObj currVariant, prevVariant;

    /**
     * Leaves all references null and the page list empty.
     */
    protected VariantInstructions() {
        this.assignment = null;
        this.currVariant = null;
        this.prevVariant = null;
    }

    /**
     * prevVariant is a raw key; WorkInstructions passes 0 for the first variant.
     */
    public VariantInstructions(VariantAssignment assignment, int prevVariant, FieldTool tool, List<Short> paginations) {
        this.assignment = assignment;
        this.currVariant = assignment.getVariant().createKeyObj();
        this.prevVariant = new KavKeyObj(prevVariant);
        initPages(tool, paginations);
    }

    private void initPages(FieldTool tool, List<Short> paginations) {
        for (Short pagina : paginations) {
            DocInfo currDoc = tool.getDocInfo(currVariant, pagina);
            if (currDoc != null) // document exists
                addPage(pagina, currDoc, tool);
            else {
                addMissingPage(pagina);
            }
        }
    }

    private void addMissingPage(short pagina) {
        this.pages.add(new PageInstructions(pagina));
    }

    private void addPage(short pagina, DocInfo currDoc, FieldTool tool) {
        DocInfo prevDoc = tool.getDocInfo(prevVariant, pagina);
        FieldTool.DokColor dokColor = tool.getDokColor(currDoc, prevDoc);
        // Offset inside the document: one starting at page 5 gives relPage 2 for page 7. PDF name
        // and market list are resolved from it.
        int relPage = pagina - currDoc.getPagina().getPagpags();
        String pdf = tool.getPDF(currDoc, relPage);
        PageInstructions instructions = new PageInstructions(pagina,
                tool.getMarketList(this.assignment, currDoc, relPage), dokColor, pdf);
        pages.add(instructions);
    }

    public int getPageCount() {
        return pages.size();
    }

    public PageInstructions getPageInstructions(int index) {
        return pages.get(index);
    }

    public VariantAssignment getVariantAssignment() {
        return assignment;
    }
}
