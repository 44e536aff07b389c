/*
 * Bridges a MediaController's control callbacks to a FlyPlay: each overridden method forwards
 * straight to the same-named method on vt. Only the FlyPlay constructor sets vt, so with the other
 * constructors the public field has to be assigned before any control is used.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.MediaController;

public class CustomMediaController extends MediaController {
    /**
     * Set by the FlyPlay constructor or directly through this public field; every override calls
     * through it.
     */
    public FlyPlay vt;
    public CustomMediaController(Context context) {
        super(context);
    }
    public CustomMediaController(Context context, AttributeSet attrs, Boolean S) {
        super(context,attrs);
    }
    public CustomMediaController(Context context,FlyPlay vt){
        super(context);
        this.vt=vt;
    }

    @Override
    public void prePart() {
        vt.prePart();
    }

    @Override
    public void nextPart() {
        vt.nextPart();
    }

    @Override
    public void rotate() {
        vt.rotate();
    }

    @Override
    public void preJump() {
        vt.preJump();
    }

    @Override
    public void nextJump() {
        vt.nextJump();
    }

    @Override
    public void hideCView() {
        vt.hideCView();
    }

    @Override
    public void problem() {
        vt.problem();
    }

    @Override
    public void close() {


        vt.close();
    }

    @Override
    public void stretch() {
        vt.stretch();
    }

    @Override
    public void RecordData() {
        vt.RecordData();
    }
}
