/*
 * Builds the import script block for one media file. The constructor takes the file, the media
 * type and the status, which every script contains. The setters add optional metadata, flags, an
 * expiry date, fields, an assignment, keywords, component creation and a marker to remove the
 * file. getScript writes these in a fixed order, skips any value still at its unset default and
 * renders sub-descriptions one level deeper.
 */
package com.drasalor.lago.lfc.mediascript;

import com.drasalor.common.tools.xml.XmlTools;

import java.io.File;
import java.util.Calendar;

/**
 * Script description importing a media file.
 */
public class ImportDesc extends AbstractDesc {
        
    /************************************************************************/
    /***            Variables                                             ***/
    /************************************************************************/
    // configurable
    private File                file;
    /**
     * Type and status are written in every script; there is no setter for them, so the
     * constructor's values are final in practice.
     */
    private String              mediaType;
    private String              mediaStatus;
    /**
     * Each kind of value has its own unset marker: null for strings, objects and Boolean flags,
     * and -1 for numbers. getScript writes a number only when it is greater than -1, so 0 is
     * written but any negative value is skipped.
     */
    private String              name                        = null;
    private String              info                        = null;
    private String              storedFilename              = null;
    private String              storedFormat                = null;
    private int                 storedPixelWidth            = -1;
    private int                 storedPixelHeight           = -1;
    /**
     * The doubles use the same greater-than -1 test, so a fractional value such as -0.5 is still
     * written, because it is greater than -1.
     */
    private double              storedPhysicalWidth         = -1;
    private double              storedPhysicalHeight        = -1;
    private int                 storedColorDepth            = -1;
    private int                 storedResolution            = -1;
    private int                 storedFilesize              = -1;
    /**
     * Boolean objects rather than primitives, so that null can mean not set. A flag that has been
     * set is written as 1 or 0.
     */
    private Boolean             layout                      = null;
    private Boolean             temporary                   = null;
    private Boolean             colorCorrected              = null;
    private Boolean             visibleForAll               = null;
    private Calendar            expires                     = null;
    private FieldDesc[]         fields                      = null;
    private AssignmentDesc      assign                      = null;
    private ComponentCreationDesc       compCrea            = null;
    /**
     * A primitive that only setRemoveFile changes, and only to true; once set it cannot be
     * cleared.
     */
    private boolean             removeFile                  = false;
    private KeywordDesc[]       keywords                    = null;

    /************************************************************************/
    /***            Constructor                                           ***/
    /************************************************************************/
    public ImportDesc(File file, String mediaType, String mediaStatus) {
        this.file = file;
        this.mediaType = mediaType;
        this.mediaStatus = mediaStatus;
    }
        
    /************************************************************************/
    /***            Setter                                               ***/
    /************************************************************************/
    public void setName(String name) {
        this.name = name;
    }
    
    public void setInfo(String info) {
        this.info = info;
    }
    
    /**
     * Sets the stored file name, not the source file; the absolute path of the file given to the
     * constructor is still written in the file tag.
     */
    public void setFileName(String fileName) {
        this.storedFilename = fileName;
    }
    
    public void setFormat(String format) {
        this.storedFormat = format;
    }
    
    public void setPixelWidth(int width) {
        this.storedPixelWidth = width;
    }
    
    public void setPixelHeight(int height) {
        this.storedPixelHeight = height;
    }
    
    public void setPhysicalWidth(double width) {
        this.storedPhysicalWidth = width;
    }
    
    public void setPhysicalHeight(double height) {
        this.storedPhysicalHeight = height;
    }
    
    public void setColorDepth(int colorDepth) {
        this.storedColorDepth = colorDepth;
    }
    
    public void setResolution(int resolution) {
        this.storedResolution = resolution;
    }
    
