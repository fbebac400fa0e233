package com.rendanex.utils.permission;

/**
 * Where a requested permission stands: still askable (or denied once), denied for good, granted.
 */
enum State {
    /**
     * Covers both the first ask and a denial that can still be asked again.
     */
    ASK_OR_DENY,
    /**
     * The system will not show the request dialog for this permission again.
     */
    DENY_NEVER_ASK,
    GRANTED
}
