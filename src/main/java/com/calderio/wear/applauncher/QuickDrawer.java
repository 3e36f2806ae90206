/*
 * Draws a circular quick drawer split into three 60-degree sectors, each showing the icon of an
 * app taken from storage slots appSlot0 to appSlot2 or, for empty slots, from the start of the
 * installed app list. Construction loads the settings, the installed list and the defaults, then
 * builds the AppCircle list once. onMeasure derives the radii and places the circles, and onDraw
 * renders them. launcherPosition decides which half of the circle holds the sectors, and
 * onTouchEvent maps a tap in the outer ring to a sector and launches that app, while a tap in the
 * inner circle asks the listener to close the drawer.
 */
package com.calderio.wear.applauncher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class QuickDrawer extends View {

	// degrees to radians
	private static final double RADIANS = 0.017453292519943295;

	private double largeCircleRadius;
	private double smallCircleRadius;
	int halfWidth;
	int halfHeight;
	int width;
	int height;
	Context context;
	Paint paint;
	ArrayList<ApplicationData> applicationDataList;
	ArrayList<ApplicationData> filteredAppCircleList;
	Rect rect = new Rect();
	OnAppStartListener onAppStartListener;
	int launcherPosition;
	/**
	 * Slot count; quickDrawerApplications is indexed from 0 to NUMBER_OF_APPS - 1.
	 */
	int NUMBER_OF_APPS = 3;
	/**
	 * Follows the slot order but skips slots whose package is not installed, so index i need not
	 * match slot i.
	 */
	ArrayList<AppCircle> appCircles;
	UserSettings userSettings = new UserSettings();


	private Storage storage;

	public QuickDrawer(Context context) {
		super(context);
		paint  = new Paint(Paint.ANTI_ALIAS_FLAG); // ANTI_ALIAS_FLAG smoothes edges of shapes
		applicationDataList = new ArrayList<ApplicationData>();
		filteredAppCircleList = new ArrayList<ApplicationData>();

		appCircles = new ArrayList<AppCircle>();

		initalize(context);

	}

	public QuickDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint  = new Paint(Paint.ANTI_ALIAS_FLAG); // ANTI_ALIAS_FLAG smoothes edges of shapes
		applicationDataList = new ArrayList<ApplicationData>();
		filteredAppCircleList = new ArrayList<ApplicationData>();

		appCircles = new ArrayList<AppCircle>();
		initalize(context);

	}

	public QuickDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint  = new Paint(Paint.ANTI_ALIAS_FLAG); // ANTI_ALIAS_FLAG smoothes edges of shapes
		applicationDataList = new ArrayList<ApplicationData>();
		filteredAppCircleList = new ArrayList<ApplicationData>();
		appCircles = new ArrayList<AppCircle>();
		initalize(context);

	}

	/**
	 * Replaces the settings object only; the app circles built at construction are not rebuilt.
	 */
	public void setUserSettings(UserSettings userSettings){
		this.userSettings = userSettings;
	}


	public void setOnAppStartListener(OnAppStartListener l){
		onAppStartListener = l;
	}
	private void setAppCircles() {
			for(int i = 0; i < NUMBER_OF_APPS; i++ ){
				for(ApplicationData applicationDataTemp: applicationDataList){
					// A slot matches the first installed app with the same package name; null
					// slots and packages not in the list add no circle.
					if(userSettings.quickDrawerApplications[i] != null &&  applicationDataTemp.packageName.compareTo(userSettings.quickDrawerApplications[i]) == 0){
						AppCircle appCircleTemp = new AppCircle();
						appCircleTemp.packageName = applicationDataTemp.packageName;
						appCircleTemp.bitmap = drawableToBitmap(applicationDataTemp.icon);
						appCircles.add(appCircleTemp);
						break;
					}
				}
			}
		}

	private void loadPackages()
	{
		AppManager appManager = new AppManager();
		applicationDataList = appManager.getApplicationListNew(context);
	}

	public static Bitmap drawableToBitmap (Drawable drawable)
	{
		// Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap; onDraw calls
		// this for the close image on every draw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	private void initalize(Context context) {
		this.context = context;
		// ***** Restoring data ******
		storage = new Storage(this.context, Storage.InitializeFlag.Default);

		// ***** Set values if user hasn't touched them before
		loadUserSettings();
		loadPackages();
		setDefaultApps();
		setAppCircles();
	}
	/**
	 * Slots are read from the storage keys appSlot0 to appSlot2; slots left null are filled by
	 * setDefaultApps.
	 */
	private void loadUserSettings() {
		userSettings.quickDrawerApplications[0] = storage.loadString("appSlot0");
		userSettings.quickDrawerApplications[1] = storage.loadString("appSlot1");
		userSettings.quickDrawerApplications[2] = storage.loadString("appSlot2");
	}

	private void setDefaultApps() {
		// Only empty slots are filled, each with the installed app at the same index; with two
		// installed apps and all slots empty, slots 0 and 1 get those apps and slot 2 stays null.
		for(int i = 0; i < NUMBER_OF_APPS; i++){
			if(userSettings.quickDrawerApplications[i] == null){
				if( applicationDataList == null || applicationDataList.size() <= i){
					break;
				}
				userSettings.quickDrawerApplications[i] = applicationDataList.get(i).packageName;
			}
		}



	}

	private void startApplication(String packageName) {

		// Packages without a launch intent are ignored without telling the listener; the listener
		// is only notified after startActivity.
		Intent LaunchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		if(LaunchIntent == null){
			return;
		}
		context.startActivity(LaunchIntent);
		if(onAppStartListener != null){
			onAppStartListener.onAppStart();
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		height = getMeasuredHeight();
		width = getMeasuredWidth();
		halfWidth = width / 2;
		halfHeight = height / 2;
		// Sizes come from the height: a height of 200 gives an outer radius of 100 and an inner
		// radius of 50, and positionAppCircles then places each icon 75 from the centre with
		// radius 25.
		largeCircleRadius = height/2.0;
		smallCircleRadius = largeCircleRadius/2;
		// The guard keeps positionAppCircles from dividing by zero when there are no app circles.
		if(appCircles.size() > 0){
			positionAppCircles();
		}
		invalidate();

	}

	private void positionAppCircles() {
		double distanceToAppCricle = smallCircleRadius + ((largeCircleRadius - smallCircleRadius)/2);
		double appCircleRadiue = ((largeCircleRadius - smallCircleRadius)/2);
		// Integer division: 3 circles give 180/3/2 = 30, so centres sit at 30, 90 and 150 degrees
		// before the position shift; 2 circles give 45 and 135.
		double angleStep = (180/appCircles.size())/2;
		double angle = angleStep;
		// Angles put 0 pointing up and 90 pointing left (x = cx - sin, y = cy - cos): positions 0
		// to 2 add 180 to use the right half, 3 to 5 keep the left half, and 6 and 7 subtract 90
		// to use the upper half.
		if( launcherPosition == 0 || launcherPosition == 2 || launcherPosition == 1){
			angle += 180;
		}else
			if(launcherPosition == 3 || launcherPosition == 5 || launcherPosition == 4){
			angle = angle;
		}else if(launcherPosition == 6 || launcherPosition == 7){
				angle -= 90;
			}
		for(int i = 0; i < appCircles.size(); i++){
			int x = (int) (halfWidth- Math.sin(RADIANS * angle) * (distanceToAppCricle));
			int y = (int) (halfHeight- Math.cos(RADIANS * angle) * (distanceToAppCricle));
			appCircles.get(i).x = x;
			appCircles.get(i).y = y;
			appCircles.get(i).radius = (int)appCircleRadiue;
			angle += 2*angleStep;
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		double R = height/2.0;
		double distance = Math.sqrt(Math.pow(event.getX() - halfWidth,2) + Math.pow(event.getY() - halfHeight,2));


		// Only taps in the ring between R/2 and R select an app; atan2(cx - x, cy - y) uses the
		// same angle convention as positionAppCircles and ranges from -180 to 180.
		if(distance < R && distance > R/2){
			double tangX = halfWidth - event.getX();
			double tangY = halfHeight - event.getY();
			double angle = Math.toDegrees(Math.atan2(tangX, tangY));
			
			int angleOffset = 0;
			if (launcherPosition == 3 || launcherPosition == 5 || launcherPosition == 4) {
				angleOffset = 0;
			}else
				if(launcherPosition == 6 || launcherPosition == 7){
					angleOffset = -90;
				}
				else 
					if(launcherPosition == 0 || launcherPosition == 2 || launcherPosition == 1){
						angleOffset = -180;
			}
			// Sector bounds are 60, 120 and 180 shifted by the offset; for positions 0 to 2
			// (offset -180), a tap straight to the right has angle -90, which fails < -120 but
			// passes < -60, so the second circle's app starts. Sectors with no circle do nothing.
			if(angle < 60 + angleOffset){
				if(appCircles.size()>0)
					startApplication(appCircles.get(0).packageName);
			}else if(angle < 120 + angleOffset){
				if(appCircles.size()>1)
					startApplication(appCircles.get(1).packageName);
			}else if(angle < 180 + angleOffset){
				if(appCircles.size() > 2)
					startApplication(appCircles.get(2).packageName);
			}	
		}else if(distance < smallCircleRadius){
			if(onAppStartListener != null){
				onAppStartListener.onDrawerClose();
			}
		}
		return super.onTouchEvent(event);
	}
	public void refresh() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(Color.argb(255, 53,53,53));
		canvas.drawCircle(width/2, height/2, (float)largeCircleRadius, paint);
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(4);
		
		// Each position group picks the angle offset that onTouchEvent uses, a close image, and a
		// centre moved smallCircleRadius/3.5 toward the sectors; an inner radius of 50 moves it
		// about 14 px.
		int angleOffset = 0;
		int bitmapResource =0;
		int centerX = 0;
		int centerY = 0;
		
		if (launcherPosition == 3 || launcherPosition == 5 || launcherPosition == 4) {
			angleOffset = 0;
			bitmapResource = R.drawable.close;
			centerX = (int) (halfWidth- smallCircleRadius/3.5);
			centerY = halfHeight;
		}else
			if(launcherPosition == 6 || launcherPosition == 7){
				angleOffset = -90;
				bitmapResource = R.drawable.close_down;
				centerX = halfWidth;
				centerY = (int) (halfHeight - smallCircleRadius/3.5);
			}
			else 
				if(launcherPosition == 0 || launcherPosition == 2 || launcherPosition == 1){
					angleOffset = -180;
					bitmapResource = R.drawable.close_left;
					centerX = (int) (halfWidth + smallCircleRadius/3.5);
					centerY = halfHeight;
					
		}
	
		// draw lines
		canvas.drawLine(halfWidth, halfHeight, (float)(halfWidth- Math.sin(RADIANS * angleOffset) * (largeCircleRadius)), (float)(halfHeight- Math.cos(RADIANS * angleOffset) * (largeCircleRadius)), paint);
		// Together with the line above, these draw rays at the offset, +60, +120 and +180,
		// bounding the three sectors that onTouchEvent tests.
		canvas.drawLine(halfWidth, halfHeight, (float)(halfWidth- Math.sin(RADIANS * (angleOffset + 60)) * (largeCircleRadius)), (float)(halfHeight- Math.cos(RADIANS *(angleOffset +  60)) * (largeCircleRadius)), paint);
		canvas.drawLine(halfWidth, halfHeight, (float)(halfWidth- Math.sin(RADIANS * (angleOffset + 120)) * (largeCircleRadius)), (float)(halfHeight- Math.cos(RADIANS *(angleOffset +  120)) * (largeCircleRadius)), paint);
		canvas.drawLine(halfWidth, halfHeight, (float)(halfWidth- Math.sin(RADIANS * (angleOffset + 180)) * (largeCircleRadius)), (float)(halfHeight- Math.cos(RADIANS *(angleOffset +  180)) * (largeCircleRadius)), paint);

		//draw Images
		drawAppIcons(canvas);
		
		paint.setColor(Color.BLACK);
		// The inner circle is drawn after the rays and icons so it covers their inner ends; the
		// close image fills a square of side 2/3 of the inner radius around the moved centre.
		canvas.drawCircle(width/2, height/2, (long)smallCircleRadius, paint);
		rect.set((int) (centerX - smallCircleRadius/3), (int)(centerY - smallCircleRadius/3), (int)(centerX + smallCircleRadius/3), (int)(centerY + smallCircleRadius/3));
		canvas.drawBitmap(drawableToBitmap(getResources().getDrawable(bitmapResource)), null, rect, null);
		
	}



	private void drawAppIcons(Canvas canvas) {
		for(AppCircle appCircleTemp: appCircles){
			// Half the side of the square inscribed in the icon circle: a radius of 25 gives about
			// 17.7, so the icon fills a square of roughly 35 px.
			float rectWidth = (float)(Math.sqrt(2)*appCircleTemp.radius / 2);
			float x = appCircleTemp.x;
			float y = appCircleTemp.y;
			rect.set((int)(x - rectWidth), (int)(y - rectWidth), (int)(x + rectWidth), (int)(y + rectWidth));
			canvas.drawBitmap(appCircleTemp.bitmap, null, rect, null);
		}
	}

	/**
	 * positionAppCircles reads the position during onMeasure, so a change made after measuring
	 * moves the rays and touch sectors but not the icons until the next measure.
	 */
	public void setPosition(int position){
		this.launcherPosition = position;
	}
}
