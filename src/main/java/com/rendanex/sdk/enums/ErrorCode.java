package com.rendanex.sdk.enums;

/**
 * Result of an SDK request. The value is the server's code: 0 success; any other code the server
 * answers counts as a failure. Error strings are named hrg_toast_error_code_<value without '-'>.
 */
public enum ErrorCode {
    SUCCESS(0),
    FAIL(-1);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a server code to its ErrorCode; an unknown code is a failure.
     */
    public static ErrorCode valueOf(int value) {
        // This overloads Enum's valueOf(String), which looks up by name; this one matches by
        // value.
        for (ErrorCode code : values()) {
            if (code.value == value) {
                return code;
            }
        }
        // Any code other than 0 or -1 collapses to FAIL, so the server's number is lost here.
        return FAIL;
    }
}
