/*
 * Binds the login layout, whose root is a ScrollView, to fifteen typed child fields. These are the
 * email and password inputs, the login, forgot-password and sign-up entries, four third-party
 * login buttons and an agreement area. inflate builds the tree and passes it to bind. bind finds
 * each child by id, in field order, and constructs the binding only when every lookup succeeds;
 * the first missing id ends the lookup with a NullPointerException naming it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/fragment_login.xml, written by hand in the form the viewbinding generator gives.
 */
public final class FragmentLoginBinding implements ViewBinding {
    /**
     * Typed as ScrollView because bind casts the root to it; a layout whose root is any other
     * class makes bind throw ClassCastException after all children are found.
     */
    private final android.widget.ScrollView rootView;

    public final android.widget.ImageButton btnBack;
    public final android.widget.EditText edtEmail;
    public final android.widget.EditText edtPassword;
    public final android.widget.Button btnLogin;
    public final android.widget.TextView tvForgotPassword;
    public final android.widget.TextView tvSignUp;
    /**
     * All four third-party login buttons are required, so a layout that drops any one of them
     * cannot be bound at all.
     */
    public final android.widget.Button btnWeixin;
    public final android.widget.Button btnHuawei;
    public final android.widget.Button btnQQ;
    public final android.widget.Button btnFacebook;
    public final android.widget.LinearLayout panelAgree;
    /**
     * btnAgree is a custom IconTextButton rather than a platform Button; its id lookup and null
     * check work the same way as for the other fields.
     */
    public final com.ko.android.customui.button.IconTextButton btnAgree;
    public final android.widget.TextView txtAgreement;
    public final android.widget.TextView btnUserAgreement;
    public final android.widget.TextView btnPrivacyPolicy;

    /**
     * Private: bind is the only caller, and it passes only views it has already found.
     */
    private FragmentLoginBinding(android.widget.ScrollView rootView, android.widget.ImageButton btnBack, android.widget.EditText edtEmail, android.widget.EditText edtPassword, android.widget.Button btnLogin, android.widget.TextView tvForgotPassword, android.widget.TextView tvSignUp, android.widget.Button btnWeixin, android.widget.Button btnHuawei, android.widget.Button btnQQ, android.widget.Button btnFacebook, android.widget.LinearLayout panelAgree, com.ko.android.customui.button.IconTextButton btnAgree, android.widget.TextView txtAgreement, android.widget.TextView btnUserAgreement, android.widget.TextView btnPrivacyPolicy) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.edtEmail = edtEmail;
        this.edtPassword = edtPassword;
        this.btnLogin = btnLogin;
        this.tvForgotPassword = tvForgotPassword;
        this.tvSignUp = tvSignUp;
        this.btnWeixin = btnWeixin;
        this.btnHuawei = btnHuawei;
        this.btnQQ = btnQQ;
        this.btnFacebook = btnFacebook;
        this.panelAgree = panelAgree;
        this.btnAgree = btnAgree;
        this.txtAgreement = txtAgreement;
        this.btnUserAgreement = btnUserAgreement;
        this.btnPrivacyPolicy = btnPrivacyPolicy;
    }

    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater) {
        // Without a parent the root's layout_ attributes get no container to be applied to until
        // the view is added somewhere.
        return inflate(inflater, null, false);
    }

    public static FragmentLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that root is the ScrollView itself; an attached inflate would
        // return the parent and break the cast in bind.
        View root = inflater.inflate(R.layout.fragment_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentLoginBinding bind(View rootView) {
        int id;
        // id is assigned before each lookup so that, after a break, it still identifies the view
        // that failed. The order of these steps is the order in which absences are reported.
        missingId: {
            id = R.id.btnBack;
            android.widget.ImageButton btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }
            id = R.id.edtEmail;
            android.widget.EditText edtEmail = rootView.findViewById(id);
            if (edtEmail == null) {
                break missingId;
            }
            id = R.id.edtPassword;
            android.widget.EditText edtPassword = rootView.findViewById(id);
            if (edtPassword == null) {
                break missingId;
            }
            id = R.id.btnLogin;
            android.widget.Button btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }
            // Here the field names are camel case but the ids are tv_forgot_password and
            // tv_sign_up; renaming either id in the layout means changing the R.id used here.
            id = R.id.tv_forgot_password;
            android.widget.TextView tvForgotPassword = rootView.findViewById(id);
            if (tvForgotPassword == null) {
                break missingId;
            }
            id = R.id.tv_sign_up;
            android.widget.TextView tvSignUp = rootView.findViewById(id);
            if (tvSignUp == null) {
                break missingId;
            }
            id = R.id.btnWeixin;
            android.widget.Button btnWeixin = rootView.findViewById(id);
            if (btnWeixin == null) {
                break missingId;
            }
            id = R.id.btnHuawei;
            android.widget.Button btnHuawei = rootView.findViewById(id);
            if (btnHuawei == null) {
                break missingId;
            }
            id = R.id.btnQQ;
            android.widget.Button btnQQ = rootView.findViewById(id);
            if (btnQQ == null) {
                break missingId;
            }
            id = R.id.btnFacebook;
            android.widget.Button btnFacebook = rootView.findViewById(id);
            if (btnFacebook == null) {
                break missingId;
            }
            id = R.id.panelAgree;
            android.widget.LinearLayout panelAgree = rootView.findViewById(id);
            if (panelAgree == null) {
                break missingId;
            }
            // The lookup result is assigned straight to the IconTextButton type, so a view with
            // this id must be of that class.
            id = R.id.btnAgree;
            com.ko.android.customui.button.IconTextButton btnAgree = rootView.findViewById(id);
            if (btnAgree == null) {
                break missingId;
            }
            id = R.id.txtAgreement;
            android.widget.TextView txtAgreement = rootView.findViewById(id);
            if (txtAgreement == null) {
                break missingId;
            }
            id = R.id.btnUserAgreement;
            android.widget.TextView btnUserAgreement = rootView.findViewById(id);
            if (btnUserAgreement == null) {
                break missingId;
            }
            id = R.id.btnPrivacyPolicy;
            android.widget.TextView btnPrivacyPolicy = rootView.findViewById(id);
            if (btnPrivacyPolicy == null) {
                break missingId;
            }
            // Reached only when all fifteen lookups found a view, so no field of the new binding
            // is null.
            return new FragmentLoginBinding((android.widget.ScrollView) rootView, btnBack, edtEmail, edtPassword, btnLogin, tvForgotPassword, tvSignUp, btnWeixin, btnHuawei, btnQQ, btnFacebook, panelAgree, btnAgree, txtAgreement, btnUserAgreement, btnPrivacyPolicy);
        }
        // For a layout lacking btnQQ, id still holds R.id.btnQQ here, and the message ends in
        // id/btnQQ.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
