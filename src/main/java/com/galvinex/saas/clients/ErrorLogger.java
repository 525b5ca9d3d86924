/*
 * Error consumer that only prints the stack trace, so load failures still count as handled errors.
 */
package com.galvinex.saas.clients;

import io.reactivex.functions.Consumer;

final class ErrorLogger implements Consumer<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void accept(Throwable it) {
        it.printStackTrace();
    }
}
