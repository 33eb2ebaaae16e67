/*
 * Binds the views of the profile layout to typed fields. inflate builds the view tree and hands it
 * to bind, which looks up each of the seven required children by id, in field order, and builds a
 * binding only when every lookup succeeds. The first view not found ends the lookup with a
 * NullPointerException that names its id. The root must be a LinearLayout, because bind casts it
 * to one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/activity_profile.xml, written by hand in the form the viewbinding generator gives.
 */
public final class ActivityProfileBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot; bind searches for every child field under
     * it.
     */
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageButton back;
    public final android.widget.TextView actTitle;
    public final android.widget.ImageButton top;
    public final android.widget.ImageView imgAvatar;
    public final android.widget.TextView txtInitial;
    public final android.widget.TextView txtNickName;
    public final android.widget.Button btnLogoff;

    /**
     * Private, so bind is the only way to get an instance, and the fields it passes in have each
     * been checked for null.
     */
    private ActivityProfileBinding(android.widget.LinearLayout rootView, android.widget.ImageButton back, android.widget.TextView actTitle, android.widget.ImageButton top, android.widget.ImageView imgAvatar, android.widget.TextView txtInitial, android.widget.TextView txtNickName, android.widget.Button btnLogoff) {
        this.rootView = rootView;
        this.back = back;
        this.actTitle = actTitle;
        this.top = top;
        this.imgAvatar = imgAvatar;
        this.txtInitial = txtInitial;
        this.txtNickName = txtNickName;
        this.btnLogoff = btnLogoff;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        // With a null parent, the inflater has no container to build the root's layout params
        // from, so the root's own layout_ attributes are dropped until it is added to a parent.
        return inflate(inflater, null, false);
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds by hand. Inflating with true would return the parent
        // instead of the layout root, and bind would then search and cast the parent.
        View root = inflater.inflate(R.layout.activity_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityProfileBinding bind(View rootView) {
        int id;
        // Each step sets id before its lookup, so a break leaves id holding exactly the view that
        // was not found.
        missingId: {
            id = R.id.back;
            android.widget.ImageButton back = rootView.findViewById(id);
            if (back == null) {
                break missingId;
            }
            id = R.id.act_title;
            android.widget.TextView actTitle = rootView.findViewById(id);
            if (actTitle == null) {
                break missingId;
            }
            id = R.id.top;
            android.widget.ImageButton top = rootView.findViewById(id);
            if (top == null) {
                break missingId;
            }
            id = R.id.imgAvatar;
            android.widget.ImageView imgAvatar = rootView.findViewById(id);
            if (imgAvatar == null) {
                break missingId;
            }
            id = R.id.txtInitial;
            android.widget.TextView txtInitial = rootView.findViewById(id);
            if (txtInitial == null) {
                break missingId;
            }
            id = R.id.txtNickName;
            android.widget.TextView txtNickName = rootView.findViewById(id);
            if (txtNickName == null) {
                break missingId;
            }
            id = R.id.btnLogoff;
            android.widget.Button btnLogoff = rootView.findViewById(id);
            if (btnLogoff == null) {
                break missingId;
            }
            // Throws ClassCastException if the layout's root is not a LinearLayout, even after
            // every child was found.
            return new ActivityProfileBinding((android.widget.LinearLayout) rootView, back, actTitle, top, imgAvatar, txtInitial, txtNickName, btnLogoff);
        }
        // Reached only through a break. It turns the int id into its resource name, so a layout
        // missing txtNickName gives a message ending in id/txtNickName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
