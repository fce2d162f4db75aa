package com.drasalor.lago.lfc.layout.ftbox;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.layout.elementlayout.ElementLayoutAccessor;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutDocument;
import com.drasalor.lago.lfc.layout.model.LayoutElement;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.layout.tools.CmpNumberComparator;
import com.drasalor.lago.lfc.layout.tools.LayoutComponentDataCreator;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KomKeyObj;
import com.drasalor.lago.model.datasets.KvtKeyObj;
import com.drasalor.lago.model.datasets.KypData;
import com.drasalor.lago.model.datasets.KypKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.TczData;
import com.drasalor.lago.model.datasets.extenders.TczDataExt;
import com.drasalor.lago.model.enums.ComponentPlacementStatusEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the FT box part of a layout master to one element. Each call to apply replaces the run
 * state in data, so one instance must not run two applications at once. Copy texts are unplaced
 * before they are placed again, so that boxes in collect mode start from empty assignments.
 */
public
class FTBoxesLayoutApplier
{
  /**
   * Document data model associated with the layout master.
   */
  private final LayoutModel model;
  
  /**
   * Data structure holding the state variables of an application run. 
   * This attribute is reset to a new instance on each call to 
   * {@link #apply(List, List, List, String, boolean)}.
   */
  private Data data;
  
  /**
   * Data structure holding the state variables of an application run.
   */
  private final static
  class Data
  {
    /**
     * Copy of the supplied element keys. Reset at each new application run.
     */
    final List<ProKeyObj>           elementKeys;
    
    
    /**
     * List of copy text components of the element that are not referred to by
     * FT boxes of the page elements, together with newly created copy texts.
     * Reset at each new application run.
     */
    final List<LayoutComponent>     copyTextCmpsElement;
    
    
    /**
     * List of FT box components of the element in connection with the associated 
     * geometry areas, prepared for application. The sorting order corresponds to the 
     * sorting order returned by {@link FTBoxCmpRkpComparator}.
     * Reset at each new application run.
     */
    final List<FTBoxComponent>      ftBoxComponentsElement;
    
    
    /**
     * List of FT box components of the page elements without associated geometry areas.
     * This list covers the pages of the current element.<BR>
     * Reset at each new application run.
     */
    final List<FTBoxComponent>      ftBoxComponentsPageElement;
    
    
    /**
     * Cache of component templates that define text assignments of FT boxes. The attribute
     * is filled lazily. If the key is in the cache, but its value is <code>null</code>,
     * a retrieval was done without success. Such requests are not repeated. 
     * Reset at each new application run.
     */
    final Map<KypKeyObj,FTBoxComponentTemplate> ftBoxTemplateCache;
    
    /**
     * User ID of the user for which the application of the master is performed.
     */
    final String                    username;
    
    /**
     * Maximum component number attained by the existing components in the element
     * together with the components added to the element during the current application.
     * <code>-1</code> while not yet computed. Reset at each new application run.
     */
    short                           maxCmpNumber;


    /**
     * Constructor.
     */
    Data
    ( String        username
    , List<ProKeyObj> elementKeys
    )
    {
      this.username = username;

      // A copy, so later changes to the caller's list do not affect the run. The first key is the
      // element whose components are numbered and used for creation.
      this.elementKeys = new ArrayList<ProKeyObj>();
      this.elementKeys.addAll(elementKeys);
      
      this.copyTextCmpsElement = new ArrayList<LayoutComponent>();
      this.ftBoxComponentsElement = new ArrayList<FTBoxComponent>();
      this.ftBoxComponentsPageElement = new ArrayList<FTBoxComponent>();

      // -1 marks the number as not yet computed. getMaxCmpNumber scans the element only once per
      // run.
      this.maxCmpNumber = -1;
      
      this.ftBoxTemplateCache = new HashMap<KypKeyObj,FTBoxComponentTemplate>();
    }
    
