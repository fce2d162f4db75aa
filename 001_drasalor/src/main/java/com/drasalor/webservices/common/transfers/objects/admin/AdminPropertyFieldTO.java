/*
 * Public-field record of a property field, with a toString for display and a hasParent factory
 * that filters fields by their ftyftyKey link.
 */
package com.drasalor.webservices.common.transfers.objects.admin;

import com.drasalor.common.tools.collections.Predicate;

public class AdminPropertyFieldTO {
    public int idx = 0;
    public int realDBModelIndex = 0;
    public String realDBModelName = "";
    public String name = "";
    public int type = 0;
    public int length = 0;
    public int scope = 0;
    public boolean editable = false;
    public boolean privileged = false;
    public boolean notEmpty = false;
    public boolean placeholder = false;
    public boolean restrictedUpdate = false;
    public boolean restrictedUpdate2 = false;
    public boolean exportForLagomobile = false;
    public boolean editableInTranslationWorkflow = false;
    public boolean textChunk = false;
    public String pattern = "";
    public String parseExp = "";
    public int menuKey = 0;
    public String menuValues = "";
    public String menuName = "";
    public boolean indexable = false;

    public int ftyKey = 0;
    public String localizedName;
    
    public boolean createHeadVariantIfDiffers = false;
    public boolean hideDuringExport = false;
    
    /**
     * Each instance starts with its own five-element array of zeros. The field is public, so
     * callers may replace it with an array of another length.
     */
    public short[] fixedFields = new short[5];

    public boolean contextAssigned;
    public int ftyftyKey;
    public int childrenCount = 0;
    
    /**
     *  Returns a String representation of this object.
     */
    @Override
    public String toString()
    {
      // For example, name Title, ftyKey 12 and ftyftyKey 3 give "Title 12, parent: 3", and a null
      // name prints as null.
      return ( this.name + " " + this.ftyKey + ", parent: " + ftyftyKey );
    }
    
    
    /**
     * The predicate compares element.ftyftyKey with other.ftyKey read at each apply call. For
     * example, if other.ftyKey is 12, it matches elements whose ftyftyKey is 12. A null other
     * fails on the first apply, not here.
     */
    public static Predicate< AdminPropertyFieldTO > hasParent( final AdminPropertyFieldTO other )
    {
        return new Predicate< AdminPropertyFieldTO >()
        {
            @Override
            public boolean apply( AdminPropertyFieldTO element )
            {
                return element.ftyftyKey == other.ftyKey;
            };
        };
    }
}
