package org.db.tvgamecenter.stubs;

import com.sun.net.httpserver.HttpServer;

// TEMPORARY placeholder: its owner replaces this file.
final class UpdateRoutes {
    static void register(HttpServer server) {
    }
}
