/*
 * Ends a capsule bounce: drops the hardware layer, removes the posted open runnable from the card
 * root, then runs it once.
 */
package com.talvatia.app.adapter

import android.view.View
import android.widget.FrameLayout

private class CapsuleReleaseAction(private val capsule:FrameLayout,private val holder:DiscoveryCardAdapter.CardViewHolder,private val open:Runnable):Function0<Unit>{
	override fun invoke(){
		capsule.setLayerType(View.LAYER_TYPE_NONE,null)
		holder.binding.root.removeCallbacks(open)
		open.run()
	}
}
