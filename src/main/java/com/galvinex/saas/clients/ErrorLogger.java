package com.galvinex.saas.clients;

import unnamed.up;

/**
 * Shared error handler that only prints the stack trace and makes no change to the screen.
 */
final class ErrorLogger<T> implements up<Throwable> {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    @Override
    public final void a(Throwable it) {
        it.printStackTrace();
    }
}
