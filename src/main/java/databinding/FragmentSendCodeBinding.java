/*
 * Binds the send-code layout, a ScrollView root with a back button, an email input and a send
 * button, to typed fields. bind returns a binding only when all three are found, and otherwise
 * throws a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/fragment_send_code.xml, written by hand in the form the viewbinding generator gives.
 */
public final class FragmentSendCodeBinding implements ViewBinding {
    /**
     * bind casts the root to ScrollView, so any other root class fails there.
     */
    private final android.widget.ScrollView rootView;

    public final android.widget.ImageButton btnBack;
    public final android.widget.EditText edtEmail;
    public final android.widget.Button btnSend;

    private FragmentSendCodeBinding(android.widget.ScrollView rootView, android.widget.ImageButton btnBack, android.widget.EditText edtEmail, android.widget.Button btnSend) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.edtEmail = edtEmail;
        this.btnSend = btnSend;
    }

    @Override
    public android.widget.ScrollView getRoot() {
        return rootView;
    }

    public static FragmentSendCodeBinding inflate(LayoutInflater inflater) {
        // Null parent: the root keeps no layout params from a container until it is added to one.
        return inflate(inflater, null, false);
    }

    public static FragmentSendCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Unattached, so root is the layout's own ScrollView and not the parent.
        View root = inflater.inflate(R.layout.fragment_send_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentSendCodeBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that was not found.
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
            id = R.id.btnSend;
            android.widget.Button btnSend = rootView.findViewById(id);
            if (btnSend == null) {
                break missingId;
            }
            return new FragmentSendCodeBinding((android.widget.ScrollView) rootView, btnBack, edtEmail, btnSend);
        }
        // A layout missing btnSend gives a message ending in id/btnSend.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
