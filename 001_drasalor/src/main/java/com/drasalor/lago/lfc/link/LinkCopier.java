package com.drasalor.lago.lfc.link;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.datahandler.DataHandler;
import com.drasalor.common.tools.datahandler.DataSetTools;
import com.drasalor.common.tools.dataset.AbstractDataSet;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.LnkData;
import com.drasalor.lago.model.enums.LinkMasterTypeEnum;
import com.drasalor.lago.model.enums.LinkTypeEnum;

import java.util.Date;

public class LinkCopier
{
	/**
	 * Maps each source-catalog link onto articles in the same kav of the target catalog. A side
	 * matches when an article's key or its artkopi equals the link end. :1 in the select list puts
	 * the target catalog key into the copied row.
	 */
	@JUnitSQL(params =
		{ ":1i=1",			// target katkeyi
				":2i=2",	// link master type
				":3i=3",			// source katkeyi
				":4i=4"})	// link type
	private final static String SQL_COPYLINKS_ART = "SELECT DISTINCT 0,"
			+ " lnklcakeyi, "
			+ "0, "
			+ "lnktyps, "
			+ "a1.artkeyi, "
			+ "a2.artkeyi, "
			+ "lnknums, "
			+ ":1, "
			+ "lnkmtys, "
			+ "lnkdlad, "
			+ "lnkimpc "
			+ "FROM lnk, art a1, art a2, kav "
			+ "WHERE lnkmaskeyi = :3 "
			+ "AND lnkmtys = :2 "
			+ "AND lnktyps = :4 "
			+ "AND a1.artkavkeyi = a2.artkavkeyi "
			+ "AND a1.artkavkeyi = kavkeyi "
			+ "AND kavkatkeyi = :1 "
			+ "AND ((a1.artkeyi = lnksobkeyi "
			+ "AND a2.artkeyi = lnkdobkeyi) "
			+ "OR (a1.artkopi = lnksobkeyi "
			+ "AND a2.artkopi = lnkdobkeyi))";
	/**
	 * Same as the article query, but for products: both ends are target-catalog products of one
	 * prokavkeyi whose prokopi equals the link ends.
	 */
	@JUnitSQL(params =
		{ ":1i=1",			// target katkeyi
				":2i=2",	// link master type
				":3i=3",			// source katkeyi
				":4i=4"})	// link type
	private final static String SQL_COPYLINKS_ELE = "SELECT DISTINCT 0,"
			+ " lnklcakeyi, "
			+ "0, "
			+ "lnktyps, "
			+ "p1.prokeyi, "
			+ "p2.prokeyi, "
			+ "lnknums, "
			+ ":1, "
			+ "lnkmtys, "
			+ "lnkdlad, "
			+ "lnkimpc "
			+ "FROM lnk, pro p1, pro p2 "
			+ "WHERE lnkmaskeyi = :3 "
			+ "AND lnkmtys = :2 "
			+ "AND lnktyps = :4 "
			+ "AND p1.prokatkeyi = :1 "
			+ "AND p2.prokatkeyi = :1 "
			+ "AND p1.prokavkeyi = p2.prokavkeyi "
			+ "AND p1.prokopi = lnksobkeyi "
			+ "AND p2.prokopi = lnkdobkeyi";

	private SQLAccess sqlAcc;

	public LinkCopier(SQLAccess sqlAcc)
	{
		this.sqlAcc = sqlAcc;
	}