    /**
     * Compared by component key only, so any variant of a copy text referred to by a page-element
     * FT box counts.
     */
    boolean isReferredByPageElement(int cmpKey)
    {
      for (int i=0; i < ftBoxComponentsPageElement.size(); i++)
      {
        if (ftBoxComponentsPageElement.get(i).isCopyText(cmpKey)) return true;
      }
      return false;
    }
  }


  
  /**
   * Constructor.
   * @param model - document data model associated with the layout master.
   */
  public
  FTBoxesLayoutApplier
  ( LayoutModel   model
  )
  {
    this.model = model;
  }
  
  
  /**
   * Checks, if the currently active log level suggests logging.
   * @return <code>true</code>, if logging should happen,
   * <code>false</code> otherwise.
   */
  private static 
  boolean isLogging() 
  {
    return Logger.APPLICATION.isInfo();
  }
  
  /**
   * Logs the supplied message at info level.
   * @param msg - logging message.
   */
  private static 
  void log(String msg)
  {
    Logger.APPLICATION.info(msg);
  }

  /**
   * Logs the embedded copy texts of each FT box component of the element
   * with the supplied context, if the current log level allows logging.
   * @param context - string to set the context of the log.
   */
  private
  void logStatus
  ( String    context
  )
  {
    // Skips the per-component lookups entirely when info logging is off.
    if (!isLogging()) return;
    
    log(context);
    
    for (int i=0; i < data.ftBoxComponentsElement.size(); i++)
    {
      FTBoxComponent ftBox = data.ftBoxComponentsElement.get(i);
      log("Embedded copy texts of FT box component " + ftBox.getComponent().toString() + ":");
      
      if (ftBox.getTexts().isEmpty())
      {
        log("no embedded copy texts");
      }
      else
      {
        StringBuilder buf = new StringBuilder();
        for (KomKeyObj ftCmpKey : ftBox.getTexts())
        {
          if (buf.length() > 0)
          {
            buf.append(", ");
          }
          buf.append(model.getComponent(ftCmpKey));
        }
        log(buf.toString());
      }
    }
  }
  
  /**
   * Unplaces the embedded copy text components of all FT box components of the
   * element that have no geometry area or whose area is in copy text collect mode,
   * and clears their text assignments.
   * This method must be called <em>before</em> {@link #place(boolean)}.
   */
  private
  void unplace()
  {
    // looping over FT box components of the element ...
    for (int i=0; i < data.ftBoxComponentsElement.size(); i++)
    {
      FTBoxComponent ftBox = data.ftBoxComponentsElement.get(i); 
      // Boxes that have an area not in collect mode keep their placed copy texts and their
      // assignments.
      if (ftBox.getRasterComponent() == null || 
          ElementLayoutAccessor.isCopyTextCollect(ftBox.getRasterComponent()))
      // ... without geometry area or in copy text collect mode
      {
        // database key of the variant of the FT box component
        int ftBoxVariantKey = ftBox.getComponent().getKey().getKomkavkeyi(); 
        
        // ... looping over the embedded copy texts ...
        for (KomKeyObj curCmpKey : ftBox.getTexts())
        {
          // ... of the current component together with all its variants ...
          List<KomKeyObj> copyTextCmps = model.getComponentVariants(curCmpKey.getKomkeyi());
          
          // A master box unplaces every variant of the copy text. A variant box unplaces only the
          // first entry, in list order, that is master or in its own variant.
          if (ftBoxVariantKey == 0) 
          // ... if the FT box is master, ...
          {
            // ... unplacing all variants of the copy text component
            for (int k=0; k < copyTextCmps.size(); k++)
            {
              LayoutComponent copyText = model.getComponent(copyTextCmps.get(k));
              model.unplaceComponent(copyText, false);
            }
          }
          else
          // ... if it is not master, then ...
          {
            // loop over the existing variants of the copy text component 
            for (int k=0; k < copyTextCmps.size(); k++)
            {
              // picking the master variant or the variant of the FT box
              KomKeyObj copyTextCmpKey = copyTextCmps.get(k);
              if (copyTextCmpKey.getKomkavkeyi() == 0 ||
                  copyTextCmpKey.getKomkavkeyi() == ftBoxVariantKey)
              {
                // unplacing the copy text component in the corresponding variant 
                LayoutComponent copyText = model.getComponent(copyTextCmpKey);
                model.unplaceComponent(copyText, false);
                // only the first matching variant is unplaced
                break;
              }
            }
          }
        }
        // finally order the FT box component to remove its list of text assignments
        ftBox.clear();
      }
    }
  }

