// Stand-in for Play services' Api (a plain stand-in for Google sign-in): names an API that a
// GoogleApiClient adds, with its options type.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
