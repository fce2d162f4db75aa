/*
 * Collects VariantInstructions for every variant assignment of a printer, in the printer's extent
 * order. The constructor validates the printer with DataCheck, reads the half-size format from
 * catalog field 16, sorts the assignments through print-rule data and builds each variant against
 * the one sorted before it. LegacyExcelConverter reads the result by index and turns each entry
 * into one sheet.
 */
package com.drasalor.kaufland.workinstructions;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.placeholder.dataprovider.IPlaceholderDataProvider;
import com.drasalor.lago.lfc.print.ppmodel.Printer;
import com.drasalor.lago.lfc.print.ppmodel.VariantAssignment;
import com.drasalor.lago.lfc.print.printplant.PrintRuleData;
import com.drasalor.lago.lfc.print.printplant.PrintRuleDataComparator;
import com.drasalor.lago.lfc.print.printplant.PrintRuleValidator;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;
import com.drasalor.lago.model.enums.KauflandHalfsizedEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkInstructions {
    private final List<VariantInstructions> variants = new ArrayList<>();
    private final KauflandHalfsizedEnum halfsized;

    /**
     * Defaults to the half-sized format with no variants.
     */
    protected WorkInstructions() {
        this.halfsized = KauflandHalfsizedEnum.Format_HalfSized;
    }

    public WorkInstructions(Printer printer, IPlaceholderDataProvider placeholderProvider,
                            IFieldToolDataProvider provider) throws ComoException {
        FieldTool tool = new FieldTool(printer, provider, placeholderProvider);
        DataCheck.check(printer, tool);
        this.halfsized = KauflandHalfsizedEnum.getEnum(printer.getCatalog().getData().getLongField(16));
        // vdzArr and pagesArr share indexes in assignment iteration order; each sorted rule's
        // getIndex() points back into them.
        VdzData[] vdzArr = new VdzData[printer.getVariantAssignments().size()];
        int[] pagesArr = new int[vdzArr.length];
        int i = 0;
        for (VariantAssignment va : printer.getVariantAssignments()) {
            vdzArr[i] = va.getData();
            pagesArr[i] = va.getCatalogVariantPageCount();
            i++;
        }
        List<PrintRuleData> ruleData = PrintRuleValidator.toRuleData(vdzArr, pagesArr);
        Collections.sort(ruleData, new PrintRuleDataComparator(printer.getExtentOrder(),
                                                               printer.getUserDefinedExtentOrder()));
        for (int sheetNumber = 0; sheetNumber < ruleData.size(); sheetNumber++) {
            PrintRuleData rule = ruleData.get(sheetNumber);
            VdzKeyObj key = vdzArr[rule.getIndex()].createKeyObj();
            // The comparison variant is the one sorted just before, not the previous assignment;
            // the first gets 0.
            int prevVariant = 0;
            if (sheetNumber > 0) {
                PrintRuleData prevRule = ruleData.get(sheetNumber -1);
                prevVariant = vdzArr[prevRule.getIndex()].getVdzkavkeyi();
            }
            variants.add(new VariantInstructions(printer.getVariantAssignment(key), prevVariant, tool,
                                                 getPaginations(tool, new KavKeyObj(key.getVdzkavkeyi()))));
        }
    }

    /**
     * True only for Format_HalfSized.
     */
    public boolean isHalfsized() {
        return this.halfsized == KauflandHalfsizedEnum.Format_HalfSized;
    }

    /**
     * Expands each document into consecutive page numbers from its first page: a document starting
     * at page 3 with 2 pages gives 3 and 4. Document order is kept.
     */
    private static List<Short> getPaginations(FieldTool tool, KavKeyObj key) {
    	List<Short> paginations = new ArrayList<>();
    	for (DocInfo docInfo : tool.getDocuments(key)) {
    		int pageCount = FieldTool.getPageCount(docInfo);
    		for (int i = 0; i < pageCount; i++) {
	    		paginations.add((short)(docInfo.getPagina().getPagpags() + i));
    		}
    	}
    	return paginations;
	}

    public int getVariantCount() {
        return variants.size();
    }

    public VariantInstructions getVariantInstructions(int index) {
        return variants.get(index);
    }
}
