package com.rentarel.chatview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of chat messages in the chat view layout.
 */
public class FHListView extends ListView {

    public FHListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
