/*
 * Draws a scalable directional pad from fixed vector path data and turns touches on it into press
 * and release events. Every path is parsed once during construction and kept in a field. onDraw
 * scales the canvas from a 280-unit square to the view size, then paints a gradient base, a faint
 * highlight over any segment whose flag is set, and the white glyphs on top. onTouchEvent maps a
 * down into the same 280-unit space, picks the first segment whose path bounds contain the point,
 * sets its flag and reports a down. An up or cancel reports an up for every set flag, then clears
 * them all and redraws.
 */
package com.melvotor.remotetv.remote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.PathParser;

public class DPadViewMain extends View {
    /**
     * Side of the square design space used by the path strings. Drawing and hit testing both
     * divide the view size by it, so a 560 px wide view gets a horizontal scale of 2.
     */
    private static final int DEFAULT_SIZE = 280;

    /**
     * Values passed to the listener. D_PAD_OK is the one raised for a touch inside the central
     * circle path.
     */
    public enum DPad {
        D_PAD_LEFT,
        D_PAD_RIGHT,
        D_PAD_TOP,
        D_PAD_BOTTOM,
        D_PAD_OK
    }

    /**
     * Drawn with the gradient paint as the base, under every other path.
     */
    private static final String MAIN_PATH_STRING = "M249.8,100.2c-9,-2.5 -18.5,-2.1 -27.6,-4.6a53.766,53.766 0,0 1,-24.6 -14.3c-0.8,-0.8 -1.5,-1.6 -2.2,-2.4l-0.7,-0.8c-6.1,-7.4 -9.6,-16 -11.2,-25.7 -1.8,-10.7 -2,-21.8 -7.5,-31.5a41.455,41.455 0,0 0,-72 0c-5.5,9.6 -5.7,20.8 -7.5,31.5 -1.6,9.7 -5.1,18.3 -11.3,25.7l-0.7,0.8c-0.7,0.8 -1.4,1.6 -2.2,2.4A53.766,53.766 0,0 1,57.7 95.6c-9.1,2.5 -18.6,2 -27.6,4.6a41.344,41.344 0,0 0,0.1 79.6c9,2.5 18.5,2.1 27.6,4.6a54.472,54.472 0,0 1,24.6 14.2c0.8,0.8 1.5,1.6 2.2,2.4l0.7,0.8c6.1,7.4 9.6,16 11.3,25.7 1.8,10.7 2,21.8 7.5,31.5a41.716,41.716 0,0 0,36 20.9h0.1A41.677,41.677 0,0 0,176.1 259c5.5,-9.6 5.7,-20.8 7.5,-31.5 1.6,-9.7 5.1,-18.3 11.2,-25.7l0.7,-0.8c0.7,-0.8 1.5,-1.6 2.2,-2.4a52.721,52.721 0,0 1,24.6 -14.2c9.1,-2.5 18.6,-2 27.6,-4.6a41.307,41.307 0,0 0,-0.1 -79.6ZM170.7,169.4 L169.6,170.6 168.8,171.4 168,172h0a42.311,42.311 0,0 1,-28 10.5h-0.1a41.4,41.4 0,0 1,-27.8 -10.6l-0.8,-0.7a4.35,4.35 0,0 0,-0.7 -0.6l-1.2,-1.2a42.387,42.387 0,0 1,0.1 -59l1.2,-1.2 0.6,-0.6 0.8,-0.7a42.3,42.3 0,0 1,55.9 0.1l0.8,0.7a4.62,4.62 0,0 1,0.7 0.7l1.2,1.2a42.015,42.015 0,0 1,0 58.8Z";
    private static final String CIRCLE_PATH_STRING = "M169.8,111.4l-1.1,-1.1a4.349,4.349 0,0 0,-0.7 -0.6,5.716 5.716,0 0,0 -0.8,-0.7 41.348,41.348 0,0 0,-54.5 -0.1c-0.3,0.2 -0.5,0.5 -0.8,0.7a2.651,2.651 0,0 1,-0.6 0.5l-1.1,1.1a41.487,41.487 0,0 0,0 57.6l1.1,1.1 0.6,0.6a5.716,5.716 0,0 0,0.8 0.7,41.02 41.02,0 0,0 27.1,10.3h0.1a41.96,41.96 0,0 0,27.3 -10.2c0.3,-0.2 0.5,-0.5 0.8,-0.7s0.5,-0.5 0.8,-0.7l1.1,-1.1a41.1,41.1 0,0 0,11.5 -28.5A41.619,41.619 0,0 0,169.8 111.4Z";
    private static final String SELECTED_LEFT_PATH_STRING = "M110.6,170.6a4.35,4.35 0,0 0,0.7 0.6L84.6,201c-0.7,-0.8 -1.4,-1.6 -2.2,-2.4a52.721,52.721 0,0 0,-24.6 -14.2c-9,-2.5 -18.6,-2 -27.6,-4.6a41.326,41.326 0,0 1,0 -79.6c9,-2.5 18.5,-2.1 27.6,-4.6A55,55 0,0 0,82.4 81.4c0.8,-0.8 1.5,-1.6 2.2,-2.4l26.7,29.8 -0.6,0.6 -1.2,1.2a42.465,42.465 0,0 0,-12 29.5,41.681 41.681,0 0,0 12,29.5Z";
    private static final String SELECTED_RIGHT_PATH_STRING = "M280,139.9a41.67,41.67 0,0 1,-30.2 39.9c-9,2.5 -18.5,2.1 -27.6,4.6a55,55 0,0 0,-24.6 14.2c-0.8,0.8 -1.5,1.6 -2.2,2.4l-26.7,-29.8a3.043,3.043 0,0 0,0.8 -0.8l1.2,-1.2a42.058,42.058 0,0 0,11.8 -29.3,42.912 42.912,0 0,0 -12,-29.5l-1.2,-1.2 -0.7,-0.7 26.7,-29.9c0.7,0.8 1.5,1.6 2.2,2.4a52.721,52.721 0,0 0,24.6 14.2c9.1,2.5 18.6,2 27.6,4.6A42.587,42.587 0,0 1,280 139.9Z";
    private static final String SELECTED_TOP_PATH_STRING = "M139.9,97.5A42.246,42.246 0,0 0,112 108L85.3,78.1c6.1,-7.4 9.6,-16 11.2,-25.7 1.8,-10.7 2,-21.8 7.5,-31.5a41.455,41.455 0,0 1,72 0c5.5,9.6 5.7,20.8 7.5,31.5 1.6,9.7 5.1,18.3 11.2,25.7l-26.9,30A41.465,41.465 0,0 0,139.9 97.5Z";
    private static final String SELECTED_BOTTOM_PATH_STRING = "M194.7,201.9c-6.1,7.4 -9.6,16 -11.2,25.7 -1.8,10.7 -2,21.8 -7.5,31.5A41.716,41.716 0,0 1,140 280h0a41.962,41.962 0,0 1,-36 -20.9c-5.5,-9.6 -5.7,-20.8 -7.5,-31.5 -1.6,-9.7 -5.1,-18.3 -11.2,-25.7L112.1,172a41.9,41.9 0,0 0,27.8 10.6h0.1a42.311,42.311 0,0 0,28 -10.5h0Z";
    /**
     * Holds the same data as CIRCLE_PATH_STRING. One parse serves as base fill and centre hit
     * area, the other as the centre highlight.
     */
    private static final String SELECTED_CIRCLE_PATH_STRING = "M169.8,111.4l-1.1,-1.1a4.349,4.349 0,0 0,-0.7 -0.6,5.716 5.716,0 0,0 -0.8,-0.7 41.348,41.348 0,0 0,-54.5 -0.1c-0.3,0.2 -0.5,0.5 -0.8,0.7a2.651,2.651 0,0 1,-0.6 0.5l-1.1,1.1a41.487,41.487 0,0 0,0 57.6l1.1,1.1 0.6,0.6a5.716,5.716 0,0 0,0.8 0.7,41.02 41.02,0 0,0 27.1,10.3h0.1a41.96,41.96 0,0 0,27.3 -10.2c0.3,-0.2 0.5,-0.5 0.8,-0.7s0.5,-0.5 0.8,-0.7l1.1,-1.1a41.1,41.1 0,0 0,11.5 -28.5A41.619,41.619 0,0 0,169.8 111.4Z";
    /**
     * Glyph shapes filled white with iconPaint above all highlights. They are only drawn and take
     * no part in hit testing.
     */
    private static final String ICON_LEFT_PATH_STRING = "M31.1,141.1A1.542,1.542 0,0 1,31 139l0.1,-0.1 5.4,-4.2 5.4,-4.2c0.6,-0.5 1.4,0.1 1.4,1v16.7c0,0.9 -0.7,1.6 -1.4,1L36.5,145Z";
    private static final String ICON_RIGHT_PATH_STRING = "M247,141.1a1.542,1.542 0,0 0,0.1 -2.1H247l-5.4,-4.2 -5.4,-4.2c-0.6,-0.5 -1.4,0.1 -1.4,1v16.7c0,0.9 0.7,1.6 1.4,1l5.4,-4.2Z";
    private static final String ICON_TOP_PATH_STRING = "M138.3,246.9a1.672,1.672 0,0 0,2.2 0.1l0.1,-0.1 4.2,-5.4 4.2,-5.4c0.5,-0.6 -0.1,-1.4 -1,-1.4H131.3c-0.9,0 -1.6,0.7 -1,1.4l4.2,5.4Z";
    private static final String ICON_BOTTOM_PATH_STRING = "M138.3,32.1a1.672,1.672 0,0 1,2.2 -0.1l0.1,0.1 4.2,5.4 4.2,5.4c0.5,0.6 -0.1,1.4 -1,1.4H131.3c-0.9,0 -1.6,-0.7 -1,-1.4l4.2,-5.4Z";
    /**
     * The two centre glyphs, drawn with iconPaint and never hit tested.
     */
    private static final String O_CIRCLE_PATH_STRING = "M139.186,140.391a8.149,8.149 0,0 1,-0.6 3.1,5.2 5.2,0 0,1 -1.8,2.1 4.228,4.228 0,0 1,-2.7 0.7,6.367 6.367,0 0,1 -2.7,-0.7 4.837,4.837 0,0 1,-1.9 -2.1,8.533 8.533,0 0,1 -0.6,-3.1v-0.6a8.662,8.662 0,0 1,0.6 -3.2,4.963 4.963,0 0,1 4.6,-2.9 6.367,6.367 0,0 1,2.7 0.7,4.837 4.837,0 0,1 1.9,2.1 8.534,8.534 0,0 1,0.6 3.1l-0.1,0.8ZM136.686,139.891a6.3,6.3 0,0 0,-0.7 -3,2.42 2.42,0 0,0 -3.4,-0.5 1.205,1.205 0,0 0,-0.5 0.5,5 5,0 0,0 -0.7,2.9v0.6a6.3,6.3 0,0 0,0.7 3,2.305 2.305,0 0,0 2,1.1 2.61,2.61 0,0 0,2 -1,5 5,0 0,0 0.7,-2.9Z";
    private static final String K_CIRCLE_PATH_STRING = "M144.986,141.391l-1.3,1.4v3.5h-2.5L141.186,133.991h2.5v5.5l1.1,-1.5 3.1,-4L150.986,133.991l-4.4,5.5 4.5,6.8h-3Z";

