/*
 * Tracks one sync run in a given CommunicateMode: start and end times, retry count, failure codes,
 * an error code and a log text kept newest first. startStep moves from one step of type T to the
 * next and runs the previous step's exit first. finish copies the collected values into a SyncLog,
 * runs the onFinished hook, attaches the log text, saves the log locally, and then calls
 * GoogleFitManager2.n().e(). Subclasses can override onFinished to add more before the log text is
 * attached.
 */
package unnamed;

import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.SyncLog;

import java.util.ArrayList;
import java.util.List;

public class SyncSession<T extends SessionState> {

    public int retries;
    public int startTime;
    public int endTime;
    public int errorCode;
    public Object[] args;
    public List<Integer> failures;
    public boolean succeeded;
    public T currentTask;
    /**
     * Has a starting capacity of 1024 characters; appendLog puts the newest entry at the front.
     */
    public StringBuffer log;
    public SyncLog syncLog;
    public CommunicateMode mode;

    public SyncSession(CommunicateMode commandtype) {
        failures = new ArrayList<>();
        log = new StringBuffer(1024);
        syncLog = new SyncLog();
        mode = commandtype;
        // The result of name() is not used, but the call throws NullPointerException if a null
        // mode is passed.
        commandtype.name();
    }

    public CommunicateMode getMode() {
        return mode;
    }

    public void setEndTime(int i) {
        endTime = i;
    }

    public void setErrorCode(int i) {
        errorCode = i;
    }

    /**
     * Returns the failure code added most recently, or 0 if none has been added.
     */
    public int getLastFailure() {
        if (!failures.isEmpty())
            return failures.get(failures.size() - 1).intValue();
        else
            return 0;
    }

    public void setStartTime(int i) {
        startTime = i;
    }

    public Object[] getArgs() {
        return args;
    }

    public int getStartTime() {
        return startTime;
    }

    /**
     * The previous task's exit() always runs before t is tried, even when t.enter() then returns false
     * and the current task is cleared.
     */
    public final boolean startStep(T t) {
        if (currentTask != null)
            currentTask.exit();
        appendLog(t.toString());
        boolean flag = t.enter();
        if (flag) {
            currentTask = t;
            // On success, succeeded takes the entered task's interruptible() result; when enter
            // fails it becomes false.
            succeeded = currentTask.interruptible();
        } else {
            currentTask = null;
            succeeded = false;
        }
        return flag;
    }

    public T getCurrentTask() {
        return currentTask;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public final void finish() {
        syncLog.setStartTime(getStartTime());
        syncLog.setEndTime(getEndTime());
        int flag;
        // Only an error code of 0 counts as success (flag 1); any other code stores 0.
        if (errorCode == 0)
            flag = 1;
        else
            flag = 0;
        syncLog.setIsSuccessful(flag);
        syncLog.setFailureCode(errorCode);
        syncLog.addData("logVersion", 1);
        syncLog.addData("syncMode", mode.getValue());
        syncLog.addData("retries", Integer.valueOf(retries));
        syncLog.addData("failures", failures);
        // onFinished runs after the data items are added and before the log text is copied, so any
        // appendLog calls it makes appear in the saved log.
        onFinished();
        syncLog.setLog(log.toString());
        syncLog.saveToLocal();
        GoogleFitManager2.n().e();
    }

    public void setArgs(Object... aobj) {
        args = aobj;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getRetries() {
        return retries;
    }

    public void onFinished() {
    }

    public void setRetries(int i) {
        retries = i;

    }

    public void addFailure(int i) {
        failures.add(Integer.valueOf(i));

    }

    public void appendLog(String s) {
        // The prefix is whole seconds elapsed since startTime, treated as epoch seconds. For
        // example, startTime 1000 with a current time of 1005000 ms gives "[5] -- ".
        s = (new StringBuilder()).append("[").append((int) ((System.currentTimeMillis() / 1000L) - (long) getStartTime())).append("] -- ").append(s).toString();
        // Inserting at index 0 makes the log read newest entry first.
        log.insert(0, (new StringBuilder()).append(s).append("\n").toString());
        Logger.logMessage(mode.name(), s);
    }
}
