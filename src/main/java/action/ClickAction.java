/*
 * Turns a header click into a NavigationHandler call chosen by mode: 14 goes to onPageForward, 15
 * and 18 go to onSkip, and any other mode does nothing.
 */
package action;

import android.view.View;

import navigation.NavigationHandler;

/** Click listener of a panel's header arrow; the mode says which panel event it sends. */
public class ClickAction implements View.OnClickListener {

    public final NavigationHandler owner;
    /**
     * Fixed at construction, so one listener always sends the same event.
     */
    public final int mode;

    public ClickAction(NavigationHandler owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 14:
                // grid page: apply the chosen column count and close
                owner.onPageForward();
                break;
            case 15:
            case 18:
                // help and language pages
                owner.onSkip();
                break;
        }
    }
}