    /**
     * The primitive argument is boxed into the Boolean field, so after any call the flag is
     * written, even when it is false.
     */
    public void setLayout(boolean layout) {
        this.layout = layout;
    }
    
    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }
    
    public void setColorCorrected(boolean colorCorrected) {
        this.colorCorrected = colorCorrected;
    }
    
    public void setVisibleForAll(boolean visibleForAll) {
        this.visibleForAll = visibleForAll;
    }
    
    /**
     * getScript uses only the year, month and day of this Calendar; time of day and time zone are
     * not written.
     */
    public void setExpires(Calendar expires) {
        this.expires = expires;
    }
    
    public void setFields(FieldDesc[] fields) {
        this.fields = fields;
    }
    
    public void setAssign(AssignmentDesc assign) {
        this.assign = assign;
    }
    
    public void setComponentCreation(ComponentCreationDesc compCrea) {
        this.compCrea = compCrea;
    }
    
    public void setRemoveFile() {
        this.removeFile = true;
    }
    
    public void setKeywords(KeywordDesc[] keywords) {
        this.keywords = keywords;
    }
    
    /************************************************************************/
    /***            Methods                                               ***/
    /************************************************************************/
    
    public String getScript(int depth) {
        String  script = indent("<import>", depth) + lineBreak;
        
        // The absolute path is written, so a relative File is resolved against the working
        // directory of the running process when the script is built.
        script += indent("<file>" + XmlTools.stringToXml(file.getAbsolutePath()) + "</file>" + lineBreak, depth + 1);
        
        script += indent("<type>" + XmlTools.stringToXml(mediaType) + "</type>" + lineBreak, depth + 1);
        script += indent("<status>" + XmlTools.stringToXml(mediaStatus) + "</status>" + lineBreak, depth + 1);
        if (name != null) {
            script += indent("<name>" + XmlTools.stringToXml(name) + "</name>" + lineBreak, depth + 1);
        }
        if (info != null) {
            script += indent("<info>" + XmlTools.stringToXml(info) + "</info>" + lineBreak, depth + 1);
        }
        if (storedFilename != null) {
            script += indent("<stored_filename>" + XmlTools.stringToXml(storedFilename) + "</stored_filename>" + lineBreak, depth + 1);
        }
        if (storedFormat != null) {
            script += indent("<stored_format>" + XmlTools.stringToXml(storedFormat) + "</stored_format>" + lineBreak, depth + 1);
        }
        // For example, setPixelWidth(0) writes <stored_pixelwidth>0</stored_pixelwidth>, while
        // setPixelWidth(-1) writes nothing.
        if (storedPixelWidth > -1) {
            script += indent("<stored_pixelwidth>" + storedPixelWidth + "</stored_pixelwidth>" + lineBreak, depth + 1);
        }
        if (storedPixelHeight > -1) {
            script += indent("<stored_pixelheight>" + storedPixelHeight + "</stored_pixelheight>" + lineBreak, depth + 1);
        }
        if (storedPhysicalWidth > -1) {
            // Doubles use Java's default string conversion, so a width of 21 appears as 21.0.
            script += indent("<stored_physicalwidth>" + storedPhysicalWidth + "</stored_physicalwidth>" + lineBreak, depth + 1);
        }
        if (storedPhysicalHeight > -1) {
            script += indent("<stored_physicalheight>" + storedPhysicalHeight + "</stored_physicalheight>" + lineBreak, depth + 1);
        }
        if (storedColorDepth > -1) {
            script += indent("<stored_colordepth>" + storedColorDepth + "</stored_colordepth>" + lineBreak, depth + 1);
        }
        if (storedResolution > -1) {
            script += indent("<stored_resolution>" + storedResolution + "</stored_resolution>" + lineBreak, depth + 1);
        }
        if (storedFilesize > -1) {
            script += indent("<stored_filesize>" + storedFilesize + "</stored_filesize>" + lineBreak, depth + 1);
        }
        
        if (layout != null) {
            // Tags such as colorcor and visible_for_all are named differently from their fields;
            // the tag names here are what the script uses.
            script += indent("<layout>" + (layout.booleanValue() ? "1" : "0") + "</layout>" + lineBreak, depth + 1);
        }
        if (temporary != null) {
            script += indent("<temporary>" + (temporary.booleanValue() ? "1" : "0") + "</temporary>" + lineBreak, depth + 1);
        }
        if (colorCorrected != null) {
            script += indent("<colorcor>" + (colorCorrected.booleanValue() ? "1" : "0") + "</colorcor>" + lineBreak, depth + 1);
        }
        if (visibleForAll != null) {
            script += indent("<visible_for_all>" + (visibleForAll.booleanValue() ? "1" : "0") + "</visible_for_all>" + lineBreak, depth + 1);
        }
        // Month and day are written without zero padding, so month 3 and day 5 appear as 3 and 5,
        // not 03 and 05.
        if (expires != null) {
            // Calendar.MONTH is zero-based
            script += indent("<expires>" + expires.get(Calendar.YEAR) + "-" + (expires.get(Calendar.MONTH) + 1) + "-" + expires.get(Calendar.DAY_OF_MONTH) + "</expires>" + lineBreak, depth + 1);
        }
        
        // After the simple values, nested parts follow in a fixed order: fields, assignment,
        // keywords, component creation, then the remove_file marker.
        if (fields != null) {
            for (int i = 0; i < fields.length; i++) {
                script += fields[i].getScript(depth + 1);
            }
        }
        
        if (assign != null) {
            script += assign.getScript(depth + 1);
        }
        
        if (keywords != null) {
            for (int i = 0; i < keywords.length; i++) {
                script += keywords[i].getScript(depth + 1);
            }
        }
        
        if (compCrea != null) {
            script += compCrea.getScript(depth + 1);
        }
        
        // Written as an empty element only when setRemoveFile was called; otherwise the script has
        // no such tag.
        if (removeFile) {
            script += indent("<remove_file/>" + lineBreak, depth + 1);
        }
        
        // The closing tag is at the same depth as the opening tag, so every child line sits
        // exactly one level deeper.
        script += indent("</import>", depth) + lineBreak;
        
        return script;
    }

}
