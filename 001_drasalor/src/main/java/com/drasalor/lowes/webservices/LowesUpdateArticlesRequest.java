package com.drasalor.lowes.webservices;

import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Set;

/**
 * Bound by JAXB, which relies on the implicit no-arg constructor and the getter/setter pairs.
 */
@XmlRootElement
public class LowesUpdateArticlesRequest {

    private Set<String> articleNumbers;
    /**
     * Null until set. The dispatcher passes it on unchecked.
     */
    private LowesUpdateArticleSources source;

    /**
     * Returns articleNumbers.
     *
     * @return the articleNumbers
     */
    public Set<String> getArticleNumbers() {
        return articleNumbers;
    }

    /**
     * Sets articleNumbers.
     *
     * @param articleNumbers the articleNumbers to set
     */
    public void setArticleNumbers(Set<String> articleNumbers) {
        this.articleNumbers = articleNumbers;
    }

    /**
     * Returns source.
     *
     * @return the source
     */
    public LowesUpdateArticleSources getSource() {
        return source;
    }

    /**
     * Sets source.
     *
     * @param source the source to set
     */
    public void setSource(LowesUpdateArticleSources source) {
        this.source = source;
    }

}
