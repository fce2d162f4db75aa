/*
 * Holds a list of polygons and converts it to and from a tagged binary blob through the
 * StructuredBinary base. In the blob, each polygon begins with a new-polygon tag, followed by one
 * X tag and one Y tag for each vertex. readContents replaces the list with the parsed polygons,
 * and writeContents emits the list in the same layout, so the two round-trip.
 */
package com.drasalor.lago.lfc.element.squinch;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.serialize.StructuredBinary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ComponentArea extends StructuredBinary {

    private final static int COMPAREABLOB_TAG_NEWPOLY = 0;
    private final static int COMPAREABLOB_TAG_POINTX = 1;
    private final static int COMPAREABLOB_TAG_POINTY = 2;

    private final List<Polygon> polygons = new ArrayList<>();


    @SuppressWarnings( { "unchecked" } )
    public List<Polygon> getPolygons() {
        // The view is read-only, so callers change the contents only through setPolygons or clear.
        return Collections.unmodifiableList(polygons);
    }

    public void setPolygons( List<Polygon> inPolygons ) {
        // The polygons given replace the current ones rather than being appended to them.
        clear();
        polygons.addAll( inPolygons );
    }

    public void readContents() throws ComoException {

        StructuredBinary.Tag tag = new StructuredBinary.Tag();
        Long x = null;
        Polygon polygon = null;

        // Clearing first keeps a second read from appending to polygons that were parsed earlier.
        clear();

        //  The blob parsing loop
        while ( !eof ) {

            readTag( tag );

            //  Break on end of data
            if ( eof ) {
                // readTag sets eof when no data is left, so the tag is checked only after the read
                // and a stale tag is never dispatched.
                break;
            }

            switch ( tag.tag ) {

                case COMPAREABLOB_TAG_NEWPOLY:

                    // There should not be polygon vertex which doesn't have an ordinate.
                    if ( x != null ) {
                        throw new ComoException( "Missing vertex ordinate", ErrorType.INVALID_BLOB_STRUCTURE );
                    }

                    // At this position is just an empty value.
                    skipValue();
                    // A polygon is stored only when the next start tag arrives. A start tag with
                    // no points before the next one still stores an empty polygon.
                    if ( polygon != null ) {
                        polygons.add( polygon );
                    }
                    polygon = new Polygon();
                    break;

                case COMPAREABLOB_TAG_POINTX:
                    // We expect the vertices to be split by the new polygon tag.
                    if ( polygon == null ) {
                        throw new ComoException( "Missing polygon start tag", ErrorType.INVALID_BLOB_STRUCTURE );
                    }

                    // X is held until its Y tag arrives. The non-null x is what marks a half-read
                    // vertex for the other two cases.
                    x = readSignedLongValue();
                    break;

                case COMPAREABLOB_TAG_POINTY:
                    // We expect there is an abscissa already read.
                    if ( x == null ) {
                        throw new ComoException( "Missing vertex abscissa", ErrorType.INVALID_BLOB_STRUCTURE );
                    }

                    // Both ordinates are read as signed longs and narrowed to int for the point.
                    polygon.addPoint( new Polygon.Point( x.intValue(), (int) readSignedLongValue() ) );
                    x = null;
                    break;

                default:
                    throw new ComoException( "Unknown tag", ErrorType.INVALID_BLOB_STRUCTURE );
            }
        }

        // The last polygon has no start tag after it, so it is stored here.
        if ( polygon != null ) {
            polygons.add( polygon );
        }
    }

    public void writeContents() throws ComoException {
        for( int i = 0; i < polygons.size(); i++ ) {

            // The start tag carries the polygon index, for example 0 for the first polygon and 1
            // for the second. The reader skips this value, so the tag only marks where a polygon
            // begins.
            writeUnsignedShortValue( COMPAREABLOB_TAG_NEWPOLY, i );

            Iterator< Polygon.Point > pointIter = polygons.get( i ).getPoints().iterator();
            while( pointIter.hasNext() ) {
                Polygon.Point point = pointIter.next();
                writeSignedLongValue( COMPAREABLOB_TAG_POINTX, point.x );
                writeSignedLongValue( COMPAREABLOB_TAG_POINTY, point.y );
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return polygons.isEmpty();
    }

    public void clear() {
        polygons.clear();
    }
}
