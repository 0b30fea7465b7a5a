package com.rentarel.segment;

import android.content.Context;
import android.net.Uri;

import com.segment.analytics.Analytics;
import com.segment.analytics.AnalyticsContext;
import com.segment.analytics.ConnectionFactory;
import com.segment.analytics.Properties;
import com.segment.analytics.Traits;
import com.segment.analytics.android.integrations.google.analytics.GoogleAnalyticsIntegration;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.TiProperties;

@Kroll.module(name="Segment", id="com.rentarel.segment")
public class SegmentModule extends KrollModule {

    private static final String LCAT = "SegmentModule";
    /**
     * This field is static because onAppCreate is static. It stays null when no write key is
     * configured, and push() checks for that.
     */
    private static Analytics analytics ;
    /**
     * Holds the application context rather than an activity, so it outlives any single screen.
     */
    Context context = TiApplication.getInstance().getApplicationContext();

    // Constructor
    public SegmentModule() {
        super();
    }

    /**
     * Runs once at app start and builds the client that the methods below reach through
     * Analytics.with(). Without a write key it logs and returns before anything is built or
     * registered.
     */
    @Kroll.onAppCreate
    public static void onAppCreate(final TiApplication app) {
        TiProperties appProperties = app.getAppProperties();

        // Both values come from tiapp.xml properties. A missing proxy means connections go to the
        // original URL.
        final String writeKey = appProperties.getString(Contract.WRITE_KEY, null);
        final String proxy = appProperties.getString(Contract.PROXY, null);

        if (writeKey == null){
            Log.e(LCAT, String.format("Please make sure tiapp.xml has the %s property set", Contract.WRITE_KEY));
            return;
        }

        // Events are also forwarded to Google Analytics through this integration.
        analytics = new Analytics.Builder(app.getApplicationContext(), writeKey)
                .use(GoogleAnalyticsIntegration.FACTORY)
                .connectionFactory(new ConnectionFactory() {
                    @Override protected HttpURLConnection openConnection(String url) throws IOException {
                        HttpURLConnection connection = null;
                        if (proxy != null){
                            Log.i(LCAT, String.format("Using proxy %s", proxy));
                            // Only the path of the original URL is kept. Its host and query are
                            // dropped, so the write key is re-added to the query. Example: with
                            // proxy P and a request path /v1/import, the result is
                            // P/v1/import?writeKey=K.
                            String uriPath = Uri.parse(url).getPath();
                            // Requests whose path ends in /settings go to the proxy with no query
                            // string at all.
                            if (uriPath.endsWith("/settings")){
                                connection = super.openConnection(proxy + uriPath);
                            }else{
                                connection = super.openConnection(proxy + uriPath + "?writeKey=" + writeKey);
                            }
                        }else{
                            Log.i(LCAT, String.format("No proxy set, to use a proxy please set the %s property on tiapp.xml", Contract.PROXY));
                            connection = super.openConnection(url);
                        }
                        return connection;
                    }
                })
                .build();

        // Registers the client as the process-wide instance that Analytics.with() returns from now
        // on.
        Analytics.setSingletonInstance(analytics);
    }

    /**
     * Use <code>identify</code> to tie a user to their actions and record traits about them.
     *
     * @param userId   The user id
     */
    @Kroll.method
    public void identify(String userId) {

        // Every Kroll method here logs and returns on null arguments instead of throwing into
        // JavaScript. Empty strings are passed through.
        if (userId == null) {
            Log.e(LCAT, "The userId cannot be null");
            return;
        }

        Analytics.with(context).identify(userId);
    }

    /**
     * Use <code>identify</code> to tie a user to their actions and record traits about them.
     *
     * @param key   The trait key
     * @param val   The trait value
     */
    @Kroll.method
    public void identifyKeyVal(String key, Object val) {

        if (key == null || val == null) {
            Log.e(LCAT, "The key or val parameters cannot be null");
            return;
        }

        // Sends a single trait with no user id.
        Analytics.with(context).identify(new Traits().putValue(key, val));
    }

    /**
     * Use <code>identify</code> to tie a user to their actions and record traits about them.
     *
     * @param newId   The user id
     * @param traits  A Dictionary of traits you know about the user. Things like: email, name, etc.
     */
    @Kroll.method
    public void identifyTraits(String newId, KrollDict traits) {

        if (newId == null || traits == null) {
            Log.e(LCAT, "The userId, key or val parameters cannot be null");
            return;
        }
        Traits theTraits = new Traits();
        // Values are copied as they come from JavaScript, and keys are not checked. An empty dict
        // still sends the identify call.
        for (String key : traits.keySet()){
            theTraits.putValue(key, traits.get(key));
        }
        // Null options means the client's default options apply.
        Analytics.with(context).identify(newId, theTraits, null);
    }

