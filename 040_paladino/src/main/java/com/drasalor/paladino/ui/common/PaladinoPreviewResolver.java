/*
 * Returns the given preview URL when it is not empty; otherwise returns a placeholder image path
 * chosen by the current UI language.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.paladino.ui.ifconnector.VComponentFactory;

import java.util.Locale;

public class PaladinoPreviewResolver {
	public static String getPreviewResource(String url, String mimeType) {
		if ( !StringTools.isEmpty(url) ) {
			return url;
		}
	    Locale locale = currentLocale();
	    String language = locale.getLanguage().toLowerCase();
	    String formatStr = "images/preview-layoutplaceholder-%s.png";
	    
	    // Only German and French have their own placeholder image; any other language, for example
	    // "it", gets images/preview-layoutplaceholder-en.png.
	    String imagePath = switch(language) {
	    case "de","fr" -> String.format(formatStr, language);
	    default -> String.format(formatStr, "en"); 
	    };
	    return imagePath;
	}
    
    private static Locale currentLocale () {
    	return VComponentFactory.getLocale();
    }

}
