package com.drasalor.lago.lfc.layout.ftbox;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.ILayoutModelDataProvider;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.textassignment.ITextAssignmentDataHandler;
import com.drasalor.lago.lfc.textassignment.TextAssignments;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.extenders.TczDataExt;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.List;

/**
 * Type-specialized text assignment manager for the text assignments of an 
 * FT box component template. The target keys are the component template keys
 * of the copy texts linked to the FT box component template.
 */
public
class FTBoxComponentTemplate
extends TextAssignments<KypKeyObj>
{
  /**
   * Getter for an instance of a specialized text assignment manager.
   * @param model - data model associated with the supplied FT box component template.
   * @param ftBoxCmpTemplateKey - key of the created specialized text assignment manager.
   * @return created specialized text assignment manager.
   * @throws ComoException - when failing to get the layout data related to templates.
   */
  public static
  FTBoxComponentTemplate getInstance
  ( LayoutModel  model
  , KypKeyObj    ftBoxCmpTemplateKey
  ) 
      throws ComoException
  {
    //
    // get the data provider ...
    // 
    ILayoutModelDataProvider dataProvider = model.getDataProvider();
    // 
    // ... its text assignment data handler ...
    // 
    ITextAssignmentDataHandler hdl = dataProvider.getTextAssignmentDataHandler();
    // 
    // ... the text assignments of the FT box component template ...
    // 
    TczData[] tczDataArr = hdl.getTextAssignments(new KypKeyObj[]{ftBoxCmpTemplateKey});
    //
    // .. creating that specialized text assignment instance, which is the return value 
    // of this factory method
    //
    FTBoxComponentTemplate ftBoxCmpTemplate = new FTBoxComponentTemplate(ftBoxCmpTemplateKey, tczDataArr);
    
    // 
    // collecting the categories of the master variants of the linked copy text
    // component templates
    // 
    ftBoxCmpTemplate.categories = new ArrayList<RakKeyObj>();
    for (KypKeyObj kypKey : ftBoxCmpTemplate.getTexts())
    {
      // Each linked template is mapped to its master variant (variant key 0) before its category
      // is read. A template without a master variant adds an empty category key.
      RakKeyObj category = new RakKeyObj();
      kypKey = model.getComponentTemplateKey(kypKey.getKypkeyi(), new KavKeyObj(0));
      if (kypKey != null)
      {
        // A missing template data row also adds an empty category key, so the categories list
        // stays aligned with getTexts().
        KypData kypData = dataProvider.getComponentTemplate(kypKey);
        if (kypData != null) 
        {
          category = new RakKeyObj(kypData.getKyprakkeyi());
        }
      }
      ftBoxCmpTemplate.categories.add(category);
    }
    //
    // finished constructing, returning the constructed specialized text assignment manager
    //
    return ftBoxCmpTemplate;
  }
  
  /**
   * Categories of the master component templates that are linked to this template
   * by component template links.
   */
  private List<RakKeyObj> categories;

  
  /**
   * Constructor initializing a specialized text assignment manager for the
   * text assignments of an FT box component template.
   * @param ftBoxCmpTemplateKey - database key of the FT box component template.
   * @param tczRows - text assignments of this template.
   */
  public
  FTBoxComponentTemplate
  ( KypKeyObj     ftBoxCmpTemplateKey
  , TczData[]     tczRows
  )
  {
    // Use getInstance to also fill the categories. Without it, the categories field stays null.
    super(ftBoxCmpTemplateKey, tczRows);
  }

  
  /**
   * Gets the box name in the text assignment linked to the copy text component 
   * template with the supplied key.
   * @param ftCmpTemplateKey - key of the copy text component template.
   * @return the requested box name or an empty string, if no text assignment exists.
   */
  public
  String getBoxName
  ( KypKeyObj    ftCmpTemplateKey
  )
  {
    TczData tczData = getTextAssignment(ftCmpTemplateKey);
    // Callers use an empty name when no text assignment links the given copy text template.
    return (tczData != null) ? TczDataExt.getBoxName(tczData) : "";
  }
  
  /**
   * Gets the ordinal in the text assignment linked to the copy text component 
   * template with the supplied key.
   * @param ftCmpTemplateKey - key of the copy text component template.
   * @return the requested ordinal or 0, if no text assignment exists.
   */
  public
  int getOrdinal
  ( KypKeyObj    ftCmpTemplateKey
  )
  {
    TczData tczData = getTextAssignment(ftCmpTemplateKey);
    // Callers use 0 when no text assignment exists. In the applier this makes the sort order equal
    // to the reserved base number.
    return (tczData != null) ? TczDataExt.getOrdinal(tczData) : 0;
  }
  
  /**
   * Getter for the category of the master variant of the supplied copy text 
   * component template.
   * @param ftCmpTemplateKey - component template key, the category of which is requested.
   * @return the category or an empty category key, if none is known.
   */
  public
  RakKeyObj getCategory
  ( KypKeyObj    ftCmpTemplateKey
  )
  {
    int index = indexOf(ftCmpTemplateKey);
    // A negative index means the key is unknown. An index past the collected categories also gets
    // an empty category key instead of an exception.
    return (index > -1 && index < categories.size()) ?
        categories.get(index) : new RakKeyObj();
  }
  
  @Override
  protected
  KypKeyObj doGetTargetKey(TczData tczRow)
  {
    // The TCZ target key is read as a component template key here, built from the object key and
    // the variant key.
    return new KypKeyObj(tczRow.getTcztobkeyi(), tczRow.getTczvarkeyi());
  }
  
  /**
   * Creates a text assignment row in the TCZ that links the FT box component
   * to the copy text component. The created text assignment row 
   * is not yet added to this text assignment manager.
   * @param ftBoxCmp - FT box component the copy text is embedded into.
   * @param ftCmp - copy text component to be embedded.
   * @param ftCmpTemplateKey - component template key of the copy text, providing 
   * the box name and ordinal of the created text assignment.
   * @return the created text assignment row in the TCZ
   */
  public
  TczData createTextAssignment
  ( LayoutComponent  ftBoxCmp
  , LayoutComponent  ftCmp
  , KypKeyObj        ftCmpTemplateKey
  )
  { // a fresh database row in the TCZ
    // The row's variant is the larger of the two variant keys, so a non-master variant wins over
    // master (0). For example, a master box with a copy text in variant 7 gets variant 7.
    TczData tczData = new TczData();
    // assigning the key of the FT box component ...
    tczData.setTczcobkeyi(ftBoxCmp.getKey().getKomkeyi());
    // ... and the object type
    tczData.setTcztyps(LagoDbObjType.DBOBJTYPE_KOM.value);
    // assigning the key of the copy text component ...
    tczData.setTcztobkeyi(ftCmp.getKey().getKomkeyi());
    // ... and assigning the variant
    tczData.setTczvarkeyi(Math.max(ftBoxCmp.getVariantKey().getKavkeyi(),
        ftCmp.getVariantKey().getKavkeyi()));
    // adding the ordinal and the box name of this copy text component given in the
    // FT box component template
    TczDataExt.setBoxName(tczData, getBoxName(ftCmpTemplateKey));
    // Box name and ordinal come from this template's own assignment for the copy text template.
    // They are an empty name and 0 when none exists.
    TczDataExt.setOrdinal(tczData, getOrdinal(ftCmpTemplateKey));
    // returning the created text assignment row
    return tczData;
  }
}
