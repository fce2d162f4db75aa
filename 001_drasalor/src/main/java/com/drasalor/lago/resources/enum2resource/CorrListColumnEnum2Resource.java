/*
 * Turns a correction-list column id into its localized header text. Its single static method
 * checks both arguments for null and fetches a resource manager for the given locale. It then
 * switches over the column to pick a CorrectionsResId entry. Null input or an unlisted column
 * gives an empty string.
 */
package com.drasalor.lago.resources.enum2resource;

import com.drasalor.lago.lfc.document.proof.model.CorrListColumnEnum;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.resources.enums.CorrectionsResId;

import java.util.Locale;

public final class CorrListColumnEnum2Resource {

    /**
     * Gets the text of the given enum.
     * 
     * @param locale the locale for the resource
     * @param columnId column id
     * @return the resource as string
     */
    public static String getText(Locale locale, CorrListColumnEnum columnId) {
        
        String result;
        
        // A null columnId would throw at the switch below, and a null locale would reach
        // ResourceMgr.getInstance. Both cases return "" instead.
        if (locale != null && columnId != null) {
            
            ResourceMgr resMgr = ResourceMgr.getInstance(locale);
            
            // The column constants and the resource ids do not share names. Name reads Title, Info
            // reads Description, Number reads CorrNumber, and the "On" columns read the matching
            // "At" ids (CreatedOn reads CreatedAt). Check CorrectionsResId when adding a column.
            switch (columnId) {
                case Type:
                    result = resMgr.getText(CorrectionsResId.CorrType);
                    break;
                case Name:
                    result = resMgr.getText(CorrectionsResId.Title);
                    break;                    
                case Info:
                    result = resMgr.getText(CorrectionsResId.Description);
                    break;
                case Global:
                    result = resMgr.getText(CorrectionsResId.Global);
                    break;
                case Number:
                    result = resMgr.getText(CorrectionsResId.CorrNumber);
                    break;
                case CreatedBy:
                    result = resMgr.getText(CorrectionsResId.CreatedBy);
                    break;
                case CreatedOn:
                    result = resMgr.getText(CorrectionsResId.CreatedAt);
                    break;
                case ChangedOn:
                    result = resMgr.getText(CorrectionsResId.ChangedAt);
                    break;
                case Processed:
                    result = resMgr.getText(CorrectionsResId.Processed);
                    break;
                case ProcessedBy:
                    result = resMgr.getText(CorrectionsResId.ProcessedBy);
                    break;
                case ProcessedOn:
                    result = resMgr.getText(CorrectionsResId.ProcessedAt);
                    break;
                // Columns without a case return an empty header, the same result as null input.
                default:
                    result = "";
                    break;
            }
            
        } else {
            // default
            result = "";
        }
        
        // Every branch above assigns result, so the value returned is never left unset.
        return result;
    }
}
