/*
 * Wraps a VdzData row that assigns a catalog variant to a Printer, and looks up the variant and
 * its variant type in the printer's catalog when it is built. Rule type, rule value and order
 * position are read and written straight through numbered fields of the linked row. moveTo hands
 * the assignment from one printer to another.
 */
package com.drasalor.lago.lfc.print.ppmodel;

import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KvtData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.VdzData;
import com.drasalor.lago.model.enums.KLPrinterRuleTypeEnum;

import java.util.List;

public class VariantAssignment extends ModelItem<VdzData> implements IAssignment
{
	private Printer printer;
	private final int numPages; 
	private final KavData variant;
	private final KvtData variantType;
	
	protected VariantAssignment() 
	{
		this.printer = null;
		this.numPages = 0;
		this.variant = null;
		this.variantType = null;
		
	}
	
	public VariantAssignment(Printer printer, VdzData vdz, int numPages)
	{
		this(printer, vdz, numPages, true);
	}

	VariantAssignment(Printer printer, VdzData vdz, int numPages, boolean isNew)
	{
		super(printer.getModel(), vdz, isNew);
		this.printer = printer;
		this.numPages = numPages;
		
		KavKeyObj kavKey = new KavKeyObj(vdz.getVdzkavkeyi());
		variant = printer.getCatalog().getCatalogVariant(kavKey);
		// Fails fast when the variant key is missing from the catalog, so objects built this way
		// never hold a null variant or variant type.
		if (variant == null) throw new NullPointerException("Catalog variant " + kavKey + " missing.");
		
		KvtKeyObj kvtKey = new KvtKeyObj(variant.getKavkvtkeyi());
		variantType = printer.getCatalog().getCatalogType().getVariantType(kvtKey);
		if (variantType == null) throw new NullPointerException("Catalog variant type " + kvtKey + " missing.");
	}
	
	public KavData getVariant()
	{
		return variant;
	}
	
	@Override
	public KvtData getVariantType()
	{
		return variantType;
	}
	
	@Override
	public Printer getPrinter()
	{
		return printer;
	}

	@Override
	public void setPrinterRule(KLPrinterRuleTypeEnum type)
	{
		getLinkedData().setShortField(2, type.value);
		// Rule types that take no value reset field 3 to 0, so a value left from an earlier rule
		// does not linger; other types keep their current value.
		switch(type)
		{
			// these rule types take no rule value
			case RULETYPE_NONE:
			case RULETYPE_TO_END:
			case RULETYPE_TO_START:
				setRuleValue(0);
				break;
			
			default:
				break;
		}
	}

	@Override
	public KLPrinterRuleTypeEnum getPrinterRule() 
	{
		return KLPrinterRuleTypeEnum.getEnum(getLinkedData().getShortField(2));
	}

	@Override
	public void setRuleValue(int value) 
	{
		getLinkedData().setLongField(3, value);
	}

	@Override
	public int getRuleValue() 
	{
		return getLinkedData().getLongField(3);
	}
	
	void setOrderPosition(int pos)
	{
		getLinkedData().setLongField(4, pos);
	}
	
	public int getOrderPosition()
	{
		return getLinkedData().getLongField(4);
	}
	
	public int getCatalogVariantPageCount()
	{
		return numPages;
	}
	
	public void moveTo(Printer target)
	{
		Printer oldPrinter = getPrinter();
		// Moving to the same printer does nothing. Otherwise the old printer drops this assignment
		// before field 1 and the printer reference change, and the target adds it last.
		if (oldPrinter.equals(target)) return;
		
		printer.removeVariantAssignment(this, false);
		
		// field 1 holds the key of the assigned printer
		var data = getLinkedData();
		data.setLongField(1, target.getData().getKdrkeyi());
		this.printer = target;

		target.addVariantAssignment(this);
	}
	
	@Override
	public List< ? extends IAssignment> getSiblings()
	{
		// Siblings come from whichever printer currently holds this assignment, so the list
		// changes after moveTo.
		return getPrinter().getVariantAssignments();
	}
}
