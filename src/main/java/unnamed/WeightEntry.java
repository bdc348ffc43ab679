/*
 * Serializable holder for one day's weight reading with its day name and date string, plus a goal
 * value. The goal value can be written through a setter, but this class has no getter for it.
 */
package unnamed;

import java.io.Serializable;

public class WeightEntry implements Serializable {

    public String dayName;
    public String date;
    public double weight;
    public double weightGoalValue;


    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getDayName() {
        return dayName;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeightGoalValue(double weightGoalValue) {
        this.weightGoalValue = weightGoalValue;
    }
}
