/*
 * Backs the chat list with an in-memory list of Gson message objects, building each row from a
 * layout and ids looked up by name through Titanium's resource helper. Messages are only appended,
 * and addMessage tells the list to redraw. A join row hides the picture and username and shows the
 * name followed by the localized "joined" text. Any other type shows all three and loads the
 * picture, cropped round, with Picasso. Rows are reused when the list hands one back, so each
 * branch sets the visibility of both views again.
 */
package com.rentarel.chatview.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rentarel.chatview.util.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.appcelerator.titanium.util.TiRHelper;

import static org.appcelerator.titanium.util.TiRHelper.getApplicationResource;

/**
 * Rows of the chat list: a "comment" shows picture, username and text, a "join" shows
 * "<username> has joined" with the localized "joined" string.
 */
public class MessageAdapter extends BaseAdapter {
    private static final String TAG = "MessageAdapter";

    private final Context context;
    private final Properties localization;
    private final List<JsonObject> messages = new ArrayList<>();

    public MessageAdapter(Context context, Properties localization) {
        this.context = context;
        this.localization = localization;
    }

    public void addMessage(JsonObject message) {
        messages.add(message);
        // Without this the ListView keeps its old count and never shows the new row.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public JsonObject getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; it stays stable because rows are only ever appended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(getApplicationResource("layout.row_message"), parent, false);
            ImageView pictureView = row.findViewById(getApplicationResource("id.messagePicture"));
            TextView usernameView = row.findViewById(getApplicationResource("id.messageUsername"));
            TextView textView = row.findViewById(getApplicationResource("id.messageText"));

            JsonObject message = getItem(position);
            // Every message needs username and type keys; a missing key makes get return null and
            // the getAsString call throw.
            String username = message.get("username").getAsString();
            if ("join".equals(message.get("type").getAsString())) {
                pictureView.setVisibility(View.GONE);
                usernameView.setVisibility(View.GONE);
                textView.setText(username + " " + localization.getProperty("joined"));
            } else {
                // Reset because a recycled join row arrives with these two views hidden.
                pictureView.setVisibility(View.VISIBLE);
                usernameView.setVisibility(View.VISIBLE);
                usernameView.setText(username);
                textView.setText(message.get("text").getAsString());
                // With no picture key the path passed to load is null; the placeholder drawable is
                // set either way.
                String picture = message.has("picture") ? message.get("picture").getAsString() : null;
                Picasso.with(context)
                        .load(picture)
                        .placeholder(getApplicationResource("drawable.photo"))
                        .transform(new CircleTransformation())
                        .into(pictureView);
            }
            return row;
        } catch (TiRHelper.ResourceNotFoundException e) {
            Log.e(TAG, "[ERROR] " + e.getMessage());
            // If a layout or id name can't be resolved, the error is logged and an empty plain
            // view stands in for the row.
            return new View(context);
        }
    }
}
