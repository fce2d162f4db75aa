/*
 * Imports the translated texts of one text id by matching each XML translation to a stored one by
 * field name and language, then creating, updating or deleting it. Languages are resolved by name
 * through a cache that is loaded once per handler and reused across calls.
 */
package com.drasalor.lago.lfc.masterdataimport;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.masterdataimport.schema.CMXMLTranslation;
import com.drasalor.lago.lfc.resources.registry.LagoTextId;
import com.drasalor.lago.model.datasets.LanData;
import com.drasalor.lago.model.datasets.LsoData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TranslationHandler extends MasterDataImportPart
{
    /**
     * Maps a language name to its record; it stays null until the first getLanguage call and is
     * never reloaded after that.
     */
    private Map<String, LanData> lanLookUp;
    
    private LanData getLanguage(String name) throws ComoException
    {
        if(lanLookUp == null)
        {
            lanLookUp = new HashMap<>();
            for(LanData lanData : getCommon().getDataProvider().getLanguages())
            {
                lanLookUp.put(lanData.getLanbezc(), lanData);
            }
        }
        // Returns null for an unknown language name.
        return lanLookUp.get(name);
    }
    
    public void doImportTranslations(LagoTextId textId, List<CMXMLTranslation> xTranslations) throws ComoException
    {
        // Holds every stored translation for the object and type of the text id; each XML entry is
        // matched against this list.
        List<LsoData> lsoDataArr = getCommon().getDataProvider().getTranslations(textId.getId(), textId.getType());
        for(CMXMLTranslation xTranslation : xTranslations)
        {
            LsoData currentLsoData = null;
            LanData lanData = getLanguage(xTranslation.getLanguage());
            if(lanData == null)
            {
                // A translation in an unknown language is skipped without logging.
                continue;
            }
            LsoData lsoData = null;
            for(LsoData candidateLsoData : lsoDataArr)
            {
                // The first stored translation with the same field name and language key is used,
                // and it is copied so the later equals check can detect changes.
                if(candidateLsoData.getLsofldc().equals(textId.getFieldName()) && candidateLsoData.getLsolankeyi() == lanData.getLankeyi())
                {
                    currentLsoData = candidateLsoData;
                    lsoData = new LsoData(currentLsoData);
                    break;
                }
            }
            if(lsoData == null)
            {
                // A new translation is tied to the language and to the object id, type and field
                // name of the text id.
                lsoData = new LsoData();
                lsoData.setLsolankeyi(lanData.getLankeyi());
                lsoData.setLsoobjkeyi(textId.getId());
                lsoData.setLsotyps(textId.getType().value);
                lsoData.setLsofldc(textId.getFieldName());
            }
            
            // A null value or alt text keeps the stored text.
            if(xTranslation.getValue() != null)
            {
                lsoData.setLsotxtc(xTranslation.getValue());
            }
            if(xTranslation.getAlt() != null)
            {
                lsoData.setLsoatxc(xTranslation.getAlt());
            }

            if(Boolean.TRUE.equals(xTranslation.isDeleted()))
            {
                if(currentLsoData != null)
                {
                    // Deletion is tried only for a stored translation and passes the copy,
                    // including any text just applied to it.
                    getCommon().getDataModifier().deleteTranslation(lsoData);
                    logDelete("Translation", String.format("%s[%s]", textId, lanData.getLanbezc()));
                }
            }
            else
            {
                if(currentLsoData == null)
                {
                    getCommon().getDataModifier().createTranslation(lsoData);
                    logCreate("Translation", String.format("%s[%s]", textId, lanData.getLanbezc()));
                }
                else
                {
                    if(!currentLsoData.equals(lsoData))
                    {
                        getCommon().getDataModifier().updateTranslation(lsoData);
                        logUpdate("Translation", String.format("%s[%s]", textId, lanData.getLanbezc()));
                    }
                }
            }
        }
    }
}
