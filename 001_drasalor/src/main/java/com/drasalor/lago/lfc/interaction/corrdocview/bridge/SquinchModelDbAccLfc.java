/*
 * Reads and writes the database data behind a correction-document view. This covers the shapes and
 * plan components shown in each correction document, the comments on a correction, an element's
 * checked flag, the minimum raster field size, and certificate table rows. Shapes and components
 * are cached per document key in two ListMaps. preload fills them in bulk, and the single-key
 * getters fill them on a miss. Commentor user rows are cached by login name across calls to
 * getCorrectionComments. Each database method opens its own cursor from the inherited factory in
 * try-with-resources, so no cursor outlives a call.
 */
package com.drasalor.lago.lfc.interaction.corrdocview.bridge;

import com.drasalor.common.tools.cache.Cache;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.QueryListMap;
import com.drasalor.common.tools.dataset.DataSet;
import com.drasalor.common.tools.datasource.util.CMCursorFactory;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.lfs3.FileTypes;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.LagoUser;
import com.drasalor.common.tools.sql.SqlTools;
import com.drasalor.common.tools.types.CMDate;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.dao.CachingUncheckedDataSetLoader;
import com.drasalor.lago.lfc.document.proof.CorrDocumentLoader;
import com.drasalor.lago.lfc.element.squinch.Polygon;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.lfc.interaction.corrdocview.sticker.IStickerModelDbAcc;
import com.drasalor.lago.lfc.interaction.document.DocumentsDataProvider;
import com.drasalor.lago.lfc.interaction.propertyeditor.IF;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyDataFactory;
import com.drasalor.lago.lfc.interaction.propertyeditor.IPropertyId;
import com.drasalor.lago.lfc.interaction.propertyeditor.ITablePropertyData;
import com.drasalor.lago.lfc.resources.registry.ResourceMgr;
import com.drasalor.lago.lfc.rights.RightsChecker;
import com.drasalor.lago.lfc.services.LFSRequestDescriptor;
import com.drasalor.lago.lfc.services.RestUrlFactory;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.BnuKeyObj;
import com.drasalor.lago.model.datasets.DokData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.DvaData;
import com.drasalor.lago.model.datasets.DvaKeyObj;
import com.drasalor.lago.model.datasets.KavData;
import com.drasalor.lago.model.datasets.KavKeyObj;
import com.drasalor.lago.model.datasets.KdcData;
import com.drasalor.lago.model.datasets.KdcKeyObj;
import com.drasalor.lago.model.datasets.KomData;
import com.drasalor.lago.model.datasets.KorData;
import com.drasalor.lago.model.datasets.KrkData;
import com.drasalor.lago.model.datasets.KrkKeyObj;
import com.drasalor.lago.model.datasets.ProData;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.datasets.SdsData;
import com.drasalor.lago.model.datasets.SpzData;
import com.drasalor.lago.model.datasets.StaData;
import com.drasalor.lago.model.datasets.StaKeyObj;
import com.drasalor.lago.model.enums.ProFlags;
import com.drasalor.webservices.common.lfc.common.IMasterAccessor;
import com.drasalor.webservices.common.transfers.objects.corrections.CommentTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataInfoTO;
import com.drasalor.webservices.common.transfers.objects.structureddata.StructuredDataTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * DbAccess layer for Squinch application.
 */
public final class SquinchModelDbAccLfc extends CachingUncheckedDataSetLoader {
	
	/**
	 * Shared property-data factory, used only to build the certificates table.
	 */
	private static final IPropertyDataFactory FACTORY = IF.getPropertyDataFactory();

	private final IMasterAccessor masterAccessor;
	
	/**
	 * Cache of user rows keyed by login name (bnunamc), filled by getCorrectionComments and never
	 * cleared here; insertion order is kept.
	 */
	private final Map<String, BnuData> commentors = new LinkedHashMap<>();

	private final LagoUser lagoUser;
	private final String restServiceUrl;

	private final ResourceMgr resMgr;
	private final IStickerModelDbAcc stickerDbAcc;
	
	
	//cached data
	private final ListMap<KdcKeyObj, SpzData> documentShapes = new ListMap<>();
	/**
	 * Like documentShapes, each key maps to the list for one correction document; preload replaces
	 * entries, and the single-key getters add them on first lookup.
	 */
	private final ListMap<KdcKeyObj, KomData> documentComponents = new ListMap<>();


