/*
 * Robolectric tests for the accessibility node provider of a Material Chip placed on the
 * launcher's home screen. Virtual node 0 is the chip body, 1 its close icon and -1 the host.
 * Before each test the shadow accessibility manager is turned on with touch exploration, and both
 * click listeners record into clicks. Tests pass raw AccessibilityNodeInfo action ids and focus
 * types, then check focus, recorded clicks and the events the shadow manager collected.
 */
package touchhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.google.android.material.chip.Chip;
import com.theme.florencialauncher.Launcher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAccessibilityManager;

@RunWith(RobolectricTestRunner.class)
public class ChipAccessibilityHelperTest {

    private Chip chip;
    private AccessibilityNodeProvider provider;
    /**
     * Records every accessibility event sent, which sentEvents and the click test read.
     */
    private ShadowAccessibilityManager manager;
    /**
     * Listener calls in order: "chip" for the chip body, "close" for the close icon.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void chipOnHomeScreen() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        manager = shadowOf((AccessibilityManager) launcher.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Accessibility focus is refused when touch exploration is off, as the end of the first
        // test shows, so it starts on.
        manager.setEnabled(true);
        manager.setTouchExplorationEnabled(true);
        chip = new Chip(launcher);
        chip.setText("Music");
        chip.setOnClickListener(v -> clicks.add("chip"));
        chip.setOnCloseIconClickListener(v -> clicks.add("close"));
        launcher.homeScreen.addView(chip);
        // Runs the queued attach work so the chip is in the window before its provider is read.
        shadowOf(Looper.getMainLooper()).idle();
        provider = chip.getAccessibilityNodeProvider();
    }

    private List<Integer> sentEvents() {
        List<Integer> types = new ArrayList<>();
        for (AccessibilityEvent event : manager.getSentAccessibilityEvents()) {
            // 2048 (window content changed) follows each invalidate
            if (event.getEventType() != 2048) {
                types.add(event.getEventType());
            }
        }
        return types;
    }

    @Test
    public void accessibilityFocusMovesAndClears() {
        assertTrue(provider instanceof ChipAccessibilityHelper);
        // 64 is ACTION_ACCESSIBILITY_FOCUS and findFocus(2) asks for FOCUS_ACCESSIBILITY;
        // repeating the action on a node that already has focus returns false.
        assertTrue(provider.performAction(0, 64, null));
        assertEquals("Music", provider.findFocus(2).getText().toString());
        assertFalse(provider.performAction(0, 64, null));
        assertTrue(provider.performAction(1, 64, null));
        AccessibilityNodeInfo focused = provider.findFocus(2);
        assertEquals("Remove Music", focused.getContentDescription().toString());
        assertTrue(focused.isAccessibilityFocused());
        // Accessibility focus is not input focus: FOCUS_INPUT (1) finds nothing here.
        assertNull(provider.findFocus(1));
        // 128 is ACTION_CLEAR_ACCESSIBILITY_FOCUS; it fails on node 0, which lost focus when node
        // 1 took it.
        assertFalse(provider.performAction(0, 128, null));
        assertTrue(provider.performAction(1, 128, null));
        assertNull(provider.findFocus(2));
        // 32768 is TYPE_VIEW_ACCESSIBILITY_FOCUSED and 65536
        // TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED: node 0 focused, node 0 cleared as node 1 takes
        // focus, node 1 focused, node 1 cleared.
        assertEquals(List.of(32768, 65536, 32768, 65536), sentEvents());

        manager.setTouchExplorationEnabled(false);
        assertFalse(provider.performAction(0, 64, null));
        assertNull(provider.findFocus(2));
    }

    @Test
    public void keyboardFocusMovesAndClears() {
        // 1 is ACTION_FOCUS; input focus on node 0 also focuses the chip view itself.
        assertTrue(provider.performAction(0, 1, null));
        assertTrue(chip.isFocused());
        assertEquals("Music", provider.findFocus(1).getText().toString());
        assertFalse(provider.performAction(0, 1, null));
        assertTrue(provider.performAction(1, 1, null));
        assertTrue(provider.findFocus(1).isFocused());
        // 2 is ACTION_CLEAR_FOCUS; it fails on node 0 because input focus has moved to node 1.
        assertFalse(provider.performAction(0, 2, null));
        assertTrue(provider.performAction(1, 2, null));
        assertNull(provider.findFocus(1));
        assertNull(provider.findFocus(2));
    }

    @Test
    public void clicksReachChipCloseIconAndHost() {
        // 16 is ACTION_CLICK: node 0 runs the chip's click listener and node 1 runs the close
        // icon's.
        assertTrue(provider.performAction(0, 16, null));
        assertTrue(provider.performAction(1, 16, null));
        assertEquals(List.of("chip", "close"), clicks);
        List<AccessibilityEvent> events = manager.getSentAccessibilityEvents();
        AccessibilityEvent clicked = events.get(events.size() - 1);
        // 1 is TYPE_VIEW_CLICKED, sent last and carrying the close icon's description.
        assertEquals(1, clicked.getEventType());
        assertEquals("Remove Music", clicked.getContentDescription().toString());
        // No node 2 exists, and 4096, ACTION_SCROLL_FORWARD, is not handled, so both calls return
        // false.
        assertFalse(provider.performAction(2, 16, null));
        assertFalse(provider.performAction(0, 4096, null));

        // -1 is the host node, whose two children are the body and the close icon.
        assertEquals(2, provider.createAccessibilityNodeInfo(-1).getChildCount());
        // A click on the host goes to the chip's own listener, which adds a third entry.
        assertTrue(provider.performAction(-1, 16, null));
        assertEquals(List.of("chip", "close", "chip"), clicks);

        chip.setOnCloseIconClickListener(null);
        // With the close listener removed, the close icon's click is refused and nothing is
        // recorded.
        assertFalse(((ChipAccessibilityHelper) provider).performNodeAction(1, 16, null));
        assertEquals(3, clicks.size());
    }
}