  /**
   * Gets the FT box component template for the supplied base template key and variant. 
   * The result is cached in {@link Data#ftBoxTemplateCache}.
   * @param kypBaseKey - the database key of the base component template.
   * @param variantKey - the database key of the variant.
   * @return the FT box component template or <code>null</code>, if none exists.
   */
  private
  FTBoxComponentTemplate getFTBoxTemplate(int kypBaseKey, KavKeyObj variantKey)
      throws ComoException
  {
    // getting the component template key for the variant ...
    KypKeyObj templateKey = model.getComponentTemplateKey(kypBaseKey, variantKey);
    // A null template key is returned without caching. A null template from getInstance is cached
    // under its key, so containsKey prevents a second retrieval for it.
    if (templateKey == null)
    {
      return null;
    }
    // attempting to get the FT box component template from the cache ...
    FTBoxComponentTemplate template = data.ftBoxTemplateCache.get(templateKey);
    // ... no result in the cache so far ...
    if (template == null && !data.ftBoxTemplateCache.containsKey(templateKey))
    {
      // ... getting the text assignment manager ...
      template = FTBoxComponentTemplate.getInstance(model, templateKey);
      // ... into the cache for potential later retrieval
      data.ftBoxTemplateCache.put(templateKey, template);
    }
    // returning the retrieved or newly generated text assignment manager
    return template;
  }
  
  /**
   * Finds a copy text of the element according to the following algorithm:
   * <ul>
   *   <li>Iterate over the copy texts of the element.</li>
   *   <li>Collect all copy text components with the supplied component template
   *       base key into <code>rCopyTextList</code>.</li>
   *   <li>Select as the result the last of these copy texts whose variant 
   *       either fits exactly to the supplied FT box variant or is master.</li>
   *   <li>If the selected copy text is already contained in the given set of 
   *       occupied copy texts, it is rejected, the list is cleared and 
   *       <code>null</code> is returned.</li>
   * </ul>
   * @param pOccupiedCmps - copy texts already assigned to FT boxes. 
   * The variant key is taken into consideration.
   * @param nKypKey - the database key of the base component template of the copy text.
   * @param ftBoxVariantKey - key of the FT box variant (key is allowed to be '0' -> master)
   * @param rCopyTextList - output parameter containing the found copy texts 
   * with the supplied base template key.
   * @return a reference to the found copy text component or <code>null</code>,
   * if no suitable copy text exists
   */
  private
  LayoutComponent findCopyTexts
  ( Set<KomKeyObj>                  pOccupiedCmps
  , int                             nKypKey
  , KavKeyObj                       ftBoxVariantKey
  , List<LayoutComponent>           rCopyTextList
  )
  {
    // resetting the list of copy texts
    rCopyTextList.clear();
    // The output list holds every element copy text of the template, whatever its variant.
    // createCopyTexts reuses the component key of its first entry.
    LayoutComponent rCopyText = null;
    // ... looping over the prepared copy texts
    for (int i=0; i < data.copyTextCmpsElement.size(); i++)
    {
      // one of the prepared copy texts
      LayoutComponent pCmp = data.copyTextCmpsElement.get(i);
      // ... gathering the copy texts of the requested template ...
      if (pCmp.getKomkypkeyi() == nKypKey)
      {
        rCopyTextList.add(pCmp);
        // ... finding the copy text by checking the variant
        if (pCmp.getVariantKey().equals(ftBoxVariantKey) ||
            pCmp.getVariantKey().getKavkeyi() == 0)
        {
          // Later matches overwrite earlier ones. Because the list is sorted by component number,
          // the candidate is the highest-numbered copy text in the exact variant or in master.
          rCopyText = pCmp;
        }
      }
    }
    // Rejection also empties the list, so createCopyTexts draws a fresh component key instead of
    // joining the occupied component.
    if (rCopyText != null)
    {
      // canonical copy text key for the candidate ...
      KomKeyObj komKey = getCopyTextKey(rCopyText, ftBoxVariantKey);
      // ... occupied? ...
      if (pOccupiedCmps.contains(komKey))
      // ... then reject and hence clear the copy text list
      {
        rCopyText = null;
        rCopyTextList.clear();
      }
    }
    return rCopyText;
  }
  
