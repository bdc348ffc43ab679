/*
 * Holds a user's activity and sleep summary figures, filled from JSON by Gson and kept as a
 * Serializable object, for example in SocialProfile's statistics column. The getters return the
 * stored values as they are, except getDisplayedPersonalBestRecord, which converts the best record
 * with CalorieCalculator.toMetUnits. defaultStats builds an instance with every figure at zero.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import unnamed.CalorieCalculator;

public class Statistics implements Serializable {
    @SerializedName("best_record")
    @Expose
    public int bestRecords;
    @SerializedName("best_streak")
    @Expose
    public int bestStreak;
    @SerializedName("total_goals_hit")
    @Expose
    public int totalGoalsHit;
    @SerializedName("best_record_timestamp")
    @Expose
    public int bestTimeStamp;
    /**
     * Holds an int read from the description key, not text.
     */
    @SerializedName("description")
    @Expose
    public int description;
    @SerializedName("lifetime_distance") 
    @Expose
    public float lifetimeDistance;
    /**
     * The today and week figures are plain ints taken from JSON; no method here derives them.
     */
    @SerializedName("today_average") 
    @Expose
    public int evlariaTodayAverage;
    @SerializedName("today_record") 
    @Expose
    public int evlariaTodayRecord;
    @SerializedName("week_record") 
    @Expose
    public int evlariaWeekRecord;
    @SerializedName("average_sleep") 
    @Expose
    public float averageSleep;

    
    
    public float getAverageSleep() {
        return averageSleep;
    }

    public int getBestRecords() {
        return bestRecords;
    }

    public int getBestStreak() {
        return bestStreak;
    }

    public int getBestTimeStamp() {
        return bestTimeStamp;
    }

    public int getDescription() {
        return description;
    }

    public float getLifetimeDistance() {
        return lifetimeDistance;
    }

    public int getEvlariaTodayAverage() {
        return evlariaTodayAverage;
    }

    public int getEvlariaTodayRecord() {
        return evlariaTodayRecord;
    }

    public int getEvlariaWeekRecord() {
        return evlariaWeekRecord;
    }

    public int getTotalGoalsHit() {
        return totalGoalsHit;
    }
    
    /**
     * Converts only for display. bestRecords and setBestRecords keep the unconverted value, so do
     * not store the result of this method back into bestRecords.
     */
    public int getDisplayedPersonalBestRecord() {
        return CalorieCalculator.toMetUnits(bestRecords);
    }

    public void setBestRecords(int bestRecords) {
        this.bestRecords = bestRecords;
    }

    public void setBestStreak(int bestStreak) {
        this.bestStreak = bestStreak;
    }

    public void setBestTimeStamp(int bestTimeStamp) {
        this.bestTimeStamp = bestTimeStamp;
    }

    public void setDescription(int description) {
        this.description = description;
    }

    public void setLifetimeDistance(float lifetimeDistance) {
        this.lifetimeDistance = lifetimeDistance;
    }

    public void setEvlariaTodayAverage(int evlariaTodayAverage) {
        this.evlariaTodayAverage = evlariaTodayAverage;
    }

    public void setEvlariaTodayRecord(int evlariaTodayRecord) {
        this.evlariaTodayRecord = evlariaTodayRecord;
    }

    public void setEvlariaWeekRecord(int evlariaWeekRecord) {
        this.evlariaWeekRecord = evlariaWeekRecord;
    }

    public void setTotalGoalsHit(int totalGoalsHit) {
        this.totalGoalsHit = totalGoalsHit;
    }

    /**
     * Each setter writes the same 0 that a new instance already holds. averageSleep is not set,
     * but it also starts at 0, so the result equals a freshly constructed Statistics.
     */
    public static Statistics defaultStats() {
        Statistics stats = new Statistics();
        stats.setBestRecords(0);
        stats.setBestStreak(0);
        stats.setTotalGoalsHit(0);
        stats.setBestTimeStamp(0);
        stats.setDescription(0);
        stats.setLifetimeDistance(0);
        stats.setEvlariaTodayAverage(0);
        stats.setEvlariaTodayRecord(0);
        stats.setEvlariaWeekRecord(0);
        return stats;
    }

    /**
     * Changing this value makes objects serialized earlier, such as stored SocialProfile
     * statistics, fail to deserialize.
     */
    public static final long serialVersionUID = -7513885940780296559L;
}
