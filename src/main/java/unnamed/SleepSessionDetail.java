/*
 * Prepares one sleep session for display. The constructor picks edited start and end times over
 * recorded ones, formats durations, times and five axis labels through DateUtil, and packs the
 * session length and sleep segments into a SampleBatch. When an edited end time exists,
 * getSleepSegments rebuilds the segment list clipped to the edited range; otherwise the session's
 * own state changes are used.
 */
package unnamed;

import com.obladex.prometheus.model.SleepSession;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SleepSessionDetail extends LoadStateHolder implements Serializable
{
    public String mAwakeMinsStr;
    public String mDeepSleepMinsStr;
    public int mEndTime;
    public String mEndTimeStr;
    public String mLightSleepMinsStr;
    public SampleBatch mSessionData;
    public SleepSession mSleepSession;
    public int mStartTime;
    public String mStartTimeStr;
    public int mTimezoneOffset;
    public String mTotalMinsStr;
    public List<String> sleepLegends;

    public SleepSessionDetail()
    {
        // The no-argument form only sets the load state, so all data fields stay null or zero.
        setLoadState(2);
    }

    public SleepSessionDetail(SleepSession sleepSession, int timezoneOffset)
    {
        // A deleted session returns before setLoadState, leaving every field at its default.
        if(sleepSession.isDeleted())
            return;
        setLoadState(2);
        mSleepSession=sleepSession;

        // Edited times win only when they are positive, and the long values are narrowed to int.
        if (mSleepSession.getEditedStartTime()>0)
            mStartTime=(int)mSleepSession.getEditedStartTime();
        else
            mStartTime=(int)mSleepSession.getRealStartTime();
        if (mSleepSession.getEditedEndTime()>0)
            mEndTime=(int)mSleepSession.getEditedEndTime();
        else
            mEndTime=(int)mSleepSession.getRealEndTime();

        mAwakeMinsStr= DateUtil.formatMinutes(mSleepSession.getAwakeDuration() / 60);
        mLightSleepMinsStr=DateUtil.formatMinutes(mSleepSession.getLightSleepDuration() / 60);
        mDeepSleepMinsStr=DateUtil.formatMinutes(mSleepSession.getDeepSleepSecs() / 60);
        mTotalMinsStr=DateUtil.formatMinutesDuration((long) (mSleepSession.getSleepDuration() / 60));
        mStartTimeStr=DateUtil.formatDateWithOffset((long) mStartTime,(long) timezoneOffset);
        mEndTimeStr=DateUtil.formatDateWithOffset((long) mEndTime,(long) timezoneOffset);
        sleepLegends=DateUtil.getSampleLabels(mStartTime,mEndTime, 5,timezoneOffset);

        mSessionData=new SampleBatch();
        mSessionData.setTimestamp(mSleepSession.getSleepDuration());

        // A nonzero edited end selects the clipped segment list from getSleepSegments.
        if (mSleepSession.getEditedEndTime()!=0) {
            mSessionData.setSleepSegs(getSleepSegments(mSleepSession));
        }else{
            mSessionData.setSleepSegs(mSleepSession.getSleepStateChanges());
        }

        mTimezoneOffset=timezoneOffset;
    }

    /**
     * Treats each segment as a {start time, state} pair and relies on ascending times. The result
     * starts with a segment at the effective start, keeps later segments that begin before the
     * edited end, and may end with one at the recorded end.
     */
    public final List<long[]> getSleepSegments(SleepSession sleepSession) {

        List<long[]> sleepSegList = new ArrayList<>();
        List<long[]> sleepSegs = sleepSession.getSleepStateChanges();
        // With no state changes the result is an empty list, even when edited times are set.
        if(CollectionUtils.isEmpty(sleepSegs))
            return new ArrayList<>();

        long editedStart = sleepSession.getEditedStartTime() > 0 ? sleepSession.getEditedStartTime() : sleepSession.getRealStartTime();
        int sIndex=0;  // index of sleepSegs
        // Example: for segments [100,a],[200,b],[300,c] and a start of 250, the loop stops at i=2
        // and adds [250,b], the state in effect at 250. A start of 350 finds no later segment, so
        // sIndex stays 3 and [350,c] is added.
        if (editedStart >= sleepSegs.get(0)[0]) {
            sIndex=sleepSegs.size();
            // get sIndex
            for(int i=1;i<sleepSegs.size();i++){
                long[] item=sleepSegs.get(i);

                if (editedStart<item[0]){
                    sIndex=i;
                    sleepSegList.add(new long[]{editedStart, sleepSegs.get(i-1)[1]});
                    break;
                }
            }
            if (sIndex==sleepSegs.size())
                sleepSegList.add(new long[]{editedStart, sleepSegs.get(sIndex-1)[1]});
        }else{
            // A start before the first segment gets state 2 and keeps every segment from index 0.
            sleepSegList.add(new long[]{editedStart,  2L});
        }

        for(int i=sIndex;i<sleepSegs.size();i++){
            if (sleepSegs.get(i)[0]< sleepSession.getEditedEndTime()){
                sleepSegList.add(sleepSegs.get(i));
            }
        }

        // If the edited end reaches past the recorded end, a state-2 segment is appended at the
        // recorded end.
        if (sleepSession.getRealEndTime() < sleepSession.getEditedEndTime()) {
            sleepSegList.add(new long[] { sleepSession.getRealEndTime(),  2L});
        }

        return sleepSegList;
    }

    public String getAwakeMinsStr()
    {
        return this.mAwakeMinsStr;
    }

    public String getDeepSleepMinsStr()
    {
        return this.mDeepSleepMinsStr;
    }

    public int getEndTime()
    {
        return this.mEndTime;
    }

    public String getEndTimeStr()
    {
        return this.mEndTimeStr;
    }

    public String getLightSleepMinsStr()
    {
        return this.mLightSleepMinsStr;
    }

    public SampleBatch getSessionData()
    {
        return this.mSessionData;
    }

    public List<String> getSleepLegends()
    {
        return this.sleepLegends;
    }

    public SleepSession getSleepSession()
    {
        return this.mSleepSession;
    }

    public String getStartTimeStr()
    {
        return this.mStartTimeStr;
    }

    public int getTimezoneOffset()
    {
        return this.mTimezoneOffset;
    }

    public String getTotalMinsStr()
    {
        return this.mTotalMinsStr;
    }
}
