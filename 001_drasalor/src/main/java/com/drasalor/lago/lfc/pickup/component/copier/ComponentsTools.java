package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.datahandler.FieldComparator;
import com.drasalor.lago.lfc.pickup.config.ExternalKeyDef;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * class contains some functions, which are needed to copy or check the components
 */
public final class ComponentsTools
{

  private ComponentsTools()
  {
  }
  

  /**
   * A null on either side never matches, and the same key/variant pair always matches. Otherwise a
   * match needs the same type, the same komlf1i for text components (unless ignoreTextFlags is
   * set), and equality in every field of componentKey. A local first component never matches a
   * global second one.
   */
  public static boolean isSameKey( ExternalKeyDef componentKey, KomData pCmp1, KomData pCmp2, boolean ignoreTextFlags )
  {
    if ( pCmp1 == null )
      return false;
    if ( pCmp2 == null )
      return false;
    // identical
    if ( ( pCmp1.getKomkeyi() == pCmp2.getKomkeyi() ) && ( pCmp1.getKomkavkeyi() == pCmp2.getKomkavkeyi() ) )
      return true;
    // global comp of this variant does not exist
    if ( ( pCmp2.getKomkavkeyi() == 0 ) && ( pCmp2.getKomkavkeyi() != 0 ) )
      return false;
    // local comp of the variant does exist
    if ( ( pCmp1.getKomkavkeyi() != 0 ) && ( pCmp2.getKomkavkeyi() == 0 ) )
      return false;

    // Components of different types never match, whatever their key fields hold.
    if ( pCmp1.getKomtyps() != pCmp2.getKomtyps() )
      return false;

    // if it's a translation component the flags are checked
    if ( ( pCmp1.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ) && ( pCmp1.getKomlf1i() != pCmp2.getKomlf1i() ) )
      if ( !ignoreTextFlags )
        return false;
    // The fields compared come from the external key definition. An empty key list lets every pair
    // that passed the checks above match.
    int[] key = componentKey.getKey();
    for ( int i=0; i<key.length; i++ )
      if ( !FieldComparator.equalsField( pCmp1, pCmp2, key[ i ] ) )
        return false;
    return true;
  }
  
  
  public static List<KomKeyObj> filterComponentsByKey( Components components, ExternalKeyDef componentKey, KomKeyObj referenceCmp, List<KomKeyObj> availableCmps, boolean ignoreTextFlags )
  {
    List<KomKeyObj> rMatchingCmpKeys = new ArrayList<>();
    // Keys not in the registry map to null, and isSameKey then rejects them. The keys returned are
    // rebuilt from the data with createKeyObj.
    List<KomData> availableComponents = availableCmps.stream().map( pCmpKey -> components.getComponent( pCmpKey ) ).collect( Collectors.toList() );
    KomData referenceCompoent = components.getComponent( referenceCmp );
    for( KomData availableComponent : availableComponents )
      if ( isSameKey( componentKey, referenceCompoent, availableComponent, ignoreTextFlags ) )
        rMatchingCmpKeys.add( availableComponent.createKeyObj() );
    return rMatchingCmpKeys;
  }
  

  
  /**
   * Checks if the list contains the given key.
   * @param componentKey component key
   * @param variantKey variant key
   * @param components list of components
   * @return true if found
   */
  public static boolean contains( int componentKey, int variantKey, List<KomKeyObj> components )
  {
    for ( int i=0; i<components.size(); i++ )
    {
      KomKeyObj curCmp = components.get( i );
      if ( ( curCmp.getKomkeyi() == componentKey ) && ( curCmp.getKomkavkeyi() == variantKey ) )
        return true;
    }
    return false;
  }


  
  /**
   * Scans all components in the array for copies of the given reference component.
   * The component key pairs in the array should have the same element keys.
   * The function needed to detect a target component, if an original existing source
   * component has been copied to an existing target component and there are more than 
   * one of these copies on the target side.
   * @param components component registry
   * @param nRefCmpKey original source component whose copies should be returned
   * @param availableCmps candidates for copies of the source component
   * @return all component key pairs out of availableCmps which are copies of the given reference component
   */
  public static List<KomKeyObj> getCopiedComponents( Components components, int nRefCmpKey, List<KomKeyObj> availableCmps )
  {
    List<KomKeyObj> rMatchingCmpKeys = new ArrayList<>();
    // The reference type is looked up by component number alone. If no registered component has
    // that number, the result is empty.
    ComponentTypeEnum refCmpType = components.getComponentType( nRefCmpKey );
    if ( refCmpType == null )
      return rMatchingCmpKeys;
    for ( int i=0; i<availableCmps.size(); i++ )
    {
      KomKeyObj pCmpKey = availableCmps.get( i );
      KomData pCmp = components.getComponent( pCmpKey );
      // A copy holds its original's component number in komkopi and must also have the original's
      // type.
      if ( ( pCmp != null ) && ( pCmp.getKomkopi() == nRefCmpKey ) && ( refCmpType.value == pCmp.getKomtyps() ) )
        rMatchingCmpKeys.add( pCmpKey );
    }
    return rMatchingCmpKeys;
  }


