/*
 * Encodes an image as PNG and stores the Base64 text of those bytes as this property's String
 * value, with the control type fixed at UNDEFINED.
 */
package com.drasalor.lago.lfc.interaction.propertyeditor.impl;

import com.drasalor.lago.lfc.interaction.propertyeditor.ControlType;
import com.drasalor.lago.lfc.interaction.propertyeditor.IImagePropertyData;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

public class DefaultImagePropertyData extends DefaultPropertyData<String> implements IImagePropertyData {

    public DefaultImagePropertyData(IPropertyId id, BufferedImage bufferedImage) {
        super(id, ControlType.UNDEFINED);
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            // The image is written to an in-memory stream as PNG. An IOException is rethrown
            // unchecked, so a failed encode makes construction fail.
            ImageIO.write(bufferedImage, "png", os);
            setValue(Base64.getEncoder().encodeToString(os.toByteArray()));
        } catch (IOException e) {
            throw new RuntimeException("Can't encode image", e);
        }
    }
}
