/*
 * Wraps one element layout row (RafData) together with its raster components, blobs and raster
 * component relations, splitting the mixed DataSet array into typed arrays once at construction.
 * The constructor also works out whether any component asks for position or size adjustment. It
 * indexes relations by the component they reference, and getRasterComponentRelations uses that
 * index to hand out relations per component. The static helpers read single flags, fill types and
 * geometry of RkpData and KomData rows, converting stored fixed-point values to floats through
 * Fixed.fixValue2Float.
 */
package com.drasalor.lago.lfc.layout.elementlayout;

import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.layout.placement.LayoutPoint;
import com.drasalor.lago.lfc.layout.placement.LayoutRect;
import com.drasalor.lago.model.datasets.BloData;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.RafData;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.datasets.RkrData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;
import com.drasalor.lago.model.enums.RafFlags;
import com.drasalor.lago.model.enums.RkpFillTypeEnum;
import com.drasalor.lago.model.enums.RkpFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ElementLayoutAccessor
{
    private final RafData rafData;
    private final RkpData[] rkpDatas;
    private final BloData[] bloDatas;
    private final RkrData[] rkrDatas;

    /**
     * Relations grouped by the raster component key taken from rkrrkpkeyi; built in the
     * constructor and not reassigned afterwards.
     */
    private ListMap<RkpKeyObj, RkrData> rkrLookUp;

    /**
     * True when at least one raster component has the layout-adjust-size flag set.
     */
    private boolean adjustSize;

    /**
     * True when at least one raster component has the layout-adjust-position flag set.
     */
    private boolean adjustPosition;

    public ElementLayoutAccessor( RafData rafData, DataSet[] dataSets )
    {
        SafeGuard.notNull( rafData, "The element layout must be specified" );
        SafeGuard.notNull( dataSets, "The element layout datas must be specified" );

        this.rafData = rafData;

        ArrayList<DataSet> rkpList = new ArrayList<DataSet>();
        ArrayList<DataSet> bloList = new ArrayList<DataSet>();
        ArrayList<DataSet> rkrList = new ArrayList<DataSet>();

        // Rows of any other DataSet type are dropped; within each type, rows keep their input
        // order.
        for( int i = 0; dataSets != null && i < dataSets.length; i++ )
        {
            if( dataSets[i] instanceof RkpData )
            {
                rkpList.add( dataSets[i] );
            }
            else if( dataSets[i] instanceof BloData )
            {
                bloList.add( dataSets[i] );
            }
            else if( dataSets[i] instanceof RkrData )
            {
                rkrList.add( dataSets[i] );
            }
        }

        // Sorted only when the list is non-empty, because the comparator is built from its first
        // row.
        if( rkpList.isEmpty() == false )
        {
            Collections.sort( rkpList, DataSetComparator.createComparator( rkpList.get( 0 ), 4 ) );
        }

        rkpDatas = rkpList.toArray( new RkpData[rkpList.size()] );
        bloDatas = bloList.toArray( new BloData[bloList.size()] );
        rkrDatas = rkrList.toArray( new RkrData[rkrList.size()] );

        this.adjustSize = this.adjustPosition = false;
        for( RkpData rkpRow: this.rkpDatas )
        {
            if ( isLayoutAdjustPosition( rkpRow ) )
            {
                this.adjustPosition = true;
            }
            if ( isLayoutAdjustSize( rkpRow ) )
            {
                this.adjustSize = true;
            }
        }

        // Several relations may reference the same component, so each key maps to a list.
        this.rkrLookUp = new ListMap<>();
        for( RkrData rkrData : this.rkrDatas )
        {
            this.rkrLookUp.add( new RkpKeyObj( rkrData.getRkrrkpkeyi() ), rkrData );
        }
    }

    public RkpData[] getRasterComponents()
    {
        return rkpDatas;
    }

    public BloData[] getBlobs()
    {
        return bloDatas;
    }

    public RkrData[] getRasterComponentRelations()
    {
        return rkrDatas;
    }

    /**
     * Relations of a component whose own row sets layout-adjust-position or layout-adjust-size are
     * suppressed, so such a component gets an empty RasterComponentRelations even when relation
     * rows exist.
     */
    public RasterComponentRelations getRasterComponentRelations( RkpKeyObj rkpKey )
    {
        List<RkrData> list = rkrLookUp.get( rkpKey );

        if( ! list.isEmpty() )
        {
            RkpData rkpData = getRasterComponent( rkpKey );
            if( isLayoutAdjustPosition( rkpData ) || isLayoutAdjustSize( rkpData ) )
            {
                list = Collections.emptyList();
            }
        }

        return new RasterComponentRelations( list );
    }

    /**
     * True as soon as any relation row was supplied, regardless of the adjust flags that
     * getRasterComponentRelations applies.
     */
    public boolean isRasterComponentRelations()
    {
        return rkrLookUp.size() > 0;
    }

    /**
     * Width and height of the layout, converted from fixed-point; getSize returns the same values.
     */
    public LayoutPoint getLayoutSize()
    {
        return new LayoutPoint( Fixed.fixValue2Float( rafData.getRafbrei() ), Fixed.fixValue2Float( rafData.getRafhoei() ) );
    }

    public static LayoutPoint getRasterComponentPosition( RkpData rkpData )
    {
        SafeGuard.notNull( rkpData, "The raster component must be specified" );
        return new LayoutPoint( Fixed.fixValue2Float( rkpData.getRkppoxi() ), Fixed.fixValue2Float( rkpData.getRkppoyi() ) );
    }

    public RafData getLayoutData()
    {
        return rafData;
    }

    public boolean isAdjustSize()
    {
        return this.adjustSize;
    }

    public boolean isAdjustPosition()
    {
        return this.adjustPosition;
    }

    public boolean isPlaceLayoutSaved()
    {
        // Check flag
        return RafFlags.RAF_FLG_PLACE_LAYOUT_SAVED.isEnabled( rafData );
    }

    public boolean mayReuseAlreadyPlacedAssets()
    {
        return RafFlags.RAF_FLG_REUSE_ALREADY_PLACED.isEnabled( rafData );
    }

    /**
     * Linear search on rkpkeyi alone; returns null when no component in this layout matches.
     */
    public RkpData getRasterComponent( RkpKeyObj rkpKey )
    {
        for( RkpData rkpData : rkpDatas )
        {
            if( rkpData.getRkpkeyi() == rkpKey.getRkpkeyi() )
            {
                return rkpData;
            }
        }

        return null;
    }

    public static LayoutPoint getRasterComponentSize( RkpData rkpData )
    {
        SafeGuard.notNull( rkpData, "The raster component must be specified" );
        return new LayoutPoint( Fixed.fixValue2Float( rkpData.getRkpbrei() ), Fixed.fixValue2Float( rkpData.getRkphoei() ) );
    }

    /**
     * Inverted flag: true unless RKP_FLG_NOTCREATECMP is set; isCopyTextCreate and
     * isCopyTextCollect follow the same pattern.
     */
    public static boolean isCreateCmp( RkpData rasterComponent )
    {
        return ! RkpFlags.RKP_FLG_NOTCREATECMP.isEnabled( rasterComponent );
    }

    public static boolean isRightLeft( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_RIGHTLEFT.isEnabled( rasterComponent );
    }

    public static boolean isBottomUp( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_BOTTOMUP.isEnabled( rasterComponent );
    }

    public static boolean isAlignRight( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_ALIGNRIGHT.isEnabled( rasterComponent );
    }

    public static boolean isAlignBottom( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_ALIGNBOTTOM.isEnabled( rasterComponent );
    }

    /**
     * Reports the RKP_FLG_CREATENEWCMP flag.
     */
    public static boolean isUpdateCmp( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_CREATENEWCMP.isEnabled( rasterComponent );
    }

    public static boolean isCopyTextCreate( RkpData rasterComponent )
    {
        return ! RkpFlags.RKP_FLG_NOTCOPYTEXTCREATE.isEnabled( rasterComponent );
    }

    public static boolean isCopyTextCollect( RkpData rasterComponent )
    {
        return ! RkpFlags.RKP_FLG_NOTCOPYTEXTCOLLECT.isEnabled( rasterComponent );
    }

    public static boolean isArrangeAtRkpOrigin( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_ARRANGEATRKPORIGIN.isEnabled( rasterComponent );
    }

    public static boolean isLayoutAdjustPosition( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_LAYOUT_ADJUST_POSITION.isEnabled( rasterComponent );
    }

    public static boolean isLayoutAdjustSize( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_LAYOUT_ADJUST_SIZE.isEnabled( rasterComponent );
    }

    /**
     * Requires both fill type None and no arrange-at-origin flag, so a component arranged at its
     * origin never counts as fill-none.
     */
    public static boolean isFillNone( RkpData rasterComponent )
    {
        return rasterComponent.getRkpftys() == RkpFillTypeEnum.None.value && ( ! isArrangeAtRkpOrigin( rasterComponent ) );
    }

    public static boolean isCreateAndAlignForImages( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_CREATEANDALIGNFORIMAGES.isEnabled( rasterComponent );
    }

    public static boolean isSkipUnplacedComponents( RkpData rasterComponent )
    {
        return RkpFlags.RKP_FLG_SKIP_UNPLACED_COMPONENTS.isEnabled( rasterComponent );
    }

    /**
     * Picture components always qualify; LAO components qualify only when the
     * RKP_FLG_CONTAINS_ASSET_FRAMES bit is set in rkpflgi; every other type returns false.
     */
    public static boolean mayPopulateImages( short komType, RkpData rkpData )
    {
        return komType == ComponentTypeEnum.TYPE_PICT.value || ( komType == ComponentTypeEnum.TYPE_LAO.value && FlagTools.isFlag( rkpData.getRkpflgi(), RkpFlags.RKP_FLG_CONTAINS_ASSET_FRAMES.value ) );
    }

    /**
     * Returns komlf1i for picture and LAO components and 0 for any other type.
     */
    public static int getImageKey( KomData komData )
    {
        return ( komData.getKomtyps() == ComponentTypeEnum.TYPE_PICT.value || komData.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value ) ? komData.getKomlf1i() : 0;
    }

    /**
     * Builds the rectangle as x, y, width and height from the component's position and size
     * fields, each converted from fixed-point.
     */
    public static LayoutRect getBounds( RkpData rasterField )
    {
        LayoutRect result = new LayoutRect( Fixed.fixValue2Float( rasterField.getRkppoxi() ), Fixed.fixValue2Float( rasterField.getRkppoyi() ), Fixed.fixValue2Float( rasterField.getRkpbrei() ), Fixed.fixValue2Float( rasterField.getRkphoei() ) );
        return result;
    }

    public LayoutPoint getSize()
    {
        return new LayoutPoint( Fixed.fixValue2Float( rafData.getRafbrei() ), Fixed.fixValue2Float( rafData.getRafhoei() ) );
    }

    /**
     * A constant value stays consistent with equals whatever fields it compares; every instance
     * hashes alike.
     */
    @Override
    public int hashCode()
    {
        return 42;
    }

    /**
     * Compares the layout row, the components and the blobs element by element in array order;
     * relation rows and the adjust flags are not compared. Component arrays are sorted at
     * construction, while blob order follows the input.
     */
    @Override
    public boolean equals( Object obj )
    {
        return obj instanceof ElementLayoutAccessor && ( rafData.equals( ( ( ElementLayoutAccessor ) obj ).rafData ) && Arrays.equals( rkpDatas, ( ( ElementLayoutAccessor ) obj ).rkpDatas ) &&
                        Arrays.equals( bloDatas, ( ( ElementLayoutAccessor ) obj ).bloDatas ) );
    }
}
