/*
 * Computes a daily calorie figure from age, weight, height and sex, and offers a fixed list of
 * foods for a random pick. Each food carries a plurals name resource, a ratio and an image
 * resource. The static initializer fills the list when the class loads, before any static method
 * can run, so getFoodByRandom never sees it empty.
 */
package com.obladex.prometheus.common.utils;

import com.obladex.prometheus.R;

import java.util.ArrayList;
import java.util.Random;

public class CalorieFoodUtils {
    /**
     * Filled only by the static block below and never changed elsewhere in this class.
     */
    private static ArrayList<Food> mFoodList = new ArrayList<>();

    public static int convertBodyNumericToCalories(int age, double weight, double height, int sex) {
        int rate;
        // 0 -> male, 1 -> female
        rate = (int) (10 * weight + 6.25 * height - age * 5);
        if (sex == 0) { // male
            rate += 5;
        } else if (sex == 1) { // female
            rate -= 161;
        }

        return rate;
    }

    public static Food getFoodByRandom() {
        // A fresh Random picks uniformly among the entries. The nine entries added below keep the
        // bound above zero, since nextInt(0) would throw.
        return mFoodList.get(new Random().nextInt(mFoodList.size()));
    }

    static {
        // Each ratio literal is narrowed to float when stored, and getRatio returns it unchanged.
        mFoodList.add(new Food(R.plurals.standalone_food_banana, (float) (0.0095),
                R.drawable.standalone_bananas_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_avocado, (float) (0.003),
                R.drawable.standalone_avocados_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_mango, (float) (0.005),
                R.drawable.standalone_mangoes_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_egg, (float) (0.0135),
                R.drawable.standalone_eggs_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_steak, (float) (0.001),
                R.drawable.standalone_steak_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_doughnut, (float) (0.005),
                R.drawable.standalone_doughnut_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_pizza, (float) (0.0035),
                R.drawable.standalone_pizza_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_bacon, (float) (0.02325),
                R.drawable.standalone_bacon_plate));
        mFoodList.add(new Food(R.plurals.standalone_food_almond, (float) (0.001),
                R.drawable.standalone_almonds_plate));

    }

    /**
     * A plain holder whose fields are set once in the constructor and then only read through the
     * getters.
     */
    public static class Food {
        int nameResId;
        float ratio;
        int imageResId;

        public Food(int nameResId, float ratio, int imageResId) {
            this.nameResId = nameResId;
            this.ratio = ratio;
            this.imageResId = imageResId;
        }

        public int getNameResId() {
            return nameResId;
        }

        public float getRatio() {
            return ratio;
        }

        public int getImageResId() {
            return imageResId;
        }
    }
}
