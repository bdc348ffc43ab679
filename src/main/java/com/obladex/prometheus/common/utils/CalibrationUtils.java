/*
 * Holds app-side enums for watch-hand direction and hand identity, with int lookups and converters
 * to the SDK's SAMEnum types. Both lookups fall back to their first constant for unknown ints.
 * Passing null to either converter throws NullPointerException, because Java switches on enums
 * reject null.
 */
package com.obladex.prometheus.common.utils;

import com.evlaria.ble.setting.sam.SAMEnum;

public class CalibrationUtils {

	public enum HandDirect {
		CLOCKWISE(0), COUNTER_CLOCKWISE(1);

		private int mId;

		HandDirect(int type) {
			mId = type;
		}

		public static HandDirect lookup(int type) {
			HandDirect direct = CLOCKWISE;
			// Any int other than 0 or 1 falls back to CLOCKWISE; for example, lookup(5) returns
			// CLOCKWISE.
			switch (type) {
			case 0:
				direct = CLOCKWISE;
				break;
			case 1:
				direct = COUNTER_CLOCKWISE;
				break;
			}
			return direct;
		}
	}

	public enum HandType {
		MINUTE(0), HOUR(1), SUBEYE(2);

		private int mId;

		HandType(int type) {
			mId = type;
		}

		public static HandType lookup(int type) {
			HandType handType = MINUTE;
			// Unknown ints return MINUTE; for example, lookup(-1) returns MINUTE.
			switch (type) {
			case 0:
				handType = MINUTE;
				break;
			case 1:
				handType = HOUR;
				break;
			case 2:
				handType = SUBEYE;
				break;
			}
			return handType;
		}
	}

	public static SAMEnum.HandMovingDirection convertToSDKDirection(HandDirect direct) {
		SAMEnum.HandMovingDirection dir = SAMEnum.HandMovingDirection.CLOCKWISE;
		switch (direct) {
		case CLOCKWISE:
			dir = SAMEnum.HandMovingDirection.CLOCKWISE;
			break;

		case COUNTER_CLOCKWISE:
			dir = SAMEnum.HandMovingDirection.COUNTER_CLOCKWISE;
			break;
		}
		return dir;
	}

	public static SAMEnum.HandID convertToSDKType(HandType type) {
		SAMEnum.HandID id = SAMEnum.HandID.MINUTE;
		switch (type) {
		case MINUTE:
			id = SAMEnum.HandID.MINUTE;
			break;
		case HOUR:
			id = SAMEnum.HandID.HOUR;
			break;
		case SUBEYE:
			// SUBEYE maps to the SDK's differently spelled SUB_EYE.
			id = SAMEnum.HandID.SUB_EYE;
			break;
		}
		return id;
	}

}
