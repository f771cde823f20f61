package com.valtevex.xweeper.file_manager

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import shape.ElevatedBackground
import shape.ElevationUtilsKt

class BottomBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Swap a plain color background for one that can render elevation
        background.let {
            // Only a ColorDrawable is swapped; a null or any other background stays as it is.
            if (it is ColorDrawable) {
                val elevatedBackground = ElevatedBackground()
                elevatedBackground.setFillColor(ColorStateList.valueOf(it.color))
                elevatedBackground.initialize(context)
                // Copies the view's current elevation onto the new drawable.
                elevatedBackground.elevation = elevation
                background = elevatedBackground
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ElevationUtilsKt.applyOnAttach(this)
    }

    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)
        // Forwards every later elevation change to the helper as well, not just the first one.
        ElevationUtilsKt.applyElevation(this, elevation)
    }
}
