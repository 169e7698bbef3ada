/*
 * Two-argument profile-and-view callback whose invoke ignores both arguments and does nothing at
 * all.
 */
package com.talvatia.app.adapter

import android.view.View
import com.talvatia.app.network.model.profile.ProfileResponse

private object ProfileViewNoopAlt: Function2<ProfileResponse,View,Unit>{
	override fun invoke(profile: ProfileResponse,view: View){}
}
