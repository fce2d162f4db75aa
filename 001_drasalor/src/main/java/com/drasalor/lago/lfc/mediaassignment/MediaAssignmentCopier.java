/*
 * Copies media assignment rows in table boz from one article, element or media to another inside
 * the database. Each call runs one INSERT ... SELECT through the SQLAccess given at construction.
 * Every statement has a NOT EXISTS guard, so rows the target already has are skipped and repeating
 * a copy adds nothing. The object-copy methods return early when source and target keys are equal.
 */
package com.drasalor.lago.lfc.mediaassignment;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.lago.model.datasets.ArtKeyObj;
import com.drasalor.lago.model.datasets.BldKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.BoztypEnum;

public final class MediaAssignmentCopier {

	private SQLAccess acc;

	public MediaAssignmentCopier(SQLAccess acc) {
		this.acc = acc;
	}

	private void copyImpl(int sourceObjKey, short sourceObjType, int targetObjKey, short targetObjType)
			throws ComoException {
		// New rows keep the source's media key and boznums but get the target's object key and
		// type; bozctys is not in the column list. Example: article 10 has media 3 and 4, and
		// article 20 already has media 4, so only the row for media 3 and article 20 is inserted.
		acc.compile("INSERT INTO boz " +
					"(bozbldkeyi, bozobjkeyi, boztyps, boznums) " +
					"SELECT b1.bozbldkeyi, :1, :2, b1.boznums " +
					"FROM boz b1 " +
					"WHERE b1.bozobjkeyi = :3 " +
					"AND b1.boztyps = :4 " +
					"AND NOT EXISTS " +
					"(SELECT 1 FROM boz b2 " +
					"WHERE b2.bozbldkeyi = b1.bozbldkeyi " +
					"AND b2.bozobjkeyi = :1 " +
					"AND b2.boztyps = :2 " +
					")");
		// Position 0 fills both :1 occurrences with the target key, and position 1 fills both :2
		// occurrences with the target type.
		acc.bind(0, targetObjKey);
		acc.bind(1, targetObjType);
		acc.bind(2, sourceObjKey);
		acc.bind(3, sourceObjType);
		acc.execute();
	}

	/**
	 * Copies element assignments between two element keys. When source equals target the guard
	 * would skip every row, so no statement is run.
	 */
	public void copy(ProKeyObj sourceProKey, ProKeyObj targetProKey) throws ComoException {
		if (sourceProKey.getProkeyi() == targetProKey.getProkeyi())
		{
			return;
		}
		copyImpl(sourceProKey.getProkeyi(), BoztypEnum.BOZ_ELEMENT.value,
				targetProKey.getProkeyi(), BoztypEnum.BOZ_ELEMENT.value);
	}

	public void copyElement(int sourceProKey,  int targetProKey) throws ComoException   {
		if (sourceProKey == targetProKey)
		{
			return;
		}
		copyImpl( sourceProKey, BoztypEnum.BOZ_ELEMENT.value,
				targetProKey, BoztypEnum.BOZ_ELEMENT.value);
	}

	/**
	 * Same as the element copy, but for article assignments between two article keys.
	 */
	public void copy(ArtKeyObj sourceArtKey, ArtKeyObj targetArtKey) throws ComoException {
		if (sourceArtKey.getArtkeyi() == targetArtKey.getArtkeyi()) {
			return;
		}
		copyImpl(sourceArtKey.getArtkeyi(), BoztypEnum.BOZ_ARTICLE.value,
				targetArtKey.getArtkeyi(), BoztypEnum.BOZ_ARTICLE.value);
	}

	/**
	 * Copies all assignments of the source media to the destination media, keeping object, type,
	 * number and creator type. Assignments the destination already has are skipped. Both keys are
	 * written into the SQL text.
	 */
	public void copyAssignments(BldKeyObj srcMediaKey, BldKeyObj dstMediaKey) throws ComoException {
		// With no column list, the selected values must follow the table's column order: media
		// key, object key, type, number, creator type. The destination key replaces the source key
		// in every copied row.
		String sql =
			"INSERT INTO %T " +
			"SELECT " + dstMediaKey.getBldkeyi() + ", bozobjkeyi, boztyps, boznums, bozctys " +
			"FROM %T b1 " +
			"WHERE b1.bozbldkeyi = " + srcMediaKey.getBldkeyi() + " " +
			"AND NOT EXISTS " +
			"(SELECT 1 FROM %T b2 " +
			"WHERE b2.bozbldkeyi = " + dstMediaKey.getBldkeyi() + " " +
			"AND b2.bozobjkeyi = b1.bozobjkeyi " +
			"AND b2.boztyps = b1.boztyps " +
			")"
		;
		// Tells a compile failure apart from an execute failure, since both raise ComoException.
		boolean compiled = false;
		try{
			acc.compile(sql);
			compiled = true;
			acc.execute();
		}catch (ComoException ce) {
			if( !compiled )
				throw new ComoException( "Could not compile query: " + ce.toString(), ErrorType.DATABASE_COMPILE_FAILED, ce );

			// A uniqueness violation during execute is ignored and the method returns normally;
			// any other execute error is rethrown as DATABASE_EXECUTE_FAILED.
			if( !ce.getErrorType().equals( ErrorType.DATABASE_UNIQUENESS_VIOLATION ) )
				throw new ComoException( "Could not execute query: " + ce.toString(), ErrorType.DATABASE_EXECUTE_FAILED, ce );
		}
	}
}
