/*
 * Prepares one weight reading for display. The constructor finds the week containing the given
 * date, the day's index within that week and a formatted time, while the unit-dependent strings
 * are filled only by setWeightUnit. Chart data and summary numbers are read lazily from
 * SummaryService maps keyed by the week start date. When the week's chart entry is absent, one
 * SummaryDataRequest for that week is queued and the getters return whatever was loaded earlier,
 * possibly null. Weights are held in pounds and converted to kilograms for every unit other than
 * US.
 */
package com.obladex.prometheus.ui.home.uidata;

import com.obladex.prometheus.app.Constants;
import com.obladex.prometheus.common.UnitConverter;
import com.obladex.prometheus.common.enums.SessionSource;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.TimeUtils;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.service.SummaryDataRequest;
import com.obladex.prometheus.service.SummaryService;

import java.math.RoundingMode;
import java.util.Calendar;
import java.util.List;

public class WeightUIData {
    
    private static final String TAG = "WeightUIData";
    
    /**
     * Stays 0 until setWeightUnit is called; any value other than Constants.UNIT_SYSTEM_US is
     * formatted as kilograms.
     */
    private int mWeightUnit;
    
    private WeightSession mWeightSession;
    
    private int mTimezoneOffset;
        
    private String timeString;

    private String weightValueString;
    
    private String weighUnitString;

    private String[] summaryStrings;
    
    /**
     * Weekly summary table from SummaryService; row 2, columns 0 and 2, feed the second and third
     * summary strings.
     */
    private String[][] summary;
    
    private String weekStartDate;
    
    private List<float[]> lineValues;
    
    private String[] dayLabelStrings;

    private SummaryGraphData data;

    /**
     * Three goals: the first two are copied from the weekly graph data, the third is the session
     * day's weight goal.
     */
    private double[] localGoals;
    
    /**
     * Limits each instance to one summary request, even when several getters find the chart data
     * absent.
     */
    private boolean mSendLoadSummaryDataRequest = false;
    
    /**
     * Position of the date within its week, 0 to 6, or -1 when it is not found.
     */
    private int mIndexOfWeek = -1;
    
    private int mLabelInterval;
    
    public WeightUIData(WeightSession weightSession, int timezoneOffset, String dateOfData) {
        mWeightSession = weightSession;
        mTimezoneOffset = timezoneOffset;
        Calendar dateCal = Calendar.getInstance();
        // dateOfData must be in a form DateUtil.toDate parses, and findIndexOfWeek compares it
        // with DateUtil.dateFormat output, so the two formats must match for the index to be
        // found.
        dateCal.setTime(DateUtil.toDate(dateOfData));
        
        String[] startAndEndDay = DateUtil.getSpecificWeekStartAndEndDay(dateCal);
        // Only the week start is kept; it is the key for every SummaryService lookup.
        weekStartDate = startAndEndDay[0];
        mIndexOfWeek = findIndexOfWeek(weekStartDate, dateOfData);
        this.timeString = TimeUtils.convertNormalTime(mWeightSession.getTimestamp(), mTimezoneOffset);
        // Nothing in this class changes the label interval afterwards, so it stays 0.
        mLabelInterval = 0;
    }

    /**
     * When the week's graph data exists, copies its chart values, labels and first two goals. The
     * third goal comes from the session rather than the graph data, which lets refreshWeightGoal
     * update it later.
     */
    private void initSummaryGraphData(SummaryGraphData data){
        if(data != null){
            lineValues = data.getGraphValues();
            dayLabelStrings = data.getDayLabels();
            localGoals = new double[3];
            localGoals[0] = data.getGoals()[0];
            localGoals[1] = data.getGoals()[1];
            localGoals[2] = mWeightSession.getWeightDay().getGoal();

        } else {
            if(!mSendLoadSummaryDataRequest) {
                SummaryService.getInstance().addNewRequest(new SummaryDataRequest(weekStartDate, 1));
                mSendLoadSummaryDataRequest = true;
            }
        }
        
    }
    /**
     * Returns true only when a weekly summary table exists for the week. A fresh three-element
     * array is made on every success, so arrays returned earlier are not updated.
     */
    private boolean initSummaryStrings(){
        boolean isCanInit = false;
        summary = SummaryService.getInstance().getWeeklyNumberCardDataHashMap().get(weekStartDate);
        if(summary!=null){
            summaryStrings = new String[3];
            refreshSummaryStrings();
            isCanInit = true;
        }
        return isCanInit;
    }

