package link;

import android.app.Activity;
import android.content.Intent;

import com.sb.modules.login.views.setmore.WebLinkActivity;

/**
 * Opens a web page inside the app: WebLinkActivity shows the page of KEY_LINK under the title
 * KEY_TITLE (or its default title when none is passed).
 */
public final class LinkOpener {

    private LinkOpener() {
    }

    public static void open(Activity activity, String title, String url) {
        openLinkWithTitle(activity, title, url, true);
    }

    public static void openLink(Activity activity, String title, String url) {
        openLinkWithTitle(activity, title, url, true);
    }

    /**
     * With showTitle false the page gets WebLinkActivity's default title instead of title.
     */
    public static void openLinkWithTitle(Activity activity, String title, String url, boolean showTitle) {
        Intent intent = new Intent(activity, WebLinkActivity.class);
        if (showTitle) {
            intent.putExtra("KEY_TITLE", title);
        }
        intent.putExtra("KEY_LINK", url);
        activity.startActivity(intent);
    }
}
