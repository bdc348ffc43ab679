/*
 * Holds one hub's id and name plus the activities parsed for it. HarmonyActivity is a plain pair
 * of id and name.
 */
package com.obladex.prometheus.link.thirdparty.harmony;

import java.util.ArrayList;
import java.util.List;

public class HarmonyHub {

    private List<HarmonyActivity> activities;
    private String id;
    private String name;

    public HarmonyHub(String id, String name) {
        this.id = id;
        this.name = name;
        // The list starts empty, and getActivities returns this same instance. That is how parsing
        // fills in activities after the hub is built.
        this.activities = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<HarmonyActivity> getActivities() {
        return activities;
    }

    public static class HarmonyActivity {
        private String id;
        private String name;

        public HarmonyActivity(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
