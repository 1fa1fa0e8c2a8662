/*
 * Stand-in for the FY VoIP SDK's FYClientListener: the answer of a connect (login).
 */
package com.beltanex.sdk;

public interface FYClientListener {

    void onConnectionSuccessful();

    void onConnectionFailed(FYError error);
}
