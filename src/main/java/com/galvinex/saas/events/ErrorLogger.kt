package com.galvinex.saas.events

import unnamed.Consumer

/**
 * Errors are only printed; a null throwable is ignored.
 */
object ErrorLogger : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        e?.printStackTrace()
    }
}
