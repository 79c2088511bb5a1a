package com.valvatec.modules.analyser.inter;

/**
 * Handed to the analysers' restoring constructors; it has no callbacks yet.
 */
public interface AnalyserListener {
}
