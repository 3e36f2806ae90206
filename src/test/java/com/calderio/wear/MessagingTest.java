/*
 * Checks how CommunicationManager passes on what the paired node sends and how it reports
 * connection changes. Each test starts CommunicationEventService, connects a manager whose status
 * listener logs to heard, and compares the whole log, so the order and number of callbacks both
 * matter. Typed messages are expected at the type listener as type then content, and any other
 * path at the plain message listener.
 */
package com.calderio.wear;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calderio.wear.wearcommunication.CommunicationEventService;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.Message;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.calderio.wear.wearcommunication.OnMessageReceivedListener;
import com.calderio.wear.wearcommunication.OnMessageTypeListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.Node;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class MessagingTest extends AppTest {
    /**
     * Each callback appends one string, giving a single ordered record across all listeners.
     */
    private final List<String> heard = new ArrayList<>();
    private final OnMessageTypeListener typeListener = new OnMessageTypeListener() {
        @Override
        public void onMessageType(String type, String content) {
            heard.add(type + " " + content);
        }
    };

    /**
     * onConnected logs its node count, so "connected 1" means one paired node was seen.
     */
    private void connect(CommunicationManager communicationManager) {
        communicationManager.connect(new OnConnectionStatus() {
            @Override
            public void onConnected(int nodes) {
                heard.add("connected " + nodes);
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                heard.add("failed");
            }
        }, app);
    }

    @Test
    public void plainPathsReachTheMessageListenerAndTypedOnesTheTypeListener() {
        start(CommunicationEventService.class);
        CommunicationManager communicationManager = new CommunicationManager();
        connect(communicationManager);
        // Lets the connection finish so "connected 1" is logged before any message is sent.
        idle();
        communicationManager.registerMessageListener(new OnMessageReceivedListener() {
            @Override
            public void onMessageReceived(String message) {
                heard.add("plain " + message);
            }
        }, app);
        communicationManager.registerOnMessageTypeListener(typeListener);
        node.sendMessage("Synch");
        // JSON without a type field deserializes to a null type, so this path is expected whole at
        // the plain listener; only the serialized Message after it reaches the type listener.
        node.sendMessage("{\"launcherOn\":true}");
        node.sendMessage(new Message("userSettingsUpdate", "{\"launcherOn\":true}").serialize());
        idle();
        assertEquals(Arrays.asList("connected 1", "plain Synch", "plain {\"launcherOn\":true}",
                "userSettingsUpdate {\"launcherOn\":true}"), heard);
    }

    @Test
    public void connectionFollowsThePairedDevices() {
        // Unpairs the default node first, so the manager starts with no peers and is expected to
        // report disconnected.
        node.unpair();
        start(CommunicationEventService.class);
        connect(new CommunicationManager());
        idle();
        // Pairing a phone is expected to report one node, and unpairing it a disconnect.
        Node phone = Node.pair("phone");
        idle();
        phone.unpair();
        idle();
        assertEquals(Arrays.asList("disconnected", "connected 1", "disconnected"), heard);
    }

    @Test
    public void aTypeListenerAndAPeerEventBeforeTheClientConnectsAreKept() {
        start(CommunicationEventService.class);
        CommunicationManager communicationManager = new CommunicationManager();
        // Registered before connect, to show the listener is not lost when the client connects.
        communicationManager.registerOnMessageTypeListener(typeListener);
        connect(communicationManager);
        // Sends the service's connected event synchronously before the client has connected; the
        // log must still hold a single "connected 1".
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("custom-event-name")
                .putExtra(CommunicationEventService.MESSAGE_CONTENT_KEY, CommunicationEventService.MESSAGE_EVENT_CONNECTED));
        idle();
        // send idles, so the typed message is delivered before the assertion.
        send("userSettingsUpdate", "{}");
        assertEquals(Arrays.asList("connected 1", "userSettingsUpdate {}"), heard);
    }
}
