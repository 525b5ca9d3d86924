/*
 * Prints the stack trace of any non-null error and ignores a null one.
 */
package com.galvinex.saas.events

import io.reactivex.functions.Consumer

object ErrorLogger : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        e?.printStackTrace()
    }
}
