/*
 * Finds dialog views by their resource id name and gathers all the text a dialog shows.
 */
package support;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Reads what dialogs show, as a person would. */
public final class Screens {
    private Screens() {
    }

    /** All the text the latest dialog shows, joined by "|". */
    public static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    /**
     * Walks depth first, so a TextView's text comes before any text inside it and the text follows
     * layout order. Each text is followed by "|", so TextViews showing "a" then "b" give "a|b|".
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        // Resolves the id name in the dialog context's package, so tests can use layout id names
        // such as tv_tips without R constants. The result is cast to whatever type the caller
        // expects.
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        return dialog.findViewById(id);
    }
}
