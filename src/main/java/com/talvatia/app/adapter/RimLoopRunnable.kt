/*
 * Sweeps the holder's rim light and re-posts itself on the pill every 6 s until rimGeneration
 * changes.
 */
package com.talvatia.app.adapter

import android.widget.FrameLayout

private class RimLoopRunnable(private val myGeneration:Int,private val holder:DiscoveryCardAdapter.CardViewHolder,private val pill:FrameLayout):Runnable{
	override fun run(){
		if(myGeneration!=holder.rimGeneration)return
		holder.moreDetailsRim.sweep()
		pill.postDelayed(this,6000L)
	}
}
