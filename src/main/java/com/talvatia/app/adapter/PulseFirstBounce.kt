/*
 * Opens the gift ball's lid only if the holder's pulseGeneration still equals the generation
 * captured at construction.
 */
package com.talvatia.app.adapter

import com.talvatia.app.util.GiftLidIconView

private class PulseFirstBounce(private val generation:Int,private val holder:DiscoveryCardAdapter.CardViewHolder,private val view:GiftLidIconView):Function0<Unit>{
	override fun invoke(){
		if(generation==holder.pulseGeneration)view.playLidOpen()
	}
}
