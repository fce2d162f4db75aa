/*
 * Selects which fields of each object type take part in full-text indexing. Article, element and
 * media types filter their declared fields by the INDEXABLE_FOR_FULL_TEXT_SEARCH flag through the
 * array overload. Property and media types instead add fixed DummyField entries when the type
 * itself is marked indexable. Every overload checks its argument with SafeGuard.notNull first and
 * returns a new list.
 */
package com.drasalor.lago.lfc.indexing.utils;

import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.elementtype.ElementType;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.indexing.DummyField;
import com.drasalor.lago.lfc.mediatype.MediaType;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.model.enums.LagoFieldFlags;

import java.util.ArrayList;
import java.util.List;

public class ObjectTypeIndexUtils {

    public static List< ILagoField > getIndexableFields( ArticleType artType ) {
        SafeGuard.notNull( artType, "Article type should not be null!" );
        return getIndexableFields( artType.getFields() );
    }

    public static List< ILagoField > getIndexableFields( ElementType proType ) {
        SafeGuard.notNull( proType, "Element type should not be null!" );
        return getIndexableFields( proType.getFields() );
    }

    /**
     * A property type contributes at most one field: the single "aflfldc" pseudo field, and only
     * when the type is marked indexable.
     */
    public static List< ILagoField > getIndexableFields( PropertyType propertyType ) {
        SafeGuard.notNull( propertyType, "Article property type should not be null!" );
        List< ILagoField > indexableFields = new ArrayList<>();
        if( propertyType.isIndexableForFulltextSearch() ) {
            indexableFields.add( new DummyField( "aflfldc" ) );
        }
        return indexableFields;
    }

    /**
     * For an indexable media type, the result holds its flagged declared fields followed by
     * "bldbezc" and "bldinfc". A non-indexable media type yields an empty list, even if some of
     * its fields carry the flag.
     */
    public static List< ILagoField > getIndexableFields( MediaType mediaType ) {
        SafeGuard.notNull( mediaType, "Media type should not be null!" );
        List< ILagoField > indexableFields = new ArrayList<>();
        if( mediaType.isIndexableForFulltextSearch() ) {
            indexableFields.addAll( getIndexableFields( mediaType.getFields() ) );
            indexableFields.add( new DummyField( "bldbezc" ) );
            indexableFields.add( new DummyField( "bldinfc" ) );
        }
        return indexableFields;
    }

    public static List< ILagoField > getIndexableFields( ILagoField[] definedFields ) {
        SafeGuard.notNull( definedFields, "Fields should not be null!" );
        List< ILagoField > indexableFields = new ArrayList<>();
        for( ILagoField field : definedFields ) {
            // Null entries in the array are skipped. Kept fields stay in their declared order.
            if( null != field && LagoFieldFlags.INDEXABLE_FOR_FULL_TEXT_SEARCH.isSet( field.getFlags() ) ) {
                indexableFields.add( field );
            }
        }
        return indexableFields;
    }
}
