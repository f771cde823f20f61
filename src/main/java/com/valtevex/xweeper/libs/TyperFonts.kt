/*
 * Holds eight typefaces as lazy singletons, and each one is loaded from its font resource on first
 * access through the context that TyperProvider stores. Reading any of them before that provider's
 * onCreate has run throws, because globalContext is lateinit.
 */
package com.valtevex.xweeper.libs

import androidx.core.content.res.ResourcesCompat
import com.valtevex.xweeper.R
import com.valtevex.xweeper.libs.TyperProvider.ContextHolder.globalContext

object TyperFonts {
    /**
     * The default lazy mode is synchronized, so each font loads once even across threads. If
     * getFont returns null, the !! throws.
     */
    val typerRegularFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_regular)!!
    }

    val typerBoldFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_bold)!!
    }

    val typerItalicFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_italic)!!
    }

    val typerLightFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_light)!!
    }

    val typerThinFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_thin)!!
    }

    val typerBoldItalicFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_bold_italic)!!
    }

    val typerLightItalicFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_light_italic)!!
    }

    val typerThinItalicFont by lazy {
        ResourcesCompat.getFont(globalContext, R.font.typer_roboto_thin_italic)!!
    }
}
