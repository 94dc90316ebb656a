/*
 * Boots the app once through AppRun and prepares its library folder. It then replays each line of
 * the calls file as one bridge call, printing after every line the activities started and the
 * toasts shown so far.
 */
package com.zenvodex.usdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start (not a test; the README shows how to run it): the launcher, the splash, HeroMainActivity,
 * then Unity's bridge calls read from the file that -Dcalls names, one a line. Every UnitySendMessage is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun run = AppRun.start();
        run.makeLibFolder();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            run.call(line);
            run.printStarted();
            run.printToasts();
        }
    }
}
