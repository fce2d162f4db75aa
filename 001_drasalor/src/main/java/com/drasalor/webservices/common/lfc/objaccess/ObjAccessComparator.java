package com.drasalor.webservices.common.lfc.objaccess;

import com.drasalor.webservices.common.lfc.common.comparators.BaseComparator;
import com.drasalor.webservices.common.transfers.objects.ObjAccessTO;

import java.util.Locale;

/**
 * A comparator comparing two object accessor TOs.
 * Object access records inherited from parent objects come first in the list, ordered by their group name.
 * The object access records set explicitly on the object follow, again ordered by their group name.
 */
class ObjAccessComparator extends BaseComparator<ObjAccessTO> {

	/**
	 * Default constructor.
	 * @param locale The locale to be used for the comparison.
	 */
	public ObjAccessComparator(Locale locale) {
		super(locale);
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Compares two object accessor records so that the inherited object access records come first,
	 * followed by the rules explicitly set on the object. Within each of the two parts the records are
	 * ordered by their group name.
	 */
	@Override
	public int compare(ObjAccessTO o1, ObjAccessTO o2) {
		int retValue = 0;
		
		// Inherited records sort before the ones set directly on the object. Only o1 inherited
		// gives -1; only o2 inherited gives 1.
		if (o1.isParentProperty()){
			if (!o2.isParentProperty()){
				retValue = -1;
			}else{
				retValue = 0;
			}
		}else if (o2.isParentProperty()){
			retValue = 1;
		}else{
			retValue = 0;
		}
		
		// both o1 and o2 are parent properties, or both objects don't have a parent property - compare their group names
		if (retValue == 0){
			// Both records are inherited or both are direct, so the group name decides. The base
			// comparator compares the names using the locale passed to the constructor.
			retValue = super.compare(o1.getGroupName(), o2.getGroupName());
		}
		
		return retValue;
	}
}
