/*
 * Holds one helper that copies text to the clipboard.
 */
package free.mobilerecharge.com.Utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Sharing helpers.
 */
public class ShareHelper {

    /**
     * Puts the text on the clipboard as plain text.
     */
    public void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "link" whatever the text is. Setting a primary clip replaces the
        // clipboard's earlier content.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }
}
