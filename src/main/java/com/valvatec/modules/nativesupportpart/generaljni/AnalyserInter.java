package com.valvatec.modules.nativesupportpart.generaljni;

import com.valvatec.guidejui.Analyser;

import java.util.ArrayList;

/**
 * Analysers stored in an opened radiometric JPEG.
 */
public interface AnalyserInter {
    ArrayList<Analyser> getAnalysersI();
    void saveAnalysersI(ArrayList<Analyser> analysers);
}
