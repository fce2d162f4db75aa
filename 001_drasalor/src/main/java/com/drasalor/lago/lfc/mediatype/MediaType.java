/*
 * Holds one media type for caching: its bty row and key, one ILagoField slot per BldData field,
 * and the catalog types and categories assigned to it. The cache ID, equals and hashCode all
 * derive only from the bty key, so two instances built from the same key count as the same media
 * type. Slots start empty. setFields replaces them and invalidates a lazily built array of the
 * non-null slots, while a details-loaded flag lets callers record whether the slots have been
 * filled. Lifetime limits and a read-only mark are held alongside.
 */
package com.drasalor.lago.lfc.mediatype;

import com.drasalor.common.tools.cache.ICacheable;
import com.drasalor.common.tools.cache.ID;
import com.drasalor.lago.lfc.fields.IFields;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.BtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MediaType
implements IFields, ICacheable
{
    public static final String MEDIA_USRFLD_PREFIX = "bldvf";
    public static final int MEDIA_USRFLD_COUNT = 10;
    
    private boolean isReadOnly = false;
    /**
     * Fixed at -1, so getVersion always returns -1.
     */
    private final int version = -1;
    
    /**
     * Defaults are 30*60*1000 = 1,800,000 and 20*60*1000 = 1,200,000; both can be changed through
     * their setters.
     */
    private long maxLifeTime = 30 * 60 * 1000;
    private long maxUnusedTime = 20 * 60 * 1000;
    private final BtyKeyObj btyKeyObj;
    private final BtyData btyData;
    
    private final ID id;
    /**
     * The slot index is the field id passed to getField, and a null slot means that field is not
     * defined for this media type.
     */
    private ILagoField[] fields = new ILagoField[(new BldData()).numFields()];
    /**
     * Cache of the non-null slots; null means it must be rebuilt on the next getDefinedFields
     * call.
     */
    private ILagoField[] definedFields;
    private boolean detailsLoaded;

    private Set<KtyKeyObj> assignedCatalogTypes;
    private List<RakKeyObj> assignedCategories;
    
    public MediaType(BtyData btyData) {
        this.btyData = btyData;
        this.btyKeyObj = this.btyData.createKeyObj();
        this.id = createID(this.btyKeyObj);
        clear();
    }

    private void clear()
    {
        for (int i = 0; i < fields.length; i++) {
            fields[i] = null;
        }
        definedFields = null;
        detailsLoaded = false;
    }
    
    public static ID createID(BtyKeyObj bty) {
        // Combines the class with btykeyi, so every MediaType for the same bty key maps to the
        // same cache ID.
        return new ID(MediaType.class, bty.getBtykeyi());
    }

    @Override
    public ILagoField[] getFields() {
        return fields;
    }

    public ILagoField[] getDefinedFields() {
        // Built once and reused until setFields resets it: slots [a, null, b] give [a, b].
        if (definedFields == null) {
            ArrayList<ILagoField> list = new ArrayList<ILagoField>(fields.length);
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] != null) {
                    list.add(fields[i]);
                }
            }
            
            definedFields = new ILagoField[list.size()];
            list.toArray(definedFields);
        }
        
        return definedFields;
    }
    
    public void setFields(ILagoField[] fields) {
        // The array is copied shallowly, so later writes to the caller's array neither change
        // these slots nor leave definedFields stale.
        this.fields = fields.clone();
        definedFields = null;
    }
    
    @Override
    public ILagoField getField(int fieldId) {
        // There is no bounds check, so a fieldId outside 0 to fields.length-1 throws
        // ArrayIndexOutOfBoundsException.
        return fields[fieldId];
    }
    
    public BtyData getMediaTypeData() {
        return this.btyData;
    }
    
    public BtyKeyObj getMediaTypeDataKey() {
        return this.btyKeyObj;
    }

    public boolean isDetailsLoaded() {
        return this.detailsLoaded;        
    }
    
    public void setDetailsLoaded(boolean detailsLoaded) {
        this.detailsLoaded = detailsLoaded;
    }

    public int getVersion() {
        return this.version;
    }

    @Override
    public Object getId()
    {
        return this.id;
    }

    public long getMaxLifeTime() {
        return this.maxLifeTime;
    }

    public void setMaxLifeTime(long value) {
        this.maxLifeTime = value;
    }

    public long getMaxUnusedTime() {
        return this.maxUnusedTime;
    }

    public void setMaxUnusedTime(long value) {
        this.maxUnusedTime = value;
    }

    public void setReadOnly() {
        this.isReadOnly = true;
    }

    public boolean isReadOnly() {
        return this.isReadOnly;
    }
    
    /**
     * <code>true</code>, if the medias of this mediatype should be indexed for fulltext search.
     * @return boolean
     */
    public boolean isIndexableForFulltextSearch() {
        // Only the value 1 counts; 0 or any other value gives false.
        return 1 == btyData.getBtyidfs();
    }

    public Set<KtyKeyObj> getAssignedCatalogTypes() {
        // Returned exactly as set, so it may be null, unlike getAssignedCategories.
        return assignedCatalogTypes;
    }

    public void setAssignedCatalogTypes(Set<KtyKeyObj> assignedCatalogTypes) {
        this.assignedCatalogTypes = assignedCatalogTypes;
    }
    
    public void setAssignedCategories(List<RakKeyObj> assignedCategories) {
        // A null argument resets the field. Otherwise a read-only view is stored, and changes made
        // through the caller's list still show through it.
        this.assignedCategories = null;
        if (assignedCategories != null) {
            this.assignedCategories = Collections.unmodifiableList(assignedCategories);
        }
    }
    
    public List<RakKeyObj> getAssignedCategories() {
        // Null is replaced by an immutable empty list, so this getter never returns null.
        if (assignedCategories == null) {
            assignedCategories = Collections.emptyList();
        }
        return assignedCategories;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the key contributes, which matches equals.
        result = prime * result + ((btyKeyObj == null) ? 0 : btyKeyObj.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // instanceof lets a subclass instance equal a MediaType with the same key.
        if (!(obj instanceof MediaType))
            return false;
        MediaType other = (MediaType) obj;
        if (btyKeyObj == null) {
            if (other.btyKeyObj != null)
                return false;
        } else if (!btyKeyObj.equals(other.btyKeyObj))
            return false;
        return true;
    }


}
