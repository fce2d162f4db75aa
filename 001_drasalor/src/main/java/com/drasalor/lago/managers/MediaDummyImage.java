/*
 * Supplies a placeholder image. The bundled default PNG is read once into a static byte array, and
 * each call builds a fresh image wrapper loaded with those cached bytes.
 */
package com.drasalor.lago.managers;

import com.drasalor.common.media.MediaAnalyzer;
import com.drasalor.common.media.image.core.ImageWrapper;
import com.drasalor.common.media.image.core.ImageWrapperFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.io.StreamTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaDummyImage {

  private static byte[] byteArray = null;
  
  private static byte[] getBytes() throws ComoException {
    // Only the first call reads the resource; later calls return the stored array, so every
    // wrapper gets the same bytes.
    if (byteArray == null) {
      
      try (InputStream is = MediaDummyImage.class.getResourceAsStream("/com/drasalor/common/media/misc/default.png");
           ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
        
        StreamTools.copy(is, baos);
        byteArray = baos.toByteArray();
        
      } catch (IOException ioe) {
        // The array is assigned only after a full copy, so after this error it stays null and the
        // next call reads the resource again.
        throw new ComoException("Could not load default image", ErrorType.IO_EXCEPTION, ioe);
      }
    }
    return byteArray;
  }
  
  public static ImageWrapper getImageWrapper() throws ComoException {
    ImageWrapper wrapper = ImageWrapperFactory.create(new MediaAnalyzer(true));
    wrapper.load(getBytes());
    return wrapper;
  }
  
}
