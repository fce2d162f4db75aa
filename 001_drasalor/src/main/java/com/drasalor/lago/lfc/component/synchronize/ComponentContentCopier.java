/*
 * Builds the updated record and layout blob for a target component from a source component of the
 * same type. The copy method first checks the types. It then decides, for text and logo
 * components, whether to stop early or take the whole-blob branch, overwrites selected target
 * fields with source values, and builds the blob in one of four branches. ContentCopierResult
 * returns the new record and blob with flags explaining what was left out, and textTools supplies
 * each new layout object and the core text accessor.
 */
package com.drasalor.lago.lfc.component.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.lfc.blob.IxCoreTextAccessor;
import com.drasalor.lago.lfc.blob.IxLayObj;
import com.drasalor.lago.lfc.blob.IxStory;
import com.drasalor.lago.lfc.component.TranslationStatusCalculator;
import com.drasalor.lago.lfc.component.copy.ComponentLogoCopier;
import com.drasalor.lago.lfc.tools.TextTools;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

public final class ComponentContentCopier
{
  /**
   * component stays null when copy returns early, and blob is null after a blob mismatch; the info
   * flags tell the caller which mismatch case occurred.
   */
  public static final class ContentCopierResult
  {
    public KomData component = null;
    public IxLayObj blob = null;
    public boolean infoBlobMismatch = false;
    public boolean infoRawTextMismatch = false;
    public boolean updateImageUsageAndThumbnail = true;
  }
  
  private final TextTools textTools;
  
  public ComponentContentCopier(TextTools textTools)
  {
    this.textTools = textTools;
  }
  
  /**
   * Returns a new layout object from textTools holding the given blob's content, never the
   * passed-in object itself.
   */
  private IxLayObj cloneBlob(IxLayObj blob) throws ComoException
  {
    IxLayObj clone = textTools.createLayoutObject();
    clone.setContent(blob.getContent());
    return clone;
  }
  
