/*
 * Mutable holder for one chart label. Its text and value are set at construction, while
 * setPosition and setSelected record where it is drawn and whether it is selected. toString puts
 * label, value, x and y on separate lines.
 */
package unnamed;

public class ChartLabel {
	public String label;
	public float value;
	public float x;
	public float y;
	public boolean selected;

	public ChartLabel(String label, float value) {
		this.label = label;
		this.value = value;
	}

	public void setMarked( boolean marked ) {
	}

	public String getLabel() {
		return this.label;
	}

	public float getValue() {
		return this.value;
	}

	public float getX() {
		return this.x;
	}

	public float getY() {
		return this.y;
	}

	public boolean isSelected() {
		return selected;
	}

	@Override
	public String toString() {
		return "Label=" + label + " \nValue=" + value + "\nX = " + x + "\nY = " + y;
	}

	public void setPosition( float x, float y ) {
		this.x = x;
		this.y = y;
	}

	public void setSelected( boolean selected ) {
		this.selected = selected;
	}
}
