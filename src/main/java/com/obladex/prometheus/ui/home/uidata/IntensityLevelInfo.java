/*
 * Mutable holder for one activity intensity level: its numeric level, display name, tip texts and
 * a points-per-minute rate, set and read through plain accessors with no validation.
 */
package com.obladex.prometheus.ui.home.uidata;

public class IntensityLevelInfo {
    /**
     * Level codes 1 to 4; nothing here ties the level field to these values, so setLevel accepts
     * any int.
     */
    public static final int DORMANT = 1;
    public static final int MILD = 2;
    public static final int MODERATE = 3;
    public static final int ACTIVE = 4;
    
    private int level;
    private String name;
    /**
     * The array is stored and returned by reference, so the setter's caller and every getter
     * caller share it.
     */
    private String[] tipOnDemandTexts;
    private float pointPerMinute;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getTipOnDemandTexts() {
        return tipOnDemandTexts;
    }

    public void setTipOnDemandTexts(String[] tipOnDemandTexts) {
        this.tipOnDemandTexts = tipOnDemandTexts;
    }

    public float getPointPerMinute() {
        return pointPerMinute;
    }

    public void setPointPerMinute(float pointPerMinute) {
        this.pointPerMinute = pointPerMinute;
    }
}
