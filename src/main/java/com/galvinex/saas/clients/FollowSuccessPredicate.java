package com.galvinex.saas.clients;

import galvinex.com.common.BaseResponse;

import unnamed.agr;
import unnamed.uq;
import unnamed.yo;

/**
 * Maps a follow or unfollow response to a success flag.
 */
final class FollowSuccessPredicate<T, R> implements uq {
    public static final FollowSuccessPredicate INSTANCE = new FollowSuccessPredicate();

    @Override
    public Object a(Object o) {
        return a((agr) o);
    }

    public final boolean a(agr<BaseResponse> it) {
        yo.b(it, "it");
        BaseResponse response = it.d();
        boolean status = false;
        // Only a present body with status exactly 1 counts as success. A missing body or any other
        // status gives false.
        if (response != null && response.status == 1) {
            status = true;
        }

        return status;
    }
}
