/*
 * Declares a stateless interface of int getters, boolean checks taking a Bitmap or Drawable, a
 * ViewScaleType and a View.
 */
package com.nostra13.universalimageloader.core.c;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface a {
    int a();
    boolean a(Bitmap bitmap);
    boolean a(Drawable drawable);
    int b();
    ViewScaleType c();
    boolean e();
    int f();
    View g();
}
