/*
 * Holds the drawing state of one 2D context and turns its calls into Android Canvas operations on
 * the bitmap owned by its CanvasView. Most fields stay null until init runs, so init must come
 * first. It creates the paint, state stack, gradient map, an identity transform and a path
 * tracker, then sizes the view's bitmap. Colors, line width, global alpha and label live here
 * rather than in the paint. save and restore copy these values, together with the paint, onto a
 * stack while mirroring Canvas.save and Canvas.restore. Transforms go both to the canvas and to
 * the path tracker.
 */
package com.dorrobex.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.dorrobex.canvas.paint.text.TextStyle;
import com.dorrobex.component.BitmapProvider;
import com.dorrobex.engine.ui.widget.canvas.render.CanvasContextApi;
import com.dorrobex.engine.ui.widget.canvas.render.GradientSpec;
import com.dorrobex.engine.ui.widget.canvas.render.CanvasTransform;
import com.dorrobex.engine.ui.widget.canvas.render.PathTracker;
import com.dorrobex.engine.ui.widget.canvas.render.ShadowSpec;
import com.evdavex.util.color.ColorUtil;

import java.util.HashMap;
import java.util.LinkedList;

final class CanvasContext implements CanvasContextApi {
    private final CanvasView canvasView;
    private Paint paint;
    private int fillColor =Color.BLACK;
    private float globalAlpha =1f;
    private float lineWidth =1f;
    private int strokeColor =Color.BLACK;
    private String label;
    /**
     * Saved states, pushed by save and popped by restore in last-in, first-out order.
     */
    private LinkedList<SavedState> stateStack;
    private TrackedPath drawer;
    private CanvasTransform matrix;
    /**
     * Gradient objects keyed by script-side names; cleared by reset.
     */
    private HashMap<String,GradientSpec> objects;
    private ShadowSpec shadow;

    public CanvasContext(CanvasView canvasView) {
        this.canvasView = canvasView;
    }

    /**
     * With resetStack true the matrix replaces the canvas matrix, as setTransform needs; with
     * false it is concatenated, as transform needs. The path tracker always receives the new
     * transform, but the canvas is touched only for a non-null, non-identity one.
     */
    private final void applyTransform(CanvasTransform transform,boolean resetStack){
        this.matrix=transform;
        this.drawer.setTransform(transform);
        if(matrix !=null && !matrix.isIdentity()){
            Canvas canvas = getCanvas();
            if(resetStack){
                canvas.setMatrix(matrix.getMatrix());
            }else{
                canvas.concat(matrix.getMatrix());
            }
        }
    }

    /**
     * Size and typeface are swapped in only for the measurement and then put back, so the shared
     * drawing paint is left unchanged.
     */
    public float measureText(String text,TextStyle textStyle) {
        float oldSize = paint.getTextSize();
        Typeface oldTypeFace=paint.getTypeface();
        paint.setTextSize(textStyle.getSize());
        paint.setTypeface(textStyle.getTypeface());
        float width = paint.measureText(text);
        paint.setTextSize(oldSize);
        paint.setTypeface(oldTypeFace);
        return width;
    }

    /**
     * Keys without the obj- prefix are never created here and return null when absent.
     */
    @Override
    public final GradientSpec getObject(String key) {
        GradientSpec object =objects.get(key);
        // keys prefixed with "obj-" are created on first use
        if(key!=null && key.startsWith("obj-") && object ==null){
            object=new GradientShader(canvasView.getHost());
            objects.put(key,object);
        }
        return object;
    }

    public final CanvasView getCanvasView() {
        return canvasView;
    }

    @Override
    public final void setGlobalAlpha(float alpha) {
        this.globalAlpha = alpha;
    }

    @Override
    public final void scale(float w,float h){
        this.getCanvas().scale(w,h);
    }

    @Override
    public final void drawRect(float x,float y,float w,float h){
        // The script passes an origin and a size, which become left, top, right and bottom: (10,
        // 20, 30, 40) fills from (10, 20) to (40, 60). Nothing is drawn while the view has no
        // canvas.
        Canvas canvas = this.getCanvas();
        if(canvas!=null) {
            canvas.drawRect(x, y, x + w, y + h, getPaint());
        }
    }

    @Override
    public final void transform(float h11, float h12, float h21, float h22, float h31, float h32){
        CanvasTransform mat = new CanvasTransform(h11,h12,h21,h22,h31,h32);
        applyTransform(mat,false);
    }

    @Override
    public final void setStrokeColor(int color) {
        this.strokeColor =color;
    }

