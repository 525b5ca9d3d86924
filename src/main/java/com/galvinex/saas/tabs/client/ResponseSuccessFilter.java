/*
 * Maps a Retrofit response to true only when its body is a non-null BaseResponse with status 1;
 * any other status or a null body gives false.
 */
package com.galvinex.saas.tabs.client;

import galvinex.com.common.BaseResponse;

import io.reactivex.functions.Function;

import retrofit2.Response;

final class ResponseSuccessFilter implements Function {
  public static final ResponseSuccessFilter INSTANCE = new ResponseSuccessFilter();

  @Override
  public Object apply(Object response) {
    return isSuccessful((Response)response);
  }

  public final boolean isSuccessful(Response response) {
    BaseResponse body = (BaseResponse)response.body();
    return body != null && body.status == 1;
  }

  ResponseSuccessFilter() {
  }
}
