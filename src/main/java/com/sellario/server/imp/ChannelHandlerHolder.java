package com.sellario.server.imp;

import io.netty.channel.ChannelHandler;

/**
 * Gives the handlers a new pipeline is built from, for every connect and reconnect.
 */
public interface ChannelHandlerHolder {

    ChannelHandler[] handlers();
}
