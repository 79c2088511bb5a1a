package com.valvatec.capp.activity.analyze;

/**
 * One row of the analyser list: the analyser's name and its max, min and average texts (each
 * may be null when that statistic is not shown).
 */
public class AlalyzeTemperature {

    private String alayzeName;
    private String maxAlalyzeTemperature;
    private String minAlalyzeTemperature;
    private String avgAlalyzeTemperature;

    public String getAlayzeName() {
        return alayzeName;
    }

    public void setAlayzeName(String alayzeName) {
        this.alayzeName = alayzeName;
    }

    public String getMaxAlalyzeTemperature() {
        return maxAlalyzeTemperature;
    }

    public void setMaxAlalyzeTemperature(String maxAlalyzeTemperature) {
        this.maxAlalyzeTemperature = maxAlalyzeTemperature;
    }

    public String getMinAlalyzeTemperature() {
        return minAlalyzeTemperature;
    }

    public void setMinAlalyzeTemperature(String minAlalyzeTemperature) {
        this.minAlalyzeTemperature = minAlalyzeTemperature;
    }

    public String getAvgAlalyzeTemperature() {
        return avgAlalyzeTemperature;
    }

    public void setAvgAlalyzeTemperature(String avgAlalyzeTemperature) {
        this.avgAlalyzeTemperature = avgAlalyzeTemperature;
    }
}
