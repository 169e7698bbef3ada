/*
 * Function object that passes its stored profile to the holder's onDetailsClick when invoked.
 */
package com.talvatia.app.adapter

import com.talvatia.app.network.model.profile.ProfileResponse

private class DetailsClickAction(private val holder:DiscoveryCardAdapter.CardViewHolder,private val profile:ProfileResponse):Function0<Unit>{
	override fun invoke(){
		holder.onDetailsClick(profile)
	}
}
