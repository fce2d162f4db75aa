/*
 * Creates a style mark of the kind matching a font style and adds it to a text model. Text styles
 * become character marks and paragraph styles become paragraph marks, both spanning zero to zero.
 * One overload also passes on an id supplied by the client. A null style adds nothing and returns
 * null.
 */
package com.drasalor.lago.views.text.utils;

import com.drasalor.lago.views.text.markup.CharStyleMark;
import com.drasalor.lago.views.text.markup.FontStyleModel;
import com.drasalor.lago.views.text.markup.Mark;
import com.drasalor.lago.views.text.markup.ParaStyleMark;
import com.drasalor.lago.views.text.markup.TextModel;

public class TextModelUtils {

    public static Mark createAndAddStyleMark(TextModel model, FontStyleModel fontStyleModel) {
        // A null style is accepted and reported as null, so callers must check the result before
        // using it.
        if (fontStyleModel == null) {
            return null;
        }
        Mark newMark = null;
        switch (fontStyleModel.getType()) {
            case Text:
                // The mark starts with range 0 to 0; any real span must be set afterwards.
                newMark = new CharStyleMark(0, 0, fontStyleModel);
                break;
            case Paragraph:
                newMark = new ParaStyleMark(0, 0, fontStyleModel);
                break;
            // Any other style type is rejected before the model is changed, so no partial mark is
            // added.
            default:
                throw new IllegalArgumentException("Unsupported FontStyleType: " + fontStyleModel.getType());
        }
        model.addMark(newMark);
        return newMark;
    }

    /**
     * Same as the overload above, except that the given client id is passed to the mark
     * constructor.
     */
    public static Mark createAndAddStyleMark(TextModel model, FontStyleModel fontStyleModel, long idFromClient) {
        if (fontStyleModel == null) {
            return null;
        }
        Mark newMark = null;
        switch (fontStyleModel.getType()) {
            case Text:
                newMark = new CharStyleMark(idFromClient, 0, 0, fontStyleModel);
                break;
            case Paragraph:
                newMark = new ParaStyleMark(idFromClient, 0, 0, fontStyleModel);
                break;
            default:
                throw new IllegalArgumentException("Unsupported FontStyleType: " + fontStyleModel.getType());
        }
        // The mark is added to the model before it is returned, so the caller holds the instance
        // that is now in the model.
        model.addMark(newMark);
        return newMark;
    }

}
