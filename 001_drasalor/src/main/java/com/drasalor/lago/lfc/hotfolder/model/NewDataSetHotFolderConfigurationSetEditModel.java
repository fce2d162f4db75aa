/*
 * Creates a new hot folder configuration set, starting from a fresh HfsData, and on save inserts
 * it as a new row and refreshes the cached list of sets.
 */
package com.drasalor.lago.lfc.hotfolder.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.task.ICMProgressMonitor;
import com.drasalor.lago.lfc.hotfolder.persistance.IHotFolderConfigurationSetService;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPEModel;
import com.drasalor.lago.model.datasets.HfsData;

import java.util.Locale;

/**
 * 
 * Model for create and save an new HotFolderConfigurationSet (HFS)
 */
public class NewDataSetHotFolderConfigurationSetEditModel extends AbstractHotFolderConfigurationSetEditModel {
    /**
     * The data set is created here, so the caller never supplies one; the superclass already
     * rejects a null service.
     */
    public NewDataSetHotFolderConfigurationSetEditModel(IHotFolderConfigurationSetService service, Locale locale) {
        super(locale, new HfsData(), service);    
        
        SafeGuard.notNull(service);
    }

    /**
     * After the insert, reload() puts the new set into the cache, so the validator then treats its
     * name as taken for any other set.
     */
    @Override
    public Object saveChanges(ICMProgressMonitor monitor, IPEModel.AnswerOption option) throws ComoException {
        this.hfsData.setHfsbezc(this.hotFolderNamePropertyData.getValue());
        
        this.service.insert(this.hfsData);
        
        reload();
        
        return null;
    }
}
