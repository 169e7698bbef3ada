/*
 * Profile callback that ignores the profile it receives and does nothing.
 */
package com.talvatia.app.adapter

import com.talvatia.app.network.model.profile.ProfileResponse

private object ProfileClickNoop: Function1<ProfileResponse,Unit>{
	override fun invoke(profile: ProfileResponse){}
}
