/*
 * Keeps the images of one order in a HashSet of ImageInfo, so entries for equal images collapse
 * into one and order is not kept. add and remove take arrays and do nothing for null or empty
 * ones. list hands out the current contents as a new array. copy makes a new set that holds the
 * same ImageInfo objects, so later adds or removes on either order do not affect the other.
 */
package com.drasalor.lago.lfc.imageorder2.order;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An image order. Consists of a set of images (ImageInfo objects).
 */
public final class ImgOrder {

    /**
     * A raw Set: elements are cast back to ImageInfo in toString and list. Only ImageInfo arrays
     * reach it through add.
     */
    private final Set order;
    
    public ImgOrder() {
        this.order = new HashSet();
    }
    
    private ImgOrder(ImgOrder order) {
        this.order = new HashSet(order.order);
    }
    
    /**
     * Shallow copy of this ImgOrder.
     */
    public ImgOrder copy() {
        return new ImgOrder(this);
    }
    
    public String toString() {     
        List bldkeys = new ArrayList(order.size());
        for(Iterator iter = order.iterator(); iter.hasNext();) {
            ImageInfo info = (ImageInfo) iter.next();
            // Each entry is shown by its image's getBldkeyi value, boxed so the list prints as
            // numbers.
            bldkeys.add( Integer.valueOf( info.getImage().getBldkeyi() ));
        }      
        StringBuilder sb = new StringBuilder();
        sb.append("[Image Order: size=").append(order.size()).append(", image keys: ").append(bldkeys).append(']');
        return sb.toString();
    }
    
    public void add(ImageInfo[] images) {
        if(images == null || images.length == 0) return;
        this.order.addAll(Arrays.asList(images));
    }
    
    public void remove(ImageInfo[] images) {
        if(images == null || images.length == 0) return;
        // removeAll matches by ImageInfo.equals, so a fresh ImageInfo wrapping an equal image
        // removes the stored entry.
        this.order.removeAll(Arrays.asList(images));
    }
    
    public void clear() {
        this.order.clear();
    }
    
    public boolean isEmpty() {
        return this.order.isEmpty();
    }
    
    public ImageInfo[] list() {
        // The array is sized to the set, and its element order follows HashSet iteration, not
        // insertion.
        return (ImageInfo[]) this.order.toArray(new ImageInfo[this.order.size()]);
    }
    
}
