/*
 * Slows down and locks out repeated failed logins on a user record. pitchIn reads the
 * "LAGO"/"UserLoginTarpit" settings from central config on every call and adds one to the
 * failed-login counter. It locks the account once the counter reaches the maximum, which defaults
 * to 10. It then sleeps for the delay of the highest configured threshold the counter has reached.
 * The changes stay in the passed BnuData, so the caller has to write the record back itself.
 */
package com.drasalor.lago.link.security.password;

import com.drasalor.common.tools.exceptions.ComoException;
import com.drasalor.common.tools.misc.NumberTools;
import com.drasalor.lago.lfc.centralconfig.IAccessor;
import com.drasalor.lago.lfc.masterdatacache2.IMasterDataAccessor;
import com.drasalor.lago.model.datasets.BnuData;
import com.drasalor.lago.model.enums.BnuSysEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Tarpit {

	@Autowired
	public IMasterDataAccessor masterData;

	
	public void pitchIn(BnuData user) throws ComoException {
		TarpitConfig config = getTarpitConfig(masterData.getGlobalCentralConfigAccessor());
		// The counter goes up before any check, so the first failure already counts as 1 against
		// the thresholds.
		user.setBnuflcs((short)(user.getBnuflcs() + 1));
		if (user.getBnuflcs() >= config.maxLoginAttempts) {
			// System users are never locked, but they still get the delay below.
			if (user.getBnusyss() != BnuSysEnum.SYSTEM) {
				user.setBnulcks((short)1);
			}
		}
		// delay keys are sorted descending, so the highest reached threshold wins
		for (int loginAttempts : config.delayKeys) {
			// Example: with Delay3=2 and Delay5=10 the keys are [5, 3]; a counter of 6 matches 5
			// and sleeps 10 s, a counter of 4 sleeps 2 s, and a counter of 2 matches nothing and
			// does not wait.
			if (user.getBnuflcs() >= loginAttempts) {

				tar(user, config.delayLookUp.get(loginAttempts));
				break;
			}
		}
	}


	private void tar(BnuData user, int seconds) {
		try {
			// The long literal makes the multiplication use long arithmetic. An interrupt just
			// ends the wait early and the login path carries on.
			Thread.sleep(seconds * 1000L);
		} catch (InterruptedException e) {
		}
	}

	
	private TarpitConfig getTarpitConfig(IAccessor config) throws ComoException {
		TarpitConfig tarpitConfig = new TarpitConfig();
		tarpitConfig.maxLoginAttempts = config.getIntValue("LAGO", "UserLoginTarpit", "MaxLoginAttempts", 10);
		// Tags named "DelayN" map a failed-attempt count N to a delay in seconds, for example
		// Delay5 with value 10.
		for (String tag : config.getTags("LAGO", "UserLoginTarpit")) {
			if (tag.startsWith("Delay")) {
				int loginAttempts = NumberTools.parseInt(tag.substring("Delay".length()));
				// Counts that are not positive and delays that are not positive are dropped, so
				// such tags never cause a wait.
				if (loginAttempts > 0) {
					int delay = config.getIntValue("LAGO", "UserLoginTarpit", tag, 0);
					if (delay > 0) {
						tarpitConfig.delayLookUp.put(loginAttempts, delay);
					}
				}
			}
		}
		// Sorting ascending and then reversing gives descending order, which the first-match break
		// in pitchIn relies on.
		tarpitConfig.delayKeys.addAll(tarpitConfig.delayLookUp.keySet());
		Collections.sort(tarpitConfig.delayKeys);
		Collections.reverse(tarpitConfig.delayKeys);
		return tarpitConfig;
	}

	
	/**
	 * Holds the settings for one pitchIn call; delayKeys is only filled after delayLookUp is
	 * complete.
	 */
	private static class TarpitConfig {
		int maxLoginAttempts;
		Map<Integer, Integer> delayLookUp;
		List<Integer> delayKeys;
		
		private TarpitConfig() {
			delayLookUp = new HashMap<>();
			delayKeys = new ArrayList<>();
		}
	}

}
