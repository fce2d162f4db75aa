/*
 * Wraps the ArticleAssignment elements of its parent in document order.
 */
package com.drasalor.lago.lfc.export411.xml2.schema;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "articleAssignment"
})
@XmlRootElement(name = "ArticleAssignments")
public class ArticleAssignments {

    @XmlElement(name = "ArticleAssignment")
    protected List<ArticleAssignment> articleAssignment;

    // Creates the list on first call and returns it live; there is no setter, so callers add or
    // remove assignments in place.
    public List<ArticleAssignment> getArticleAssignment() {
        if (articleAssignment == null) {
            articleAssignment = new ArrayList<ArticleAssignment>();
        }
        return this.articleAssignment;
    }

}
