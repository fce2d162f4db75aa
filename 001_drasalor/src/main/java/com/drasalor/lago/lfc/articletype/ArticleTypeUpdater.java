package com.drasalor.lago.lfc.articletype;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.datahandler.DataSetUtils;
import com.drasalor.common.tools.datahandler.Query;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.exceptions.SafeGuard;
import com.drasalor.common.tools.fields.FieldTypesEnum;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.misc.FlagTools;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.element.configuration.ElementConfigurationEraser;
import com.drasalor.lago.lfc.fields.AbstractLagoField;
import com.drasalor.lago.lfc.fields.ILagoField;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.lfc.property.PropertyChangeDateUpdater;
import com.drasalor.lago.lfc.property.PropertyEraser;
import com.drasalor.lago.lfc.propertytype.PropertyType;
import com.drasalor.lago.lfc.propertytype.PropertyTypeAccessor;
import com.drasalor.lago.lfc.resources.LagoResourceTools;
import com.drasalor.lago.lfc.resources.LagoResourcesModifier;
import com.drasalor.lago.lfc.resources.registry.TextProvider;
import com.drasalor.lago.lfc.tools.KeyInfo;
import com.drasalor.lago.lfc.types.UserFieldAdminUtil;
import com.drasalor.lago.model.datasets.ArtData;
import com.drasalor.lago.model.datasets.AtyData;
import com.drasalor.lago.model.datasets.AtyKeyObj;
import com.drasalor.lago.model.datasets.FazAtyFtyKeyObj;
import com.drasalor.lago.model.datasets.FazData;
import com.drasalor.lago.model.datasets.FdfData;
import com.drasalor.lago.model.datasets.FtyData;
import com.drasalor.lago.model.datasets.FtyKeyObj;
import com.drasalor.lago.model.datasets.FtzData;
import com.drasalor.lago.model.datasets.IkyData;
import com.drasalor.lago.model.datasets.KtyKeyObj;
import com.drasalor.lago.model.datasets.LsoData;
import com.drasalor.lago.model.datasets.PozData;
import com.drasalor.lago.model.datasets.PrsData;
import com.drasalor.lago.model.enums.FieldMasterTypeEnum;
import com.drasalor.lago.model.enums.LagoFieldFlags;
import com.drasalor.lago.model.enums.LagoFieldResourceTypeEnum;
import com.drasalor.lago.model.enums.LsoObjectTypesEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Contains methods for updating the DB for article types.
 * 
 */
public final class ArticleTypeUpdater
{
	/**
	 * The aggregate without GROUP BY always yields exactly one row; getCalculatedFazNums may
	 * append " AND fazmans = 1", so this text must keep ending in its WHERE clause.
	 */
	@JUnitSQL(params = ":1i=1")
	private static final String SEL_MAX_FAZ_NUM_CMD = "SELECT MAX(faznums) FROM faz WHERE fazatykeyi = :1";

	/**
	 * Shifts every assignment of one article type whose faznums is above :2 by :1. With :1 = -1
	 * and :2 = 5, the numbers 6 and 7 become 5 and 6.
	 */
	@JUnitSQL(params =
	{ ":1i=1", ":2i=2", ":3i=3" })
	private static final String UPDATE_INCREMENT_FAZ_NUM_CMD = "UPDATE faz SET faznums=faznums+:1 WHERE faznums>:2 AND fazatykeyi = :3";

	/** Flag value in {@link FazData#FAZFLGI} indicating that it has not been set. */
	public static final int FAZ_FLAG_NOT_SET = -1;

	/** Select all article type keys including child keys. */
	@JUnitSQL(params = ":1i=1")
	private static String SELECT_ALL_CHILDREN_CMD = "WITH RECURSIVE children( atykeyi ) AS ( "
			+ "SELECT aty.atykeyi FROM aty " + "WHERE atykeyi = :1 " + "UNION ALL "
			+ "SELECT aty.atykeyi FROM aty, children " + "WHERE aty.atyatykeyi = "
			+ "children.atykeyi ) " + "SELECT aty.atykeyi "
			+ "FROM aty, children WHERE aty.atykeyi = children.atykeyi";

	/**
	 * Shared by every call. The static helpers below compile on the SQLAccess they are given, so a
	 * caller's open statement on the same access object is replaced.
	 */
	private final SQLAccess sqlAcc;
	private final IMasterDataAccessor masterDataAccessor;

	/**
	 *
	 * @param sqlAcc
	 *            Database access. May not be null.
	 * @param masterDataAccessor
	 *            Master data interface. May not be null.
	 */
	public ArticleTypeUpdater(SQLAccess sqlAcc, IMasterDataAccessor masterDataAccessor)
	{
		// Neither argument is checked here; a null only fails at the first call that uses it.
		this.sqlAcc = sqlAcc;
		this.masterDataAccessor = masterDataAccessor;
	}

