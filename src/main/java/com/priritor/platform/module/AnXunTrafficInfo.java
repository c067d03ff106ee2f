/*
 * Nested to match trafficinfo.description and trafficinfo.evaluation.description; each level stays
 * null when absent, so callers check before going deeper.
 */
package com.priritor.platform.module;

/**
 * The traffic around a position (70004): a description made of full-width-semicolon separated
 * segments, each naming its road, and an overall evaluation.
 */
public class AnXunTrafficInfo {
    private TrafficinfoBean trafficinfo;

    public TrafficinfoBean getTrafficinfo() {
        return trafficinfo;
    }

    /**
     * Holds the segmented description and the evaluation, either of which may be null.
     */
    public static class TrafficinfoBean {
        private String description;
        private EvaluationBean evaluation;

        public String getDescription() {
            return description;
        }

        public EvaluationBean getEvaluation() {
            return evaluation;
        }
    }

    /**
     * Wraps only the evaluation text.
     */
    public static class EvaluationBean {
        private String description;

        public String getDescription() {
            return description;
        }
    }
}