    /**
     * Use <code>track</code> to record the actions your users perform.
     *
     * @param event The event name you are tracking.
     */
    @Kroll.method
    public void track(String event) {
        if (event == null) {
            Log.e(LCAT, "The event cannot be null");
            return;
        }
        Analytics.with(context).track(event);
    }

    /**
     * Use <code>track</code> to record the actions your users perform.
     *
     * @param event      The event name you are tracking.
     * @param props A Dictionary of properties for the event. If the event was 'Added to Shopping Cart', it might
     *                   have properties like price, productName, etc.
     */
    @Kroll.method
    public void trackProperties(String event, KrollDict props) {
        if (event == null ||  props == null) {
            Log.e(LCAT, "The event or properties cannot be null");
            return;
        }
        Properties properties = new Properties();
        for (String key : props.keySet()){
            properties.put(key, props.get(key));
        }
        Analytics.with(context).track(event, properties);
    }

    /**
     * Use <code>screen</code> to record the user screen position in the application
     *
     * @param name The screen name you are tracking.
     */
    @Kroll.method
    public void screen(String name) {
        if (name == null) {
            Log.e(LCAT, "The name cannot be null");
            return;
        }
        // No category is sent, only the screen name.
        Analytics.with(context).screen(null, name);
    }

    /**
     * Use <code>screen</code> to record the user screen position in the application
     *
     * @param name       The screen name you are tracking.
     * @param props A Dictionary of properties for the screen.
     */
    @Kroll.method
    public void screenProperties(String name, KrollDict props) {
        if (name == null ||  props == null) {
            Log.e(LCAT, "The name or properties cannot be null");
            return;
        }
        Properties properties = new Properties();
        for (String key : props.keySet()){
            properties.put(key, props.get(key));
        }
        Analytics.with(context).screen(null, name, properties);
    }

    /**
     * Use <code>group</code> to associate a user with a group.
     *
     * @param groupId   The group name you are tracking.
     */
    @Kroll.method
    public void group(String groupId) {
        if (groupId == null) {
            Log.e(LCAT, "The groupId cannot be null");
            return;
        }
        Analytics.with(context).group(groupId);
    }

    /**
     * Use <code>group</code> to associate a user with a group.
     *
     * @param groupId   The group name you are tracking.
     * @param groupTraits  properties for the group.
     *                         Things like industry, number of employees, etc.
     */
    @Kroll.method
    public void groupTraits(String groupId, KrollDict groupTraits) {
        if (groupId == null ||  groupTraits == null) {
            Log.e(LCAT, "The groupId or groupTraits cannot be null");
            return;
        }
        Traits traits = new Traits();
        for (String key : groupTraits.keySet()){
            traits.putValue(key, groupTraits.get(key));
        }
        Analytics.with(context).group(groupId, traits,null);
    }

    /**
     * Use <code>alias</code> to associate two users.
     *
     * @param newId   The new Id
     */
    @Kroll.method
    public void alias(String newId) {
        if (newId == null) {
            Log.e(LCAT, "The newId cannot be null");
            return;
        }
        // alias links the new id to the current user. The identify call that follows makes the new
        // id current for later calls.
        Analytics.with(context).alias(newId);
        Analytics.with(context).identify(newId);
    }

    /**
     * Call this method to immediately upload all queued events to the server.
     */
    @Kroll.method
    public void flush() {
        // Sends queued events now instead of waiting for the client's own batching.
        Analytics.with(context).flush();
    }

    /**
     * Sets the push notification device token
     *
     * @param deviceToken   The token that represents the device
     */
    @Kroll.method
    public void push(String deviceToken) {
        if (deviceToken == null) {
            Log.e(LCAT, "The deviceToken cannot be null");
            return;
        }
        // Uses the field rather than Analytics.with(), so without a configured write key the token
        // is dropped without a log.
        if (analytics != null) {
            analytics.getAnalyticsContext().putDeviceToken(deviceToken);
        }
    }

    /**
     * Add traits to the context
     *
     * @param traits A Dictionary of traits you know about the user. Things like: age, name, etc.
     */
    @Kroll.method
    public void addTraitsToContext(KrollDict traits) {
        if (traits == null) {
            Log.e(LCAT, "The traits cannot be null");
            return;
        }
        // Values put here go into the shared context, not into a single event.
        AnalyticsContext analyticsContext = Analytics.with(context).getAnalyticsContext();
        for (String key : traits.keySet()){
            analyticsContext.putValue(key, traits.get(key));
        }
    }

}
