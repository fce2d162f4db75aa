package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.layout.model.LayoutChanges;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Used to place layout components in the context of element variants.
 */
public final class ComponentPlacement {  
	/**
	 * Shared empty result returned whenever nothing is placed. Every caller gets the same
	 * instance, so it must not be modified.
	 */
	private static final LayoutChanges noChanges = new LayoutChanges();
	
	private final LayoutModel model;

	/**
	 * Initializes a new instance of the {@code ComponentPlacement} class.
	 * @param model The model to use.
	 */
	public ComponentPlacement(LayoutModel model) {
		this.model = model;
	}

	/**
	 * Places the specified set of components according to the specifications in {@code data}.
	 * @return The layout scheme changes, empty if nothing changed.
	 * @param data Placement data describing how components should be placed.
	 * @throws ComoException Thrown if the DB access failed.
	 */
	public LayoutChanges place(ComponentPlacementData data) throws ComoException {
		// Only the Komkeyi of the component key is passed on. The component variant is chosen per
		// element variant below.
		return place(data.componentKey.getKomkeyi(), data.elementVariants, data.pageNumber,
			data.x, data.y, data.width, data.height, data.zOrders);
	}

	/**
	 * Places the specified set of components according to the specifications in {@code data}.
	 * @return The layout scheme changes, empty if nothing changed.
	 * @param componentKey Default component to be used.
	 * @param elementVariants Variants in whose context the item is being placed.
	 * @param pageNumber Page number, 0-based.
	 * @param x Item x-coordinate in [POINTU] relative to page size.
	 * @param y Item y-coordinate in [POINTU] relative to page size.
	 * @param dx New item width in [POINTU].
	 * @param dy New item height in [POINTU].
	 * @param zOrders Item z-order.
	 * @throws ComoException Thrown if the DB access failed.
	 */
	public LayoutChanges place(
		int componentKey,
		List<ProKeyObj> elementVariants,
		int pageNumber,
		double x,
		double y,
		double dx,
		double dy,
		IntArray zOrders) throws ComoException
	{
		// Returns noChanges if there are no element variants, no component variants or no first
		// element variant, or if no document is found.
		if (elementVariants.isEmpty())
			return noChanges;

		List<KavKeyObj> catalogVariants = new ArrayList<>();
		
		for (int i = 0; i < elementVariants.size(); ++i) { 
			// The variant key of each element variant, used to find the document that contains
			// pageNumber.
			catalogVariants.add(new KavKeyObj(elementVariants.get(i).getProkavkeyi()));
		}

		// find the matching component
		List<KomKeyObj> componentKeys = model.getComponentVariants(componentKey);
		if (componentKeys.isEmpty())
			return noChanges; // component could not be found

		// find the element and calculate the absolute offset 
		LayoutElement firstElementVariant = model.getElement(elementVariants.get(0));
		if (firstElementVariant == null) {
			return noChanges;
		}

		// find the matching document
		DokKeyObj documentKey = model.findDocument(catalogVariants, pageNumber);
		if (documentKey == null)
			return noChanges;

		LayoutDocument document = model.getDocument(documentKey);
		if (document == null)
			return noChanges;

		LayoutChanges changes = new LayoutChanges();
		Set<KomKeyObj> placedCmpKeys = new HashSet<>();

		for (int i = 0; i < elementVariants.size(); i++) {
			ProKeyObj curElementVariant = elementVariants.get(i);
			// zOrders is indexed in step with elementVariants. ComponentPlacementData checks that
			// their sizes are equal.
			int zOrder = zOrders.get(i);

			// find the best matching component variant
			KomKeyObj cmpKey = null;
			
			// The first match wins, so the order from getComponentVariants decides between a
			// global variant (Komkavkeyi 0) and one that matches the element's variant.
			for (int j = 0; j < componentKeys.size(); j++) {
				KomKeyObj curCmpKey = componentKeys.get(j);
				// a component variant can be the same as an element variant or a global variant
				if (curCmpKey.getKomkavkeyi() == 0 || curCmpKey.getKomkavkeyi() == curElementVariant.getProkavkeyi())
				{
					cmpKey = curCmpKey;
					break;
				}
			}

			if (cmpKey != null) {
				LayoutComponent component = model.getComponent(cmpKey);
				if (component != null) {

					// Several element variants may resolve to the same global component. It is
					// placed once, but its z-order is still set for every element variant.
					if (placedCmpKeys.contains(cmpKey) == false) {	// component only has to be placed once
						// did the size change?
						boolean sizeChanged = component.getHeight() != dy
								|| component.getWidth() != dx;

						// place it
						placedCmpKeys.add(cmpKey);
						// The page is stored relative to the first working page of the first
						// element variant, e.g. page 6 with a start of 4 gives 2.
						model.placeComponent(component, ComponentPlacementStatusEnum.Placed, 
								(short) ( pageNumber - firstElementVariant.getWorkingPageFrom()), 
								documentKey.getDokkeyi(), x, y, dx, dy);

						// The blob is rewritten only if the new width or height differs exactly
						// from the component's previous size.
						if (sizeChanged) {
							IxLayObj layObj = component.getBlob();
							layObj.setSize(new Fixed(Fixed.float2FixValue(dx)), new Fixed(Fixed.float2FixValue(dy)));
							model.setComponentBlob(component, layObj.getContent());
						}
					}

					// set its z-order
					model.setComponentZOrder(component, curElementVariant.getProkavkeyi(), zOrder);
					changes.getChangedComponents().add(component.getKey());
				}
			}
		}

		return changes;
	}

	/**
	 * Resizes a layout component.
	 * @param componentKey Component key.
	 * @param dx New width in [POINTU].
	 * @param dy New height in [POINTU].
	 * @throws ComoException Thrown in case a DB acess error occurred.
	 */
	public void setSize(KomKeyObj componentKey, double dx, double dy) throws  ComoException {
		// The component and its stored blob are both given the same size, converted to fixed-point
		// values.
		LayoutComponent component = model.getComponent(componentKey);
		component.setSize(dx, dy);
		IxLayObj layObj = component.getBlob();
		layObj.setSize(new Fixed(Fixed.float2FixValue(dx)), new Fixed(Fixed.float2FixValue(dy)));
		model.setComponentBlob(component, layObj.getContent());
	}
}
