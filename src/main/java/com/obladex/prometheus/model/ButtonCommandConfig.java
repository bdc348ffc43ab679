/*
 * Describes what one button action does: whether it is enabled, its action type, and a map of
 * settings for that action. It is stored as an ORMLite row and read from or written to JSON by
 * Gson.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.LinkedHashMap;


@DatabaseTable(tableName = "buttoncommandconfig")
public class ButtonCommandConfig implements Serializable {
    /**
     * Fixed so that instances serialized earlier can still be read; changing it breaks reading
     * them.
     */
    public static final long serialVersionUID = 2347790846180727128L;

    @DatabaseField
    @Expose
    @SerializedName("enabled")
    public boolean enable;

    @DatabaseField
    @Expose
    @SerializedName("actionType")
    public Integer actionType;

    /**
     * Stored as Java-serialized bytes, so every value in the map must itself be serializable.
     * LinkedHashMap keeps the keys in insertion order.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Expose
    @SerializedName("actionSetting")
    public LinkedHashMap<String, Object> actionSetting;

    /**
     * The getter and setter names use the plural, while the field and JSON key use the singular.
     */
    public LinkedHashMap<String, Object> getActionSettings() {
        return this.actionSetting;
    }

    public Integer getActionType() {
        return this.actionType;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public void setActionSettings(LinkedHashMap<String, Object> actionSettings) {
        this.actionSetting = actionSettings;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
