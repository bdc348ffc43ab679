/*
 * Static lookup from a fitness data type to the list of types related to it, built once in the
 * class initializer. Every value is a one-element list. The platform DataType keys map to other
 * platform types. The first five ExtraDataTypes source types map to a paired aggregate type, and
 * the last five map to themselves.
 */
package unnamed;

import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DataTypeRelations {

    /**
     * Filled only in the static block below. get returns null for a type that was never put.
     */
    public static final Map<DataType, List<DataType>> relatedTypes = new HashMap<>();

    static {
        // Collections.singletonList is immutable, so calling add or remove on a value throws
        // UnsupportedOperationException. Because put replaces an existing entry, a repeated key
        // keeps only its last list.
        relatedTypes.put(DataType.H, Collections.singletonList(DataType.I));
        relatedTypes.put(DataType.R, Collections.singletonList(DataType.S));
        relatedTypes.put(DataType.k, Collections.singletonList(DataType.L));
        relatedTypes.put(DataType.n, Collections.singletonList(DataType.N));
        relatedTypes.put(DataType.D, Collections.singletonList(DataType.X));
        relatedTypes.put(DataType.m, Collections.singletonList(DataType.Q));
        relatedTypes.put(DataType.v, Collections.singletonList(DataType.P));
        relatedTypes.put(DataType.l, Collections.singletonList(DataType.M));
        relatedTypes.put(DataType.t, Collections.singletonList(DataType.U));
        relatedTypes.put(DataType.E, Collections.singletonList(DataType.a0));
        relatedTypes.put(DataType.F, Collections.singletonList(DataType.b0));
        relatedTypes.put(DataType.s, Collections.singletonList(DataType.T));
        relatedTypes.put(DataType.o, Collections.singletonList(DataType.V));
        relatedTypes.put(DataType.w, Collections.singletonList(DataType.W));
        relatedTypes.put(DataType.f, Collections.singletonList(DataType.O));
        relatedTypes.put(DataType.C, Collections.singletonList(DataType.Y));
        // Each of these five source types maps to its own aggregate counterpart rather than to
        // itself.
        relatedTypes.put(ExtraDataTypes.firstSourceType, Collections.singletonList(ExtraDataTypes.firstAggregateType));
        relatedTypes.put(ExtraDataTypes.secondSourceType, Collections.singletonList(ExtraDataTypes.secondAggregateType));
        relatedTypes.put(ExtraDataTypes.thirdSourceType, Collections.singletonList(ExtraDataTypes.thirdAggregateType));
        relatedTypes.put(ExtraDataTypes.fourthSourceType, Collections.singletonList(ExtraDataTypes.fourthAggregateType));
        relatedTypes.put(ExtraDataTypes.fifthSourceType, Collections.singletonList(ExtraDataTypes.fifthAggregateType));
        // These types aggregate into themselves.
        relatedTypes.put(ExtraDataTypes.sixthSourceType, Collections.singletonList(ExtraDataTypes.sixthSourceType));
        relatedTypes.put(ExtraDataTypes.seventhSourceType, Collections.singletonList(ExtraDataTypes.seventhSourceType));
        relatedTypes.put(ExtraDataTypes.eighthSourceType, Collections.singletonList(ExtraDataTypes.eighthSourceType));
        relatedTypes.put(ExtraDataTypes.ninthSourceType, Collections.singletonList(ExtraDataTypes.ninthSourceType));
        relatedTypes.put(ExtraDataTypes.tenthSourceType, Collections.singletonList(ExtraDataTypes.tenthSourceType));
    }
}