	/**
	 * Searches for links on the source catalog (for articles and elements in depency on the link type)
	 * and inserts them with the target catalog as master and the current date.
	 *
	 * @param sourceCatKey {@link KatKeyObj} of the source catalog
	 * @param targetCatKey {@link KatKeyObj} of the target catalog
	 * @return Copied links for each {@link LinkTypeEnum}
	 * @throws ComoException
	 */
	public int[] copyLinks(KatKeyObj sourceCatKey, KatKeyObj targetCatKey) throws ComoException
	{
		boolean inTransaction = sqlAcc.isInTransaction();
		if (!inTransaction)
		{
			sqlAcc.beginWork();
		}
		try
		{
			// Zero keys or identical catalogs yield an empty array instead of two counts, so
			// callers must check the length before indexing.
			if (sourceCatKey.getKatkeyi() == 0 || targetCatKey.getKatkeyi() == 0 || sourceCatKey.equals(targetCatKey))
			{
				if (!inTransaction)
				{
					sqlAcc.rollBack();
				}
				return new int[0];
			}

			// Index 0 counts copied article links, index 1 product links.
			int[] countCopied = new int[2];
			countCopied[0] = copyLnksImpl(sourceCatKey, targetCatKey, LinkTypeEnum.ARTICLES);
			countCopied[1] = copyLnksImpl(sourceCatKey, targetCatKey, LinkTypeEnum.PRODUCTS);

			if (!inTransaction)
			{
				if (countCopied[0] > 0 || countCopied[1] > 0)
				{
					sqlAcc.commit();
				}
				else
				{
					sqlAcc.rollBack();
				}
			}
			return countCopied;
		}
		catch (Exception e)
		{
			if (!inTransaction)
			{
				try
				{
					sqlAcc.rollBack();
				}
				catch (Exception e1)
				{
				}
			}
			if (e instanceof ComoException ce)
			{
				throw ce;
			}
			else
			{
				throw new ComoException("An error occurred during copying links.", ErrorType.UNDEFINED, e);
			}

		}
	}

	/**
	 * Copy links for the lnktyp of an other catalog.
	 *
	 * @param sourceCatKey {@link KatKeyObj} of the source catalog
	 * @param targetCatKey {@link KatKeyObj} of the target catalog
	 * @param linkType {@link LinkTypeEnum} of which type the links should be copied
	 * @throws ComoException
	 */
	private int copyLnksImpl(KatKeyObj sourceCatKey, KatKeyObj targetCatKey, LinkTypeEnum linkType) throws ComoException
	{
		String cmd = null;
		int countCopied = 0;
		// Any other link type leaves cmd null.
		if (LinkTypeEnum.ARTICLES.equals(linkType))
		{
			cmd = SQL_COPYLINKS_ART;
		}
		else if (LinkTypeEnum.PRODUCTS.equals(linkType))
		{
			cmd = SQL_COPYLINKS_ELE;
		}

		// A separate cursor keeps the select open while rows are inserted through sqlAcc;
		// try-with-resources closes it.
		try (SQLAccess accReader = sqlAcc.getDb().getCursor())
		{

			accReader.compile(cmd);
			accReader.bind(0, targetCatKey.getKatkeyi());
			accReader.bind(1, LinkMasterTypeEnum.CATALOG.value);
			accReader.bind(2, sourceCatKey.getKatkeyi());
			accReader.bind(3, linkType.value);
			accReader.execute();
			// All rows of this link type get the same last-change date.
			Date dlad = sqlAcc.getCurrentDate();

			while (accReader.fetch())
			{
				LnkData row = new LnkData();
				DataHandler.getRow(row, accReader, 0);

				// Set current date as date of last change
				row.setLnkdlad(dlad);
				// Condition data set for insRow, built from the fields that identify a link:
				// master, both ends, lca, type and kav.
				LnkData condLnkData = new LnkData();
				condLnkData.setLnkmaskeyi(row.getLnkmaskeyi());
				condLnkData.setLnksobkeyi(row.getLnksobkeyi());
				condLnkData.setLnkdobkeyi(row.getLnkdobkeyi());
				condLnkData.setLnklcakeyi(row.getLnklcakeyi());
				condLnkData.setLnktyps(row.getLnktyps());
				condLnkData.setLnkkavkeyi(row.getLnkkavkeyi());

				// The per-row results returned by insRow are summed into the count for this link
				// type.
				countCopied += DataSetTools.insRow(sqlAcc, row, true, false, new AbstractDataSet[]{condLnkData});
			}
		}
		return countCopied;
	}
}
