/*
 * Lists the model classes that are stored as database tables through ORMLite and gives callers a
 * way to look up the table name of any such class. The class extends ORMLite's OrmLiteConfigUtil,
 * the base for tools that build table configuration from model classes, and adds a shared class
 * list and one static name lookup. The list holds model types only, and nothing in it is opened or
 * created here.
 */
package unnamed;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ActivitySessionRequest;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.ButtonCommandConfig;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.DataRequestModel;
import com.obladex.prometheus.model.DriveDay;
import com.obladex.prometheus.model.DriveSession;
import com.obladex.prometheus.model.ElevationDay;
import com.obladex.prometheus.model.ElevationItem;
import com.obladex.prometheus.model.ElevationSession;
import com.obladex.prometheus.model.ExtraInfo;
import com.obladex.prometheus.model.FoodDay;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.GPSData;
import com.obladex.prometheus.model.GPSDay;
import com.obladex.prometheus.model.GPSSession;
import com.obladex.prometheus.model.GPSValue;
import com.obladex.prometheus.model.GlobalStats;
import com.obladex.prometheus.model.GraphDay;
import com.obladex.prometheus.model.GraphSessionRequest;
import com.obladex.prometheus.model.HeartRateDay;
import com.obladex.prometheus.model.HeartRateSeries;
import com.obladex.prometheus.model.HeartRateSession;
import com.obladex.prometheus.model.Milestone;
import com.obladex.prometheus.model.MonthlySummary;
import com.obladex.prometheus.model.NotableEvent;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SleepDay;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.SleepSessionRequest;
import com.obladex.prometheus.model.SocialProfile;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.model.TagEvent;
import com.obladex.prometheus.model.ThirdParty;
import com.obladex.prometheus.model.TimeZone;
import com.obladex.prometheus.model.TimeZoneState;
import com.obladex.prometheus.model.TimelineDay;
import com.obladex.prometheus.model.TimelineSession;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.model.WeeklySummary;
import com.obladex.prometheus.model.WeightDay;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.model.WorldFeedItem;

/**
 * No instance state is added. Both members are static, so callers use the class directly without
 * building an instance.
 */
public class AppDatabaseConfig extends OrmLiteConfigUtil {
    /**
     * The array is public, static and final, but its elements can still be changed by any caller.
     * It has one entry per persisted model type, 47 in all. A new model class needs an entry here
     * to be part of this set.
     */
    public static final Class<?>[] tableClasses = new Class[]{
            SyncLog.class,
            Profile.class,
            Pedometer.class,
            ButtonCommandConfig.class,
            User.class,
            ThirdParty.class,
            SocialProfile.class,
            Friend.class,
            GlobalStats.class,
            WorldFeedItem.class,
            TagEvent.class,
            Settings.class,
            ActivityDay.class,
            SleepDay.class,
            WeightDay.class,
            DriveDay.class,
            GraphDay.class,
            FoodDay.class,
            TimelineDay.class,
            TimelineSession.class,
            NotableEvent.class,
            Milestone.class,
            DailySummary.class,
            WeeklySummary.class,
            MonthlySummary.class,
            ActivitySessionRequest.class,
            SleepSessionRequest.class,
            GraphSessionRequest.class,
            ActivitySession.class,
            SleepSession.class,
            WeightSession.class,
            Alarm.class,
            DriveSession.class,
            HeartRateSession.class,
            HeartRateDay.class,
            DataRequestModel.class,
            ExtraInfo.class,
            HeartRateSeries.class,
            ElevationDay.class,
            ElevationSession.class,
            ElevationItem.class,
            GPSDay.class,
            GPSSession.class,
            GPSData.class,
            GPSValue.class,
            TimeZone.class,
            TimeZoneState.class
    };

    /**
     * The name comes from ORMLite's table-name rules. It is the tableName given in the class's
     * DatabaseTable annotation when that is set, and otherwise a name derived from the class's
     * simple name. A class that is not in tableClasses still gets a name back.
     */
    public static String getTableName(Class<?> clazz) {
        return DatabaseTableConfig.extractTableName(clazz);
    }
}
