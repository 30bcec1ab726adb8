/* Stand-in for Aliyun player IPlayer (native SDK, not served): the player callbacks the app implements. */
package com.aliyun.player;

public interface IPlayer {
    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }
}
