/*
 * Animator listener for one gift pulse cycle. When the cycle ends and the holder's pulseGeneration
 * still matches, it queues the gift shine at 2 s, the message shine (-24 to 72 dp) at 4.3 s and
 * the next pulse at 6.04 s. Each post rechecks the generation.
 */
package com.talvatia.app.adapter

import android.animation.Animator
import android.view.View
import com.talvatia.app.util.GiftLidIconView

private class GiftPulseListener(private val generation: Int,private val holder: DiscoveryCardAdapter.CardViewHolder,private val view: GiftLidIconView,private val sweep: View): Animator.AnimatorListener {
	override fun onAnimationEnd(animation: Animator){
		if(generation!=holder.pulseGeneration)return
		view.postDelayed({if(generation==holder.pulseGeneration)holder.playShine(sweep)},2000L)
		view.postDelayed({if(generation==holder.pulseGeneration)holder.playShine(holder.binding.messageShineSweep,-24f,72f)},4300L)
		val runnable=Runnable{holder.scheduleGiftPulse(view,sweep,generation)}
		holder.giftPulseRunnable=runnable
		view.postDelayed(runnable,6040L)
	}
	override fun onAnimationStart(animation:Animator){}
	override fun onAnimationCancel(animation:Animator){}
	override fun onAnimationRepeat(animation:Animator){}
}
