/*
 * Part of the stand-in for the app's backend: the push server the app's long connection talks to
 * (IHttpService.WEB_MATCH_PATH). A Netty WebSocket server on 127.0.0.1 that accepts
 * /we/client/app?token=... for a known token only, and sends a text frame to each of a user's open
 * sockets whenever something is queued for that user; the app then fetches it with sync/update.
 * It can be stopped and started again on the same port, as a server restart would.
 */
package com.brametra.stubserver;

import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.AttributeKey;
import io.netty.util.ReferenceCountUtil;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class Push implements Social.Listener {

    static final String PATH = "/we/client/app";
    private static final AttributeKey<String> UID = AttributeKey.valueOf("uid");

    private final StubServer server;
    private final ConcurrentHashMap<String, Set<Channel>> sockets = new ConcurrentHashMap<>();
    private EventLoopGroup boss;
    private EventLoopGroup workers;
    private Channel listener;
    private int port;

    public Push(StubServer server) {
        this.server = server;
        server.social.listen(this);
    }

    /** Listens on 127.0.0.1: a free port the first time, the same port after a stop. */
    public synchronized Push start() {
        if (listener != null) {
            return this;
        }
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(boss, workers)
                .channel(NioServerSocketChannel.class)
                .option(ChannelOption.SO_REUSEADDR, true)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536), new Gate(),
                                new WebSocketServerProtocolHandler(PATH, null, true, 65536, false, true),
                                new Frames());
                    }
                });
        try {
            listener = bootstrap.bind("127.0.0.1", port).syncUninterruptibly().channel();
        } catch (RuntimeException e) {
            shutdown();
            throw e;
        }
        port = ((InetSocketAddress) listener.localAddress()).getPort();
        StubServer.LOG.info("push server on " + url());
        return this;
    }

    /** Closes every socket and stops listening. */
    public synchronized void stop() {
        if (listener == null) {
            return;
        }
        for (Set<Channel> channels : sockets.values()) {
            for (Channel channel : channels) {
                channel.close().syncUninterruptibly();
            }
        }
        sockets.clear();
        listener.close().syncUninterruptibly();
        listener = null;
        shutdown();
    }

    /** The address the app's push setting points at; the token is appended to it. */
    public String url() {
        return "ws://127.0.0.1:" + port + PATH + "?token=";
    }

    /** How many sockets a user has open. */
    public int connections(String uid) {
        Set<Channel> channels = sockets.get(uid);
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void queued(String uid, int pending) {
        Set<Channel> channels = sockets.get(uid);
        if (channels == null) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "sync");
        notice.addProperty("pending", pending);
        String text = StubServer.GSON.toJson(notice);
        for (Channel channel : channels) {
            channel.writeAndFlush(new TextWebSocketFrame(text));
        }
    }

    private void shutdown() {
        boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
        workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
    }

    /** Lets the handshake through only for the push path and a known token. */
    private class Gate extends SimpleChannelInboundHandler<FullHttpRequest> {

        Gate() {
            super(false);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
            QueryStringDecoder query = new QueryStringDecoder(request.uri());
            if (!PATH.equals(query.path())) {
                refuse(ctx, request, HttpResponseStatus.NOT_FOUND);
                return;
            }
            String uid = null;
            List<String> tokens = query.parameters().get("token");
            if (tokens != null && !tokens.isEmpty()) {
                StubServer.Request check = new StubServer.Request(PATH, new byte[0]);
                check.params.put("token", tokens.get(0));
                try {
                    uid = server.accounts.uidOf(check);
                } catch (StubServer.Failure failure) {
                    uid = null;
                }
            }
            if (uid == null) {
                refuse(ctx, request, HttpResponseStatus.UNAUTHORIZED);
                return;
            }
            ctx.channel().attr(UID).set(uid);
            ctx.pipeline().remove(this);
            ctx.fireChannelRead(request);
        }

        private void refuse(ChannelHandlerContext ctx, FullHttpRequest request, HttpResponseStatus status) {
            ReferenceCountUtil.release(request);
            DefaultFullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status);
            response.headers().set(HttpHeaderNames.CONTENT_LENGTH, 0);
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    /** Keeps a socket under its user once the handshake is done; frames from the app are dropped. */
    private class Frames extends ChannelInboundHandlerAdapter {

        @Override
        public void userEventTriggered(ChannelHandlerContext ctx, Object event) throws Exception {
            if (event instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
                final String uid = ctx.channel().attr(UID).get();
                final Channel channel = ctx.channel();
                sockets.computeIfAbsent(uid, key -> ConcurrentHashMap.<Channel>newKeySet()).add(channel);
                channel.closeFuture().addListener(future -> {
                    Set<Channel> open = sockets.get(uid);
                    if (open != null) {
                        open.remove(channel);
                    }
                });
            } else {
                super.userEventTriggered(ctx, event);
            }
        }

        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            ReferenceCountUtil.release(msg);
        }
    }
}
