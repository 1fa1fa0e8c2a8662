package com.drasatia.talk.widget.callback;

public interface LoadingLayout {
    /**
     * States of a pull-to-refresh or load-more indicator. LOADING is deprecated, so new code
     * should use the other states.
     */
    public enum LoadingState {
        NONE,
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        @Deprecated LOADING,
        NO_MORE_DATA,
    }

    public LoadingState getState();
    
    public void setState(LoadingState state);

    public int getContentSize();


    /**
     * Callback that should be called when the content is being pulled.
     *
     * @param scaleOfLayout Current scale of the layout
     */
    public void onPull(float scaleOfLayout);
}
