/*
 * Service for messages from the Wearable message API. A message whose path is "Synch" makes it
 * send the application list from AppManager, as JSON, to every connected node; any other path is
 * re-broadcast inside the app. The content travels in the path itself: fireMessage passes the JSON
 * as the path with a null payload, and incoming paths are forwarded as the ON_MESSAGE_RECEIVED
 * extra that AppLauncher's receiver reads. Sending uses the static
 * LauncherControl.googleApiClient.
 */
package com.calderio.wear.applauncher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.wearcommunication.CommunicationEventService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class Communication extends CommunicationEventService {



    /**
     * Action of the local broadcast that carries any message path other than "Synch".
     */
    public static final String COMMUNICATION_BROADCAST = "CommunicationService";
    public static final String  ON_MESSAGE_RECEIVED = "OnMessageReceived";

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.d("Wear", "onMessageReceived");

        // "Synch" requests the application list; anything else is broadcast locally
        if(messageEvent.getPath().compareTo("Synch") == 0){

            sendApplicationList();
        }else{
            Intent intent = new Intent(COMMUNICATION_BROADCAST);
            intent.putExtra(ON_MESSAGE_RECEIVED, messageEvent.getPath());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }


    AppManager appManager = new AppManager();

    /**
     * Serializes the whole list with a default Gson, giving a JSON array of the entries' fields.
     */
    private String applicationDataListToGSONString(List<ApplicationDataSimple> applicationList){

        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.create();
        return gson.toJson(applicationList);
    }

    /**
     * Runs on each "Synch" message; the reply goes to all connected nodes, not only the one that
     * asked.
     */
    private void sendApplicationList(){

        List<ApplicationDataSimple>  packages = appManager.getApplicationListSimple(this);
        String message = applicationDataListToGSONString(packages);
        fireMessage(LauncherControl.googleApiClient,message);

    }


    /**
     * Lists every installed package with its label and package name, using this service's package
     * manager.
     */
    private List<ApplicationDataSimple> getApplicationListNew() {

        PackageManager pm = getPackageManager();

        pm.getInstalledApplications(PackageManager.GET_META_DATA);
        List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);

        ArrayList<ApplicationDataSimple> applicationDataList = new ArrayList<ApplicationDataSimple>();
        for (PackageInfo tempInfo : packs) {
            ApplicationDataSimple tempApplicationData = new ApplicationDataSimple();
            tempApplicationData.applicationName = tempInfo.applicationInfo.loadLabel(pm).toString();
            tempApplicationData.packageName = tempInfo.packageName;
            applicationDataList.add(tempApplicationData);
        }

        return applicationDataList;

    }
    /**
     * Returns at once; the node lookup and the sends happen later in callbacks, so no result
     * reaches the caller. With zero connected nodes nothing is sent and nothing is logged.
     */
    public static void fireMessage(final GoogleApiClient googleApiClient, final String message){


       final PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult result) {

                for(int i = 0; i < result.getNodes().size(); i++){

                    Node node = result.getNodes().get(i);
                    // The message string is passed as the path, and the data bytes are null.
                    PendingResult<MessageApi.SendMessageResult> messageResult =  Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), message, null) ;
                    messageResult.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {

                        @Override
                        public void onResult(MessageApi.SendMessageResult sendMessageResult) {

                        }
                    });
                    // The status checked is that of the node lookup, so the same outcome is logged
                    // once per node.
                    if(result.getStatus().isSuccess()){
                        Log.d("TAG", "SUCCESS");
                    }else{
                        Log.d("TAG", "ERROR");
                    }
                }
            }
        });
    }

}
