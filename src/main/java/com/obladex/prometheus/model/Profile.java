/*
 * Holds the user's profile both as one ORMLite row and as Gson JSON through its @Expose fields.
 * Height is stored in inches and weight in pounds, and both are converted on demand for metric
 * display. Unit choices live in the displayedUnits map; the unit getters and setters fill it
 * lazily with imperial defaults when it is null or lacks a key, and displayHeight and
 * displayWeight read it to build text from app string resources. buildServerRequestModel and
 * deriveSocialProfile copy subsets of fields into new objects, while
 * updateProfileValuesFromProfile overwrites local fields from another profile. Static handle
 * checks compare against two fixed handles or against the profile held by ProfileManager.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.UnitConverter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

import unnamed.DateUtil;
import unnamed.PedometerRepository;
import unnamed.ProfileManager;
import unnamed.ProfileManager.ProfileLimits;
import unnamed.SystemInfo;
import unnamed.UnitMode;

/**
 * Instances map to rows of the ORMLite table profile; localId, serverId and updatedAt are
 * inherited fields, not declared here.
 */
@DatabaseTable(tableName = "profile")
public class Profile extends RequestableWithUpdate implements
        IServerRequestModel {
    public static final long serialVersionUID = -7598876712135013675L;
    /**
     * Key in misc that setDefaultInfo seeds with 0.
     */
    public static final String HAS_BEDDIT_KEY = "hasBeddit";
	/**
	 * Values meant for gender; setGender stores any int without checking it against these.
	 */
	public static final int GENDER_MALE = 0;
	public static final int GENDER_FEMALE = 1;
	
    /**
     * Keys of displayedUnits; each unit getter and setter reads or writes exactly one of them.
     */
    public static final String DISTANCE_UNIT_KEY = "distanceUnit";
    public static final String WEIGHT_UNIT_KEY = "weightUnit";
    public static final String TEMPERATURE_SCALE_KEY = "temperatureScale";
    
    @Expose
    @SerializedName("avatar")
    @DatabaseField
    public String avatar;
    
    @Expose
    @SerializedName("companyName")
    @DatabaseField
    public String companyName;
    
    @Expose
    @SerializedName("cover")
    @DatabaseField
    public String cover;
    
    /**
     * Birth time in seconds: getAge multiplies it by 1000 before giving it to a Calendar.
     */
    @Expose
    @SerializedName("dateOfBirth")
    @DatabaseField
    public long dateOfBirth;
    
    /**
     * Nullable birth time; when non-null, getAge uses it instead of dateOfBirth, and
     * isBirthdayCorrectedToUTC tests for it.
     */
    @Expose
    @SerializedName("dateOfBirthUTC")
    @DatabaseField
    public Long dateOfBirthUTC;
    
    @Expose
    @SerializedName("disableEdit")
    @DatabaseField
    public boolean disableEdit;
    
    /**
     * ORMLite stores the whole map as one serialized column; it may be null or lack keys, which
     * the unit getters repair with imperial defaults.
     */
    @Expose
    @SerializedName("displayedUnits")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LinkedHashMap<String, Integer> displayedUnits;
    
    @Expose
    @SerializedName("gender")
    @DatabaseField
    public int gender;
    
    @Expose
    @SerializedName("goalLevel")
    @DatabaseField
    public int goalLevel;
    
    /**
     * Height in inches: getHeightInMeter and displayHeight read it as inches, and setHeightInMeter
     * converts meters into it.
     */
    @Expose
    @SerializedName("height")
    @DatabaseField
    public double height;
    
    @Expose
    @SerializedName("latestVersion")
    @DatabaseField
    public String latestVersion;
    
    @Expose
    @SerializedName("name")
    @DatabaseField
    public String name;
    
    @Expose
    @SerializedName("occupation")
    @DatabaseField
    public int occupation;
    
    /**
     * Weight in pounds; the kilogram getter and setter convert through UnitConverter.
     */
    @Expose
    @SerializedName("weight")
    @DatabaseField
    public double weight;
    
    @Expose
    @SerializedName("isEarlyUser")
    @DatabaseField
    public boolean isEarlyUser;
    
    @Expose
    @SerializedName("handle")
    @DatabaseField
    public String handle;
    
    @Expose
    @SerializedName("createdAt")
    @DatabaseField
    public long createdAt;
    
    @Expose
    @SerializedName("handleLower")
    @DatabaseField
    public String handleLower;
    
    @Expose
    @SerializedName("privacy")
    @DatabaseField
    public int privacy;
    
  
    /*
     * Additional information for each user, e.g.
     * 	hasBeddit: whether user has link to beddit data
     */

	@Expose
    @SerializedName("misc")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public LinkedHashMap<String, Object> misc;
	
    @Expose
    @SerializedName("promotionCode")
    @DatabaseField
    public String promotionCode;
    
    @Expose
    @SerializedName("wearingPosition")
    @DatabaseField
    public String wearingPosition;
    
    /**
     * Set to 1 by addStandalone and to 0 by removeStandalone; hasStandalone and isStandaloneMode
     * test for 1.
     */
    @Expose
    @SerializedName("deviceStatus")
    @DatabaseField
    public int deviceStatus;
    
    @Expose
    @SerializedName("standaloneLastSyncTime")
    @DatabaseField
    public int standaloneLastSyncTime;
    
    @DatabaseField
    public boolean exportToGoogleFit;
    
    /**
     * Kept only in the database column, for the same reason as the flag above.
     */
    @DatabaseField
    public String authToken;


    /**
     * Builds a fresh map with all three unit keys set to imperial. The unit setters install it
     * only when displayedUnits is null, so setting one unit on an empty profile leaves the other
     * two imperial.
     */
    private LinkedHashMap<String, Integer> defaultDisplayedUnitData() {
        LinkedHashMap<String, Integer> units = new LinkedHashMap<String, Integer>();
        units.put(DISTANCE_UNIT_KEY, UnitMode.IMPERIAL);
        units.put(WEIGHT_UNIT_KEY, UnitMode.IMPERIAL);
        units.put(TEMPERATURE_SCALE_KEY, UnitMode.IMPERIAL);
        return units;
    }
    
    public void addStandalone(){
    	this.deviceStatus = 1;
    }
    
	/**
	 * Builds a new Profile holding only the fields listed here, and every other field stays at its
	 * default of null, 0 or false. The displayedUnits map is shared rather than copied, so later
	 * changes to it also show in the returned object.
	 */
	@Override
	public Object buildServerRequestModel() {
		Profile profile = new Profile();
		profile.dateOfBirth = this.dateOfBirth;
		profile.displayedUnits = this.displayedUnits;
		profile.dateOfBirthUTC = this.dateOfBirthUTC;
		profile.gender = this.gender;
		profile.goalLevel = this.goalLevel;
		profile.weight = this.weight;
		profile.occupation = this.occupation;
		profile.height = this.height;
		profile.latestVersion = this.latestVersion;
		profile.name = this.name;
		profile.localId = this.localId;
		profile.updatedAt = this.updatedAt;
		profile.isEarlyUser = this.isEarlyUser;
		profile.name = this.name;
		profile.handle = this.handle;
		profile.standaloneLastSyncTime = this.standaloneLastSyncTime;
		profile.deviceStatus = this.deviceStatus;
		return profile;
	}
	
	/**
	 * Copies identity and public-facing fields into a new SocialProfile; height, weight, birth
	 * date and unit settings are not carried over.
	 */
	public SocialProfile deriveSocialProfile(){
		SocialProfile social = new SocialProfile();
		social.setServerId(this.serverId);
		social.setLocalId(this.localId);
		social.setUpdatedAt(this.updatedAt);
		social.setCreatedAt(this.createdAt);
		social.setAvatar(this.avatar);
		social.setCover(this.cover);
		social.setEarlyUser(this.isEarlyUser);
		social.setHandle(this.handle);
		social.setHandleLower(this.handleLower);
		social.setName(this.name);
		social.setPrivacy(this.privacy);
		social.setPromotionCode(this.promotionCode);
		return social;
	}
    

	/**
	 * Reading the distance unit may create displayedUnits. Imperial splits inches into feet and
	 * whole inches, truncating fractions: 70.9 gives feet 5 and inch 70 - 60 = 10, so 5' 10".
	 * Metric shows meters with at most two decimals plus the m string resource, and any other unit
	 * value yields an empty string.
	 */
	public String displayHeight() {
		String displayString = "";
		int distanceUnit = this.getDisplayedDistanceUnit();
		if (distanceUnit == UnitMode.IMPERIAL) {
			int feet = (int) (this.height / 12);
			int inch = (int) this.height - feet * 12;
			displayString = feet + "' " + inch + "\"";
		} else if (distanceUnit == UnitMode.METRIC){
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(2);
			df.setRoundingMode(RoundingMode.HALF_DOWN);
			displayString = df.format(this.getHeightInMeter()) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.m);
		} 
		return displayString;
	}

	/**
	 * Imperial shows the stored pounds and metric converts to kilograms first, each with one
	 * decimal rounded HALF_DOWN, so 150.25 shows 150.2. Any other unit value yields an empty
	 * string, and separators follow the default locale of DecimalFormat.
	 */
	public String displayWeight() {
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(1);
	    df.setRoundingMode(RoundingMode.HALF_DOWN);
		String displayString = "";
		int weightUnit = this.getDisplayedWeightUnit();
		if (weightUnit == UnitMode.IMPERIAL) {
		    
			displayString = df.format(this.weight) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.lbs);
		} else if (weightUnit == UnitMode.METRIC) {
			displayString = df.format(this.getWeightInKilogram()) + " " + PrometheusApplication.getAppContext().getResources().getString(R.string.kg);
		}
		return displayString;
	}
	
	/**
	 * Returns only the difference of calendar years in GMT, with month and day not compared: birth
	 * in year Y and today in year Y+30 give 30 whatever the dates. The UTC birth time replaces
	 * dateOfBirth when present.
	 */
	public int getAge() {
        Calendar today = DateUtil.getGmtCalendar();
        Calendar birthday = DateUtil.getGmtCalendar();
        int year = today.get(Calendar.YEAR);
        long birthTime = getDateOfBirth();
        Long birthUtc = getDateOfBirthUTC();
        if (birthUtc != null) {
            birthTime = birthUtc;
        }

        // Birth values are seconds, and the long multiplier keeps the conversion to milliseconds
        // in long arithmetic.
        birthday.setTimeInMillis(birthTime * 1000L);
        return year - birthday.get(Calendar.YEAR);
	}
	
    public String getAuthToken() {
        return authToken;
    }

    /**
     * Rewrites every occurrence of http: to https:, while null or empty values come back
     * unchanged.
     */
    public String getAvatar() {
        if (avatar != null && !avatar.isEmpty()) {
            return avatar.replace("http:", "https:");
        }
        return avatar;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCover() {
        return cover;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getDateOfBirth() {
        return dateOfBirth;
    }

    public Long getDateOfBirthUTC() {
        return dateOfBirthUTC;
    }

    public int getDeviceStatus() {
		return deviceStatus;
	}
    
    /**
     * Guarantees the key exists before the read: a null map or a missing key stores imperial
     * first, so the get below has an entry to return.
     */
    public int getDisplayedDistanceUnit() {
        if (displayedUnits == null || !displayedUnits.keySet().contains(DISTANCE_UNIT_KEY)) {
            setDisplayedDistanceUnit(UnitMode.IMPERIAL);
        }
        return displayedUnits.get(DISTANCE_UNIT_KEY);
    }
    
	public LinkedHashMap<String, Integer> getDisplayedUnits() {
		return displayedUnits;
	}
	
    /**
     * Same lazy imperial default as the distance unit, applied to the weight key.
     */
    public int getDisplayedWeightUnit() {
        if (displayedUnits == null || !displayedUnits.keySet().contains(WEIGHT_UNIT_KEY)) {
            setDisplayedWeightUnit(UnitMode.IMPERIAL);
        }
        return displayedUnits.get(WEIGHT_UNIT_KEY);
    }
    
    public int getGender() {
        return gender;
    }

    public int getGoalLevel() {
        return goalLevel;
    }

    public String getHandle() {
        return handle;
    }

    public String getHandleLower() {
        return handleLower;
    }

    public double getHeight() {
        return height;
    }


	public double getHeightInMeter() {
		return UnitConverter.convertInchToMeter(this.height);
	}

    public String getLatestVersion() {
        return latestVersion;
    }

    public LinkedHashMap<String, Object> getMisc() {
		return misc;
	}

    public String getName() {
        return name;
    }

    public int getOccupation() {
        return occupation;
    }

    public int getPrivacy() {
        return privacy;
    }

	public String getPromotionCode() {
		return promotionCode;
	}

    public int getStandaloneLastSyncTime() {
		return standaloneLastSyncTime;
	}
    
    /**
     * Same lazy imperial default, applied to the temperature key.
     */
    public int getTemperatureScale() {
        if (displayedUnits == null || !displayedUnits.keySet().contains(TEMPERATURE_SCALE_KEY)) {
            setTemperatureScale(UnitMode.IMPERIAL);
        }
        return displayedUnits.get(TEMPERATURE_SCALE_KEY);
    }

    /**
     * Alias for the distance unit; setUnit writes both distance and weight.
     */
    public int getUnit() {
        return getDisplayedDistanceUnit();
    }

	public String getWearingPosition() {
		return wearingPosition;
	}

    public double getWeight() {
        return weight;
    }

    public double getWeightInKilogram() {
        return UnitConverter.convertPoundToKg(this.weight);
    }

    public boolean hasStandalone(){
    	return (this.deviceStatus == 1);
    }
    
    public boolean isAverageUser() {
        return isAverageUser(handle);
    }

    /**
     * True once a UTC birth time is stored; only setDateOfBirthUTC(null) or copying a profile
     * without one makes it false again.
     */
    public boolean isBirthdayCorrectedToUTC() {
        return dateOfBirthUTC != null;
    }

    public boolean isCurrentUser() {
        return isCurrentUser(handle);
    }

    public boolean isDisableEdit() {
        return disableEdit;
    }

    public boolean isEarlyUser() {
        return isEarlyUser;
    }

	public boolean isExportToGoogleFitEnabled(){
		return exportToGoogleFit;
	}

    public boolean isMissFit() {
        return isMissFit(handle);
    }

    public boolean isMrFit() {
        return isMrFit(handle);
    }

    /**
     * Standalone needs deviceStatus 1 and an active pedometer from PedometerRepository that is not
     * current-and-on-server. With any other status the repository is never queried.
     */
    public boolean isStandaloneMode(){
    	if(this.deviceStatus==1){
    		PedometerRepository pedometerRepo = PedometerRepository.getInstance();
    		Pedometer activePedometer = pedometerRepo.getActivePedometer();
    		if(activePedometer.isCurrentAndExistsInServer()){
    			//not in stand alone mode
    			return false;
    		}
    		else{
    			//in stand alone mode
    			return true;
    		}
    	}
    	else{
    		return false;
    	}
    }
    
    public void removeStandalone(){
    	this.deviceStatus = 0;
    }
    
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDateOfBirth(long dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setDateOfBirthUTC(Long dateOfBirthUtc) {
        this.dateOfBirthUTC = dateOfBirthUtc;
    }

    /**
     * Resets birth times, height, weight and goal from ProfileLimits and GoalLevel, sets distance
     * and weight units to imperial and the version to SystemInfo.version. It then replaces misc
     * with a new map holding only the flag key at 0, dropping earlier misc entries; temperature
     * becomes imperial only if displayedUnits is created here.
     */
    public void setDefaultInfo() {
        setDateOfBirth(ProfileLimits.getMaxBirthTimeMillis());
        setDateOfBirthUTC(ProfileLimits.getMaxBirthTimeMillis());
        setHeight(ProfileLimits.getLowerBound());
        setWeight(ProfileLimits.getUpperBound());
        setGoalLevel(GoalLevel.MODERATE);
        // default unit is IMPERIAL
        setDisplayedDistanceUnit(UnitMode.IMPERIAL);
        setDisplayedWeightUnit(UnitMode.IMPERIAL);
        setLatestVersion(SystemInfo.version);
        LinkedHashMap<String, Object> val = new LinkedHashMap<String, Object>();
        val.put(HAS_BEDDIT_KEY, 0);
        setMisc(val);
    }

	/**
	 * Creates the default map first when it is null, so the other two units start imperial.
	 */
	public void setDisplayedDistanceUnit(int unit){
		if(this.displayedUnits == null){
			this.displayedUnits = this.defaultDisplayedUnitData();
		}
		this.displayedUnits.put(DISTANCE_UNIT_KEY, unit);
	}
    
    /**
     * Replaces the map reference without copying it; null is accepted, and the unit getters later
     * rebuild defaults.
     */
    public void setDisplayedUnits(LinkedHashMap<String, Integer> displayedUnits) {
        this.displayedUnits = displayedUnits;

    }

    public void setDisplayedWeightUnit(int unit) {
        if(this.displayedUnits == null){
            this.displayedUnits = this.defaultDisplayedUnitData();
        }
        this.displayedUnits.put(WEIGHT_UNIT_KEY, unit);
    }

    public void setEarlyUser(boolean isEarlyUser) {
        this.isEarlyUser = isEarlyUser;
    }

    public void setEnableExportToGoogleFit(boolean enableExportToGoogleFit) {
        this.exportToGoogleFit = enableExportToGoogleFit;
    }

    public void setGender(int gender){
    	this.gender = gender;
    }

    public void setGoalLevel(int goalLevel) {
        this.goalLevel = goalLevel;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setHandleLower(String handleLower) {
        this.handleLower = handleLower;
    }

    public void setHeight(double height) {
        this.height = height;
    }

	/**
	 * Takes meters and stores inches through UnitConverter.
	 */
	public void setHeightInMeter(double height) {
		this.height = UnitConverter.convertMeterToInch(height);
	}

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setMisc(LinkedHashMap<String, Object> misc) {
        this.misc = misc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

	public void setPromotionCode(String promotionCode) {
		this.promotionCode = promotionCode;
	}

	public void setStandaloneLastSyncTime(int standaloneLastSyncTime) {
		this.standaloneLastSyncTime = standaloneLastSyncTime;
	}

	/**
	 * Creates the default map first when it is null, like the other unit setters.
	 */
	public void setTemperatureScale(int scale) {
	    if (this.displayedUnits == null) {
	        this.displayedUnits = this.defaultDisplayedUnitData();
        }
	    this.displayedUnits.put(TEMPERATURE_SCALE_KEY, scale);
	}
	
	/**
	 * Sets distance and weight to the same unit and leaves the temperature scale untouched.
	 */
	public void setUnit(int unit) {
		this.setDisplayedDistanceUnit(unit);
		this.setDisplayedWeightUnit(unit);
	}

	public void setWearingPosition(String wearingPosition) {
		this.wearingPosition = wearingPosition;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Takes kilograms and stores pounds through UnitConverter.
	 */
	public void setWeightInKilogram(double kg) {
		this.weight = UnitConverter.convertKgToPound(kg);
	}

	/**
	 * Overwrites local fields with the other profile's values, including serverId and localId, and
	 * takes over its displayedUnits and misc map references. companyName, disableEdit, occupation,
	 * authToken and exportToGoogleFit keep their local values, and a null argument changes
	 * nothing.
	 */
	public void updateProfileValuesFromProfile(Profile cloudProfile) {
        if (cloudProfile != null) {
            dateOfBirth = cloudProfile.dateOfBirth;
            dateOfBirthUTC = cloudProfile.dateOfBirthUTC;
            displayedUnits = cloudProfile.displayedUnits;
            gender = cloudProfile.gender;
            goalLevel = cloudProfile.goalLevel;
            weight = cloudProfile.weight;
            height = cloudProfile.height;
            latestVersion = cloudProfile.latestVersion;
            name = cloudProfile.name;
            updatedAt = cloudProfile.updatedAt;
            serverId = cloudProfile.serverId;
            localId = cloudProfile.localId;
            isEarlyUser = cloudProfile.isEarlyUser;
            avatar = cloudProfile.avatar;
            handle = cloudProfile.handle;
            name = cloudProfile.name;
            cover = cloudProfile.cover;
            createdAt = cloudProfile.createdAt;
            handleLower = cloudProfile.handleLower;
            misc = cloudProfile.misc;
            privacy = cloudProfile.privacy;
            promotionCode = cloudProfile.promotionCode;
            wearingPosition = cloudProfile.wearingPosition;
            deviceStatus = cloudProfile.deviceStatus;
            standaloneLastSyncTime = cloudProfile.standaloneLastSyncTime;
        }
	}
	
 	/**
 	 * True for either of two fixed handles; null gives false because equals is called on the
 	 * literal.
 	 */
 	public static boolean isAverageUser(String handle) {
        return "missfit".equals(handle) || "misterfit".equals(handle);
    }
	
	/**
	 * Compares with the handle of the profile held by ProfileManager; a null handle returns false
	 * before that lookup runs.
	 */
	public static boolean isCurrentUser(String handle) {
	    return handle != null && handle.equals(ProfileManager.getInstance().getProfile().getHandle());
	}

    /**
     * Matches one fixed handle; null returns false.
     */
    public static boolean isMissFit(String handle) {
        return handle != null && "missfit".equals(handle);
    }

    /**
     * Matches the other fixed handle; null returns false.
     */
    public static boolean isMrFit(String handle) {
        return handle != null && "misterfit".equals(handle);
    }
}
