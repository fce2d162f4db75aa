/*
 * Binds one `volume` XML element through JAXB field access, with five attributes and a list of
 * repeated `type` children. The class has no root element annotation, so it maps only as a nested
 * element. `locked` and `exists` are kept as the raw attribute strings. `getTypeNames` turns the
 * type list into one display string.
 */
package com.drasalor.lago.views.monitor.database.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
public class LfsVolume {
    @XmlAttribute(name = "path")
    private String path;
    @XmlAttribute(name = "total")
    private long total;
    @XmlAttribute(name = "free")
    private long free;
    @XmlAttribute(name = "locked")
    private String locked;
    @XmlAttribute(name = "exists")
    private String exists;
    @XmlElement(name = "type")
    private List<LfsVolumeType> types = new ArrayList<LfsVolumeType>();
    
  
    public String getPath() {
        return path;
    }
    public List<LfsVolumeType> getTypes() {
        return types;
    }

    /**
     * Joins each entry's `getType()` with ", " as the separator. For example, types A and B give
     * "A, B". A null list or an empty list both give "".
     */
    public String getTypeNames() {
    	if (types == null) return "";
    	StringBuilder sb = new StringBuilder();
    	for(int i = 0; i < types.size(); i++) {
    		LfsVolumeType t = types.get(i);
    		// The separator goes before every entry except the first, so the result has no leading
    		// or trailing comma.
    		if (i != 0)
    			sb.append(", ");
    		sb.append(t.getType());
    	}
    	return sb.toString();
    }
    public long getTotal() {
        return total;
    }
    public long getFree() {
        return free;
    }
    /**
     * Returns the attribute text as read, not a parsed boolean.
     */
    public String isLocked() {
        return locked;
    }
    public void setPath(String path) {
        this.path = path;
    }
    /**
     * Replaces the whole type list; a null argument makes `getTypeNames` return "".
     */
    public void setType(List<LfsVolumeType> type) {
        this.types = type;
    }
    
    public void setTotal(long total) {
        this.total = total;
    }
    public void setFree(long free) {
        this.free = free;
    }
    public void setLocked(String locked) {
        this.locked = locked;
    }
    public String isExists() {
        return exists;
    }
    public void setExists(String exists) {
        this.exists = exists;
    }

}
