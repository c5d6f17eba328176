/*
 * Holds an adjustable crop region in image coordinates and draws it over a view as a shaded
 * surround with a border, either rectangular or circular. The caller must call initialize before
 * anything else. It copies the image-to-view matrix and keeps the given RectF, which moveBy and
 * resizeBy then change in place. hitTest sorts a touch into an edge bitmask, and dragHandle turns
 * a view-space drag into image units and routes it to moveBy or resizeBy. Both of those clamp the
 * region to the image bounds and invalidate the view, while draw paints from the cached
 * displayRect, which is the region mapped into view pixels.
 */
package com.peltalor.modelbean.component;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.peltalor.modelbean.R;

/**
 * The crop window itself, rendered over top of the cropped image.
 */
public class CropOverlay {

    /**
     * Crop region in image coordinates. It is the same object the caller passed to initialize,
     * because moveBy and resizeBy mutate it rather than a copy.
     */
    RectF cropRect;
    RectF imageBounds;
    Matrix imageMatrix;
    View view;
    boolean active;
    /**
     * Pixel tolerance around an edge, or around the circumference when circular, within which a
     * touch counts as grabbing it.
     */
    final int touchSlop = 20;
    /**
     * cropRect mapped through imageMatrix into view pixels and rounded. It is recomputed by every
     * move and resize, and draw reads it.
     */
    Rect displayRect;
    private boolean circular = false;
    private Drawable indicator;
    /**
     * Width over height of the crop region at initialize; resizeBy holds it constant while
     * keepAspect is set.
     */
    private float aspectRatio;
    private boolean keepAspect = false;
    private Drawable widthHandle;
    private Drawable heightHandle;
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private DragMode mode = DragMode.None;

    public CropOverlay(CropImageView view) {
        this.view = view;
    }

    public void initialize(Matrix m, Rect imageRect, RectF cropRect, boolean preferCircular, boolean preserveAspectRatio) {
        // A circular crop always keeps its aspect ratio, even when preserveAspectRatio is false.
        boolean aspect = preferCircular || preserveAspectRatio;
        imageMatrix = new Matrix(m);
        this.cropRect = cropRect;
        imageBounds = new RectF(imageRect);
        this.keepAspect = aspect;
        this.circular = preferCircular;
        // A 200 by 100 crop region gives 2.0, so later locked resizes keep the width twice the
        // height.
        aspectRatio = this.cropRect.width() / this.cropRect.height();
        displayRect = computeDisplayRect();
        // Translucent grey that darkens everything outside the crop region.
        shadePaint.setARGB(0xaf, 50, 50, 50);
        borderPaint.setStrokeWidth(3.0f);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        mode = DragMode.None;
        loadHandles();
    }

    private void loadHandles() {
        Resources resources = view.getResources();
        widthHandle = resources.getDrawable(R.drawable.camera_crop_width);
        heightHandle = resources.getDrawable(R.drawable.camera_crop_height);
        indicator = resources.getDrawable(R.drawable.indicator_autocrop);
    }

    /**
     * Maps a copy so that cropRect itself stays in image coordinates, then rounds each side to the
     * nearest whole pixel.
     */
    private Rect computeDisplayRect() {
        RectF rect = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        imageMatrix.mapRect(rect);
        return new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
    }

    public void setActive(boolean activate) {
        this.active = activate;
    }

    public boolean isActive() {
        return active;
    }

    public void refreshDisplayRect() {
        displayRect = computeDisplayRect();
    }

