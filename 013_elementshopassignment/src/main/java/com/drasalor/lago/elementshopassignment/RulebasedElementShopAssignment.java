/*
 * A background thread that repeatedly waits for the next time given by a schedule, then reads
 * every shop attached to a LOCK_INWORK category and runs the auto shop assignment for each one.
 * The new, updated and deleted assignment keys from all shops are gathered and written to the
 * application log, one line for each kind. Each pass uses one cursor, which is closed when the
 * pass ends. Another thread ends the loop with stopRunning, which only sets a flag. The loop
 * checks that flag while sleeping and before each shop, and isRunning shows when the loop has
 * finished.
 */
package com.drasalor.lago.elementshopassignment;

import com.drasalor.common.tools.annotations.JUnitSQL;
import com.drasalor.common.tools.database.SQLAccess;
import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.common.tools.schedule2.Schedule;
import com.drasalor.common.tools.types.ListMap;
import com.drasalor.lago.lfc.dao.DataSetLoader;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopAssignment;
import com.drasalor.lago.lfc.shops.autoshopassignment.AutoShopChangeLog;
import com.drasalor.lago.messagebus.core.LMBContext;
import com.drasalor.lago.model.datasets.KatKeyObj;
import com.drasalor.lago.model.datasets.PszKeyObj;
import com.drasalor.lago.model.datasets.ShoData;
import com.drasalor.lago.model.datasets.ShoKeyObj;
import com.drasalor.lago.model.enums.KatspesEnum;
import com.drasalor.lago.model.enums.LagoDbObjType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Periodically checks the shop assignments of all LOCK_INWORK elements against the current shops
 * and logs the new, updated and deleted assignments.
 *
 */

@SuppressWarnings("javadoc")
public class RulebasedElementShopAssignment extends Thread
{
	/**
	 * Length of one sleep step, so a stop request is seen within about a second while waiting.
	 */
	private final static int SLEEP_MILLIS = 1000;

	/**
	 * Schedule used when the given string is not valid; its format is whatever Schedule parses.
	 */
	public final static String DEFAULT_SCHEDULE = "0-6 /10";
	
	protected LMBContext context;
	/**
	 * Set by stopRunning from another thread and read by the loop during the wait and before each
	 * shop.
	 */
	private boolean stopRequested;
	/**
	 * True from the first loop pass until the loop exits; the plugin's stop waits on this flag.
	 */
	private boolean running;
	private Schedule schedule;
	
	/**
	 * Selects shops whose master is a category with the LOCK_INWORK spec; the loop reads shop key,
	 * variant key, flag and category key from these columns, in that order.
	 */
	@JUnitSQL(params = {})
	private static final String CMD_GET_SHOPS =
		"SELECT shokeyi, shovarkeyi, shoflgi, katkeyi " +
		"FROM sho, kat " +
		"WHERE shomtys = " + LagoDbObjType.DBOBJTYPE_KAT.value + " " +
		  "AND shomaskeyi = katkeyi " +
		  "AND katspes = " + KatspesEnum.CAT_LOCK_INWORK.value + " " + 
		"ORDER BY shokeyi";

	private static final boolean IS_APPLY_GLOBALLY = false;

	/**
	 * An invalid schedule string is logged and replaced with the default rather than rejected.
	 */
	public RulebasedElementShopAssignment(LMBContext context, String scheduleStr) 
	{
		this.context = context;
		this.stopRequested = false;
		this.running = false;
		this.schedule = new Schedule(scheduleStr);
		if (!this.schedule.isValid()) 
		{
			log ("invalid schedule: " + scheduleStr + ", defaulting to: " + DEFAULT_SCHEDULE);
			this.schedule = new Schedule(DEFAULT_SCHEDULE);
			
		}
	}

	@Override
	public void run()
	{
		checkAssignments();
	}

