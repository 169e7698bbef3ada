/*
 * Resumes the holder's paused gift pulse animator, if one is set.
 */
package com.talvatia.app.adapter

private class ResumeGiftPulseAction(private val holder:DiscoveryCardAdapter.CardViewHolder):Function0<Unit>{override fun invoke(){holder.giftPulseAnimator?.resume()}}
