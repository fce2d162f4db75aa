/*
 * Supplies the supplier admin view with data loaders, supplier lookups, supplier deletion and mail
 * template URLs for one supplier type and one user. Each database operation opens its own SQL
 * accessor from the shared cursor factory and closes it through try-with-resources. Checked
 * ComoExceptions are rethrown as AdminException, which the signatures show to be unchecked. The
 * rights checker and locale are read from the master accessor once, at construction, and reused by
 * every loader and helper the provider creates. Mail template requests first map the supplier type
 * to a template kind, then ask a mail template utility for the URL.
 */
package com.drasalor.lago.views.admin.supplier;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.lago.lfc.imageorder.ImageOrderMailTemplateEnum;
import com.drasalor.lago.lfc.interaction.utils.dao.LFCUncheckedDataSetLoader;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.suppliers.SupplierMailTemplateUtil;
import com.drasalor.lago.lfc.suppliers.SuppliersRemover;
import com.drasalor.lago.model.datasets.AdrData;
import com.drasalor.lago.model.datasets.AdrKeyObj;
import com.drasalor.lago.model.enums.SupplierTypesEnum;
import com.drasalor.lago.views.admin.AdminException;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.structureddata.IBasicDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.IDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataLoaderFactory;
import com.drasalor.webservices.common.transfers.objects.SupplierTO;

import java.util.Locale;

/**
 * LFC implementation of ISuppliersViewDataProvider.
 */
public class SuppliersViewDataProviderLFC implements ISuppliersViewDataProvider
{
    private final SupplierTypesEnum supplierType;
    private final LagoUser lagoUser;
    private final CMCursorFactory cursorFactory;
    private final RightsChecker rightsChecker;
    private final Locale locale;
    private final IMasterAccessor masterAccessor;

    /**
     * Constructor.
     * 
     * @param supplierType The supplier type
     * @param lagoUser The logged in user
     * @param cursorFactory The factory for creating SQL accessors
     * @param masterAccessor The master accessor
     */
    public SuppliersViewDataProviderLFC(SupplierTypesEnum supplierType, LagoUser lagoUser,
            CMCursorFactory cursorFactory, IMasterAccessor masterAccessor)
    {
        this.masterAccessor = masterAccessor;
        this.supplierType = supplierType;
        this.lagoUser = lagoUser;
        this.cursorFactory = cursorFactory;
        // Cached here, so every loader and helper created later shares this rights checker and
        // locale without asking the master accessor again.
        this.rightsChecker = masterAccessor.getRightsChecker();
        this.locale = masterAccessor.getLocale();
    }

    @Override
    public IDataLoader<SupplierTO> createDataLoader()
    {
        // A new loader is built on each call, bound to the user's name and to the supplier type
        // fixed at construction.
        return new SuppliersDataLoader(supplierType, lagoUser.getName(), cursorFactory, rightsChecker, locale);
    }

    @Override
    public IBasicDataLoader<SupplierTO> createMasterDataLoader(IDataLoader<SupplierTO> dataLoader)
    {
        // Wraps the given loader; a fresh factory is created on each call, with a null first
        // argument and a false flag passed as they stand.
        return new StructuredDataLoaderFactory(null, false).createStandardDataLoaderLoaderForPaladino(dataLoader,
                cursorFactory, locale);
    }

    @Override
    public String getSupplierName(AdrKeyObj supplierKey)
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The loaded dataset is cast to AdrData, and the supplier's name is read from its
            // Adrbezc field.
            AdrData supplier = (AdrData) new LFCUncheckedDataSetLoader(cursorFactory).load(supplierKey);
            return supplier.getAdrbezc();
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public boolean isSupplierInUse(AdrKeyObj supplierKey)
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            // The in-use check runs on the accessor opened above, which is closed once the result
            // has been returned.
            SuppliersRemover suppliersRemover = new SuppliersRemover(sqlAccess);
            return suppliersRemover.isSupplierInUse(supplierKey);
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public void deleteSupplier(AdrKeyObj supplierKey) throws ComoException
    {
        try (SQLAccess sqlAccess = cursorFactory.getCursor())
        {
            SuppliersRemover suppliersRemover = new SuppliersRemover(sqlAccess);
            // The single key is wrapped in a one-element array because the remover deletes
            // suppliers as a batch.
            suppliersRemover.deleteSuppliers(new AdrKeyObj[] { supplierKey });
        }
        catch (ComoException e)
        {
            throw new AdminException(e);
        }
    }

    @Override
    public ISupplierModelDataProvider getSupplierModelDataProvider()
    {
        return new SupplierModelDataProvider(lagoUser.getName(), cursorFactory, locale, rightsChecker);
    }

    @Override
    public String getMailTemplateDownloadURL(SupplierTypesEnum supplierType)
    {
        // The parameter shadows the supplierType field, so the URL follows the type passed by the
        // caller, not the type given at construction.
        ImageOrderMailTemplateEnum imageOrderMailTemplateEnum = convertToMailTemplateEnumm(supplierType);
        try
        {
            return new SupplierMailTemplateUtil(masterAccessor, lagoUser).getTemplateDownloadUrl(imageOrderMailTemplateEnum);
        }
        catch (ComoException e)
        {
            throw new AdminException("Couldn't create maill template download URL", e);
        }
    }

    @Override
    public String getMailTemplateUploadURL(SupplierTypesEnum supplierType)
    {
        ImageOrderMailTemplateEnum imageOrderMailTemplateEnum = convertToMailTemplateEnumm(supplierType);
        try
        {
            return new SupplierMailTemplateUtil(masterAccessor, lagoUser).getTemplateUploadUrl(imageOrderMailTemplateEnum);
        }
        catch (ComoException e)
        {
            throw new AdminException("Couldn't create maill template upload URL", e);
        }
    }

    /**
     * Maps Photostudio to STUDIO and Supplier to SUPPLIER; any other type throws AdminException,
     * and a null type throws NullPointerException from the switch.
     */
    static ImageOrderMailTemplateEnum convertToMailTemplateEnumm(SupplierTypesEnum supplierType)
    {
        ImageOrderMailTemplateEnum imageOrderMailTemplateEnum;
        switch (supplierType)
        {
        case Photostudio:
            imageOrderMailTemplateEnum = ImageOrderMailTemplateEnum.STUDIO;
            break;
        case Supplier:
            imageOrderMailTemplateEnum = ImageOrderMailTemplateEnum.SUPPLIER;
            break;
        default:
            throw new AdminException("Unsupported supplier type: " + supplierType);
        }
        return imageOrderMailTemplateEnum;
    }
}
