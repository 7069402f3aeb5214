/*
 * Every navigation event defaults to false, meaning not handled, so an implementer overrides only
 * the events it handles and returns true for those.
 */
package navigation;

/**
 * The navigation events a settings panel answers. Each panel overrides the ones it takes; the
 * others answer false (not handled).
 */
public interface NavigationHandler {

    /** The system back key on an option panel. */
    default boolean onPageBack() {
        return false;
    }

    /** The header arrow of an option panel: apply and close. */
    default boolean onPageForward() {
        return false;
    }

    /** The header arrow of a panel. */
    default boolean onSkip() {
        return false;
    }

    /** The system back key on a panel; false lets the Launcher close the panel. */
    default boolean onBackPressed() {
        return false;
    }

    /** A tap on one of the panel's primary choices. */
    default boolean onPrimaryAction() {
        return false;
    }

    /** A tap on one of the panel's secondary choices. */
    default boolean onSecondaryAction() {
        return false;
    }
}
