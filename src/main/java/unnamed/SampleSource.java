/*
 * Read-only view of a sample's readiness, progress, time range and label.
 */
package unnamed;

public interface SampleSource {

  public boolean isReady();

  public double getProgress();

  public long getStartTime();

  public long getEndTime();
  
  public String getLabel();

}
