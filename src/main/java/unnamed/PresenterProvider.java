package unnamed;

/**
 * A screen that hosts setup wizard steps and hands them the presenter that moves between them.
 */
public interface PresenterProvider {

    DeviceLinkPresenter getPresenter();
}
