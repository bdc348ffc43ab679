/*
 * Serializable bean for one day's sleep summary: date and day-name strings, plus duration and goal
 * ints that default to null and 0.
 */
package unnamed;

import java.io.Serializable;

public class SleepDaySummary implements Serializable {
    public String date;
    public String dayName;
    public int duration;
    public int sleepGoalValue;

    public SleepDaySummary() {
    }

    public String getDate() {
        return this.date;
    }

    public String getDayName() {
        return this.dayName;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getSleepGoalValue() {
        return this.sleepGoalValue;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSleepGoalValue(int sleepGoalValue) {
        this.sleepGoalValue = sleepGoalValue;
    }
}