	/**
	 * Creates instance.
	 *
	 * @param cursorFactory the cursor factory.
	 * @param centralCfgAcc the central config accessor
	 * @param lagoUser the user used for avatar requests
	 * @param restServiceUrl rest service url
	 * @param stickerDbAcc the sticker db access
	 * @param cache Optional cache instance to enable cache system
	 */
	public SquinchModelDbAccLfc(CMCursorFactory cursorFactory, IMasterAccessor centralCfgAcc, LagoUser lagoUser, String restServiceUrl, IStickerModelDbAcc stickerDbAcc, Cache cache) {
		super(cursorFactory, cache);
		this.masterAccessor = centralCfgAcc;

		this.lagoUser = lagoUser;
		this.restServiceUrl = restServiceUrl;
		// The resource manager is fixed to the accessor's locale at construction; it supplies the
		// certificate column titles.
		this.resMgr = ResourceMgr.getInstance(this.masterAccessor.getLocale());
		this.stickerDbAcc = stickerDbAcc;
	}	

	
	/**
	 * Loads and caches shapes and components of the given correction documents.
	 *
	 * @param kdcKeys the correction document keys.
	 */
	public void preload(List<KdcKeyObj> kdcKeys) {
		try {
			ListMap<KdcKeyObj, SpzData> shapes = getCorrDocumentComponentAreaShapes(kdcKeys);
			// The old lists for the reloaded keys are removed before the new ones are added. A key
			// whose query found no rows is absent from shapes.keySet(), so its previous entry
			// stays untouched.
			documentShapes.removeAll(shapes.keySet());
			documentShapes.addAll(shapes);
			
			ListMap<KdcKeyObj, KomData> components = getCorrDocumentComponents(kdcKeys);
			documentComponents.removeAll(components.keySet());
			documentComponents.addAll(components);
		}
		catch (ComoException e) {
			// The checked exception is wrapped so that preload needs no throws clause.
			throw new ComoRuntimeException(e);
		}
	}
	
	/**
	 * Returns current central configuration accessor.
	 * 
	 * @return current central configuration accessor.
	 */
	public IAccessor getCentralConfig() {
		// Navigates through the master data accessor on every call; nothing is cached here.
		return this.masterAccessor.getMasterDataAccessor().getGlobalCentralConfigAccessor();
	}

	/**
	 * On a hit, returns the cached list itself, not a copy. On a miss, it queries this one key,
	 * and computeIfAbsent stores an empty list when nothing was found, so later calls hit the
	 * cache instead of querying again.
	 */
	public List<SpzData> getComponentAreaShapes(KdcKeyObj kdcKey) throws ComoException {
		if (documentShapes.containsKey(kdcKey)) {
			return documentShapes.get(kdcKey);
		}

		// CHECKSTYLE:OFF
		ListMap<KdcKeyObj, SpzData> shapes = getCorrDocumentComponentAreaShapes(List.of(kdcKey));

		documentShapes.addAll(shapes);

		return documentShapes.computeIfAbsent(kdcKey, k -> new ArrayList<>());
		// CHECKSTYLE:ON
	}

	/**
	 * Placeholder replaced textually by each generated IN clause over the composite key (kdckeyi,
	 * kdcsdskeyi).
	 */
	private static final String KDCKEYS_PARAM = "$KDCKEYS$";
	
	// CHECKSTYLE:OFF
	private static final String GET_COMPONENT_AREA_SHARES = "SELECT kdckeyi, kdcsdskeyi, %A " + 
			"FROM spz, srf, kdc " + 
			"WHERE srfsnei <= kdcabei AND srfsnli >= kdcabsi\n" +
			"AND spzkavkeyi = kdcvarkeyi AND spzsrfkeyi = srfkeyi AND ( kdckeyi, kdcsdskeyi ) IN " + KDCKEYS_PARAM;
	// CHECKSTYLE:ON