    /**
     * Paints built once in initPaint and shared by every onDraw call.
     */
    private Paint iconPaint;
    private Paint bgPaint;
    private Paint selectedPaint;
    private Paint unselectedPaint;
    /**
     * Kept in design units and never rescaled. The canvas is scaled at draw time instead.
     */
    private Path mainPath;
    private Path circlePath;
    private Path selectedLeftPath;
    private Path selectedRightPath;
    private Path selectedTopPath;
    private Path selectedBottomPath;
    private Path selectedCirclePath;
    private Path iconLeftPath;
    private Path iconRightPath;
    private Path iconTopPath;
    private Path iconBottomPath;
    private Path oCirclePath;
    private Path kCirclePath;

    /**
     * Press state, written by onTouchEvent and read by onDraw to choose the highlight paint. A
     * down sets at most one flag, and up or cancel clears all of them together.
     */
    private boolean selectedLeft;
    private boolean selectedRight;
    private boolean selectedTop;
    private boolean selectedBottom;
    private boolean selectedCircle;

    /**
     * May stay null. onClick then drops events, while highlighting still works.
     */
    private OnDPadClickListener mListener;

    /**
     * Replaces any earlier listener. Passing null stops callbacks without affecting the drawing.
     */
    public void setOnDPadClickListener(OnDPadClickListener mListener) {
        this.mListener = mListener;
    }

