/*
 * Describes the output format chosen for images in an order. There are two kinds. The first is a
 * predefined MediaFormatsEnum type other than TYPE_MEDJOB, which takes its name from the type and
 * leaves the processing instructions empty. The second is a custom TYPE_MEDJOB format with a
 * caller-given name and non-empty processing instruction code held in a PICodec. Equality compares
 * type, instructions and name, while hashCode uses only the type, so equal formats always share a
 * hash.
 */
package com.drasalor.lago.lfc.imageorder2.order;

import com.drasalor.common.media.PICodec;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.model.enums.MediaFormatsEnum;

/**
 * An image format that arises from a format selection in an image order.
 */
public class ImgOrderFormat {
    private MediaFormatsEnum formatType;

    /**
     * Created per instance and filled only by the named constructor. getProcessingInstructions
     * returns this same object rather than a copy.
     */
    final PICodec processingInstructions = new PICodec();

    private String name;

    public ImgOrderFormat(MediaFormatsEnum formatType) {
        // TYPE_MEDJOB is refused here because it needs processing instructions, which this
        // constructor cannot supply.
        SafeGuard.isTrue(formatType != MediaFormatsEnum.TYPE_MEDJOB, "Must provide processing instructions.");
        this.formatType = formatType;
        this.name = formatType.name;
    }

    public ImgOrderFormat(String name, String processingInstructions) {
        SafeGuard.notNull(processingInstructions, "Processing instructions must not be null.");
        SafeGuard.isTrue(processingInstructions.length() > 0, "Processing instructions must not be empty.");
        this.name = name;
        this.formatType = MediaFormatsEnum.TYPE_MEDJOB;
        this.processingInstructions.addCode(processingInstructions);
        SafeGuard.isTrue(formatType != MediaFormatsEnum.TYPE_UPREV || this.processingInstructions.getCode().length() > 0,
                "Must provide processing instructions.");
    }

    public MediaFormatsEnum getType() {
        return this.formatType;
    }

    public PICodec getProcessingInstructions() {
        return this.processingInstructions;
    }

    /**
     * Always the type's name, so for custom formats it is the TYPE_MEDJOB name, not the value from
     * getName.
     */
    public String getLfsFileType() {
        return this.formatType.name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImgOrderFormat)) {
            return false;
        }
        ImgOrderFormat format = (ImgOrderFormat) o;

        // The processing instructions are compared through Object.equals as PICodec defines it;
        // the name must also match.
        return this.formatType.equals(format.formatType) && ((Object) this.processingInstructions).equals(format.processingInstructions) && this.name.equals(format.name);
    }

    @Override
    public int hashCode() {
        // Uses only the type, so custom formats that differ only in name or instructions share a
        // bucket.
        return this.formatType.hashCode();
    }
}
