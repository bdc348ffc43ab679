package unnamed;

public class GoalTrackingModeSettings extends BaseModeSettings {
  /**
   * Id number of the goal.
   */
  public short goalId;

  /**
   * @return Goal Id
   */
  public short getGoalId() {
    return goalId;
  }

  @Override
  public String toString() {
    return "GoalTrackingCustomModeSettings{goalIdNumber=" + goalId + '}';
  }

  /**
   * Passes nulls to the base class. goalId stays 0 until it is assigned.
   */
  protected GoalTrackingModeSettings() {
    super(null, null);
  }
}
