/*
 * Writes translated rows back to the database through one update overload per row type, each
 * taking the old and the new version of the row. Most overloads derive a type key from the new
 * row, ask the master data for that type's scope and key info, and pass the rows to a persistence
 * facade built in the constructor. Page, catalog variant and catalog rows go to their own updaters
 * instead. Type keys and master data come from a DefaultTradosDataProvider that shares the
 * handler's SQLAccess.
 */
package com.drasalor.lago.lfc.export.trados;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.article.ArticleScope;
import com.drasalor.lago.lfc.catalog.CatalogUpdater;
import com.drasalor.lago.lfc.catalogvariant.update.CatalogVariantUpdater;
import com.drasalor.lago.lfc.document.DocumentScope;
import com.drasalor.lago.lfc.document.page.PageUpdater;
import com.drasalor.lago.lfc.element.ElementScope;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.persistence.facade.ArticlePersistence;
import com.drasalor.lago.lfc.persistence.facade.DocumentPersistence;
import com.drasalor.lago.lfc.persistence.facade.ElementPersistence;
import com.drasalor.lago.lfc.persistence.facade.GenPropertyPersistence;
import com.drasalor.lago.lfc.persistence.facade.PricePersistence;
import com.drasalor.lago.lfc.persistence.facade.PropertyPersistence;
import com.drasalor.lago.lfc.persistence.persistables.PersistableArticle;
import com.drasalor.lago.lfc.persistence.persistables.PersistableDocument;
import com.drasalor.lago.lfc.persistence.persistables.PersistableElement;
import com.drasalor.lago.lfc.persistence.persistables.PersistableGenProperty;
import com.drasalor.lago.lfc.persistence.persistables.PersistablePrice;
import com.drasalor.lago.lfc.persistence.persistables.PersistableProperty;
import com.drasalor.lago.lfc.price.PriceScope;
import com.drasalor.lago.lfc.property.PropertyScope;
import com.drasalor.lago.model.datasets.AflData;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DpgData;
import com.drasalor.lago.model.datasets.EtyKeyObj;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.KatData;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.PflData;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.datasets.PtyKeyObj;

public class DefaultTradosImportHandler implements ITradosImportHandler {
    private final SQLAccess sqlAcc;
    private final ITradosDataProvider dataProvider;

    private final ArticlePersistence pArticle;
    private final PricePersistence pPrice;
    private final PropertyPersistence pProperty;
    private final GenPropertyPersistence pGenProperty;
    private final ElementPersistence pElement;
    private final DocumentPersistence pDocument;

    /**
     * Builds every facade on the same SQLAccess and master data accessor, so all lookups and
     * writes made through this handler run on one database access object.
     */
    public DefaultTradosImportHandler(final SQLAccess sqlAcc, final IMasterDataAccessor masterData) {
        this.sqlAcc = sqlAcc;
        this.dataProvider = new DefaultTradosDataProvider(sqlAcc, masterData);

        this.pArticle = new ArticlePersistence(sqlAcc, masterData, new PersistableArticle(sqlAcc, true, false));
        this.pPrice = new PricePersistence(sqlAcc, masterData, new PersistablePrice(sqlAcc));
        this.pProperty = new PropertyPersistence(sqlAcc, masterData, new PersistableProperty(sqlAcc));
        this.pGenProperty = new GenPropertyPersistence(sqlAcc, masterData, new PersistableGenProperty(sqlAcc,
                masterData));
        this.pElement = new ElementPersistence(sqlAcc, masterData, new PersistableElement(sqlAcc));
        this.pDocument = new DocumentPersistence(sqlAcc, masterData, new PersistableDocument(sqlAcc, false, false));
    }

    @Override
    public AtyKeyObj getArticleTypeKey(final int artkeyi) throws ComoException {
        return this.dataProvider.getArticleTypeKey(artkeyi);
    }

    @Override
    public KtyKeyObj getCatalogTypeKey(final int katkeyi) throws ComoException {
        return this.dataProvider.getCatalogTypeKey(katkeyi);
    }

