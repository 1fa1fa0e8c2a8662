/*
 * Stand-in for the FY VoIP (飞语) SDK's FYCall, the calls of a connected client. There is no FY
 * server and no audio: a dial while connected reports the call going out and alerting at once and
 * answered ANSWER_DELAY_MS later; answering reports it running; ending or rejecting reports it
 * released. A dial while not connected fails. Listeners hear on the main thread. Mute and speaker
 * are kept as set.
 */
package com.beltanex.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FYCall {

    static final long ANSWER_DELAY_MS = 2000;

    private static final FYCall instance = new FYCall();
    private static final List<FYCallListener> listeners = new CopyOnWriteArrayList<FYCallListener>();

    /** The account or number of the call under way, null when there is none. */
    private volatile String currentCall;
    /** Counts dials, so an answer due for an ended call is dropped. */
    private int dialCount;
    private boolean muted;
    private boolean speakerEnabled;

    public static FYCall instance() {
        return instance;
    }

    public static void addListener(FYCallListener listener) {
        listeners.add(listener);
    }

    public void init(Context context) {
    }

    public void networkCall(String account, int callType, boolean flag, String userData) {
        dial(account);
    }

    public void directCall(String phone, int callType, boolean flag, String userData) {
        dial(phone);
    }

    private synchronized void dial(final String callee) {
        if (!FYClient.instance().isConnected()) {
            FYClient.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FYCallListener listener : listeners)
                        listener.onCallFailed(new FYError(302001, 0, "not connected"));
                }
            });
            return;
        }
        currentCall = callee;
        final int dial = ++dialCount;
        FYClient.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FYCallListener listener : listeners) {
                    listener.onOutgoingCall(callee);
                    listener.onCallAlerting(callee);
                }
            }
        });
        FYClient.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (FYCall.this) {
                    if (dial != dialCount || currentCall == null)
                        return;
                }
                for (FYCallListener listener : listeners)
                    listener.onCallRunning(callee);
            }
        }, ANSWER_DELAY_MS);
    }

    public void answerCall() {
        final String callId = currentCall;
        FYClient.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FYCallListener listener : listeners)
                    listener.onCallRunning(callId);
            }
        });
    }

    public void rejectCall() {
        release();
    }

    public void endCall() {
        release();
    }

    private void release() {
        synchronized (this) {
            currentCall = null;
        }
        FYClient.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FYCallListener listener : listeners)
                    listener.onCallEnd();
            }
        });
    }

    public void stopRinging() {
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuteEnabled(boolean muted) {
        this.muted = muted;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void setSpeakerEnabled(boolean enabled) {
        speakerEnabled = enabled;
    }
}
