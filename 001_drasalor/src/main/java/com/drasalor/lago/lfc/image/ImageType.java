/*
 * Maps each supported image format to the lowercase extension string that getExtension returns.
 */
package com.drasalor.lago.lfc.image;

public enum ImageType
{
        PNG("png"),
        JPEG("jpeg");

        private final String  type;

        private ImageType(final String type)
        {
                this.type = type;
        }

        public String getExtension()
        {
                return this.type;
        }
}
