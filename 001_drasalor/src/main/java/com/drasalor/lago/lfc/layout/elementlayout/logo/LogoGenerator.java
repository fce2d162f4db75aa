/*
 * Turns logo names found on elements into logo components. getLogoVariantNames extracts names per
 * element key and normalizes their case. getCreationData loads matching logo data by name, filters
 * it with isValidLogoData and groups what remains per logo variant key and base element key.
 * generateComponents builds one KomData per group and passes it to the supplier, and generateLogos
 * chains these two steps. Both name paths must apply the same case rule, because getCreationData
 * looks up names by exact string.
 */
package com.drasalor.lago.lfc.layout.elementlayout.logo;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.layout.elementlayout.RasterComponentGenerationField;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.logo.LogoData;
import com.drasalor.lago.lfc.media.MediaTools;
import com.drasalor.lago.model.datasets.BldData;
import com.drasalor.lago.model.datasets.CltKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.LvaData;
import com.drasalor.lago.model.datasets.LvaKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.extenders.KomDataExt;
import com.drasalor.lago.model.enums.ComponentMediaFlagEnum;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class LogoGenerator
{

    /**
     * A single-entry target array with variant key 0. It is used instead of the collected variants
     * when the logo variant has variant type 0.
     */
    private static final KavKeyObj[] GLOBAL = new KavKeyObj[] { new KavKeyObj( 0 ) };

    private final ILogoGeneratorSupplier supplier;

    private final ILayoutModelDataProvider provider;

    /**
     * May be null; in that case names are only case-normalized.
     */
    private final LogoNameTransformator transformator;

    public LogoGenerator( ILogoGeneratorSupplier supplier, ILayoutModelDataProvider provider )
    {
        this( supplier, provider, null );
    }

    public LogoGenerator( ILogoGeneratorSupplier supplier, ILayoutModelDataProvider provider,
        LogoNameTransformator transformator )
    {
        this.supplier = supplier;
        this.provider = provider;
        this.transformator = transformator;
    }

    /**
     * Returns the result of the last addLogoComponent call, or false when no creation data is
     * produced.
     */
    public boolean generateLogos( ListMap< ProKeyObj, LogoName > elementLogoVariantNames,
        CltKeyObj clusterKey, boolean makeComponentNameUnique ) throws ComoException
    {
        return generateComponents( getCreationData( elementLogoVariantNames, clusterKey ), makeComponentNameUnique );
    }

    public ListMap< ProKeyObj, LogoName > getLogoVariantNames( List< ProKeyObj > elementKeys,
        List< RasterComponentGenerationField > fieldNames ) throws ComoException
    {
        ListMap< ProKeyObj, LogoName > result = new ListMap();
        // Null or empty input returns an empty map before the supplier is touched.
        if ( elementKeys == null || elementKeys.isEmpty() || fieldNames == null || fieldNames.isEmpty() )
        {
            return result;
        }
        LogoNameExtractor extractor = new LogoNameExtractor( this.supplier.getProjectTypeKey(),
            this.supplier.getLogoNameExtractorLoader(), this.provider, this.supplier.getScriptInterpreter(),
            this.supplier.getTokenSeparator() );
        result = extractor.getLogoNames( elementKeys, fieldNames );
        if ( result.isEmpty() )
        {
            return result;
        }
        for ( ProKeyObj key : result.keySet() )
        {
            for ( LogoName logoName : result.get( key ) )
            {
                String logoVariantName = logoName.getLogoVariantName();
                if ( this.transformator != null )
                {
                    logoVariantName = this.transformator.transform( logoVariantName );
                }
                // Names containing ß are lowercased rather than uppercased, because Java
                // uppercases ß to "SS". getCreationData applies the same rule to stored names, so
                // "Straße" stays "straße" on both sides and the two keep matching.
                logoName.setLogoVariantName( containsCharsWithoutProperUpperCase( logoVariantName )
                    ? logoVariantName.toLowerCase() : logoVariantName.toUpperCase() );
            }
        }
        return result;
    }

    /**
     * Rejects logo data in three cases: its category differs from the name's category (checked
     * only when the name has one), its non-zero variant type differs from that of the element's
     * catalog variant, or MediaTools reports any of its assets unusable at timeOfCreation. A null
     * asset list passes.
     */
    boolean isValidLogoData( LogoData logoData, ProKeyObj elementKey, LogoName logoName, Date timeOfCreation )
        throws ComoException
    {
        LvaData logoVariant = logoData.getLogoVariant();

        if ( logoName.getLogoCategory() != null
            && logoName.getLogoCategory().getRakkeyi() != logoVariant.getLvarakkeyi() )
        {
            return false;
        }

        // A variant type of 0 places no restriction on the element's catalog variant.
        if ( logoVariant.getLvakvtkeyi() != 0 )
        {
            KavKeyObj kavKey = new KavKeyObj( elementKey.getProkavkeyi() );
            KvtKeyObj kvtKey = this.supplier.getCatalogVariantType( kavKey );
            if ( kvtKey.getKvtkeyi() != logoVariant.getLvakvtkeyi() )
            {
                return false;
            }
        }

        if ( logoData.getAssets() != null )
        {
            for ( BldData bldData : logoData.getAssets() )
            {
                if ( !MediaTools.isUseable( bldData, timeOfCreation ) )
                {
                    return false;
                }
            }
        }
        return true;
    }

    public List< LogoCreationData > getCreationData( ListMap< ProKeyObj, LogoName > elementLogoMap,
        CltKeyObj clusterKey ) throws ComoException
    {

        // Collects the distinct names in first-seen order, so the supplier query receives each
        // name once.
        List< String > logoVariantNames = new ArrayList<>();
        elementLogoMap.forEach( ( prokey, logoName ) ->
        {
            if ( !logoVariantNames.contains( logoName.getLogoVariantName() ) )
            {
                logoVariantNames.add( logoName.getLogoVariantName() );
            }

        } );

        // The supplier's lookup result is narrowed again below by a case-insensitive comparison
        // with each logo name.
        List< LogoData > logoDataList =
            this.supplier.getLogosByName( logoVariantNames.toArray( String[]::new ), clusterKey );

        ListMap< String, LogoData > logoDatas = new ListMap();

        elementLogoMap.values().forEach( logo ->
        {
            List< LogoData > listOfLogoData =
                logoDataList.stream().filter( data -> data.getLogoVariant().getLvabezc()
                    .equalsIgnoreCase( logo.getLogoVariantName() ) ).toList();
            for ( LogoData logoData : listOfLogoData )
            {
                String logoDataName = logoData.getLogoVariant().getLvabezc();
                // Stored names are normalized by the same ß rule used in getLogoVariantNames. For
                // example, a stored "Logo a" is filed under "LOGO A" and is found by the exact get
                // further down.
                String logoName = containsCharsWithoutProperUpperCase( logoDataName )
                    ? logoDataName.toLowerCase()
                    : logoDataName.toUpperCase();
                logoDatas.add( logoName, logoData );
            }
        } );

        ListMap< LvaKeyObj, LogoCreationData > creationData = new ListMap();

        // A single timestamp is taken so that every asset check in this run uses the same moment.
        Date timeOfCreation = this.supplier.getCurrentDate();

        for ( ProKeyObj elementKey : elementLogoMap.keySet() )
        {
            for ( LogoName logoName : elementLogoMap.get( elementKey ) )
            {
                for ( LogoData logoData : logoDatas.get( logoName.getLogoVariantName() ) )
                {
                    // Validity is checked per element, so the same logo variant can be kept for
                    // one element and dropped for another.
                    if ( !isValidLogoData( logoData, elementKey, logoName, timeOfCreation ) )
                    {
                        continue;
                    }

                    LvaData logoVariant = logoData.getLogoVariant();
                    LvaKeyObj lvaKey = logoVariant.createKeyObj();
                    // Groups one LogoCreationData per logo variant key and base element key. For
                    // example, element keys (5,1) and (5,2) with the same variant share one group
                    // holding variants 1 and 2, while (6,1) gets a group of its own.
                    List< LogoCreationData > lcdList = creationData.get( lvaKey );
                    if ( lcdList == null || lcdList.isEmpty() )
                    {
                        LogoCreationData lcd = new LogoCreationData(
                            elementKey.getProkeyi(), logoVariant, logoName.getRkpKey(), logoName.getKypKey() );
                        creationData.add( lvaKey, lcd );
                        // The element passed here always matches the new group's base key, so
                        // every group holds at least one variant.
                        lcd.addElement( elementKey );
                        continue;
                    }

                    // Another element with the same base key joins the existing group.
                    Optional< LogoCreationData > logoCreationData = lcdList.stream()
                        .filter( data -> data.getBaseElementKey() == elementKey.getProkeyi() ).findFirst();

                    if ( logoCreationData.isPresent() )
                    {
                        logoCreationData.get().addElement( elementKey );
                        continue;
                    }

                    // Same logo variant but a new base element key, so a second group is started
                    // under the same variant key.
                    LogoCreationData lcd = new LogoCreationData(
                        elementKey.getProkeyi(), logoVariant, logoName.getRkpKey(), logoName.getKypKey() );
                    lcd.addElement( elementKey );
                    creationData.add( lvaKey, lcd );
                }
            }
        }

        // Flattens the groups into one list in the ListMap's iteration order.
        List< LogoCreationData > result = new ArrayList<>();
        creationData.forEach( ( lvaKey, data ) ->
        {
            result.add( data );
        } );
        return result;
    }

    public boolean generateComponents( List< LogoCreationData > logos, boolean makeComponentNameUnique )
        throws ComoException
    {
        boolean result = false;

        if ( logos == null || logos.isEmpty() )
        {
            return result;
        }

        for ( LogoCreationData lcd : logos )
        {
            LvaKeyObj logoKey = lcd.getLogoVariant().createKeyObj();

            KomData component = new KomData();
            component.setKomprokeyi( lcd.getBaseElementKey() );
            // Every generated component starts at version 1.
            component.setKomvnrs( (short) 1 );
            component.setKomnlbc( this.supplier.getUsername() );
            component.setKomtyps( ComponentTypeEnum.TYPE_LOGO.value );
            if ( lcd.getRkpKey() != null )
            {
                component.setKomrkpkeyi( lcd.getRkpKey().getRkpkeyi() );
            }

            String kombezc = lcd.getLogoVariant().getLvabezc();
            int counterLength = 3;
            // Shortens the variant name so that counterLength characters stay free below the
            // length of the component name field. For example, if that length were 40, a
            // 45-character name would be cut to 37.
            if ( kombezc.length() > KomData.getKomFieldLength( 9 ) - counterLength )
            {
                kombezc = kombezc.substring( 0, KomData.getKomFieldLength( 9 ) - counterLength );
            }

            component.setKombezc( kombezc );

            RakKeyObj categoryKey = this.supplier.getCategory( lcd.getBaseElementKey(), lcd.getLogoVariant() );
            if ( categoryKey != null )
            {
                component.setKomrakkeyi( categoryKey.getRakkeyi() );
            }

            // Stores the variant key, logo key and version on the component; LogoExistance ignores
            // the version when comparing such data.
            KomDataExt.setLogoComponentData( component,
                new KomDataExt.LogoKomData(
                    lcd.getLogoVariant().getLvakeyi(), lcd.getLogoVariant().getLvalgokeyi(),
                    lcd.getLogoVariant().getLvavnrs() ) );

            boolean bInternet = this.supplier.isMarkAsInternet( lcd.getBaseElementKey(), logoKey );
            boolean bPrint = this.supplier.isMarkAsPrint( lcd.getBaseElementKey(), logoKey );

            if ( !bInternet && !bPrint )
            {
                // mark as Internet and Print by default, if no marks have been set
                bInternet = true;
                bPrint = true;
            }

            if ( bInternet )
            {
                component.setKomifls( ComponentMediaFlagEnum.INTERNET_ON.value );
            }
            else
            {
                component.setKomifls( ComponentMediaFlagEnum.INTERNET_OFF.value );
            }
            if ( bPrint )
            {
                component.setKompfls( ComponentMediaFlagEnum.PRINT_ON.value );
            }
            else
            {
                component.setKompfls( ComponentMediaFlagEnum.PRINT_OFF.value );
            }

            // Briefing is switched off for every generated logo component.
            component.setKombfls( ComponentMediaFlagEnum.BRIEFING_OFF.value );

            KavKeyObj[] targetVariants = null;
            // Variant type 0 targets only the GLOBAL key; otherwise the group's collected variants
            // are used, which always number at least one.
            if ( logoKey.getLvakvtkeyi() == 0 )
            {
                targetVariants = GLOBAL;
            }
            else
            {
                targetVariants = lcd.getVariants().toArray( new KavKeyObj[lcd.getVariants().size()] );
            }

            IAccessor globalConfigAccessor = this.provider.getMasterData().getGlobalCentralConfigAccessor();
            // result is overwritten on each pass, so the returned value reflects only the final
            // logo's call.
            result = this.supplier.addLogoComponent( lcd.getBaseElementKey(), logoKey, targetVariants, component,
                globalConfigAccessor, makeComponentNameUnique );
        }
        return result;
    }

    /**
     * ß is the only character treated as lacking a proper uppercase form.
     */
    private Boolean containsCharsWithoutProperUpperCase( String inStr )
    {
        return inStr.contains( "ß" );
    }
}
