/*
 * Starts a ReplacementServer on port 0, meaning any free port, serving data from a folder. Its
 * base URL is published as the apiUrl system property.
 */
package com.galvinex.saas;

import java.nio.file.Paths;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.server.ReplacementServer;

/**
 * Starts the replacement server once for the whole test run, before any test class loads, and
 * points the app's "apiUrl" setting at it.
 */
public class ServerListener extends RunListener {
    private static ReplacementServer server;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        // Together with synchronized, the null check makes a second run in the same JVM reuse the
        // running server.
        if (server == null) {
            server = ReplacementServer.start(0, Paths.get("stubs/server/data"));
            System.setProperty("apiUrl", server.baseUrl());
        }
    }
}
