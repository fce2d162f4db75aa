/*
 * Copies price field values from a source PrsData to a target through the shared
 * AbstractFieldCopier logic, limited to the fields listed here and to fields whose scope allows
 * it. update first loads the price scope info and the article type for the given article type key
 * into instance fields, then calls super.update. The overridden hooks getFieldDefinition and
 * mayUpdate read those fields, so they rely on update having run first.
 */
package com.drasalor.lago.lfc.price.synchronize;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.articletype.ArticleType;
import com.drasalor.lago.lfc.copy.AbstractFieldCopier;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.tools.CatalogInfoAccessor;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.MniData;
import com.drasalor.lago.model.datasets.MnuKeyObj;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldScopeEnum;

public final class PriceFieldUpdater extends AbstractFieldCopier {

    /**
     * Field ids 4 through 24, 21 in all, handed to super.update as the candidates to copy.
     */
    private static final int updateableFields[] = { 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21,
        22, 23, 24 };

    private IMasterDataAccessor runtimeData = null;
    private CatalogInfoAccessor variantInfo = null;
    AtyKeyObj atyKey = null;
    ScopeInfo scopeInfo = null;
    ArticleType articleType = null;

    public PriceFieldUpdater(final IMasterDataAccessor runtimeData, final CatalogInfoAccessor variantInfo) {
        this.runtimeData = runtimeData;
        this.variantInfo = variantInfo;
        this.scopeInfo = null;
        this.atyKey = new AtyKeyObj();
        this.articleType = null;
    }

    /**
     * Synchronized because it overwrites atyKey, scopeInfo and articleType, which the hooks read
     * during super.update; without it, two concurrent calls could mix one call's scope with
     * another call's field definitions.
     */
    public synchronized boolean update(final AtyKeyObj articleType, final PrsData source, final PrsData target)
        throws ComoException
    {
        this.atyKey = articleType;
        this.scopeInfo = this.runtimeData.getPriceScopeInfo(this.atyKey);

        final KtyKeyObj ctyKey = this.runtimeData.getCatalogType(this.atyKey);
        this.articleType = this.runtimeData.getArticleTypes(ctyKey).getArticleType(this.atyKey);

        // The source and target variant types are looked up separately, each from that price's own
        // prskavkeyi, and passed beside it.
        return super.update(PriceFieldUpdater.updateableFields, source,
                            this.variantInfo.getVariantType(new KavKeyObj(source.getPrskavkeyi())), target,
                            this.variantInfo.getVariantType(new KavKeyObj(target.getPrskavkeyi())));
    }

    @Override
    protected MniData[] getMenuItems(final MnuKeyObj menuKey) throws ComoException {
        return this.runtimeData.getMenuAccessor().getMenuItems(menuKey);
    }

    @Override
    protected ILagoField getFieldDefinition(final int fieldId) throws ComoException {
        return this.articleType.getPriceField(fieldId);
    }

    @Override
    protected boolean mayUpdate(final int fieldId) throws ComoException {
        final FieldScopeEnum scope = this.scopeInfo.getScope(fieldId);
        // A field with no recorded scope, or with variant scope, may be updated; any other scope
        // blocks it.
        return ((scope == null) || scope.equals(FieldScopeEnum.SCOPE_VARIANT));
    }
}
