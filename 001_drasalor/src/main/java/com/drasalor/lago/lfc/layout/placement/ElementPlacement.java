/*
 * Fits element working page ranges to spreads, places and unplaces elements and their components
 * through one shared LayoutModel, and computes page, position and z-order for a component being
 * placed. The instance getAdaptedWorkingPageRange and adaptWorkingPageRange resolve an element's
 * variants, document and spread at a page, then delegate to the static range rule; the second one
 * writes the result back. placeElementComponents can adapt ranges first, once per element key,
 * before handing each ComponentPlacementData to a ComponentPlacement. placeComponent converts
 * raster, element and component points into an absolute page and page-relative coordinates and
 * takes a z-order that is registered in a ZOrderBuffer.
 */
package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.common.tools.types.PageRange;
import com.drasalor.lago.lfc.layout.model.LayoutChanges;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.model.Spreads;
import com.drasalor.lago.lfc.layout.model.ZOrderBuffer;
import com.drasalor.lago.lfc.layout.tools.PageSizeTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;
import com.drasalor.lago.model.enums.ElementPlacementStatusEnum;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ElementPlacement
{
	/**
	 * Shared empty result returned for empty input by both placement methods; because it is a
	 * single static instance, anything added to it would show up in every later empty result.
	 */
	private static final LayoutChanges noChanges = new LayoutChanges();
	
	private final LayoutModel model;
	/**
	 * One buffer per ElementPlacement, so the z-orders that getZOrder registers add up over the
	 * life of this instance.
	 */
	private final ZOrderBuffer zBuffer;

	public ElementPlacement(LayoutModel model)
	{
		this.model = model;
		this.zBuffer = new ZOrderBuffer(model.getDataProvider());
	}

	/**
	 * Returns null if the element has no variants, if no document matches their catalog variants
	 * at this page, if the page lies in no spread, or if the first variant has no layout element;
	 * otherwise the element's current working range is fitted by the static overload.
	 */
	public PageRange getAdaptedWorkingPageRange(int elementKey, int pageNumber)
	{
		List<ProKeyObj> elements = model.getElementVariants(elementKey);
		if (elements.isEmpty())
			return null;
			
		List<KavKeyObj> catalogVariants = new ArrayList<KavKeyObj>();
		// Every variant adds its catalog-variant key so findDocument can search across all of
		// them.
		for (int i = 0; i < elements.size(); i++)
			catalogVariants.add(new KavKeyObj(elements.get(i).getProkavkeyi()));
		
		DokKeyObj documentKey = model.findDocument(catalogVariants, pageNumber);
		if (documentKey == null)
			return null;
			
		LayoutDocument document = model.getDocument(documentKey);
		
		Spread spread = document.getSpreads().getSpreadByAbsPage(pageNumber);
		if (spread == null)
			return null;
		
		// Keine PlacementKavKeys übergeben 
		LayoutElement element = model.getElement(elements.get(0));
		if (element == null)
			return null;
		
		// The range comes from the first variant only; adaptWorkingPageRange writes the result
		// back to that same variant.
		int nEleFirstPage = element.getWorkingPageFrom();
		int nEleLastPage = element.getWorkingPageTo();

		return getAdaptedWorkingPageRange(pageNumber, 
											nEleFirstPage, 
											nEleLastPage, 
											spread.getFirstPage(),
											spread.getLastPage());
	}

	/**
	 * Uses the same lookup chain as the method above, but returns without change as soon as any
	 * variant has a placed component that is not copy text, so an element that is already placed
	 * keeps its range.
	 */
	public void adaptWorkingPageRange(int elementKey, int pageNumber)
	{
		List<ProKeyObj> elements = model.getElementVariants(elementKey);
		if (elements.isEmpty())
			return;
			
		// Nur an eine nicht platzierte Komponente anpassen
		for (int i = 0; i < elements.size(); i++)
		{
			List<KomKeyObj> components = model.getComponents(elements.get(i));
			for (int j = 0; j < components.size(); j++)
			{
				LayoutComponent component = model.getComponent(components.get(j));
				if (!component.isCopyText() && component.isPlaced())
					return;
			}
		}
		
		List<KavKeyObj> catalogVariants = new ArrayList<KavKeyObj>();
		for (int i = 0; i < elements.size(); i++)
			catalogVariants.add(new KavKeyObj(elements.get(i).getProkavkeyi()));
		
		DokKeyObj documentKey = model.findDocument(catalogVariants, pageNumber);
		if (documentKey == null)
			return;
			
		LayoutDocument document = model.getDocument(documentKey);
		
		Spread spread = document.getSpreads().getSpreadByAbsPage(pageNumber);
		if (spread == null)
			return;
		
		// Keine PlacementKavKeys übergeben 
		LayoutElement element = model.getElement(elements.get(0));
		if (element == null)
			return;
		
		int nEleFirstPage = element.getWorkingPageFrom();
		int nEleLastPage = element.getWorkingPageTo();

		PageRange recommendedPageRange = getAdaptedWorkingPageRange(pageNumber, 
																	nEleFirstPage, 
																	nEleLastPage, 
																	spread.getFirstPage(),
																	spread.getLastPage());
		// A null recommendation leaves the range as it is, and the model is written only on a real
		// difference, e.g. current 3–4 with recommended 5–6 sets 5–6 on the first variant's key.
		if (recommendedPageRange != null && (recommendedPageRange.getFirstPage() != element.getWorkingPageFrom() || recommendedPageRange.getLastPage() != element.getWorkingPageTo()))
		{
			model.setElementWorkingPageRange(elements.get(0).getProkeyi(), recommendedPageRange.getFirstPage(), recommendedPageRange.getLastPage());
		}
	}

	/**
	 * Worked cases with the spread 4–7: page 5 and element 2–3 (two pages, not inside the spread)
	 * give 5–6; page 7 and element 4–5 (inside, 7+1 > 7) give null; page 7 and element 1–2
	 * (outside, too long) give the whole spread 4–7.
	 */
	public static PageRange getAdaptedWorkingPageRange(int pageNumber, 
														int elementFirstPage, 
														int elementLastPage, 
														int spreadFirstPage, 
														int spreadLastPage)
	{
		// A zero bound or an inverted range carries no usable length, so the whole spread is used.
		if (elementFirstPage == 0 || elementLastPage == 0 || elementFirstPage > elementLastPage)
			return new PageRange(spreadFirstPage, spreadLastPage);
	
		// Inclusive count, e.g. 2–3 gives 2.
		int elementPageCount = elementLastPage - elementFirstPage + 1;
		
		if (elementFirstPage >= spreadFirstPage && elementLastPage <= spreadLastPage)
		{
			// Element passt auf den Spread
			if (pageNumber + elementPageCount - 1 <= spreadLastPage)
				return new PageRange(pageNumber, pageNumber + elementPageCount - 1);
			else 
			{
				// TODO Mögliche Seiten mit Fehlerhinweis zurückgeben
				return null; 
			}
		}
		else
		{
			// Element passt nicht auf den Spread
			if (pageNumber + elementPageCount - 1 <= spreadLastPage)
				return new PageRange(pageNumber, pageNumber + elementPageCount - 1);
			else
				// Spread verwenden
				return new PageRange(spreadFirstPage, spreadLastPage);
		}
	}

	/**
	 * Without two-stage placement, every component of every listed element is unplaced once, with
	 * the flag false. With it, only elements that have a placed non-copy-text component have their
	 * components unplaced, with the flag true. Element placement itself is removed unless
	 * keepElementPlacement is set. Nothing is reported back.
	 */
	public void unplaceElement(List<ProKeyObj> elementKeys, boolean twoStageComponentPlacement, boolean keepElementPlacement)
	{
		if (elementKeys.isEmpty())
			return;
			
		// The set merges components shared by several variants, so each one is unplaced once.
		Set<KomKeyObj> allComponents = new HashSet<KomKeyObj>();
		for (int i = 0; i < elementKeys.size(); i++)
		{
			allComponents.addAll(model.getComponents(elementKeys.get(i)));
		}
		
		if (!twoStageComponentPlacement)
		{
			Iterator<KomKeyObj> iter = allComponents.iterator();
			while (iter.hasNext())
			{
				LayoutComponent component = model.getComponent(iter.next());
				model.unplaceComponent(component, false);
			}
		}
		else
		{
			// Shared across all elements, so a component that belongs to several variants is
			// unplaced only once in this mode.
			Set<KomKeyObj> unplacedComponents = new HashSet<KomKeyObj>();
			for (int i = 0; i < elementKeys.size(); i++)
			{
				List<KomKeyObj> components = model.getComponents(elementKeys.get(i));
	
				// Ist eine Komponente des Elements platziert, alle seine Komponenten entplatzieren
				
				boolean bAnyCmpPlaced = false;
	
				for (int j = 0; j < components.size(); j++)
				{
					LayoutComponent pCmp = model.getComponent(components.get(j));
					if (!pCmp.isCopyText() && pCmp.isPlaced())
					{
						bAnyCmpPlaced = true;
						break;
					}
				}
	
				if (bAnyCmpPlaced)
				{
					// Alle enthaltene KOMs, die noch nicht entplatziert sind, entplatzieren
					for (int j = 0; j < components.size(); j++)
					{
						KomKeyObj curCmpKey = components.get(j);
						 
						if (!unplacedComponents.contains(curCmpKey))
						{
							unplacedComponents.add(curCmpKey);
							// Komponente entplatzieren
							LayoutComponent pCmp = model.getComponent(curCmpKey);
							model.unplaceComponent(pCmp, true);
						}
					}
				}
			}
		}
		
		if (!keepElementPlacement)
		{
			for (int i = 0; i < elementKeys.size(); i++)
			{
				ProKeyObj aProKey = elementKeys.get(i);
				LayoutElement element = model.getElement(aProKey);
				model.unplaceElement(element);
			}
		}
	}
	
	/**
	 * Returns the shared noChanges for an empty list. All range adaptation runs before the first
	 * place call. An element is listed as changed once it is handled, even if
	 * adaptWorkingPageRange made no change or left early.
	 */
	public LayoutChanges placeElementComponents(List<ComponentPlacementData> components, boolean adaptElementWorkingPageRange) throws ComoException
	{
		if (components.isEmpty())
			return noChanges;
			
		LayoutChanges changes = new LayoutChanges();
			
		if (adaptElementWorkingPageRange)
		{
			IntArray handledElementKeys = new IntArray();
			for (int i = 0; i < components.size(); i++)
			{
				ComponentPlacementData cmp = components.get(i);
				if (!cmp.elementVariants.isEmpty())
				{
					// The first variant's key identifies the element. Only the first component of
					// each element, in list order, decides the page used for its adaptation.
					int elementKey = cmp.elementVariants.get(0).getProkeyi();
					if (!handledElementKeys.contains(elementKey))
					{
						handledElementKeys.add(elementKey);
						adaptWorkingPageRange(elementKey, cmp.pageNumber);
						changes.getChangedElements().addAll(cmp.elementVariants);
					}
				}
			}
		}
		
		ComponentPlacement componentPlacement = new ComponentPlacement(model);
		for (int i = 0; i < components.size(); i++)
		{
			ComponentPlacementData cmp = components.get(i);
			// Each component's own changes are merged into the overall result.
			changes.add(componentPlacement.place(cmp));
		}
		
		return changes;
	}

	/**
	 * Elements the model does not know are skipped and not reported; each found element gets the
	 * same status, offset and rectangle.
	 */
	public LayoutChanges placeElements(List<ProKeyObj> elements, ElementPlacementStatusEnum placementStatus, short elementPageOffset, double x, double y, double dx, double dy)
	{
		if (elements.isEmpty())
			return noChanges;
			
		LayoutChanges changes = new LayoutChanges();
		for (int i = 0; i < elements.size(); i++)
		{
			LayoutElement element = model.getElement(elements.get(i));
			if (element != null)
			{
				model.placeElement(element, placementStatus, elementPageOffset, x, y, dx, dy);
				changes.getChangedElements().add(element.getKey());
			}
		}
		
		return changes;
	}
	
	/**
	 * The spread comes from the element's working start page. The result is null when there is no
	 * such spread or the page width is zero, which also keeps the later divisions from dividing by
	 * zero. Example with width 200 on a two-page spread: spreadX 250 gives relative page 1 and
	 * pageX 50; spreadX 450 gives relative page 2, which is clamped to 1 with pageX left at 450.
	 */
	public ComponentPlacementData placeComponent(LayoutComponent layoutComponent, LayoutDocument layoutDocument, LayoutElement layoutElement, LayoutPoint elementLayoutRect, LayoutPoint rasterFieldPoint) throws ComoException
	{
		Spreads spreads = layoutDocument.getSpreads();
		
		int absPage = layoutElement.getWorkingPageFrom();
		int spreadNumber = spreads.getSpreadnumberByAbsPage(absPage);
		Spread spread = spreads.getSpread(spreadNumber);
		if (spread == null)
			return null;
		
		double pageWidth = PageSizeTools.getPageSize(model, layoutElement).getWidth();
		double pageHeight = PageSizeTools.getPageSize(model, layoutElement).getHeight();
		
		// Positionierung mittels raster + element + komponentenposition
		if (pageWidth == 0)
			return null;
	
		LayoutPoint newComponentPositionXY = getNewComponentPositionXY(rasterFieldPoint, 
																		elementLayoutRect, 
																		layoutComponent.getPosition(), 
																		layoutElement.getProsnrs(), 
																		layoutComponent.getKomsnrs(), 
																		pageWidth, pageHeight);
		
		double spreadX = newComponentPositionXY.getX();
		double spreadY = newComponentPositionXY.getY();
		
		// Alle Seiten innerhalb eines Spreads
		// Komponenten, die über den Spread raus gehen, dort positionieren
		int cmpSpreadRelPage = (int)(spreadX / pageWidth);
		boolean mayAdjustPagePosition = true;
		if (cmpSpreadRelPage >= spread.size())
		{
			cmpSpreadRelPage = spread.size() - 1;
			mayAdjustPagePosition = false;
		}
		
		int cmpAbsPage = absPage + cmpSpreadRelPage;
		
		// Koordinaten relativ zur Anzahl der Seiten
		// Die y-Koordinate muss nicht angepasst werden, da alle Seiten eine Reihe bilden
		double pageY = spreadY;
		double pageX = spreadX;
		// Negative x and x clamped onto the last page are kept as spread coordinates, not reduced
		// modulo the page width.
		if (spreadX >= 0 && mayAdjustPagePosition)
			pageX = spreadX % pageWidth;
		 
		IntArray zOrders = calculateZOrder(layoutComponent, layoutDocument, layoutElement);
	
		List<ProKeyObj> elementVariants = new ArrayList<ProKeyObj>();
		// Only the given element is listed as a variant of the new placement.
		elementVariants.add(layoutElement.getKey());
	
		return new ComponentPlacementData(layoutComponent.getKey(),
											elementVariants,
											cmpAbsPage,
											pageX,
											pageY,
											layoutComponent.getWidth(),
											layoutComponent.getHeight(),
											zOrders);
	}

	/**
	 * Keeps the component's stored z-order when its original data says it is placed in this same
	 * document and a z-order exists for the element's catalog variant. Otherwise a new top-level
	 * z-order is reserved. The result always holds exactly one entry.
	 */
	private IntArray calculateZOrder(LayoutComponent layoutComponent, 
									LayoutDocument layoutDocument, 
									LayoutElement layoutElement) throws ComoException
	{
		IntArray zOrders = new IntArray();
		
		boolean keepZOrder = 	layoutComponent.getOriginalKomData().getKomplas() == ComponentPlacementStatusEnum.Placed.value
							&& 	layoutComponent.getOriginalKomData().getKomdokkeyi() == layoutDocument.getKey().getDokkeyi()
							&& 	layoutComponent.getZOrder(layoutElement.getKey().getProkavkeyi()) != null;
	
		int zOrder = keepZOrder 
					? layoutComponent.getZOrder(layoutElement.getKey().getProkavkeyi())
					: getZOrder(layoutDocument);
		
		zOrders.add(zOrder);
		
		return zOrders;
	}

	/**
	 * Element and component x are first shifted by their page offsets times the page width. The
	 * component moves left or up by the truncated gap only when the raster field lies left of or
	 * above the element, and only if the result stays non-negative. Example: raster x 10.7 and
	 * element x 30.2 give 10 and 30, a gap of 20, so component x 50 becomes 30, while 15 stays 15.
	 */
	private LayoutPoint getNewComponentPositionXY(LayoutPoint rasterFieldPoint, LayoutPoint elementPoint, LayoutPoint componentPoint, short elePageOffset, short compPageOffset, double pageWidth, double pageHeight)
	{
		double rasX = rasterFieldPoint.getX();
		double rasY = rasterFieldPoint.getY();

		double eleX = elementPoint.getX() + elePageOffset * pageWidth;
		double eleY = elementPoint.getY();

		double comX = componentPoint.getX() + compPageOffset * pageWidth;
		double comY = componentPoint.getY();

		// Raster- und Elementposition auf ganze Einheiten abschneiden
		int rasXRounded = (int) rasX;
		int rasYRounded = (int) rasY;
		int eleXRounded = (int) eleX;
		int eleYRounded = (int) eleY;

		double ergX = comX;
		double ergY = comY;

		if (rasXRounded != eleXRounded)
		{
			double diffX = Math.abs(eleXRounded - rasXRounded);
			if (rasXRounded < eleXRounded) // Rasterfeld links vom Element?
			{
				if (comX - diffX < 0)
					ergX = comX;
				else
					ergX = comX - diffX;
			}
		}

		if (rasYRounded != eleYRounded)
		{
			double diffY = Math.abs(eleYRounded - rasYRounded);

			if (rasYRounded < eleYRounded) // Rasterfeld über dem Element? 
			{
				if (comY - diffY < 0)
					ergY = comY;
				else
					ergY = comY - diffY;
			}
		}

		// Position außerhalb der Seite: vom Rasterpunkt ausgehend setzen
		if (ergX < 0)
			ergX = rasX;
		else if(ergX > pageWidth)
			ergX = rasX + componentPoint.getX();
				
		if (ergY < 0)
			ergY = rasY;
		else if(ergY > pageHeight)
			ergY = rasY + componentPoint.getY();
					
		return new LayoutPoint(ergX, ergY);
	}
	
	/**
	 * Asks the buffer for the document's top-level z-order and registers that value under the
	 * document key before returning it.
	 */
	private int getZOrder(LayoutDocument document) throws ComoException
	{
		int key = document.getKey().getDokkeyi();
		
		int zOrder = zBuffer.getTopLevelZOrder(key);
		zBuffer.add(key, zOrder);

		return zOrder;
	}
}
