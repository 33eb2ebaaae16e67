/*
 * Gives typed access to the eight child views of the sign_up layout, whose root is a ScrollView: a
 * back image button, four text fields, an IconTextButton, a text view and a button. inflate builds
 * the tree from R.layout.sign_up, and bind walks the ids in field order, constructing the binding
 * only when every lookup succeeds. The public final fields are set once in the private constructor
 * and never change.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/sign_up.xml, written by hand in the form the viewbinding generator gives.
 */
public final class SignUpBinding implements ViewBinding {
    /**
     * Kept private and exposed through getRoot, whose covariant return type is ScrollView, so
     * callers need no cast.
     */
    private final android.widget.ScrollView rootView;

    public final android.widget.ImageButton btnBack;
    public final android.widget.EditText etEmail;
    public final android.widget.EditText etUserName;
    public final android.widget.EditText etPassword;
    public final android.widget.EditText etRePassword;
    public final com.ko.android.customui.button.IconTextButton btnAgree;
    public final android.widget.TextView tvTerms;
    public final android.widget.Button btnSignUp;

    private SignUpBinding(android.widget.ScrollView rootView, android.widget.ImageButton btnBack, android.widget.EditText etEmail, android.widget.EditText etUserName, android.widget.EditText etPassword, android.widget.EditText etRePassword, com.ko.android.customui.button.IconTextButton btnAgree, android.widget.TextView tvTerms, android.widget.Button btnSignUp) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.etEmail = etEmail;
        this.etUserName = etUserName;
        this.etPassword = etPassword;
        this.etRePassword = etRePassword;
        this.btnAgree = btnAgree;
        this.tvTerms = tvTerms;
        this.btnSignUp = btnSignUp;
    }

    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }

    public static SignUpBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, the inflated root is appended as the parent's last child. A
     * null parent would throw there, so that combination needs a container.
     */
    public static SignUpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.sign_up, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * findViewById checks rootView and all its descendants, so a matching id anywhere in the tree
     * satisfies a lookup, not only on a direct child.
     */
    public static SignUpBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btnBack;
            android.widget.ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.etEmail;
            android.widget.EditText etEmail = rootView.findViewById(id);
            if (etEmail == null) {
                break missingId;
            }
            id = R.id.etUserName;
            android.widget.EditText etUserName = rootView.findViewById(id);
            if (etUserName == null) {
                break missingId;
            }
            id = R.id.etPassword;
            android.widget.EditText etPassword = rootView.findViewById(id);
            if (etPassword == null) {
                break missingId;
            }
            id = R.id.etRePassword;
            android.widget.EditText etRePassword = rootView.findViewById(id);
            if (etRePassword == null) {
                break missingId;
            }
            // btnAgree is looked up as an IconTextButton. A view with this id of another type
            // fails the assignment with ClassCastException instead of taking the missing-id path.
            id = R.id.btnAgree;
            com.ko.android.customui.button.IconTextButton btnAgree = rootView.findViewById(id);
            if (btnAgree == null) {
                break missingId;
            }
            id = R.id.tvTerms;
            android.widget.TextView tvTerms = rootView.findViewById(id);
            if (tvTerms == null) {
                break missingId;
            }
            id = R.id.btnSignUp;
            android.widget.Button btnSignUp = rootView.findViewById(id);
            if (btnSignUp == null) {
                break missingId;
            }
            return new SignUpBinding((android.widget.ScrollView) rootView, btnBack, etEmail, etUserName, etPassword, etRePassword, btnAgree, tvTerms, btnSignUp);
        }
        // Reached only through a break. getResourceName turns the id into its package:type/entry
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
