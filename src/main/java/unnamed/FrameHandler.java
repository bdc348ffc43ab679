/*
 * Declares callbacks for incoming data, header, push-promise and reset frames, each taking an int
 * first argument, plus a NO_OP handler that accepts all four.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface FrameHandler
{
  /**
   * Accepts every frame and keeps nothing.
   */
  public static final FrameHandler NO_OP = new FrameHandler()
  {
    public boolean onData(int paramAnonymousInt1, BufferSource paramAnonymousSource, int paramAnonymousInt2, boolean paramAnonymousBoolean)
      throws IOException
    {
      // The payload must still be consumed so the source advances past these bytes before the next
      // frame is read.
      paramAnonymousSource.skip(paramAnonymousInt2);
      return true;
    }

    public boolean onHeaders(int paramAnonymousInt, List<Header2> paramAnonymousList, boolean paramAnonymousBoolean)
    {
      return true;
    }

    public boolean onPushPromise(int paramAnonymousInt, List<Header2> paramAnonymousList)
    {
      return true;
    }

    public void onRstStream(int paramAnonymousInt, ErrorCode paramAnonymousErrorCode)
    {
    }
  };

  /**
   * The second int is the number of payload bytes in the source that belong to this frame.
   */
  public abstract boolean onData(int paramInt1, BufferSource paramBufferedSource, int paramInt2, boolean paramBoolean)
    throws IOException;

  public abstract boolean onHeaders(int paramInt, List<Header2> paramList, boolean paramBoolean);

  public abstract boolean onPushPromise(int paramInt, List<Header2> paramList);

  public abstract void onRstStream(int paramInt, ErrorCode paramErrorCode);
}