	public void checkAssignments()
	{
		Date nextExecution;
		boolean interrupted;
		
		// Cleared on entry so the loop can run again after an earlier stopRunning.
		this.stopRequested = false;
		log("Rulebased element-shop assignment: START");
		while (!this.stopRequested) 
		{
			running = true;
			
			// round up to the next full minute
			Calendar now = Calendar.getInstance();
			// For example, 10:15:30.200 becomes 10:16:00.000, while exactly 10:15:00.000 is kept,
			// so the schedule is always searched from a full minute.
			if (now.get(Calendar.SECOND) > 0 || now.get(Calendar.MILLISECOND) > 0)
			{
				now.set(Calendar.SECOND, 0);
				now.set(Calendar.MILLISECOND, 0);
				now.add(Calendar.MINUTE, 1);
			}
			nextExecution = schedule.nextScheduledDate(now.getTime());
			log("Rulebased element-shop assignment: start sleeping until " + nextExecution.toString());
			interrupted = false;
			try 
			{
				// Sleeping in one-second steps instead of once until nextExecution lets a stop
				// request end the wait early.
				while (!this.stopRequested && new Date().before(nextExecution)) 
				{
					Thread.sleep(SLEEP_MILLIS);
				}
			}
			catch (InterruptedException ie) 
			{
				// An interrupted wait skips this pass, but the loop continues and computes a new
				// execution time.
				interrupted = true;
				log("WARNING: sleeping rulebased element shop assignment interrupted");
			}
			log("Rulebased element-shop assignment: woke up from sleeping");

			if (!this.stopRequested && !interrupted) 
			{
				// The cursor is closed at the end of every pass, including when it throws.
				try (SQLAccess sqlAcc = acquireCursor()) 
				{
					log("Rulebased element-shop assignment: find affected shops");
					// Groups the shop keys under their category key, so each shop is processed
					// with its own category.
					ListMap<KatKeyObj, ShoKeyObj> shopsForKats = new ListMap<KatKeyObj, ShoKeyObj>();
					sqlAcc.compile(CMD_GET_SHOPS);
					sqlAcc.execute();
					int lastShoKey = 0;
					while (sqlAcc.fetch()) 
					{
						int shokey = sqlAcc.getLongValue(0);
						int varkey = sqlAcc.getLongValue(1);
						sqlAcc.getLongValue(2);
						int katkey = sqlAcc.getLongValue(3);
						shopsForKats.add(new KatKeyObj(katkey), new ShoKeyObj(shokey, varkey));
						lastShoKey = shokey;
					}
					sqlAcc.endSelect();
					
					log("Rulebased element-shop assignment: update shop assignments");
					// One assignment engine and one loader, both on the same cursor, serve every
					// shop in the pass.
					AutoShopAssignment asAssignment = new AutoShopAssignment(sqlAcc, false);
					DataSetLoader loader = new DataSetLoader(sqlAcc);
					List<PszKeyObj> newPszKeys = new ArrayList<PszKeyObj>();
					List<PszKeyObj> updPszKeys = new ArrayList<PszKeyObj>();
					List<PszKeyObj> delPszKeys = new ArrayList<PszKeyObj>();
					Set<KatKeyObj> katKeySet = shopsForKats.keySet();
					for (KatKeyObj katKey : katKeySet)
					{
						List<ShoKeyObj> shoKeys = shopsForKats.get(katKey);
						for (ShoKeyObj shoKey : shoKeys)
						{
							// Only the inner loop breaks, but every later category also breaks at
							// once, so no further shop is loaded after a stop request.
							if (this.stopRequested) break;
							ShoData shoData = loader.load(shoKey);
							AutoShopChangeLog changeLog = asAssignment.getShopAssignmentsForShop(shoData, false, katKey, true, true, null);
							newPszKeys.addAll(changeLog.getNewPszKeys());
							updPszKeys.addAll(changeLog.getUpdPszKeys());
							delPszKeys.addAll(changeLog.getDelPszKeys());
						}
					}
					logAssignments(newPszKeys, "new assignments: ");
					logAssignments(updPszKeys, "updated assignments: ");
					logAssignments(delPszKeys, "deleted assignments: ");
				}
				catch (Throwable t)
				{
					log("rulebased element shop assignment interrupted:");
					log(t);
				}
			}			
		}
		// Cleared only after the loop exits, which releases the plugin's waiting stop.
		this.running = false;
		log("Rulebased element-shop assignment: END");
	}
	
	public void stopRunning()
	{
		this.stopRequested = true;
	}
	
	public boolean isRunning()
	{
		return this.running;
	}
	
	/**
	 * Subclasses can override this to supply the cursor; by default it comes from the message bus
	 * context.
	 */
	protected SQLAccess acquireCursor() throws ComoException
	{
		return context.getCursor();
	}
	
	private static void log(String message)
	{
		Logger.APPLICATION.log(message);
	}

	private static void log(Throwable t)
	{
		Logger.APPLICATION.log(t);
	}
	
	/**
	 * Logs the message followed by each key and a space; an empty list logs only the message.
	 */
	private static void logAssignments(List<PszKeyObj> assignments, String message)
	{
		StringBuilder sb = new StringBuilder(message);
		for (PszKeyObj psz : assignments)
		{
			sb.append(psz.toString() + " ");
		}
		log(sb.toString());
	}
}
