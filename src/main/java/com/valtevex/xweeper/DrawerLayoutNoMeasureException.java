/*
 * Wraps DrawerLayout so a measuring failure does not end layout. When the first measure throws,
 * the calling thread sleeps 100 ms and then measures once more, ignoring any second failure.
 */
package com.valtevex.xweeper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerLayoutNoMeasureException extends DrawerLayout {
    /**
     * The two-argument constructor lets the view be inflated from XML.
     */
    public DrawerLayoutNoMeasureException(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (Exception ex) {
            try {
                // This sleep blocks whichever thread is measuring, normally the UI thread.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            try {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            catch (Exception ex2) {

            }
        }
    }

}
