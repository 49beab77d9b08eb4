package com.belvilor.http.authentication;

/**
 * 摘要认证: 由 WWW-Authenticate 的 nonce / opaque 生成 Authorization 头.
 */
public interface HttpDigest {

    String buildDigest(String username, String password, String nonce, String opaque, String url);
}
