// Stand-in for the rating-dialog library's button callback: told which button was pressed
// (DialogInterface.BUTTON_POSITIVE -1 rate, BUTTON_NEGATIVE -2 no thanks, BUTTON_NEUTRAL -3 later).
package apprating.library.dialog;

public interface RateButtonListener {
    void onButtonClicked(int option);
}
