/*
 * Forward scope for shop data sets: it sets which ShoData fields take part in scoping, the SQL
 * condition for each scope, and the variants a scope reaches. Variant scope covers only the shop's
 * own variant, while catalog and global scope build a condition on the shop key alone and list
 * every variant row of the shop. Instances compare through their class and base-class equality, so
 * they can serve as map keys.
 */
package com.drasalor.lago.lfc.shops;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.lago.lfc.scope.AbstractForwardScope;
import com.drasalor.lago.lfc.scope.ScopeContext;
import com.drasalor.lago.lfc.scope.ScopeInfo;
import com.drasalor.lago.lfc.scope.ScopeSettings;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.FieldScopeEnum;

import java.util.ArrayList;
import java.util.List;

public class ShopForwardScope extends AbstractForwardScope<ShoData> {

    public ShopForwardScope(ScopeSettings settings) {
        super(settings);
    }

    @Override
    public int hashCode() {

        // This instance doesn't change, but must be used as key for
        // mappings, so the hashCode of its class is used.
        return this.getClass().hashCode();
    }

    /**
     * Matches hashCode, which is shared by the whole class, so any two instances that are equal
     * here also hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof ShopForwardScope)) {
            return false;
        }

        return super.equals(o);
    }

    public void init(ScopeInfo scopeInfo, int[] fieldFilter) {
        super.init(new ShoData(), scopeInfo, fieldFilter);
    }

    /**
     * For any scope other than variant, reads the variant key of every sho row with this shop key.
     * It returns an empty array when there are none.
     */
    public KavKeyObj[] getScopeVariants(SQLAccess sqlAcc, FieldScopeEnum scope, ShoKeyObj shoKey) throws ComoException {

        if (scope == FieldScopeEnum.SCOPE_VARIANT) {
            return new KavKeyObj[]{
                        new KavKeyObj(shoKey.getShovarkeyi())
                    };
        }

        List<KavKeyObj> variants = new ArrayList<>();
        sqlAcc.compile("SELECT shovarkeyi FROM sho WHERE shokeyi = :1");
        sqlAcc.bind(0, shoKey.getShokeyi());
        sqlAcc.execute();
        while (sqlAcc.fetch()) {
            variants.add(new KavKeyObj(sqlAcc.getLongValue(0)));
        }
        KavKeyObj[] arr = new KavKeyObj[variants.size()];
        return variants.toArray(arr);
    }

    /**
     * Only indexes 4 and 5 are excluded; every other field index counts as a scope field.
     */
    @Override
    protected boolean isScopeField(int field) {
        switch (field) {
            case 4:
            case 5:
                return false;
        }
        return true;
    }

    @Override
    protected int[] getFixedScopeFields(FieldScopeEnum scope) {
        return new int[]{};
    }

    /**
     * Catalog and global scope use a one-placeholder condition on shokeyi, and variant scope adds
     * shovarkeyi as a second placeholder. Any other scope fails the SafeGuard check.
     */
    @Override
    protected ScopeContext createScopeContext(FieldScopeEnum scope) {
        if (scope.equals(FieldScopeEnum.SCOPE_CATALOG) || scope.equals(FieldScopeEnum.SCOPE_GLOBAL)) {
            return new ScopeContext(scope,
                    ShoData.class,
                    "WHERE shokeyi = :1",
                    new int[]{0},
                    new int[]{12},
                    null);
        } else if (scope.equals(FieldScopeEnum.SCOPE_VARIANT)) {
            return new ScopeContext(scope,
                    ShoData.class,
                    "WHERE shokeyi = :1 AND shovarkeyi = :2 ",
                    new int[]{0, 1}, new int[]{12},
                    null);
        } else {
            SafeGuard.isTrue(false, "Unknown shop scope.");
        }

        return null;
    }
}
