/*
 * Deletes generic property rows from the pfl table in three ways. It can delete by owner key
 * tuple, by a list of full pfl keys, or by property types under a master type: asset, element or
 * article type. Owner deletion passes the key through GenericPropertyChunker, so the WHERE column
 * list matches how many of the variant and secondary keys are set. For master deletion, makePflCmd
 * builds one FROM/WHERE fragment; checkErase uses it to count rows and erase uses it to delete
 * them. Each public method returns the number of rows counted or affected.
 */
package com.drasalor.lago.lfc.property.generic;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.IntArray;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.articletype.ArticleTypeHierarchyAccessor;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.lfcmasterdatacache.LFCMasterDataAccessorFactory;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.BtyData;
import com.drasalor.lago.model.datasets.EtyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflKeyObj;
import com.drasalor.lago.model.datasets.PtyKeyObj;
import com.drasalor.lago.model.enums.GenericPropertyMasterEnum;
import com.drasalor.lago.model.enums.GenericPropertyOwnerEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;
import com.drasalor.lago.model.structs.TypedKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class GenericPropertyEraser
{
  private final SQLAccess sqlAcc;

  public GenericPropertyEraser(final SQLAccess sqlAcc)
  {
    this.sqlAcc = sqlAcc;
  }

  public int eraseForOwner(final int ownerKey, final GenericPropertyOwnerEnum type, final int ownerVariantKey, final int ownerSecondaryKey)
      throws ComoException
  {
    final GenericPropertyChunker chunker = new GenericPropertyChunker();

    // The single owner key is wrapped so the chunker picks its tuple shape, and only one of the
    // four buffers ends up non-empty. For example, variant 5 with secondary 0 lands in tuples3_KAV
    // and is deleted by pflobjkeyi, pflvarkeyi and pfltyps.
    chunker.add(Arrays.asList(new TypedKey[] { new TypedKey(ownerKey, ownerVariantKey, ownerSecondaryKey, LagoDbObjType.getEnum(type.value)) }));

    int count = 0;
    if (chunker.getTuples2().size() > 0)
    {
      // Each column list must name the columns in the same order that the chunker writes values
      // into that buffer.
      count += erase("pflobjkeyi, pfltyps", chunker.getTuples2(), 2);
    }
    if (chunker.getTuples3_KAV().size() > 0)
    {
      count += erase("pflobjkeyi, pflvarkeyi, pfltyps", chunker.getTuples3_KAV(), 3);
    }
    if (chunker.getTuples3_2ND().size() > 0)
    {
      count += erase("pflobjkeyi, pflosckeyi, pfltyps", chunker.getTuples3_2ND(), 3);
    }
    if (chunker.getTuples4().size() > 0)
    {
      count += erase("pflobjkeyi, pflvarkeyi, pflosckeyi, pfltyps", chunker.getTuples4(), 4);
    }
    return count;
  }

  /**
   * SqlTools.getInClauses turns the flat buffer into tupleSize-wide tuples and returns IN clause
   * strings. Each clause runs as its own DELETE, and the affected row counts are summed.
   */
  private int erase(final String where, final IntArray tuples, final int tupleSize) throws ComoException
  {
    int count = 0;
    for (String inPFL : SqlTools.getInClauses(tuples, tupleSize))
    {
      sqlAcc.compile(String.format("DELETE FROM pfl WHERE ( %s ) IN %s", where, inPFL));
      sqlAcc.execute();
      count += sqlAcc.getCount();
    }
    return count;
  }

  public int erase(final Collection<PflKeyObj> pflKeyList) throws ComoException
  {
    int count = 0;
    for (final String inPFL : SqlTools.getInClauses(pflKeyList, new SqlTools.DataSetKeyDescriptor(PflKeyObj.class)))
    {
      // This column list must match the key order produced by the PflKeyObj key descriptor.
      sqlAcc.compile("DELETE FROM pfl WHERE ( pflobjkeyi, pfltyps, pflvarkeyi, pflosckeyi, pflptykeyi ) IN " + inPFL);
      sqlAcc.execute();
      count += sqlAcc.getCount();
    }
    return count;
  }

  /**
   * @return Anzahl der zu löschenden PFL Datensätze
   */
  public int checkErase(final int masterKey, final GenericPropertyMasterEnum masterType, final PtyKeyObj[] propertyTypeKeys)
      throws ComoException
  {
    int delCount = 0;
    final String cmd = makePflCmd(masterKey, masterType, propertyTypeKeys);
    // An empty command means the master row was not found or no property type keys were given, so
    // the count stays 0 and no SQL runs.
    if (cmd.length() > 0)
    {
      // This uses the same fragment as the master-type erase, so for the same arguments the count
      // matches the rows that erase would delete.
      sqlAcc.compile("SELECT /*+ Ordered INDEX(pfl pk_pfl)*/ COUNT(*) " + cmd);
      sqlAcc.execute();
      sqlAcc.fetch();
      delCount = sqlAcc.getLongValue(0);
      sqlAcc.endSelect();
    }
    return delCount;
  }

  /**
   * @return Anzahl der gelöschten PFL Datensätze
   */
  public int erase(final int masterKey, final GenericPropertyMasterEnum masterType, final PtyKeyObj[] propertyTypeKeys) throws ComoException
  {
    // Like checkErase, this skips the database entirely when makePflCmd returns an empty string.
    int delCount = 0;
    final String cmd = makePflCmd(masterKey, masterType, propertyTypeKeys);
    if (cmd.length() > 0)
    {
      sqlAcc.compile("DELETE /*+ Ordered INDEX(pfl pk_pfl) */ " + cmd);
      sqlAcc.execute();
      delCount = sqlAcc.getCount();
    }
    return delCount;
  }

  /**
   * Builds a fragment of the form FROM pfl WHERE <pflptykeyi IN clause> AND pflobjkeyi IN
   * (subselect). The subselect picks the keys of rows tied to the master: bld rows by bldbtykeyi,
   * pro rows by proetykeyi, or art rows of the article type and all its child types. It returns an
   * empty string when the master row doesn't exist or propertyTypeKeys is empty.
   */
  private String makePflCmd(final int masterKey, final GenericPropertyMasterEnum masterType, final PtyKeyObj[] propertyTypeKeys)
      throws ComoException
  {
    final IMasterDataAccessor masterAcc = LFCMasterDataAccessorFactory.getInstance().createAccessor(sqlAcc);
    String masterkeySelection = "";
    if (GenericPropertyMasterEnum.AssetType.equals(masterType))
    {
      final BtyData data = new BtyData();
      data.setBtykeyi(masterKey);
      if (!DataHandler.selRow(data, sqlAcc))
      {
        return "";
      }
      if (propertyTypeKeys.length == 0)
      {
        return "";
      }
      masterkeySelection = "SELECT bldkeyi FROM bld WHERE bldbtykeyi=" + masterKey;
    }
    else if (GenericPropertyMasterEnum.ElementType.equals(masterType))
    {
      final EtyData data = new EtyData();
      data.setEtykeyi(masterKey);
      if (!DataHandler.selRow(data, sqlAcc))
      {
        return "";
      }
      if (propertyTypeKeys.length == 0)
      {
        return "";
      }
      masterkeySelection = "SELECT prokeyi FROM pro WHERE proetykeyi=" + masterKey;
    }
    else if (GenericPropertyMasterEnum.ArticleType.equals(masterType))
    {
      final AtyData data = new AtyData();
      data.setAtykeyi(masterKey);
      if (!DataHandler.selRow(data, sqlAcc))
      {
        return "";
      }
      if (propertyTypeKeys.length == 0)
      {
        return "";
      }
      // The child article types are found through the catalog type stored on the master article
      // type row. The list that getArticleTypeAllChildren returns feeds the artatykeyi IN clause.
      final ArticleTypeHierarchyAccessor artTypeAcc = masterAcc.getArticleTypes(new KtyKeyObj(data.getAtyktykeyi()));
      final List<ArticleType> artTypes = artTypeAcc.getArticleTypeAllChildren(new AtyKeyObj(masterKey));
      final InClauseCreator inClause = new InClauseCreator("artatykeyi");
      for (ArticleType artType : artTypes)
      {
        inClause.addkey(artType.getArticleTypeDataKey().getAtykeyi());
      }
      masterkeySelection = "SELECT artkeyi FROM art WHERE %INCLAUSE%".replace("%INCLAUSE%", inClause.getClause());
    }

    final InClauseCreator inClause = new InClauseCreator("pflptykeyi");
    for (PtyKeyObj propTypeKey : propertyTypeKeys)
    {
      inClause.addkey(propTypeKey.getPtykeyi());
    }
    String cmd = "FROM pfl WHERE %INCLAUSE1% AND pflobjkeyi IN (" + masterkeySelection + ")";
    cmd = cmd.replace("%INCLAUSE1%", inClause.getClause());
    return cmd;
  }
}
