package com.talvatia.app.util

/**
 * Demos a coach step can perform itself, animating the real UI.
 */
enum class CoachDemo {
    /**
     * This is the only demo the enum defines.
     */
    SWIPE,
}
