/*
 * Keeps one WebSocket connection to a push server over Netty, using a token read from
 * SharedPreUtil, and retries until it succeeds. startNetty reads the token and, when no open
 * channel exists, calls isStart, which builds the ws/wss pipeline and blocks until the handshake
 * finishes. Success stores the channel in ch and runs SyncMsgAndCmd.sync; failure or a missing
 * token schedules another startNetty through a Handler. A close listener reconnects after the
 * server drops the channel, but closeChannel clears ch first so a deliberate close does not. The
 * event-loop group is reused across attempts and rebuilt after an exception.
 */
package com.brametra.pocketassistedpat.webSocketservice;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brametra.pocketassistedpat.base.MyApp;
import com.brametra.pocketassistedpat.util.SharedPreUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.URI;

import javax.net.ssl.SSLException;

public class NettyClientBootstrap {
    private static final String TAG = "NettyClientBootstrap";
    /**
     * Reloaded on every startNetty call and appended to the push URL in isStart.
     */
    private String token = null;
    /**
     * Set only after a successful handshake and compared against by the close listener to decide
     * whether to reconnect.
     */
    public Channel ch = null;
    /**
     * Created lazily and shared by all connection attempts; reset to null once shut down.
     */
    private EventLoopGroup group = null;

    public void startNetty() {
        // Re-read on every attempt, so a token stored after login is picked up by a pending retry.
        this.token = SharedPreUtil.getToken(MyApp.getContext(), "com.brametra.pocketassistedpat.login.SP_TOKEN",null);
        if(ch != null && ch.isOpen()){
            //已经连接
            Log.e(TAG, "已经连接");
        }else{
            Log.e(TAG, "长链接开始");
            try {
                if(!TextUtils.isEmpty(token) && token != null) {
                    Log.e(TAG, "token=***");
                    if(isStart()){
                        Log.e(TAG, "长链接成功");
                        //同步推送信息
                        SyncMsgAndCmd.sync(MyApp.getContext());
                    }else{
                        Log.e(TAG, "长链接失败");
                        // new Handler() binds to the calling thread's Looper, so startNetty needs
                        // a Looper thread and every retry runs back on it; failed connections
                        // retry after 5 seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startNetty();
                            }
                        },5000);
                    }
                }else{
                    // With no token yet, this polls every 3 seconds until a login stores one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startNetty();
                        }
                    },3000);
                }
            } catch (Exception e) {
                // Exceptions here are only printed; no retry is scheduled from this path.
                e.printStackTrace();
            }
        }

    }

    public void closeChannel(){
        if(ch != null){
            // ch is cleared before closing so the close listener's check fails and no reconnect is
            // scheduled; syncUninterruptibly blocks until the channel is closed.
            Channel closing = ch;
            ch = null;
            closing.close().syncUninterruptibly();
        }
    }

    public boolean isOpen(){
        boolean flag = false;
        if(ch != null){
            System.out.println(ch.isOpen());
            flag = ch.isOpen();
        }
        return flag;
    }

    private boolean isStart() throws SSLException {
        boolean flag = false;
       try {
            // The URL comes from the "pocket.push" system property or the built-in default, with
            // the token appended as the last query value.
            final String URL = System.getProperty("pocket.push", "ws://203.0.113.10:19002/we/client/app?token=") + token;
            URI uri = new URI(URL);
            final String scheme = uri.getScheme() == null? "ws" : uri.getScheme();
            final String host = uri.getHost() == null? "127.0.0.1" : uri.getHost();
            final int port;
            if (uri.getPort() == -1) {
                if ("ws".equalsIgnoreCase(scheme)) {
                    port = 80;
                } else if ("wss".equalsIgnoreCase(scheme)) {
                    port = 443;
                } else {
                    port = -1;
                }
            } else {
                port = uri.getPort();
            }

            // Other schemes only print a message and return false, so a port of -1 never reaches
            // connect.
            if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
                System.err.println("Only WS(S) is supported.");
            } else {

                final boolean ssl = "wss".equalsIgnoreCase(scheme);
                final SslContext sslCtx;
                if (ssl) {
                    // A new client SSL context is built on every wss attempt.
                    sslCtx = SslContextBuilder.forClient().build();
                } else {
                    sslCtx = null;
                }

                if (group == null) {
                    // 20 event-loop threads, kept across attempts until an exception shuts the
                    // group down.
                    group = new NioEventLoopGroup(20);
                }
                // A fresh handler and handshaker are made per attempt: WebSocket version 13, no
                // subprotocol, extensions allowed, default headers.
                final WebSocketClientHandler handler =
                        new WebSocketClientHandler(
                                WebSocketClientHandshakerFactory.newHandshaker(uri, WebSocketVersion.V13, null, true, new DefaultHttpHeaders()));
                //连接
                Bootstrap b = new Bootstrap();
                b.group(group)
                        .channel(NioSocketChannel.class)
                        .option(ChannelOption.SO_KEEPALIVE, true)
                        .handler(new ChannelInitializer<SocketChannel>() {
                            @Override
                            protected void initChannel(SocketChannel ch) {
                                ChannelPipeline p = ch.pipeline();
                                if (sslCtx != null) {
                                    // The SSL handler goes first so the HTTP codec sees decrypted
                                    // bytes; host and port are passed to the SSL engine.
                                    p.addLast(sslCtx.newHandler(ch.alloc(), host, port));
                                }
                                // The codec turns bytes into HTTP objects, the aggregator joins
                                // them into full messages of at most 8192 bytes, and
                                // IdleStateHandler signals reader idle after 20 s and writer idle
                                // after 10 s (all-idle off) to the handler at the end.
                                p.addLast(
                                        new HttpClientCodec(),
                                        new HttpObjectAggregator(8192),
                                        new IdleStateHandler(20, 10, 0),
                                        handler);
                            }
                        });
                // 握手成功后才记为已连接的通道
                b.connect(uri.getHost(), port).syncUninterruptibly();
                // connect and the handshake future are both awaited with syncUninterruptibly,
                // which rethrows a failure cause, so failed attempts usually land in the catch
                // block.
                ChannelFuture future = handler.handshakeFuture().syncUninterruptibly();
                if (future.isSuccess()) {
                    ch = future.channel();
                    System.out.println("connect server  成功---------");
                    flag = true;
                    // 服务器断开（如重启）后重连；closeChannel 主动关闭时 ch 已置空，不重连
                    final Handler retry = new Handler();
                    ch.closeFuture().addListener(new ChannelFutureListener() {
                        @Override
                        public void operationComplete(ChannelFuture closed) {
                            // Once a later attempt has stored a newer channel, an old channel
                            // closing no longer matches and schedules nothing.
                            if (closed.channel() == ch) {
                                retry.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startNetty();
                                    }
                                }, 3000);
                            }
                        }
                    });
                } else {
                    System.out.println("connect server  失败---------");
                    flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("无法连接----------------");
            if (group != null) {
                // shutdownGracefully does not wait for termination; the next attempt builds a new
                // group.
                group.shutdownGracefully();
                // 已关闭的线程组不能再用，下次重连时重新创建
                group = null;
            }
            flag = false;
        }
        return flag;
    }
}
