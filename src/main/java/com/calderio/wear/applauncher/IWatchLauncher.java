/*
 * Shows the apps supplied by AppManager, narrowed by Filter, as colored circles carrying their
 * icons on a staggered grid. The user pans the grid by dragging, zooms it by pinching and taps a
 * circle to launch its app. Construction loads the app list once and builds one AppCircle per
 * filtered app, with a bitmap, a cycled color and grid coordinates; onMeasure and refresh place
 * the circles, and setUserSettings sets zoom, filter and tap timing before calling refresh. Every
 * onDraw rebuilds the drawn list, recomputes each radius from the circle's distance to a center
 * point and then shrinks circles at the edges before drawing. The touch handler and the drawing
 * code share offsetHorizontal, offsetVertical and zoom, and onClick hit-tests against the list
 * that the last onDraw built.
 */
package com.calderio.wear.applauncher;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.calderio.wear.appmanager.AppManager;
import com.calderio.wear.appmanager.ApplicationData;

import java.util.ArrayList;

public class IWatchLauncher extends View {

    /**
     * Static, so the flag is shared by every instance; onConnected and onDisconnected set it and
     * request a redraw.
     */
    public static boolean connected = false;

    ScaleGestureDetector scaleGestureDetector;

    /**
     * Set on ACTION_DOWN to the current offset minus the touch position, so that during a drag the
     * offset becomes touch plus start and the grid follows the finger.
     */
    int startX, startY;

    UserSettings userSettings = new UserSettings();

    OnAppStartListener onAppStartListener;

    private static final int DEFAULT_RADIUS = 45;

    private static final int MINIMAL_RADIUS = 15;

    Context context;
    int width;
    int height;
    /**
     * Grid extent in unscaled grid units, computed by setCircles and used by onTouchEvent to limit
     * panning.
     */
    long completeGridWidth;
    long completeGridHeight;
    Paint paint;
    SharedPreferences sharedPreferences;
    ArrayList<ApplicationData> applicationDataList = new ArrayList<>();
    /**
     * Consecutive runs of circles sharing a screen y, rebuilt each frame by
     * filterAppCirclesVisible; lineSizeList holds the summed radii of each completed run.
     */
    ArrayList<ArrayList<AppCircle>> appCircleLines = new ArrayList<>();
    ArrayList<Double> lineSizeList = new ArrayList<>();

    Rect rect = new Rect();

    /**
     * Wall-clock time of the last ACTION_DOWN, compared on ACTION_UP against appClickSensitivity.
     */
    long actionDownTime = 0;

    int numberOfCircles = 40;

    int zoomLevel = 0;
    int maxZoomLevel = 10;

    /**
     * A circle's screen position is (grid coordinate + offset) * zoom, so offsets are in unscaled
     * grid units and zoom scales about the view's top-left corner; for example grid x 49 with
     * offset 10 at zoom 1.5 lands at 88.5.
     */
    double zoom = 1.0;

    float offsetHorizontal = 0;
    float offsetVertical = 0;

    boolean initialized = false;

    public IWatchLauncher(Context context) {
        super(context);
        initialize(context);
    }

    public IWatchLauncher(Context context, AttributeSet attrs){
        super(context, attrs);
        initialize(context);
    }

