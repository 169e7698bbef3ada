/*
 * Zero-argument function object whose invoke does nothing and returns Unit.
 */
package com.talvatia.app.adapter

private object NoopAction:Function0<Unit>{override fun invoke(){}}
