package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Deals with the components associated with a layout element and their position relative to
 * the element.
 */
public final class ElementComponents {
	private final LayoutModel model;

	/**
	 * Initializes a new instance of the {@code ElementComponents} class.
	 * @param model The layout model to use.
	 */
	public ElementComponents(LayoutModel model) {
		this.model = model;
	}

	/**
	 * Retrieves rectangles that represent components of the specified element variant, ordered by
	 * their z-order. The x-coordinates are shifted by the page width times the component page number.
	 * @param element Element variant in question.
	 * @param placementStatus Placement status the components must have.
	 * @param pageWidth Page width in [POINTU].
	 * @return A set of rectangles representing the specified element's components.
	 * @throws NullPointerException Is thrown if element is {@code null}.
	 */
	public List<LayoutRect> getRectangles(LayoutElement element, 
			ComponentPlacementStatusEnum placementStatus, double pageWidth) {
		List<LayoutRect> rects = new ArrayList<>();

		// Only Placed and NotPlacedValid produce rectangles; any other status returns an empty
		// list.
		if (!placementStatus.equals(ComponentPlacementStatusEnum.Placed) 
				&& !placementStatus.equals(ComponentPlacementStatusEnum.NotPlacedValid)) {
			return rects;
		}

		List<KomKeyObj> componentKeys = model.getComponents(element.getKey());
		// Sorted by z-order in this element's variant. If a component or either z-order is
		// missing, the pair compares equal and the stable sort keeps their order.
		Collections.sort(componentKeys, new Comparator<KomKeyObj>() {
			@Override
			public int compare(KomKeyObj o1, KomKeyObj o2) {
				LayoutComponent layCmp1 = model.getComponent(o1);
				LayoutComponent layCmp2 = model.getComponent(o2);
				if(layCmp1 != null && layCmp2 != null) {
					Integer z1 = layCmp1.getZOrder(element.getKey().getProkavkeyi());
					Integer z2 = layCmp2.getZOrder(element.getKey().getProkavkeyi());
					if (z1 != null && z2 != null) {
						return z1.intValue() - z2.intValue();
					}

				}
				return 0;
			}
		});
		for (int i = 0; i < componentKeys.size(); ++i) {
			KomKeyObj curCmpKey = componentKeys.get(i);

			LayoutComponent curCmp = model.getComponent(curCmpKey);
			// Copy-text components and components with a different placement status are left out.
			if (curCmp != null && !curCmp.isCopyText() && curCmp.getKomplas() == placementStatus.value) {
				double x = Fixed.fixValue2Float(curCmp.getKompoxi());
				// Pages are laid side by side, e.g. x 30 on page 2 with page width 500 gives 1030.
				x += pageWidth * curCmp.getKomsnrs();  
				LayoutRect cmpRect = new LayoutRect(x, 
						Fixed.fixValue2Float(curCmp.getKompoyi()), 
						Fixed.fixValue2Float(curCmp.getKomwidi()), 
						Fixed.fixValue2Float(curCmp.getKomheii()));
				rects.add(cmpRect);
			}
		}

		return rects;
	}

	/**
	 * Determines a vector from the element start point to its components. The vector is only
	 * calculated under the following conditions:
	 * <ul>
	 * <li>Element is placed and component status is "placed"</li>
	 * <li>Element is valid and not placed and component status is "not placed valid"</li>
	 * </ul>
	 * @param element Element in question.
	 * @param placementStatus Placement status the components must have.
	 * @param cmpRectangles Rectangles representing element components.
	 * @param pageWidth Page width in [POINTU].
	 * @return The vector from the element start point to the top left point of the component
	 * rectangles. A zero vector is returned if there is no such point or the element status
	 * does not match with the reference placement status.
	 */
	public LayoutPoint getEleCmpVector(LayoutElement element, ComponentPlacementStatusEnum placementStatus, 
			List<LayoutRect> cmpRectangles, double pageWidth) { 

		// keep the top left point of the specified components
		LayoutPoint aCmpTopLeft = LayoutRectTools.topLeft(cmpRectangles);
		// Returns a zero vector if there are no rectangles to take a top-left point from.
		if (aCmpTopLeft == null)
			return LayoutPoint.zeroPoint;

		// do the component coordinates have to be converted to vector properties?
		if (placementStatus.value == ComponentPlacementStatusEnum.Placed.value && 
				(element.getPropfgs() == ElementPlacementStatusEnum.Placed.value
				|| element.getPropfgs() == ElementPlacementStatusEnum.PlacedByExplorer.value) || 
				placementStatus.value == ComponentPlacementStatusEnum.NotPlacedValid.value &&
				element.getPropfgs() == ElementPlacementStatusEnum.NotPlacedValid.value) {

			double elementX = Fixed.fixValue2Float(element.getPropoxi());
			// The element x is shifted the same way as the component rectangles, so both lie in
			// one coordinate space.
			elementX += pageWidth * element.getProsnrs();
			double elementY = Fixed.fixValue2Float(element.getPropoyi());
			// Vector from the element's origin to the top-left corner of all component rectangles.
			return new LayoutPoint(aCmpTopLeft.getX() - elementX, aCmpTopLeft.getY() - elementY);
		} else {
			return LayoutPoint.zeroPoint;  
		}
	}
}
