/*
 * Holds one process-wide NettyClientBootstrap behind static methods. getBootstrap creates it
 * lazily with double-checked locking, and start, close and isOpen delegate to it. create replaces
 * the shared instance with a new one without closing the old instance's channel.
 */
package com.brametra.pocketassistedpat.webSocketservice;

public class PushClient {
    private static NettyClientBootstrap bootstrap;

    public static NettyClientBootstrap getBootstrap() {
        // The outer check skips the lock once an instance exists; the inner check stops two
        // threads that both passed it from each creating one.
        if (bootstrap == null) {
            synchronized (PushClient.class) {
                if (bootstrap == null) {
                    bootstrap = new NettyClientBootstrap();
                }
            }
        }
        return bootstrap;
    }

    public static void setBootstrap(NettyClientBootstrap bootstrap) {
        PushClient.bootstrap = bootstrap;
    }

    /**
     * 创建client端
     */
    public static void create() {
        NettyClientBootstrap bootstrap = new NettyClientBootstrap();
        setBootstrap(bootstrap);
    }

    /**
     * 开启长链
     */
    public static void start()
    {
        NettyClientBootstrap bootstrap = getBootstrap();
        bootstrap.startNetty();
        // Writes back the same instance fetched above.
        setBootstrap(bootstrap);
    }

    public static void close()
    {
        NettyClientBootstrap bootstrap = getBootstrap();
        bootstrap.closeChannel();
        setBootstrap(bootstrap);
    }


    public static boolean isOpen()
    {
        NettyClientBootstrap bootstrap = getBootstrap();
        return bootstrap.isOpen();
    }

}
