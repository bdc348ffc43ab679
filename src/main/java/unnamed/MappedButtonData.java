/*
 * Wraps another ButtonData and forwards every query to it except the mapping for action type 100.
 * That mapping comes from a key-to-value table built from the mapping list given at construction.
 */
package unnamed;

import android.util.SparseIntArray;

import com.obladex.prometheus.link.model.Button;

import java.util.List;

public class MappedButtonData extends ButtonData {

    public ButtonData delegate;
    public SparseIntArray mapping;

    public MappedButtonData(ButtonData data, List<Button.MappingData> mappingData) {
        delegate = data;
        // When two entries share a key, the later one in the list wins, because put replaces the
        // earlier value.
        mapping = new SparseIntArray(mappingData.size());
        for (Button.MappingData mappingDatum : mappingData) {
            mapping.put(mappingDatum.getKey(), mappingDatum.getValue());
        }
    }

    @Override
    public int[] getActionTypes() {
        return delegate.getActionTypes();
    }

    @Override
    public int[] getEventCodes() {
        return delegate.getEventCodes();
    }

    @Override
    public boolean isEnabled() {
        return delegate.isEnabled();
    }

    @Override
    public SparseIntArray getMapping(int actionType) {
        // Only action type 100 is answered locally. Every other type falls through to the
        // delegate.
        if (actionType == 100) {
            return mapping;
        }
        return delegate.getMapping(actionType);
    }

}
