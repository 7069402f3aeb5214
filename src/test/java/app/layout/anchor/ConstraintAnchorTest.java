/*
 * Checks how ConstraintAnchor links anchors of LayoutWidget objects. A link sets the source's
 * target and adds the source to the target's dependents. getMargin follows the visibility of both
 * widgets, and reset undoes a link. Validity is checked for all 81 pairs of anchor types against
 * three kinds of target.
 */
package app.layout.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import analyzer.LayoutState;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import solver.SolverVariable;

public class ConstraintAnchorTest {

    private final LayoutWidget a = new LayoutWidget("a");
    private final LayoutWidget b = new LayoutWidget("b");

    @Test
    public void connectLinksBothWaysAndFindsDependents() {
        a.rightAnchor.connect(b.leftAnchor, 8);
        assertSame(b.leftAnchor, a.rightAnchor.target);
        assertEquals(Set.of(a.rightAnchor), b.leftAnchor.dependents);
        assertEquals(8, a.rightAnchor.getMargin());
        assertEquals("a:RIGHT", a.rightAnchor.toString());
        // Still false although b.leftAnchor has a dependent; it turns true only once a, the
        // dependent's widget, gets another connected anchor.
        assertFalse(b.leftAnchor.hasConnectedDependents());
        a.leftAnchor.connect(new LayoutWidget("parent").leftAnchor, 0);
        assertTrue(b.leftAnchor.hasConnectedDependents());

        LayoutWidget c = new LayoutWidget("c");
        c.leftAnchor.connect(a.rightAnchor, 0);
        ArrayList<LayoutState> groups = new ArrayList<>();
        // Starting from b.leftAnchor, the search reaches a through a.rightAnchor and then c
        // through c.leftAnchor, and puts both into one LayoutState in that order.
        b.leftAnchor.findDependents(0, null, groups);
        assertEquals(1, groups.size());
        assertEquals(List.of(a, c), groups.get(0).widgets);

        // connectInternal takes a target, a margin, a gone margin and a force flag. Unforced, a
        // top anchor may not link to a left anchor, and the refusal changes nothing on either
        // side; forced, the same link is made.
        assertFalse(a.topAnchor.connectInternal(b.leftAnchor, 5, 3, false));
        assertFalse(a.topAnchor.isConnected());
        assertEquals(0, a.topAnchor.margin);
        assertEquals(Set.of(a.rightAnchor), b.leftAnchor.dependents);
        assertTrue(a.topAnchor.connectInternal(b.leftAnchor, 5, 3, true));
        assertSame(b.leftAnchor, a.topAnchor.target);
    }

    @Test
    public void validConnectionsPerAnchorType() {
        // accepted[t - 1]: the target types that anchor type t (1 NONE .. 9 CENTER_Y) accepts
        String[] plain = {"1", "24", "35", "24", "35", "135789", "123457", "8", "9"};
        String[] withBaselines = plain.clone();
        // Type 6 also accepts type 6 when both a and the target have a baseline.
        withBaselines[5] = "1356789";
        String[] onGuideline = plain.clone();
        // On a Guideline, types 2 and 4 also accept 8, and types 3 and 5 also accept 9.
        onGuideline[1] = onGuideline[3] = "248";
        onGuideline[2] = onGuideline[4] = "359";
        assertAccepted(plain, new LayoutWidget("t"));
        // a gets its baseline only after the plain check, which needs a without one.
        a.hasBaseline = true;
        LayoutWidget withBaseline = new LayoutWidget("t");
        withBaseline.hasBaseline = true;
        assertAccepted(withBaselines, withBaseline);
        assertAccepted(onGuideline, new Guideline("g"));
        assertFalse(a.leftAnchor.isValidConnection(null));
    }

    private void assertAccepted(String[] accepted, LayoutWidget target) {
        for (int t = 1; t <= 9; t++) {
            for (int u = 1; u <= 9; u++) {
                // New anchors of each type make the result depend only on the two widgets; the
                // message names the failing pair, as in 6->6.
                boolean valid = new ConstraintAnchor(a, t).isValidConnection(new ConstraintAnchor(target, u));
                assertEquals(t + "->" + u, accepted[t - 1].contains(String.valueOf(u)), valid);
            }
        }
    }

    @Test
    public void marginsFollowVisibility() {
        a.leftAnchor.connectInternal(b.rightAnchor, 8, 20, false);
        a.topAnchor.connect(b.bottomAnchor, 6);
        assertEquals(8, a.leftAnchor.getMargin());
        b.visibility = 8;
        // With b at visibility 8, the left anchor's margin becomes its gone margin of 20; the top
        // anchor, linked by connect without a gone margin, keeps 6.
        assertEquals(20, a.leftAnchor.getMargin());
        assertEquals(6, a.topAnchor.getMargin());
        a.visibility = 8;
        // With the anchor's own widget at visibility 8, every margin reads 0 whatever the target's
        // state.
        assertEquals(0, a.leftAnchor.getMargin());
        assertEquals(0, a.topAnchor.getMargin());
    }

    @Test
    public void resetDropsLinkMarginsAndResolvedValue() {
        LayoutWidget c = new LayoutWidget("c");
        a.leftAnchor.connectInternal(b.rightAnchor, 8, 20, false);
        c.leftAnchor.connect(b.rightAnchor, 4);
        a.leftAnchor.setResolvedOffset(12);
        assertEquals(12, a.leftAnchor.getResolvedValue());
        a.leftAnchor.ensureSolverVariable();
        SolverVariable variable = a.leftAnchor.solverVariable;

        // reset clears this link only: c's link to the same target survives, and the solver
        // variable is kept, so ensureSolverVariable returns the same object.
        a.leftAnchor.reset();
        assertNull(a.leftAnchor.target);
        assertEquals(0, a.leftAnchor.margin);
        assertEquals(Integer.MIN_VALUE, a.leftAnchor.goneMargin);
        assertEquals(0, a.leftAnchor.getResolvedValue());
        assertEquals(Set.of(c.leftAnchor), b.rightAnchor.dependents);
        a.leftAnchor.ensureSolverVariable();
        assertSame(variable, a.leftAnchor.solverVariable);

        // A null target disconnects and returns true; with its last dependent gone, the target's
        // dependents set is null, not empty.
        assertTrue(c.leftAnchor.connectInternal(null, 4, 0, false));
        assertFalse(c.leftAnchor.isConnected());
        assertNull(b.rightAnchor.dependents);
    }
}
