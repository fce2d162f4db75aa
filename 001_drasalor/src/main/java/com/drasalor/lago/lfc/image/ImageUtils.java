/*
 * Static helpers for raster images: fitting an image into a target box, writing a JPEG with a
 * given pixel density, and loading an image from a URL. The methods share no state and can be
 * called in any order; the private constructor keeps the class from being instantiated.
 */
package com.drasalor.lago.lfc.image;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Element;

public final class ImageUtils
{
        public static BufferedImage getScaledImage(final BufferedImage image, final int width, final int height)
                        throws IOException {

                final int imageWidth = image.getWidth();
                final int imageHeight = image.getHeight();

                // When the size already matches, the caller gets back the same instance, not a
                // copy.
                if (imageWidth == width && imageHeight == height) {
                        return image;
                }
                double scaleProp;

                final int newWidth;
                final int newHeight;

                // A value of -1 for either dimension keeps the source size on that axis.
                if (-1 == width) {
                        newWidth = imageWidth;
                }else{
                        newWidth = width;
                }

                if (-1 == height) {
                        newHeight = imageHeight;
                }else{
                        newHeight = height;
                }

                final double scaleX = (double) newWidth / (double) imageWidth;
                final double scaleY = (double) newHeight / (double) imageHeight;

                // The smaller factor is used on both axes so the aspect ratio is kept and the
                // whole image fits. Example: 400x200 into 100x100 gives scaleX 0.25 and scaleY
                // 0.5, so 0.25 is used and the scaled image is 100x50.
                scaleProp = Math.min(scaleX, scaleY);

                final double tmpWidth = (double) imageWidth * scaleProp;
                final double tmpHeight = (double) imageHeight * scaleProp;

                // Offsets that center the scaled image; for the 100x50 example, transformX is 0
                // and transformY is 25, leaving 25-pixel bands above and below that keep the new
                // image's initial pixel values.
                final double transformX = (newWidth - tmpWidth) / 2D;
                final double transformY = (newHeight - tmpHeight) / 2D;

                final AffineTransform scaleTransform = AffineTransform.getScaleInstance(scaleProp, scaleProp);
                AffineTransformOp bilinearScaleOp = new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_BICUBIC);

                // Scaling is done with bicubic interpolation, and the intermediate size is
                // truncated to whole pixels by the int casts.
                final BufferedImage filter = bilinearScaleOp.filter(image,
                                new BufferedImage((int) tmpWidth, (int) tmpHeight, image.getType()));

                final AffineTransform translateTransform = AffineTransform.getTranslateInstance(transformX, transformY);
                bilinearScaleOp = new AffineTransformOp(translateTransform, AffineTransformOp.TYPE_BICUBIC);

                // A second pass translates the scaled image onto a canvas of the full requested
                // size.
                return bilinearScaleOp.filter(filter, new BufferedImage(newWidth, newHeight, image.getType()));

        }

        private ImageUtils()
        {
                // do nothing
        }


        public static void writeJpegWithDpi(final BufferedImage img, final OutputStream output, int dpi) throws IOException
        {

                ImageWriter imageWriter = null;
                ImageOutputStream ios = null;
                try{
                // Takes the first writer registered for the "jpeg" suffix; next() throws if none
                // is available.
                imageWriter = ImageIO.getImageWritersBySuffix("jpeg").next();
                ios = ImageIO.createImageOutputStream(output);
                imageWriter.setOutput(ios);


                final IIOMetadata imageMetaData = imageWriter.getDefaultImageMetadata(new ImageTypeSpecifier(img), null);
                final Element tree = (Element) imageMetaData.getAsTree("javax_imageio_jpeg_image_1.0");
                final Element jfif = (Element) tree.getElementsByTagName("app0JFIF").item(0);
                // The density is written into the JFIF APP0 segment of the native JPEG metadata
                // tree.
                jfif.setAttribute("Xdensity", Integer.toString(dpi));
                jfif.setAttribute("Ydensity", Integer.toString(dpi));
                // In JFIF, resUnits 1 means the densities are dots per inch.
                jfif.setAttribute("resUnits", "1");
                imageMetaData.setFromTree("javax_imageio_jpeg_image_1.0", tree);
                imageWriter.write(null, new IIOImage(img, null, imageMetaData), null);

                }finally{

                    // Closing the image stream flushes pending data, but the caller's OutputStream
                    // stays open and remains owned by the caller.
                    if(null!=ios)
                    {
                        ios.close();
                    }
                    if(null!=imageWriter)
                    {
                        imageWriter.dispose();
                    }
                }
          }


    public static BufferedImage getReadImage(final String url) throws IOException
    {
        final URL imageURL = new URL(url);
        // ImageIO.read returns null when no registered reader can decode the data.
        final BufferedImage image = ImageIO.read(imageURL);
        return image;
    }
}
