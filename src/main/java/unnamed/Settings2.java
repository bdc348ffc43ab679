/*
 * Abstract holder for a Context, a name and two Clock2 values, where create returns the
 * SettingsImpl built from those arguments.
 */
package unnamed;

import android.content.Context;

public abstract class Settings2
{
    public static Settings2 create(Context context, Clock2 clock, Clock2 otherClock, String name)
    {
        return new SettingsImpl(context, clock, otherClock, name);
    }

    public abstract Context getContext();

    public abstract String getName();

    public abstract Clock2 getStore();

    public abstract Clock2 getBackupStore();
}
