/*
 * Device profile for one tracker model on top of TrackerDeviceProfile, built either empty or from
 * a Pedometer. It reports a fixed name and a locked state, and getDefaultNameRes returns a
 * drawable id that getIconRes also returns for any address. It supplies a default DeviceSkinInfo
 * and adds lap counting to its parent's features. Its how-to steps give FrameFileNames output for
 * the sequence/shine_tagging/ prefix with 20, plus a tutorial background drawable.
 */
package unnamed;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;

public class SpeedoTracker
  extends TrackerDeviceProfile
{
  public SpeedoTracker() {}
  
  public SpeedoTracker(Pedometer pedometer)
  {
    super(pedometer);
  }
  
  @Override
  public DeviceSkinInfo getDefaultRange()
  {
    return new DeviceSkinInfo(new int[] { 14, 0 }, 0);
  }
  
  @Override
  public String getName()
  {
    return "Speedo";
  }
  
  @Override
  public int getDefaultNameRes()
  {
    return R.drawable.ic_speedo_shine;
  }

    @Override
    public int getIconRes(final String macAddress) {
        return this.getDefaultNameRes();
    }

    @Override
    public boolean isLocked() {
        return true;
    }
    
    @Override
    public DeviceProfile.HowToInstructions createHowToInstructions()
  {
    return new SpeedoInstructions();
  }
  
  @Override
  public boolean supportsFeature(DeviceFeature feature)
  {
    // Lap counting is always reported as supported; every other feature defers to the parent
    // profile.
    return (feature == DeviceFeature.LAP_COUNTING) || (super.supportsFeature(feature));
  }

  public static class SpeedoInstructions
    extends DeviceProfile.HowToInstructions
  {
    @Override
    public DeviceProfile.HowToInstructions.HowToInstructionsItem getSteps()
    {
      return new SpeedoInstructions.SpeedoInstructionsItem();
    }

    public static class SpeedoInstructionsItem
      extends DeviceProfile.HowToInstructions.HowToInstructionsItem
    {
      @Override
      public String[] getSkipEnabled()
      {
        return FrameFileNames.buildFileNames("sequence/shine_tagging/", 20);
      }

      @Override
      public int getIndex()
      {
        return R.drawable.ic_tutorial_animation_background;
      }
    }
  }
}
