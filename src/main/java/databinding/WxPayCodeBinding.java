/*
 * Binds the wx_pay_code layout, a LinearLayout root holding a back button, a title, two panels,
 * three order texts and a QR image view. inflate creates the tree from R.layout.wx_pay_code, and
 * bind resolves the eight ids in order, building the binding only when all exist. Callers reach
 * the views through the public fields, while the root stays private behind getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import com.ko.toeic.categoryword.R;

/**
 * View binding of layout/wx_pay_code.xml, written by hand in the form the viewbinding generator gives.
 */
public final class WxPayCodeBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    /**
     * Named buttonBack, where the other bindings use btnBack, because the field follows its id,
     * R.id.buttonBack.
     */
    public final android.widget.ImageButton buttonBack;
    public final android.widget.TextView actTitle;
    /**
     * panelPrePay and panelFinished are both required, so the layout must contain both or bind
     * throws.
     */
    public final android.widget.LinearLayout panelPrePay;
    public final android.widget.TextView textOrderName;
    public final android.widget.TextView textOrderNumber;
    public final android.widget.TextView textOrderPrice;
    public final android.widget.ImageView imageQrCode;
    public final android.widget.LinearLayout panelFinished;

    private WxPayCodeBinding(android.widget.LinearLayout rootView, android.widget.ImageButton buttonBack, android.widget.TextView actTitle, android.widget.LinearLayout panelPrePay, android.widget.TextView textOrderName, android.widget.TextView textOrderNumber, android.widget.TextView textOrderPrice, android.widget.ImageView imageQrCode, android.widget.LinearLayout panelFinished) {
        this.rootView = rootView;
        this.buttonBack = buttonBack;
        this.actTitle = actTitle;
        this.panelPrePay = panelPrePay;
        this.textOrderName = textOrderName;
        this.textOrderNumber = textOrderNumber;
        this.textOrderPrice = textOrderPrice;
        this.imageQrCode = imageQrCode;
        this.panelFinished = panelFinished;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static WxPayCodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Returns the binding, not the parent, even when attachToParent is true, because the root is
     * inflated with attach false and then added with addView.
     */
    public static WxPayCodeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wx_pay_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A null rootView throws NullPointerException at the first findViewById, before any id check.
     */
    public static WxPayCodeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.buttonBack;
            android.widget.ImageButton buttonBack = rootView.findViewById(id);
            if (buttonBack == null) {
                break missingId;
            }
            id = R.id.act_title;
            android.widget.TextView actTitle = rootView.findViewById(id);
            if (actTitle == null) {
                break missingId;
            }
            id = R.id.panelPrePay;
            android.widget.LinearLayout panelPrePay = rootView.findViewById(id);
            if (panelPrePay == null) {
                break missingId;
            }
            id = R.id.textOrderName;
            android.widget.TextView textOrderName = rootView.findViewById(id);
            if (textOrderName == null) {
                break missingId;
            }
            id = R.id.textOrderNumber;
            android.widget.TextView textOrderNumber = rootView.findViewById(id);
            if (textOrderNumber == null) {
                break missingId;
            }
            id = R.id.textOrderPrice;
            android.widget.TextView textOrderPrice = rootView.findViewById(id);
            if (textOrderPrice == null) {
                break missingId;
            }
            // Looked up as ImageView, so an ImageButton with this id would also pass, since
            // ImageButton extends ImageView.
            id = R.id.imageQrCode;
            android.widget.ImageView imageQrCode = rootView.findViewById(id);
            if (imageQrCode == null) {
                break missingId;
            }
            id = R.id.panelFinished;
            android.widget.LinearLayout panelFinished = rootView.findViewById(id);
            if (panelFinished == null) {
                break missingId;
            }
            // Reached only when all eight lookups returned non-null. The cast of the root to
            // LinearLayout is unchecked and throws ClassCastException for another root class.
            return new WxPayCodeBinding((android.widget.LinearLayout) rootView, buttonBack, actTitle, panelPrePay, textOrderName, textOrderNumber, textOrderPrice, imageQrCode, panelFinished);
        }
        // getResourceName gives the full package:type/entry name of the first missing id, and
        // concat appends it to the fixed message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
