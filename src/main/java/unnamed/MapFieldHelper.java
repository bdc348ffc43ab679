/*
 * Implements the map-field schema over MessageMap objects, which serve both as the field value and
 * as its Map view. Mutability is tracked by the MessageMap itself: toImmutable freezes it in
 * place, and merge copies a frozen target before writing into it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public final class MapFieldHelper implements MapFieldSchema {

    @Override
    public final Map<?, ?> asMutableMap(Object object) {
        return (MessageMap)object;
    }

    @Override
    public final boolean isImmutable(Object object) {
        return !((MessageMap)object).isMutable();
    }

    @Override
    public final Map<?, ?> asMap(Object object) {
        return (MessageMap)object;
    }

    @Override
    public final MapEntryMetadata<?, ?> getEntryMetadata(Object object) {
        MapEntry entry = (MapEntry)object;
        throw new NoSuchMethodError();
    }

    @Override
    public final Object newMutableMap(Object object) {
        // The argument is ignored; every call returns a fresh mutable copy of the shared empty
        // map.
        return MessageMap.emptyMap().mutableCopy();
    }

    @Override
    public final Object toImmutable(Object object) {
        ((MessageMap)object).makeImmutable();
        return object;
    }

    @Override
    public final Object merge(Object object, Object object2) {
        MessageMap messageMap = (MessageMap)object;
        MessageMap messageMap2 = (MessageMap)object2;
        // An empty source returns the target unchanged, even if frozen. Otherwise a frozen target
        // is copied first, so callers must keep the returned object rather than assume the first
        // argument was modified.
        if (!messageMap2.isEmpty()) {
            if (!messageMap.isMutable()) {
                messageMap = messageMap.mutableCopy();
            }
            messageMap.mergeFrom(messageMap2);
        }
        return messageMap;
    }

    @Override
    public final int computeSerializedSize(int number, Object object, Object object2) {
        MessageMap messageMap = (MessageMap)object;
        MapEntry entry = (MapEntry)object2;
        // An empty map contributes zero bytes.
        if (messageMap.isEmpty()) {
            return 0;
        }
        Iterator iterator = messageMap.entrySet().iterator();
        if(iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry)iterator.next();
            mapEntry.getKey();
            mapEntry.getValue();
            throw new NoSuchMethodError();
        }
        return 0;
    }
}
