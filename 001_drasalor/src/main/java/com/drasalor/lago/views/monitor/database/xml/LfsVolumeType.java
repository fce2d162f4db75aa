package com.drasalor.lago.views.monitor.database.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One <type> entry of a volume: the name of a file type stored on the volume, as element text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class LfsVolumeType {

    @XmlValue
    private String type;

    public String getType() {
        return type;
    }
}