    public IWatchLauncher(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void setOnAppStartListener(OnAppStartListener onAppStartListener){
        this.onAppStartListener = onAppStartListener;
    }

    /**
     * The filter type is set and the package list is handed to the filter before circles are built
     * from the filtered list. Packages are loaded only here, so later refresh calls rebuild
     * circles from this same list. The grid is built only when the filter yields at least one app.
     */
    private void initialize(Context context) {

        filter.setFilterType(Filter.ALL_APPS);

        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        loadPackages();

        if(filter.getFilteredApplicationList().size() > 0){
            populateAppCircleList();
            setCircleColors();
            buildGrid();
        }


        initialized = true;

        // onTouchEvent uses the detector on every event, so it has to exist before any touch
        // arrives, which creating it during construction ensures.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    ArrayList<AppCircle> appCircleList = new ArrayList<>();

    /**
     * Replaces applicationDataList with a fresh list from AppManager and makes it the filter's
     * source, so the filter works on exactly the apps loaded here.
     */
    private void loadPackages(){

        AppManager appManager = new AppManager();

        applicationDataList = appManager.getApplicationListNew(context);

        filter.setApplicationDataSource(applicationDataList);
    }

    ArrayList<AppCircle> filteredAppCircleList = new ArrayList<>();

    Filter filter = new Filter();


    //load apps to be displayed in application list
    public void populateAppCircleList(){
        // Clearing first lets refresh call this repeatedly without duplicating circles; the list
        // mirrors the current filter result in its order, and every circle gets a newly rendered
        // bitmap.
        appCircleList.clear();
        for(ApplicationData applicationDataTemp : filter.getFilteredApplicationList()){
            AppCircle appCircle = new AppCircle();
            appCircle.packageName = applicationDataTemp.packageName;
            appCircle.bitmap = drawableToBitmap(applicationDataTemp.icon);
            appCircleList.add(appCircle);
        }
    }
    /**
     * Renders the drawable at its intrinsic size onto an ARGB_8888 bitmap. Drawables that report
     * no intrinsic size (-1) make Bitmap.createBitmap throw IllegalArgumentException, so icons
     * need a positive intrinsic width and height.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Masks an image to a circle: an opaque disc centered in the output is drawn first, then the
     * source is drawn with SRC_IN, which keeps source pixels only where the disc is, so the
     * corners become transparent. The disc radius is half the width, so a non-square image is cut
     * to a circle of that width.
     */
    private Bitmap cutBitmap(Bitmap bitmapimg) {
        Bitmap output = Bitmap.createBitmap(bitmapimg.getWidth(), bitmapimg.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmapimg.getWidth(), bitmapimg.getHeight());

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(bitmapimg.getWidth()/2, bitmapimg.getHeight()/2, bitmapimg.getWidth()/2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmapimg, rect, rect, paint);

        return output;
    }

    /**
     * Assigns grid coordinates to the circles in row order, walking rows (appGrid.length) and
     * columns (appGrid[0].length) and stopping once every circle is placed, so a partly filled
     * last row is handled.
     */
    private void setCircles() {

        if(appGrid.length > 0) {
            int radius = DEFAULT_RADIUS;

            // With radius 45, cellWidth is (int) 49.5 = 49 and cellHeight is 36. A circle at
            // column i, row j sits at x = (2i + shift) * 49 and y = 72j, so row 0, column 0 is at
            // (49, 0) and row 1, column 0 is at (0, 72).
            int cellWidth = (int) (radius * 1.1);
            int cellHeight = (int) (radius * 0.8);

            // For 10 apps the grid has 4 rows of 3 columns, giving a width of (3*2-1)*49 = 245 and
            // a height of (4+2)*36 = 216 grid units.
            completeGridWidth = (appGrid[0].length*2-1)*cellWidth;
            completeGridHeight = (appGrid.length+2)*cellHeight;

            int length = appGrid[0].length;
            int counter = 0;
            for (int j = 0; j < appGrid.length; j++) {
                for (int i = 0; i < appGrid[0].length; i++){
                    paint.setColor(appCircleList.get(counter).color);
                    int plus = 0;
                    // even rows are shifted by one cell
                    if(j % 2 == 0){
                        plus = 1;
                    }
                    AppCircle appCircleTemp = appCircleList.get(counter);
                    appCircleTemp.x = (i * 2 + plus) * cellWidth;
                    appCircleTemp.y = (cellHeight * j * 2);
                    appCircleTemp.radius = radius;

                    counter++;
                    if(counter >= appCircleList.size()){
                        break;
                    }
                }
                if(counter >= appCircleList.size()){
                    break;
                }
            }
        }

    }

    int[][] appGrid;

    /**
     * Sizes appGrid from the current circle count; with zero circles both dimensions are 0, which
     * setCircles guards against with its length check.
     */
    private void buildGrid() {

        int numberOfApps = appCircleList.size();
        Point gridDimensions = getGridDimensions(numberOfApps);

        appGrid = new int[gridDimensions.x][gridDimensions.y];

        fillGrid(gridDimensions, numberOfApps);

    }

    /**
     * Writes 0, 1, 2, ... into the cells in row-major order and stops after numberOfApps cells, so
     * any later cells keep the default 0.
     */
    private void fillGrid(Point gridDimensions, int numberOfApps){
        int counter = 0;
        for(int i = 0; i < gridDimensions.x; i++){
            for(int j = 0; j < gridDimensions.y; j++){
                appGrid[i][j] = counter;
                counter++;
                if(counter >= numberOfApps){
                    break;
                }
            }
            if(counter >= numberOfApps){
                break;
            }
        }
    }

    /**
     * Rows are ceil(sqrt n) and columns round(sqrt n), which always gives at least n cells: 5 apps
     * (sqrt about 2.24) give 3 rows of 2 columns, and 7 apps (about 2.65) give 3 rows of 3.
     */
    private Point getGridDimensions(int numberOfApps) {
        Point pointTemp = new Point();

        pointTemp.x = (int) Math.ceil(Math.sqrt(numberOfApps));
        pointTemp.y = (int) Math.round(Math.sqrt(numberOfApps));

        return pointTemp;
    }

    /**
     * The palette lists the same 10 colors four times and the index wraps with a modulo, so circle
     * i gets the (i mod 10)-th color whatever the number of apps.
     */
    private void setCircleColors() {
        int [] colors = {Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE};
        int i = 0;
        for (AppCircle appCircleTemp: appCircleList){
            appCircleTemp.color = colors[i % colors.length];
            i++;
        }
    }

    /**
     * Appends numberOfCircles circles that have a color but no package name, bitmap or position;
     * colors[i] is read without wrapping, so numberOfCircles must stay at or below the 40 palette
     * entries.
     */
    private void loadApps() {
        int [] colors = {Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE, Color.RED, Color.DKGRAY, Color.YELLOW, Color.BLUE, Color.GREEN, Color.CYAN, Color.LTGRAY, Color.GRAY, Color.MAGENTA, Color.WHITE};
        for(int i=0; i < numberOfCircles; i++){
            AppCircle appCircleTemp = new AppCircle();
            appCircleTemp.color = colors[i];
            appCircleList.add(appCircleTemp);
        }
    }

    /**
     * Records the measured size used for edge shrinking and pan limits, then lays out the circles;
     * the size check skips layout when the filter yields no apps.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        if(filter.getFilteredApplicationList().size() > 0){
            setCircles();
        }
    }

    boolean move = true;
    boolean userScrolled = false;

    @Override
    public boolean onTouchEvent(MotionEvent event){

        // The scale detector sees every event first, so a pinch updates zoom even while the code
        // below ignores that gesture for panning.
        scaleGestureDetector.onTouchEvent(event);

        // A second pointer disables panning and tapping until the next ACTION_DOWN. getAction is
        // compared without masking, so pointer-down events for extra fingers do not match
        // ACTION_DOWN and cannot re-enable them.
        if(event.getPointerCount() > 1){
            move = false;
        }

        if(event.getAction() == MotionEvent.ACTION_MOVE && move){
            userScrolled = true;
            // Example: with offset 0, a down at x 100 gives startX = -100; moving to x 60 then
            // sets offsetHorizontal to -40, shifting the grid 40 grid units left.
            offsetHorizontal = event.getX()+startX;
            offsetVertical = event.getY()+startY;

            // keep at least 10px of the grid on screen
            if(offsetHorizontal*zoom > width-10){
                // With width 320 and zoom 1 the horizontal offset is capped at 310, and with a
                // 245-unit grid it cannot fall below -235; at zoom 2 the same limits become 155
                // and -240.
                offsetHorizontal = (float)(((width-10)/zoom));
            }
            if(offsetHorizontal*zoom < 0-completeGridWidth*zoom+10){
                offsetHorizontal = (float)(((0-completeGridWidth*zoom+10)/zoom));
            }
            if(offsetVertical*zoom > height-10){
                offsetVertical = (float)(((height-10)/zoom));
            }
            if(offsetVertical*zoom < 0-completeGridHeight*zoom+10){
                offsetVertical = (float)(((0-completeGridHeight*zoom+10)/zoom));
            }
        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            userScrolled = false;
            // Each ACTION_DOWN clears userScrolled and records the time and the start values, so
            // tap detection and dragging are measured from this touch.
            actionDownTime = System.currentTimeMillis();
            if (event.getPointerCount() < 2) {
                move = true;
            }
            startX = (int) (offsetHorizontal - event.getX());
            startY = (int) (offsetVertical - event.getY());
        }

        // This counts as a tap if no ACTION_MOVE set userScrolled after the last ACTION_DOWN or the
        // finger lifted within appClickSensitivity milliseconds, and no multi-touch cleared move.
        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(!userScrolled || System.currentTimeMillis() - actionDownTime < appClickSensitivity) {
                if(move){
                    onClick(event);
                }
            }
        }

        // Every event requests a redraw, so panning and zooming show on the next onDraw; returning
        // true keeps this view receiving the rest of the gesture.
        invalidate();

        return true;
    }



    /**
     * Tests the touch against the circles of the last drawn frame at their current radii, using
     * the position without xOffset. Every circle whose screen center lies within its radius of the
     * touch is launched, so a touch inside several overlapping circles starts each of them.
     */
    private void onClick(MotionEvent event) {
        for (AppCircle appCircleTemp : filteredAppCircleList) {

            float x = (float) ((appCircleTemp.x + offsetHorizontal) * zoom);
            float y = (float) ((appCircleTemp.y + offsetVertical) * zoom);

            double distance = Math.sqrt( Math.pow(x - event.getX(),2) + Math.pow(y - event.getY(),2) );
            if (distance < appCircleTemp.radius) {
                startApplication(appCircleTemp.packageName);
            }
        }
    }

    /**
     * Asks the package manager for the app's launch intent and returns quietly when there is none.
     * The listener is called without a null check, so setOnAppStartListener must be called before
     * the first launch.
     */
    private void startApplication(String packageName){
        Intent LaunchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (LaunchIntent == null) {
            return;
        }
        context.startActivity(LaunchIntent);
        onAppStartListener.onAppStart();
    }

    public void onConnected(){
        connected = true;
        invalidate();
    }

    public void onDisconnected(){
        connected = false;
        invalidate();
    }

    /**
     * Maps stored codes to runtime values, replacing any pinch zoom: zoomLevel 0, 1 and anything
     * else give zoom 0.5, 1 and 1.5. Filter 0 and 1 select all or installed apps, and other codes
     * keep the current filter type. Sensitivity 0, 1 and 2 give 100, 200 and 300 ms, and other
     * codes keep the current value. refresh runs last, so the rebuilt circles reflect the new
     * filter.
     */
    public void setUserSettings(UserSettings userSettings){
        this.userSettings = userSettings;

        filter.setUserSettings(this.userSettings);

        if(this.userSettings.zoomLevel == 0){
            zoom = 0.5;
        } else if(this.userSettings.zoomLevel == 1){
            zoom = 1;
        } else {
            zoom = 1.5;
        }

        if(this.userSettings.filter == 0){
            filter.setFilterType(Filter.ALL_APPS);
        } else if(this.userSettings.filter == 1){
            filter.setFilterType(Filter.INSTALLED_APPS);
        }

        showCircles = this.userSettings.showCircles;

        if(this.userSettings.appClickSensitivity == 0){
            appClickSensitivity = 100;
        } else if(this.userSettings.appClickSensitivity == 1){
            appClickSensitivity = 200;
        } else if(this.userSettings.appClickSensitivity == 2){
            appClickSensitivity = 300;
        }

        refresh();
    }

    /**
     * Rebuilds everything derived from the filter result in dependency order: circles with
     * bitmaps, their colors, grid dimensions from the circle count, then grid positions, which
     * need both.
     */
    public void refresh(){
        populateAppCircleList();
        setCircleColors();
        buildGrid();
        setCircles();
        invalidate();
    }

    /**
     * When false, drawCirclesWithIcons draws the icons without their colored discs;
     * setUserSettings sets it.
     */
    private boolean showCircles = true;

    /**
     * This holds the time in milliseconds chosen by setUserSettings: 100, 200 or 300.
     */
    private int appClickSensitivity = 200;

    /**
     * Adds the gesture's scale factor minus one to zoom rather than multiplying, so a factor of
     * 1.1 at zoom 2 gives 2.1. Zoom is held at 0.5 or more, and no upper limit is applied here.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();
            zoom += scale-1;

            if(zoom < 0.5){
                zoom = 0.5;
            }

            return true;
        }
    }

    // collects the circles to draw and groups them into lines by their y position
    private void filterAppCirclesVisible() {
        // lineY starts as null, so the first circle opens a line, and each later circle opens a
        // new line when its screen y differs from the previous one; with the row order from
        // setCircles, each grid row becomes one line. A line's radius sum is stored only when the
        // next line starts, so lineSizeList ends with one entry fewer than appCircleLines. The
        // sums use the radii left from the previous frame, because magnification runs afterwards.
        filteredAppCircleList.clear();
        appCircleLines.clear();
        double lineSize = 0;
        lineSizeList.clear();
        Float lineY = null;
        for (AppCircle appCircleTemp : appCircleList) {
            float x = (float) ((appCircleTemp.x + offsetHorizontal) * zoom);
            float y = (float) ((appCircleTemp.y + offsetVertical) * zoom);

            if (x > -15 || x < 335 || y > -15 || y < 335){
                filteredAppCircleList.add(appCircleTemp);
                if(lineY==null){
                    lineY = Float.valueOf(y);
                    appCircleLines.add(new ArrayList<AppCircle>());
                } else {
                    if(y != lineY){
                        lineSizeList.add(lineSize);
                        lineSize = 0;
                        appCircleLines.add(new ArrayList<AppCircle>());
                        lineY = Float.valueOf(y);
                    }
                }
                lineSize += appCircleTemp.radius;
                appCircleLines.get(appCircleLines.size()-1).add(appCircleTemp);
            }

        }
    }
    /**
     * Clips radii against a fixed 320-by-320 area centered at (160, 160). A circle inside the
     * 160-unit disc that crosses an edge loses the overlap with the first crossing edge found, so
     * x 300 with radius 45 drops to 20. A circle outside the disc loses its distance beyond 160,
     * and every result is floored at MINIMAL_RADIUS.
     */
    private void filterAppCircles() {
        filteredAppCircleList.clear();
        for (AppCircle appCircleTemp : appCircleList) {
            float x = (float) ((appCircleTemp.x + offsetHorizontal) * zoom);
            float y = (float) ((appCircleTemp.y + offsetVertical) * zoom);

            double distance = Math.sqrt(Math.pow(x - 160, 2) + Math.pow(y - 160, 2));

            if (distance < 160) {
                if (x + appCircleTemp.radius > 320) {
                    appCircleTemp.radius -= (x + appCircleTemp.radius - 320);
                } else if (x - appCircleTemp.radius < 0) {
                    appCircleTemp.radius -= Math.abs(x - appCircleTemp.radius);
                } else if (y + appCircleTemp.radius > 320) {
                    appCircleTemp.radius -= (y + appCircleTemp.radius - 320);
                } else if (y - appCircleTemp.radius < 0) {
                    appCircleTemp.radius -= Math.abs(y - appCircleTemp.radius);
                } else {
                    // A circle that fits but is below DEFAULT_RADIUS is set to its center's
                    // distance to one border, chosen by the comparisons below, and then capped at
                    // DEFAULT_RADIUS.
                    if (appCircleTemp.radius < DEFAULT_RADIUS) {
                        if (x < 160) {
                            if (x < y) {
                                if (x < 320 - y) {
                                    appCircleTemp.radius = (int) x;
                                } else {
                                    appCircleTemp.radius = (int) (320 - y);
                                }
                            } else {
                                appCircleTemp.radius = (int) y;
                            }
                        } else {
                            if (320 - x < y) {
                                if (320 - x < 320 - y) {
                                    appCircleTemp.radius = (int) (320 - x);
                                } else {
                                    appCircleTemp.radius = (int) (320 - y);
                                }
                            } else {
                                appCircleTemp.radius = (int) y;
                            }
                        }
                        if(appCircleTemp.radius > DEFAULT_RADIUS){
                            appCircleTemp.radius = DEFAULT_RADIUS;
                        }
                    }
                }
            } else {
                appCircleTemp.radius -= (distance - 160);
            }

            if(appCircleTemp.radius < MINIMAL_RADIUS){
                appCircleTemp.radius = MINIMAL_RADIUS;
            }


            if (x > -15) {
                filteredAppCircleList.add(appCircleTemp);
            }
            if (x < 335) {
                filteredAppCircleList.add(appCircleTemp);
            }
        }
    }

    // radius shrinks linearly with the distance from the screen center
    public float fishEye(double distance){
        // The radius is 45 at the center, 27 at 160 units away and 0 at 400, and goes negative
        // beyond that.
        double ratio = 0.0025;
        return (float)(DEFAULT_RADIUS - DEFAULT_RADIUS*ratio*distance);
    }

    /**
     * Overwrites every radius from scratch each frame, so edge shrinking from earlier frames does
     * not accumulate; at zoom 1.5 and distance 160 the radius is (int)(27 * 1.5) = 40. The center
     * used is the fixed point (160, 160), not the measured view center.
     */
    private void magnifyAppCirles() {
        for (AppCircle appCircleTemp : appCircleList) {
            float x = (float) ((appCircleTemp.x + offsetHorizontal) * zoom);
            float y = (float) ((appCircleTemp.y + offsetVertical) * zoom);

            double distance = Math.sqrt(Math.pow(x - 160, 2) + Math.pow(y - 160, 2));

            float radius = fishEye(distance);

            appCircleTemp.radius = (int)(radius * zoom);
        }
    }
    /**
     * Draws each circle of the frame list at its screen position plus xOffset and scales the icon
     * into the square inscribed in the circle, keeping the icon corners inside it; for radius 45
     * the half side is about 31.8, so the icon spans about 63 pixels. xOffset is cleared after
     * drawing, so a spacing shift lasts one frame only.
     */
    private void drawCirclesWithIcons(Canvas canvas) {
        for (AppCircle appCircleTemp : filteredAppCircleList) {
            float x = (float) ((appCircleTemp.x + offsetHorizontal) * zoom);
            float y = (float) ((appCircleTemp.y + offsetVertical) * zoom);

            x = (float)(x+appCircleTemp.xOffset);

            // half side of the square inscribed in the circle
            float rectHeight = (float)(appCircleTemp.radius*Math.sqrt(2)/2);

            rect.set((int) (x - rectHeight), (int) (y - rectHeight), (int) (x + rectHeight), (int) (y + rectHeight));

            if (showCircles) {
                paint.setColor(appCircleTemp.color);
                canvas.drawCircle(x, y, appCircleTemp.radius, paint);
            }
            canvas.drawBitmap(appCircleTemp.bitmap, null, rect, null);

            appCircleTemp.xOffset = 0;
        }
    }

    /**
     * Draws only the filled circles, applying and then clearing xOffset as drawCirclesWithIcons
     * does.
     */
    private void drawAppCircles(Canvas canvas) {
        for(AppCircle appCircleTemp : filteredAppCircleList){
            paint.setColor(appCircleTemp.color);

            float x = (float)((appCircleTemp.x+offsetHorizontal)*zoom);
            float y = (float)((appCircleTemp.y+offsetVertical)*zoom);

            x = (float)(x+appCircleTemp.xOffset);

            canvas.drawCircle(x, y, appCircleTemp.radius, paint);

            appCircleTemp.xOffset = 0;
        }
    }

    /**
     * Stretches each icon over the circle's full bounding square, 2 × radius per side, and, unlike
     * the other draw methods, leaves xOffset in place.
     */
    private void drawAppBitmaps(Canvas canvas) {
        for(AppCircle appCircleTemp : filteredAppCircleList){

            float x = (float)((appCircleTemp.x+offsetHorizontal)*zoom);
            float y = (float)((appCircleTemp.y+offsetVertical)*zoom);

            x = (float)(x+appCircleTemp.xOffset);

            rect.set((int)(x - appCircleTemp.radius), (int)(y - appCircleTemp.radius), (int)(x + appCircleTemp.radius), (int)(y + appCircleTemp.radius));

            canvas.drawBitmap(appCircleTemp.bitmap, null, rect, null);
        }
    }

    /**
     * Uses the measured view size: a circle within half the width of the view center loses its
     * overlap with the first edge it crosses, checked right, left, bottom, then top. For width
     * 320, x 300 with radius 30 drops to 20 and x 10 with radius 30 drops to 10, each then
     * touching that edge. The compound subtraction truncates the double result back to int.
     */
    private void makeSmallerOnEdges() {
        for(AppCircle appCircleTemp : appCircleList){

            // Holds the radius magnifyAppCirles set for this frame, before any shrinking here.
            int radiusTemp = appCircleTemp.radius;

            float x = (float)((appCircleTemp.x+offsetHorizontal)*zoom);
            float y = (float)((appCircleTemp.y+offsetVertical)*zoom);

            double distance = Math.sqrt( Math.pow(x - width/2,2) + Math.pow(y - height/2,2) );

            if(distance<width/2){

                if (x+appCircleTemp.radius > width){
                    appCircleTemp.radius -= (x+appCircleTemp.radius-width);
                }
                else if (x-appCircleTemp.radius < 0){
                    appCircleTemp.radius -= Math.abs(x - appCircleTemp.radius);
                }
                else if (y+appCircleTemp.radius > height){
                    appCircleTemp.radius -= (y+appCircleTemp.radius-height);
                }
                else if (y-appCircleTemp.radius < 0){
                    appCircleTemp.radius -= Math.abs(y-appCircleTemp.radius);
                }else {
                    if(appCircleTemp.radius < radiusTemp){
                        if(x < width/2) {
                            if (x < y){
                                if(x < height-y){
                                    appCircleTemp.radius = (int)x;
                                }
                                else {
                                    appCircleTemp.radius = (int)(height-y);
                                }
                            } else {
                                appCircleTemp.radius = (int)y;
                            }
                        }
                        else {
                            if(width-x < y) {
                                if (width - x < height - y){
                                    appCircleTemp.radius = (int)(width-x);
                                }
                                else {
                                    appCircleTemp.radius = (int)(height-y);
                                }
                            }
                            else {
                                appCircleTemp.radius = (int)y;
                            }
                        }
                        if(appCircleTemp.radius > radiusTemp){
                            appCircleTemp.radius = radiusTemp;
                        }
                    }

                }

            } else {
                // The radius is reduced and then capped at MINIMAL_RADIUS, and the floor below
                // raises anything smaller, so every circle outside the disc ends at exactly
                // MINIMAL_RADIUS.
                appCircleTemp.radius -= (distance - width/2);
                if(appCircleTemp.radius > MINIMAL_RADIUS){
                    appCircleTemp.radius = MINIMAL_RADIUS;
                }
            }

            // The floor can override edge clipping: a circle clipped to 10 is raised back to 15
            // and again overlaps the edge.
            if(appCircleTemp.radius < MINIMAL_RADIUS){
                appCircleTemp.radius = MINIMAL_RADIUS;
            }

        }
    }

    // shifts the circles of the first line so that neighbours keep a 10px gap
    private void spaceCirclesOfFirstLine() {
        // Only the first entry of appCircleLines is handled, since the loop breaks after one pass.
        // Each later circle in it gets an xOffset that puts its left edge 10 units right of the
        // previous circle's right edge. Example: previous at 50 with radius 20, next at 80 with
        // radius 20: xOffset = 20 + 50 + 10 - 80 + 20 = 20, so it draws at 100, leaving a gap from
        // 70 to 80.
        for(ArrayList<AppCircle> arrayListTemp : appCircleLines){
            float firstX = 0;
            int firstRadius = 0;
            int counter = 0;
            for(AppCircle appCircleTemp : arrayListTemp) {
                if(counter == 0){
                    firstX = (float)((appCircleTemp.x+offsetHorizontal)*zoom);
                    firstRadius = appCircleTemp.radius;
                } else {
                    float x = (float)((appCircleTemp.x+offsetHorizontal)*zoom);
                    appCircleTemp.xOffset = firstRadius+firstX+10-x+appCircleTemp.radius;
                    firstX = (float)((appCircleTemp.x+offsetHorizontal)*zoom+appCircleTemp.xOffset);
                    firstRadius = appCircleTemp.radius;
                }
                counter++;
            }
            break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The steps must run in this order: the frame list is rebuilt, magnifyAppCirles sets base
        // radii, makeSmallerOnEdges clips them, and drawing comes last. The guard skips everything
        // when no apps pass the filter.
        super.onDraw(canvas);

        if(initialized && filter.getFilteredApplicationList().size() > 0) {
            filterAppCirclesVisible();
            magnifyAppCirles();
            makeSmallerOnEdges();
            drawCirclesWithIcons(canvas);
        }

    }

}
