/*
 * Runs a task again and again on its own thread and pushes the results of each run to a Vaadin UI.
 * Each round waits sleepDelay milliseconds, runs the task with the PaladinoUI thread-locals open
 * and push mode set to MANUAL, pushes, then pushes again and restores the earlier push mode. The
 * loop ends once MAX_LIFE_TIME has passed since construction, or on interruption. Certain UI-state
 * exceptions set the thread's interrupt flag, so the next sleep ends the loop. getTimeLeft reports
 * the remaining life last recorded by the loop.
 */
package com.drasalor.paladino.ui.common;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.logging.Logger;
import com.drasalor.lago.lfc.interaction.moduleview.AbstractStandardModuleView;
import com.drasalor.paladino.ui.PaladinoErrorHandler;
import com.drasalor.paladino.ui.PaladinoUI;
import com.vaadin.flow.component.UI;
import com.vaadin.flow.component.UIDetachedException;
import com.vaadin.flow.shared.communication.PushMode;

import java.util.ConcurrentModificationException;

public class UIUpdater extends Thread {
	/**
	 * Lifetime in milliseconds: 300 * 1000 = 300000, which is five minutes.
	 */
	public static final long MAX_LIFE_TIME = 300 * 1000;
	private final UI currentUI;
	private final PaladinoUI paladinoUI;
	private final Runnable task;
	private final long sleepDelay;
	private final boolean ignoreErrorsByTask;
	private long startTime;
	private long timeLeft = MAX_LIFE_TIME;

	public UIUpdater(PaladinoUI paladinoUI, Runnable task,
			long sleepDelay, boolean ignoreErrorsByTask) {
		super();
		this.currentUI = paladinoUI.getUI();
		this.paladinoUI = paladinoUI;
		this.task = task;
		this.sleepDelay = sleepDelay;
		this.ignoreErrorsByTask = ignoreErrorsByTask;
		// The clock starts here and not in run(), so any wait before start() counts against the
		// lifetime.
		startTime = System.currentTimeMillis();
		setName("Paladino-UIUpdater");
	}

	/**
	 * The run method makes all the work.
	 */
	@Override
	public void run() {
		long ruunningTime = System.currentTimeMillis() - startTime;
		while (ruunningTime < MAX_LIFE_TIME) {
			PushMode pushMode = currentUI.getPushConfiguration().getPushMode();
			// The resource is closed before the catch and finally blocks run, so the final push
			// and the restore happen outside the thread-local context.
			try (AutoCloseable context = paladinoUI.configueThreadLocals()) {

				if (pushMode != PushMode.MANUAL) {
					currentUI.getPushConfiguration().setPushMode(
							PushMode.MANUAL);
				}
				Thread.sleep(sleepDelay);

				// Uses the elapsed time measured before this round's sleep, so the value lags by
				// one delay.
				timeLeft = MAX_LIFE_TIME - ruunningTime;

				// Task
				try {
					task.run();
				} catch (Exception e) {
					// Only ComoException is ever swallowed, and only when ignoreErrorsByTask is
					// set; anything else goes on to the outer handlers.
					if (!ignoreErrorsByTask
							|| !(e instanceof ComoException)) {
						throw e;
					}
				}
				currentUI.push();

			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			} catch (final UIDetachedException | IllegalArgumentException
					| IllegalStateException | ConcurrentModificationException e) {
				Logger.APPLICATION.log("UIUpdater will be destroyed!");
				Logger.APPLICATION.log(e);
				// Sets this thread's interrupt flag; when run() executes on this thread, the next
				// Thread.sleep throws InterruptedException and the loop breaks.
				this.interrupt();
			} catch (final Throwable e) {
				Logger.APPLICATION.error(e);
				PaladinoErrorHandler.handleUncaughtException(e);
			} finally {
				// Runs after every round, even a failed one, so pending changes are sent and the
				// caller's push mode comes back.
				try {
					currentUI.push();
					currentUI.getPushConfiguration().setPushMode(pushMode);
				} catch (final Exception e) {
					Logger.APPLICATION.error(AbstractStandardModuleView
							 .getSimpleName(this)
							+ " cannot do final restore!", e);
				}
			}
			ruunningTime = System.currentTimeMillis() - startTime;
		}
	}

	public long getTimeLeft() {
		// Returns -1 once less than one sleep delay remains; for example, sleepDelay 1000 and
		// timeLeft 800 give -1.
		return timeLeft < sleepDelay ? -1 : timeLeft;
	}
}
