/*
 * Asks the beacon for its user data with type 0x14 and stores four bytes of the reply on the
 * cached beacon.
 */
package com.zalvania.sdk.command;

import com.zalvania.sdk.ZalvaNia;

import java.nio.ByteBuffer;

/**
 * 读取用户配置数据
 */
public class ReadUserDataTask extends BeaconCommandTask {


    @Override
    public void buildRequest() {
        byte[] cmd = BeaconCommands.buildReadUserDataCommand();
        write(cmd);
    }


    @Override
    public void parseResponse(byte[] data) {
        // 跳过前2个字节创建缓冲区
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, data.length - 2);
        // 字节缓冲区复制
        byte[] userDataBytes = new byte[4];
        buffer.get(userDataBytes);
        ZalvaNia beacon = getBeacon();
        if (beacon != null) {
            beacon.setUserData(userDataBytes);
        }
    }


    @Override
    public String getDescription() {
        return "获取用户广播数据";
    }
}
