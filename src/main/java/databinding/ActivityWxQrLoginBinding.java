/*
 * Binds the WeChat QR login layout to typed fields. inflate builds the tree from the layout, and
 * bind looks up the four required children by id, returning a binding only when all of them are
 * present. The first view missing, in field order, ends the lookup with a NullPointerException
 * naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/activity_wx_qr_login.xml, written by hand in the form the viewbinding generator gives.
 */
public final class ActivityWxQrLoginBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.ImageButton back;
    public final android.widget.TextView actTitle;
    public final android.widget.ImageButton top;
    /**
     * Required like every other field, so a binding that bind returns never holds null here.
     */
    public final android.widget.ImageView imgQrCode;

    private ActivityWxQrLoginBinding(android.widget.LinearLayout rootView, android.widget.ImageButton back, android.widget.TextView actTitle, android.widget.ImageButton top, android.widget.ImageView imgQrCode) {
        this.rootView = rootView;
        this.back = back;
        this.actTitle = actTitle;
        this.top = top;
        this.imgQrCode = imgQrCode;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityWxQrLoginBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root view gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    public static ActivityWxQrLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps root as the layout's own LinearLayout. Passing true would
        // return the parent instead, and bind's cast would then apply to the parent.
        View root = inflater.inflate(R.layout.activity_wx_qr_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityWxQrLoginBinding bind(View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it naming the view that was not found.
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
            id = R.id.imgQrCode;
            android.widget.ImageView imgQrCode = rootView.findViewById(id);
            if (imgQrCode == null) {
                break missingId;
            }
            return new ActivityWxQrLoginBinding((android.widget.LinearLayout) rootView, back, actTitle, top, imgQrCode);
        }
        // Only a break from the labelled block gets here; the resource name of the last id tried
        // goes into the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