  /**
   * Creates the canonical copy text key for the given copy text component
   * as anchored in the given FT box. If the variant of the copy text
   * is zero, use the variant of the FT box (may also be zero).
   * @param pCmp - copy text to extract the key from
   * @param ftBoxVariantKey - key of the FT box the given copy text is anchored in
   * @return canonical copy text component key
   */
  private
  KomKeyObj getCopyTextKey
  ( LayoutComponent pCmp
  , KavKeyObj       ftBoxVariantKey
  )
  {
    KomKeyObj komKey = pCmp.getKey();
    
    // A master copy text is keyed under the box variant. Component 12 in variant 0, placed in box
    // variant 3, becomes (12, 3), so master copy texts are tracked per variant.
    if (komKey.getKomkavkeyi() == 0)
    {
      komKey = new KomKeyObj(komKey.getKomkeyi(), ftBoxVariantKey.getKavkeyi());
    }
    
    return komKey;
  }
  
  /**
   * Getter for the next component number: the largest component number used 
   * so far in the first element, augmented by one. 
   * Initialized lazily from the components of the first element.
   * @return the next component number.
   */
  private
  short getMaxCmpNumber()
  {
    // The first call scans the first element's components, and every call then adds one. With a
    // highest number of 40, the calls return 41, 42 and so on, so each call uses up a number. The
    // value is a short and wraps to negative past 32767.
    if (data.maxCmpNumber == -1)
    {
      data.maxCmpNumber = 0;
      List<KomKeyObj> cmpKeys = model.getComponents(data.elementKeys.get(0).getProkeyi());
      for (int i=0; i < cmpKeys.size(); i++)
      {
        LayoutComponent pCmp = model.getComponent(cmpKeys.get(i));
        if (pCmp.getKomnums() > data.maxCmpNumber)
        {
          data.maxCmpNumber = pCmp.getKomnums();
        }
      }
    }
    data.maxCmpNumber++;
    return data.maxCmpNumber;
  }

