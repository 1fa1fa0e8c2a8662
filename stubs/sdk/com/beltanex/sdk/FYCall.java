/*
 * Stand-in for the FY VoIP (飞语) SDK's FYCall, the calls of a connected client. There is no FY
 * server and no audio: a dial while connected reports the call going out and alerting at once and
 * answered ANSWER_DELAY_MS later; answering reports it running; ending or rejecting the call under
 * way reports it released. A dial while not connected fails. Listeners hear on the main thread.
 * Mute and speaker are kept as set. The peers are the test's: a call from a peer comes only when
 * the test rings this client (ring) and ends when the test hangs it up (peerHangUp); a dial to an
 * account the test made unreachable fails with 104013, which the app takes as a callee out of
 * reach (FyCallManager.onCallFailed).
 */
package com.beltanex.sdk;

import android.content.Context;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class FYCall {

    static final long ANSWER_DELAY_MS = 2000;

    private static final FYCall instance = new FYCall();
    private static final List<FYCallListener> listeners = new CopyOnWriteArrayList<FYCallListener>();
    private static final Set<String> unreachable = new CopyOnWriteArraySet<String>();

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

    /**
     * Test side: the FY server rings this client with a call from the account, as a peer's dial
     * would. The listeners hear an incoming call; answering it reports it running.
     */
    public static void ring(final String account) {
        synchronized (instance) {
            instance.currentCall = account;
            instance.dialCount++;
        }
        FYClient.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (FYCallListener listener : listeners)
                    listener.onIncomingCall(account);
            }
        });
    }

    /** Test side: whether dials to the account get through (as when its app is offline). */
    public static void setReachable(String account, boolean reachable) {
        if (reachable)
            unreachable.remove(account);
        else
            unreachable.add(account);
    }

    /** Test side: the peer hangs up the call under way, which reports it released. */
    public static void peerHangUp() {
        instance.release();
    }

    public void networkCall(String account, int callType, boolean flag, String userData) {
        dial(account);
    }

    public void directCall(String phone, int callType, boolean flag, String userData) {
        dial(phone);
    }

    private synchronized void dial(final String callee) {
        if (!FYClient.instance().isConnected() || unreachable.contains(callee)) {
            final FYError error = FYClient.instance().isConnected() ? new FYError(104013, 0, "callee not reachable")
                    : new FYError(302001, 0, "not connected");
            FYClient.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (FYCallListener listener : listeners)
                        listener.onCallFailed(error);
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
            // no call under way (a dial that failed): nothing to release
            if (currentCall == null)
                return;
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
