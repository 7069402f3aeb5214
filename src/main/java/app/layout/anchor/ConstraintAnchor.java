/*
 * Models one attachment point of a layout widget and the links between such points.
 * connectInternal records a link in both directions: this anchor stores its target, and the target
 * adds this anchor to its dependents set. reset undoes that bookkeeping and clears the margins and
 * the resolved value. getMargin, getOppositeAnchor and isValidConnection read the owner widget's
 * visibility, sibling anchors and baseline flag to decide margins and which links are allowed.
 * findDependents and hasConnectedDependents walk the reverse links.
 */
package app.layout.anchor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import analyzer.LayoutState;
import grouping.WidgetGroupUtils;
import app.widget.WidgetFormatUtils;
import app.util.AnchorType;
import solver.SolverVariable;

public final class ConstraintAnchor {
    /**
     * Only reported while hasResolvedValue is true; getResolvedValue returns 0 otherwise, and
     * setResolvedOffset and reset change both fields together.
     */
    public int resolvedValue;
    public SolverVariable solverVariable;
    public int margin;
    public boolean hasResolvedValue;
    /**
     * Integer.MIN_VALUE means no gone margin is set; getMargin tests for it, and the constructor,
     * connect and reset all store it.
     */
    public int goneMargin;
    public final LayoutWidget owner;
    public final int type;
    public ConstraintAnchor target;
    /**
     * Anchors whose target is this one; it is created lazily and goes back to null when emptied,
     * so readers must handle null.
     */
    public HashSet dependents;

    public ConstraintAnchor(LayoutWidget owner, int type) {
        this.dependents = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.owner = owner;
        this.type = type;
    }

    public final void connect(ConstraintAnchor other, int margin) {
        connectInternal(other, margin, Integer.MIN_VALUE, false);
    }

    /**
     * A null target disconnects through reset and still returns true; forceApply skips the type
     * check. Because dependents is a set, connecting the same pair twice adds no duplicate entry.
     */
    public final boolean connectInternal(ConstraintAnchor target, int margin, int goneMargin, boolean forceApply) {
        if (target == null) {
            reset();
            return true;
        }
        if (!forceApply && !isValidConnection(target)) {
            return false;
        }
        this.target = target;
        if (target.dependents == null) {
            target.dependents = new HashSet<ConstraintAnchor>();
        }
        HashSet<ConstraintAnchor> hashSet = this.target.dependents;
        if (hashSet != null) {
            hashSet.add(this);
        }
        this.margin = margin;
        this.goneMargin = goneMargin;
        return true;
    }

    /**
     * Hands each dependent's owner widget to WidgetGroupUtils.collect with the same orientation,
     * list and state; it does nothing without dependents, and the hash set fixes no order.
     */
    public final void findDependents(int orientation, LayoutState state, ArrayList arrayList) {
        HashSet hashSet = this.dependents;
        if (hashSet != null) {
            Iterator it = hashSet.iterator();
            while (it.hasNext()) {
                WidgetGroupUtils.collect(((ConstraintAnchor) it.next()).owner, orientation, arrayList, state);
            }
        }
    }

    public final int getResolvedValue() {
        if (!this.hasResolvedValue) {
            return 0;
        }
        return this.resolvedValue;
    }

    /**
     * Example: margin 16 and goneMargin 0 toward a gone target gives 0; with goneMargin still
     * MIN_VALUE it gives 16; a gone owner always gives 0.
     */
    public final int getMargin() {
        LayoutWidget widget = this.owner;
        // Visibility 8 marks a gone widget.
        if (widget.visibility == 8) {
            return 0;
        }
        ConstraintAnchor anchor;
        if (this.goneMargin != Integer.MIN_VALUE && (anchor = this.target) != null && anchor.owner.visibility == 8) {
            return this.goneMargin;
        }
        return this.margin;
    }

    /**
     * Ordinals 1 to 4 map to the owner's anchor on the other side (1 to right, 3 to left, 2 to
     * bottom, 4 to top); other known ordinals have no opposite; an unknown ordinal throws.
     */
    public final ConstraintAnchor getOppositeAnchor() {
        int anchorType = this.type;
        LayoutWidget widget = this.owner;
        switch (AnchorType.ordinal(anchorType)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return widget.rightAnchor;
            case 2:
                return widget.bottomAnchor;
            case 3:
                return widget.leftAnchor;
            case 4:
                return widget.topAnchor;
            default:
                throw new AssertionError(WidgetFormatUtils.anchorName(anchorType));
        }
    }

    /**
     * Returns true as soon as any dependent's opposite anchor has a target of its own.
     */
    public final boolean hasConnectedDependents() {
        HashSet<ConstraintAnchor> hashSet = this.dependents;
        if (hashSet == null) {
            return false;
        }
        Iterator<ConstraintAnchor> it = hashSet.iterator();
        while (it.hasNext()) {
            if (it.next().getOppositeAnchor().isConnected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    public final boolean isValidConnection(ConstraintAnchor other) {
        if (other == null) {
            return false;
        }
        int t = this.type;
        LayoutWidget otherOwner = other.owner;
        int oppositeType = other.type;
        if (oppositeType != t) {
            // Raw type values are compared directly; the switch works on their ordinals.
            switch (AnchorType.ordinal(t)) {
                case 0:
                case 7:
                case 8:
                    return false;
                case 1:
                case 3:
                    // Ordinals 1 and 3 accept raw types 2 or 4, and also 8 when the other widget
                    // is a Guideline.
                    boolean leftRight = oppositeType == 2 || oppositeType == 4;
                    if (otherOwner instanceof Guideline) {
                        return leftRight || oppositeType == 8;
                    } else {
                        return leftRight;
                    }
                case 2:
                case 4:
                    // Ordinals 2 and 4 accept raw types 3 or 5, and also 9 when the other widget
                    // is a Guideline.
                    boolean topBottom = oppositeType == 3 || oppositeType == 5;
                    if (otherOwner instanceof Guideline) {
                        return topBottom || oppositeType == 9;
                    } else {
                        return topBottom;
                    }
                case 5:
                    return oppositeType != 2 && oppositeType != 4;
                case 6:
                    return oppositeType != 6 && oppositeType != 8 && oppositeType != 9;
                default:
                    throw new AssertionError(WidgetFormatUtils.anchorName(t));
            }
        } else if (t == 6) {
            return otherOwner.hasBaseline && this.owner.hasBaseline;
        } else {
            return true;
        }
    }

    public final void reset() {
        HashSet targetDependents;
        ConstraintAnchor anchor = this.target;
        // Removes this anchor from its old target's reverse set, then drops that set when it
        // becomes empty so it returns to the null state that connectInternal recreates.
        if (anchor != null && (targetDependents = anchor.dependents) != null) {
            targetDependents.remove(this);
            if (this.target.dependents.size() == 0) {
                this.target.dependents = null;
            }
        }
        this.dependents = null;
        this.target = null;
        this.margin = 0;
        this.goneMargin = Integer.MIN_VALUE;
        this.hasResolvedValue = false;
        this.resolvedValue = 0;
    }

    /**
     * Makes the solver variable once and resets the same object on later calls instead of
     * replacing it.
     */
    public final void ensureSolverVariable() {
        SolverVariable variable = this.solverVariable;
        if (variable == null) {
            this.solverVariable = new SolverVariable(1);
        } else {
            variable.reset();
        }
    }

    public final void setResolvedOffset(int value) {
        this.hasResolvedValue = true;
        this.resolvedValue = value;
    }

    @Override
    public final String toString() {
        return owner.debugName + ":" + WidgetFormatUtils.anchorName(type);
    }
}
