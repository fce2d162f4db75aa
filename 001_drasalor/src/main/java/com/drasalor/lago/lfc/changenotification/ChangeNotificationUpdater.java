/*
 * Maintains crp rows holding a user name column and a timestamp crprtsd for a product key pair and
 * one fixed object type. checkAndInitCrpEntries only inserts rows for selected pro rows that have
 * none yet. resetChangeNotification updates the existing rows to the current database date and
 * then inserts the missing ones, either for an explicit list of product keys or for all products
 * that match a document. Each statement is compiled, bound by zero-based position and executed on
 * the shared SQLAccess.
 */
package com.drasalor.lago.lfc.changenotification;

import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.lago.lfc.filter.InClauseCreator;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.datasets.DokKeyObj;
import com.drasalor.lago.model.datasets.ProKeyObj;
import com.drasalor.lago.model.enums.ChangeNotificationObjectTypeEnum;

import java.util.Date;

public class ChangeNotificationUpdater {
	final private SQLAccess sqlAcc;
	/**
	 * Every row inserted or matched here uses this object type, so crp rows of any other type are
	 * not touched.
	 */
	final static private short CRPTYPS = ChangeNotificationObjectTypeEnum.CHGNOTTYPE_ELEMENT.value;
	
	public ChangeNotificationUpdater(final SQLAccess sqlAcc) {
		this.sqlAcc = sqlAcc;
	}
	
	public void resetChangeNotification(final ProKeyObj[] prokeys) throws ComoException {
		final InClauseCreator prokeyClause = new InClauseCreator("(prokeyi,prokavkeyi)");
		// Builds an IN condition over (prokeyi, prokavkeyi) pairs, one pair per given key.
		for (int i = 0; i < prokeys.length; i++) prokeyClause.addkey(prokeys[i].getProkeyi(), prokeys[i].getProkavkeyi());
		// The user is always null in these methods, so crpbnunamc is written as NULL.
		final String user = null;
		final Date currentDate = sqlAcc.getCurrentDate();
		// The update runs first, so it touches only rows that already existed; rows added by the
		// insert already carry currentDate.
		update(prokeyClause, user, currentDate);
		insert(prokeyClause, user, currentDate);
	}

	void checkAndInitCrpEntries(final ProKeyObj[] prokeys) throws ComoException {
		final InClauseCreator prokeyClause = new InClauseCreator("(prokeyi,prokavkeyi)");
		for (int i = 0; i < prokeys.length; i++) prokeyClause.addkey(prokeys[i].getProkeyi(), prokeys[i].getProkavkeyi());
		final String user = null;
		final Date currentDate = sqlAcc.getCurrentDate();
		
		insert(prokeyClause, user, currentDate);
	}
	
	private void insert(final InClauseCreator prokeyClause, final String user, final Date date) throws ComoException {
		// NOT EXISTS makes repeated calls add nothing: a pro row that already has a crp row of
		// this type and key pair is skipped.
		final String mySql = "INSERT INTO crp (crpbnunamc, crpobjkeyi, crpvarkeyi, crptyps, crprtsd) SELECT :1, prokeyi, prokavkeyi, :2, :3 FROM pro  WHERE " + prokeyClause.getClause() + " AND " +
											 " NOT EXISTS (SELECT 1 FROM crp c2 WHERE  " +
											 " c2.crptyps = :4 AND " + 
											 "   c2.crpobjkeyi = prokeyi AND " +
											 "   c2.crpvarkeyi = prokavkeyi) ";
		
		sqlAcc.compile(mySql);
		// Position 0 binds :1. The later binds follow the placeholders, and :2 and :4 both take
		// the object type.
		if (null == user) sqlAcc.bindNull(0, 5);
		else sqlAcc.bind(0, user);
		sqlAcc.bind(1, CRPTYPS);
		sqlAcc.bind(2, date);
		sqlAcc.bind(3, CRPTYPS);
		sqlAcc.execute();
	}
	
