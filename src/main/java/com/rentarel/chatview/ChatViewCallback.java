/*
 * Callbacks a chat view sends its host when the stream stops or close is tapped.
 */
package com.rentarel.chatview;

public interface ChatViewCallback {
    void liveStreamDidStop();
    void chatViewDidTapCloseButton();
}
