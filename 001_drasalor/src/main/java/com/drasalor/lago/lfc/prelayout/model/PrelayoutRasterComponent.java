/*
 * Models one placed component under a prelayout element, built from the RkpData record it holds.
 * Its key comes from that record. On rebuild its bounds come from the record's fixed-point values,
 * converted to floats. Its component type comes from looking up the record's category through the
 * layout model's data provider.
 */
package com.drasalor.lago.lfc.prelayout.model;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.types.Fixed;
import com.drasalor.common.tools.types.GraphicsViewRect;
import com.drasalor.lago.model.datasets.RakData;
import com.drasalor.lago.model.datasets.RakKeyObj;
import com.drasalor.lago.model.datasets.RkpData;
import com.drasalor.lago.model.datasets.RkpKeyObj;
import com.drasalor.lago.model.enums.ComponentTypeEnum;

/**
 *
 * Represents a placed component
 * 
 */
public class PrelayoutRasterComponent extends PrelayoutObject<PrelayoutElement> {

    /**
     * The RkpData this PrelayoutComponent bases on.
     */
    private final RkpData rkpData;

    public PrelayoutRasterComponent(RkpData rkpData) {
        this.rkpData = rkpData;
    }

    @Override
    public PrelayoutObjectType getObjectType() {
        return PrelayoutObjectType.RASTER_COMPONENT;
    }

    @Override
    public RkpKeyObj getKey() {
        return rkpData.createKeyObj();
    }

    /**
     * @return @see ComponentTypeEnum
     */
    public ComponentTypeEnum getComponentType() {
        // Stays 0 when no category is found or loading fails, so getEnum(0) is returned in those
        // cases instead of an exception reaching the caller.
        short nRakTyp = 0;
        
        RakKeyObj rakKey = new RakKeyObj(rkpData.getRkprakkeyi());
        RakData rakData;
		try {
			rakData = getModel().getLayoutModel().getDataProvider().getCategory(rakKey);
			
			if (rakData != null) {
	            nRakTyp = rakData.getRaktyps();
	        }
		} catch (ComoException e) {
			Logger.APPLICATION.error("Unable to load category data.", e);
		}

        return ComponentTypeEnum.getEnum(nRakTyp);
    }

    @Override
    void rebuild() {

        // The arguments are x, y, width and height in that order (rkppoxi, rkppoyi, rkpbrei,
        // rkphoei), each converted from fixed-point by Fixed.fixValue2Float.
        GraphicsViewRect bounds = new GraphicsViewRect((float) Fixed.fixValue2Float(rkpData.getRkppoxi()),
                (float) Fixed.fixValue2Float(rkpData.getRkppoyi()),
                (float) Fixed.fixValue2Float(rkpData.getRkpbrei()),
                (float) Fixed.fixValue2Float(rkpData.getRkphoei()));
        setBounds(bounds);
    }

}
