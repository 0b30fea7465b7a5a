/*
 * Implements a live-stream chat overlay on Android that shows incoming comments and floating
 * reaction icons, and publishes the viewer's own comments and reactions over PubNub. The host is
 * expected to call setupModuleProperties first, then setupLocalization (which reads the locale
 * stored there), then setupPubNub. setupUI runs from a global layout listener and reads the
 * localization strings, feature flags and author details, so these must be in place before the
 * view is first laid out. Incoming messages arrive in the subscribe callback and are posted to the
 * UI thread through the hosting Activity, while a timer polls the presence REST endpoint every 30
 * seconds to refresh the viewer count. Boolean flags record which layer is open (keyboard,
 * reaction picker, detail panel, hidden UI), and the touch handlers consult them to decide what a
 * tap closes.
 */
package com.rentarel.chatview;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentarel.chatview.util.CircleTransformation;
import com.rentarel.chatview.util.Reachability;
import com.rentarel.chatview.util.ReactionQueue;
import com.rentarel.chatview.widget.FHListView;
import com.rentarel.chatview.widget.MessageAdapter;
import com.google.gson.JsonObject;
import com.plattysoft.leonids.ParticleSystem;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.PNCallback;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.enums.PNOperationType;
import com.pubnub.api.enums.PNReconnectionPolicy;
import com.pubnub.api.enums.PNStatusCategory;
import com.pubnub.api.models.consumer.PNPublishResult;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.presence.PNSetStateResult;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.appcelerator.titanium.util.TiRHelper;
import org.json.JSONException;
import org.json.JSONObject;

import static org.appcelerator.titanium.util.TiRHelper.getApplicationResource;

/**
 * Child views and drawables are looked up by name through TiRHelper.getApplicationResource, so the
 * inflated layout must provide every id and drawable named in setupUI, setupTopBar and
 * setupSelectReactionsView; a missing one raises ResourceNotFoundException out of the setup
 * method.
 */
public class ChatView extends RelativeLayout {
    private static final String TAG = "ChatView";

    FHListView listView;
    MessageAdapter messageAdapter;
    EditText commentsEditText;
    /**
     * Optional host callback for close taps and stream stop; each use checks it for null first.
     */
    ChatViewCallback chatViewCallback;
    Context context;
    /**
     * Null until setupPubNub and again after cleanup; every publish path checks it before sending.
     */
    PubNub pubNub;

    Button reactionsButton;
    /**
     * True while the reaction grid is shown; closing only fades the grid to alpha 0, so its
     * buttons check this flag before accepting a selection.
     */
    boolean isSelectReactionsOpen;

    RelativeLayout bottomView;
    /**
     * Set by showKeyboard and cleared by dismissKeyboard rather than read from the input method,
     * so it only reflects keyboards opened through the comment field's touch handler.
     */
    boolean isKeyboardOpen;
    GridLayout reactionsGridLayout;
    /**
     * Drawable of the reaction chosen in the grid; while it is null, tapping the reactions button
     * shows a hint toast instead of sending.
     */
    Drawable selectedReaction;
    /**
     * Strings keyed by names such as live, saySomething and busy; filled by setupLocalization and
     * read throughout setupUI, so it must be loaded before the first layout pass.
     */
    Properties localization;

    boolean isDetailViewOpen;
    LinearLayout liveLayout;
    TextView viewerCountTextView;
    TextView liveTextView;
    ImageView reactionImageView;
    LinearLayout detailViewLayout;
    ImageView detailImageView;
    TextView detailTitleTextView;
    TextView detailAuthorTextView;
    TextView detailDescriptionTextView;
    String streamTitle;
    String streamDescription;

    ReactionQueue<HashMap<String, Object>> reactionQueue = new ReactionQueue<>();
    /**
     * Set through setIsBuffering; while true, outgoing comments and reactions are still shown
     * locally but not published.
     */
    boolean isBuffering;
    /**
     * Timestamps and throttle windows in this group are milliseconds from
     * System.currentTimeMillis; an event passes only when more than the window has elapsed since
     * the last accepted one.
     */
    double lastReactionTapTime = 0;
    double lastCommentSentTime = 0;
    /**
     * Incoming comments from other users that arrive within 300 ms of the previously shown one are
     * dropped, and reactions within 200 ms, which caps how fast the overlay updates during bursts.
     */
    double incomingCommentThrottle = 300;
    double lastCommentReceivedTime = 0;
    double incomingReactionThrottle = 200;
    double lastReactionReceivedTime = 0;

    // Properties
    String uuid;
    String username;
    String picture;
    boolean commentsEnabled;
    boolean reactionsEnabled;
    String authorName;
    String authorPicture;
    String authorPictureFilePath;
    String publishKey;
    String subscribeKey;
    String locale;
    /**
     * Outgoing throttles in milliseconds, converted in setupModuleProperties from the seconds
     * given by the host.
     */
    double reactionThrottle;
    double commentsThrottle;
    /**
     * Comments and reactions are received on one channel and published on a separate publish
     * channel, while the control channel carries stream status and block events.
     */
    String controlChannel;
    String commentsChannel;
    String commentsPublishChannel;
    String reactionsChannel;
    String reactionsPublishChannel;
    String blockedChannel;
    String analyticsChannel;
    /**
     * Host and path prefix used to build the presence REST URL in updatePresence.
     */
    String host;
    String pubNubPrefix;

