package com.drasalor.lago.lfc.layout.ftbox;

import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.textassignment.TextAssignments;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.TczData;

/**
 * Manager instance of the text assignments controlled by an FT (copy text) box.
 * This is a supporting class qualified for temporary use that links copy text
 * components assigned to an FT box component. 
 */
public class FTBoxComponent
extends TextAssignments<KomKeyObj>
{
  /**
   * component manager of the FT box component to which this text assignment 
   * manager applies.
   */
  private final LayoutComponent component;
  
  /**
   * RKP manager of the area associated with the FT box component.<BR>
   * This reference is <code>null</code>, if no such area exists.
   */
  private final RkpData  rasterComponent;
  
  /**
   * Constructor with initialization by the supplied data parameters - see below. 
   * The attribute {@link #rasterComponent} is initialized to <code>null</code>.
   * @param component - component data of the FT box component, embedded copy 
   * texts of which are controlled by this object.
   */
  public
  FTBoxComponent
  ( final LayoutComponent   component
  )
  {
    // A box built this way has no geometry area, so it sorts with area number 0 and is skipped
    // when copy texts are placed.
    this(component, null);
  }
  
  /**
   * Constructor with initialization by the supplied data parameters - see below.
   * @param component - component data of the FT box component, embedded copy 
   * texts of which are controlled by this object.
   * @param rasterComponent - RKP manager of the area associated with the FT box component.<BR>
   * This reference is set to <code>null</code>, if no such area exists.
   */
  public
  FTBoxComponent
  ( final LayoutComponent   component
  , final RkpData           rasterComponent
  )
  {
    // The component must not be null. Its key and its current copy text rows seed the assignment
    // list.
    super(component.getKey(), component.getCopyTexts());
    this.component = component;
    this.rasterComponent = rasterComponent;
  }

  /* (non-Javadoc)
   * @see com.drasalor.lago.lfc.textassignment.TextAssignments#doGetTargetKey(com.drasalor.lago.model.datasets.TczData)
   * 
   * Creates a new {@link KomKeyObj} from a database row in the TCZ table.
   */
  @Override
  protected
  KomKeyObj doGetTargetKey(TczData tczRow)
  {
    // The target of a TCZ row is the embedded copy text component, identified by its object key
    // and variant key.
    return new KomKeyObj(tczRow.getTcztobkeyi(), tczRow.getTczvarkeyi());
  }
  
  /**
   * Getter for the attribute {@link #component}.
   * @return component manager of the FT box component to which this text 
   * assignment manager applies.
   */
  public LayoutComponent   getComponent()       { return component;        }
  
  /**
   * Getter for the attribute {@link #rasterComponent}. 
   * @return RKP manager of the area associated with the FT box component.<BR>
   * This reference is <code>null</code>, if no such area exists.
   */
  public RkpData  getRasterComponent() { return rasterComponent; }
  
  /**
   * Checks, if the copy text component with the supplied key is embedded into
   * the parent FT box component associated with this text assignment manager.
   * @param cmpKey - key of the copy text component to be checked.
   * @return <code>true</code>, if the copy text component is embedded,
   * <code>false</code> otherwise.
   */
  public
  boolean isCopyText
  ( int cmpKey
  )
  {
    for (KomKeyObj komKey : getTexts())
    {
      // Only the component key is compared and the variant is ignored, so an embedded copy text in
      // any variant counts as a match.
      if (komKey.getKomkeyi() == cmpKey)
      {
        return true;
      }
    }
    return false;
  }
}
