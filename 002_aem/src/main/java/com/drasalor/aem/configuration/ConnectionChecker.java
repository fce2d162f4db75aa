/*
 * Checks at startup whether the LagoLink service accepts the configured credentials, and records
 * the outcome in the shared ApplicationStatus as its startup exception: cleared on success, set on
 * failure. checkLagoLinkConnection hands the real HTTP probe to the generic check loop, which
 * sorts each outcome into one of three cases. A success returns true, and a non-200 answer returns
 * false. A timeout or a 404 is retried every 10 seconds with no limit on attempts, and any other
 * exception is fatal and returns false.
 */
package com.drasalor.aem.configuration;

import com.drasalor.aem.ApplicationStatus;
import com.drasalor.aem.configuration.configs.lagolink.ConfigLagoLink;
import com.drasalor.common.tools.exceptions.ComoRuntimeException;
import com.drasalor.common.tools.exceptions.ErrorType;
import com.drasalor.common.tools.logging.Logger;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.restclient.RestTemplateBuilder;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.stereotype.Component;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

@Component
public class ConnectionChecker {
	@Autowired
	private ConfigLagoLink configLagoLink;
	@Autowired
	private ApplicationStatus appStatus;

	/**
	 * Milliseconds, used for both the connect timeout and the read timeout of the probe, so a
	 * silent endpoint raises a timeout after at most 5 seconds.
	 */
	private static final int CONNECTON_TIMEOUT = 5000;

	public boolean checkLagoLinkConnection() {
		return check(this::checkLagoLinkConnectionImpl, com.drasalor.aem.Module.LAGOLINK.getValue());
	}

	/**
	 * Loops only when a call throws a retryable exception; every other outcome leaves on the first
	 * pass, so a server that keeps timing out blocks the calling thread indefinitely.
	 */
	private boolean check(final Callable<Boolean> func, final String moduleName) {
		int retryInSeconds = 10;

		while (true) {
			try {
				Logger.APPLICATION.trace(String.format("Check %s connection... ", moduleName));
				// Boolean.TRUE.equals treats a null result from the callable as a failure instead
				// of throwing.
				if (Boolean.TRUE.equals(func.call())) { 
					Logger.APPLICATION.log(String.format("Connection to %s - ok", moduleName));
					appStatus.setStartupException(null);
					return true;
				}
				// Runs after an earlier retry has stored a timeout message, so that message is
				// reused here instead of the generic failure text.
				final String message = getFailureMessage(moduleName);
				appStatus.setStartupException(new RuntimeException(message));
				Logger.APPLICATION.log(message);
				return false;
			}
			catch (Exception e) {
				if (isRetryableException(e)) {
					handleRetryableException(moduleName, retryInSeconds);
					continue;
				}
				// If sleepBeforeRetry throws, the exception comes from this catch block, so it is
				// not caught here and leaves check.
				handleFatalException(e, moduleName);
				return false;
			}
		}
	}

	private String getFailureMessage(final String moduleName) {
		// A message already recorded, for example from a retry, takes precedence over the generic
		// "failed" text.
		if (appStatus.getStartupException() == null) {
			return String.format("Connection to %s - failed", moduleName);
		}
		return appStatus.getStartupException().getMessage();
	}

	private boolean isRetryableException(final Exception e) {
		// Uses the root cause because the timeout usually arrives wrapped, for example inside a
		// Spring resource access exception, and a 404 counts as retryable too.
		return ExceptionUtils.getRootCause(e) instanceof SocketTimeoutException
			|| e instanceof HttpClientErrorException htce && htce.getStatusCode().equals(HttpStatus.NOT_FOUND);
	}

	private void handleRetryableException(final String moduleName, final int retryInSeconds) {
		final String message = String.format("Not possible to connect to %s (timeout error). Retry in %d seconds...", moduleName, retryInSeconds);
		appStatus.setStartupException(new RuntimeException(message));
		Logger.APPLICATION.error(message);
		sleepBeforeRetry(retryInSeconds);
	}

	private void sleepBeforeRetry(final int retryInSeconds) {
		try {
			// The long literal keeps the multiplication in long arithmetic; 10 seconds gives 10000
			// ms.
			Thread.sleep(retryInSeconds * 1000L);
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag before turning the interruption into an unchecked
			// exception, so callers further up can still see it.
			Thread.currentThread().interrupt();
			throw new ComoRuntimeException(ErrorType.UNDEFINED, e);
		}
	}

	private void handleFatalException(final Exception e, final String moduleName) {
		// A 401 is logged as a short failure line without the stack trace, while any other
		// exception is logged in full; in both cases the exception is stored as the startup
		// exception.
		if (e instanceof HttpClientErrorException htce && htce.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
			Logger.APPLICATION.error(String.format("Connection to %s - failed", moduleName));
		}
		else {
			Logger.APPLICATION.error(e);
		}
		appStatus.setStartupException(e);
	}

	private boolean checkLagoLinkConnectionImpl() {
		// A new RestTemplate is built on each attempt, so a changed URL or changed credentials are
		// picked up on the next retry.
		RestTemplate restTemplate = new RestTemplateBuilder()
				.connectTimeout(Duration.ofMillis(CONNECTON_TIMEOUT))
				.readTimeout(Duration.ofMillis(CONNECTON_TIMEOUT))
				.build();
		restTemplate.getInterceptors().add(
				new BasicAuthenticationInterceptor(configLagoLink.getLogin(), configLagoLink.getPassword(), StandardCharsets.UTF_8));

		// RestTemplate's default error handler throws HttpClientErrorException for 4xx answers,
		// which is how 401 and 404 reach check.
		final ResponseEntity<String> response = restTemplate.getForEntity(configLagoLink.getUrl() + "/link/v1/access/validate", String.class);
		
		// Only exactly 200 counts as success; another 2xx status such as 204 yields false.
		return HttpStatus.OK.equals(response.getStatusCode());
	}
}
