/*
 * Builds a new left-to-right gradient on each call: transparent, then two colours passed through
 * BrandTint.c.
 */
package com.talvatia.app.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.talvatia.app.util.BrandTint

private object LikeGlowDrawable:Function0<GradientDrawable>{
	override fun invoke():GradientDrawable=GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,intArrayOf(Color.TRANSPARENT,BrandTint.c(0xCC7B3FD0.toInt()),BrandTint.c(0xE6F60672.toInt())))
}
