/*
 * Orders components by their z-order in one catalog variant. Null components sort first, followed
 * by components that have no z-order.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;

import java.util.Comparator;

public class CmpZOrderComparator implements Comparator<LayoutComponent> {	
	private final int catalogVariant;
	
	public CmpZOrderComparator(int catalogVariant) {
		this.catalogVariant = catalogVariant;
	}

	@Override
	public int compare(LayoutComponent o1, LayoutComponent o2) {
		if (o1 == null || o2 == null) {
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		
		// ohne eigene Z-Order wird in der aktuellen Variante Komordi verwendet
		Integer z1 = o1.getZOrder(catalogVariant); 
		// The komordi fallback applies only when the component belongs to this variant; components
		// of other variants without a z-order stay null.
		if (z1==null && o1.getKey().getKomkavkeyi()==catalogVariant) {
			z1 = o1.getKomordi();
		}
		
		Integer z2 = o2.getZOrder(catalogVariant);
		if (z2==null && o2.getKey().getKomkavkeyi()==catalogVariant) {
			z2 = o2.getKomordi();
		}
		// A component with a z-order sorts after one without: z1=3 and z2=null returns 1.
		if (z1!=null && z2!=null) {
			return z1 - z2;
		}
		return z1 == null ? (z2 == null ? 0 : -1) : 1;
	}

}
