/*
 * Carries a text with its source and target language as a JAXB root element. The no-argument
 * constructor lets JAXB create an instance and fill it through the setters. The three-argument
 * constructor sets all fields in one step.
 */
package com.drasalor.webservices.common.transfers.objects.atexai;

import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TextTranslationModel {
    private String lang_source;
    private String lang_target;
    private String text_to_translate;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public TextTranslationModel() {
        super();
    }

    public TextTranslationModel(String lang_source, String lang_target, String text_to_translate) {
        super();
        this.lang_source = lang_source;
        this.lang_target = lang_target;
        this.text_to_translate = text_to_translate;
    }

    public String getLang_source() {
        return lang_source;
    }

    public void setLang_source(String lang_source) {
        this.lang_source = lang_source;
    }

    public String getLang_target() {
        return lang_target;
    }

    public void setLang_target(String lang_target) {
        this.lang_target = lang_target;
    }

    public String getText_to_translate() {
        return text_to_translate;
    }

    public void setText_to_translate(String text_to_translate) {
        this.text_to_translate = text_to_translate;
    }
}
