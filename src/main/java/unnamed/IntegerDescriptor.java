/*
 * Editable integer field that displays its value as a plain decimal string; e.g. 42 shows as "42".
 */
package unnamed;

public class IntegerDescriptor extends EditableField<Integer>
{
    public IntegerDescriptor(final int id, final int titleResId, final int iconResId, final ValueEditor<Integer> valueEditor) {
        super(id, titleResId, iconResId, valueEditor);
    }

    @Override
    public String formatValue() {
        return Integer.toString(this.getValue().intValue());
    }
}
