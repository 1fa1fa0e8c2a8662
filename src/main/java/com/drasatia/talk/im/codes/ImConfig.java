/*
 * Constants for the IM connection: buffer and packet sizes, retry and reconnect limits, heartbeat
 * and idle timings, protocol and client codes, plus the server address read from ConfigManager
 * when the class is first loaded.
 */
package com.drasatia.talk.im.codes;

import com.drasatia.talk.util.ConfigManager;

public class ImConfig {

    /** socket读取包缓存大小 */
    public static final int BUFFER_SIZE = 10000;

    public static final int MAX_PACKET_SIZE = 10000;

    /** 发送失败后最多重试次数 */
    public static final int MAX_RETRY_COUNT = 20;

    /** 最多重连次数 */
    public static final int MAX_RECONNECT_COUNT = 20;

    /** 心跳间隔 */
    public static final int HEARTBEAT_SECONDS = 60;

    /** 读空闲超时时间为30秒 */
    public static final int READ_IDLE_SECONDS = 30;

    /** 写空闲超时时间为10秒 */
    public static final int WRITE_IDLE_SECONDS = 10;

    /**  协议版本号 */
    public static final int PROTOCOL_VERSION = 11;

    /** 客户端类型 */
    public static final int CLIENT_TYPE = 12;

    /** 下载异步队列大小 */
    public static final int QUEUE_SIZE = 20;

    /**
     * 35 * 1000 gives 35000 ms, i.e. 35 seconds.
     */
    public static final int CONNECT_TIMEOUT_MS = 35 * 1000;

    public static final long RETRY_INTERVAL_MS = 2 * 1000;

    public static String SERVER_IP;
    public static int SERVER_PORT;

    static {
        SERVER_IP = ConfigManager.getInstance().getValue("im.ip");
        // Runs once at class load; if im.port is missing or not a decimal integer, parseInt throws
        // and the class fails to initialize.
        SERVER_PORT = Integer.parseInt(ConfigManager.getInstance().getValue("im.port"));
    }
}
