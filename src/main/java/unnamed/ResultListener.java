/*
 * Callback receiving a result code together with a message and a post subject.
 */
package unnamed;

public interface ResultListener
{
    void onResult(int resultCode, String message, String postSubject);
}
