/*
 * Replaces a plain color background with a Material shape drawable of the same fill color, so the
 * theme's elevation overlay can tint this bar. Elevation set later, or inherited from ancestors
 * when attached, is passed on to that drawable.
 */
package com.valtevex.xweeper.file_manager

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.MaterialShapeUtils

class BottomBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        // Swap a plain color background for one that can render elevation
        background.let {
            if (it is ColorDrawable) {
                val elevatedBackground = MaterialShapeDrawable()
                elevatedBackground.setFillColor(ColorStateList.valueOf(it.color))
                elevatedBackground.initializeElevationOverlay(context)
                // The elevation from XML attributes was applied before this block ran, while the
                // background was still a ColorDrawable, so it has to be copied here.
                elevatedBackground.elevation = elevation
                background = elevatedBackground
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MaterialShapeUtils.setParentAbsoluteElevation(this)
    }

    override fun setElevation(elevation: Float) {
        super.setElevation(elevation)
        MaterialShapeUtils.setElevation(this, elevation)
    }
}
