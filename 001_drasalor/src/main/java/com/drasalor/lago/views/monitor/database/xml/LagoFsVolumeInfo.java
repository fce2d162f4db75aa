/*
 * Binds the root `lagoFsVolumeInfo` XML element through JAXB field access, so the annotations on
 * the fields decide the mapping and not the accessors. It holds the `servlet` and `timestamp`
 * attributes as plain strings and gathers each repeated `volume` child element into a list of
 * `LfsVolume`.
 */
package com.drasalor.lago.views.monitor.database.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "lagoFsVolumeInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class LagoFsVolumeInfo {

    @XmlAttribute(name = "servlet")
    private String servlet;
    
    @XmlAttribute(name = "timestamp")
    private String timestamp;
    
    /**
     * Starts as an empty list, so `getVolumes` returns a non-null list until `setVolumes` is given
     * null.
     */
    @XmlElement(name = "volume")
    private List<LfsVolume> volumes = new ArrayList<LfsVolume>();
    
    public String getServlet() {
        return servlet;
    }

    public void setServlet(String servlet) {
        this.servlet = servlet;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<LfsVolume> getVolumes() {
        return volumes;
    }

    public void setVolumes(List<LfsVolume> volumes) {
        this.volumes = volumes;
    }
}
