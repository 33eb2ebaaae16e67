/*
 * Binds the set_more layout, a LinearLayout holding a toolbar and a list view, to typed fields.
 * Either inflate overload produces the tree and passes it to bind, which resolves both children by
 * id and throws an exception naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/set_more.xml, written by hand in the form the viewbinding generator gives.
 */
public final class SetMoreBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.ListView listView;

    private SetMoreBinding(android.widget.LinearLayout rootView, androidx.appcompat.widget.Toolbar toolbar, android.widget.ListView listView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.listView = listView;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static SetMoreBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SetMoreBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.set_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The labeled block is left by break as soon as a lookup returns null, and id then still holds
     * that view's id. For example, a tree without R.id.toolbar fails before listView is looked up,
     * and the message names toolbar.
     */
    public static SetMoreBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.toolbar;
            androidx.appcompat.widget.Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }
            id = R.id.listView;
            android.widget.ListView listView = rootView.findViewById(id);
            if (listView == null) {
                break missingId;
            }
            // The root is cast, not checked, so a root of another class throws ClassCastException
            // here.
            return new SetMoreBinding((android.widget.LinearLayout) rootView, toolbar, listView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
