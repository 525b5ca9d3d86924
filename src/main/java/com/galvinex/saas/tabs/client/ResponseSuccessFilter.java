package com.galvinex.saas.tabs.client;

import galvinex.com.common.BaseResponse;

import unnamed.agr;
import unnamed.uq;

/**
 * Maps a response to true only when its body exists and its status equals 1. A null body gives
 * false.
 */
final class ResponseSuccessFilter implements uq {
  public static final ResponseSuccessFilter INSTANCE = new ResponseSuccessFilter();

  @Override
  public Object a(Object response) {
    return isSuccessful((agr)response);
  }

  public final boolean isSuccessful(agr response) {
    BaseResponse body = (BaseResponse)response.d();
    return body != null && body.status == 1;
  }

  ResponseSuccessFilter() {
  }
}
