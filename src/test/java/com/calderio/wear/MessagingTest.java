package com.calderio.wear;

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
    private final List<String> heard = new ArrayList<>();

    private CommunicationManager connect() {
        CommunicationManager communicationManager = new CommunicationManager();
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
        idle();
        return communicationManager;
    }

    @Test
    public void plainPathsReachTheMessageListenerAndTypedOnesTheTypeListener() {
        start(CommunicationEventService.class);
        CommunicationManager communicationManager = connect();
        communicationManager.registerMessageListener(new OnMessageReceivedListener() {
            @Override
            public void onMessageReceived(String message) {
                heard.add("plain " + message);
            }
        }, app);
        communicationManager.registerOnMessageTypeListener(new OnMessageTypeListener() {
            @Override
            public void onMessageType(String type, String content) {
                heard.add(type + " " + content);
            }
        });
        node.sendMessage("Synch");
        node.sendMessage("{\"launcherOn\":true}");
        node.sendMessage(new Message("userSettingsUpdate", "{\"launcherOn\":true}").serialize());
        idle();
        assertEquals(Arrays.asList("connected 1", "plain Synch", "plain {\"launcherOn\":true}",
                "userSettingsUpdate {\"launcherOn\":true}"), heard);
    }

    @Test
    public void connectionFollowsThePairedDevices() {
        node.unpair();
        start(CommunicationEventService.class);
        connect();
        Node phone = Node.pair("phone");
        idle();
        phone.unpair();
        idle();
        assertEquals(Arrays.asList("disconnected", "connected 1", "disconnected"), heard);
    }
}
