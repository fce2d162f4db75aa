/*
 * Collects article assignments into a remembered ArticleAssignments node, with one
 * ArticleAssignment child per entry in sorted order. Each child carries the article id, number,
 * optional treatment type and modified and deleted info.
 */
package com.drasalor.lago.lfc.export.xml2.nodes;

import com.drasalor.common.tools.dataset.DataSetComparator;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.StringTools;
import com.drasalor.lago.lfc.export.xml2.Schema;
import com.drasalor.lago.lfc.export.xml2.XmlExportCommon;
import com.drasalor.lago.lfc.export.xml2.nodes.util.XmlNodeMemory;
import com.drasalor.lago.model.datasets.AezData;

import java.util.List;

public class XmlArticleAssignments extends XmlNodeMemory
{
  public XmlArticleAssignments(XmlExportCommon common)
  {
    super(common, Schema.Element.ArticleAssignments);
  }

  public void add(List<AezData> assignments) throws ComoException
  {
    // The parameter is rebound to the list returned sorted on field index 4, giving a child order
    // independent of the caller's order.
    assignments = DataSetComparator.sortCopyOf(assignments, new int[] { 4 });
    for (AezData article : assignments)
    {
      XmlNodeMemory xmlArticle = newXmlNodeMemory(Schema.Element.ArticleAssignment);
      xmlArticle.addId(Schema.Attribute.ArticleId, Schema.Id.ART, article.getAezartkeyi());
      xmlArticle.addLong(Schema.Attribute.Number, article.getAeznums());
      // Treatment type is written only when non-empty, otherwise the attribute is absent.
      if (!StringTools.isEmpty(article.getAeztmtc()))
      {
        xmlArticle.addString(Schema.Attribute.TREATMENT_TYPE, article.getAeztmtc());
      }
      this.addModifiedInfo(xmlArticle, article.getAezdlad());
      this.addDeletedInfo(xmlArticle, article);
      addChild(xmlArticle);
    }
  }
}