    /**
     * Takes a pound value as text, or a dash. A dash passes through unchanged; otherwise the value
     * is rounded half-up to one decimal and suffixed with " lbs", or converted and suffixed with "
     * kg". Any other non-numeric text makes Double.valueOf throw NumberFormatException.
     */
    private String getWeightDataByUnit(String data){
        if(!data.equals("-")){
            if (mWeightUnit == Constants.UNIT_SYSTEM_US) {
                data = MathUtils.roundStr(Double.valueOf(data), 1, RoundingMode.HALF_UP);
                data = data + " lbs";
            } else {
                double dataValue = UnitConverter.convertPoundToKg(Double.valueOf(data));
                data = MathUtils.roundStr(dataValue, 1, RoundingMode.HALF_UP);
                data = data + " kg";
            }
        }
        return data;
    }

    /**
     * Null until setWeightUnit has run.
     */
    public String getWeightUnitString(){
        return weighUnitString;
    }

    public String getWeightValueString(){
        return weightValueString;
    }

    public String[] getSummaryString(){
        // When no summary table exists yet, three dashes are returned and kept in summaryStrings.
        if(!initSummaryStrings()){
            summaryStrings = new String[] { "-", "-", "-" };
        }

        return summaryStrings;
    }

    public String[] getDayLabels() {
        // The map is read again on each call, so data that arrives after the request is picked up
        // on a later call.
        data = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekStartDate);
        initSummaryGraphData(data);
        return dayLabelStrings;
    }

    public List<float[]> getLineValues(){
        MLog.d(TAG,"getLineValues");
        data = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekStartDate);
        initSummaryGraphData(data);
        return lineValues;
    } 
    
    public double[] getLocalGoals() {
        data = SummaryService.getInstance().getWeeklySummaryGraphDatasHashMap().get(weekStartDate);
        initSummaryGraphData(data);
        return localGoals;
    }
    
    public int getWeightUnit() {
        return mWeightUnit;
    }

    public int getTimezoneOffset() {
        return mTimezoneOffset;
    }

    public String getTimeString() {
        return timeString;
    }
    
    public WeightSession getWeightSession() {
        return mWeightSession;
    }
    
    /**
     * Must be called before the value and unit strings are read; it also reformats the summary
     * strings if a summary table has already been loaded.
     */
    public void setWeightUnit(int weightUnit) {
        mWeightUnit = weightUnit;
        refreshWeightValueString();
        refreshSummaryStrings();
    }
    
    private void refreshWeightValueString(){
        if(mWeightUnit == Constants.UNIT_SYSTEM_US){
            // The session weight is formatted as pounds without conversion, rounded half-up to one
            // decimal.
            weightValueString = MathUtils.roundStr(mWeightSession.getWeight(), 1, RoundingMode.HALF_UP);
            weighUnitString = "lbs";
        }else{
            weightValueString = MathUtils.roundStr(UnitConverter.convertPoundToKg(mWeightSession.getWeight()), 1,RoundingMode.HALF_UP);
            weighUnitString = "kg";
        }
    }
    
    public void refreshSummaryStrings(){
        MLog.d(TAG, "refreshSummaryStrings");
        // Does nothing until getSummaryString has found a summary table and created the array.
        if(summaryStrings != null && summary != null) {
            summaryStrings[0] = getWeightDataByUnit(String.valueOf(mWeightSession.getWeightDay().getGoal()));

            // Sessions from MY_FITNESS_PAL show only the goal; the other two entries are set to
            // dashes.
            if(mWeightSession.getSource() == SessionSource.MY_FITNESS_PAL) {
                summaryStrings[1] = "-";
                summaryStrings[2] = "-";
            }else{
                summaryStrings[1] = getWeightDataByUnit(summary[2][0]);
                summaryStrings[2] = getWeightDataByUnit(summary[2][2]);

            }
        }
    }

    /**
     * Updates the goal only once graph data has been loaded; before that, the next load reads the
     * current goal anyway.
     */
    public void refreshWeightGoal() {
        if(localGoals != null) {
            localGoals[2] = mWeightSession.getWeightDay().getGoal();
        }
    }
    
    /**
     * Returns the cached array without a lookup, so it is null until getSummaryString has run.
     */
    public String[] getSummaryStrings(){
        return summaryStrings;
    }
    
    /**
     * Steps through seven consecutive days from the week start, formatting each one and comparing
     * it with dateString; e.g. a date two days after the start returns 2. Returns -1 when no day
     * matches, as happens when the formats differ.
     */
    private int findIndexOfWeek(String startDateOfWeek, String dateString) {
        MLog.d(TAG, "findIndexOfWeek " + dateString);
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(DateUtil.toDate(startDateOfWeek));
        for(int i = 0; i < 7; i++) {
            String tempDateString = DateUtil.dateFormat(dateCal);
            MLog.d(TAG, "temp date " + tempDateString);
            if(dateString.equals(DateUtil.dateFormat(dateCal))) {
                MLog.d(TAG, "index of week " + i);
                return i;
            }else{
                dateCal.add(Calendar.DATE, 1);
            }
        }
        return -1;
    }
    
    public int getIndexOfWeek(){
        return mIndexOfWeek;
    }
    
    public int getLabelInterval(){
        return mLabelInterval;
    }
}
