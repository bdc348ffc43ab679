/*
 * Models one attachment point of a layout widget and its optional link to an anchor on another
 * widget. connectWithMargins sets or clears the target, margins, strength and connection type, and
 * isValidConnection guards it unless the call is forced. getMargin picks the effective margin from
 * the visibility of both owners, and reset returns the link to its unconnected state. Each anchor
 * also owns a resolution node and creates one solver variable on first use, which later calls
 * reuse.
 */
package unnamed;

public class ConstraintAnchor {

    public enum Strength {
        NONE,
        STRONG,
        WEAK;
    }

    public enum Type {
        NONE,
        LEFT,
        TOP,
        RIGHT,
        BOTTOM,
        BASELINE,
        CENTER,
        CENTER_X,
        CENTER_Y;
    }
    /**
     * Created with a back-reference to this anchor; reset clears it.
     */
    public ResolutionNode mNode = new ResolutionNode(this);
    public final ConstraintWidget mOwner;
    public final Type mType;
    public ConstraintAnchor mTarget;
    public int mMargin = 0;
    /**
     * Minus one means no gone margin is set, so getMargin falls back to mMargin.
     */
    public int mGoneMargin = -1;
    public Strength mStrength = Strength.NONE;
    public int mConnectionType = 0;
    public enum Strictness {
        RELAXED,
        STRICT;
    }
    public SolverVariable mSolverVariable;

    public ConstraintAnchor(ConstraintWidget owner, Type type) {
        Strictness strictness = Strictness.RELAXED;
        this.mOwner = owner;
        this.mType = type;
    }

    public SolverVariable getSolverVariable() {
        return this.mSolverVariable;
    }

    /**
     * Creates the variable once and afterwards only resets it, so the same object is kept across
     * calls.
     */
    public void resetSolverVariable(Cache cache) {
        if (this.mSolverVariable == null) {
            this.mSolverVariable = new SolverVariable(SolverVariable.Type.UNRESTRICTED, null);
        } else {
            this.mSolverVariable.reset();
        }
    }

    /**
     * The effective margin is 0 when this anchor's own owner has visibility 8. It is the gone
     * margin when one is set and the target's owner has visibility 8, and the normal margin
     * otherwise. Example: mMargin 16, mGoneMargin 4 and a target owner at visibility 8 give 4; the
     * same case with mGoneMargin -1 gives 16.
     */
    public int getMargin() {
        if (this.mOwner.getVisibility() == 8) {
            return 0;
        }
        if (this.mGoneMargin > -1) {
            if (this.mTarget != null && this.mTarget.mOwner.getVisibility() == 8) {
                return this.mGoneMargin;
            }
        }
        return this.mMargin;
    }

    public ConstraintWidget getOwner() {
        return this.mOwner;
    }

    public ResolutionNode getResolutionNode() {
        return this.mNode;
    }

    public Strength getStrength() {
        return this.mStrength;
    }

    public ConstraintAnchor getTarget() {
        return this.mTarget;
    }

    public Type getType() {
        return this.mType;
    }

    public boolean isConnected() {
        return this.mTarget != null;
    }

    /**
     * A fresh anchor starts with strength NONE, but a reset anchor gets strength STRONG.
     */
    public void reset() {
        this.mTarget = null;
        this.mMargin = 0;
        this.mGoneMargin = -1;
        this.mStrength = Strength.STRONG;
        this.mConnectionType = 0;
        Strictness strictness = Strictness.RELAXED;
        this.mNode.reset();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.mOwner.getDebugName());
        sb.append(":");
        sb.append(this.mType.toString());
        return sb.toString();
    }

    public int getConnectionType() {
        return this.mConnectionType;
    }

    public boolean connect(ConstraintAnchor toAnchor, int margin, Strength strength, int connectionType) {
        return connectWithMargins(toAnchor, margin, -1, strength, connectionType, false);
	}

    public boolean connectWithMargins(ConstraintAnchor toAnchor, int margin, int goneMargin, Strength strength, int connectionType, boolean forceConnect) {
        // A null target disconnects the anchor: margins and strength are cleared, the connection
        // type becomes 2, and this path always succeeds.
        if (toAnchor == null) {
            this.mTarget = null;
            this.mMargin = 0;
            this.mGoneMargin = -1;
            this.mStrength = Strength.NONE;
            this.mConnectionType = 2;
            return true;
        } else if (!forceConnect && !isValidConnection(toAnchor)) {
            return false;
        } else {
            this.mTarget = toAnchor;
            // Zero and negative margins are stored as 0, while the gone margin is stored as given.
            if (margin > 0) {
                this.mMargin = margin;
            } else {
                this.mMargin = 0;
            }
            this.mGoneMargin = goneMargin;
            this.mStrength = strength;
            this.mConnectionType = connectionType;
            return true;
        }
    }

    /**
     * A null anchor is rejected. Anchors of the same type match, except that two BASELINE anchors
     * also need both owners to have a baseline. Otherwise LEFT and RIGHT accept each other, TOP
     * and BOTTOM accept each other, and a guideline owner also allows CENTER_X or CENTER_Y
     * respectively. CENTER accepts any other type except BASELINE, CENTER_X and CENTER_Y.
     */
    public boolean isValidConnection(ConstraintAnchor anchor) {
        if (anchor == null) {
            return false;
        }
        Type t = anchor.getType();
        if (t == this.mType) {
            return this.mType != Type.BASELINE || (anchor.getOwner().hasBaseline() && getOwner().hasBaseline());
        } else {
            switch (this.mType) {
                case NONE:
                    return false;
                case CENTER:
                    return !(t == Type.BASELINE || t == Type.CENTER_X || t == Type.CENTER_Y);
                case LEFT:
                case RIGHT:
                    boolean isVerticalAnchor;
                    if (t == Type.LEFT || t == Type.RIGHT) {
                        isVerticalAnchor = true;
                    } else {
                        isVerticalAnchor = false;
                    }
                    if (anchor.getOwner() instanceof GuidelineAnchor) {
                        return isVerticalAnchor || t == Type.CENTER_X;
                    } else {
                        return isVerticalAnchor;
                    }
                case TOP:
                case BOTTOM:
                    boolean isHorizontalAnchor;
                    if (t == Type.TOP || t == Type.BOTTOM) {
                        isHorizontalAnchor = true;
                    } else {
                        isHorizontalAnchor = false;
                    }
                    if (anchor.getOwner() instanceof GuidelineAnchor) {
                        return isHorizontalAnchor || t == Type.CENTER_Y;
                    } else {
                        return isHorizontalAnchor;
                    }
                case BASELINE:
                case CENTER_X:
                case CENTER_Y:
                    return false;
                default:
                    throw new AssertionError(this.mType.name());
            }
        }
    }

}