    /**
     * Must run before any other call. resetTransform sets the identity matrix that initDrawer then
     * hands to the new path tracker. Resizing last gives the view a bitmap and canvas to draw on.
     */
    public final void init(int width,int height) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(10.5f);
        this.paint.setTypeface(TextStyle.defaultTypeface);
        this.stateStack = new LinkedList<>();
        this.objects = new HashMap<>();
        this.resetTransform();
        this.initDrawer();
        this.canvasView.resize(width, height);
    }

    @Override
    public final Bitmap getImage(String id) {
        // Looks the id up in the host registry; only objects that provide a bitmap yield one, and
        // anything else gives null.
        Object source = canvasView.getHost().getRegistry().getObject(id);
        return source instanceof BitmapProvider ? ((BitmapProvider) source).getBitmap() : null;
    }

    @Override
    public final void drawImage(Bitmap image, float dx, float dy){
        // Draws with the current paint, so its alpha and other settings apply to the image too.
        Canvas canvas=this.getCanvas();
        if(canvas!=null){
            canvas.drawBitmap(image,dx,dy,this.getPaint());
        }
    }

    @Override
    public final void drawImage(Bitmap image, Rect source, RectF target){
        Canvas canvas=this.getCanvas();
        if(canvas!=null){
            canvas.drawBitmap(image,source,target,this.getPaint());
        }
    }

    @Override
    public final PathTracker getPathTracker() {
        return drawer;
    }

    @Override
    public final void setLineWidth(float width) {
        this.lineWidth=width;
    }

    @Override
    public final void translate(float dx, float dy) {
        this.getCanvas().translate(dx,dy);
    }

    @Override
    public final void clearRect(float x, float y, float width, float height) {
        Canvas canvas = getCanvas();
        // The clear's clip is undone by the restore, so later drawings keep the clip they had.
        canvas.save();
        canvas.clipRect(x,y,x+width,y+height);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.restore();
    }

    @Override
    public final void setTransform(float h11, float h12, float h21, float h22, float h31, float h32) {
        CanvasTransform mat = new CanvasTransform(h11,h12,h21,h22,h31,h32);
        this.applyTransform(mat,true);
    }

    @Override
    public final void setFillColor(int color) {
        this.fillColor =color;
    }

    @Override
    public final void setLabel(String label) {
        this.label = label;
    }

    @Override
    public final CanvasTransform getMatrix() {
        return matrix;
    }

    @Override
    public final void rotate(float r) {
        getCanvas().rotate(r);
    }

    @Override
    public final Paint getPaint() {
        return paint;
    }

    @Override
    public final Canvas getCanvas() {
        return this.canvasView.getCanvas();
    }

    @Override
    public final void invalidate() {
        this.canvasView.invalidate();
    }

    @Override
    public final void initDrawer() {
        // A fresh tracker starts an empty path that carries the current transform.
        this.drawer = new TrackedPath(this.matrix);
    }

    @Override
    public final void drawPath() {
        Canvas canvas=this.canvasView.getCanvas();
        if(canvas!=null){
            this.drawer.drawOn(canvas,this.paint);
            // The shader is cleared after every drawn path, so a gradient set for one fill or
            // stroke does not carry over to the next.
            if(paint.getShader()!=null){
                paint.setShader(null);
            }
        }
    }

    @Override
    public final void close() {
        this.drawer.close();
    }

    /**
     * globalAlpha scales the color's own alpha: an alpha of 255 with globalAlpha 0.5 gives
     * round(127.5) = 128.
     */
    @Override
    public final int getStrokeColorWithAlpha() {
        int strokeColor = this.strokeColor;
        int oldAlpha = Color.alpha(strokeColor);
        int newAlpha = Math.round(oldAlpha * this.globalAlpha);
        return ColorUtil.withAlpha(strokeColor,newAlpha);
    }

    @Override
    public final int getFillColorWithAlpha() {
        int oldAlpha = Color.alpha(this.fillColor);
        int newAlpha = Math.round(oldAlpha*this.globalAlpha);
        return ColorUtil.withAlpha(this.fillColor,newAlpha);
    }

    @Override
    public ShadowSpec getShadow() {
        // Created on first use around the current paint object. restore copies into that same
        // object with set rather than replacing it, so the adapter keeps pointing at the live
        // paint.
        if (this.shadow==null) {
            this.shadow = new ShadowPaintAdapter(this.paint);
        }
        return this.shadow;
    }

    @Override
    public final float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void clip() {
        this.getCanvas().clipPath(this.drawer);
    }

    @Override
    public final void save() {
        this.getCanvas().save();
        // A copy of the current paint is stored and drawing continues on the same paint, so later
        // changes don't touch the saved state.
        SavedState state = new SavedState();
        state.paint = new Paint(this.paint);
        state.fillColor = this.fillColor;
        state.strokeColor = this.strokeColor;
        state.lineWidth = this.lineWidth;
        state.globalAlpha = this.globalAlpha;
        state.label = this.label;
        this.stateStack.addLast(state);
    }

    @Override
    public final void restore() {
    	// Any failure, including popping an empty stack, is rethrown as IllegalStateException. The
    	// canvas is restored before the stack is popped.
    	try {
            this.getCanvas().restore();
            SavedState state = this.stateStack.removeLast();
            // Copied into the existing paint rather than swapping in the saved one, so references
            // held elsewhere, such as the shadow adapter, stay valid.
            this.paint.set(state.paint);
            this.fillColor = state.fillColor;
            this.strokeColor = state.strokeColor;
            this.globalAlpha = state.globalAlpha;
            this.lineWidth = state.lineWidth;
            this.label = state.label;
        } catch (Exception e) {
            throw new IllegalStateException("Can not restore canvas state. There are no stored states in the GraphicalContext2D", e);
        }
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    public final void resetTransform(){
        this.matrix=new CanvasTransform();
    }

    /**
     * One save-stack entry: a paint copy plus the values kept outside the paint.
     */
    private class SavedState {
        Paint paint;
        int fillColor;
        float globalAlpha;
        float lineWidth;
        int strokeColor;
        String label;
    }

    /**
     * Drops gradient objects and saved states; the paint, colors and transform are left as they
     * are.
     */
    public final void reset(){
        objects.clear();
        stateStack.clear();
    }
}
