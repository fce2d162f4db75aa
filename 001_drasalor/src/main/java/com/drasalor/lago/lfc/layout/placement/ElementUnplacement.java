/*
 * Unplaces elements in groups that share an element key and records the affected components and
 * elements in one LayoutChanges. unplace forms each group from the first occurrence of a key plus
 * its later equal-key entries, then passes the group to unplaceElement. unplaceElement follows the
 * same two modes as ElementPlacement.unplaceElement, but also records its changes.
 */
package com.drasalor.lago.lfc.layout.placement;

import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.layout.model.LayoutChanges;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ElementUnplacement
{
	private final LayoutModel model;

	public ElementUnplacement(LayoutModel model)
	{
		this.model = model;
	}
	
	/**
	 * Example: keys [A1, B1, A2, A1], where the letter is the element key, give the groups [A1,
	 * A2] and [B1]; the duplicate A1 is dropped by the contains check. All groups add to the same
	 * changedData.
	 */
	public LayoutChanges unplace(List<ProKeyObj> elementKeys, boolean twoStageComponentPlacement, boolean keepElementPlacement)
	{
		LayoutChanges changedData = new LayoutChanges();
		
		IntArray handledElementKeys = new IntArray();
		List<ProKeyObj> curElementKeys = new ArrayList<ProKeyObj>();
		
		for (int i = 0; i < elementKeys.size(); i++)
		{
			ProKeyObj refProKey = elementKeys.get(i);
			if (!handledElementKeys.contains(refProKey.getProkeyi()))
			{
				handledElementKeys.add(refProKey.getProkeyi());
				curElementKeys.clear();
				
				// Alle Elemente aus der Liste, die das gleiche ProKey haben hinzufügen
				for (int j = i; j < elementKeys.size(); j++)
				{
					ProKeyObj curElementKey = elementKeys.get(j);
					if (curElementKey.getProkeyi() == refProKey.getProkeyi())
					{
						if (!curElementKeys.contains(curElementKey))
							curElementKeys.add(curElementKey);
					}
				}
				
				unplaceElement(curElementKeys, twoStageComponentPlacement, keepElementPlacement, changedData);
			}
		}

		return changedData;
	}
	
	private void unplaceElement(List<ProKeyObj> elementKeys, boolean twoStageComponentPlacement, boolean keepElementPlacement, LayoutChanges changes)
	{
		if (elementKeys.isEmpty())
			return;
			
		Set<KomKeyObj> allComponents = new HashSet<KomKeyObj>();
		for (int i = 0; i < elementKeys.size(); i++)
			allComponents.addAll(model.getComponents(elementKeys.get(i)));
		
		// In this branch components are unplaced but not added to changes; only the two-stage
		// branch records them.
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
			// Shared across the group's variants, so each component is unplaced and recorded once.
			Set<KomKeyObj> unplacedComponents = new HashSet<KomKeyObj>();
			for (int i = 0; i < elementKeys.size(); i++)
			{
				List<KomKeyObj> components = model.getComponents(elementKeys.get(i));
	
				// Ist eine Komponente des Elements platziert, alle seine Komponenten entplatzieren
				
				boolean bAnyCmpPlaced = false;
	
				for (int j = 0; j < components.size(); j++)
				{
					LayoutComponent curComponent = model.getComponent(components.get(j));
					if (!curComponent.isCopyText() && curComponent.isPlaced())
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
							changes.getChangedComponents().add(pCmp.getKey());
						}
					}
				}
			}
		}
		
		if (!keepElementPlacement)
		{
			for (int i = 0; i < elementKeys.size(); i++)
			{
				ProKeyObj elementKey = elementKeys.get(i);
				LayoutElement element = model.getElement(elementKey);
				model.unplaceElement(element);
				// An element is recorded only when its placement is removed here.
				changes.getChangedElements().add(elementKey);
			}
		}
	}
}
