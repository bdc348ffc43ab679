/*
 * compact keeps asking findMergeIndex for a move that has a non-move op right after it, and passes
 * the pair to transformAt, which picks a rewrite by the later op's command. Each rewrite puts the
 * move later in the list. It then shifts, splits or drops the other op, obtaining new ops from the
 * factory and recycling some dropped ones into it. For a move, positionStart and itemCount are
 * both used as list positions, called its start and end below.
 */
package unnamed;

import java.util.List;

import unnamed.AdapterUpdates.UpdateOp;

/**
 * Reorders a list of pending update operations so that move operations
 * (cmd 8) come after the add (1), remove (2) and update (4) operations that
 * follow them, adjusting the positions of the operations they pass.
 */
public class OperationTransformer {

    public final OperationFactory factory;

    public OperationTransformer(final OperationFactory factory) {
        super();
        this.factory = factory;
    }

    /**
     * Creates and recycles update operations for the transformer.
     */
    public interface OperationFactory {

        UpdateOp obtainOp(int cmd, int positionStart, int itemCount, Object payload);

        void recycleOp(UpdateOp op);
    }

    public final void transformAt(final List<UpdateOp> ops, final int index1, final int index2) {
        final UpdateOp op1 = ops.get(index1);
        final UpdateOp op2 = ops.get(index2);
        switch (op2.cmd) {
            case 4: // update
                transformUpdate(ops, index1, op1, index2, op2);
                break;
            case 1: // add
                transformInsert(ops, index1, op1, index2, op2);
                break;
            case 2: // remove
                transformRemove(ops, index1, op1, index2, op2);
                break;
        }
    }

    /**
     * Stops once no move is followed by a non-move op. Moves never swap with each other, so the
     * surviving moves keep their order.
     */
    public void compact(final List<UpdateOp> ops) {
        int idx;
        while ((idx = findMergeIndex(ops)) != -1) {
            transformAt(ops, idx, idx + 1);
        }
    }

    /**
     * The update drops one slot when it lies past the move's end and rises one when it lies at or
     * after its start. E.g. move start 5, end 2, update at 3 count 1: 2 < 3 makes it 2, and since
     * 5 is neither <= 2 nor < 3, it stays at 2.
     */
    public void transformUpdate(final List<UpdateOp> ops, final int index1, final UpdateOp op1,
                                final int index2, final UpdateOp op2) {
        UpdateOp extraUp = null;
        UpdateOp extraUp2 = null;
        // should we create extra update?
        if (op1.itemCount < op2.positionStart) {
            // exclude last
            op2.positionStart--;
        } else if (op1.itemCount < (op2.positionStart + op2.itemCount)) {
            // deleted
            op2.itemCount--;
            // update position is changed
            extraUp = factory.obtainOp(4, op1.positionStart, 1, op2.payload);
        }

        if (op1.positionStart <= op2.positionStart) {
            // include starting position
            op2.positionStart++;
        } else if (op1.positionStart < (op2.positionStart + op2.itemCount)) {
            // The part from the move's start onward goes into extraUp2, one slot later, and op2
            // keeps the part before it. Separately, an update that covers the move's end gives
            // that one item to extraUp at the move's start.
            final int end = op2.positionStart + op2.itemCount;
            final int deferredRange = end - op1.positionStart;
            extraUp2 = factory.obtainOp(4,
                    op1.positionStart + 1, deferredRange, op2.payload);
            op2.itemCount -= deferredRange;
        }

        // The move takes op2's later slot and an emptied update is recycled. Extra updates go in
        // at index1, with extraUp2 ending up first.
        ops.set(index2, op1);
        if (op2.itemCount > 0) {
            ops.set(index1, op2);
        } else {
            ops.remove(index1);
            factory.recycleOp(op2);
        }
        if (extraUp != null) {
            ops.add(index1, extraUp);
        }
        if (extraUp2 != null) {
            ops.add(index1, extraUp2);
        }
    }