  public ContentCopierResult copy(KomData sourceCmp, IxLayObj sourceBlob, KomData targetCmp, IxLayObj targetBlob,
    boolean updateCoreTextOnly, boolean removeCoreTextFormatting, boolean rawTextUpdate, boolean keepLogoTransformation,
    boolean useTemplate)
    throws ComoException
  {
    ContentCopierResult result = new ContentCopierResult();
    
    if (sourceCmp.getKomtyps() != targetCmp.getKomtyps()) throw new ComoException("Components have different types.", ErrorType.COPYCMPCONTENT_CMPTYPEMISMATCH);

    // The type checks below can only set this, never clear it.
    boolean copyWholeBlob = useTemplate;
    
    if (sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value)
    {
      boolean isSourceRawText = sourceCmp.getKomlf2i() == 1;
      boolean isTargetRawText = targetCmp.getKomlf2i() == 1;
    
      // Example: source komlf2i 1 and target 0 without rawTextUpdate returns with
      // infoRawTextMismatch and no component; source 0 and target 1 forces the whole-blob branch.
      if (isSourceRawText != isTargetRawText)
      {
        if (isSourceRawText)
        {
          if (! rawTextUpdate)
          {
            result.infoRawTextMismatch = true;
            return result;
          }
        }
        else copyWholeBlob = true;
      }
    }
    else if (sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_LOGO.value)
    {
      // Only copy logos, which have one pictlist entry
      BldKeyObj[] pictList = targetBlob == null ? null : targetBlob.getPictList();
      // A null target blob or a null pictlist lets the copy go on; a pictlist of 0 or 2 entries
      // returns a result with no component and no flag set.
      if (pictList != null && pictList.length != 1) return result;
      
      copyWholeBlob = true;
    }
    
    // Built from targetCmp; with rawTextUpdate none of the source fields below are taken over.
    result.component = new KomData(targetCmp);

    if (! rawTextUpdate)
    {
      result.component.setKomkypkeyi(sourceCmp.getKomkypkeyi());
      result.component.setKomrakkeyi(sourceCmp.getKomrakkeyi());
      result.component.setKomlf1i(sourceCmp.getKomlf1i());
      result.component.setKomlf2i(sourceCmp.getKomlf2i());
      result.component.setKomlf3i(sourceCmp.getKomlf3i());
      result.component.setKomlf4i(sourceCmp.getKomlf4i());
      result.component.setKomtf1c(sourceCmp.getKomtf1c());
      result.component.setKomtf2c(sourceCmp.getKomtf2c());
      result.component.setKomflgi(sourceCmp.getKomflgi());
      
      // Gets the source record and the copy after its komlf, komtf and komflgi values were taken
      // over, but before the remaining flag fields.
      TranslationStatusCalculator.updateStatus(sourceCmp, result.component);

      result.component.setKompfls(sourceCmp.getKompfls());
      result.component.setKomifls(sourceCmp.getKomifls());
      result.component.setKombfls(sourceCmp.getKombfls());
      result.component.setKomrfgs(sourceCmp.getKomrfgs());
      result.component.setKomkopi(sourceCmp.getKomkeyi());
      result.component.setKomkaci(sourceCmp.getKomkaci());
    }
    
    // No source blob gives an empty layout object whatever the target is; a source blob with no
    // target blob gives a clone of the source.
    if (sourceBlob == null)
    {
      result.blob = textTools.createLayoutObject();
    }
    else if (targetBlob == null)
    {
      result.blob = cloneBlob(sourceBlob); 
    }
    else if (! copyWholeBlob)
    {
      result.blob = cloneBlob(targetBlob);
      
      try
      {
        // Both targeted paths apply only to text and LAO components; any other type gets the full
        // content copy.
        if (rawTextUpdate && (sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ||
                              sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value))
        {
          // A null story 0 leaves the target clone unchanged; with removeCoreTextFormatting the
          // clone is then copied onto itself to strip its formatting.
          if (sourceCmp.getKomlf2i() != 0)
          {
            // Keep raw core text property
            IxCoreTextAccessor coreTextAcc = textTools.getCoreTextAccessor();
            IxStory sourceText = sourceBlob.getText(0);
            if (sourceText != null)
            {
              coreTextAcc.replace(sourceText, result.blob);
              if (removeCoreTextFormatting) coreTextAcc.copy(result.blob, result.blob, true);
            }
          }
          else
          {
            // Rich text: copy core text accessor contents
            IxCoreTextAccessor coreTextAcc = textTools.getCoreTextAccessor();
            coreTextAcc.copy(sourceBlob, result.blob, removeCoreTextFormatting);
          }
        }
        else if (updateCoreTextOnly && (sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_TEXT.value ||
                                        sourceCmp.getKomtyps() == ComponentTypeEnum.TYPE_LAO.value))
        {
          // Update only core text contents
          IxCoreTextAccessor coreTextAcc = textTools.getCoreTextAccessor();
          coreTextAcc.copy(sourceBlob, result.blob, removeCoreTextFormatting);
        }
        else
        {
          // Full blob update
          result.blob.copyContent(sourceBlob, true);
        }
      }
      catch (ComoException error)
      {
        // Any copy failure drops the blob; only an XTLAY_DONTMATCH cause is swallowed, flagged by
        // infoBlobMismatch with the component still returned, and other errors propagate.
        result.blob = null;
        if (error.hasCauseOfType(ErrorType.XTLAY_DONTMATCH)) result.infoBlobMismatch = true;
        else throw error;
      }
    }
    else
    {
      // The blob stays a clone of the target here; a text component only gets komlf1i reset to 0.
      result.blob = cloneBlob(targetBlob);

      switch (ComponentTypeEnum.getEnum(result.component.getKomtyps()))
      {
        case TYPE_TEXT: result.component.setKomlf1i(0);
                        break;
                        
        case TYPE_LOGO: copyLogoBlob(sourceBlob, targetBlob, keepLogoTransformation, result);
                        break;

        default: break;
      }
    }
    
    return result;
  }

  private void copyLogoBlob(IxLayObj sourceBlob, IxLayObj targetBlob, boolean keepLogoTransformation,
                            ContentCopierResult result) throws ComoException
  {
    // Without keepLogoTransformation or a successful ComponentLogoCopier.copy, result.blob keeps
    // the target clone and image usage stays marked for update.
    if (keepLogoTransformation)
    {
      IxLayObj destLayObj = textTools.createLayoutObject();
    
      if (ComponentLogoCopier.copy(sourceBlob, targetBlob, destLayObj))
      {
        result.blob = destLayObj;
        result.updateImageUsageAndThumbnail = false;
      }
    }
  }
}
