// Stand-in for the Cast SDK's ServiceCommandError (the SDK is not served): the error a TV command or
// discovery reports to its listener; plain replacement so the app's code runs.
package com.connectsdk.service.command;

public class ServiceCommandError {
    /**
     * Has no getCode(), unlike the SDK's class.
     */
    private final int code;
    private final String message;

    public ServiceCommandError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ServiceCommandError " + code + ": " + message;
    }
}