  /**
   * Creates new copy texts for the supplied component template.<br>
   * If the template has a variant type, a copy text is created for each element 
   * variant. The returned component is the one in the FT box variant, or the last
   * created one, if the FT box is master. Otherwise a copy text is created from
   * the template of the FT box variant.<br>
   * Immediately after their creation, the new copy texts are added to {@link Data#copyTextCmpsElement}.
   * @param pCopyTextList - list of existing copy texts with the base template key given 
   * by nKypKey. If not empty, the component key of its first entry is reused, otherwise
   * a new component key is created.
   * @param nRakKey - RAK key of the new copy texts
   * @param nKypKey - the database key of the base component template of the copy text.
   * @param ftBoxVariantKey - variant key of the FT box
   * @return a reference to the newly-created copy text or <code>null</code>, if the
   * template cannot be retrieved.
   */
  private
  LayoutComponent createCopyTexts
  ( List<LayoutComponent>           pCopyTextList
  , int                             nRakKey
  , int                             nKypKey
  , KavKeyObj                       ftBoxVariantKey
  ) 
      throws ComoException
  {
    LayoutComponent rCmp = null;
    
    KypData ftBoxVarTemplate = model.getComponentTemplate(nKypKey, ftBoxVariantKey);
    if (ftBoxVarTemplate != null)
    {
      LayoutComponent rLastCmp = null; 
      // Reusing the key of an existing copy text makes the new component another variant of that
      // component. Otherwise a new database key is drawn.
      int nKomKey = pCopyTextList.size() > 0 ?
          pCopyTextList.get(0).getKey().getKomkeyi() : 
          model.getDataProvider().createComponentKey();
      KomKeyObj aCmpKey = new KomKeyObj(nKomKey, 0);
      // A template with a variant type gets one copy text per element variant. A variant without
      // its own template falls back to the template of the box variant.
      if (ftBoxVarTemplate.getKypkvtkeyi() != 0)
      {
        for (ProKeyObj proKey : data.elementKeys)
        {
          KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
          aCmpKey.setKomkavkeyi(kavKey.getKavkeyi());
          KypData template = model.getComponentTemplate(nKypKey, kavKey);
          if (template == null) template = ftBoxVarTemplate; 
          rLastCmp = createCopyTextImpl(aCmpKey, template, new RakKeyObj(nRakKey));
          // The copy text created in the box variant becomes the result.
          if (aCmpKey.getKomkavkeyi() == ftBoxVariantKey.getKavkeyi())
          {
            rCmp = rLastCmp;
          }
        }
      }
      
      // A master box with no match takes the last created copy text.
      if (rCmp == null && ftBoxVariantKey.getKavkeyi() == 0)
      {
        rCmp = rLastCmp;
      }
      // This branch runs when the template has no variant type, or when a variant box matched no
      // element variant. The key keeps its current variant: 0 if the loop did not run, otherwise
      // the last element variant.
      if (rCmp == null)
      {
        rCmp = createCopyTextImpl(aCmpKey, ftBoxVarTemplate, new RakKeyObj(nRakKey));
      }
    }
    return rCmp;
  }

  /**
   * Creates a new component for the key and the other data according to 
   * {@link #createCopyTextData(KomKeyObj, KypData, RakKeyObj)} and 
   * adds the created copy text to the list {@link Data#copyTextCmpsElement}.
   * @param cmpKey - key of the component to be created.
   * @param template - template of the created component
   * @param categoryKey - category key of the created component
   * @return the created copy text component.
   * @throws ComoException in case of any error during construction.
   */
  private
  LayoutComponent createCopyTextImpl
  ( KomKeyObj     cmpKey
  , KypData       template
  , RakKeyObj     categoryKey
  ) 
      throws ComoException
  {
    // Building the data consumes a component number through getMaxCmpNumber.
    LayoutComponentDataCreator.LayoutComponentData pCmpData = createCopyTextData(cmpKey, template, categoryKey);

    // component creation
    LayoutComponent cmp = model.addComponent(pCmpData.componentData, pCmpData.zOrder, pCmpData.componentBlob,
        pCmpData.componentThumbnail, null, null, true, true);
    // Added at once, so that later findCopyTexts calls in the same run can find the new copy text.
    data.copyTextCmpsElement.add(cmp);
    
    if (isLogging()) log("Created copy text " + cmp.toString());
    
    return cmp;
  }
  
