/*
 * Constraint-layout helper that places one edge, chosen by barrierType (0 left, 1 right, 2 top, 3
 * bottom), at the extreme of that same edge across its referenced widgets. analyze builds the
 * resolution graph: it collects each included widget's matching anchor node into widgets and adds
 * the barrier's own node as their dependent. resolve later takes the minimum offset for left/top
 * or the maximum for right/bottom, once every collected node is resolved, and applies it to both
 * the barrier edge and its opposite edge. addToSolver states the same rule as barrier constraints
 * in a LinearSystem. Because widgets is filled only by analyze and emptied by reset, resolve
 * depends on analyze having run first.
 */
package unnamed;

import java.util.ArrayList;

public class Barrier extends Helper {

    // indices into the anchor list, matching the order left, right, top, bottom
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int TOP = 2;
    private static final int BOTTOM = 3;

    /**
     * When false, widgets whose allowedInBarrier() returns false are left out of both analyze and
     * addToSolver.
     */
    public boolean allowsGoneWidget = true;

    /**
     * Only 0 to 3 are acted on; other values make resolve and analyze return at once and make
     * addToSolver stop after creating its four variables.
     */
    public int barrierType = 0;

    public ArrayList<ResolutionAnchor> widgets = new ArrayList<>(4);

    @Override
    public void reset() {
        // Clearing drops nodes gathered by an earlier analyze so they cannot feed a later resolve.
        super.reset();
        widgets.clear();
    }

    @Override
    public void resolve() {
        ResolutionAnchor resolutionNode;
        ResolutionAnchor source = null;
        // Start value for a min search; RIGHT and BOTTOM reset it to 0 for a max search. With
        // offsets 40, 10 and 25, LEFT yields 10 and RIGHT yields 40. With an empty list, value
        // keeps its start value and source stays null.
        float value = Float.MAX_VALUE;
        switch (barrierType) {
            case LEFT: {
                resolutionNode = mLeft.getResolutionNode();
                break;
            }
            case RIGHT: {
                resolutionNode = mRight.getResolutionNode();
                value = 0;
                break;
            }
            case TOP: {
                resolutionNode = mTop.getResolutionNode();
                break;
            }
            case BOTTOM: {
                resolutionNode = mBottom.getResolutionNode();
                value = 0;
                break;
            }
            default: {
                return;
            }
        }
        int count = widgets.size();
        for (int i = 0; i < count; i++) {
            ResolutionAnchor node = widgets.get(i);
            // A single unresolved node aborts the whole pass without touching the barrier, so
            // resolve has to be called again once all sources are resolved.
            if (node.state != ResolutionNode.RESOLVED) {
                return;
            }
            // Strict comparisons mean that on a tie the first node holding the extreme value
            // supplies source.
            if (barrierType == LEFT || barrierType == TOP) {
                if (node.resolvedOffset < value) {
                    value = node.resolvedOffset;
                    source = node.resolvedTarget;
                }
            } else {
                if (node.resolvedOffset > value) {
                    value = node.resolvedOffset;
                    source = node.resolvedTarget;
                }
            }
        }
        // The counter is bumped only when metrics collection is active.
        if (LinearSystem.getMetrics() != null) {
            LinearSystem.getMetrics().barrierConnectionResolved++;
        }
        resolutionNode.resolvedTarget = source;
        resolutionNode.resolvedOffset = value;
        resolutionNode.didResolve();
        // the opposite side of the barrier is resolved to the same position
        switch (barrierType) {
            case LEFT: {
                mRight.getResolutionNode().resolve(source, value);
                break;
            }
            case RIGHT: {
                mLeft.getResolutionNode().resolve(source, value);
                break;
            }
            case TOP: {
                mBottom.getResolutionNode().resolve(source, value);
                break;
            }
            case BOTTOM: {
                mTop.getResolutionNode().resolve(source, value);
                break;
            }
        }
    }

    @Override
    public void analyze(int orientation) {
        // The cast below assumes the parent is a ConstraintWidgetContainer; analysis only proceeds
        // when its optimizeFor(2) check passes.
        if (mParent == null) {
            return;
        }
        if (!((ConstraintWidgetContainer) mParent).optimizeFor(2)) {
            return;
        }
        ResolutionAnchor resolutionNode;
        switch (barrierType) {
            case LEFT: {
                resolutionNode = mLeft.getResolutionNode();
                break;
            }
            case RIGHT: {
                resolutionNode = mRight.getResolutionNode();
                break;
            }
            case TOP: {
                resolutionNode = mTop.getResolutionNode();
                break;
            }
            case BOTTOM: {
                resolutionNode = mBottom.getResolutionNode();
                break;
            }
            default: {
                return;
            }
        }
        resolutionNode.setType(5);
        // The edges across the barrier's axis are fixed at once with no target and offset 0, so
        // only the barrier's own axis waits on the referenced widgets.
        switch (barrierType) {
            case LEFT:
            case RIGHT: {
                mTop.getResolutionNode().resolve(null, 0);
                mBottom.getResolutionNode().resolve(null, 0);
                break;
            }
            case TOP:
            case BOTTOM: {
                mLeft.getResolutionNode().resolve(null, 0);
                mRight.getResolutionNode().resolve(null, 0);
                break;
            }
        }
        // Rebuilt from scratch on each call so repeated analysis does not add duplicate sources or
        // dependents.
        widgets.clear();
        for (int i = 0; i < mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if (allowsGoneWidget || widget.allowedInBarrier()) {
                ResolutionAnchor resolutionSubject;
                switch (barrierType) {
                    case LEFT: {
                        resolutionSubject = widget.mLeft.getResolutionNode();
                        break;
                    }
                    case RIGHT: {
                        resolutionSubject = widget.mRight.getResolutionNode();
                        break;
                    }
                    case TOP: {
                        resolutionSubject = widget.mTop.getResolutionNode();
                        break;
                    }
                    case BOTTOM: {
                        resolutionSubject = widget.mBottom.getResolutionNode();
                        break;
                    }
                    default: {
                        resolutionSubject = null;
                    }
                }

                if (resolutionSubject != null) {
                    widgets.add(resolutionSubject);
                    // Each source node gets the barrier node as a dependent, tying the barrier's
                    // resolution to every referenced edge.
                    resolutionSubject.addDependent(resolutionNode);
                }
            }
        }
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        this.allowsGoneWidget = allowsGoneWidget;
    }

