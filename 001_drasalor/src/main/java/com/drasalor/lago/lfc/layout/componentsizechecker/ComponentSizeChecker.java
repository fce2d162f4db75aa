/*
 * Finds components that reach past the right or bottom edge of their spread, paste margin
 * included, and shrinks them to fit. checkSize must run first: for each given key it measures the
 * bounding box, resolves the element, document, spread and page size, and records a clipped size
 * for components that overflow. adaptSize then applies those recorded sizes through
 * ComponentPlacement and reports the changed keys. The two steps share componentsToAdjust and
 * cmpSizes.
 */
package com.drasalor.lago.lfc.layout.componentsizechecker;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.layout.model.BoundingBox;
import com.drasalor.lago.lfc.layout.model.LayoutChanges;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.model.PageSize;
import com.drasalor.lago.lfc.layout.model.Spread;
import com.drasalor.lago.lfc.layout.placement.ComponentPlacement;
import com.drasalor.lago.lfc.layout.tools.PageSizeTools;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentSizeChecker {

    private final LayoutModel model;
    private final List<KomKeyObj> components;
    private final List<KomKeyObj> componentsToAdjust;
    
    /**
     * Package-private; maps a key to its measured and reduced size, and only overflowing
     * components get an entry.
     */
    Map<KomKeyObj,ComponentSize> cmpSizes = new HashMap<KomKeyObj,ComponentSize>();
    
    public ComponentSizeChecker(LayoutModel model,KomKeyObj[] components){
        this.model = model;
        this.componentsToAdjust = new ArrayList<KomKeyObj>();
        
        this.components = new ArrayList<KomKeyObj>();
        for (int i = 0; i < components.length; i++)
        {
            this.components.add(components[i]);
        }
    }

    public void checkSize() throws ComoException{
        for (int i = 0; i < this.components.size(); i++) {
            this.checkCmpSize(this.components.get(i));
        }
        
    }
    
    /**
     * Checks if the component exceeds its spread (including paste) and,
     * if so, remembers the reduced size for it.
     * @param componentKey component to check
     */
    private void checkCmpSize(KomKeyObj componentKey) throws ComoException{
        
        LayoutComponent component = this.model.getComponent(componentKey);
        // Keys unknown to the model are skipped without error.
        if (component == null)
        {
            return;
        }

        IxLayObj blob = component.getBlob();

        
        BoundingBox box = blob.getBoundingBox();
        
        // Math.abs yields a positive height and width even if top/bottom or left/right are
        // reversed in the box.
        double komHeii = Math.abs(box.getBottom() - box.getTop());
        double komWidi = Math.abs(box.getRight() - box.getLeft());
        
        ComponentSize cmpSize = new ComponentSize(komWidi,komHeii);
        
        LayoutElement layoutElement = null;
        // A non-zero variant in the component key selects that element variant directly; zero
        // falls back to the first variant the model lists for the element.
        if(component.getKey().getKomkavkeyi() != 0){
            layoutElement = this.model.getElement(new ProKeyObj(component.getElementKey(), component.getKey().getKomkavkeyi()));
        }else{
            List<ProKeyObj> eleVar = this.model.getElementVariants(component.getElementKey());
            if(eleVar.size() > 0){
                layoutElement = this.model.getElement(eleVar.get(0));
            }
        }
        
        
        if(layoutElement == null){
            throw new ComoException("Element not found ",ErrorType.ELEMENT_NOT_FOUND);
        }
        
        // The document key combines the component's document with the variant of the element
        // found, so a zero-variant component is checked against the first variant's document.
        LayoutDocument document = this.model.getDocument(new DokKeyObj(component.getKomdokkeyi(),layoutElement.getKey().getProkavkeyi()));
        
        if(document == null){
            throw new ComoException("Document not found ",ErrorType.DOC_NOT_FOUND);
        }
        
    
        // The page number is offset from the element's first working page; e.g. working page from
        // 5 and komsnrs 2 give absolute page 7.
        int absoluteCmpPageNumber = layoutElement.getWorkingPageFrom() + component.getKomsnrs();
        Spread spread = document.getSpreads().getSpreadByAbsPage(absoluteCmpPageNumber);
        
        if (spread == null)
        {
            throw new ComoException("Spread not found for page " , ErrorType.DOC_NOT_FOUND);
        }
        
        PageSize pageSize = PageSizeTools.getPageSize(this.model,layoutElement);
        // A zero page dimension leaves the component unchanged instead of raising an error.
        if (pageSize.getHeight() == 0
                || pageSize.getWidth() == 0)
        {
            return;
        }   
        
        // The largest paste on any working page is applied on every border of the spread.
        double paste = calculatePaste(document);
        
        // calculate page width/height with paste (paste on each border)
        double spreadWidth = spread.size() * pageSize.getWidth() + 2 * paste;
        // Paste is added on both sides; e.g. a two-page spread of 200-wide pages with paste 10 is
        // 420 wide.
        double spreadHeight = pageSize.getHeight() + 2 * paste;
        
        // calculate the x,y position of the component in the spread, including paste
        double Px = Fixed.fixValue2Float(component.getKompoxi()) + paste + (absoluteCmpPageNumber - spread.getFirstPage())
                * pageSize.getWidth();
        // The x position also adds the width of the spread's pages before the component's page;
        // e.g. x 30, paste 10, page 7 in a spread starting at 6 with 200-wide pages gives 240.
        double Py = Fixed.fixValue2Float(component.getKompoyi()) + paste;
        
        
        Size sizeTmp = new Size();
        // The new width is the room left to the spread's right edge; e.g. spreadWidth 420, Px 240
        // and old width 250 give 180.
        if(Px + cmpSize.getOldSize().getWidth() > spreadWidth){
            sizeTmp.setWidth(spreadWidth - Px);
        }
        
        if(Py + cmpSize.getOldSize().getHeight() > spreadHeight){
            sizeTmp.setHeight(spreadHeight - Py);
        }
        
        // Zero in both dimensions is treated as no overflow, so the component is not recorded.
        if(sizeTmp.getHeight() == 0.0 && sizeTmp.getWidth() == 0.0){
            return ;
        }
        
        // A side that did not overflow keeps its measured size.
        if(sizeTmp.getHeight() == 0.0){
            sizeTmp.setHeight(cmpSize.getOldSize().getHeight());
        }
        
        if(sizeTmp.getWidth() == 0.0){
            sizeTmp.setWidth(cmpSize.getOldSize().getWidth());
        }
        
        cmpSize.setNewSize(sizeTmp);
        
        // Keys are recorded in checkSize's order, which adaptSize later follows.
        this.componentsToAdjust.add(componentKey);
        this.cmpSizes.put(componentKey,cmpSize);
    }
    
    private  double calculatePaste( LayoutDocument document)
    {
        double dPaste = 0;
        // The page range is inclusive; an empty range leaves the paste at 0.
        for (int pageNumber = document.getWorkingPageFrom(); pageNumber <= document.getWorkingPageTo(); pageNumber++)
        {
            double dCurPaste = document.getPagePaste(pageNumber);
            dCurPaste = Math.abs(dCurPaste);
            if (dCurPaste > dPaste)
            {
                dPaste = dCurPaste;
            }
        }

        return dPaste;
    }
    
    public LayoutChanges adaptSize() throws ComoException{
        
        ComponentPlacement cmpPlacment = new ComponentPlacement(this.model);
        
        LayoutChanges changes = new LayoutChanges();
        
        KomKeyObj componentKey = null;
        ComponentSize cmpSize = null;
        // Keys with no size entry are skipped by the null check below.
        for (int i = 0; i < this.componentsToAdjust.size() ; i++) {
            componentKey = this.componentsToAdjust.get(i);
            cmpSize = this.cmpSizes.get(componentKey);
            
            if(cmpSize != null){
                cmpPlacment.setSize(componentKey, cmpSize.getNewSize().getWidth(), cmpSize.getNewSize().getHeight());
                changes.getChangedComponents().add(componentKey);
            }
            
        }
        
        return changes;
    }
    
    /**
     * Returns the internal list itself, not a copy.
     */
    public List<KomKeyObj> getComponentsToAdjust(){
        return this.componentsToAdjust;
    }
    
}
