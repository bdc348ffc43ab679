/*
 * Serializable container for a summary chart: per-series graph values, goals, day labels, a start
 * day and a label interval, plus optional per-day activity, sleep and weight lists. Every field is
 * set and read through plain accessors with no copying or checks, and the constructor marks the
 * instance as loaded. WeightUIData reads the graph values, day labels and the first two goals from
 * instances it looks up by week start date.
 */
package com.obladex.prometheus.ui.home.uidata;

import java.io.Serializable;
import java.util.List;

public class SummaryGraphData extends UIData implements Serializable {

    private static final long serialVersionUID = 2762034856690152307L;
    
    private List<float[]> graphValues;
    /**
     * WeightUIData reads goals[0] and goals[1] directly, so any weekly instance it reads must hold
     * at least two goals.
     */
    private double[] goals;
    private String[] dayLabels;
    
    private String startDay;
    /**
     * Stays 0 until setLabelInterval is called.
     */
    private int mLabelInterval;

    /**
     * These per-day lists are independent of graphValues; nothing here keeps their lengths in step
     * with the day labels.
     */
    private List<DailyActivityUIData> dailyActivityValues;
    private List<DailySleepUIData> dailySleepValues;
    private List<DailyWeightUIData> dailyWeightValues;

    public SummaryGraphData(){
        setLoadState(LOAD_STATE_LOADED);  
    }

    public void setDailyWeightValues(List<DailyWeightUIData> weightData){
        dailyWeightValues = weightData;
    }

    public List<DailyWeightUIData> getDailyWeightValues(){
        return dailyWeightValues;
    }

    public List<DailyActivityUIData> getDailyActivityValues() {
        return dailyActivityValues;
    }

    public void setDailyActivityValues(List<DailyActivityUIData> dailyActivityValues) {
        this.dailyActivityValues = dailyActivityValues;
    }

    public List<DailySleepUIData> getDailySleepValues() {
        return dailySleepValues;
    }

    public void setDailySleepValues(List<DailySleepUIData> dailySleepValues) {
        this.dailySleepValues = dailySleepValues;
    }

    public double[] getGoals() {
        return goals;
    }

    public void setGoals(double[] goals) {
        this.goals = goals;
    }


    public List<float[]> getGraphValues() {
        return graphValues;
    }

    public void setGraphValues(List<float[]> graphValues) {
        this.graphValues = graphValues;
    }

    public String[] getDayLabels() {
        return dayLabels;
    }

    public void setDayLabels(String[] dayLabels) {
        this.dayLabels = dayLabels;
    }

    public void setStartDay(String day) {
        this.startDay = day;
    }

    public String getStartDay() {
        return startDay;
    }
    
    public int getLabelInterval() {
        return mLabelInterval;
    }

    public void setLabelInterval(int labelInterval) {
        mLabelInterval = labelInterval;
    }
    
}
