/*
 * Stand-in for a map SDK's map view (outside code the app cannot ship here): it keeps the centre,
 * zoom level and markers the page gives it and draws them on a plain grid, markers placed by
 * their offset from the centre in web-mercator pixels at that zoom. No tiles are fetched.
 */
package com.dorrobex.third.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

    private static final int TILE = 256;

    private double latitude;
    private double longitude;
    private float zoom = 16;
    private final List<double[]> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xE2));
    }

    public void setCenter(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        invalidate();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Clamped to 3..20, the levels a map shows. */
    public void setZoom(float zoom) {
        this.zoom = Math.max(3, Math.min(20, zoom));
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    public void clearMarkers() {
        markers.clear();
        invalidate();
    }

    public void addMarker(double latitude, double longitude) {
        markers.add(new double[]{latitude, longitude});
        invalidate();
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE * Math.pow(2, zoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setColor(Color.rgb(0xD0, 0xCC, 0xC4));
        paint.setStrokeWidth(1);
        for (int x = 0; x < w; x += TILE / 4) {
            canvas.drawLine(x, 0, x, h, paint);
        }
        for (int y = 0; y < h; y += TILE / 4) {
            canvas.drawLine(0, y, w, y, paint);
        }
        double cx = worldX(longitude);
        double cy = worldY(latitude);
        paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        for (double[] marker : markers) {
            float x = (float) (w / 2.0 + worldX(marker[1]) - cx);
            float y = (float) (h / 2.0 + worldY(marker[0]) - cy);
            canvas.drawCircle(x, y, 12, paint);
        }
    }
}
