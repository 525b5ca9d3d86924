package com.galvinex.saas.account;

import com.galvinex.saas.entities.account.LoginResponse;

import unnamed.aby;
import unnamed.agb;
import unnamed.agr;
import unnamed.ahg;
import unnamed.ahu;
import unnamed.tu;

/**
 * Both calls take the same body type and yield a LoginResponse; only the wrapper type differs.
 */
public interface AuthService {

    @ahu(a = "/user/auth/login")
    tu<agr<LoginResponse>> login(@ahg aby body);

    @ahu(a = "user/auth/token")
    agb<LoginResponse> fetchToken(@ahg aby body);
}
