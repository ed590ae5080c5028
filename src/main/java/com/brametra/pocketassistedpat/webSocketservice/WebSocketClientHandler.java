package com.brametra.pocketassistedpat.webSocketservice;

import android.util.Log;

import com.brametra.pocketassistedpat.base.MyApp;

import java.nio.channels.ClosedChannelException;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketHandshakeException;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Push socket handler. It runs the WebSocket handshake when the channel becomes active and
 * completes {@link #handshakeFuture()} with its outcome. Every text frame from the server is a
 * notice that new messages or commands are waiting, so it starts a sync round through
 * SyncMsgAndCmd. Idle events from the IdleStateHandler are answered with a ping to keep the
 * connection alive; a close frame closes the channel.
 * <p>
 * A closed or failed connection is only logged here (and fails a pending handshake);
 * NettyClientBootstrap reconnects when a connected channel closes.
 */
public class WebSocketClientHandler extends SimpleChannelInboundHandler<Object> {

    private static final String TAG = "WebSocketClientHandler";

    private final WebSocketClientHandshaker handshaker;
    private ChannelPromise handshakeFuture;

    public WebSocketClientHandler(WebSocketClientHandshaker handshaker) {
        this.handshaker = handshaker;
    }

    public ChannelFuture handshakeFuture() {
        return handshakeFuture;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        handshakeFuture = ctx.newPromise();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        handshaker.handshake(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) {
        Log.e(TAG, "长链接断开");
        // A connection lost before the handshake ends fails it, so the bootstrap waiting on
        // handshakeFuture does not block forever.
        if (!handshakeFuture.isDone()) {
            handshakeFuture.tryFailure(new ClosedChannelException());
        }
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        Channel ch = ctx.channel();
        if (!handshaker.isHandshakeComplete()) {
            try {
                handshaker.finishHandshake(ch, (FullHttpResponse) msg);
                Log.e(TAG, "握手成功");
                handshakeFuture.trySuccess();
            } catch (WebSocketHandshakeException e) {
                Log.e(TAG, "握手失败");
                handshakeFuture.tryFailure(e);
            }
            return;
        }

        if (msg instanceof FullHttpResponse) {
            FullHttpResponse response = (FullHttpResponse) msg;
            throw new IllegalStateException("Unexpected FullHttpResponse (status=" + response.status() + ")");
        }

        WebSocketFrame frame = (WebSocketFrame) msg;
        if (frame instanceof TextWebSocketFrame) {
            Log.e(TAG, "收到推送");
            //同步推送信息
            SyncMsgAndCmd.sync(MyApp.getContext());
        } else if (frame instanceof PongWebSocketFrame) {
            Log.e(TAG, "pong");
        } else if (frame instanceof CloseWebSocketFrame) {
            Log.e(TAG, "服务器关闭长链接");
            ch.close();
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            // Reader or writer idle: a ping keeps the connection and its NAT mapping alive.
            if (handshaker.isHandshakeComplete()) {
                ctx.channel().writeAndFlush(new PingWebSocketFrame());
            }
        } else {
            super.userEventTriggered(ctx, evt);
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        cause.printStackTrace();
        if (!handshakeFuture.isDone()) {
            handshakeFuture.tryFailure(cause);
        }
        ctx.close();
    }
}