	/**
	 * Returns the (database) keys of the article type with the given key and of all article types contained in it.
	 * 
	 * @param atyKey
	 *            Article type key. May not be null.
	 * @return All article type keys of the article type and its descendants.
	 * @throws ComoException
	 *             If the query fails.
	 */
	public List<AtyKeyObj> getAllArticleTypeKeys(AtyKeyObj atyKey) throws ComoException
	{
		// The recursive query starts at the given key itself and then follows atyatykeyi
		// downwards. The result therefore always contains atyKey when that row exists, plus every
		// descendant at any depth.
		Query<AtyKeyObj> query = new Query<>(SELECT_ALL_CHILDREN_CMD, AtyKeyObj.class, this.sqlAcc);
		query.bind(0, atyKey.getAtykeyi());
		return query.list();
	}

	/**
	 * Assigns a property type and its child property types to an article type. The data needs to be written to
	 * the DB.
	 *
	 * @param articleTypeKey
	 *            Article type key. May not be null.
	 * @param propertyTypeKey
	 *            Property type key to assign. May not be null.
	 * @param purge
	 *            See {@link ArticleTypeTools#updateStamp(SQLAccess, boolean)}.
	 * @return Value of {@link FazData#FAZNUMS} calculated for the assignment
	 * @throws ComoException
	 *             If something fails.
	 */
	public short assignPropertyType(final AtyKeyObj articleTypeKey, final FtyKeyObj propertyTypeKey, boolean purge)
			throws ComoException
	{
		// Catalog type and position are resolved before anything is written. The position is one
		// above the current maximum of this article type.
		KtyKeyObj catalogType = this.masterDataAccessor.getCatalogType(articleTypeKey);
		short fazNums = ArticleTypeUpdater.getCalculatedFazNums(this.sqlAcc, articleTypeKey, false);
		try
		{
			FazData fazData = new FazData();
			fazData.setFazatykeyi(articleTypeKey.getAtykeyi());
			fazData.setFazftykeyi(propertyTypeKey.getFtykeyi());
			fazData.setFaznums(fazNums);
			PropertyType propertyType = this.masterDataAccessor.getPropertyTypes(catalogType)
					.getPropertyType(propertyTypeKey);
			// Only the assigned property type gets its NOTEMPTY state mirrored. Its children below
			// get FAZ_FLAG_NOT_SET instead.
			copyFtyFlagsToFaz(fazData, propertyType);
			DataHandler.insRow(fazData, this.sqlAcc, true);
			// Children take the numbers right after the parent in getAllChildren order. If the
			// current maximum is 4 and there are two children, the parent gets 5 and the children
			// get 6 and 7.
			short fazChildNums = fazNums;
			for(PropertyType pt : propertyType.getAllChildren())
			{
				FazData fazChildData = new FazData();
				fazChildData.setFazatykeyi(articleTypeKey.getAtykeyi());
				fazChildData.setFazftykeyi(pt.getPropertyTypeDataKey().getFtykeyi());
				fazChildData.setFazflgi(FAZ_FLAG_NOT_SET);
				// Increment FazData#FAZNUMS of child
				fazChildNums += 1;
				fazChildData.setFaznums(fazChildNums);
				DataHandler.insRow(fazChildData, this.sqlAcc, true);
			}
			/*
			 * In the above logic ArticleTypeUpdater.updateNextPropertyTypesNumeration(SQLAccess, AtyKeyObj, int, int)
			 * was not needed because the new FazData#FAZNUMS will always be the highest in all existing objects of
			 * FazData belonging to the article type and therefore the additional FazData#FAZNUMS of the child property
			 * type will not cause harm.
			 */
			ArticleTypeTools.updateStamp(this.sqlAcc, purge);
		}
		catch(ComoException e)
		{
			// A uniqueness violation, such as an already existing assignment, is swallowed. The
			// computed fazNums is still returned. Rows inserted before the violation stay, and the
			// stamp update is skipped.
			if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				throw e;
			}
		}
		return fazNums;
	}

	/**
	 * Copies the relevant flags from the master data object to the FazData object.
	 * <p>
	 * Currently copied: 
	 * {@link LagoFieldFlags#NOTEMPTY}
	 * 
	 * @param fazData
	 *            The object to modify. May not be null.
	 * @param propertyType
	 *            The object to take the flags from. May not be null. 
	 */
	private void copyFtyFlagsToFaz(FazData fazData, PropertyType propertyType)
	{
		// When NOTEMPTY is absent on the property type, setFlag is called with false, so the flag
		// is taken from the property type rather than kept from the FAZ row.
		boolean isFtyNotEmpty = FlagTools.isFlag(propertyType.getPropertyTypeData().getFtyflgi(),
				LagoFieldFlags.NOTEMPTY.value);
		// Make sure that the NOTEMPTY information is not lost
		int fazFlags = FlagTools.setFlag(fazData.getFazflgi(), LagoFieldFlags.NOTEMPTY.value, isFtyNotEmpty);
		fazData.setFazflgi(fazFlags);
	}

	/**
	 * Assigns a property type and its child property types to an article type. The data needs to be written to the
	 * DB.
	 * 
	 * @param fazTemplate
	 *            Template for the FazData row. Does not need to be fully filled. {@link FazData#FAZATYKEYI} and
	 *            {@link FazData#FAZFTYKEYI} shall be set here.
	 * @return Value of {@link FazData#FAZNUMS} calculated for the assignment
	 * @throws ComoException
	 *             If something fails.
	 * @see #assignPropertyType(FazData, boolean)
	 */
	public short assignPropertyType(FazData fazTemplate) throws ComoException
	{
		// Always recalculates the position and ignores any faznums already set in the template.
		return assignPropertyType(fazTemplate, false);
	}

	/**
	 * Assigns a property type and its child property types to an article type. The data needs to be written to the
	 * DB.
	 * 
	 * @param fazTemplate
	 *            Template for the FazData row. Does not need to be fully filled. {@link FazData#FAZATYKEYI} and
	 *            {@link FazData#FAZFTYKEYI} shall be set here.
	 * @param dontCalculateFazNums
	 *            if true then FazData#FAZNUMS stays as given in the fazTemplate. Otherwise it will be recalculated.
	 * @return Value of {@link FazData#FAZNUMS} used for the assignment
	 * @throws ComoException
	 *             If something fails.
	 */
	public short assignPropertyType(FazData fazTemplate, boolean dontCalculateFazNums) throws ComoException
	{
		// Both keys must be positive because they are turned into key objects and looked up before
		// any row is inserted.
		SafeGuard.isTrue(fazTemplate.getFazatykeyi() > 0, "Article type needs to be set in faz template.");
		SafeGuard.isTrue(fazTemplate.getFazftykeyi() > 0, "Property type needs to be set in faz template.");

		AtyKeyObj articleTypeKey = new AtyKeyObj(fazTemplate.getFazatykeyi());
		FtyKeyObj propertyTypeKey = new FtyKeyObj(fazTemplate.getFazftykeyi());

		short fazNums;
		// With dontCalculateFazNums the template number is used unchanged. Children still get the
		// following numbers, and existing entries are never shifted.
		if(!dontCalculateFazNums)
		{
			fazNums = ArticleTypeUpdater.getCalculatedFazNums(this.sqlAcc, articleTypeKey, false);
			fazTemplate.setFaznums(fazNums);
		}
		else
		{
			fazNums = fazTemplate.getFaznums();
		}

		KtyKeyObj catalogType = this.masterDataAccessor.getCatalogType(articleTypeKey);
		PropertyType propertyType = this.masterDataAccessor.getPropertyTypes(catalogType).getPropertyType(
				propertyTypeKey);
		// Unlike the overload taking key objects, this overload does not catch uniqueness
		// violations, so they reach the caller. The stamp is also updated without purge.
		DataHandler.insRow(fazTemplate, this.sqlAcc, true);

		short fazChildNums = fazNums;
		for(PropertyType pt : propertyType.getAllChildren())
		{
			// Children inherit every template field, including flags, with only key, article type,
			// property type and position replaced.
			FazData fazChildData = fazTemplate.clone();

				//Ensuring the data actually gets inserted into the DB
				fazChildData.setFazkeyi(0);

			fazChildData.setFazatykeyi(articleTypeKey.getAtykeyi());
			fazChildData.setFazftykeyi(pt.getPropertyTypeDataKey().getFtykeyi());
			fazChildNums += 1;
			fazChildData.setFaznums(fazChildNums);
			DataHandler.insRow(fazChildData, this.sqlAcc, true);
		}
		/*
		 * In the above logic ArticleTypeUpdater.updateNextPropertyTypesNumeration(SQLAccess, AtyKeyObj, int, int) was
		 * not needed because the new FazData.FAZNUMS will always be the highest in all existing objects of FazData
		 * belonging to the article type and therefore the additional FazData.FAZNUMS of the new child property type
		 * will not cause harm.
		 */
		ArticleTypeTools.updateStamp(this.sqlAcc);
		return fazNums;
	}

	/**
	 * Writes property type data to the DB. The data needs to be written to the DB.
	 * @param ktyKey Catalog type key. May not be null.
	 * @param propertyTypes List of property types to write to the DB. May not be null or empty.
	 * @throws ComoException If something fails.
	 */
	public void updatePropertyTypes(KtyKeyObj ktyKey, List<FazData> propertyTypes) throws ComoException
	{
		// Both checks run before any database access. A null or empty list fails instead of
		// silently updating nothing.
		SafeGuard.notNull(propertyTypes, "Article type property types null!");
		SafeGuard.isFalse(propertyTypes.isEmpty(), "Article type property types are empty!");

		List<FazAtyFtyKeyObj> changedFazKeys = new ArrayList<>();
		for(FazData fazData : propertyTypes)
		{
			FazAtyFtyKeyObj fazKey = new FazAtyFtyKeyObj(fazData);
			// Compare current DB state with the supposed new state
			FazData oldFazData = DataSetTools.getRow(this.sqlAcc, fazKey);
			// Only apply the changes if the data actually changed
			if(!oldFazData.equals(fazData))
			{
				DataHandler.updRow(fazData, this.sqlAcc);
				// Only rows that differ from the database are collected, so unchanged rows cause
				// no touch and no stamp update.
				changedFazKeys.add(fazKey);
			}
		}
		// Touching is only needed if there was data changed
		if(!changedFazKeys.isEmpty())
		{
			PropertyChangeDateUpdater propertyChangeDateUpdater = new PropertyChangeDateUpdater(this.sqlAcc);
			propertyChangeDateUpdater.touch(ktyKey, this.masterDataAccessor, changedFazKeys, true);
			// The article touch happens only when this global configuration value is true; the
			// default is false. The distinct step leaves one entry per article type, even when
			// several of its assignments changed.
			if(this.masterDataAccessor.getGlobalCentralConfigAccessor().getBooleanValue("LAGO", "Attributes",
					"DisableAttrOrder", false))
			{
				List<AtyKeyObj> atyKeys = changedFazKeys.stream().map(faz -> (new AtyKeyObj(faz.getFazatykeyi())))
						.distinct().collect(Collectors.toList());
				propertyChangeDateUpdater.touchArticles(ktyKey, this.masterDataAccessor, atyKeys);
			}
			ArticleTypeTools.updateStamp(this.sqlAcc);
		}
	}

	/**
	 * Writes price property type data to the DB. The data needs to be written to the DB.
	 * @param propertyTypes List of price property types to write to the DB. May not be null or empty.
	 * @throws ComoException If something fails.
	 */
	public void updatePricePropertyTypes(List<PozData> propertyTypes) throws ComoException
	{
		SafeGuard.notNull(propertyTypes, "Article type price property types null!");
		SafeGuard.isFalse(propertyTypes.isEmpty(), "Article type price property types are empty!");
		boolean updated = false;
		// All rows of one call share the same database timestamp rather than one per row.
		Date dateStamp = this.sqlAcc.getCurrentDate();
		for(PozData pozData : propertyTypes)
		{
			// Always touch date column if data is written to DB
			pozData.setPozdlad(dateStamp);
			DataHandler.updRow(pozData, this.sqlAcc);
			updated = true;
		}
		// The list was checked to be non-empty, so after the loop this is always true.
		if(updated)
		{
			ArticleTypeTools.updateStamp(this.sqlAcc);
		}
	}

	/**
	 * Unassigns a property type of an article type and deletes all article type property data of the property type and
	 * the sub property types. Fails if the parent property type of the property type is assigned to the article type.
	 * Does nothing if the assignment does not exist.
	 * 
	 * @param fazKey
	 *            Property type assignment key. May not be null.
	 * @param masterDataAccessor
	 *            Master data accessor. May not be null.
	 * @throws ComoException
	 *             The unassignment failed.
	 */
	public void unassignPropertyType(FazAtyFtyKeyObj fazKey, IMasterDataAccessor masterDataAccessor)
			throws ComoException
	{
		// The transaction is owned here only when none was open. A caller's running transaction is
		// neither committed nor rolled back by this method.
		boolean startedTransaction = false;
		// Only start (and later commit) a transaction if none is running yet
		if(!this.sqlAcc.isInTransaction())
		{
			this.sqlAcc.beginWork();
			startedTransaction = true;
		}
		try
		{
			AtyKeyObj atyKey = new AtyKeyObj(fazKey.getFazatykeyi());
			FazData data = new DataSetLoader(this.sqlAcc).load(fazKey);
			// A missing assignment returns early. The finally block still runs and commits a
			// transaction opened here.
			if(data == null)
			{
				return;
			}
			List<FtyKeyObj> assignedPropertyKeys = Arrays.asList(masterDataAccessor.getAssignedProperties(atyKey));
			PropertyTypeAccessor propertyTypeAccessor = masterDataAccessor.getPropertyTypes(
					masterDataAccessor.getCatalogType(atyKey));
			FtyKeyObj propertyTypeKey = new FtyKeyObj(fazKey.getFazftykeyi());
			FtyData propertyTypeData = propertyTypeAccessor.getPropertyType(propertyTypeKey).getPropertyTypeData();
			// Sub property keys are collected before anything is deleted, because the later loops
			// and the eraser need them.
			FtyKeyObj[] subPropertyTypeKeys = UserFieldAdminUtil.getSubPropertyTypeKeys(propertyTypeAccessor,
					propertyTypeKey);

			// A value of 0 means no parent. If the parent is assigned to this article type, a
			// child cannot be unassigned alone.
			if((propertyTypeData.getFtyftykeyi() != 0) && assignedPropertyKeys.contains(
					new FtyKeyObj(propertyTypeData.getFtyftykeyi())))
			{
				throw new ComoException(ErrorType.PRECONDITION_FAILED);
			}

			//Delete FtzData
			handleFtzDeletion(fazKey);

			//Delete article type property
			DataHandler.delRow(fazKey, this.sqlAcc);

			//Delete article type properties for sub property types
			for(FtyKeyObj fty : subPropertyTypeKeys)
			{
				DataHandler.delRow(new FazAtyFtyKeyObj(fazKey.getFazatykeyi(), fty.getFtykeyi()), this.sqlAcc);
			}

			//Delete all the data (property data, LSO entries, article type configuration)
			FtyKeyObj[] erasePropertyTypeKeys = new FtyKeyObj[subPropertyTypeKeys.length + 1];
			erasePropertyTypeKeys[0] = propertyTypeKey;
			System.arraycopy(subPropertyTypeKeys, 0, erasePropertyTypeKeys, 1, subPropertyTypeKeys.length);
			new PropertyEraser(this.sqlAcc).erase(atyKey, erasePropertyTypeKeys);

			//Delete all element configurations referencing the deleted FAZ entries
			ElementConfigurationEraser.deleteWithPropertyTypeAssignmentReference(this.sqlAcc, fazKey);
			for(FtyKeyObj ftyKey : subPropertyTypeKeys)
			{
				ElementConfigurationEraser.deleteWithPropertyTypeAssignmentReference(this.sqlAcc, new FazAtyFtyKeyObj(
						fazKey.getFazatykeyi(), ftyKey.getFtykeyi()));
			}

			/*
			 * The entries of article types that have a FAZ entry with higher ordinal than the deleted FAZ entry need to
			 * be decremented to be consecutive.
			 */
			updateNextPropertyTypesNumeration(this.sqlAcc, atyKey, data.getFaznums(), -1);
			ArticleTypeTools.updateStamp(this.sqlAcc);
		}
		catch(ComoException e)
		{
			// Uniqueness violations end the unassignment silently. Any steps already done stay and
			// are committed together with the owned transaction.
			if(!e.hasCauseOfType(ErrorType.DATABASE_UNIQUENESS_VIOLATION))
			{
				if(startedTransaction)
				{
					startedTransaction = false;
					this.sqlAcc.rollBack();
				}
				throw e;
			}
		}
		finally
		{
			if(startedTransaction)
			{
				try
				{
					this.sqlAcc.commit();
				}
				catch(ComoException e)
				{
					// A failed commit is rolled back, logged and passed on to the caller.
					this.sqlAcc.rollBack();
					Logger.APPLICATION.error("An error occurred during committing changes to the db.", e);
					throw e;
				}
			}
		}
	}

	/**
	 * Handles the FTZ entry, if one exists, for the deassigned property type.
	 * @param fazKey The key of the property type assignment. May not be null.
	 * @throws ComoException If loading or deleting the FTZ entry fails.
	 */
	private void handleFtzDeletion(FazAtyFtyKeyObj fazKey) throws ComoException
	{
		FtzData condFtz = new FtzData();
		condFtz.setFtzatykeyi(fazKey.getFazatykeyi());
		condFtz.setFtzftykeyi(fazKey.getFazftykeyi());

		// Only the first matching entry is processed.
		List<FtzData> ftzList = new DataSetLoader(this.sqlAcc).loadConditional(condFtz, new int[]{1, 2});
		if (!ftzList.isEmpty())
		{
			FtzData ftzData = ftzList.get(0);

			//Delete all the configuration for that article type property entry
			new LagoResourcesModifier(this.sqlAcc).deleteLagoFieldResources(ftzData.getFtzkeyi(),
					LagoFieldResourceTypeEnum.PropertyTypeAssignment);

			//Delete FTZ entry
			LagoResourceTools.deleteFtzData(this.sqlAcc, new AtyKeyObj(ftzData.getFtzatykeyi()),
					new FtyKeyObj(ftzData.getFtzftykeyi()));

		}
	}

	/**
	 * Calculates FazData#FAZNUMS from an article type and property types.
	 * 
	 * @param sqlAcc
	 *            Database access. May not be null.
	 * @param articleTypeKey
	 *            Article type key. May not be null.
	 * @param mandatory
	 *            If true then take into account only mandatory property types. Otherwise take into account all property
	 *            types.
	 * @return FazData#FAZNUMS value.
	 * @throws ComoException
	 *             The query for {@link FazData#FAZNUMS} failed.
	 */
	public static short getCalculatedFazNums(SQLAccess sqlAcc, AtyKeyObj articleTypeKey, boolean mandatory)
			throws ComoException
	{
		String sql = SEL_MAX_FAZ_NUM_CMD;
		if(mandatory)
		{
			// The condition is appended, which relies on the base statement ending in its WHERE
			// clause.
			sql = sql + " AND fazmans = 1";
		}
		sqlAcc.compile(sql);
		sqlAcc.bind(0, articleTypeKey.getAtykeyi());
		sqlAcc.execute();
		short fazNums;
		if(sqlAcc.fetch())
		{
			// Add 1 because we want to create a new entry
			fazNums = (short) (sqlAcc.getShortValue(0) + 1);
		}
		else
		{
			fazNums = 0;
		}
		// Closes the select so the shared SQLAccess can compile the next statement.
		sqlAcc.endSelect();
		return fazNums;
	}

	/**
	 * Updates the {@link FazData#FAZNUMS} values of the entries where the values are higher than a given number to
	 * prevent gaps in the consecutive numeration.
	 * 
	 * @param sqlAcc
	 *            Database access. May not be null.
	 * @param atyKey
	 *            Article type key. May not be null.
	 * @param fazNums
	 *            {@link FazData#FAZNUMS} value to compare.
	 * @param incrementValue
	 *            Value to add for entries with a higher {@link FazData#FAZNUMS} than {@code fazNums}.
	 * @throws ComoException
	 *             The query for {@link FazData#FAZNUMS} failed.
	 */
	public static void updateNextPropertyTypesNumeration(SQLAccess sqlAcc, AtyKeyObj atyKey, int fazNums,
			int incrementValue) throws ComoException
	{
		String sql = UPDATE_INCREMENT_FAZ_NUM_CMD;

		sqlAcc.compile(sql);
		// The bind indices are 0-based and map in order to :1 increment, :2 threshold and :3
		// article type.
		sqlAcc.bind(0, incrementValue);
		sqlAcc.bind(1, fazNums);
		sqlAcc.bind(2, atyKey.getAtykeyi());
		sqlAcc.execute();
	}

	/**
	 * Saves the user fields to the DB and updates the article type stamp.
	 * @param articleTypeKey The article type of the fields. May not be null.
	 * @param lagoFields If this array is not null, then all its entries that are not NULL nor of {@link FieldTypesEnum#FIELDTYPE_UNUSED}
	 * type will be saved in the DB.
	 * @param purge See {@link ArticleTypeTools#updateStamp(SQLAccess, boolean)}.
	 * @throws ComoException Could not save entries.
	 */
	@SuppressWarnings("OverlyComplexMethod")
	public void saveUserFields(final AtyKeyObj articleTypeKey, ILagoField[] lagoFields, boolean purge) throws ComoException
	{
		FdfData fdfData = null;

		if(lagoFields != null)
		{
			for(ILagoField lagoField : lagoFields)
			{
				// Only non-null, used fields are saved. The cast requires every such field to be
				// an AbstractLagoField.
				if(lagoField != null && lagoField.getType() != FieldTypesEnum.FIELDTYPE_UNUSED)
				{
					fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_ARTTYPE.value);
					fdfData.setFdfobjkeyi(articleTypeKey.getAtykeyi());
					DataHandler.saveRow(fdfData, this.sqlAcc);
				}
			}
			// The stamp is updated whenever the array is non-null, even if every entry was
			// skipped. A null array changes nothing and leaves the stamp untouched.
			ArticleTypeTools.updateStamp(this.sqlAcc, purge);
		}
	}

	/**
	 * Removes the user fields without dropping their values.
	 * @param articleTypeKey The article type of the fields. May not be null.
	 * @param lagoFields If this array is not null, then all its entries that are not NULL
	 * will be deleted in the DB. 
	 * @throws ComoException Could not delete entries.
	 */
	public void removeUserFields(final AtyKeyObj articleTypeKey, ILagoField[] lagoFields) throws ComoException
	{
		removeUserFields(articleTypeKey, lagoFields, false);
	}
	

	/**
	 * Removes the user fields
	 * @param articleTypeKey The article type of the fields. May not be null.
	 * @param lagoFields If this array is not null, then all its entries that are not NULL
	 * will be deleted in the DB. 
	 * @param dropUserFieldsValues drop user field data in the tables art and prs
	 * @throws ComoException Could not delete entries.
	 */
	public void removeUserFields(final AtyKeyObj articleTypeKey, ILagoField[] lagoFields,boolean dropUserFieldsValues) throws ComoException
	{
		FdfData fdfData = null;

		if(lagoFields != null)
		{
			// These two rows collect the blanked user-field columns for the bulk updates further
			// down. They are never inserted themselves.
			ArtData updateArtData = new ArtData();
			PrsData updatePrsData = new PrsData();
			
			for(ILagoField lagoField : lagoFields)
			{
				if(lagoField != null)
				{
					fdfData = ((AbstractLagoField) lagoField).toFieldDefinition();
					fdfData.setFdfmtys(FieldMasterTypeEnum.MASTER_ARTTYPE.value);
					fdfData.setFdfobjkeyi(articleTypeKey.getAtykeyi());
					// The field definition row is always deleted. Local texts are deleted only for
					// the index ranges below.
					DataHandler.delRow(fdfData, this.sqlAcc);
					String dbFieldName = lagoField.getDBFieldName();
					int indexOf = -1;
					if (dbFieldName.startsWith(ArticleType.ART_USRFLD_PREFIX)){
						indexOf = updateArtData.indexOf(dbFieldName);
					} else if (dbFieldName.startsWith(ArticleType.PRICE_USRFLD_PREFIX)){
						indexOf = updatePrsData.indexOf(dbFieldName);
					}
					
					// Field index ranges of the user fields in art and prs
					if ((dbFieldName.startsWith(ArticleType.ART_USRFLD_PREFIX) && (indexOf>=13 && indexOf<=22))  || 
					    (dbFieldName.startsWith(ArticleType.PRICE_USRFLD_PREFIX) && (indexOf>=5 && indexOf<=24))) {
						//Delete the local texts of the user field
					    LsoData conditionalLsoData = new LsoData();
					    conditionalLsoData.setLsoobjkeyi(articleTypeKey.getAtykeyi());
					    conditionalLsoData.setLsotyps(LsoObjectTypesEnum.ArticleType.value);
						conditionalLsoData.setLsofldc(dbFieldName);
						DataSetTools.delRows(this.sqlAcc, LsoData.class, conditionalLsoData);
						// The same condition row is reused with only the object type changed, so
						// texts are removed at both article-type and catalog-type level.
						conditionalLsoData.setLsotyps(LsoObjectTypesEnum.CatalogType.value);
						DataSetTools.delRows(this.sqlAcc, LsoData.class, conditionalLsoData);
					}
				}
			}
			if (dropUserFieldsValues){
				for(ILagoField lagoField : lagoFields)
				{
					if(lagoField != null)
					{
						String dbFieldName = lagoField.getDBFieldName();
						int indexOf = -1;
						if (dbFieldName.startsWith(ArticleType.ART_USRFLD_PREFIX)){
							indexOf = updateArtData.indexOf(dbFieldName);
						} else if (dbFieldName.startsWith(ArticleType.PRICE_USRFLD_PREFIX)){
							indexOf = updatePrsData.indexOf(dbFieldName);
						}
						if (dbFieldName.startsWith(ArticleType.ART_USRFLD_PREFIX) && (indexOf>=13 && indexOf<=22)) {
							// Setting the empty string marks the column as modified. Only modified
							// columns end up in the bulk update.
							updateArtData.setStringField(indexOf, "");
						} else if (dbFieldName.startsWith(ArticleType.PRICE_USRFLD_PREFIX) && (indexOf>=5 && indexOf<=24)){
							updatePrsData.setStringField(indexOf, "");
						}
				
					}
				}
				
				if (!updateArtData.getModifiedFields().isEmpty()){
					// The update covers the article type and all its descendants, in chunks of at
					// most 1000 keys. For example, 2500 keys give three statements.
					for (List<AtyKeyObj> atyKeys : DataSetTools.split(getAllArticleTypeKeys(articleTypeKey), 1000)){
						DataSetUtils.update(updateArtData).bind(atyKeys).bind(new ArtData()).execute(sqlAcc);
					}
				}
			}
			// This block sits outside the drop branch, but prs columns are only modified inside
			// it, so it runs only when values are dropped.
			if (!updatePrsData.getModifiedFields().isEmpty()){
				for (List<AtyKeyObj> atyKeys : DataSetTools.split(getAllArticleTypeKeys(articleTypeKey), 1000)){
					DataSetUtils.update(updatePrsData).bind(atyKeys).bind(new ArtData()).bind(new PrsData()).execute(sqlAcc);
				}
			}
		}
		// The stamp update and the text reset run even for a null array.
		ArticleTypeTools.updateStamp(this.sqlAcc);
		TextProvider provider = TextProvider.getInstance(null);
		provider.reset();
	}

	/**
	 * Updates an article type row.
	 *
	 * @param data
	 *            Data to write to the DB. May not be null. {@link AtyData#getAtybezc()} may not be empty. Primary keys
	 *            may not be 0.
	 * @param oldData
	 *            Old data row containing original values. May not be null.
	 * @param purge
	 *            See {@link ArticleTypeTools#updateStamp(SQLAccess, boolean)}.
	 * @throws ComoException
	 *             See {@link ErrorType#DATABASE_UNIQUENESS_VIOLATION}, {@link ErrorType#ART_TYPE_IMPORTKEY_NOT_UNIQUE}.
	 */
	public void updateArticleType(AtyData data, AtyData oldData, boolean purge) throws ComoException
	{
		// The key and name checks run before the uniqueness lookups, so invalid rows never reach
		// the database.
		SafeGuard.isTrue(!data.getAtybezc().isEmpty(), "The article type name must be specified");
		SafeGuard.isTrue(data.getAtyktykeyi() != 0, "The catalog type key must be not 0");
		SafeGuard.isTrue(data.getAtykeyi() != 0, "The article type key must be not 0");

		// The name is checked only when it changed. The existing row's own key is passed so that
		// it does not count as a clash.
		if (!oldData.getAtybezc().equals(data.getAtybezc())){
			// Checks whether another existing AtyData has this name.
			if(ArticleTypeTools.isNameInUse(this.sqlAcc, new KtyKeyObj(data.getAtyktykeyi()), new AtyKeyObj(data
					.getAtyatykeyi()), data.getAtybezc(), data.getAtykeyi()))
			{
				throw new ComoException("This name already exists", ErrorType.DATABASE_UNIQUENESS_VIOLATION);
			}
		}

		// The import key is checked only when it changed, across the whole catalog type.
		if (!oldData.getAtyinac().equals(data.getAtyinac())){
			// Checks whether the import key is already in use
			if(ArticleTypeTools.isImportKeyInUse(this.sqlAcc, new KtyKeyObj(data.getAtyktykeyi()), data.getAtyinac()))
			{
				throw new ComoException("The import key is already in use", ErrorType.ART_TYPE_IMPORTKEY_NOT_UNIQUE);
			}
		}

		DataHandler.updRow(data, this.sqlAcc);
		ArticleTypeTools.updateStamp(this.sqlAcc, purge);
	}

	/**
	 * Updates the order number of some article type rows. The data needs to be written to the DB.
	 *
	 * @param orderNumbers
	 *            The new order numbers array. May not be null.
	 * @param oldDatas
	 *            Old data rows containing original values. May not be null.
	 * @throws ComoException
	 *             If something fails.
	 */
	public void updateArticleTypesOrderNumber(int[] orderNumbers, AtyData[] oldDatas) throws ComoException
	{
		AtyData tempData = null;
		SafeGuard.notNull(orderNumbers, "The article type order number must be not null");
		SafeGuard.notNull(oldDatas, "The article type data must be not null");

		// The loop runs over oldDatas, so orderNumbers needs at least as many entries. Each value
		// is cut to short.
		for(int i = 0; i < oldDatas.length; i++)
		{
			// A clone is updated so the caller's old rows keep their original order numbers.
			tempData = oldDatas[i].clone();
			tempData.setAtynums((short) orderNumbers[i]);
			DataHandler.updRow(tempData, this.sqlAcc);
		}
		ArticleTypeTools.updateStamp(this.sqlAcc);

	}
	/**
	 * Set key info for the art table. The data needs to be written to the DB.
	 *
	 * @param ctyKey
	 *            The catalog type. May not be null.
	 * @param keyInfo
	 *            The new key info. May not be null.
	 * @throws ComoException
	 *             If something fails.
	 */
	public void setArticleKeyInfo(KtyKeyObj ctyKey, KeyInfo keyInfo) throws ComoException
	{
		ArtData row = new ArtData();
		IkyData ikyRow = new IkyData();
		ikyRow.setIkyktykeyi(ctyKey.getKtykeyi());
		// The table name is stored in upper case and, together with the catalog type, identifies
		// the key info row.
		ikyRow.setIkytabc(row.getTabName().toUpperCase());

		// Empty key info removes the row instead of storing an empty field list.
		if (keyInfo.isEmpty())
		{
			DataHandler.delRow(ikyRow, this.sqlAcc);
		}
		else
		{
			StringBuilder fieldStr = new StringBuilder();
			int[] fieldIndices = keyInfo.getFields();

			// The field names are joined by commas in the given index order, so two indices give
			// "a,b".
			for (int i = 0; i < fieldIndices.length; i++)
			{
				if (i > 0)
				{
					fieldStr.append(',');
				}
				fieldStr.append(row.getFieldName(fieldIndices[i]));
			}

			// Updates the existing key info row or inserts a new one.
			if (DataHandler.selRow(ikyRow, this.sqlAcc))
			{
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.updRow(ikyRow, this.sqlAcc);
			}
			else
			{
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.insRow(ikyRow, this.sqlAcc, false);
			}
		}
		ArticleTypeTools.updateStamp(this.sqlAcc);

	}


	/**
	 * Set key info for the prs table. The data needs to be written to the DB.
	 *
	 * @param ctyKey
	 *            The catalog type. May not be null.
	 * @param keyInfo
	 *            The new key info. May not be null.
	 * @throws ComoException
	 *             If something fails.
	 */
	public void setPriceKeyInfo(final KtyKeyObj ctyKey, final KeyInfo keyInfo) throws ComoException
	{
		PrsData row = new PrsData();
		IkyData ikyRow = new IkyData();
		ikyRow.setIkyktykeyi(ctyKey.getKtykeyi());

		// The table name is stored in upper case, matching setArticleKeyInfo.
		ikyRow.setIkytabc(row.getTabName().toUpperCase());

		if (keyInfo.isEmpty())
		{
			DataHandler.delRow(ikyRow, this.sqlAcc);
		}
		else
		{
			StringBuilder fieldStr = new StringBuilder();
			int[] fieldIndices = keyInfo.getFields();
			for (int i = 0; i < fieldIndices.length; i++)
			{
				if (i > 0)
				{
					fieldStr.append(',');
				}
				fieldStr.append(row.getFieldName(fieldIndices[i]));
			}
			if (DataHandler.selRow(ikyRow, this.sqlAcc))
			{
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.updRow(ikyRow, this.sqlAcc);
			}
			else
			{
				ikyRow.setIkyfldc(fieldStr.toString());
				DataHandler.insRow(ikyRow, this.sqlAcc, false);
			}
		}
		ArticleTypeTools.updateStamp(this.sqlAcc);
	}
}
