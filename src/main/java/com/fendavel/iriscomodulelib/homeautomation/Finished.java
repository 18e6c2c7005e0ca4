package com.fendavel.iriscomodulelib.homeautomation;

import java.util.concurrent.CountDownLatch;

/**
 * One-shot latch: isFinished blocks until finished has been called once.
 */
public class Finished {
    private final CountDownLatch latch = new CountDownLatch(1);

    public void finished() {
        latch.countDown();
    }

    public boolean isFinished() throws InterruptedException {
        latch.await();
        return true;
    }
}