    public DPadViewMain(Context context) {
        super(context);
        init();
    }

    public DPadViewMain(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DPadViewMain(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor, so onDraw and onTouchEvent can rely on all paints and paths
     * being non-null. Each builder fills only its own field, so their relative order does not
     * matter.
     */
    private void init() {
        initPaint();
        initMainPath();
        initCirclePath();
        initSelectedLeftPath();
        initSelectedRightPath();
        initSelectedTopPath();
        initSelectedBottomPath();
        initSelectedCirclePath();
        initIconLeftPath();
        initIconRightPath();
        initIconTopPath();
        initIconBottomPath();
        initOKPath();
    }

    private void initPaint() {
        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);
        iconPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        float startX = 140.05025f;
        float startY = -0.8398875f;
        float endX = 140.05025f;
        float endY = 279.9f;
        // Start and end share the same x, so colour changes only vertically, from the darker value
        // at the top to the lighter one at the bottom. CLAMP holds the end colours beyond the
        // endpoints. The coordinates are in design units and stretch with the canvas scale.
        Shader shader = new LinearGradient(startX, startY, endX, endY, Color.parseColor("#FF323336"), Color.parseColor("#FF414141"), Shader.TileMode.CLAMP);
        bgPaint.setShader(shader);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.WHITE);
        // Must come after setColor, because setColor replaces the alpha as well. An alpha of 14
        // out of 255 lays roughly 5 percent white over the segment.
        selectedPaint.setAlpha(14);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        // Fully transparent, so drawing an unpressed segment leaves no visible mark.
        unselectedPaint.setColor(Color.TRANSPARENT);
    }

