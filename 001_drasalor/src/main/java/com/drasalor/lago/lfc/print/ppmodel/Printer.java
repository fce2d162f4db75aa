/*
 * Printer of one catalog that owns its variant assignments, keyed by the key object of each
 * assignment's data. Extent order, optimisation type and a user-defined extent order are read and
 * written as fields of the linked KdrData, and four counters are read-only. updateOrder turns the
 * assignments into print rule data and sorts it by the printer's extent order settings. It then
 * writes the resulting ranks back as order positions. validate runs the same data through the rule
 * validator and maps each message to its assignment.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.print.printplant.PrintRuleData;
import com.drasalor.lago.lfc.print.printplant.PrintRuleDataComparator;
import com.drasalor.lago.lfc.print.printplant.PrintRuleValidator;
import com.drasalor.lago.model.datasets.DruKeyObj;
import com.drasalor.lago.model.datasets.KdrData;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.datasets.VdzKeyObj;
import com.drasalor.lago.model.enums.KLExtentOrderEnum;
import com.drasalor.lago.model.enums.KLOptimizationTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model of a simple printer.
 *
 */
public class Printer extends ModelItem<KdrData> implements IPrinter {
    //======>> Member Variables
    private final PPCatalog catalog;
    /**
     * Fixed at construction from the data's plant key; getPrintingPlant looks the plant up in the
     * model on each call.
     */
    private final DruKeyObj printingPlantKey;
    /**
     * Holds one assignment per key; a second add under the same key fails.
     */
    private final Map<VdzKeyObj,VariantAssignment> assignments = new HashMap<VdzKeyObj,VariantAssignment>();
    
    //_________________________________________________________
    //======>> Construction
    // Default constructor
    protected Printer() {
        // Leaves both final fields null, so getCatalog and getPrintingPlantKey return null for
        // such an instance.
        printingPlantKey = null;
        catalog = null;
    }
    
    public Printer(final PPCatalog catalog, final KdrData kdrData) {
        this(catalog, kdrData, true);
    }
    
    Printer(final PPCatalog catalog, final KdrData kdrData, final boolean isNew) {
        super(catalog.getModel(), kdrData, isNew);
        printingPlantKey = new DruKeyObj(kdrData.getKdrdrukeyi());
        this.catalog = catalog;
    }
    
    //_________________________________________________________
    //======>> Cache Construction
    /** Cache construction. */
    public Printer(final KdrData kdrData) {
        // Builds a printer from data alone, without a catalog; getCatalog returns null for it.
        printingPlantKey = new DruKeyObj(kdrData.getKdrdrukeyi());
        update(kdrData);
        catalog = null;
    }
    
    //_________________________________________________________
    //======>> Methods
    public PPCatalog getCatalog() {
        return catalog;
    }
    
    public DruKeyObj getPrintingPlantKey() {
        return printingPlantKey;
    }
    
    @Override
    public PrintingPlant getPrintingPlant() {
        return getModel().getPrintingPlant(printingPlantKey);
    }
    
    public void addVariantAssignment(final VariantAssignment assignment) {
        final VdzKeyObj vdzKey = assignment.getData().createKeyObj();
        
        // On a duplicate, put has already replaced the earlier assignment when the exception is
        // thrown, so the map holds the new one.
        if (assignments.put(vdzKey, assignment) != null) {
            throw new IllegalArgumentException("Variant assignment " + vdzKey + " added already.");
        }
    }
    
    public VariantAssignment removeVariantAssignment(final VariantAssignment assignment, final boolean physicallyDelete) {
        // Looks up by a key built from the given assignment's data, so any object with equal key
        // data removes the stored one; returns null when nothing was stored.
        final VariantAssignment victim = assignments.remove(assignment.getData().createKeyObj());
        if (victim != null && physicallyDelete) {
            // Only an assignment actually removed is marked; a miss with physicallyDelete true
            // marks nothing.
            getModel().markForDeletion(victim);
        }
        return victim;
    }
    
    public VariantAssignment getVariantAssignment(final VdzKeyObj vdzKey) {
        return assignments.get(vdzKey);
    }
    
    public List<VariantAssignment> getVariantAssignments() {
        // A fresh list on each call, so callers may change it; its order follows HashMap iteration
        // and is unspecified.
        final List<VariantAssignment> result = new ArrayList<VariantAssignment>();
        result.addAll(assignments.values());
        return result;
    }
    
    //_________________________________________________________
    @Override
    public void setExtentOrder(final KLExtentOrderEnum extentOrder) {
        getLinkedData().setShortField(3, extentOrder.value);
    }
    
