/*
 * Contributes one article's variant keys to the shared EquList during equivalence evaluation, and
 * does no compression of its own. getEquList adds the article's own arrays for the given step. It
 * then passes the same step and EquList to every price and attribute, unless the article was
 * excluded in step 0. The two factory overrides make the base class build MLPrice and MLAttribute
 * objects, so that this delegation reaches the ML implementations.
 */
package com.drasalor.lago.lfc.compression2.kaufland;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.compression.ICompressorDataModifier;
import com.drasalor.lago.lfc.compression2.EquArray;
import com.drasalor.lago.lfc.compression2.EquList;
import com.drasalor.lago.lfc.compression2.model.CompressorArticle;
import com.drasalor.lago.lfc.compression2.model.CompressorAttribute;
import com.drasalor.lago.lfc.compression2.model.CompressorPrice;
import com.drasalor.lago.lfc.compression2.model.CompressorStep;
import com.drasalor.lago.lfc.pickup.handlers.ILoggingHandler;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;

import java.util.Set;
import java.util.stream.Collectors;

class MLArticle extends CompressorArticle {

  public MLArticle(int artKey) {
    super(artKey);
  }

  @Override
  public void compress(ICompressorDataModifier dataModifier, ILoggingHandler loggingHandler, EquList useVariants) throws ComoException {
    // nothing to compress for ML
  }

  @Override
  public void getEquList(CompressorStep step, Set<AtyKeyObj> atyKeys, EquList equList, ILoggingHandler loggingHandler) {
    // Only step 0 can set this flag. When it is true, the article's own kav array and all its
    // prices and attributes are left out, but the head user-field content below is still added.
    boolean ignoredArticle = false;
    switch (step) {
      case COMPRESSORSTEP_0: {
        if (atyKeys != null && !atyKeys.isEmpty()) {
          // An article is excluded if any one of its rows has an aty key in atyKeys. For example,
          // rows with aty keys 3 and 7 and atyKeys {7} exclude it. A null or empty atyKeys
          // excludes nothing.
          ignoredArticle = artDataArray.stream().anyMatch(artData -> atyKeys.contains(new AtyKeyObj(artData.getArtatykeyi())));
        }
        if (!ignoredArticle) {
          // All kav keys of the article's rows form a single array, gathered through a set so
          // repeats collapse: rows with kav 10, 10, 12 give {10, 12}.
          EquArray array = new EquArray(artDataArray.stream().map(ArtData::getArtkavkeyi).collect(Collectors.toSet()));
          addToEquList(equList, array, loggingHandler, artKey, objectName);
        }
        // Head user fields are evaluated whether or not the article was excluded; passing true
        // marks this as the head pass.
        if (createHeadArticleUserFields != null && !createHeadArticleUserFields.isEmpty()) {
          getEquListContent(artDataArray, 1, equList, loggingHandler, createHeadArticleUserFields, this, true, artKey, objectName);
        }
        break;
      }
      case COMPRESSORSTEP_1: {
        // Step 1 compares the regular article user fields with the head flag false and is never
        // subject to exclusion.
        getEquListContent(artDataArray, 1, equList, loggingHandler, articleUserFields, this, false, artKey, objectName);
        break;
      }
      default: {
        break;
      }
    }
    // For any step other than 0 the flag is still false, so prices and attributes are always
    // visited there.
    if (!ignoredArticle) {
      prices.forEach(cp -> cp.getEquList(step, equList, loggingHandler));
      attributes.forEach(ca -> ca.getEquList(step, equList, loggingHandler));
    }
  }

  @Override
  protected CompressorPrice newCompressorPrice(int artKey, short prsNum) {
    return new MLPrice(artKey, prsNum);
  }

  @Override
  protected CompressorAttribute newCompressorAttribute(int artKey, FtyKeyObj ftyKey) {
    return new MLAttribute(artKey, ftyKey);
  }

}
