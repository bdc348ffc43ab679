/*
 * Returns the same tag from formatElapsed whatever the index and data, and reports isEnabled as
 * false.
 */
package unnamed;

public class FixedTagProvider implements StampedStringSource
{
	public final String tag;
	
	public FixedTagProvider( String tag )
	{
		this.tag = tag;
	}

	@Override
	public String formatElapsed(int idx, long data ) {
		return this.tag;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}
}