  /**
   * Looks for a (local) target component related to the given source component and 
   * element. The list of all available local components is scanned for identical 
   * source and copies of the source component. The first one, which is not yet
   * included in the list will be returned.
   * If no identical component is found, the copies of the source component are scanned.
   * @param componentKey key definition
   * @param targetProKey target element
   * @param sourceCmpKey source component
   * @return target component key or 0, if a proper target component is not available
   */
  public static int determineTargetComponentKey( Components components, ExternalKeyDef componentKey, ProKeyObj targetProKey, KomKeyObj sourceCmpKey )
  {
    // A global target variant (variant key 0) never gets a local target component. 0 means no
    // target was found.
    if ( targetProKey.getProkavkeyi() == 0 )
      return 0;
    int nTargetCmpKey = 0;
    List<KomKeyObj> rAllTargetCmpKeys = components.getAllLocalComponents( targetProKey.getProkeyi() );
    // search in original functional components
    
    List<KomKeyObj> aEqualCmpKeys = filterComponentsByKey( components , componentKey, sourceCmpKey, rAllTargetCmpKeys, false );
    // First pass: local target components that equal the source under the key definition, with
    // text flags included.
    for ( int i=0; i<aEqualCmpKeys.size(); i++ )
    {
      KomKeyObj pTargetCmpKey = aEqualCmpKeys.get( i );
      boolean found = ComponentsTools.contains( pTargetCmpKey.getKomkeyi(), targetProKey.getProkavkeyi(), aEqualCmpKeys );
      if ( !found )
      {
        nTargetCmpKey = pTargetCmpKey.getKomkeyi();
        break;
      }
    }
    // in case of multiple copies of the same component on the target side 
    if ( nTargetCmpKey == 0 )
    {
      // Runs only when the first pass found nothing: local target components that record the
      // source as their original.
      List<KomKeyObj> aCopiedCmpKeys = getCopiedComponents( components, sourceCmpKey.getKomkeyi(), rAllTargetCmpKeys );
      for ( int i=0; i<aCopiedCmpKeys.size(); i++ )
      {
        KomKeyObj pTargetCmpKey = aCopiedCmpKeys.get( i );
        boolean found = ComponentsTools.contains( pTargetCmpKey.getKomkeyi(), targetProKey.getProkavkeyi(), aCopiedCmpKeys );
        if ( !found )
        {
          nTargetCmpKey = pTargetCmpKey.getKomkeyi();
          break;
        }
      }
    }
    return nTargetCmpKey;
  }
  
  /**
   * If the source is the core text component, returns every text component in targetCmpKeys;
   * otherwise returns an empty list. The core text component is the text component with the lowest
   * komnums among the source element's components of the same variant. For example, with text
   * komnums 3 and 7, only the one with 3 is core. The source key must be registered.
   */
  public static List<KomKeyObj> findCoreTextComponents(ProKeyObj sourceProKey, Components components, 
      KomKeyObj sourceCmpKey, List<KomKeyObj> targetCmpKeys)
  {
    KomData sourceComponent = components.getComponent(sourceCmpKey);
    if (sourceComponent.getKomtyps() != ComponentTypeEnum.TYPE_TEXT.value)
    {
      return new ArrayList<>();
    }
    List<KomKeyObj> sourceCmpsTemp = components.getAllComponents(sourceProKey.getProkeyi());
    KomData srcTextComponentMinKomnums = null;
    // iterate over all components of the source element and find text 
    // component with smallest komnums number of the elements
    for(KomKeyObj k : sourceCmpsTemp)
    {
      if (k.getKomkavkeyi() == sourceCmpKey.getKomkavkeyi())
      {
        KomData komData = components.getComponent(k);
        if (komData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value)
        {
          // Strict ">" keeps the earliest component in load order when komnums are equal.
          if (( srcTextComponentMinKomnums != null 
               && srcTextComponentMinKomnums.getKomnums() > komData.getKomnums())
               || srcTextComponentMinKomnums == null)
          {
            srcTextComponentMinKomnums = komData;
          }              
        }
      }
    }
    List<KomKeyObj> matchingTargetComponents = new ArrayList<>();
    // if the srcTextComponentMinKomnums has the same komKEY as the
    // sourceKomKey then the current source component is the core text 
    // component
    if (srcTextComponentMinKomnums != null && 
        srcTextComponentMinKomnums.getKomkeyi() == sourceCmpKey.getKomkeyi() && 
        srcTextComponentMinKomnums.getKomkavkeyi() == sourceCmpKey.getKomkavkeyi())
    {
      for (KomKeyObj targetKom : targetCmpKeys)
      {
        KomData targetKomData = components.getComponent(targetKom);
        if (targetKomData.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value)
        {
          matchingTargetComponents.add(targetKom);
        }
      }
    }
    return matchingTargetComponents;
  }

  
}
