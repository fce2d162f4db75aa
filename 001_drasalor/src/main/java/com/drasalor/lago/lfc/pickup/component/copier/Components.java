/*
 * Holds the components loaded for a copy run, keyed by their component key and also grouped by the
 * element (komprokeyi) they belong to. Each element's components are split into global ones
 * (variant key 0) and local ones, and the local ones are further grouped by variant key. A
 * sequence-ordered view of each element is built lazily from komnums. Adding a component drops
 * that element's sorted view, so the next sequence query sorts again. The lookup methods return
 * the registry's own lists rather than copies, or a shared unmodifiable empty list when the
 * element is unknown.
 */
package com.drasalor.lago.lfc.pickup.component.copier;

import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Components
{
  private final Map<KomKeyObj, KomData> components;
  private final Map<Integer, ElementData> elements;
  private final Comparator<KomKeyObj> sequenceNoComparator;
  /**
   * Insertion order of every distinct key, used by getComponentType to scan for a match on the
   * component number alone.
   */
  private final List<KomKeyObj> componentKeys = new ArrayList<>();
  
  private static final class ElementData
  {
    public final List<KomKeyObj> allComponents;
    /**
     * Cache for the komnums-ordered view; null means it must be rebuilt by sortComponents.
     */
    public List<KomKeyObj> allComponentsSorted;
    public final List<KomKeyObj> globalComponents;
    public final List<KomKeyObj> allLocalComponents;
    public final ListMap<Integer, KomKeyObj> localComponents;
    
    public ElementData()
    {
      this.allComponents = new ArrayList<>();
      this.allComponentsSorted = null;
      this.globalComponents = new ArrayList<>();
      this.allLocalComponents = new ArrayList<>();
      this.localComponents = new ListMap<>();
    }
  }
  
  
  /**
   * A non-static inner class, so it can read komnums through the enclosing registry. Only keys
   * held in the registry may be compared, otherwise getComponent yields null.
   */
  private final class SequenceNoComparator implements Comparator<KomKeyObj>
  {
    public int compare( KomKeyObj arg0, KomKeyObj arg1 )
    {
      KomData cmp0 = Components.this.getComponent( arg0 );
      KomData cmp1 = Components.this.getComponent( arg1 );
      short komnums0 = cmp0.getKomnums();
      short komnums1 = cmp1.getKomnums();
      if ( komnums0 < komnums1 )
        return -1;
      if ( komnums0 > komnums1 )
        return 1;
      return 0;
    }
  }
  
  
  public Components()
  {
    this.components = new HashMap<>();
    this.elements =  new HashMap<>();
    this.sequenceNoComparator = new SequenceNoComparator();
  }
  
  public void clear()
  {
    this.components.clear();
    this.elements.clear();
    this.componentKeys.clear();
  }
  
  
  private ElementData getElementData( Integer proKey, boolean create )
  {
    ElementData elementData = this.elements.get( proKey );
    if ( elementData == null )
    {
      if ( create )
      {
        elementData = new ElementData();
        this.elements.put( proKey, elementData );
      }
    }
    return elementData;
  }
  
  
  public void addComponent( KomData component )
  {
    KomKeyObj componentKey = component.createKeyObj();
    // A key already present is ignored, so the first row loaded for a key wins and a row fetched
    // twice does not appear twice in the element lists.
    if ( this.components.containsKey( componentKey ) )
      return;
    this.components.put( componentKey, component );
    this.componentKeys.add( componentKey );
    ElementData elementData = getElementData( component.getKomprokeyi(), true );
    elementData.allComponents.add( componentKey );
    // Invalidates the cached order, because the new component may fall anywhere in the komnums
    // sequence.
    elementData.allComponentsSorted = null;
    if ( component.getKomkavkeyi() == 0 )
      elementData.globalComponents.add( componentKey );
    else
    {
      elementData.allLocalComponents.add( componentKey );
      elementData.localComponents.add( component.getKomkavkeyi(), componentKey );
    }
  }
  
  
  private static final List<KomKeyObj> emptyComponentList = Collections.unmodifiableList( new ArrayList<KomKeyObj>() );
  
  public List<KomKeyObj> getAllComponents( int proKey )
  {
    ElementData elementData = getElementData( Integer.valueOf( proKey ), false );
    return ( elementData == null ) ? emptyComponentList : elementData.allComponents;
  }
  
  /**
   * The sorted list is a separate copy of allComponents, so allComponents keeps its insertion
   * order. Collections.sort is stable, so components with equal komnums stay in the order they
   * were added.
   */
  private void sortComponents( ElementData elementData )
  {
    if ( elementData.allComponentsSorted == null )
    {
      elementData.allComponentsSorted = new ArrayList<>();
      elementData.allComponentsSorted.addAll( elementData.allComponents );
      Collections.sort( elementData.allComponentsSorted, this.sequenceNoComparator );
    }
  }
  
  /**
   * Gives the zero-based rank within the component's own element, or -1 if the key is unknown.
   * Example: komnums 30, 10 and 20, added in that order, sort to 10, 20, 30, so the component with
   * 20 gets position 1.
   */
  public int getRelativeSequencePos( KomKeyObj componentKey )
  {
    KomData component = getComponent( componentKey );
    if ( component == null )
      return -1;
    ElementData elementData = getElementData( component.getKomprokeyi(), false );
    if ( elementData == null )
      return -1;
    sortComponents( elementData );
    return elementData.allComponentsSorted.indexOf( componentKey );
  }
  
  
  /**
   * Returns 0 both for an unknown element and for one with no components. In the example above the
   * result is 30.
   */
  public int getMaxSequenceNumber( int elementKey )
  {
    ElementData elementData = getElementData( Integer.valueOf( elementKey ), false );
    if ( elementData == null )
      return 0;
    sortComponents( elementData );
    int size = elementData.allComponentsSorted.size();
    if ( size == 0 )
      return 0;
    KomKeyObj cmpKey = elementData.allComponentsSorted.get( size-1 );
    // Since list is sorted return the sequence number of the last entry
    KomData cmp = getComponent( cmpKey );
    return cmp.getKomnums();
  }
  
  
  public List<KomKeyObj> getLocalComponents( int proKey, int variantKey )
  {
    ElementData elementData = getElementData( Integer.valueOf( proKey ), false );
    if ( elementData == null )
      return emptyComponentList;
    // Variant key 0 asks for the element's global components rather than a local group.
    if ( variantKey == 0 )
      return elementData.globalComponents;
    List<KomKeyObj> result = elementData.localComponents.get( Integer.valueOf( variantKey ) );
    return ( result != null ) ? result : emptyComponentList;
  }

  
  public List<KomKeyObj> getGlobalComponents( int proKey )
  {
    ElementData elementData = getElementData( Integer.valueOf( proKey ), false );
    return ( elementData == null ) ? emptyComponentList : elementData.globalComponents;
  }

  
  public List<KomKeyObj> getAllLocalComponents( int proKey )
  {
    ElementData elementData = getElementData( Integer.valueOf( proKey ), false );
    return ( elementData == null ) ? emptyComponentList : elementData.allLocalComponents;
  }

  
  public KomData getComponent( KomKeyObj componentKey )
  {
    return this.components.get( componentKey );
  }

  /**
   * Matches komkeyi only, ignoring the variant key. The type of the first such key added is
   * returned, or null if none matches.
   */
  public ComponentTypeEnum getComponentType( int componentKey )
  {
    for ( int i=0; i<this.componentKeys.size(); i++ )
    {
      KomKeyObj curCmpKey = this.componentKeys.get( i );
      if ( curCmpKey.getKomkeyi() == componentKey )
        return ComponentTypeEnum.getEnum( getComponent( curCmpKey ).getKomtyps() );
    }
    return null;
  }

  
  public String getComponentName( KomKeyObj componentKey )
  {
    KomData component = getComponent( componentKey );
    return ( component != null ) ? component.getKombezc() : "";
  }

}