    /**
     * moved marks a remove that exactly covers the span between the move's start and end. revMoved
     * marks a move whose start is not below its end, and it switches the later shifts to strict
     * comparisons.
     */
    public void transformRemove(final List<UpdateOp> ops, final int index1, final UpdateOp op1,
                                final int index2, final UpdateOp op2) {
        UpdateOp extraRm = null;
        // should we create extra remove?
        boolean moved = false;
        boolean revMoved = false;
        if (op1.positionStart < op1.itemCount) {
            if (op2.positionStart == op1.positionStart && op2.itemCount == op1.itemCount - op1.positionStart) {
                moved = true;
            }
        } else {
            revMoved = true;
            if (op2.positionStart == op1.itemCount + 1 && op2.itemCount == op1.positionStart - op1.itemCount) {
                moved = true;
            }
        }
        // When the move's end falls inside the remove, the move becomes a one-item remove at its
        // start. op2 loses one item and is dropped if that leaves it empty, and no reordering
        // follows.
        if (op1.itemCount < op2.positionStart) {
            op2.positionStart--;
        } else if (op1.itemCount < (op2.positionStart + op2.itemCount)) {
            op2.itemCount--;
            op1.cmd = 2;
            op1.itemCount = 1;
            if (op2.itemCount == 0) {
                ops.remove(index2);
                factory.recycleOp(op2);
            }
            return;
        }
        if (op1.positionStart <= op2.positionStart) {
            op2.positionStart++;
        } else if (op1.positionStart < (op2.positionStart + op2.itemCount)) {
            // Splits a remove that straddles the move's start. E.g. move start 3, end 8 with a
            // remove at 2 count 4 leaves op2 at 2 count 1 and extraRm at 4 count 3.
            final int tailStart = op1.positionStart + 1;
            final int tailCount = op2.positionStart + op2.itemCount - op1.positionStart;
            extraRm = factory.obtainOp(2,
                    tailStart, tailCount, null);
            op2.itemCount = op1.positionStart - op2.positionStart;
        }

        if (moved) {
            // the remove undoes the move, drop the move op.
            ops.set(index1, op2);
            ops.remove(index2);
            factory.recycleOp(op1);
            return;
        }

        if (revMoved) {
            if (extraRm != null) {
                if (op1.positionStart > extraRm.positionStart) {
                    op1.positionStart -= extraRm.itemCount;
                }
                if (op1.itemCount > extraRm.positionStart) {
                    op1.itemCount -= extraRm.itemCount;
                }
            }
            if (op1.positionStart > op2.positionStart) {
                op1.positionStart -= op2.itemCount;
            }
            if (op1.itemCount > op2.positionStart) {
                op1.itemCount -= op2.itemCount;
            }
        } else {
            if (extraRm != null) {
                if (op1.positionStart >= extraRm.positionStart) {
                    op1.positionStart -= extraRm.itemCount;
                }
                if (op1.itemCount >= extraRm.positionStart) {
                    op1.itemCount -= extraRm.itemCount;
                }
            }
            if (op1.positionStart >= op2.positionStart) {
                op1.positionStart -= op2.itemCount;
            }
            if (op1.itemCount >= op2.positionStart) {
                op1.itemCount -= op2.itemCount;
            }
        }
        ops.set(index1, op2);
        // A move whose start now equals its end does nothing, so it leaves the list. extraRm then
        // goes in before op2.
        if (op1.positionStart != op1.itemCount) {
            ops.set(index2, op1);
        } else {
            ops.remove(index2);
        }
        if (extraRm != null) {
            ops.add(index1, extraRm);
        }
    }

    /**
     * The move's start and end each grow by the add's count when the add begins at or before them.
     * offset gives the add +1 when it lies past the move's start and -1 when it lies past the
     * move's end. E.g. move start 5, end 2, add at 3 count 2: offset is -1, so the add goes to 2
     * and the move's start becomes 7.
     */
    public final void transformInsert(final List<UpdateOp> ops, final int index1, final UpdateOp op1,
                                      final int index2, final UpdateOp op2) {
        int offset = 0;
        if (op1.itemCount < op2.positionStart) {
            offset--;
        }
        if (op1.positionStart < op2.positionStart) {
            offset++;
        }
        if (op2.positionStart <= op1.positionStart) {
            op1.positionStart += op2.itemCount;
        }
        if (op2.positionStart <= op1.itemCount) {
            op1.itemCount += op2.itemCount;
        }
        op2.positionStart += offset;
        ops.set(index1, op2);
        ops.set(index2, op1);
    }

    /**
     * Scanning from the end, hasMove turns true at the first non-move op. The result is therefore
     * the last move that has a non-move op after it, and the op at result+1 is never a move. E.g.
     * [add, move, update] gives 1.
     */
    public final int findMergeIndex(final List<UpdateOp> ops) {
        boolean hasMove = false;
        for (int i = ops.size() - 1; i >= 0; i--) {
            final UpdateOp op = ops.get(i);
            if (op.cmd == 8) {
                if (hasMove) {
                    return i;
                }
            } else {
                hasMove = true;
            }
        }
        return -1;
    }

}
