/*
 * Computes a component's layout rectangle from its stored position and size, each converted with
 * Fixed.fixValue2Float. With setFromDefault, a component whose stored width and height are both
 * zero takes its size from its category, or failing that from its component template. In that mode
 * any size that ends up non-positive becomes 70. Without setFromDefault the stored sizes are used
 * as they are.
 */
package com.drasalor.lago.lfc.layout.tools;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;

public final class CmpRectangle {

	private CmpRectangle() {
		//never called
	}
	
	/**
	 * Liefert das Rechteck der gegebenen Komponente. Die Koordinaten werden
	 * aus der Komponente genommen.
	 * 
	 * @param model Layouts
	 * @param component Komponente
	 * @param setFromDefault Eingermassen sinnvolle Default-Ausmasse nehmen 
	 * @return Rechteck der Komponente
	 * @throws ComoException 
	 */
	public static LayoutRect getCmpRect(LayoutModel model, LayoutComponent component, boolean setFromDefault) throws ComoException {
		
		double top 		= Fixed.fixValue2Float(component.getKompoyi());
		double left		= Fixed.fixValue2Float(component.getKompoxi());
		double width 	= 70;
		double height 	= 70;
		
		// Defaults apply only when both stored sizes are zero. A category key takes precedence
		// over a template key, and if neither yields data the size stays 70 by 70.
		if (    (component.getKomheii() == 0) 
				&& (component.getKomwidi() == 0) 
				&& setFromDefault
		) {
			if (component.getKomrakkeyi()!=0) {
				RakData category = model.getDataProvider().getCategory(new RakKeyObj(component.getKomrakkeyi()));
				if (category!=null) {
					width 	= Fixed.fixValue2Float(category.getRakbrei());
					height 	= Fixed.fixValue2Float(category.getRakhoei());
				}
			}
			else if (component.getKomkypkeyi()!=0) {
				KypData template = model.getComponentTemplate(
						component.getKomkypkeyi(), 
						new KavKeyObj(component.getKey().getKomkavkeyi())
						);
				if (template!=null) {
					width 	= Fixed.fixValue2Float(template.getKypwidi());
					height 	= Fixed.fixValue2Float(template.getKypheii());
				}
			}
		}
		else {
			// With setFromDefault only one dimension can be zero here; that dimension keeps 70
			// while the other is read from the component. Without setFromDefault both are read as
			// stored, even when zero.
			if ((component.getKomheii() != 0) || !setFromDefault) {
				//setFromMm
				height 	= Fixed.fixValue2Float(component.getKomheii());
			}
			if ((component.getKomwidi() != 0) || !setFromDefault) {
				//setFromMm
				width 	= Fixed.fixValue2Float(component.getKomwidi());
			}
		}		
			
		// Category or template sizes may themselves be zero or negative, so both sizes fall back
		// to 70 again. Without setFromDefault a zero size is returned unchanged.
		if (setFromDefault) {
			if (width <= 0) {
				width = 70;
			}
			if (height <= 0) {
				height = 70;
			}
		}
		return new LayoutRect(left, top, width, height);			
	}

}
