package com.fendavel.irisco.utils;

public interface RiscoCameraListener {
    /**
     * Called on the main thread when the first live frame has been displayed.
     */
    void playCallback();
}
