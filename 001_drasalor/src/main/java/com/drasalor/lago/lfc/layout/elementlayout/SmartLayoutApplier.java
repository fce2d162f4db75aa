/*
 * Moves and resizes the components of one element so they fit the element's current layout bounds,
 * grouped by the raster components they match. The public applySmartLayout builds one
 * SmartLayoutContainer per matched raster component and resolves its raster relations. When layout
 * bounds exist, it first fits each container to the layout edges it references, then collects the
 * containers in a SmartLayoutData. Two repeated passes then carry edges from a referenced
 * container to the containers that reference it: DoUnplacement runs first, then DoMove runs only
 * when layout bounds exist. Container rects are changed in place, and resized component blobs are
 * written back through the LayoutModel.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.layout.model.ComponentPlacementInfo;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.lfc.layout.placement.LayoutRectTools;
import com.drasalor.lago.lfc.layout.placementrules.KypOverride;
import com.drasalor.lago.lfc.layout.tools.LayoutCheck;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.RasterComponentRelationType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public class SmartLayoutApplier
{
    /**
     * Model the components belong to; it supplies elements and categories and receives
     * unplacements and rewritten component blobs.
     */
    private final LayoutModel model;
    public SmartLayoutApplier(LayoutModel model)
    {
        this.model = model;
    }

    /**
     * Places one container at the position computed for its components, then re-applies, for each
     * layout edge it references, the distance that edge had in the original layout size. Finally
     * it pushes any changed container rect down to the components and, for resizable containers,
     * to their blobs.
     */
    private void adjustLayoutBounds(ElementLayoutComponentAdministrator admin, LayoutElement pEle, SmartLayoutContainer slc, RkpData rkpData) throws ComoException
    {
        RasterComponentRelations rasterCmpRel = slc.getRelations();
        // New bounds of the element's layout; distances measured in originalLayoutSize are
        // re-applied against these edges.
        LayoutRect adjustedLayoutBounds = admin.getElementLayoutBounds();
        LayoutPoint originalLayoutSize = admin.data.layout.getLayoutSize();
        LayoutRect layoutRect = slc.getRect();
        // moveTo below changes layoutRect in place, so a copy is kept for the change check at the
        // end.
        LayoutRect oldLayoutRect = new LayoutRect(layoutRect.getLeft(), layoutRect.getTop(), layoutRect.getWidth(), layoutRect.getHeight());
        // Bounding rect of this group's components, turned into a placement position and size for
        // the element.
        LayoutRect pCmpRect = admin.getComponentBounds(slc.getComponents(), rkpData);
        ComponentPlacementInfo placementInfo = admin.getComponentPlacement(pEle, admin.data.layout, pCmpRect);
        layoutRect.moveTo(placementInfo.getKompoxi(), placementInfo.getKompoyi());
        if(slc.isResizable())
        {
            // A resizable container takes the placement size before its edges are pinned.
            layoutRect = layoutRect.setSize(placementInfo.getKomwidi(), placementInfo.getKomheii());
            if(rasterCmpRel != null)
            {
                // Captured once before any edge is pinned, so a later single-edge move still uses
                // the placement size even if an earlier block changed the rect.
                double cmpHeight = layoutRect.getHeight();
                double cmpWidth = layoutRect.getWidth();
                // keep the distances to the referenced layout edges
                if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM))
                {
                    // Gap between the raster component's bottom and the original layout bottom;
                    // for example, layout height 200, y 150 and height 30 give d = 20, so with
                    // adjusted bottom 300 the rect ends at 280.
                    double d = originalLayoutSize.getY() - Fixed.fixValue2Float(rkpData.getRkppoyi()) - Fixed.fixValue2Float(rkpData.getRkphoei());
                    RkrData rkrData = rasterCmpRel.getRelation(RasterComponentRelationType.BOTTOM);
                    // If the relation belongs to a different raster component, the gap is measured
                    // from that component instead of this one.
                    if(rkrData.getRkrrkpkeyi() != rkpData.getRkpkeyi())
                    {
                        RkpKeyObj rkpKey = new RkpKeyObj(rkrData.getRkrrkpkeyi());
                        RkpData relRkpData = admin.getData().getLayout().getRasterComponent(rkpKey);
                        d = originalLayoutSize.getY() - Fixed.fixValue2Float(relRkpData.getRkppoyi()) - Fixed.fixValue2Float(relRkpData.getRkphoei());
                    }
                    // With only the bottom edge referenced, the rect moves and keeps its height.
                    // With both edges referenced, only the bottom is set here and the TOP block
                    // below sets the top, which stretches the rect.
                    if(!rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.TOP))
                    {
                        layoutRect = layoutRect.setTop(adjustedLayoutBounds.getBottom() - d - cmpHeight);
                    }
                    else
                    {
                        layoutRect = layoutRect.setBottom(adjustedLayoutBounds.getBottom() - d);
                    }
                }
                if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.TOP))
                {
                    // Gap between the layout top and the raster component's top, re-applied below
                    // the adjusted top.
                    double d = Fixed.fixValue2Float(rkpData.getRkppoyi());
                    RkrData rkrData = rasterCmpRel.getRelation(RasterComponentRelationType.TOP);
                    if(rkrData.getRkrrkpkeyi() != rkpData.getRkpkeyi())
                    {
                        RkpKeyObj rkpKey = new RkpKeyObj(rkrData.getRkrrkpkeyi());
                        RkpData relRkpData = admin.getData().getLayout().getRasterComponent(rkpKey);
                        d = Fixed.fixValue2Float(relRkpData.getRkppoyi());
                    }
                    // Mirror of the bottom case: a single reference moves the rect, and a double
                    // reference sets the top so the rect spans both gaps.
                    if(!rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM))
                    {
                        layoutRect = layoutRect.setBottom(adjustedLayoutBounds.getTop() + d + cmpHeight);
                    }
                    else
                    {
                        layoutRect = layoutRect.setTop(adjustedLayoutBounds.getTop() + d);
                    }
                }
                if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT))
                {
                    // Horizontal counterpart of the bottom case, using x position and width
                    // against the original layout width.
                    double d = originalLayoutSize.getX() - Fixed.fixValue2Float(rkpData.getRkppoxi()) - Fixed.fixValue2Float(rkpData.getRkpbrei());
                    RkrData rkrData = rasterCmpRel.getRelation(RasterComponentRelationType.RIGHT);
                    if(rkrData.getRkrrkpkeyi() != rkpData.getRkpkeyi())
                    {
                        RkpKeyObj rkpKey = new RkpKeyObj(rkrData.getRkrrkpkeyi());
                        RkpData relRkpData = admin.getData().getLayout().getRasterComponent(rkpKey);
                        d = originalLayoutSize.getX() - Fixed.fixValue2Float(relRkpData.getRkppoxi()) - Fixed.fixValue2Float(relRkpData.getRkpbrei());
                    }
                    if(!rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.LEFT))
                    {
                        layoutRect = layoutRect.setLeft(adjustedLayoutBounds.getRight() - d - cmpWidth);
                    }
                    else
                    {
                        layoutRect = layoutRect.setRight(adjustedLayoutBounds.getRight() - d);
                    }
                }
                if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.LEFT))
                {
                    // Gap from the layout's left edge; with RIGHT also referenced, the rect
                    // stretches between both pinned edges.
                    double d = Fixed.fixValue2Float(rkpData.getRkppoxi());
                    RkrData rkrData = rasterCmpRel.getRelation(RasterComponentRelationType.LEFT);
                    if(rkrData.getRkrrkpkeyi() != rkpData.getRkpkeyi())
                    {
                        RkpKeyObj rkpKey = new RkpKeyObj(rkrData.getRkrrkpkeyi());
                        RkpData relRkpData = admin.getData().getLayout().getRasterComponent(rkpKey);
                        d = Fixed.fixValue2Float(relRkpData.getRkppoxi());
                    }
                    if(!rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT))
                    {
                        layoutRect = layoutRect.setRight(adjustedLayoutBounds.getLeft() + d + cmpWidth);
                    }
                    else
                    {
                        layoutRect = layoutRect.setLeft(adjustedLayoutBounds.getLeft() + d);
                    }
                }
            }
        }
        else if(rasterCmpRel != null)
        {
            // A fixed-size container can only be moved, so only single-edge references apply,
            // always measured from its own raster component. With both opposite edges referenced,
            // it stays at the placement position on that axis.
            double cmpHeight = layoutRect.getHeight();
            double cmpWidth = layoutRect.getWidth();
            if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM) && !rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.TOP))
            {
                double d = originalLayoutSize.getY() - Fixed.fixValue2Float(rkpData.getRkppoyi()) - Fixed.fixValue2Float(rkpData.getRkphoei());
                layoutRect = layoutRect.setTop(adjustedLayoutBounds.getBottom() - d - cmpHeight);
            }

            if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.TOP) && !rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM))
            {
                double d = Fixed.fixValue2Float(rkpData.getRkppoyi());
                layoutRect = layoutRect.setBottom(adjustedLayoutBounds.getTop() + d + cmpHeight);
            }
            if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT) && !rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.LEFT))
            {
                double d = originalLayoutSize.getX() - Fixed.fixValue2Float(rkpData.getRkppoxi()) - Fixed.fixValue2Float(rkpData.getRkpbrei());
                layoutRect = layoutRect.setLeft(adjustedLayoutBounds.getRight() - d - cmpWidth);
            }
            if(rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.LEFT) && !rasterCmpRel.isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT))
            {
                double d = Fixed.fixValue2Float(rkpData.getRkppoxi());
                layoutRect = layoutRect.setRight(adjustedLayoutBounds.getLeft() + d + cmpWidth);
            }
        }
        // Components and blobs are touched only when the container rect actually moved or changed
        // size.
        if(!layoutRect.equals(oldLayoutRect))
        {
            // Collectors.toMap throws IllegalStateException on duplicate keys, so component keys
            // must be unique within one container.
            Map<KomKeyObj, LayoutRect> rectangles = slc.getComponents().stream().collect(Collectors.toMap(LayoutComponent::getKey, LayoutComponent::getRect));
            Map<KomKeyObj, LayoutComponent> entities = slc.getComponents().stream().collect(Collectors.toMap(LayoutComponent::getKey, Function.identity()));
            // Returns a fresh key-to-rect map for the new container rect; each component takes its
            // rect from it by key.
            rectangles = LayoutRectTools.setBoundingRect(rectangles, layoutRect);
            for(Entry<KomKeyObj, LayoutComponent> entry : entities.entrySet()) {
                LayoutComponent component = entry.getValue();
                LayoutRect componentRect = rectangles.get(entry.getKey());
                component.setRect(componentRect);
                // Only resizable containers rewrite blob sizes, converting the float width and
                // height to fixed values before storing the blob content in the model.
                if(slc.isResizable())
                {
                    IxLayObj layObj = component.getBlob();
                    if(layObj != null)
                    {
                        layObj.setSize(new Fixed(Fixed.float2FixValue(componentRect.getWidth())), new Fixed(Fixed.float2FixValue(componentRect.getHeight())));
                        model.setComponentBlob(component, layObj.getContent());
                    }
                }
            }
        }
    }

    /**
     * Collects the keys of components that LayoutCheck accepts at their current size. With no
     * relations the set stays empty, so the container gets no resizeable components.
     */
    private Set<KomKeyObj> getResizeable(List<LayoutComponent> components, RasterComponentRelations rasterCmpRel) throws ComoException
    {
        Set<KomKeyObj> result = new HashSet<>();
        if(!rasterCmpRel.isEmpty())
        {
            for(LayoutComponent pCmp : components)
            {
                // NO_RESIZE and OK both count as accepted; any other result leaves the component
                // out.
                switch(LayoutCheck.mayResizeComponent(model, pCmp, pCmp.getWidth(), pCmp.getHeight()))
                {
                    case NO_RESIZE:
                    case OK:
                        result.add(pCmp.getKey());
                        break;
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Resolves a relation whose target raster component has no components in this element by
     * following the target's own relation of the same type, repeating until it reaches a zero
     * reference or a raster component present in matchingKeys.
     */
    private RkrData getRasterComponentRelation(ElementLayoutComponentAdministrator admin, RkrData rkrData, Map<RkpKeyObj, RkpData> matchingKeys)
    {
        RkpKeyObj rkpKey = new RkpKeyObj(rkrData.getRkrrefi());
        // A zero reference, or one to a raster component that has matching components, is returned
        // unchanged.
        if(rkpKey.getRkpkeyi() != 0 && !matchingKeys.containsKey(rkpKey))
        {
            RasterComponentRelationType type = RasterComponentRelationType.getEnum(rkrData.getRkrtyps());
            RasterComponentRelations rasterCmpRel = admin.data.layout.getRasterComponentRelations(rkpKey);
            // Relation of the same edge type on the referenced raster component, which becomes the
            // next link in the chain.
            RkrData refRkrData = rasterCmpRel.getRelation(type);
            if(refRkrData != null)
            {
                return getRasterComponentRelation(admin, refRkrData, matchingKeys);
            }
            // Reached only when refRkrData is null, so the chain ends without a relation and the
            // caller drops it.
            return refRkrData;
        }
        return rkrData;
    }

    /**
     * Builds the relations used for one container. If applyRelations is false or the layout has
     * none, the result is an empty relations object. Otherwise each relation is redirected past
     * raster components that received no components in this element.
     */
    private RasterComponentRelations getRasterComponentRelations(ElementLayoutComponentAdministrator admin, RkpKeyObj rkpKey, boolean applyRelations, Map<RkpData, List<LayoutComponent>> matchingComponents)
    {
        RasterComponentRelations rasterCmpRel = null;
        if(applyRelations)
        {
            rasterCmpRel = admin.data.layout.getRasterComponentRelations(rkpKey);
        }
        if(rasterCmpRel == null)
        {
            rasterCmpRel = new RasterComponentRelations(Collections.emptyList());
        }
        if(!rasterCmpRel.isEmpty())
        {
            // Keys of the raster components that actually received components, used to decide
            // where a relation chain may stop.
            Map<RkpKeyObj, RkpData> matchingKeys = new HashMap<>();
            for(Entry<RkpData, List<LayoutComponent>> entry : matchingComponents.entrySet())
            {
                matchingKeys.put(entry.getKey().createKeyObj(), entry.getKey());
            }
            boolean updateRelations = false;
            ArrayList<RkrData> relations = new ArrayList<>();
            ArrayList<RkrData> newRelations = new ArrayList<>();
            relations.addAll(rasterCmpRel.getRelations());
            for(RkrData relation : relations)
            {
                RkrData newRelation = getRasterComponentRelation(admin, relation, matchingKeys);
                if(newRelation != null)
                {
                    newRelations.add(newRelation);
                }
                // Any dropped or redirected relation forces a new relations object; otherwise the
                // layout's own object is returned.
                if(newRelation == null || newRelation.getRkrrefi() != relation.getRkrrefi())
                {
                    updateRelations = true;
                }
            }
            if(updateRelations)
            {
                rasterCmpRel = new RasterComponentRelations(newRelations);
            }
        }
        return rasterCmpRel;
    }

    /**
     * Entry point for one element. It groups the element's components by raster component,
     * optionally unplaces conflicting components, builds the containers and runs the propagation
     * passes. Nothing happens when admin collects no components for the element.
     */
    public void applySmartLayout(ProKeyObj elementKey, ElementLayoutComponentAdministrator admin, KypOverride kypOverride, String username, boolean applyRelations, boolean skipForeignComponents) throws ComoException
    {
        if(admin.collectComponents(Arrays.asList(elementKey), username))
        {
            LayoutElement pEle = model.getElement(elementKey);
            LayoutRect adjustedLayoutBounds = admin.getElementLayoutBounds();
            List<LayoutComponent> pCmps = admin.getSortedComponents(elementKey.getProkavkeyi());
            Map<RkpData, List<LayoutComponent>> matchingComponents = admin.getMatchingComponents(pCmps);
            // Keys of every raster component in the layout, used to spot components whose stored
            // raster key is unknown to it.
            Set<Integer> rkpKeys = Arrays.stream(admin.getData().getLayout().getRasterComponents()).map(RkpData::getRkpkeyi).collect(Collectors.toSet());
            SmartLayoutData pCmpLookUp = new SmartLayoutData();
            for(Entry<RkpData, List<LayoutComponent>> entry : matchingComponents.entrySet())
            {
                RkpData rkpData = entry.getKey();
                RakData rakData = model.getDataProvider().getCategory(new RakKeyObj(rkpData.getRkprakkeyi()));
                List<LayoutComponent> components = entry.getValue();
                Set<Integer> komKeys = components.stream().map(LayoutComponent::getComponentKey).collect(Collectors.toSet());
                // With an override rule for this raster component, matching components outside
                // this group are unplaced so the group alone occupies it.
                if(kypOverride.isRuleDefined(rkpData))
                {
                    // Components are matched against the raster component itself only when its
                    // category has the picture type.
                    boolean matchRasterComponent = rakData.getRaktyps() == ComponentTypeEnum.TYPE_PICT.value;
                    // Only components with no raster key, this raster key, or a raster key the
                    // layout does not contain are candidates for unplacing.
                    for(LayoutComponent component : admin.findMatchingCmps(pCmps, rkpData, matchRasterComponent, true).stream().filter(cmp -> cmp.getKomrkpkeyi() == 0 || cmp.getKomrkpkeyi() == rkpData.getRkpkeyi() || !rkpKeys.contains(cmp.getKomrkpkeyi())).toList())
                    {
                        if(!komKeys.contains(component.getComponentKey()))
                        {
                            model.unplaceComponent(component, false);
                        }
                    }
                }
                RkpKeyObj rkpKey = rkpData.createKeyObj();
                RasterComponentRelations rasterCmpRel = getRasterComponentRelations(admin, rkpKey, applyRelations, matchingComponents);
                // Computed after relation resolution, so an empty relation set yields no
                // resizeable components.
                Set<KomKeyObj> resizeable = getResizeable(components, rasterCmpRel);
                SmartLayoutContainer slc = new SmartLayoutContainer(components, rkpData, rasterCmpRel, resizeable);
                // Without layout bounds, containers keep their current rects and only the
                // unplacement pass runs.
                if(adjustedLayoutBounds != null)
                {
                    adjustLayoutBounds(admin, pEle, slc, rkpData);
                }
                pCmpLookUp.add(slc);
            }
            // Unplacement propagation always runs first; move propagation follows only when bounds
            // exist, working on rects that are already adjusted.
            applySmartLayout(pCmpLookUp, admin, new DoUnplacement());
            if(adjustedLayoutBounds != null)
            {
                applySmartLayout(pCmpLookUp, admin, new DoMove());
            }
        }
    }
    
    
    /**
     * Repeats passes over all container pairs in which one container's relation of a given type
     * references the other's raster component. In each pair the action decides whether to run. The
     * loop stops after a pass in which no action ran, or when snapshot() returns false.
     */
    private void applySmartLayout(SmartLayoutData pCmpLookUp, ElementLayoutComponentAdministrator admin, CmpAction action) throws ComoException
    {
        pCmpLookUp.reset();
        ElementLayoutAccessor eleLayout = admin.data.layout;
        boolean changed = true;
        while(changed && pCmpLookUp.snapshot())
        {
            changed = false;
            // Outer order follows the layout's raster components, so a container referenced by an
            // earlier one is processed first within a pass.
            for(RkpData rkpData2 : eleLayout.getRasterComponents())
            {
                SmartLayoutContainer slc2 = pCmpLookUp.get(rkpData2.getRkpkeyi());
                if(slc2 != null)
                {
                    for(RasterComponentRelationType type : RasterComponentRelationType.values())
                    {
                        for(RkpData rkpData : eleLayout.getRasterComponents())
                        {
                            SmartLayoutContainer slc = pCmpLookUp.get(rkpData.getRkpkeyi());
                            if(slc != null && slc2 != slc)
                            {
                                RasterComponentRelations rasterCmpRel = slc.getRelations();
                                if(!rasterCmpRel.isEmpty())
                                {
                                    RkrData rkrData = rasterCmpRel.getRelation(type);
                                    // slc depends on slc2 for this edge type when its relation's
                                    // reference equals slc2's raster key.
                                    if(rkrData != null && rkpData2.getRkpkeyi() == rkrData.getRkrrefi())
                                    {
                                        if(action.isNecessary(slc2, slc))
                                        {
                                            action.execute(type, slc2, slc);
                                            changed = true;
                                            // After a size change, every blob of the dependent
                                            // container takes the component's stored width and
                                            // height and is written back to the model.
                                            if(pCmpLookUp.isSizeChanged(rkpData.getRkpkeyi()))
                                            {
                                                changed = true;
                                                for(LayoutComponent component : slc.getComponents())
                                                {
                                                    IxLayObj layObj = component.getBlob();
                                                    if(layObj != null)
                                                    {
                                                        layObj.setSize(new Fixed(component.getKomwidi()), new Fixed(component.getKomheii()));
                                                        model.setComponentBlob(component, layObj.getContent());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
       
    /**
     * One propagation step from a referenced container (slc2) to a container that references it
     * (slc).
     */
    private interface CmpAction
    {
        public boolean isNecessary(SmartLayoutContainer slc2, SmartLayoutContainer slc);
        public void execute(RasterComponentRelationType type, SmartLayoutContainer slc2, SmartLayoutContainer slc) throws ComoException;
    }
    
    /**
     * Aligns a dependent container with its referenced container while the referenced group has
     * nothing placed.
     */
    private class DoUnplacement implements CmpAction
    {
        @Override
        public boolean isNecessary(SmartLayoutContainer slc2, SmartLayoutContainer slc)
        {
            // Returns true only if no component of slc2 is placed, which includes an empty slc2.
            for(LayoutComponent component : slc2.getComponents())
            {
                if(component.isPlaced())
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void execute(RasterComponentRelationType type, SmartLayoutContainer slc2, SmartLayoutContainer slc) throws ComoException
        {
            // Moves slc's edge of the given type onto the same edge of slc2. For example, BOTTOM
            // with slc top 100, height 40 and slc2 bottom 300 gives slc 260 to 300.
            LayoutRect layoutRect2 = slc2.getRect();
            LayoutRect layoutRect = slc.getRect();
            LayoutRect oldLayoutRect = new LayoutRect(layoutRect.getLeft(), layoutRect.getTop(), layoutRect.getWidth(), layoutRect.getHeight());
            switch(type)
            {
                case BOTTOM:
                {
                    double height = layoutRect.getHeight();
                    layoutRect = layoutRect.setBottom(layoutRect2.getBottom());
                    // The size is kept unless slc is resizable and also pinned to the opposite
                    // layout edge; in that case only the one edge moves and the rect stretches.
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.TOP)))
                    {
                        layoutRect = layoutRect.setTop(layoutRect.getBottom() - height);
                    }
                    break;
                }
                case LEFT:
                {
                    double width = layoutRect.getWidth();
                    layoutRect = layoutRect.setLeft(layoutRect2.getLeft());
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT)))
                    {                    
                        layoutRect = layoutRect.setRight(layoutRect.getLeft() + width);
                    }
                    break;
                }
                case RIGHT:
                {
                    double width = layoutRect.getWidth();
                    layoutRect = layoutRect.setRight(layoutRect2.getRight());
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.LEFT)))
                    {
                        layoutRect = layoutRect.setLeft(layoutRect.getRight() - width);
                    }
                    break;
                }
                case TOP:
                {
                    double height = layoutRect.getHeight();
                    layoutRect = layoutRect.setTop(layoutRect2.getTop());
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM)))
                    {
                        layoutRect = layoutRect.setBottom(layoutRect.getTop() + height);
                    }
                    break;
                }
            }
            // slc takes over slc2's relation of this type, so later passes treat slc as anchored
            // where slc2 was.
            slc.getRelations().setRelation(type, slc2.getRelations().getRelation(type));
            // The container rect is replaced only when it changed, leaving untouched containers as
            // they were.
            if(!oldLayoutRect.equals(layoutRect))
            {
                slc.setRect(layoutRect);
            }
        }
    }
    
    /**
     * Shifts a dependent container so the gap it had to its referenced container in the raster
     * placement is kept after that container moved.
     */
    private class DoMove implements CmpAction
    {
        @Override
        public boolean isNecessary(SmartLayoutContainer slc2, SmartLayoutContainer slc)
        {
            // Runs only when every component of both containers is placed; an empty container
            // passes trivially.
            for(LayoutComponent component : slc.getComponents())
            {
                if(!component.isPlaced())
                {
                    return false;
                }
            }
            for(LayoutComponent component : slc2.getComponents())
            {
                if(!component.isPlaced())
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void execute(RasterComponentRelationType type, SmartLayoutContainer slc2, SmartLayoutContainer slc) throws ComoException
        {
            // Raster placement bounds give the original gap; current rects give where the
            // containers are now.
            LayoutRect bounds2 = ElementLayoutAccessor.getBounds(slc2.getRasterPlacement());
            LayoutRect bounds = ElementLayoutAccessor.getBounds(slc.getRasterPlacement());
            LayoutRect layoutRect2 = slc2.getRect();
            LayoutRect layoutRect = slc.getRect();
            LayoutRect oldLayoutRect = new LayoutRect(layoutRect.getLeft(), layoutRect.getTop(), layoutRect.getWidth(), layoutRect.getHeight());
            switch(type)
            {
                case BOTTOM:
                {
                    // BOTTOM means slc lies above slc2. For example, raster bottom 100 and slc2
                    // raster top 110 give d = 10, so with slc2 now at top 150 the bottom of slc
                    // goes to 140.
                    double d = bounds2.getTop() - bounds.getBottom();
                    double height = layoutRect.getHeight();
                    layoutRect = layoutRect.setBottom(layoutRect2.getTop() - d);
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.TOP)))
                    {
                        layoutRect = layoutRect.setTop(layoutRect.getBottom() - height);
                    }
                    break;
                }
                case LEFT:
                {
                    // LEFT means slc lies to the right of slc2; its left edge goes to slc2's right
                    // plus the original horizontal gap.
                    double d = bounds.getLeft() - bounds2.getRight();
                    double width = layoutRect.getWidth();
                    layoutRect = layoutRect.setLeft(layoutRect2.getRight() + d);
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.RIGHT)))
                    {                    
                        layoutRect = layoutRect.setRight(layoutRect.getLeft() + width);
                    }
                    break;
                }
                case RIGHT:
                {
                    // RIGHT means slc lies to the left of slc2; its right edge goes to slc2's left
                    // minus the original gap.
                    double d = bounds2.getLeft() - bounds.getRight();
                    double width = layoutRect.getWidth();
                    layoutRect = layoutRect.setRight(layoutRect2.getLeft() - d);
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.LEFT)))
                    {
                        layoutRect = layoutRect.setLeft(layoutRect.getRight() - width);
                    }
                    break;
                }
                case TOP:
                {
                    // TOP means slc lies below slc2; its top goes to slc2's bottom plus the
                    // original vertical gap.
                    double d = bounds.getTop() - bounds2.getBottom();
                    double height = layoutRect.getHeight();
                    layoutRect = layoutRect.setTop(layoutRect2.getBottom() + d);
                    if(!(slc.isResizable() && slc.getRelations().isLayoutEdgeReferenced(RasterComponentRelationType.BOTTOM)))
                    {
                        layoutRect = layoutRect.setBottom(layoutRect.getTop() + height);
                    }
                    break;
                }
            }
            // Unlike DoUnplacement, relations are left as they are; only a changed rect is stored.
            if(!oldLayoutRect.equals(layoutRect))
            {
                slc.setRect(layoutRect);
            }
        }
    }
}
