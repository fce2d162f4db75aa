package com.drasalor.lago.managers;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.managers.api.IMgr;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for loading and evaluating article type information.
 */
public class ArticleTypeMgr implements IMgr {

   private final String sid;


   /**
    * Constructor.
    *
    * @param sid The lago session id.
    */
   public ArticleTypeMgr(String sid) {
      this.sid = sid;
   }


   @Override
   public String sid() {
      return this.sid;
   }


   /**
    * Searches all root entries of the article types of the catalog type with the given key.
    *
    * @param ktyKey The key of the master data, whose article types should be found.
    *
    * @return All root entries of the found article types.
    *
    * @throws ComoException Thrown in case of any errors.
    */
   public ArticleType[] getArticleTypesRoot(KtyKeyObj ktyKey) throws ComoException {
      // A new master data accessor is created on every call.
      return MgrMasterDataAccessorFactory.newAccessor(sid).getArticleTypes(ktyKey).getRootEntries();
   }
	
	public ArticleType getArticleType(AtyKeyObj atyKey) throws ComoException {
		IMasterDataAccessor md = MgrMasterDataAccessorFactory.newAccessor(sid);
		// The catalog type is resolved first because article types are held per catalog type. If
		// no catalog type is found for the key, null is returned.
		KtyKeyObj ktyKey = md.getCatalogType(atyKey);
		ArticleType type = null;
		if (ktyKey != null) {
			type = md.getArticleTypes(ktyKey).getArticleType(atyKey);
		}
		return type;
	}

	public AtyData[] getArticleTypes(KtyKeyObj ktykey) throws ComoException {
		List<AtyData> result = new ArrayList<>();
		// This produces a depth-first list with each type before its children. For example, root A
		// with children B and C, where B has child D, yields A, B, D, C.
		for (ArticleType type : getArticleTypesRoot(ktykey)) {
			addArticleTypes(result, type);
		}
		return result.toArray(new AtyData[result.size()]);
	}

	/**
	 * Helper to collect recursive the given article type and all its children.
	 * @param list The list the article type data is added to.
	 * @param type The article type to start with.
	 */
	private static void addArticleTypes(List<AtyData> list, ArticleType type) {
		list.add(type.getArticleTypeData());
		List<ArticleType> children = type.getChildren();
		// getChildren must return an array, empty for leaves. A for-each over null throws.
		for (ArticleType child : children) {
			addArticleTypes(list, child);
		}
	}
   
}
