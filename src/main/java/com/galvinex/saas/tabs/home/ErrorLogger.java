/*
 * Error consumer for the banner subscription that only prints the stack trace.
 */
package com.galvinex.saas.tabs.home;

import io.reactivex.functions.Consumer;

final class ErrorLogger implements Consumer<Throwable> {
    @Override
    public final void accept(Throwable e) {
        e.printStackTrace();
    }

    public final static ErrorLogger printer = new ErrorLogger();
}
