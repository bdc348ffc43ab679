/*
 * Five constants with no fields or methods; their meaning comes from the code that uses them.
 */
package com.obladex.prometheus.common.utils;

public enum PermissionEnum {
  HEART, FOOD_CAMERA, FOOD_LIBRARY, PROFILE_CAMERA, PROFILE_LIBRARY;
}
