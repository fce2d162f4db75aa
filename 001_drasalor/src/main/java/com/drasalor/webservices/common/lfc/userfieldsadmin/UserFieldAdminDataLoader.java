/*
 * Serves the user-field definitions of one table as structured-data rows. The constructor builds a
 * localized loader from the table name, catalog type and master object, then fetches the
 * user-field list once. Later calls work only on that stored list. The column info and the value
 * provider both take their columns from UserfieldColumnTools.filtered applied to that same list,
 * so the two stay in step.
 */
package com.drasalor.webservices.common.lfc.userfieldsadmin;

import com.drasalor.common.nullable.Nullable;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.lfc.types.UserfieldAdminLocalizedLfc;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.lfc.filtersort.entry.IEntryCreator;
import com.drasalor.webservices.common.lfc.structureddata.IColumnValueProvider;
import com.drasalor.webservices.common.lfc.structureddata.IFileWritingDataLoader;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataInfo;
import com.drasalor.webservices.common.lfc.structureddata.StructuredDataTOColumnValueProvider;
import com.drasalor.webservices.common.transfers.objects.admin.UserfieldDescriptor;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.admin.UserfieldTableInitializationTO;

import java.util.List;
import java.util.Locale;

public class UserFieldAdminDataLoader implements IFileWritingDataLoader<StructuredDataTO> {

	private Locale locale;
	private CMCursorFactory cursorFactory;
	private int requestUID;
	private IMasterAccessor masterAccessor;
	private int masterObj;
	private String name;
	private UserfieldAdminLocalizedLfc loader;
	private final IMasterDataAccessor masterDataAccessor;
	/**
	 * Filled once in the constructor and not reloaded afterwards, so later changes to the user
	 * fields are not seen by this instance.
	 */
	private List<UserfieldDescriptor> userfields;
	private int kty;

	public UserFieldAdminDataLoader(Locale locale, CMCursorFactory cursorFactory, UserfieldTableInitializationTO userFieldInit,
			IMasterAccessor masterAccessor, int requestUID) {
		this.locale = locale;
		this.cursorFactory = cursorFactory;
		this.masterAccessor = masterAccessor;
		this.masterDataAccessor = masterAccessor.getMasterDataAccessor();
		this.requestUID = requestUID;
		this.masterObj = userFieldInit.masterObj;
		this.name = userFieldInit.tableName;
		this.kty = userFieldInit.catalogType;

		// The catalog type is wrapped in a KtyKeyObj, and the data set is looked up from the table
		// name.
		this.loader = new UserfieldAdminLocalizedLfc(this.cursorFactory, this.masterAccessor.getMasterDataAccessor(), this.locale, this.masterAccessor.getRightsChecker(), new KtyKeyObj(
				this.kty), UserFieldAdminUtil.getDataSetForTable(this.name));

		// A ComoException is logged and rethrown unchecked, so construction fails outright instead
		// of leaving userfields null.
		try {
			this.userfields = this.loader.getUserfields(this.masterObj);
		} catch (ComoException e) {
			Logger.APPLICATION.error(e.getLocalizedMessage(), e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public List<StructuredDataTO> getDataPaged(int pageNumber, @Nullable String parentKey, int requestUID, @Nullable String sortColumnId, boolean descending) {
		// Every argument is ignored, so each call converts the whole list. The key prefix joins
		// the master object and the master type value: master object 42 with type value 3 gives
		// "42,3,".
		return UserfieldColumnTools.convert(this.userfields, this.locale, String.format("%d,%d,", this.masterObj, this.loader.getMasterType().value), this.masterDataAccessor);
	}

	@Override
	@Nullable
	public List<StructuredDataTO> loadRows(@Nullable List<String> rowKeys) {
		// Returns null for any keys, matching the @Nullable contract.
		return null;
	}

	@Override
	@Nullable
	public IEntryCreator getEntryCreator() {
		return null;
	}

	@Override
	public StructuredDataInfoTO getStructuredDataInfoTo() {
		return new StructuredDataInfo(this.locale, UserfieldColumnTools.filtered(this.userfields), false).asTO();
	}

	@Override
	public IColumnValueProvider<StructuredDataTO> getColumnValueProvider() {
		// Builds a new info object on each call just to read its column ids, so the provider's
		// columns match getStructuredDataInfoTo.
		return new StructuredDataTOColumnValueProvider(this.getStructuredDataInfoTo().getColumnIds(), this.locale);
	}

}
