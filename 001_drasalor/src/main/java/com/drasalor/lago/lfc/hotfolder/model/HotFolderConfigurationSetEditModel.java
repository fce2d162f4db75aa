/*
 * Edits an existing hot folder configuration set: on save it copies the name field into the data
 * set, updates the stored row and refreshes the cached list of sets.
 */
package com.drasalor.lago.lfc.hotfolder.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.model.datasets.HfsData;

import java.util.Locale;

/**
 * 
 * Model for display and edit an HotFolderConfigurationSet (HFS)
 */
public class HotFolderConfigurationSetEditModel extends AbstractHotFolderConfigurationSetEditModel {    
    public HotFolderConfigurationSetEditModel(IHotFolderConfigurationSetService service, Locale locale, HfsData hfsData) {
        super(locale, hfsData, service);
    }

    /**
     * Update must succeed before reload(); if it throws, the cache is left unchanged. Always
     * returns null.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor monitor, IPEModel.AnswerOption option) throws ComoException {
        this.hfsData.setHfsbezc(this.hotFolderNamePropertyData.getValue());
        
        this.service.update(this.hfsData);
        
        reload();
        
        return null;
    }
}
