package com.valvatec.modules.coloredtape;

/**
 * 色带模式: how taps on the tape's readouts act. AutoManual toggles the manual lock; AutoManualHalf
 * reports auto, half-auto and manual dimming clicks.
 */
public enum ColoredTapeMode {
    AutoManual, AutoManualHalf
}