    public void setBarrierType(int barrierType) {
        this.barrierType = barrierType;
    }

    @Override
    public void addToSolver(LinearSystem system) {
        // Indices match the LEFT, RIGHT, TOP and BOTTOM constants, so mListAnchors[barrierType]
        // below is the barrier's active edge.
        mListAnchors[0] = mLeft;
        mListAnchors[2] = mTop;
        mListAnchors[1] = mRight;
        mListAnchors[3] = mBottom;
        for (int i = 0; i < mListAnchors.length; i++) {
            mListAnchors[i].mSolverVariable = system.createObjectVariable(mListAnchors[i]);
        }

        if (barrierType < 0 || barrierType >= 4) {
            return;
        }
        ConstraintAnchor anchor = mListAnchors[barrierType];
        boolean hasMatchConstraintWidgets = false;
        // Becomes true as soon as one included widget is MATCH_CONSTRAINT along the barrier's
        // axis; the loop stops at the first such widget.
        for (int i = 0; i < mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if (!allowsGoneWidget && !widget.allowedInBarrier()) continue;
            if (barrierType == LEFT ||
                    barrierType == RIGHT) {
                if (widget.getHorizontalDimensionBehaviour()
                        == DimensionBehaviour.MATCH_CONSTRAINT) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            } else if (barrierType == TOP ||
                    barrierType == BOTTOM) {
                if (widget.getVerticalDimensionBehaviour()
                        == DimensionBehaviour.MATCH_CONSTRAINT) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
        }
        // A parent that wraps content along that axis forces the flag back to false regardless of
        // the children.
        if (barrierType == LEFT || barrierType == RIGHT) {
            if (getParent().getHorizontalDimensionBehaviour()
                    == DimensionBehaviour.WRAP_CONTENT) {
                hasMatchConstraintWidgets = false;
            }
        } else {
            if (getParent().getVerticalDimensionBehaviour()
                    == DimensionBehaviour.WRAP_CONTENT) {
                hasMatchConstraintWidgets = false;
            }
        }
        for (int i = 0; i < mWidgetsCount; i++) {
            ConstraintWidget widget = mWidgets[i];
            if (!allowsGoneWidget && !widget.allowedInBarrier()) continue;
            // Each included widget's matching edge gets its own variable; LEFT and TOP add a lower
            // barrier and RIGHT and BOTTOM a greater barrier against the barrier's variable.
            SolverVariable variable = system.createObjectVariable(widget.mListAnchors[barrierType]);
            widget.mListAnchors[barrierType].mSolverVariable = variable;
            if (barrierType == LEFT || barrierType == TOP) {
                system.addLowerBarrier(anchor.mSolverVariable, variable, hasMatchConstraintWidgets);
            } else {
                system.addGreaterBarrier(anchor.mSolverVariable, variable, hasMatchConstraintWidgets);
            }
        }
        // The opposite edge is set equal to the active edge. Only without match-constraint widgets
        // is a second equality added toward the parent's opposite edge, for example parent right
        // for LEFT and parent left for RIGHT.
        if (barrierType == LEFT) {
            system.addEquality(mRight.mSolverVariable, mLeft.mSolverVariable, 0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(mLeft.mSolverVariable, mParent.mRight.mSolverVariable, 0, 5);
            }

        } else if (barrierType == RIGHT) {
            system.addEquality(mLeft.mSolverVariable, mRight.mSolverVariable, 0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(mLeft.mSolverVariable, mParent.mLeft.mSolverVariable, 0, 5);
            }

        } else if (barrierType == TOP) {
            system.addEquality(mBottom.mSolverVariable, mTop.mSolverVariable, 0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(mTop.mSolverVariable, mParent.mBottom.mSolverVariable, 0, 5);
            }
        } else if (barrierType == BOTTOM) {
            system.addEquality(mTop.mSolverVariable, mBottom.mSolverVariable, 0, 6);
            if (!hasMatchConstraintWidgets) {
                system.addEquality(mTop.mSolverVariable, mParent.mTop.mSolverVariable, 0, 5);
            }
        }

    }

    @Override
    public boolean allowedInBarrier() {
        // Always true, so a barrier is never filtered out when another barrier references it.
        return true;
    }
}
