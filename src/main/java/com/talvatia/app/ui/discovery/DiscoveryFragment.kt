package com.talvatia.app.ui.discovery

@Suppress("unused")
private const val FLYING_HEART_MAX_DP = 24f

private const val FLYING_HEART_COUNT = 7

@Suppress("unused")
private const val TOUR_DISCOVER = "discover_v2"

/**
 * File-level state outlives any single fragment instance and is shared between instances.
 */
private var bellCheckedUnreadCount = 0

private var swipeEffectsWarmed = false
