/*
 * Stand-in for the FY VoIP SDK's FYCallListener: the states of a call.
 */
package com.beltanex.sdk;

public interface FYCallListener {

    void onIncomingCall(String account);

    void onOutgoingCall(String account);

    void onCallAlerting(String callId);

    void onCallRunning(String callId);

    void onCallEnd();

    void onCallFailed(FYError error);

    void onCallbackSuccessful();

    void onCallbackFailed(FYError error);
}
