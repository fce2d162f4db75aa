/*
 * Schema part that attaches one catalog variant type, with a printer rule and a rule value, to a
 * schema printer. The constructor resolves the variant type through schema printer, schema and
 * catalog type by the key in the data. That type must therefore already be loaded in the catalog
 * type, and a missing one raises NullPointerException. Rule type and value are short field 2 and
 * long field 3 of the linked DvzData. Siblings and printer come from the owning schema printer.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.DvzData;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.List;

/**
 * Model of a schema part.
 * 
 */
public class SchemaPart extends ModelItem<DvzData> implements IAssignment {
    //======>> Member Variables
    private final SchemaPrinter schemaPrinter;
    /**
     * Resolved once at construction; later changes to the data's variant type key do not update
     * it.
     */
    private final KvtData variantType;
    
    //_________________________________________________________
    //======>> Construction
    public SchemaPart(final SchemaPrinter schemaPrinter, final DvzData dvz) {
        this(schemaPrinter, dvz, true);
    }
    
    SchemaPart(final SchemaPrinter schemaPrinter, final DvzData dvz, final boolean isNew) {
        super(schemaPrinter.getModel(), dvz, isNew);
        this.schemaPrinter = schemaPrinter;
        final KvtKeyObj kvtKey = new KvtKeyObj(dvz.getDvzkvtkeyi());
        // Walks from schemaPrinter to its schema and that schema's catalog type; schemaPrinter is
        // assigned just before so getSchemaPrinter works here.
        this.variantType = getSchemaPrinter().getSchema().getCatalogType().getVariantType(kvtKey);
        if (variantType == null) {
            throw new NullPointerException("Catalog variant type " + kvtKey + " missing.");
        }
    }
    
    //_________________________________________________________
    //======>> Methods
    /**
     * {@inheritDoc}
     */
    @Override
    public KvtData getVariantType() {
        return variantType;
    }
    
    public SchemaPrinter getSchemaPrinter() {
        return schemaPrinter;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public KLPrinterRuleTypeEnum getPrinterRule() {
        return KLPrinterRuleTypeEnum.getEnum(getLinkedData().getShortField(2));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getRuleValue() {
        return getLinkedData().getLongField(3);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setPrinterRule(final KLPrinterRuleTypeEnum printerRule) {
        getLinkedData().setShortField(2, printerRule.value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setRuleValue(final int ruleValue) {
        getLinkedData().setLongField(3, ruleValue);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<? extends IAssignment> getSiblings() {
        // Every part held by the owning schema printer, as a new list.
        return getSchemaPrinter().getSchemaParts();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IPrinter getPrinter() {
        return getSchemaPrinter();
    }
}
