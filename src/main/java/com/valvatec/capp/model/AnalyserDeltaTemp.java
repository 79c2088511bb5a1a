/*
 * Keeps two analysers fixed at construction and hands back the same references; no difference is
 * computed here.
 */
package com.valvatec.capp.model;

import com.valvatec.modules.analyser.inter.AnalysersInterface;

/**
 * A pair of analysers whose temperature difference (one minus other) is shown.
 */
public class AnalyserDeltaTemp {

    private final AnalysersInterface analyserOne;
    private final AnalysersInterface analyserOther;

    /**
     * Neither argument is checked, so a null analyser is stored and returned as given.
     */
    public AnalyserDeltaTemp(AnalysersInterface analyserOne, AnalysersInterface analyserOther) {
        this.analyserOne = analyserOne;
        this.analyserOther = analyserOther;
    }

    public AnalysersInterface getAnalyserOne() {
        return analyserOne;
    }

    public AnalysersInterface getAnalyserOther() {
        return analyserOther;
    }
}
