/*
 * Puts plain text on the system clipboard under the label "text", replacing the current primary
 * clip.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtils {

    public static void copyToClipboard(String text, Context context) {

        ClipData clip = ClipData.newPlainText("text", text);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clip);

    }
}