    /**
     * Returns a bitmask: 1 means no edge or outside, 2 left, 4 right, 8 top, 16 bottom, and 32
     * inside, which dragHandle treats as a move. In the rectangular case, edge bits are ORed onto
     * the starting 1, so a top-left corner gives 1|2|8 = 11.
     */
    public int hitTest(float x, float y) {
        int result = 1;
        Rect frame = computeDisplayRect();
        if (circular) {
            float dx = x - frame.centerX();
            float dy = y - frame.centerY();
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            int radius = displayRect.width() / 2;
            if (Math.abs(distance - radius) < touchSlop) {
                // The edge is chosen by the dominant axis. Example: with centre (100,100) and
                // radius 50, a touch at (145,105) gives dx 45, dy 5 and distance 45. That is
                // within 20 of 50, and |dx| > |dy| with dx > 0, so the result is 4 (right).
                result = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 2 : 4) : (dy < 0 ? 8 : 16);
            } else if (distance < radius) {
                result = 32;
            } else {
                result = 1;
            }
        } else {
            // An edge counts only inside the frame stretched by touchSlop along the other axis, so
            // a touch level with the left edge but far above the frame grabs nothing.
            boolean xMatch = ((float) (frame.left - touchSlop)) < x && ((float) (frame.right + touchSlop)) > x;
            boolean yMatch = ((float) (frame.top - touchSlop)) < y && ((float) (frame.bottom + touchSlop)) > y;
            if (Math.abs(frame.left - x) < ((float) touchSlop) && yMatch) {
                result |= 3;
            }
            if (Math.abs(frame.right - x) < ((float) touchSlop) && yMatch) {
                result |= 4;
            }
            if (Math.abs(frame.top - y) < ((float) touchSlop) && xMatch) {
                result |= 8;
            }
            if (Math.abs(frame.bottom - y) < ((float) touchSlop) && xMatch) {
                result |= 16;
            }
            // Move is chosen only when no edge bit was added, so a touch just inside the border
            // resizes instead of moving.
            if (result == 1 && frame.contains((int) x, (int) y)) {
                result = 32;
            }
        }
        return result;
    }

    /**
     * Converts a view-pixel drag into image units by scaling with cropRect size over frame size. A
     * 200-unit crop shown 400 px wide scales a 10 px drag to 5 units.
     */
    void dragHandle(int edge, float dx, float dy) {
        Rect frame = computeDisplayRect();
        switch (edge) {
            case 1:
                return;

            case 32:
                moveBy((cropRect.width() / ((float) frame.width())) * dx, (cropRect.height() / ((float) frame.height())) * dy);
                return;

            default:
                // Vertical motion counts only for the top/bottom bits (8|16 = 24), and horizontal
                // motion only for the left/right bits (2|4 = 6).
                float ddy = (edge & 24) == 0 ? 0.0f : dy;
                float ddx = (edge & 6) == 0 ? 0.0f : dx;
                // The sign is flipped for left and top, so dragging those edges outward (negative
                // dx or dy) grows the region. resizeBy grows both sides at once, so the 5-unit
                // example widens the crop by 10.
                resizeBy(ddx * (cropRect.width() / ((float) frame.width())) * ((edge & 2) != 0 ? -1 : 1), (cropRect.height() / ((float) frame.height())) * ddy * ((edge & 8) != 0 ? -1 : 1));
                return;
        }
    }

    /**
     * Offsets the region, then clamps it. The first correction pushes it right or down if it left
     * the image on the left or top; the second pushes it left or up if it passed the right or
     * bottom.
     */
    void moveBy(float px, float py) {
        Rect previous = new Rect(displayRect);
        cropRect.offset(px, py);
        cropRect.offset(Math.max(0.0f, imageBounds.left - cropRect.left), Math.max(0.0f, imageBounds.top - cropRect.top));
        cropRect.offset(Math.min(0.0f, imageBounds.right - cropRect.right), Math.min(0.0f, imageBounds.bottom - cropRect.bottom));
        displayRect = computeDisplayRect();
        previous.union(displayRect);
        // Invalidates the union of the old and new positions, grown by 10 px, so the border stroke
        // at both places is repainted without redrawing the whole view.
        previous.inset(-10, -10);
        view.invalidate(previous);
    }

    /**
     * Grows the region for positive values and shrinks it for negative ones, symmetrically about
     * its centre: dx is applied to each horizontal side and dy to each vertical side.
     */
    void resizeBy(float hx, float vy) {
        float dy = vy;
        float dx = hx;
        // With a locked ratio, dx wins when both are nonzero; a ratio of 2 turns dx 10 into dy 5.
        if (keepAspect) {
            // adjust dx and dy to resize
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF newRect = new RectF(cropRect);
        // Growth is capped so the new size fits the image. A 300-wide crop in a 400-wide image can
        // grow by at most (400-300)/2 = 50 per side.
        if (dx > 0 && newRect.width() + 2 * dx > imageBounds.width()) {
            // newRect too wide
            dx = (imageBounds.width() - newRect.width()) / 2;
            if (keepAspect) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && newRect.height() + 2 * dy > imageBounds.height()) {
            // newRect too tall
            dy = (imageBounds.height() - newRect.height()) / 2;
            if (keepAspect) {
                dx = dy * aspectRatio;
            }
        }
        newRect.inset(-dx, -dy);
        // Sets a minimum width of 25 units. The height floor is 25 divided by the ratio when
        // locked (12.5 for ratio 2), so the shape is kept even at minimum size.
        if (newRect.width() < 25) {
            newRect.inset((-(25 - newRect.width())) / 2, 0);
        }
        float min = keepAspect ? 25 / aspectRatio : 25;
        if (newRect.height() < min) {
            newRect.inset(0, (-(min - newRect.height())) / 2);
        }
        // After sizing, shifts the region back inside the image, correcting at most one side per
        // axis.
        if (newRect.left < imageBounds.left) {
            newRect.offset(imageBounds.left - newRect.left, 0);
        } else if (newRect.right > imageBounds.right) {
            newRect.offset(-(newRect.right - imageBounds.right), 0);
        }
        if (newRect.top < imageBounds.top) {
            newRect.offset(0, imageBounds.top - newRect.top);
        } else if (newRect.bottom > imageBounds.bottom) {
            newRect.offset(0, -(newRect.bottom - imageBounds.bottom));
        }
        cropRect.set(newRect);
        displayRect = computeDisplayRect();
        // Redraws the whole view, unlike the partial invalidate in moveBy.
        view.invalidate();
    }

    public void setMode(DragMode mode) {
        this.mode = mode;
    }

    /**
     * Nothing is drawn until setActive(true). The shade is painted through a clip that excludes
     * the crop path, then the clip is restored so the border can be stroked over the boundary
     * itself.
     */
    protected void draw(Canvas canvas) {
        if (isActive()) {
            canvas.save();
            Path path = new Path();
            Rect r = new Rect();
            view.getDrawingRect(r);
            if (this.circular) {
                float w = displayRect.width();
                float h = displayRect.height();
                path.addCircle(((float) displayRect.left) + (w / 2.0f), displayRect.top + (h / 2.0f), w / 2.0f, Path.Direction.CW);
                this.borderPaint.setColor(-16732433);
            } else {
                path.addRect(new RectF(displayRect), Path.Direction.CW);
                this.borderPaint.setColor(-16732433);
            }
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(r, shadePaint);
            canvas.restore();
            canvas.drawPath(path, borderPaint);
            // Handles appear only while mode is Grow.
            if (mode == DragMode.Grow) {
                if (this.circular) {
                    int w2 = indicator.getIntrinsicWidth();
                    int h2 = indicator.getIntrinsicHeight();
                    // cos(pi/4) times the radius places the single indicator on the circle at 45
                    // degrees, up and to the right of the centre, with the drawable centred on
                    // that point.
                    int d2 = (int) Math.round(Math.cos(0.7853981633974483d) * (displayRect.width() / 2.0d));
                    int x2 = ((displayRect.left + (displayRect.width() / 2)) + d2) - (w2 / 2);
                    int y2 = ((displayRect.top + (displayRect.height() / 2)) - d2) - (h2 / 2);
                    indicator.setBounds(x2, y2, indicator.getIntrinsicWidth() + x2, indicator.getIntrinsicHeight() + y2);
                    indicator.draw(canvas);
                    return;
                }
                int left = displayRect.left + 1;
                int right = displayRect.right + 1;
                int top = displayRect.top + 4;
                int bottom = displayRect.bottom + 3;
                int widthWidth = widthHandle.getIntrinsicWidth() / 2;
                int widthHeight = widthHandle.getIntrinsicHeight() / 2;
                int heightHeight = heightHandle.getIntrinsicHeight() / 2;
                int heightWidth = heightHandle.getIntrinsicWidth() / 2;
                // Each handle is centred on an edge midpoint: width handles sit on the left and
                // right edges at the vertical centre, and height handles sit on the top and bottom
                // at the horizontal centre.
                int centerX = displayRect.left + ((displayRect.right - displayRect.left) / 2);
                int centerY = displayRect.top + ((displayRect.bottom - displayRect.top) / 2);
                widthHandle.setBounds(left - widthWidth, centerY - widthHeight, left + widthWidth, centerY + widthHeight);
                widthHandle.draw(canvas);
                widthHandle.setBounds(right - widthWidth, centerY - widthHeight, right + widthWidth, centerY + widthHeight);
                widthHandle.draw(canvas);
                heightHandle.setBounds(centerX - heightWidth, top - heightHeight, centerX + heightWidth, top + heightHeight);
                heightHandle.draw(canvas);
                heightHandle.setBounds(centerX - heightWidth, bottom - heightHeight, centerX + heightWidth, bottom + heightHeight);
                heightHandle.draw(canvas);
            }
        }
    }

    /**
     * The casts truncate toward zero, so a side at 10.9 becomes 10.
     */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    /**
     * Set through setMode; in this class only Grow changes what draw shows.
     */
    enum DragMode {
        None,
        Move,
        Grow
    }
}
