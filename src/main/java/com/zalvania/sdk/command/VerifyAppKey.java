/*
 * Sends the same command as SetAppKey with the given key; only the description differs.
 */
package com.zalvania.sdk.command;

/**
 * 校验秘钥
 *
 */
public class VerifyAppKey extends SetAppKey {

    public VerifyAppKey(String key) {
        super(key);
    }

    @Override
    public String getDescription() {
        return "验证AppKey";
    }
}
