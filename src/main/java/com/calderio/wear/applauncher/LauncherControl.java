/*
 * Runs as a background service that puts a floating touch area and a launcher on screen according
 * to stored user settings. It rebuilds them whenever settings arrive from the wearable connection
 * or from a local broadcast, and whenever a package is installed or removed. onCreate restores
 * storage, purchase status, screen size and settings before createViews, and createViews must run
 * before addViews because addViews uses the objects it builds. Messages from the connection are
 * dispatched by type in onMessageType, and display state changes tell the launcher when the screen
 * enters or leaves doze. The connected GoogleApiClient and the screen width are kept in static
 * fields.
 */
package com.calderio.wear.applauncher;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.calderio.wear.applauncher.display.Display;
import com.calderio.wear.applauncher.launchers.Behaviour;
import com.calderio.wear.applauncher.launchers.BehaviourFactory;
import com.calderio.wear.applauncher.launchers.Launcher;
import com.calderio.wear.applauncher.launchers.LauncherFactory;
import com.calderio.wear.applauncher.launchers.TouchFactory;
import com.calderio.wear.wearcommunication.CommunicationManager;
import com.calderio.wear.wearcommunication.OnConnectionStatus;
import com.calderio.wear.wearcommunication.OnMessageTypeListener;
import com.calderio.wear.wearcommunication.Sender;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class LauncherControl extends Service implements
		OnConnectionStatus, DisplayManager.DisplayListener, OnMessageTypeListener {

	Point screenSize;
	Launcher launcher;
	com.calderio.wear.applauncher.launchers.Touch touch;
	Point touchFieldSizePoint;

	DisplayManager displayManager = null;
	CommunicationManager communicationManager = new CommunicationManager();
	private ApplicationDataCommunication applicationDataCommunication;

	public final String USER_SETTINGS_UPDATE = "userSettingsUpdate";
	public final String IWEAR_PURCHASE_STATUS = "iWearPurchaseStatus";
	public static final String SYNC_USER_DATA_FROM_WEAR = "SyncUserDataFromWear";


	private UserSettings userSettings = new UserSettings();

	public static final int TOUCH_FIELD_WIDTH = 30;
	public static final int TOUCH_FIELD_HEIGHT = 75;
	/**
	 * Set in onConnected and cleared on disconnect or connection failure, so it is null while no
	 * connection exists; onMessageType sends its replies through it.
	 */
	public static GoogleApiClient googleApiClient;
	/**
	 * Screen width taken from the screen size in onCreate.
	 */
	public static int width;

	Behaviour touchBehaviour;
	Behaviour launcherBehaviour;
	/**
	 * Its filter type is reset from every settings update in onUserSettingsUpdate.
	 */
	Filter filter = new Filter();
	private Storage storage;

	/**
	 * Main-looper handler, so display callbacks are delivered on the main thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());


	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("LaunchControler","onCreate()");

		applicationDataCommunication = new ApplicationDataCommunication(this);

		// register for display changes
		displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
		displayManager.registerDisplayListener(this, handler);

		// initialize communication manager
		communicationManager.connect(this, this);
		communicationManager.registerOnMessageTypeListener(this);

		// register for message changes
		LocalBroadcastManager.getInstance(this).registerReceiver(
				messageReceiver, new IntentFilter("zaSilo"));

		//shared preferences
		storage = new Storage(this, Storage.InitializeFlag.Default);

		// ***** restoring data ****** //

		// launcher
		isIWearLancherPurchased = storage.loadBoolean(IWEAR_PURCHASE_STATUS);

		// Screen size must be known before createViews, which passes it to every factory.
		screenSize = Display.getScreenSize(this);
		width = screenSize.x;

		// load application installed listeners
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Any package install or removal triggers appInstalled, which rebuilds the views.
		registerReceiver(appInstalled, filter);

		loadUserSettings();

		// Views are only built when the launcher is on; otherwise touch and launcher stay null
		// until a settings update turns it on.
		if(userSettings.launcherOn){
			createViews();
			addViews();
		}

	}

	/**
	 * Reloads settings from storage and runs them through the same serialize/deserialize path used
	 * for remote updates, so both sources share onUserSettingsUpdate.
	 */
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onUserSettingsUpdate(UserSettings.serializedUserSettings(UserSettings.loadUserSettings(LauncherControl.this, storage)));
		}
	};

	/**
	 * Removes and, if the launcher is on, recreates both views so they are rebuilt after the
	 * installed app set changes.
	 */
	private BroadcastReceiver appInstalled = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			removeViews();
			if(userSettings.launcherOn){
				createViews();
				addViews();
			}

		}
	};

	boolean isIWearLancherPurchased;

	/**
	 * Replaces the in-memory settings, persists them, and removes the existing views before
	 * building new ones, so views from earlier settings do not remain; with the launcher off the
	 * views stay removed.
	 */
	private void onUserSettingsUpdate(String message){
		userSettings = UserSettings.deserializeUserSettings(message);
		saveUserSettings();
		filter.setFilterType(userSettings.filter);
		removeViews();

		if(userSettings.launcherOn){
			createViews();
			addViews();
		}

	}
	/**
	 * The null checks cover the case where views were never created because the launcher was off.
	 */
	private void removeViews() {
		if(touch != null){
			touch.remove();
		}
		if(launcher != null){
			launcher.remove();
		}
	}

	private void loadUserSettings() {

		this.userSettings = UserSettings.loadUserSettings(this, storage);
	}

	private void saveUserSettings() {
		UserSettings.saveUserSettings(this, userSettings, storage);

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	public void addViews() {
		launcher.floatMe();
		touch.floatMe();
	}

	/**
	 * Builds the touch area and launcher from the current settings and links them; nothing is
	 * shown until addViews.
	 */
	public void createViews() {
		touchFieldSizePoint = TouchFactory
				.getTouchFieldSize(userSettings.touchFieldSize);

		touch = TouchFactory.createTouch(this, userSettings.launcherPosition,
				screenSize, touchFieldSizePoint);

		// Launcher type 3 is only used when the purchase status is true; otherwise the setting is
		// replaced in memory by the default type.
		if (userSettings.launcherType == 3 && !isIWearLancherPurchased){
			userSettings.launcherType = userSettings.defaultLauncher;
		}

		launcher = LauncherFactory.getLauncher(this, userSettings.launcherType,
				 screenSize);
		// When the factory returns null for the requested type, the default launcher is used
		// instead.
		if(launcher == null){
			launcher = LauncherFactory.getLauncher(this, userSettings.defaultLauncher,
					screenSize);
		}

		launcher.setPosition(userSettings.launcherPosition);
		launcher.setUserSettings(userSettings);

		touchBehaviour = BehaviourFactory.createBehaviour(
				userSettings.launcherPosition, screenSize);
		launcherBehaviour = BehaviourFactory.createLauncherBehaviour(
				userSettings.launcherPosition, screenSize);
		// Behaviours are chosen from the launcher position and screen size; the launcher is
		// attached to the touch area only after both are configured.
		touch.addBehaviour(touchBehaviour);
		launcher.addBehaviour(launcherBehaviour);
		touch.addLauncher(launcher);

	}



	@Override
	public void onConnected(int nodes) {
		googleApiClient = communicationManager.getGoogleApiClient();
	}

	@Override
	public void onDisconnected() {
		googleApiClient = null;
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		googleApiClient = null;
	}

	@Override
	public void onDisplayAdded(int displayId) {
		Log.d("LauncherControl", "onDisplayAdded");
	}

	@Override
	public void onDisplayRemoved(int displayId) {
		Log.d("LauncherControl", "onDisplayRemoved");
	}


	/**
	 * Holds the last display state seen other than STATE_OFF, not a display id; it starts at -1 so
	 * the first state change is always handled.
	 */
	int displayId = -1;
	@Override
	public void onDisplayChanged(int displayId) {

		// Any NullPointerException in this block, such as from getDisplay returning null for an
		// unknown id, is caught and the change is dropped.
		try{
			Log.d("LauncherControl", "displayId: "
					+ displayManager.getDisplay(displayId).getState());
			Log.d("LauncherControl", "this.displayId: " + this.displayId);
			// Reacts only when the launcher is on and the state differs from the last recorded
			// one; STATE_OFF is never recorded or forwarded, so a DOZE, OFF, DOZE sequence calls
			// onScreenOff only once.
			if (userSettings.launcherOn
					&& displayManager.getDisplay(displayId).getState() != this.displayId) {

				if (displayManager.getDisplay(displayId).getState() != android.view.Display.STATE_OFF) {
					this.displayId = displayManager.getDisplay(displayId)
							.getState();
				}
				if (displayManager.getDisplay(displayId).getState() != android.view.Display.STATE_OFF) {
					// Doze states call onScreenOff and any other non-off state calls onScreenOn;
					// each first takes a partial wake lock that keeps the CPU running for up to
					// 4000 ms around the launcher call.
					if (displayManager.getDisplay(displayId).getState() == android.view.Display.STATE_DOZE
							|| displayManager.getDisplay(displayId).getState() == android.view.Display.STATE_DOZE_SUSPEND) {
						PowerManager pm = (PowerManager) this
								.getSystemService(POWER_SERVICE);
						PowerManager.WakeLock wl = pm.newWakeLock(
								PowerManager.PARTIAL_WAKE_LOCK, "Clock");

						{
							wl.acquire(4000);
						}
						// onAmbientOn()
						launcher.onScreenOff();

					} else {
						Log.d("ViewService",
								"onDisplayChanged: not dozing: "
										+ displayManager.getDisplay(displayId)
												.getState());
						PowerManager pm = (PowerManager) this
								.getSystemService(POWER_SERVICE);
						PowerManager.WakeLock wl = pm.newWakeLock(
								PowerManager.PARTIAL_WAKE_LOCK, "Clock");

						{
							wl.acquire(4000);
						}
						// onAmbientOff()
						launcher.onScreenOn();
					}
				}
			}
		}catch(NullPointerException e){

		}


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes each registration made in onCreate and removes any views shown.
		removeViews();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
		unregisterReceiver(appInstalled);
		displayManager.unregisterDisplayListener(this);
		communicationManager.unregisterOnMessageTypeListener(this);
		communicationManager.disconect();
	}

	@Override
	public void onMessageType(String messageType, String message) {
		// compareTo returning 0 means the strings are equal; unmatched message types are ignored.
		if (messageType.compareTo(USER_SETTINGS_UPDATE) == 0) {
			onUserSettingsUpdate(message);
		}else if(messageType.compareTo("WearApplicationData") == 0){
			applicationDataCommunication.sendApplicationList();
		}else if(messageType.compareTo(SYNC_USER_DATA_FROM_WEAR) == 0){
			// Replies with the stored settings, not the in-memory copy, under the same message
			// type.
			String userSettings = UserSettings.serializedUserSettings(UserSettings.loadUserSettings(getApplication(), storage));
			Sender.sendTypeMessage(googleApiClient, userSettings, SYNC_USER_DATA_FROM_WEAR);
		}else if(messageType.compareTo(IWEAR_PURCHASE_STATUS) == 0){
			// Boolean.valueOf yields true only for "true" in any case, and false for anything else
			// including null; the new status takes effect on the next createViews.
			storage.saveBoolean(Boolean.valueOf(message), IWEAR_PURCHASE_STATUS);
			isIWearLancherPurchased = Boolean.valueOf(message);
		}
	}


}
