package com.drasalor.lowes.webservices;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Collection;
import java.util.Map;

/**
 * Answer to an article update request: the article data by article number and the error messages.
 * Bound by JAXB through the getter/setter pairs.
 */
@XmlRootElement
public class LowesUpdateArticlesResponse {

    private Map<String, UpdateArticleItem> articleData;
    private Collection<String> errorMessages;

    public Map<String, UpdateArticleItem> getArticleData() {
        return articleData;
    }

    public void setArticleData(Map<String, UpdateArticleItem> articleData) {
        this.articleData = articleData;
    }

    public Collection<String> getErrorMessages() {
        return errorMessages;
    }

    public void setErrorMessages(Collection<String> errorMessages) {
        this.errorMessages = errorMessages;
    }
}
