/*
 * Prints the switch-out view of spreads by reusing the raster-field detail printing with a filter.
 * spreadStarted records the spread's document and decides whether that document is the switch-out
 * base. printLayoutObject then prints every object on the base spread but only switch-out objects
 * elsewhere, and the header lists the names of the document's equivalent variants.
 */
package com.drasalor.lago.lfc.interaction.layout.print.printstrategy;

import com.drasalor.common.tools.misc.CMComparator;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.interaction.layout.print.ILayoutPrinter;
import com.drasalor.lago.lfc.interaction.layout.print.LayoutPrintConfiguration;
import com.drasalor.lago.lfc.interaction.layout.supplier.IAssemblyDataSupplier;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.views.whiteboard.prelayout.common.interfaces.IWhiteboardPrelayoutInteractionModel;
import com.drasalor.webservices.common.transfers.objects.layout.LayoutObjectTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Prints the layout file table switch out filtered spreads.
 */
public class PLRSwitchOutPrintStrategy extends PLRPrintStrategy {

    /**
     * True when the current spread's variant key equals the switch-out base's key; it is set by
     * spreadStarted for each spread.
     */
    private boolean printingSwitchOutBase;

    /**
     * The document of the spread most recently started; getAdditionalHeader reads it, so
     * spreadStarted has to run first.
     */
    private DokKeyObj currentDocument;

    /**
     * Instantiates a new PLR switch out print strategy.
     *
     * @param printer the printer
     * @param printConfiguration the print configuration
     * @param interactionModel the interaction model
     */
    public PLRSwitchOutPrintStrategy(ILayoutPrinter printer, LayoutPrintConfiguration printConfiguration,
            IWhiteboardPrelayoutInteractionModel interactionModel) {
        super(printer, printConfiguration, interactionModel);
    }

    /** {@inheritDoc} */
    @Override
    public String getAdditionalHeader() {
        // The header is built from the variants that the model treats as equivalent to the current
        // document.
        Collection<KavKeyObj> equivalentVariants = this.interactionModel.getEquivalentVariants(currentDocument);

        IAssemblyDataSupplier assemblyDataSupplier = this.interactionModel.getAssemblyDataSupplier();
        Map<KavKeyObj, String> variantNamesMap = assemblyDataSupplier.getVariantNames();

        List<String> variantNames = new ArrayList<String>();

        for (KavKeyObj variant : equivalentVariants) {
            // A variant without an entry in the names map adds whatever the map returns for a
            // missing key.
            variantNames.add(variantNamesMap.get(variant));
        }

        // The names are sorted with the shared comparator and joined with commas, for example
        // "A,B,C".
        Collections.sort(variantNames, new CMComparator());

        return StringTools.listToString(variantNames, ",");
    }

    /** {@inheritDoc} */
    @Override
    public void printLayoutObject(LayoutObjectTO layoutObject) {
        // This reduces to base-or-switch-out: the base spread prints all objects, and any other
        // spread prints only objects flagged as switch-out.
        if (this.printingSwitchOutBase
                || (!this.printingSwitchOutBase
                        && layoutObject.isSwitchout())) {
            super.printLayoutObject(layoutObject);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void spreadStarted(DokKeyObj dokKey) {
        this.currentDocument = dokKey;
        KavKeyObj switchOutBase = this.interactionModel.getSwitchOutBase(dokKey);
        // A document without a switch-out base is treated as non-base, so only its switch-out
        // objects are printed.
        this.printingSwitchOutBase = switchOutBase != null
                && switchOutBase.getKavkeyi() == dokKey.getDokkavkeyi();
    }

}
