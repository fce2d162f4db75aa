/*
 * Cache entry for one property type. It keeps a copy of the FtyData row, a slot array of field
 * definitions indexed by field id, and parent and child links that form a type tree. Its cache ID
 * is derived from ftykeyi alone, so two instances built from rows with the same key share an ID.
 * Tree queries walk the parent and child links, while menu queries read the menu key from the row
 * and pass the work to an IMenuAccessor. The compact defined-field array is rebuilt lazily after
 * setFields.
 */
package com.drasalor.lago.lfc.propertytype;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.menu.IMenuAccessor;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PropertyType implements IFields, ICacheable{
    
    public static final String AFL_USRFLD_PREFIX = "aflvf";
    public static final int AFL_USRFLD_COUNT = 5;
    
    /**
     * Starts at -1, and nothing in this class changes it.
     */
    private int version = -1;
    /**
     * 1000*60*30 = 1,800,000 ms.
     */
    private long maxLifeTime = 1000*60*30L; // 30 minutes max lifetime of a cache entry
    /**
     * 1000*60*20 = 1,200,000 ms.
     */
    private long maxUnusedTime = 1000*60*20L; // 20 minutes max unused lifetime of a cache entry
    private final FtyKeyObj ftyKeyObj;

    private final FtyData ftyData;
    private final ID id;
    private ILagoField[] fields;
    private ILagoField[] definedFields;
    /**
     * Package-private tree links: parent is null for a root, and children starts as the immutable
     * empty list, so adding to the list returned by getChildren throws
     * UnsupportedOperationException until another list is assigned.
     */
    PropertyType parent;
    List<PropertyType> children;

    public PropertyType (FtyData ftyData){
        this.ftyKeyObj = ftyData.createKeyObj();
        // The row is stored as a clone, while the key object is taken from the caller's row.
        this.ftyData = ftyData.clone();
        this.fields = new ILagoField[new AflData().numFields()];
        // Built the same way as createID, so callers can form the cache ID from a key without
        // building the entry.
        this.id = PropertyType.createID(ftyKeyObj);
        this.children = Collections.emptyList();
        clear();
    }
    
    private void clear(){
        for(int i = 0; i < fields.length; i++){
            fields[i] = null;
        }
        definedFields = null;
    }
    
    public static ID createID(FtyKeyObj ftyKeyObj){
        return new ID(PropertyType.class, ftyKeyObj.getFtykeyi());
    }
    
    @Override
    public ILagoField[] getFields(){
        return this.fields == null ? new ILagoField[0] : this.fields;
    }
    
    @Override
    public ILagoField[] getDefinedFields(){
        // Compacts the non-null slots on first request, e.g. [a, null, b] gives [a, b]; setFields
        // resets the cache.
        if (definedFields == null){                            
            List<ILagoField> list = new ArrayList<>(fields.length);                
            for (int i = 0; i < fields.length; i++) {                      
                if (fields[i] != null){                            
                    list.add(fields[i]);                        
                }                   
            }
            definedFields = new ILagoField[list.size()];                
            list.toArray(definedFields);                
        }
        return definedFields;
    }
    
    @Override
    public void setFields(ILagoField[] fields){
        // Cloning keeps the caller's array separate, and the null definedFields forces a fresh
        // compaction on the next getDefinedFields.
        this.fields = fields.clone();
        this.definedFields = null;
    }
    
    
    @Override
    public ILagoField getField(int fieldId){        
        return fields[fieldId];
    }
    
    public FtyData getPropertyTypeData(){
        return ftyData;
    }
    
    public FtyKeyObj getPropertyTypeDataKey(){
        return ftyKeyObj;
    }

    public int getVersion(){
        return version;
    }
	
    @Override
    public Object getId(){
        return id;
    }

    public long getMaxLifeTime(){
        return maxLifeTime;
    }

    public void setMaxLifeTime(long value){
        maxLifeTime = value;
    }

    public long getMaxUnusedTime(){
        return maxUnusedTime;
    }

    public void setMaxUnusedTime(long value){
        maxUnusedTime = value;
    }

    public void setReadOnly(){
    }
    
    public static ILagoField createPropertyField(int fieldId){
        return PropertyTypeTools.createPropertyField(fieldId);
    }
    
    public boolean isIndexableForFulltextSearch(){
        // True when the full-text-search flag bit is set in ftyflgi.
        return LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet(ftyData.getFtyflgi());
    }
    
    /**
     * Follows parent links up to the topmost type; a type without a parent is its own root.
     */
    public PropertyType getRoot(){
        PropertyType root = this;
        while(root.parent != null){
            root = root.parent;
        }
        return root;
    }
    
    public PropertyType getParent(){
        return parent;
    }
    
    public List<PropertyType> getAllParents(){
        return getAllParents(new ArrayList<>());
    }
    
    /**
     * The nearest parent comes first and the root comes last; the list is empty for a root.
     */
    private List<PropertyType> getAllParents(List<PropertyType> allParents){
        PropertyType tempParent = parent;
        while(tempParent != null){
            allParents.add(tempParent);
            tempParent = tempParent.parent;
        }
        return allParents;
    }
    
    public List<PropertyType> getChildren(){
        return children;
    }
    
    public List<PropertyType> getAllChildren(){
        return getAllChildren(new ArrayList<>());
    }
    
    /**
     * Adds all direct children before descending into each one, so for A with children B and C,
     * where B has child D, A yields [B, C, D]; the starting type itself is not included.
     */
    private List<PropertyType> getAllChildren(List<PropertyType> allChildren){
        allChildren.addAll(children);
        for(PropertyType child : children){
            child.getAllChildren(allChildren);
        }
        return allChildren;
    }
    
    public MnuKeyObj getMnuKey(){
        return new MnuKeyObj(ftyData.getFtymnukeys());
    }
    
    public short getMenuKey(){
        return ftyData.getFtymnukeys();
    }
    
    /**
     * The menu key comes from this type's row, and the caller's kvtKey selects the variant; the
     * accessor performs the lookup.
     */
    public MniData[] getMenuItems(KvtKeyObj kvtKey, IMenuAccessor menuAccessor) throws ComoException {
        MnuKeyObj mnuKey = getMnuKey();
        return menuAccessor.getMenuItems(mnuKey, kvtKey);
    }
    
    public List<MniData> getMenuItemsByContent(KvtKeyObj kvtKey, String mniinhc, IMenuAccessor menuAccessor) throws ComoException{
        MnuKeyObj mnuKey = getMnuKey();
        return menuAccessor.getMenuItemsByContent(mnuKey, kvtKey, mniinhc);
    }

    public List<List<MniData>> getMenuItemsPathByContent(KvtKeyObj kvtKey, String mniinhc, IMenuAccessor menuAccessor) throws ComoException{
        MnuKeyObj mnuKey = getMnuKey();
        return menuAccessor.getMenuItemsPathByContent(mnuKey, kvtKey, mniinhc);
    }

    @Override
    public String toString(){
        // The parent is printed by its ID only, because printing it in full would recurse back
        // into this type through the parent's children list.
        return "PropertyType [ftyData=" + ftyData + ", id=" + id + ", fields=" + Arrays.toString(fields)
               + ", definedFields=" + Arrays.toString(definedFields) + ", parent=" + (parent == null ? null : parent.id) + ", children="
               + children + "]";
    }
    
}
