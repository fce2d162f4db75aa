package com.drasalor.lago.link.v2.api.authtoken;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Thread-safe holder for active tokens with lazy time-based invalidation. */
public final class TokenStore {
    private static final TokenStore INSTANCE = new TokenStore();

    private final Map<String, Instant> store = new ConcurrentHashMap<>();
    /**
     * Tokens older than this window are refused. A token is still accepted at exactly issue time
     * plus validity, because isAfter is strict.
     */
    private volatile Duration validity = Duration.ofMinutes(5);
    private volatile Instant lastCleanup = Instant.EPOCH;
    private volatile Duration cleanupInterval = Duration.ofMinutes(10);

    private TokenStore() {}

    public static TokenStore getInstance() {
        return INSTANCE;
    }

    /** Set token validity window. Must be non-null. */
    public void setValidity(Duration validity) {
        this.validity = Objects.requireNonNull(validity, "validity");
    }

    /** Insert (or refresh) a token. */
    public void insert(String token) {
        if (token == null || token.isBlank()) return;
        maybeCleanup();
        // put overwrites, so inserting an existing token restarts its validity window.
        store.put(token, Instant.now());
    }

    /** Check validity. Removes the token if it's expired. */
    public boolean isValid(String token) {
        if (token == null || token.isBlank()) return false;
        Instant issuedAt = store.get(token);
        if (issuedAt == null) {
            return false;
        }
            Instant now = Instant.now();
        Instant expiresAt = issuedAt.plus(validity);
        if (now.isAfter(expiresAt)) {
            // Two-argument remove deletes only if the token still maps to this issue time, so a
            // token refreshed concurrently is kept.
            store.remove(token, issuedAt);
            return false;
        }
        return true;
    }
    
	/**
	 * Prune expired tokens.
	 */
	public void cleanupExpired() {
	    Instant now = Instant.now();
	    // The window is read once, so every entry in this pass is judged against the same value.
	    Duration currentValidity = validity; // read volatile
	    store.entrySet().removeIf(e -> now.isAfter(e.getValue().plus(currentValidity)));
	}


    /** Perform cleanup at most every cleanupInterval. */
    private void maybeCleanup() {
        Instant now = Instant.now();
        Duration interval = cleanupInterval; // read volatile
        Instant last = lastCleanup; // read volatile
        // A zero or negative interval prunes on every insert.
        if (interval.isZero() || interval.isNegative()) {
            cleanupExpired();
            lastCleanup = now;
            return;
        }
        // lastCleanup starts at EPOCH, so the first insert always prunes. With the defaults, later
        // pruning runs at most once every 10 minutes.
        if (now.isAfter(last.plus(interval))) {
            cleanupExpired();
            lastCleanup = now;
        }
    }

}
