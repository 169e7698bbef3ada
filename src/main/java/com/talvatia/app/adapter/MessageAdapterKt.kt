/*
 * Gives sent, received, credits banner and date header rows four distinct view type keys.
 */
package com.talvatia.app.adapter

private const val VIEW_TYPE_SENT = 1

private const val VIEW_TYPE_RECEIVED = 2

private const val VIEW_TYPE_CREDITS_BANNER = 3

private const val VIEW_TYPE_DATE_HEADER = 4