  /**
   * Creates the component data for a copy text, using the next component number.
   * @param cmpKey - key of the component to be created.
   * @param template - template of the created component
   * @param categoryKey - category key of the created component
   * @throws ComoException in case of any error during construction.
   * @return the {@link LayoutComponentDataCreator.LayoutComponentData} object.
   */
  private
  LayoutComponentDataCreator.LayoutComponentData createCopyTextData
  ( KomKeyObj     cmpKey
  , KypData       template
  , RakKeyObj     categoryKey
  ) 
      throws ComoException
  {
    // creating the LayoutComponentData object ...
    LayoutComponentDataCreator.LayoutComponentData pCmpData = LayoutComponentDataCreator.create(
        model, cmpKey, template, data.elementKeys.get(0), categoryKey, getMaxCmpNumber(), data.username);
    
    return pCmpData;
  }
  
  /**
   * Embeds copy texts into the FT box components of the element that have a geometry
   * area, according to their FT box component templates. Existing copy texts are reused
   * and, if the area demands it, their content is updated from the template; missing
   * copy texts are created, if allowed. The text assignments of the FT boxes are updated.
   * @param addMissingComponents - flag with the meaning, if missing components should be
   * actually added so they become part of the element
   */
  private
  void place
  ( boolean addMissingComponents
  )
      throws ComoException
  {
    List<LayoutComponent>         pCopyTextList = new ArrayList<LayoutComponent>();
    Set<KomKeyObj>                pOccupiedCmps = new HashSet<KomKeyObj>();
    
    // variants included in current element
    Map<KvtKeyObj,KavKeyObj>      allowedKvts = new HashMap<KvtKeyObj,KavKeyObj>();
    // Maps each variant type to the element variant of that type. If several element variants
    // share a type, the last one in elementKeys wins.
    for (ProKeyObj proKey : data.elementKeys)
    {
      KavKeyObj kavKey = new KavKeyObj(proKey.getProkavkeyi());
      KvtKeyObj kvtKey = model.getVariantType(kavKey);
      allowedKvts.put(kvtKey, kavKey);
    }
    
    // Boxes are processed in RKP area order, so boxes with lower area numbers claim shared copy
    // texts first.
    for (int i=0; i < data.ftBoxComponentsElement.size(); i++)
    {
      FTBoxComponent ftBox = data.ftBoxComponentsElement.get(i);
      
      // Boxes without an area are not filled. unplace has already emptied them.
      if (ftBox.getRasterComponent() != null)
      {
        // get geometry area's variant from FT box component to
        // create fitting copy texts
        KavKeyObj ftBoxVariantKey = new KavKeyObj(ftBox.getComponent().getKey().getKomkavkeyi());
        // FT box layout template
        FTBoxComponentTemplate layoutTemplate = getFTBoxTemplate(ftBox.getRasterComponent().getRkpkypkeyi(), ftBoxVariantKey);
        if (layoutTemplate != null)
        {
          // copy text KYP keys
          List<KypKeyObj> copyTextTemplateKeys = layoutTemplate.getTexts();
          // Reserves one component number per box as the sort-order base. For example, a base of
          // 50 and an ordinal of 3 give sort order 53.
          short maxCmpNumber = getMaxCmpNumber();
          
          for (KypKeyObj copyTextTemplateKey : copyTextTemplateKeys)
          {
            KvtKeyObj copyTextVariantTypeKey = new KvtKeyObj(copyTextTemplateKey.getKypkvtkeyi());
            KavKeyObj copyTextVariantKey = allowedKvts.get(copyTextVariantTypeKey);
            // Variant type 0 marks a template without a variant type, which always applies. Typed
            // templates apply only if the element has a variant of that type.
            if (copyTextVariantTypeKey.getKvtkeyi() != 0 && copyTextVariantKey == null)
            {
              // copy text component template in variant that is currently not active for application
              continue;
            }
            KavKeyObj targetVariantKey = ftBoxVariantKey;
            // A master box places the copy text in the element variant of the copy text's type.
            if (ftBoxVariantKey.getKavkeyi() == 0 && copyTextVariantKey != null)
            {
              targetVariantKey = copyTextVariantKey;
            }
            
            // finding an existing copy text for the FT box
            int nKypKey = copyTextTemplateKey.getKypkeyi(); 
            RakKeyObj rakKey = layoutTemplate.getCategory(copyTextTemplateKey);

            LayoutComponent copyText = findCopyTexts(
                pOccupiedCmps, 
                nKypKey, 
                targetVariantKey, 
                pCopyTextList);

            // Without an existing copy text, one is created only if the caller allows it and the
            // area is in create mode. Otherwise the template entry stays empty.
            if (copyText == null) 
            {
              // creating the missing copy text, if allowed
              if (addMissingComponents &&
                  ElementLayoutAccessor.isCopyTextCreate(ftBox.getRasterComponent()))
              {
                copyText = createCopyTexts(
                    pCopyTextList, 
                    rakKey.getRakkeyi(), 
                    nKypKey, 
                    targetVariantKey);
              }
            }
            else
            {
              // updating the content of the existing copy text from its template, if requested
              if (ElementLayoutAccessor.isUpdateCmp(ftBox.getRasterComponent()))
              {
                // This local name hides the data field inside this block. Building it also
                // consumes a component number.
                LayoutComponentDataCreator.LayoutComponentData data = createCopyTextData(
                    copyText.getKey(), 
                    model.getComponentTemplate(nKypKey, copyText.getVariantKey()), 
                    layoutTemplate.getCategory(copyTextTemplateKey));
                // An empty template text leaves the existing copy text content unchanged.
                if (data.componentBlob.getBloblob().length > 0)
                {
                  IxLayObj layObj = model.getDataProvider().getTextTools().createLayoutObject();
                  layObj.setContent(data.componentBlob.getBloblob());
                  layObj.copyContent(copyText.getBlob(), true);
                  model.setComponentBlob(copyText, layObj.getContent());
                }
              }
            }

            // Null here means no copy text was found or created, or the template could not be
            // retrieved. The box then gets no assignment for this entry.
            if (copyText != null)
            {
              // linking the copy text to the geometry area of the FT box
              copyText.setKomrkpkeyi(ftBox.getRasterComponent().getRkpkeyi());
              
              // text assignment of the copy text to the FT box
              TczData tczRow = layoutTemplate.createTextAssignment(ftBox.getComponent(), copyText, copyTextTemplateKey);
              ftBox.add(tczRow);
              short sortOrder = (short)(maxCmpNumber + TczDataExt.getOrdinal(tczRow));
              // The value is cast to short and wraps once the sum exceeds 32767.
              copyText.setSortOrder(sortOrder);
              // component placement on the page of the FT box
              model.placeComponent(copyText, ComponentPlacementStatusEnum.Placed, 
                  ftBox.getComponent().getKomsnrs(), 
                  ftBox.getComponent().getKomdokkeyi(), 0.0, 0.0, 0.0, 0.0);
              
              // Marked after placing, so no later entry or box embeds the same copy text in this
              // variant again.
              pOccupiedCmps.add(getCopyTextKey(copyText, targetVariantKey));

              if (isLogging()) log("Embedded copy text " + copyText.toString() + " into FT box " +
                  ftBox.getComponent().toString());
            }
          }
          // Writes the rebuilt assignments back to the box component.
          ftBox.getComponent().setCopyTexts(ftBox.getTextAssignments());
        }
      }
    }
  }
  
