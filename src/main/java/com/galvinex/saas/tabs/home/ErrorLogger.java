package com.galvinex.saas.tabs.home;

import unnamed.up;

/**
 * Error callback for the banner subscription. It only prints the stack trace, so a failed request
 * leaves the banner unchanged.
 */
final class ErrorLogger<T> implements up<Throwable> {
    @Override
    public final void a(Throwable e) {
        e.printStackTrace();
    }

    public final static ErrorLogger printer = new ErrorLogger();
}
