/*
 * Stand-in for the FY VoIP SDK's FYUploadLogListener: the answer of a log upload.
 */
package com.beltanex.sdk;

public interface FYUploadLogListener {

    void onFinished(boolean succeeded);
}
