/*
 * Holds an integer leave count and a flag that starts false.
 */
package com.talvatia.app.adapter

private class MatchCountUpState(val firstPlayLeaveCount: Int, var returnPlayed: Boolean = false)
