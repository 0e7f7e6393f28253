/*
 * Holds one shared single-thread executor, so submitted tasks run one at a time in submission
 * order.
 */
package com.camera.latte.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LatteExecutors {
    public static Executor diskIoExecutor = Executors.newSingleThreadExecutor();
}
