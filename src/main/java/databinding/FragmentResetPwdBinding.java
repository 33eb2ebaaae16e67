/*
 * Binds the password reset layout, a ScrollView root holding a back button, code, new and confirm
 * password inputs and a reset button, to typed fields. bind looks up the five children by id in
 * field order and builds the binding only if all are found; otherwise the first missing id is
 * named in a NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/fragment_reset_pwd.xml, written by hand in the form the viewbinding generator gives.
 */
public final class FragmentResetPwdBinding implements ViewBinding {
    /**
     * bind casts the root to ScrollView, so the layout's root must be of that class.
     */
    private final android.widget.ScrollView rootView;

    public final android.widget.ImageButton btnBack;
    public final android.widget.EditText edtCode;
    public final android.widget.EditText edtNewPwd;
    public final android.widget.EditText edtConfirmPwd;
    public final android.widget.Button btnReset;

    /**
     * Only bind calls this, after every view passed in has been found.
     */
    private FragmentResetPwdBinding(android.widget.ScrollView rootView, android.widget.ImageButton btnBack, android.widget.EditText edtCode, android.widget.EditText edtNewPwd, android.widget.EditText edtConfirmPwd, android.widget.Button btnReset) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.edtCode = edtCode;
        this.edtNewPwd = edtNewPwd;
        this.edtConfirmPwd = edtConfirmPwd;
        this.btnReset = btnReset;
    }

    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }

    public static FragmentResetPwdBinding inflate(LayoutInflater inflater) {
        // A null parent leaves the root without layout params from a container.
        return inflate(inflater, null, false);
    }

    public static FragmentResetPwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so bind receives the layout's own root; attaching is done separately
        // with addView.
        View root = inflater.inflate(R.layout.fragment_reset_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentResetPwdBinding bind(View rootView) {
        int id;
        // Each id is stored before its lookup so that a break carries the missing view's id out of
        // the block.
        missingId: {
            id = R.id.btnBack;
            android.widget.ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.edtCode;
            android.widget.EditText edtCode = rootView.findViewById(id);
            if (edtCode == null) {
                break missingId;
            }
            id = R.id.edtNewPwd;
            android.widget.EditText edtNewPwd = rootView.findViewById(id);
            if (edtNewPwd == null) {
                break missingId;
            }
            id = R.id.edtConfirmPwd;
            android.widget.EditText edtConfirmPwd = rootView.findViewById(id);
            if (edtConfirmPwd == null) {
                break missingId;
            }
            id = R.id.btnReset;
            android.widget.Button btnReset = rootView.findViewById(id);
            if (btnReset == null) {
                break missingId;
            }
            // Constructed only after all five lookups succeeded; the cast can still throw
            // ClassCastException if the root is not a ScrollView.
            return new FragmentResetPwdBinding((android.widget.ScrollView) rootView, btnBack, edtCode, edtNewPwd, edtConfirmPwd, btnReset);
        }
        // A layout missing edtConfirmPwd, for example, gives a message ending in id/edtConfirmPwd.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