    @Override
    public IMasterDataAccessor getMasterData() throws ComoException {
        return this.dataProvider.getMasterData();
    }

    @Override
    public void update(final ArtData oldRow, final ArtData newRow) throws ComoException {
        // The type is read from the new row, so the scope and key info follow the article type the
        // row is being written with.
        AtyKeyObj atyKey = new AtyKeyObj(newRow.getArtatykeyi());

        // The facade takes the new row first and the old row second, the reverse of this method's
        // parameters. allScopes asks it to consider every article scope.
        this.pArticle.update(newRow, oldRow, getMasterData().getArticleScopeInfo(atyKey), ArticleScope.allScopes,
                getMasterData().getArticleKeyInfo(atyKey));
    }

    @Override
    public void update(final PrsData oldRow, final PrsData newRow) throws ComoException {
        // Price rows carry no type of their own, so the article type is found by querying the
        // article the price belongs to. When that article has no row, the lookup returns type 0.
        AtyKeyObj atyKey = new AtyKeyObj(getArticleTypeKey(newRow.getPrsartkeyi()));

        this.pPrice.update(newRow, oldRow, getMasterData().getPriceScopeInfo(atyKey), PriceScope.allScopes,
                getMasterData().getPriceKeyInfo(atyKey));
    }

    @Override
    public void update(final AflData oldRow, final AflData newRow) throws ComoException {
        FtyKeyObj ftyKey = new FtyKeyObj(newRow.getAflftykeyi());

        // Properties are keyed by their own type and are passed no key info, unlike articles,
        // prices and elements.
        this.pProperty.update(newRow, oldRow, getMasterData().getPropertyScopeInfo(ftyKey), PropertyScope.allScopes,
                null);
    }

    @Override
    public void update(final PflData oldRow, final PflData newRow) throws ComoException {
        PtyKeyObj ptyKey = new PtyKeyObj(newRow.getPflptykeyi());

        // Generic properties reuse the property scope set.
        this.pGenProperty.update(newRow, oldRow, getMasterData().getGenericPropertyScopeInfo(ptyKey),
                PropertyScope.allScopes, null);
    }

    @Override
    public void update(final ProData oldRow, final ProData newRow) throws ComoException {
        EtyKeyObj etyKey = new EtyKeyObj(newRow.getProetykeyi());

        this.pElement.update(newRow, oldRow, getMasterData().getElementScopeInfo(etyKey), ElementScope.allScopes,
                getMasterData().getElementKeyInfo(etyKey));
    }

    @Override
    public void update(final DokData oldRow, final DokData newRow) throws ComoException {
        // Documents take the type of their catalog, looked up by a query on the catalog key.
        KtyKeyObj ktyKey = getCatalogTypeKey(newRow.getDokkatkeyi());

        this.pDocument.update(newRow, oldRow, getMasterData().getDocumentScopeInfo(ktyKey), DocumentScope.allScopes,
                null);
    }

    @Override
    public void update(final DpgData oldRow, final DpgData newRow) throws ComoException {
        // The page updater works on arrays, so the single rows are wrapped in one-element arrays,
        // new before old.
        PageUpdater.updatePageLayout(this.sqlAcc, new DpgData[] {newRow}, new DpgData[] {oldRow});
    }

    @Override
    public void update(final KavData oldRow, final KavData newRow) throws ComoException {
        // The catalog variant updater is built from the new row with two null arguments and run at
        // once.
        new CatalogVariantUpdater(this.sqlAcc, newRow, null, null).update();
    }

    @Override
    public void update(final KatData oldRow, final KatData newRow) throws ComoException {
        CatalogUpdater updater = new CatalogUpdater(this.sqlAcc);

        // The catalog must be set before update runs. setCatalog takes old then new, unlike the
        // facades above.
        updater.setCatalog(oldRow, newRow);
        updater.update();
    }
}