    /**
     * Orientation that setupUI last built for, compared against width versus height on each layout
     * pass.
     */
    boolean isLandscape;
    /**
     * False until the first setupUI, so the first layout pass always builds the UI.
     */
    boolean isUISetup;
    SubscribeCallback subscribeCallback;

    /**
     * Drives updatePresence every 30 seconds; null when not running, so invalidatePresenceTimer
     * can be called repeatedly.
     */
    Timer presenceTimer;
    /**
     * Toggled by hideUI when the background is tapped with nothing else open; showParticles skips
     * the animation while it is true.
     */
    boolean isUIHidden;

    /**
     * Only records the context and the starting orientation; views are wired later by setupUI from
     * the layout listener, once the children exist and have a measured size.
     */
    public ChatView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);

        this.context = context;
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // Runs on every layout pass, but rebuilds only on the first pass or when the
                    // width-versus-height comparison disagrees with isLandscape, so a rotation
                    // re-wires listeners and resizes the reaction grid without rebuilding on every
                    // layout.
                    if(!isUISetup || isLandscape != getWidth() > getHeight()) {
                        isLandscape = !isLandscape;
                        setupUI();
                    }
                } catch (TiRHelper.ResourceNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Can run several times: each call re-finds the views and replaces their listeners, while
     * messageAdapter is created only once, so the message history survives a rotation.
     */
    public void setupUI() throws TiRHelper.ResourceNotFoundException {
        Log.i(TAG, "[INFO] Setting up chat view UI...");

        // Dismiss open input keyboard
        if(isKeyboardOpen) {
            // The keyboard is closed before rebuilding so isKeyboardOpen does not stay true while
            // the field's listeners are replaced.
            dismissKeyboard();
        }

        // A rebuild always starts with the UI shown, so the hidden flag is reset to match.
        isUIHidden = false;
        isUISetup = true;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Background taps close the topmost open layer in a fixed order: keyboard, then
                // reaction grid, then detail panel; only when none is open does the tap toggle the
                // whole overlay. Only ACTION_DOWN is consumed, and later events of the gesture
                // return false.
                boolean consume = true;
                int action = motionEvent.getActionMasked();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        // Dismiss open input keyboard
                        if(isKeyboardOpen) {
                            dismissKeyboard();
                        } else if(isSelectReactionsOpen) {
                            toggleSelectReactionsView();
                        } else if(isDetailViewOpen) {
                            toggleDetailView();
                        } else {
                            hideUI();
                        }
                        break;
                    default:
                        consume = false;
                        break;
                }
                return consume;
            }
        });

        int bottomLayoutId = getApplicationResource("id.bottomLayout");
        bottomView = findViewById(bottomLayoutId);
        // 0x88 alpha over zero RGB gives a semi-transparent black bar, so content behind the
        // bottom bar stays visible.
        bottomView.setBackground(new ColorDrawable(0x88000000));

        int reactionsGridLayoutId = getApplicationResource("id.reactionsGridLayout");
        reactionsGridLayout = findViewById(reactionsGridLayoutId);
        int reactionsButtonId = getApplicationResource("id.reactionsButton");
        reactionsButton = findViewById(reactionsButtonId);
        int reactionImageViewId = getApplicationResource("id.reactionImageView");
        // The reaction image view has to be found before the grid is built, because each grid
        // button writes the chosen drawable into it.
        reactionImageView = findViewById(reactionImageViewId);

        // Setup the Select Reactions View
        setupSelectReactionsView();

        // Set reactions button click listener
        reactionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap always shows the particle burst locally, but it publishes only when more
                // than reactionThrottle ms have passed since the last send; with the default 2000
                // ms, two taps 1.5 s apart animate twice yet publish once.
                if (selectedReaction != null) {
                    if (reactionQueue.isFull()) {
                        Log.i(TAG, "DEQUEUE");
                        HashMap<String, Object> reaction = reactionQueue.dequeue();
                        Log.i(TAG, "onClick: Dequeue: " + reaction);
                    } else {
                        HashMap<String, Object> reaction = new HashMap<String, Object>();
                        reaction.put("uuid", UUID.randomUUID().toString());
                        reaction.put("reaction", 0);
                        reactionQueue.enqueue(reaction);
                        Log.i(TAG, "ENQUEUE");
                    }

                    showParticles(view, reactionImageView.getDrawable());

                    if ((System.currentTimeMillis() - lastReactionTapTime) > reactionThrottle) {
                        JsonObject message = new JsonObject();
                        // Reactions carry only the grid index as mood; receivers resolve it back
                        // to drawable moodN by name, so the index must match the drawable order in
                        // setupSelectReactionsView.
                        message.addProperty("mood", selectedReactionIndex);
                        message.addProperty("uuid", uuid);
                        message.addProperty("username", username);
                        if (Reachability.isNetworkConnected(getContext())) {
                            if (pubNub != null) {
                                if (!isBuffering) {
                                    pubNub.fire().message(message).channel(reactionsPublishChannel)
                                            .async(new PNCallback<PNPublishResult>() {
                                                @Override
                                                public void onResponse(PNPublishResult result,
                                                                       PNStatus status) {
                                                    Log.i(TAG, "[INFO] Fire publish status: " + status);
                                                }
                                            });
                                } else {
                                    Log.i(TAG, "Player is buffering...");
                                }
                                // The timestamp updates whenever a client exists, even while
                                // buffering, so a suppressed send still starts a new throttle
                                // window.
                                lastReactionTapTime = System.currentTimeMillis();
                            }
                        } else {
                            Log.e(TAG, "Reaction not published because internet connection is down");
                        }
                    }
                } else {
                    Toast.makeText(getContext(), localization.getProperty("tapHoldReactions"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Register a long click listener to open the reactions view
        reactionsButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press is the only way to open the grid from this button; a plain tap only
                // sends.
                toggleSelectReactionsView();
                return true;
            }
        });

        // Setup comments edit text
        int editTextId = getApplicationResource("id.commentsEditText");
        commentsEditText = findViewById(editTextId);

        // This hint is later replaced by commentsOff when comments are disabled, or by busy when
        // the user is blocked.
        commentsEditText.setHint(localization.getProperty("saySomething"));

        // Hide the comments bar on landscape mode
        commentsEditText.setVisibility(context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? View.GONE : VISIBLE);

        // Set EditText touch listener to show the input keyboard
        commentsEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the EditText still handle the touch and take focus; this
                // handler only adds the keyboard request and sets the flag.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    showKeyboard(context);
                }
                return false;
            }
        });
        commentsEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean consume = false;
                // Only the Send IME action is handled; empty text is ignored and the action is
                // left unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (!commentsEditText.getText().toString().isEmpty()) {
                        JsonObject message = new JsonObject();
                        message.addProperty("picture", picture);
                        message.addProperty("text", commentsEditText.getText().toString());
                        message.addProperty("username", username);
                        message.addProperty("type", "comment");
                        message.addProperty("uuid", uuid);
                        // The comment is added to the local list and the field cleared before
                        // publishing, so the sender sees it immediately even when the send is
                        // throttled, offline or suppressed by buffering; its echo from the channel
                        // is skipped by the uuid check in the subscribe callback.
                        listView.setEnabled(true);
                        messageAdapter.addMessage(message);
                        commentsEditText.setText("");
                        consume = true;

                        // With the default commentsThrottle of 5000 ms, a second comment within 5
                        // s is shown locally but not published.
                        if (Reachability.isNetworkConnected(getContext())
                                && (System.currentTimeMillis() - lastCommentSentTime) > commentsThrottle) {
                            if (pubNub != null) {
                                if (!isBuffering) {
                                    pubNub.fire().message(message).channel(commentsPublishChannel)
                                            .async(new PNCallback<PNPublishResult>() {
                                                @Override
                                                public void onResponse(PNPublishResult result,
                                                                       PNStatus status) {
                                                    Log.i(TAG, "[INFO] Fire publish status: " + status);
                                                }
                                            });
                                } else {
                                    Log.i(TAG, "Player is buffering...");
                                }
                                lastCommentSentTime = System.currentTimeMillis();
                            }
                        } else {
                            Log.e(TAG, "Comment not published because internet connection is down");
                        }
                    }
                }
                return consume;
            }
        });

        int detailViewLayoutId = getApplicationResource("id.detailViewLayout");
        detailViewLayout = findViewById(detailViewLayoutId);
        int detailImageViewId = getApplicationResource("id.detailImageView");
        int photo = getApplicationResource("drawable.photo");
        detailImageView = findViewById(detailImageViewId);
        // A local file path, when given, takes priority over the remote author picture; both load
        // asynchronously through Picasso with the photo drawable as placeholder and pass through
        // CircleTransformation.
        if (authorPictureFilePath != null) {
            Uri uri = Uri.parse(authorPictureFilePath);
            Picasso.with(context)
                    .load(uri)
                    .placeholder(photo)
                    .transform(new CircleTransformation())
                    .into(detailImageView);
        } else {
            Picasso.with(context)
                    .load(authorPicture)
                    .placeholder(photo)
                    .transform(new CircleTransformation())
                    .into(detailImageView);
        }

        int detailTitleId = getApplicationResource("id.detailTitle");
        detailTitleTextView = findViewById(detailTitleId);
        detailTitleTextView.setText(streamTitle);
        int detailAuthorNameId = getApplicationResource("id.detailAuthorName");
        detailAuthorTextView = findViewById(detailAuthorNameId);
        detailAuthorTextView.setText(authorName);
        int detailDescriptionId = getApplicationResource("id.detailDescription");
        detailDescriptionTextView = findViewById(detailDescriptionId);
        detailDescriptionTextView.setText(streamDescription != null ? streamDescription : "");

        setupTopBar();

        // Created once and reused across rebuilds so messages are kept; it receives the
        // localization strings as well.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(context, localization);
        }

        int listViewId = getApplicationResource("id.listView");
        listView = findViewById(listViewId);
        listView.setAdapter(messageAdapter);

        // Setup the scroll view
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // List taps close the keyboard or the reaction grid but, unlike the background
                // handler, never hide the overlay or close the detail panel; ACTION_DOWN is
                // consumed here, so it does not reach the list's own touch handling.
                boolean consume = true;
                int action = motionEvent.getActionMasked();
                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        // Dismiss open input keyboard
                        if(isKeyboardOpen) {
                            dismissKeyboard();
                        } else if(isSelectReactionsOpen) {
                            toggleSelectReactionsView();
                        }
                        break;
                    default:
                        consume = false;
                        break;
                }
                return consume;
            }
        });

        // Disabled comments hide both the field and the list; hideUI and the toggle methods keep
        // the field hidden afterwards by checking commentsEnabled.
        if(!commentsEnabled) {
            commentsEditText.setEnabled(false);
            commentsEditText.setHint(localization.getProperty("commentsOff"));
            commentsEditText.setVisibility(INVISIBLE);
            listView.setVisibility(INVISIBLE);
        }

        if(!reactionsEnabled) {
            reactionImageView.setVisibility(INVISIBLE);
            reactionsButton.setVisibility(INVISIBLE);
        }

        // Closing is delegated to the host through chatViewCallback; nothing happens when no
        // callback is set.
        int closeButtonId = getApplicationResource("id.closeButton");
        findViewById(closeButtonId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(chatViewCallback != null) {
                    chatViewCallback.chatViewDidTapCloseButton();
                }
            }
        });
    }

    /**
     * Flips every direct child between visible and invisible according to the current isUIHidden,
     * then inverts the flag; in landscape or with comments off, the comment field is forced to
     * GONE so showing the UI again does not reveal it.
     */
    private void hideUI() {
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(isUIHidden ? VISIBLE : INVISIBLE);
            if (getWidth() > getHeight() || !commentsEnabled)
                commentsEditText.setVisibility(View.GONE);
        }
        isUIHidden = !isUIHidden;
    }

    private void setupTopBar() throws TiRHelper.ResourceNotFoundException {
        // Setup live layout
        int redColor = Color.rgb(0xBF, 0x24, 0x3A);
        // A red badge sits behind the live label and a dark grey pill behind the viewer-count
        // layout, both with a 5 px corner radius.
        GradientDrawable redGd = new GradientDrawable();
        redGd.setColor(redColor);
        redGd.setCornerRadius(5);

        int liveTextViewId = getApplicationResource("id.liveTextView");
        liveTextView = findViewById(liveTextViewId);
        liveTextView.setBackground(redGd);
        liveTextView.setText(localization.getProperty("live"));

        int viewerCountTextViewId = getApplicationResource("id.viewerCountTextView");
        viewerCountTextView = findViewById(viewerCountTextViewId);
        // Zero is written only when the field is empty, so a rebuild after rotation keeps the last
        // count written by updatePresence.
        if(viewerCountTextView.getText().toString().isEmpty()) {
            viewerCountTextView.setText("0");
        }

        int greyColor = Color.rgb(0x33, 0x33, 0x33);
        GradientDrawable greyGd = new GradientDrawable();
        greyGd.setColor(greyColor);
        greyGd.setCornerRadius(5);

        int liveLayoutId = getApplicationResource("id.live_layout");
        liveLayout = findViewById(liveLayoutId);
        liveLayout.setBackground(greyGd);

        // Setup the detail view
        int topLayoutId = getApplicationResource("id.topLayout");
        // Tapping anywhere on the top bar opens or closes the author detail panel.
        findViewById(topLayoutId).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDetailView();
            }
        });
    }

    /**
     * SHOW_IMPLICIT lets the system decline the request, but isKeyboardOpen is set regardless.
     */
    public void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentsEditText, InputMethodManager.SHOW_IMPLICIT);
        isKeyboardOpen = true;
    }

    /**
     * Hides the keyboard using this view's window token and clears the field, so any unsent draft
     * is discarded when the keyboard closes.
     */
    public void dismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        commentsEditText.setText("");
        isKeyboardOpen = false;
    }

    /**
     * Fades the grid instead of changing its visibility; while it is open the comment field and
     * list are hidden, and on close the field returns only in portrait with comments enabled.
     */
    private void toggleSelectReactionsView() {
        if (isSelectReactionsOpen) {
            reactionsGridLayout.animate().alpha(0.0f);
            commentsEditText.setVisibility(getWidth() > getHeight() || !commentsEnabled ? INVISIBLE : VISIBLE);
            listView.setVisibility(VISIBLE);
            isSelectReactionsOpen = false;
        } else {
            reactionsGridLayout.animate().alpha(1.0f);
            commentsEditText.setVisibility(INVISIBLE);
            listView.setVisibility(INVISIBLE);
            isSelectReactionsOpen = true;
        }
    }

    /**
     * The detail panel replaces the bottom bar and list while open; closing restores them and
     * applies the same portrait-and-enabled rule to the comment field.
     */
    private void toggleDetailView() {
        if (isDetailViewOpen) {
            detailViewLayout.animate().alpha(0.0f);
            commentsEditText.setVisibility(getWidth() > getHeight() || !commentsEnabled ? INVISIBLE : VISIBLE);
            listView.setVisibility(VISIBLE);
            bottomView.setVisibility(VISIBLE);
            isDetailViewOpen = false;
        } else {
            detailViewLayout.animate().alpha(1.0f);
            bottomView.setVisibility(INVISIBLE);
            listView.setVisibility(INVISIBLE);
            isDetailViewOpen = true;
        }
    }

    /**
     * Emits one particle of the icon living 2000 ms, scaled 0.25 to 0.5 and moving at 0.1 to 0.25
     * within 265 to 275 degrees, a narrow cone pointing up because screen y grows downward; the
     * AccelerateInterpolator makes the 2000 ms fade speed up toward its end.
     */
    private void showParticles(View view, Drawable icon) {
        if(!isUIHidden) {
            ParticleSystem particleView = new ParticleSystem(ChatView.this, 1, icon, 2000)
                    .setScaleRange(0.25f, 0.5f)
                    .setSpeedModuleAndAngleRange(0.1f, 0.25f, 265, 275)
                    .setFadeOut(2000, new AccelerateInterpolator());
            particleView.oneShot(view, 1);
        }
    }

    /**
     * Grid position of the last chosen reaction, sent as mood; stays 0 until a grid button is
     * tapped.
     */
    int selectedReactionIndex;
    private void setupSelectReactionsView() throws TiRHelper.ResourceNotFoundException {
        String[] drawableResources = new String[]{"drawable.mood0", "drawable.mood1", "drawable.mood2",
                "drawable.mood3", "drawable.mood4", "drawable.mood5", "drawable.mood6", "drawable.mood7",
                "drawable.mood8", "drawable.mood9", "drawable.mood10", "drawable.mood11"};

        // The grid is emptied first because setupUI reruns this on rotation; buttons are sized
        // from the current view size, so a 1080 by 1920 portrait view gives 270 by 216 px buttons
        // and a 1920 by 1080 landscape view gives 480 by 180.
        reactionsGridLayout.removeAllViews();
        for(int i = 0; i < drawableResources.length; i++) {
            int reactionId = getApplicationResource(drawableResources[i]);
            Drawable reaction = context.getDrawable(reactionId);
            ImageButton reactionImageButton = new ImageButton(context);
            // The tag holds the position in drawableResources, which becomes the mood index sent
            // to other clients.
            reactionImageButton.setTag(i);
            reactionImageButton.setImageDrawable(reaction);
            reactionImageButton.setBackground(new ColorDrawable(Color.TRANSPARENT));
            reactionImageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(getWidth() > getHeight()) {
                reactionImageButton.setLayoutParams(new ViewGroup.LayoutParams(getWidth()/4, getHeight()/6));
            } else {
                reactionImageButton.setLayoutParams(new ViewGroup.LayoutParams(getWidth()/4, getWidth()/5));
            }

            reactionImageButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Buttons faded to alpha 0 still receive clicks, so this flag check stops a
                    // hidden grid from changing the selection.
                    if (isSelectReactionsOpen) {
                        selectedReaction = reactionImageButton.getDrawable();
                        reactionImageView.setImageDrawable(selectedReaction);
                        selectedReactionIndex = (int)reactionImageButton.getTag();
                        toggleSelectReactionsView();
                    }
                }
            });

            reactionsGridLayout.addView(reactionImageButton);
        }
    }

    /**
     * Copies only the expected fields from the incoming JSON; picture is kept only when it is a
     * primitive value, while text, username, type and uuid must be present because getAsString is
     * called on them directly. The hand-off casts the context to Activity, so the view must live
     * in an Activity.
     */
    public void addComment(final JsonObject incomingMessage) {
        JsonObject message = new JsonObject();
        if(incomingMessage.get("picture") != null
                && !incomingMessage.get("picture").isJsonNull()
                && !incomingMessage.get("picture").isJsonObject()) {
            message.addProperty("picture", incomingMessage.get("picture").getAsString());
        }
        message.addProperty("text", incomingMessage.get("text").getAsString());
        message.addProperty("username", incomingMessage.get("username").getAsString());
        message.addProperty("type", incomingMessage.get("type").getAsString());
        message.addProperty("uuid", incomingMessage.get("uuid").getAsString());

        // Messages that arrive before setupUI has created the adapter are dropped.
        if (messageAdapter != null) {
            Activity activity = (Activity) getContext();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setEnabled(true);
                    messageAdapter.addMessage(message);
                }}
            );
        }
    }

    /**
     * Same UI-thread hand-off as addComment, for join entries that carry only username, type and
     * uuid.
     */
    public void addJoin(final JsonObject incomingMessage) {
        JsonObject message = new JsonObject();
        message.addProperty("username", incomingMessage.get("username").getAsString());
        message.addProperty("type", incomingMessage.get("type").getAsString());
        message.addProperty("uuid", incomingMessage.get("uuid").getAsString());

        if (messageAdapter != null) {
            Activity activity = (Activity) getContext();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listView.setEnabled(true);
                    messageAdapter.addMessage(message);
                }}
            );
        }
    }

    /**
     * Missing string keys become the text "null" through String.valueOf, except description, which
     * becomes empty, and authorPictureFilePath, which stays null; commentsEnabled and
     * reactionsEnabled are unboxed directly, so they must be present as Booleans.
     */
    public void setupModuleProperties(Map<String, Object> properties) {
        if(properties == null) {
            throw new NullPointerException("The properties map cannot be null");
        }

        Log.i(TAG, "properties: " + properties);

        uuid = String.valueOf(properties.get("uuid"));
        username = String.valueOf(properties.get("username"));
        picture = String.valueOf(properties.get("picture"));

        commentsEnabled = (boolean) properties.get("commentsEnabled");
        reactionsEnabled = (boolean) properties.get("reactionsEnabled");
        streamTitle = String.valueOf(properties.get("title"));
        if(properties.containsKey("description")) {
            streamDescription = String.valueOf(properties.get("description"));
        } else {
            streamDescription = "";
        }
        authorName = String.valueOf(properties.get("authorName"));
        authorPicture = String.valueOf(properties.get("authorPicture"));
        // Keep null when absent so the remote author picture is used instead
        Object filePath = properties.get("authorPictureFilePath");
        authorPictureFilePath = filePath != null ? String.valueOf(filePath) : null;
        publishKey = String.valueOf(properties.get("publishKey"));
        subscribeKey = String.valueOf(properties.get("subscribeKey"));
        // locale names the asset file that setupLocalization loads, so this method must run before
        // it.
        locale = String.valueOf(properties.get("locale"));

        // Defaults if not specified...
        reactionThrottle = properties.containsKey("reactionThrottle") ?
                Double.valueOf(properties.get("reactionThrottle").toString()) * 1000: 2000;
        // Both throttles arrive in seconds and are stored in milliseconds: a commentsThrottle of 3
        // becomes 3000 and a reactionThrottle of 1.5 becomes 1500, with defaults of 5000 and 2000;
        // going through toString lets numbers and numeric strings both parse.
        commentsThrottle = properties.containsKey("commentsThrottle") ?
                Double.valueOf(properties.get("commentsThrottle").toString()) * 1000: 5000;

        // The channels
        controlChannel = String.valueOf(properties.get("controlChannel"));
        commentsChannel = String.valueOf(properties.get("commentsChannel"));
        commentsPublishChannel = String.valueOf(properties.get("commentsPublishChannel"));
        reactionsChannel = String.valueOf(properties.get("reactionsChannel"));
        reactionsPublishChannel = String.valueOf(properties.get("reactionsPublishChannel"));
        blockedChannel = String.valueOf(properties.get("blockedChannel"));
        analyticsChannel = String.valueOf(properties.get("analyticsChannel"));
        host = String.valueOf(properties.get("host"));
        pubNubPrefix = String.valueOf(properties.get("pubNubPrefix"));
    }

    /**
     * Period 30000 ms with no initial delay, so the count is fetched immediately and then every 30
     * s on the Timer's own thread until invalidatePresenceTimer cancels it.
     */
    private void startPresenceTimer() {
        Log.i(TAG, "*** Starting presenceTimer");
        presenceTimer = new Timer();
        presenceTimer.schedule(new TimerTask(){
            public void run(){
                updatePresence();
            }
        }, 0, 30000);
    }

    private void updatePresence() {
        if(pubNub != null) {
            // Queries PubNub's presence REST endpoint for controlChannel with disable_uuids=1, so
            // the response carries the occupancy count without the list of members.
            final String endpoint = String.format("https://%s/%s/v2/presence/sub-key/%s/channel/%s?disable_uuids=1&uuid=%s",
                    host, pubNubPrefix, subscribeKey, controlChannel, uuid);

            // The GET runs in doInBackground, and the result is applied in onPostExecute, which
            // runs on the UI thread and can therefore update viewerCountTextView.
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    // Stays empty on a non-200 status or any exception, which makes onPostExecute
                    // hit a JSONException and log it, leaving the previous count on screen.
                    String responseData = "";
                    int statusCode;
                    HttpURLConnection connection = null;
                    try {
                        //Create a URL object holding our url
                        URL url = new URL(endpoint);
                        //Create a connection
                        connection =(HttpURLConnection) url.openConnection();
                        //Set the request method
                        connection.setRequestMethod("GET");
                        statusCode = connection.getResponseCode();
                        if(statusCode == 200) {
                            StringBuilder responseOutput = new StringBuilder();
                            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                                String line;
                                while ((line = reader.readLine()) != null) {
                                    responseOutput.append(line + "\n");
                                }
                            }

                            responseData = responseOutput.toString();
                        } else {
                            Log.i(TAG, "[ERROR] Could not get presence: " + statusCode);
                        }
                    }catch (Exception e) {
                        System.out.println(e);
                    } finally {
                        // The connection is released in finally on both success and failure.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    return responseData;
                }

                protected void onPostExecute(String string) {
                    try {
                        JSONObject jsonObj = new JSONObject(string);
                        // An occupancy of 12345 is shown as 12.3k through parseViewerCount.
                        int occupancy = jsonObj.getInt("occupancy");
                        viewerCountTextView.setText(parseViewerCount(occupancy));
                    } catch (JSONException e) {
                        Log.i(TAG, "[ERROR] Could not parse presence JSON: " + e);
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * cancel stops future runs and purge drops the cancelled tasks; nulling the field makes a
     * second call a no-op.
     */
    private void invalidatePresenceTimer() {
        if(presenceTimer != null) {
            Log.i(TAG, "*** Invalidating presenceTimer");
            presenceTimer.cancel();
            presenceTimer.purge();
            presenceTimer = null;
        }
    }

    /**
     * Every key, channel and the uuid come from the fields filled by setupModuleProperties, so
     * that must run first.
     */
    public void setupPubNub() {
        subscribeCallback = new SubscribeCallback() {
            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {}

            @Override
            public void message(PubNub pubnub, PNMessageResult message) {
                // Only JSON objects are processed; anything else is logged and ignored.
                if (!message.getMessage().isJsonObject()) {
                    Log.w(TAG, "[WARN] Unexpected message received: " + message.getMessage());
                } else {
                    Activity activity = (Activity) getContext();

                    String channel = message.getChannel();
                    final JsonObject incomingMessage = message.getMessage().getAsJsonObject();

                    // A comment is shown only when the payload has a filtered key, its type is
                    // comment, the sender is not this user, and more than 300 ms have passed since
                    // the last shown comment.
                    if (channel.equals(commentsChannel) && (incomingMessage.get("filtered") != null)) {
                        String uuid = incomingMessage.get("uuid").getAsString();
                        String type = incomingMessage.get("type").getAsString();
                        if ((System.currentTimeMillis() - lastCommentReceivedTime) > incomingCommentThrottle
                                && type.equals("comment")) {
                            if(!uuid.equals(ChatView.this.uuid)) {
                                addComment(incomingMessage);
                                lastCommentReceivedTime = System.currentTimeMillis();
                            }
                        }
                    }

                    // Reactions follow the same rule with a 200 ms window; the mood index is
                    // resolved by name, so mood 3 looks up drawable/mood3, and the particles are
                    // started on the UI thread from the reaction image view.
                    if (channel.equals(reactionsChannel) && (incomingMessage.get("filtered") != null)) {
                        String uuid = incomingMessage.get("uuid").getAsString();
                        if ((System.currentTimeMillis() - lastReactionReceivedTime) > incomingReactionThrottle
                                && !uuid.equals(ChatView.this.uuid)) {
                            String index = incomingMessage.get("mood").getAsString();
                            int reaction = getResources()
                                    .getIdentifier("drawable/mood" + index, null, context.getPackageName());
                            final Drawable reactionDrawable = context.getDrawable(reaction);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showParticles(reactionImageView, reactionDrawable);
                                }
                            });
                            lastReactionReceivedTime = System.currentTimeMillis();
                        }
                    }

                    // A control message may carry a stream status, where stopped notifies the host
                    // through liveStreamDidStop, and a user status that only acts when its uuid
                    // matches this viewer.
                    if (channel.equals(controlChannel)) {
                        if (incomingMessage.get("stream") != null) {
                            if ((incomingMessage.getAsJsonObject("stream").get("status") != null)) {
                                if (incomingMessage.getAsJsonObject("stream").get("status")
                                        .getAsString().equals("stopped")) {
                                    if (chatViewCallback != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                chatViewCallback.liveStreamDidStop();
                                            }});
                                    }
                                }
                            }
                        }
                        if (incomingMessage.get("user") != null) {
                            if ((incomingMessage.getAsJsonObject("user").get("status") != null)) {
                                String uuid = incomingMessage.getAsJsonObject("user")
                                        .get("uuid").getAsString();
                                final String blockedStatus = incomingMessage.getAsJsonObject("user")
                                        .get("status").getAsString();
                                if (uuid.equals(ChatView.this.uuid)) {
                                    // Blocking disables the comment field with the busy hint and
                                    // subscribes to blockedChannel; unblocking restores the field,
                                    // re-sends the username and picture presence state on
                                    // controlChannel and leaves blockedChannel.
                                    if (blockedStatus.equals("blocked")) {
                                        // Blocked from the channel
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(isKeyboardOpen) {
                                                    dismissKeyboard();
                                                }
                                                commentsEditText.setHint(localization.getProperty("busy"));
                                                commentsEditText.setText("");
                                                commentsEditText.setEnabled(false);
                                                pubNub.subscribe().channels(Arrays.asList(blockedChannel)).withPresence().execute();
                                            }});
                                    } else if (blockedStatus.equals("unblocked")) {
                                        // Unblocked from the channel
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                commentsEditText.setHint(localization.getProperty("saySomething"));
                                                commentsEditText.setEnabled(true);
                                                Map state = new HashMap<String, Object>();
                                                state.put("username", username);
                                                state.put("picture", picture);
                                                pubNub.setPresenceState().channels(Arrays.asList(controlChannel)).state(state).uuid(ChatView.this.uuid)
                                                        .async(new PNCallback<PNSetStateResult>() {
                                                            @Override
                                                            public void onResponse(PNSetStateResult result, PNStatus status) {
                                                                Log.i(TAG, "[INFO] Set state status: " + status);
                                                            }
                                                        });
                                                pubNub.unsubscribe().channels(Arrays.asList(blockedChannel)).execute();
                                            }});
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void status(PubNub pubnub, PNStatus status) {
                // When a subscribe reports the connected category, a join event with this uuid is
                // fired to analyticsChannel and the viewer count is refreshed at once instead of
                // waiting for the next timer tick.
                if (status.getOperation() == PNOperationType.PNSubscribeOperation
                        && status.getCategory() == PNStatusCategory.PNConnectedCategory) {
                    JsonObject user = new JsonObject();
                    user.addProperty("uuid", ChatView.this.uuid);
                    user.addProperty("action", "join");
                    JsonObject message = new JsonObject();
                    message.add("user", user);
                    pubnub.fire().message(message).channel(analyticsChannel)
                            .async(new PNCallback<PNPublishResult>() {
                                @Override
                                public void onResponse(PNPublishResult result, PNStatus status) {
                                    Log.i(TAG, "[INFO] Fire publish status: " + status);
                                }
                            });
                    updatePresence();
                }
            }
        };

        PNConfiguration configuration = new PNConfiguration();
        configuration.setUuid(uuid);
        // The viewer uuid doubles as the auth key; the LINEAR policy makes the client retry the
        // connection at a fixed interval after a network loss.
        configuration.setAuthKey(uuid);
        configuration.setPublishKey(publishKey);
        configuration.setSubscribeKey(subscribeKey);
        configuration.setReconnectionPolicy(PNReconnectionPolicy.LINEAR);

        pubNub = new PubNub(configuration);
        pubNub.addListener(subscribeCallback);

        // blockedChannel is not in this list; it is joined only after a block event.
        List<String> channels = Arrays.asList(controlChannel, commentsChannel, reactionsChannel);

        Map state = new HashMap<String, Object>();
        state.put("username", username);
        state.put("picture", picture);
        // Presence state attaches the username and picture to this uuid on controlChannel, where
        // presence queries can read them.
        pubNub.setPresenceState().channels(Arrays.asList(controlChannel)).state(state).uuid(uuid)
                .async(new PNCallback<PNSetStateResult>() {
                    @Override
                    public void onResponse(PNSetStateResult result, PNStatus status) {
                        Log.i(TAG, "[INFO] Set state status: " + status);
                    }
                });

        pubNub.subscribe().channels(channels).withPresence().execute();

        startPresenceTimer();
    }

    /**
     * Reads <locale>.properties from the app assets, so a locale of fr needs fr.properties; if the
     * file cannot be opened or read, English defaults are put into the same Properties object.
     */
    public void setupLocalization() {
        try {
            localization = new Properties();
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(String.format("%s.properties", locale));
            localization.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Log.e(TAG, e.getLocalizedMessage());
            // The defaults include all five keys this class reads; joined is only passed on
            // through the Properties given to MessageAdapter.
            localization.put("live", "LIVE");
            localization.put("saySomething", "Say something...");
            localization.put("commentsOff", "Comments Turned Off");
            localization.put("busy", "Chat is busy");
            localization.put("joined", "has joined");
            localization.put("tapHoldReactions", "Tap and hold to select a reaction");
        }
    }

    public ChatViewCallback getChatViewCallback() {
        return chatViewCallback;
    }

    public void setChatViewCallback(ChatViewCallback chatViewCallback) {
        this.chatViewCallback = chatViewCallback;
    }

    /**
     * Stops polling and releases the listener and subscriptions; nulling pubNub makes the publish
     * paths skip sending, and setupPubNub must run again to resume.
     */
    public void cleanup() {
        invalidatePresenceTimer();
        if(pubNub != null && subscribeCallback != null) {
            pubNub.removeListener(subscribeCallback);
            pubNub.unsubscribeAll();
            pubNub = null;
            subscribeCallback = null;
        }
    }

    /**
     * Below 1000 the exact count is shown; above it, exp is the whole part of the base-1000
     * logarithm and picks the suffix, so 1500 gives exp 1 and 1.5k, and 2500000 gives exp 2 and
     * 2.5M.
     */
    private String parseViewerCount(Integer occupancy) {
        String formattedEstimate;
        if (occupancy < 1000) {
            formattedEstimate = String.valueOf(occupancy);
        } else {
            int exp = (int) (Math.log(occupancy) / Math.log(1000));

            formattedEstimate = String.format("%.1f%c",
                    occupancy / Math.pow(1000, exp),
                    "kM".charAt(exp - 1));
        }

        return formattedEstimate;
    }

    /**
     * Host-set flag read only by the two publish paths in setupUI.
     */
    public void setIsBuffering(boolean isBuffering) {
        this.isBuffering = isBuffering;
    }
}