    private void initMainPath() {
        // createPathFromPathData parses SVG path syntax. close() then joins the last contour back
        // to its start, which changes nothing for data that already ends in Z.
        mainPath = PathParser.createPathFromPathData(MAIN_PATH_STRING);
        mainPath.close();
    }

    private void initCirclePath() {
        circlePath = PathParser.createPathFromPathData(CIRCLE_PATH_STRING);
        circlePath.close();
    }

    private void initSelectedLeftPath() {
        selectedLeftPath = PathParser.createPathFromPathData(SELECTED_LEFT_PATH_STRING);
        selectedLeftPath.close();
    }

    private void initSelectedRightPath() {
        selectedRightPath = PathParser.createPathFromPathData(SELECTED_RIGHT_PATH_STRING);
        selectedRightPath.close();
    }

    private void initSelectedTopPath() {
        selectedTopPath = PathParser.createPathFromPathData(SELECTED_TOP_PATH_STRING);
        selectedTopPath.close();
    }

    private void initSelectedBottomPath() {
        selectedBottomPath = PathParser.createPathFromPathData(SELECTED_BOTTOM_PATH_STRING);
        selectedBottomPath.close();
    }

    private void initSelectedCirclePath() {
        selectedCirclePath = PathParser.createPathFromPathData(SELECTED_CIRCLE_PATH_STRING);
        selectedCirclePath.close();
    }

    private void initIconLeftPath() {
        iconLeftPath = PathParser.createPathFromPathData(ICON_LEFT_PATH_STRING);
        iconLeftPath.close();
    }

    private void initIconRightPath() {
        iconRightPath = PathParser.createPathFromPathData(ICON_RIGHT_PATH_STRING);
        iconRightPath.close();
    }

    private void initIconTopPath() {
        iconTopPath = PathParser.createPathFromPathData(ICON_TOP_PATH_STRING);
        iconTopPath.close();
    }

    private void initIconBottomPath() {
        iconBottomPath = PathParser.createPathFromPathData(ICON_BOTTOM_PATH_STRING);
        iconBottomPath.close();
    }

    private void initOKPath() {
        // Kept as two separate paths, so each glyph is parsed and closed on its own.
        oCirclePath = PathParser.createPathFromPathData(O_CIRCLE_PATH_STRING);
        oCirclePath.close();
        kCirclePath = PathParser.createPathFromPathData(K_CIRCLE_PATH_STRING);
        kCirclePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // The two scales are independent, so a non-square view stretches the pad. For example, 560
        // by 280 px gives scales of 2 and 1.
        float scaleWidth = width / DEFAULT_SIZE;
        float scaleHeight = height / DEFAULT_SIZE;
        canvas.scale(scaleWidth, scaleHeight);
        // Call order sets the stacking. Base fills come first, highlights go over them, and glyphs
        // come last so a pressed segment's tint never covers its glyph.
        canvas.drawPath(mainPath, bgPaint);
        canvas.drawPath(circlePath, bgPaint);
        canvas.drawPath(selectedLeftPath, selectedLeft ? selectedPaint : unselectedPaint);
        canvas.drawPath(selectedRightPath, selectedRight ? selectedPaint : unselectedPaint);
        canvas.drawPath(selectedTopPath, selectedTop ? selectedPaint : unselectedPaint);
        canvas.drawPath(selectedBottomPath, selectedBottom ? selectedPaint : unselectedPaint);
        canvas.drawPath(selectedCirclePath, selectedCircle ? selectedPaint : unselectedPaint);
        canvas.drawPath(iconLeftPath, iconPaint);
        canvas.drawPath(iconRightPath, iconPaint);
        canvas.drawPath(iconTopPath, iconPaint);
        canvas.drawPath(iconBottomPath, iconPaint);
        canvas.drawPath(oCirclePath, iconPaint);
        canvas.drawPath(kCirclePath, iconPaint);
    }


