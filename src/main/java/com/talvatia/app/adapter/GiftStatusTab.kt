/*
 * Gift status tabs; GiftStatusAdapter picks row text and colours by tab.
 */
package com.talvatia.app.adapter

enum class GiftStatusTab { ACCEPTED, SENT, REJECTED }
