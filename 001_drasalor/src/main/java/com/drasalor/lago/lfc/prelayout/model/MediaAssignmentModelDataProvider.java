/*
 * Supplies the media-assignment step with component data taken from the layout model.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.layout.model.LayoutComponent;
import com.drasalor.lago.lfc.layout.model.LayoutModel;
import com.drasalor.lago.lfc.mediaassignment.IMediaAssignmentDataProvider;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KomKeyObj;

import java.util.ArrayList;
import java.util.List;

public class MediaAssignmentModelDataProvider implements IMediaAssignmentDataProvider{

    private LayoutModel model;
    
    public MediaAssignmentModelDataProvider(LayoutModel model)
    {
        this.model=model;
    }

    
    /**
     * Returns the original data of each component of the element base key in the order the model
     * lists them, skipping components marked deleted; an element with no remaining components
     * gives an empty list.
     */
    @Override
    public List<KomData> getComponents(int elementBaseKey) throws ComoException {
        
       List<KomData>result=new ArrayList<>();
        for(KomKeyObj komKey:model.getComponents(elementBaseKey)){
            LayoutComponent component=model.getComponent(komKey);
            if(!component.isDeleted()) {
                result.add(component.getOriginalKomData());
            }
        }
        
        
        return result;
    }

}
