// Stand-in for the Cast SDK's ResponseListener (the SDK is not served): the answer of one TV command;
// plain replacement so the app's code runs.
package com.connectsdk.service.capability.listeners;

import com.connectsdk.service.command.ServiceCommandError;

public interface ResponseListener<T> {
    void onSuccess(T object);

    void onError(ServiceCommandError error);
}
