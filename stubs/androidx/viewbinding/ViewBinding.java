// Stand-in for androidx.viewbinding.ViewBinding (Android Gradle plugin's view binding runtime,
// not served by Maven Central): the interface that generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
