/*
 * Login response payload with token fields and a user detail, all nullable, with non-null defaults
 * and a new UserInfo for detail.
 */
package com.galvinex.saas.entities.account

import galvinex.com.common.account.UserInfo

data class LoginData(var access_token: String? = "",
                          var expires_in: Int? = 0,
                          var refresh_token: String? = "",
                          var token_type: String? = "",
                          var detail: UserInfo? = UserInfo())
