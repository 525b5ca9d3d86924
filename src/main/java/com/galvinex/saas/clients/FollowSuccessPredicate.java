/*
 * Maps a follow or unfollow HTTP response to a success flag. Success needs a non-null body whose
 * status is 1.
 */
package com.galvinex.saas.clients;

import galvinex.com.common.BaseResponse;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Response;

final class FollowSuccessPredicate implements Function {
    public static final FollowSuccessPredicate INSTANCE = new FollowSuccessPredicate();

    /**
     * Untyped entry point required by Function. It casts and delegates to the typed overload
     * below.
     */
    @Override
    public Object apply(Object o) {
        return apply((Response) o);
    }

    public final boolean apply(Response<BaseResponse> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        BaseResponse response = it.body();
        boolean status = false;
        // A null body or any other status, for example 0, gives false.
        if (response != null && response.status == 1) {
            status = true;
        }

        return status;
    }
}