    @Override
    public KLExtentOrderEnum getExtentOrder() {
        return KLExtentOrderEnum.getEnum(getLinkedData().getShortField(3));
    }

    //_________________________________________________________
    public void setOptimizationType(final KLOptimizationTypeEnum optimizationType) {
        getLinkedData().setShortField(5, optimizationType.value);
    }
    
    public KLOptimizationTypeEnum getOptimizationType() {
        return KLOptimizationTypeEnum.getEnum(getLinkedData().getShortField(5));
    }
    
    //_________________________________________________________
    public void setUserDefinedExtentOrder(final String kdrmuds) {
        getLinkedData().setStringField(4, kdrmuds);
    }
    
    public String getUserDefinedExtentOrder() {
        return getLinkedData().getStringField(4);
    }
    
    //________________________________________________________
    public int numPrinterPlates() {
        return getLinkedData().getLongField(10);
    }
    
    public int numExtentChanges() {
        return getLinkedData().getLongField(11);
    }
    
    public int numColorChanges() {
        return getLinkedData().getLongField(12);
    }
    
    public int numBlackChanges() {
        return getLinkedData().getLongField(13);
    }
    
    //_________________________________________________________
    /**
     * Update the order positions of all variant assignments contained.
     */
    public void updateOrder() {
        // prepare variant assignment data
        final List<VariantAssignment> vaView = getVariantAssignments();
        // vdzArr and pagesArr run parallel to vaView: index i of both belongs to the i-th
        // assignment.
        final VdzData[] vdzArr = new VdzData[vaView.size()];
        final int[] pagesArr =  new int[vdzArr.length];
        for (int idx = 0; idx < vdzArr.length; ++idx) {
            final VariantAssignment va = vaView.get(idx);
            vdzArr[idx] = va.getData();
            vdzArr[idx].setVdznumi(0);
            pagesArr[idx] = va.getCatalogVariantPageCount();
        }
        
        final List<PrintRuleData> ruleDataList = PrintRuleValidator.toRuleData(vdzArr, pagesArr);
        
        // The comparator takes both this printer's extent order and its user-defined extent order.
        Collections.sort(ruleDataList, new PrintRuleDataComparator(getExtentOrder(), getUserDefinedExtentOrder()));
        
        // write the sorted positions back into the variant assignments
        for (int idx = 0, n = ruleDataList.size(); idx < n; ++idx) {
            final PrintRuleData ruleData = ruleDataList.get(idx);
            // getIndex points back into vdzArr, so each sorted rank reaches the right assignment.
            // Example: rule data sorted with indices 2, 0, 1 gives the assignment at index 2
            // position 0, index 0 position 1 and index 1 position 2.
            final VdzData vdz = vdzArr[ruleData.getIndex()];
            final VariantAssignment va = getVariantAssignment(vdz.createKeyObj());
            // Positions run from 0 to n-1 with no gaps.
            va.setOrderPosition(idx);
        }
    }
    
    /**
     * Returns an empty map when the validator reports null or no messages.
     */
    public Map<VariantAssignment,String> validate() {
        // prepare variant assignment data
        final List<VariantAssignment> vaView = getVariantAssignments();
        final VdzData[] data = new VdzData[vaView.size()];
        final int[] pages =  new int[data.length];
        for (int idx = 0; idx < data.length; ++idx) {
            final VariantAssignment va = vaView.get(idx);
            data[idx] = va.getData();
            pages[idx] = va.getCatalogVariantPageCount();
        }
        
        // let the validator check the enclosed rules
        final PrintRuleValidator.PrintRuleErrorMsg[] messages = PrintRuleValidator.validate(data, pages);
        
        final Map<VariantAssignment,String> result = new HashMap<VariantAssignment,String>();
        
        if (messages != null) {
            for (int i = 0; i < messages.length; ++i ) {
                // Each message index refers into data; if two messages name the same assignment,
                // the later one replaces the earlier.
                result.put(getVariantAssignment(data[messages[i].getIndex()].createKeyObj()), messages[i].getMessage());
            }
        }
        
        return result;
    }

    public void optimizeOrder() throws ComoException {
        // Delegates to the model, passing this printer.
        getModel().optimizeOrder(this);
    }

    //_________________________________________________________
    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IAssignment> getAssignments() {
        return getVariantAssignments();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IPrinter> getSiblings() {
        // Needs the owning catalog, so it applies only to printers built with one.
        return getCatalog().getPrinters();
    }
}