	private ListMap<KdcKeyObj, SpzData> getCorrDocumentComponentAreaShapes(List<KdcKeyObj> kdcKeys) throws ComoException {
		ListMap<KdcKeyObj, SpzData> result = new ListMap<>();
		// SqlTools.getInClauses may split the keys into several clauses; each one runs as a
		// separate query on this one cursor, and the results are merged. The SQL keeps srf rows
		// whose srfsnli is at least kdcabsi and whose srfsnei is at most kdcabei. For example,
		// with kdcabsi 10 and kdcabei 20, a row with srfsnli 12 and srfsnei 18 qualifies, while
		// one with srfsnli 5 does not.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// CHECKSTYLE:OFF
			for (String inClause : SqlTools.getInClauses(kdcKeys, new SqlTools.DataSetKeyDescriptor(KdcKeyObj.class))) {

				QueryListMap<KdcKeyObj, SpzData> query = new QueryListMap<>(
						DataHandler.parseSQL(
								new SpzData(), GET_COMPONENT_AREA_SHARES.replace(KDCKEYS_PARAM, inClause)),
						KdcKeyObj.class, SpzData.class,
						sqlAcc);
			// The first two selected columns are kdckeyi and kdcsdskeyi, the same pair as in the
			// IN clause, so rows are grouped per correction document key.
			result.addAll(query.map());
			}
			// CHECKSTYLE:ON
	}
	return result;
	}

	// CHECKSTYLE:OFF
	private static final String GET_COMPONENT_AREA_COMPONENTS = "SELECT kdckeyi, kdcsdskeyi, %A "
			+ "FROM srf, kom, kdc "
			+ "WHERE srfsnei <= kdcabei AND srfsnli >= kdcabsi\n"
			+ "AND ( kdckeyi, kdcsdskeyi ) IN " + KDCKEYS_PARAM + "\n" + "AND komkeyi = srfkomkeyi "
			+ "AND ( kdcvarkeyi = komkavkeyi OR komkavkeyi = 0 OR komkavkeyi IS NULL)";
	// CHECKSTYLE:ON
	/**
	 * Returns the plans components that are displayed inside the given correction documents.
	 *
	 * @param kdcKeys the correction document keys.
	 * @return the plans components per correction document key.
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	private ListMap<KdcKeyObj, KomData> getCorrDocumentComponents(List<KdcKeyObj> kdcKeys) throws ComoException {
		// Uses the same range test and batching as the shape query. It also accepts components
		// whose komkavkeyi is 0 or NULL, so such components are returned for every document
		// regardless of its kdcvarkeyi.
		ListMap<KdcKeyObj, KomData> result = new ListMap<>();
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// CHECKSTYLE:OFF
			for (String inClause : SqlTools.getInClauses(kdcKeys, new SqlTools.DataSetKeyDescriptor(KdcKeyObj.class))) {

				QueryListMap<KdcKeyObj, KomData> query = new QueryListMap<>(
						DataHandler.parseSQL(new KomData(), GET_COMPONENT_AREA_COMPONENTS
								.replace(KDCKEYS_PARAM, inClause)),
						KdcKeyObj.class, KomData.class,
						sqlAcc);
			result.addAll(query.map());
			}
			// CHECKSTYLE:ON
		}
		return result;
	}

	@SuppressWarnings("checkstyle:overloadmethodsdeclarationorder")
	public List<KomData> getComponents(KdcKeyObj kdcKey) throws ComoException {
		// Same caching rule as getComponentAreaShapes: the cached list is returned directly, and a
		// miss with no rows stores an empty list.
		if (documentComponents.containsKey(kdcKey)) {
			return documentComponents.get(kdcKey);
		}

		ListMap<KdcKeyObj, KomData> components = getCorrDocumentComponents(List.of(kdcKey));
		// CHECKSTYLE:ON

		documentComponents.addAll(components);

		return documentComponents.computeIfAbsent(kdcKey, k -> new ArrayList<>());
	}

	public List<KomData> getComponents(ProKeyObj proKey) throws ComoException {
		// Not cached here; every call goes to the sticker access object.
		return stickerDbAcc.getComponents(proKey);
	}

	public Date getCurrentDBTime() {
		// Any exception, including a failure to obtain a cursor, yields null, so callers must
		// handle a null date.
		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			return sqlAccess.getCurrentDate();
		}
		catch (Exception e)	{
			return null;
		}
	}

	public List<DokData> getDocuments(List<DokKeyObj> docKeys) {
		// Delegates to the inherited loader, which was built with the optional cache.
		return load(docKeys);
	}

	@SuppressWarnings("rawtypes")
	public List<CommentTO> getCorrectionComments(KorData correction, Locale locale) throws ComoException {
		// Only the correction key and document status key are set; this row is the filter passed
		// to DataSetTools.getRows.
		KrkData commentData = new KrkData();
		commentData.setKrkkorkeyi(correction.getKorkeyi());
		commentData.setKrksdskeyi(correction.getKorsdskeyi());

		try (SQLAccess sqlAccess = this.cursorFactory.getCursor()) {
			// get all comments for given correction
			@SuppressWarnings("unchecked")
			List<KrkData> commentDatas = DataSetTools.getRows(sqlAccess, KrkData.class, Arrays.asList(commentData));

			List<CommentTO> comments = new ArrayList<>();

			// Commentors already cached are collected by name, and the rest become BnuKeyObj keys
			// for one batched user query.
			Set<String> commentorsFromCache = new HashSet<>();
			Set<BnuKeyObj> selectorBnu = new HashSet<>();

			for (KrkData data : commentDatas) {
				comments.add(commentToKrkData(correction, data, locale));

				if (commentors.containsKey(data.getKrkbnac())) {
					commentorsFromCache.add(data.getKrkbnac());
				}
				else {
					selectorBnu.add(new BnuKeyObj(data.getKrkbnac()));
				}
			}

			// The current user is resolved as well, because a blank comment for that user is
			// appended below.
			if (commentors.containsKey(this.masterAccessor.getUserName())) {
				commentorsFromCache.add(this.masterAccessor.getUserName());
			}
			else {
				selectorBnu.add(new BnuKeyObj(this.masterAccessor.getUserName()));
			}

			Map<String, BnuData> tempCommentors = new LinkedHashMap<>();
			if (!selectorBnu.isEmpty()) {
				// Fetched users are keyed by bnunamc, which is the value stored in krkbnac and
				// returned by getChangedBy, so later lookups match.
				tempCommentors.putAll(
						DataSetTools.getRows(sqlAccess, BnuData.class, new ArrayList<>(selectorBnu))
						.stream()
						.collect(Collectors.toMap(BnuData::getBnunamc, Function.identity())));

				commentors.putAll(tempCommentors);
			}

			if (!commentorsFromCache.isEmpty()) {
				for (String bnac : commentorsFromCache) {
					commentors.put(bnac, commentors.get(bnac));
				}
			}

			// sort order: oldest comment first
			// CHECKSTYLE:OFF
			Collections.sort(comments, (o1, o2) -> {
				if ((o1 == null) || (o2 == null) || (o1.getCreatedOn() == null) || (o2.getCreatedOn() == null)) {
					return -1;
				}
				return o1.getCreatedOn().compareTo(o2.getCreatedOn());
			} );
			// CHECKSTYLE:ON


			boolean isOwnComment = true;
			// Correction ownership is compared case-insensitively by uppercasing both names with
			// the caller's locale; a null korbnac gives false.
			boolean isCorrCommOwner = correction.getKorbnac() != null && this.masterAccessor.getUserName().toUpperCase(locale).equals(
					correction.getKorbnac().toUpperCase(locale));

			// Appended after sorting, so it is always last: an editable comment with key 0, empty
			// text and the current time, for the current user. Key 0 marks it as new; update and
			// delete skip keys that are not positive.
			comments.add(new CommentTO(0, correction.getKorkeyi(), correction.getKorsdskeyi(), null, new Date(), this.masterAccessor.getUserName(),
					isOwnComment, isCorrCommOwner, true  /*editable*/, null /*avatarURL*/, "", false, locale));

			for (CommentTO comment : comments) {
				// Comments whose author has no cached user row keep no short name, full name or
				// avatar.
				BnuData commentor = commentors.get(comment.getChangedBy());

				if (commentor != null) {
					String userFull = commentor.getBnufnac();
					String userShort;

					if (StringUtils.isNotBlank(userFull)) {
						String[] splits = userFull.split(" ");
						// Initials come from the first two space-separated parts, each of which
						// must be longer than one character. "Xy Zw" gives "XZ". "X Yz" fails the
						// test and falls back to the first two characters of bnunamc, so "abc"
						// gives "AB".
						if (splits != null && splits.length > 1 && splits[0].length() > 1 && splits[1].length() > 1) {
							userShort = splits[0].substring(0, 1) + splits[1].substring(0, 1);
						}
						else {
							// use BNUNAMC
							userFull = commentor.getBnunamc();
							userShort = userFull.substring(0, 2);
						}
					}
					else {
						// use BNUNAMC
						userFull = commentor.getBnunamc();
						userShort = userFull.substring(0, 2);
					}

					userShort = userShort.toUpperCase(locale);

					comment.setUserShort(userShort);
					comment.setUserFull(userFull);

					// The avatar URL is built per commentor from bnukeyi, with the configured LFS
					// user and the accessor's password crypt.
					LFSRequestDescriptor descriptor = new LFSRequestDescriptor(FileTypes.TYPE_USERAVATAR, commentor.getBnukeyi());
					descriptor.setLagoUser(this.lagoUser);

					String url = RestUrlFactory.getLfsUrl(this.restServiceUrl, descriptor, this.masterAccessor.getPwCrypt());

					comment.setAvatar(url);
				}
			}

			return comments;
		}
	}

	/**
	 * Every given comment is inserted, whatever its key, because the key is reset to 0 first.
	 */
	public void createCorrectionComments(List<CommentTO> toCreate) throws ComoException {
		List<KrkData> dataToCreate = toCreate.stream()
				.map(this::commentToKrkData)
				.toList();

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			for (KrkData krkData : dataToCreate) {
				krkData.setKrkkeyi(0);
				DataSetTools.insRow(sqlAcc, krkData, true);
			}
		}
	}

	/**
	 * Only comments with a positive key are written; new ones with key 0 are skipped silently.
	 */
	public void updateCorrectionComments(List<CommentTO> toUpdate) throws ComoException {
		List<KrkData> dataToUdate = toUpdate.stream()
				.filter(comment -> comment.getKey() > 0)
				.map(this::commentToKrkData)
				.toList();

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			for (KrkData krkData : dataToUdate) {
				DataSetTools.updRow(sqlAcc, krkData);
			}
		}
	}

	/**
	 * Maps a transfer object back to a row; the deleted flag is stored as 1 or 0 in krkdels.
	 */
	private KrkData commentToKrkData(CommentTO comment) {
		KrkData data = new KrkData(comment.getKey());
		data.setKrkkorkeyi(comment.getCorrectionKey());
		data.setKrksdskeyi(comment.getDocStatusKey());
		data.setKrkdtad(comment.getCreatedOn());
		data.setKrkdlad(comment.getChangedOn());
		data.setKrktxtc(comment.getText());
		data.setKrkbnac(comment.getChangedBy());
		data.setKrkdels((short) (comment.isDeleted() ? 1 : 0));
		return data;

	}

	/**
	 * A comment counts as editable only when the current user wrote it and its krksdskeyi is 0.
	 * isCorrCommOwner tells whether the comment's author also owns the correction.
	 */
	private CommentTO commentToKrkData(KorData correction, KrkData commentData, Locale locale) {
		boolean isOwnComment = this.masterAccessor.getUserName().toUpperCase(locale).equals(
				commentData.getKrkbnac().toUpperCase(locale));

		boolean isCorrCommOwner = (correction.getKorbnac() != null) ? correction.getKorbnac().toUpperCase(locale).equals(
				commentData.getKrkbnac().toUpperCase(locale)) : false;

		boolean isDeleted = commentData.getKrkdels() != 0;

		return new CommentTO(
				commentData.getKrkkeyi(),
				commentData.getKrkkorkeyi(),
				commentData.getKrksdskeyi(),
				commentData.getKrkdtad(),
				commentData.getKrkdlad(),
				commentData.getKrkbnac(),
				isOwnComment,
				isCorrCommOwner,
				isOwnComment && (commentData.getKrksdskeyi() == 0),	/*editable*/
				null /*avatarURL*/,
				commentData.getKrktxtc(),
				isDeleted, locale);
	}

	/**
	 * Only positive keys are deleted. With none left, the delete call is skipped, but a cursor is
	 * still opened.
	 */
	public void deleteCorrectionComments(List<CommentTO> toDelete) throws ComoException {
		List<KrkKeyObj> keysToDelete = toDelete.stream()
				.filter(comment -> comment.getKey() > 0)
				.map(comment -> new KrkKeyObj(comment.getKey()))
				.toList();

		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			if (!keysToDelete.isEmpty()) {
				DataSetTools.delRows(sqlAcc, keysToDelete);
			}
		}
	}

	/**
	 * Updates given data set.
	 * 
	 * @param dataSet the data set that is manipulated and to be updated.
	 * 
	 * @throws ComoException if something fails.
	 */
	public void updateDataSet(DataSet dataSet) throws ComoException {
		// Writes the given row through one short-lived cursor.
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			DataHandler.updRow(dataSet, sqlAcc);
		}
	}

	/**
	 * Loads the pro rows for the key. Only rows whose checked bit differs from value are written,
	 * and ProFlags changes just that bit in proflgi. updRow receives a fixed field index list
	 * instead of the whole row.
	 */
	public void setElementChecked(int proKey, boolean value) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			List<ProData> proList = DataSetUtils.select(ProData.class).bind(
					new ProData[]{ new ProData.Builder().setProkeyi(proKey).build() })
					.execute(sqlAcc);

			int[] fields = new int[]{ 0, 1, 48 };

			for (ProData proData : proList) {
				if (ProFlags.isElementChecked(proData.getProflgi()) != value) {
					proData.setProflgi(ProFlags.setElementChecked(proData.getProflgi(), value));

					DataHandler.updRow(proData, fields, sqlAcc);
				}
			}
		}
	}

	// CHECKSTYLE:OFF
	public Polygon.Point getRasterFieldMinSize(Collection<ProKeyObj> elementKeys) throws ComoException {
		// get element keys
		InClauseCreator creator = new InClauseCreator("(prokeyi, prokavkeyi)");

		for (ProKeyObj key : elementKeys) {
			creator.addkey(key.getProkeyi(), key.getProkavkeyi());
		}

		// Aggregates over all raster fields linked to the given elements, so one result row comes
		// back, whatever the number of keys.
		String cmd = "SELECT MIN(rafbrei), MIN(rafhoei) FROM pro, raf WHERE (" + creator.getClause() + ") AND rafkeyi = prorafkeyi";
	// CHECKSTYLE:ON
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			sqlAcc.compile(cmd);
			sqlAcc.execute();
			sqlAcc.fetch();

			// The first MIN value becomes the point's first coordinate and the second MIN value
			// its second; the select is ended after reading.
			Polygon.Point size = new Polygon.Point(sqlAcc.getLongValue(0), sqlAcc.getLongValue(1));

			sqlAcc.endSelect();

			return size;
		}
	}

	public ITablePropertyData<StructuredDataTO> createCertificatesTable(IPropertyId tableId, String textForEmptyDisplay) {
		// Column ids, titles and widths all follow the enum order; the date comparator relies on
		// this, because it indexes row data by ordinal.
		String[] columnIds = Arrays.stream(CertifiedDocsTableColumnId.values()).map(Enum::name).toArray(String[]::new);
		String[] columnNames = Arrays.stream(CertifiedDocsTableColumnId.values()).map(id ->
			this.resMgr.getText(id.defaultTextId)).toArray(String[]::new);

		// initialize widths to -1
		int[] columnWidths = new int[columnIds.length];
		for (int i = 0; i < columnWidths.length; i++) {
			columnWidths[i] = -1;
		}

		StructuredDataInfoTO infoTO = new StructuredDataInfoTO();
		infoTO.setColumnIds(columnIds);
		infoTO.setColumnWidths(columnWidths);
		infoTO.setDefaultColumnNames(columnNames);
		infoTO.setTreeStructure(false);
		infoTO.setShowHeaders(true);

		ITablePropertyData<StructuredDataTO> certifData = FACTORY.createTablePropertyData(
				tableId, infoTO, textForEmptyDisplay);
		// The table's data id is set to the property id.
		certifData.getStructuredDataInfo().setDataId(tableId.getPropertyId());
		certifData.setMultiselectionSupported(true);
		certifData.setAutoSizeHeight(true);
		// Sorting parses the displayed creation date strings back with the locale's CMDate, so row
		// values must be in that format.
		certifData.setComparator(CertifiedDocsTableColumnId.CREATION_DATE.name(), (o1, o2) /*checkstyle:ignore*/ -> {
			CMDate cmDate = CMDate.getInstance(this.masterAccessor.getLocale());

			Date date1 = cmDate.stringToDate(o1.getColumnData()[CertifiedDocsTableColumnId.CREATION_DATE.ordinal()]);
			Date date2 = cmDate.stringToDate(o2.getColumnData()[CertifiedDocsTableColumnId.CREATION_DATE.ordinal()]);
			return date1.compareTo(date2);
		});

		return certifData;
	}

	public List<SdsData> getCertificates(DvaKeyObj layoutVariantKey, KavKeyObj documentVariantKey) throws ComoException {
		try (SQLAccess sqlAcc = this.cursorFactory.getCursor()) {
			// If either key is null, an empty list is returned, though a cursor has already been
			// opened.
			if (layoutVariantKey != null && documentVariantKey != null) {
				return Arrays.asList(new CorrDocumentLoader(sqlAcc).getCertificates(layoutVariantKey, documentVariantKey));
			}
			else {
				return Collections.emptyList();
			}
		}
	}

	/**
	 * Only the first layout variant found is used. No variant, or a ComoException, which is
	 * logged, leaves the result an empty list.
	 */
	public List<StructuredDataTO> getCertificatesAsRowData(DokKeyObj documentKey) {
		List<StructuredDataTO> rows = Collections.emptyList();

		try {
			KavKeyObj documentVariantKey = new KavKeyObj(documentKey.getDokkavkeyi());

			DvaData[] layoutVariant = DocumentsDataProvider.getLayoutDataByDocuments(this.cursorFactory, documentKey);
			if (layoutVariant != null && layoutVariant.length > 0) {
				rows = getCertificatesAsRowData(layoutVariant[0], documentVariantKey);
            }
		}
		catch (ComoException e) {
			Logger.APPLICATION.error("Cannot load document layout variant!", e);
		}

		return rows;
	}

	/**
	 * Returns table row data for certified documents.
	 *
	 * @param corrDocKey correction document key
	 * @param documentVariantKey document variant key
	 *
	 * @return list of table row data
	 *
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	public final List<StructuredDataTO> getCertificatesAsRowData(KdcKeyObj corrDocKey, KavKeyObj documentVariantKey) throws ComoException {
		// The correction document's kdcobjkeyi serves as the layout variant key.
		KdcData corrDoc = (KdcData) this.load(corrDocKey);
		DvaData layoutVariant = (DvaData) this.load(new DvaKeyObj(corrDoc.getKdcobjkeyi()));

		return getCertificatesAsRowData(layoutVariant, documentVariantKey);
	}

	/**
	 * Returns table row data for certified documents.
	 *
	 * @param layoutVariant layout variant
	 * @param documentVariantKey document variant key
	 *
	 * @return list of table row data
	 *
	 * @throws com.drasalor.common.tools.exceptions.ComoException
	 */
	public final List<StructuredDataTO> getCertificatesAsRowData(DvaData layoutVariant, KavKeyObj documentVariantKey) throws ComoException {
		List<StructuredDataTO> rows = new ArrayList<>();

		// One project variant is loaded, and its name goes into every row.
		KavData prjVariant = (KavData) this.load(documentVariantKey);

		List<SdsData> certifiedDocs = getCertificates(layoutVariant.createKeyObj(), documentVariantKey);
		// Status keys are deduplicated in a set and loaded in one call, then indexed by key for
		// the row loop.
		Set<StaKeyObj> statusKeys = certifiedDocs.stream().map(cert -> new StaKeyObj(cert.getSdsstakeys())).collect(Collectors.toSet());

		List<StaData> tmpStatuses = this.load(statusKeys);
		Map<StaKeyObj, StaData> statuses = new HashMap<>();
		tmpStatuses.forEach(status -> statuses.put(status.createKeyObj(), status));

		for (SdsData certifiedDoc : certifiedDocs) {
			// Each certificate's status key must be among the loaded statuses, because its name is
			// read directly from the map.
			rows.add(
					StructuredDataTOConverter.createCertifiedDocumentTableRow(
							layoutVariant, certifiedDoc,
							//CHECKSTYLE:OFF
							statuses.get(new StaKeyObj(certifiedDoc.getSdsstakeys())).getStabezc(),
							//CHECKSTYLE:ON
							prjVariant.getKavbezc(),
							this.masterAccessor.getLocale()));
		}

		return rows;
	}

	public CMCursorFactory getCursorFactory() {
		return this.cursorFactory;
	}

	/**
	 * Delegates to the master accessor on each call.
	 */
	public RightsChecker getRightsChecker() {
		return masterAccessor.getRightsChecker();
	}

}
