/*
 * Reports 0 as the deck's top position, the same as topPositionProvider's default.
 */
package com.talvatia.app.adapter

private object TopPositionProvider:Function0<Int>{override fun invoke()=0}