  /**
   * Main method applying the FT box layout of the master to the element.
   * @param elementKeys - keys of the element variants to which to apply the master.
   * @param cmpKeys - components of the element, the same size like cmpRkpKeys.
   * @param cmpRkpKeys - RKP data of the geometry areas associated with the 
   * components, the same size like cmpKeys.
   * @param username - name of the user for which to perform the layout running.
   * @param addMissingComponents - if true, missing components are added
   * to the selected element.
   */
  public
  void apply
  ( List<ProKeyObj>  elementKeys
  , List<LayoutComponent>    cmpKeys
  , List<RkpData>            cmpRkpKeys
  , String                   username
  , boolean                  addMissingComponents
  ) 
      throws ComoException
  {
    // The two lists are parallel: entry i of cmpRkpKeys is the area of component i or null.
    if (cmpKeys.size() != cmpRkpKeys.size())
    {
      throw new ComoException("Programming error in apply: cmpKeys.size() != cmpRkpKeys.size()", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);      
    }
    
    // -----------
    // entry check
    // -----------
    if (elementKeys.isEmpty()) return;
    // The first element key decides the catalog and the page range.
    LayoutElement element = model.getElement(elementKeys.get(0));
    if (element == null) return;
    
    
    // ---------------------
    // initialization, phase
    // ---------------------
    
    // reinitialization
    data = new Data(username, elementKeys);
    
    // set of FT box components of page elements already collected
    Set<KomKeyObj> ftBoxComponentsPageElement = new HashSet<KomKeyObj>();
    // computing the list of pages
    List<LayoutDocument> documents = model.getDocuments(
        new KatKeyObj(element.getCatalogKey()), element.getWorkingPageFrom(), element.getWorkingPageTo());
    // ... looping over them ...
    for (LayoutDocument document : documents)
    {
      // Pages without a page element contribute no FT boxes.
      ProKeyObj pageElement = model.getPageElement(document.getKey());
      if (pageElement == null) continue;
      // collecting the FT box components of the page element ...
      for (KomKeyObj componentKey : model.getComponents(pageElement))
      {
        // preventing repetition
        if (ftBoxComponentsPageElement.contains(componentKey)) continue;
        LayoutComponent curCmp = model.getComponent(componentKey);
        if (curCmp != null && curCmp.isFTBox())
        {
          // The key set prevents a page-element box shared by several pages from being added
          // twice.
          ftBoxComponentsPageElement.add(curCmp.getKey());
          FTBoxComponent ftBox = new FTBoxComponent(curCmp);
          data.ftBoxComponentsPageElement.add(ftBox);
        }
      }
    }
    
    // seeking after components and RKPs of the element
    for (int i=0; i < cmpKeys.size(); i++)
    {
      LayoutComponent cmp = cmpKeys.get(i);
      // A null component is allowed only together with a null area.
      if (cmp == null)
      {
        if (cmpRkpKeys.get(i) != null) // cmp == null but rkp != null?
        {
          // an area without component should not occur
          throw new ComoException("Programming error in apply: no cmp for RKP", ErrorType.APPLY_ELELAYOUT_INTERNAL_ERROR);
        }
      }
      else
      {
        // The page-element boxes must be collected first, because copy texts they refer to are
        // excluded here and left to those boxes.
        if (cmp.isCopyText() && !data.isReferredByPageElement(cmp.getKey().getKomkeyi()))
        { // copy text of the element
          data.copyTextCmpsElement.add(cmp);
        }
        else if (cmp.isFTBox())
        { // FT box with possible geometry area
          FTBoxComponent ftBox = new FTBoxComponent(cmp, cmpRkpKeys.get(i));
          data.ftBoxComponentsElement.add(ftBox);
        }
      }
    }
    
    // sorting copy texts by component number
    Collections.sort(data.copyTextCmpsElement, new CmpNumberComparator());
    // sorting FT boxes by RKP area number
    Collections.sort(data.ftBoxComponentsElement, new FTBoxCmpRkpComparator());

    
    // ----------------
    // execution, phase
    // ----------------
    logStatus("Applying FT box layout. Current status of copy text boxes is:");
    // unplacing the copy texts of the FT boxes to be laid out anew
    unplace();
    // placing the copy texts into the FT boxes
    place(addMissingComponents);
    
    // Logs the same per-box view as before, so the two log blocks can be compared.
    logStatus("Applied FT box layout. Resulting status of copy text boxes is:");
  }
}