	private void update(final InClauseCreator prokeyClause, final String user, final Date date) throws ComoException {
		final String mySql = "UPDATE crp SET crpbnunamc = :1, crprtsd = :2 " +
				"WHERE ( crptyps, crpobjkeyi, crpvarkeyi )  IN " +
				"( SELECT :3, prokeyi, prokavkeyi " + 
				"FROM pro   " +
				"WHERE " + prokeyClause.getClause() + " )";
		sqlAcc.compile(mySql);
		// Binding is by position, so setting :2 before :1 changes nothing.
		sqlAcc.bind(1, date);
		if (null == user) sqlAcc.bindNull(0, 5);
		else sqlAcc.bind(0, user);
		sqlAcc.bind(2, CRPTYPS);
		sqlAcc.execute();
	}
	
	public void resetChangeNotification(final DokKeyObj dokkey, final BnuData bnudata) throws ComoException {
		final String user = null;
		final Date currentDate = sqlAcc.getCurrentDate();
		update(dokkey, user, currentDate);
		insert(dokkey, user, currentDate);
	}
	
	private void insert(final DokKeyObj dokkey, final String user, final Date date) throws ComoException {
		// Selects pro rows with the document's katkeyi and variant whose closed range
		// prosnei..prosnli overlaps doksnei..doksnli. For example, pro 5..10 and dok 8..20
		// overlap, since 5 <= 20 and 8 <= 10.
		final String mySql = "INSERT INTO crp (crpbnunamc, crpobjkeyi, crpvarkeyi, crptyps, crprtsd ) " +
				 " SELECT :1, prokeyi, prokavkeyi, :2, :3" + 
				 " FROM pro, dok " +
				 " WHERE dokkeyi = :4 AND dokkavkeyi = :5 " +
				 " AND prokatkeyi = dokkatkeyi AND prokavkeyi =  :6 " +
				 " AND prosnei <= doksnli AND doksnei <= prosnli " +
				 " AND NOT EXISTS ( SELECT 1 " + 
				 " FROM crp c2 WHERE c2.crpobjkeyi = prokeyi AND c2.crpvarkeyi = :7 AND c2.crptyps = :8) ";
		
		sqlAcc.compile(mySql);
		if (null == user) sqlAcc.bindNull(0, 5);
		else sqlAcc.bind(0, user);
		sqlAcc.bind(1, CRPTYPS);
		sqlAcc.bind(2, date);
		// :4 is the document key, and its variant dokkavkeyi fills :5, :6 and :7, so both products
		// and existing crp rows are matched in the document's own variant.
		sqlAcc.bind(3, dokkey.getDokkeyi());
		sqlAcc.bind(4, dokkey.getDokkavkeyi());
		sqlAcc.bind(5, dokkey.getDokkavkeyi());
		sqlAcc.bind(6, dokkey.getDokkavkeyi());
		sqlAcc.bind(7, CRPTYPS);
		sqlAcc.execute();
	}

	private void update(final DokKeyObj dokkey, final String user, final Date date) throws ComoException {
		final String mySql = "UPDATE crp " +
		 " SET crpbnunamc = :1, crprtsd = :2" + 
		 " WHERE ( crptyps, crpobjkeyi, crpvarkeyi )  IN (" +
		 "SELECT :3, prokeyi, prokavkeyi" + 
		 " FROM pro, dok " +
		 " WHERE dokkeyi = :4 AND dokkavkeyi = :5 " +
		 " AND prokatkeyi = dokkatkeyi AND prokavkeyi =  :6 " +
		 " AND prosnei <= doksnli AND doksnei <= prosnli ) ";
		
		sqlAcc.compile(mySql);
		if (null == user) sqlAcc.bindNull(0, 5);
		else sqlAcc.bind(0, user);
		// :2 takes the date and :3 the object type; :4 is dokkeyi, and :5 and :6 both take the
		// document variant.
		sqlAcc.bind(1, date);
		sqlAcc.bind(2, CRPTYPS);
		sqlAcc.bind(3, dokkey.getDokkeyi());
		sqlAcc.bind(4, dokkey.getDokkavkeyi());
		sqlAcc.bind(5, dokkey.getDokkavkeyi());
		sqlAcc.execute();
	}
}