    /**
     * Shared dispatch for both touch phases. isDown selects which listener method receives dPad.
     */
    private void onClick(DPad dPad, boolean isDown) {
        if (mListener != null) {
            if (isDown) {
                mListener.onDPadClickDown(dPad);
            } else {
                mListener.onDPadClickUp(dPad);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getActionMasked strips the pointer index. A second finger therefore arrives as
        // ACTION_POINTER_DOWN and falls through to default.
        int action = event.getActionMasked();
        float eventX = event.getX();
        float eventY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A single rectangle is reused for every bounds query, since computeBounds
                // overwrites it each time.
                RectF rect = new RectF();

                // Map the touch point into the 280x280 path coordinate space
                float scaleWidth = getWidth() * 1.0f / DEFAULT_SIZE;
                float scaleHeight = getHeight() * 1.0f / DEFAULT_SIZE;
                // Example: in a 560 px wide view scaleWidth is 2, so a touch at x 300 is tested as
                // 150 in path units.
                float x = eventX / scaleWidth;
                float y = eventY / scaleHeight;
                // Hit tests use each path's bounding rectangle, not its exact outline, so a point
                // just outside a curved edge can still count. The checks run centre, left, right,
                // top, bottom, and break stops at the first match, so overlapping boxes go to the
                // earlier segment.
                circlePath.computeBounds(rect, true);
                if (rect.contains(x, y)) {
                    selectedCircle = true;
                    // invalidate schedules onDraw so the highlight appears. The listener is told
                    // only after the flag is set.
                    invalidate();
                    onClick(DPad.D_PAD_OK, true);
                    break;
                }
                selectedLeftPath.computeBounds(rect, true);
                if (rect.contains(x, y)) {
                    selectedLeft = true;
                    invalidate();
                    onClick(DPad.D_PAD_LEFT, true);
                    break;
                }
                selectedRightPath.computeBounds(rect, true);
                if (rect.contains(x, y)) {
                    selectedRight = true;
                    invalidate();
                    onClick(DPad.D_PAD_RIGHT, true);
                    break;
                }
                selectedTopPath.computeBounds(rect, true);
                if (rect.contains(x, y)) {
                    selectedTop = true;
                    invalidate();
                    onClick(DPad.D_PAD_TOP, true);
                    break;
                }
                selectedBottomPath.computeBounds(rect, true);
                if (rect.contains(x, y)) {
                    selectedBottom = true;
                    invalidate();
                    onClick(DPad.D_PAD_BOTTOM, true);
                    break;
                }
                // A down outside every box sets no flag, so the matching up reports nothing.
                break;
            // Up is reported for whichever segment was pressed, wherever the finger is lifted,
            // and when the gesture is cancelled. Moving off the segment does not cancel the
            // press. Other actions such as ACTION_MOVE fall through to default and are ignored.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The checks are independent rather than else-if, so every flag still set gets its
                // own up. Because a down sets at most one flag, a normal gesture sends exactly
                // one.
                if (selectedLeft) {
                    onClick(DPad.D_PAD_LEFT, false);
                }
                if (selectedRight) {
                    onClick(DPad.D_PAD_RIGHT, false);
                }
                if (selectedTop) {
                    onClick(DPad.D_PAD_TOP, false);
                }
                if (selectedBottom) {
                    onClick(DPad.D_PAD_BOTTOM, false);
                }
                if (selectedCircle) {
                    onClick(DPad.D_PAD_OK, false);
                }
                // Cleared only after the callbacks, so each check above still sees its flag. The
                // invalidate below then removes the highlight.
                selectedCircle = false;
                selectedLeft = false;
                selectedRight = false;
                selectedTop = false;
                selectedBottom = false;
                invalidate();
                break;
            default:
                break;
        }
        // Returning true for every event, including a down that hit no segment, keeps the rest of
        // the gesture coming to this view, so the up or cancel always arrives.
        return true;
    }


    /**
     * Receives a down when a segment is pressed, and an up for that same segment when the finger
     * lifts or the press is cancelled.
     */
    public interface OnDPadClickListener {
        /**
         * Called on ACTION_DOWN inside a segment's bounds, after that segment's highlight flag is
         * set.
         */
        void onDPadClickDown(DPad dPad);

        /**
         * Called on up or cancel, once for each segment flagged since the down, before the flags
         * are cleared.
         */
        void onDPadClickUp(DPad dPad);
    }
}
